package com.beldalin.e6yundriver.graborder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Grabbing orders: the list with its filters (province and city pickers, car type), a quote, a grab with another car. */
@RunWith(RobolectricTestRunner.class)
public class GrabOrderTest {

	public static Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : Backend.rows(table)) {
			if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				return r;
			}
		}
		return null;
	}

	@Test
	public void filtersTheGoodsToGrab() throws Exception {
		Device d = Signed.in();
		d.command("start com.beldalin.e6yundriver.graborder.GrabOrderMainActivity");
		assertTrue(d.screen().contains("XListView lv_supply_hall (4 rows)"));
		for (String c : new String[] {"tap ll_fromcity", "item gd_proPanel 27", "item city_proPanel 2"}) {
			d.command(c);
		}
		String screen = d.screen();
		assertTrue(screen, screen.contains("tv_fromcity \"宝鸡\"") && screen.contains("tv_to \"兰州\"") && !screen.contains("tv_to \"北京\""));
		d.command("tap ll_carType");
		d.command("item gridview 2");
		assertTrue(d.screen().contains("这里没有货源，换个城市试试"));
	}

	@Test
	public void quotesAPriceAndGrabsWithAnotherCar() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.graborder.GrabOrderDetailActivity --es oid 80002", "tap img_sub", "tap btn_submit"}) {
			d.command(c);
		}
		assertEquals("价格不能为空！", ShadowToast.getTextOfLatestToast());
		for (String c : new String[] {"tap img_sub", "type et_price 7800", "tap btn_submit"}) {
			d.command(c);
		}
		assertEquals("报价成功", ShadowToast.getTextOfLatestToast());
		assertEquals("￥7800", row("grabQuotes", "sourceId", "80002").get("price"));

		for (String c : new String[] {"start com.beldalin.e6yundriver.graborder.GrabOrderDetailActivity --es oid 80001", "tap img_sub", "tap radioother",
				"type tv_activity_user_profile_plate_number 123", "tap btn_submit"}) {
			d.command(c);
		}
		assertEquals("承运车牌输入有误！", ShadowToast.getTextOfLatestToast());
		for (String c : new String[] {"tap btn_activity_user_reg", "item gd_regs 21", "item gd_regs 0", "type tv_activity_user_profile_plate_number 12345",
				"type et_driver_name 赵师傅", "type et_driver_number 13900000888", "tap btn_submit"}) {
			d.command(c);
		}
		assertEquals("抢单成功，请等待货主确认", ShadowToast.getTextOfLatestToast());
		Map<String, Object> grab = row("grabOrders", "sourceId", "80001");
		assertEquals("陕A12345", grab.get("vno"));
		assertEquals("1", grab.get("dtp"));
		d.command("start com.beldalin.e6yundriver.graborder.GrabOrderActivity");
		assertTrue(d.screen().contains("tv_price \"￥5800\""));
	}

	private static int firstCountdown(String screen) {
		Matcher m = Pattern.compile("tv_min \"(\\d+)\"\\s+TextView tv_sec \"(\\d+)\"").matcher(screen);
		assertTrue(screen, m.find());
		return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
	}

	@Test
	public void countsTheTimeLeftDown() throws Exception {
		Device d = Signed.in();
		d.command("start com.beldalin.e6yundriver.graborder.GrabOrderActivity");
		int before = firstCountdown(d.screen());
		Thread.sleep(2500); // the list's Timer ticks in real time
		d.command("wait 100");
		int after = firstCountdown(d.screen());
		assertTrue(before + " -> " + after, after < before);
	}

	@Test
	public void addsTheFooterWhenTheServerHoldsMoreGoodsThanAPage() throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < 10; i++) {
			rows.append(i == 0 ? "" : ",").append("{\"id\":\"8020").append(i).append("\",\"fc\":\"西安\",\"tc\":\"北京\"}");
		}
		Path seed = Files.createTempFile("grab", ".json");
		Files.write(seed, ("{\"grabSources\":[" + rows + "]}").getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.seed.add", seed.toString());
		try {
			Device d = Signed.in();
			d.command("start com.beldalin.e6yundriver.graborder.GrabOrderActivity");
			assertEquals(1, ((ListView) d.top().findViewById(R.id.grab_listview)).getFooterViewsCount());
		} finally {
			System.clearProperty("backend.seed.add");
		}
	}

	@Test
	public void leavingTheListBeforeItHasLoadedStartsNoCountdown() throws Exception {
		Device d = Signed.in();
		Robolectric.buildActivity(GrabOrderActivity.class).setup().pause().stop().destroy();
		d.waitFor(1000);
	}
}
