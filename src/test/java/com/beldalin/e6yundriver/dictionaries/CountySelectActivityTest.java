package com.beldalin.e6yundriver.dictionaries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The county picker: province, city and county in its three pages. */
@RunWith(RobolectricTestRunner.class)
public class CountySelectActivityTest {

	@Test
	public void picksAProvinceItsCityAndACounty() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.dictionaries.CountySelectActivity", "item gd_province 26"}) {
			d.command(c);
		}
		assertTrue(d.screen().contains("tv_province \"陕西\""));
		d.command("item gd_cities 0");
		String screen = d.screen();
		assertTrue(screen, screen.contains("tv_city \"西安\"") && screen.contains("雁塔区"));
		d.command("item gd_cities 4");
		assertEquals(false, d.top() instanceof CountySelectActivity);
	}

	@Test
	public void anotherProvinceNeedsItsOwnCityFirst() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.dictionaries.CountySelectActivity", "item gd_province 26", "item gd_cities 0",
				"tap tv_province", "item gd_province 0", "tap tv_county"}) {
			d.command(c);
		}
		assertEquals("请先选择省市", ShadowToast.getTextOfLatestToast());
		assertTrue(!d.screen().contains("雁塔区"));
	}
}
