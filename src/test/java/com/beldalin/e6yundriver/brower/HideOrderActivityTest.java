package com.beldalin.e6yundriver.brower;

import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The hidden-order page: the privacy agreement from the app's own assets. */
@RunWith(RobolectricTestRunner.class)
public class HideOrderActivityTest {

	@Test
	public void showsTheAgreementFromTheAppsAssets() throws Exception {
		Device d = Signed.in();
		d.command("start com.beldalin.e6yundriver.brower.HideOrderActivity");
		String screen = d.screen();
		assertTrue(screen, screen.contains("tv_title \"用户隐私协议\"") && screen.contains("url \"file:///android_asset/hide_order.html\""));
		try (InputStream page = d.top().getAssets().open("hide_order.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("用户隐私协议"));
		}
		d.command("tap lay_back");
		assertTrue(!(d.top() instanceof HideOrderActivity));
	}
}
