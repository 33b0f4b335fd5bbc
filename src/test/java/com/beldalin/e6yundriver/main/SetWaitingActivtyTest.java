package com.beldalin.e6yundriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.graborder.GrabOrderDetailActivity;
import com.beldalin.e6yundriver.graborder.GrabOrderTest;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Waiting to load: a route set (cities and day), the goods it matches, the wait cancelled; the start sound. */
@RunWith(RobolectricTestRunner.class)
public class SetWaitingActivtyTest {

	@Test
	public void waitsOnARouteShowsItsGoodsAndStops() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.main.SetWaitingActivty", "tap tv_submit"}) {
			d.command(c);
		}
		assertEquals("请设置出发城市", ShadowToast.getTextOfLatestToast());
		for (String c : new String[] {"tap ll_from", "item gd_proPanel 26", "item city_proPanel 0", "tap ll_to", "item gd_proPanel 0", "tap ll_time",
				"item lv_time 1", "tap tv_submit"}) {
			d.command(c);
		}
		assertEquals("已通知2位货主，有合适的货源会立即通知你", ShadowToast.getTextOfLatestToast());
		assertEquals("2", GrabOrderTest.row("waitRoutes", "fid", "610100").get("rtmnew"));
		d.command("start com.beldalin.e6yundriver.main.SetWaitingActivty");
		assertTrue(d.screen().contains("tv_citys \"西安  --  北京\""));
		d.command("tap the_btn_lay");
		assertTrue(d.top() instanceof GrabOrderDetailActivity);
		for (String c : new String[] {"back", "tap tv_cancel", "tap btn_cancle"}) {
			d.command(c);
		}
		assertEquals("已取消待货", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Backend.rows("waitRoutes").size());
	}

	@Test
	public void playsTheStartSoundUnlessTheSettingsTurnItOff() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"tap rd_menu_my", "tap ll_mine_setting", "tap cb_person_setting_prompt_voice"}) {
			d.command(c);
		}
		assertEquals("语音提示关闭", ShadowToast.getTextOfLatestToast());
		d.command("service com.beldalin.e6yundriver.main.StartSoundService");
		assertTrue(d.screen().contains("service stopped: com.beldalin.e6yundriver.main.StartSoundService"));
		d.command("tap cb_person_setting_prompt_voice");
		// only app type 0 has a start sound; with none to play the service stops itself
		UserSharedPreferences.appType = 0;
		try {
			d.command("service com.beldalin.e6yundriver.main.StartSoundService");
		} finally {
			UserSharedPreferences.appType = 1;
		}
		String screen = d.screen();
		assertTrue(screen, screen.contains("service started: com.beldalin.e6yundriver.main.StartSoundService")
				&& !screen.contains("service stopped: com.beldalin.e6yundriver.main.StartSoundService"));
	}

	@Test
	public void ratesACallOfTheMatchedGoodsWithoutHoldingTheScreen() throws Exception {
		Device d = Signed.older("13800000001", "123456");
		for (String c : new String[] {"start com.beldalin.e6yundriver.main.SetWaitingActivty", "tap ll_from", "item gd_proPanel 26", "item city_proPanel 0",
				"tap ll_to", "item gd_proPanel 16", "item city_proPanel 1", "tap ll_time", "item lv_time 1", "tap tv_submit",
				"start com.beldalin.e6yundriver.main.SetWaitingActivty", "tap tv_call"}) {
			d.command(c);
		}
		long start = System.nanoTime();
		d.command("tap btn_submit");
		assertTrue(System.nanoTime() - start < 3_000_000_000L);
		d.command("wait");
		assertTrue(d.screen().contains("ListView lv_list"));
	}
}
