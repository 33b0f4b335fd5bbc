package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Receipts: an order's (photo by the camera, then changed) and a plan's (from the gallery). */
@RunWith(RobolectricTestRunner.class)
public class ReceiptTest {

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> receipts(String table, String key, String value) {
		return (List<Map<String, Object>>) Orders.row(table, key, value).get("receipts");
	}

	@Test
	public void uploadsAnOrdersReceiptAndChangesIt() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_wait_callback", "tap to_sure_btn 0",
				"item noScrollgridview 0", "tap item_popupwindows_camera", "tap submit");
		assertEquals("回单成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(2300, Orders.status("W2004"));
		String first = (String) receipts("waybills", "waybillNo", "W2004").get(0).get("url");

		// the order is done now: its receipt is changed from the all tab, which loads the stored picture first
		Orders.run(d, "tap rb_all", "type search_et DD-2004", "tap to_sure_btn 0", "wait");
		assertTrue(d.screen().contains("tv_photonum \"1/5\""));
		d.command("tap submit");
		assertEquals(1, receipts("waybills", "waybillNo", "W2004").size());
		assertNotEquals(first, receipts("waybills", "waybillNo", "W2004").get(0).get("url"));
	}

	@Test
	public void editingAReceiptThatCannotBeLoadedLeavesNoLoadingDialog() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "start com.beldalin.e6yundriver.etms.CallBackNewActivity --es callbacktype 2 --es waybillNO W2004 --es customWaybillNO DD-2004", "wait");
		assertFalse(d.screen().contains("正在加载数据"));
		Orders.run(d, "back", "start com.beldalin.e6yundriver.etms.CallBackNewActivity --es callbacktype 2 --es waybillNO W9999 --es customWaybillNO DD-9999", "wait");
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(d.screen().contains("正在加载数据"));
	}

	@Test
	public void editingAReceiptWhosePictureIsGoneLeavesNoLoadingDialog() throws Exception {
		Path seed = Files.createTempFile("receipt", ".json");
		Files.write(seed, ("{\"waybills\":[{\"waybillNo\":\"W2099\",\"customWaybillNo\":\"DD-2099\",\"planNo\":\"P20240002\",\"status\":2300,"
				+ "\"goods\":[],\"receipts\":[{\"url\":\"https://tmsappv2.fleetcloud.example/files/gone.jpg\"}]}]}").getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.seed.add", seed.toString());
		try {
			Device d = Orders.signIn(Orders.SHOP);
			Orders.run(d, "start com.beldalin.e6yundriver.etms.CallBackNewActivity --es callbacktype 2 --es waybillNO W2099 --es customWaybillNO DD-2099", "wait");
			assertFalse(d.screen().contains("正在加载数据"));
		} finally {
			System.clearProperty("backend.seed.add");
		}
	}

	@Test
	public void theSearchStaysAppliedWhenTheListReloads() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_all", "type search_et DD-2004", "tap to_sure_btn 0",
				"back", "wait");
		String screen = d.screen();
		assertTrue(screen, screen.contains("all_list (1 rows)") && screen.contains("DD-2004"));
	}

	@Test
	public void uploadsAPlansReceiptAfterItsLastSignature() throws Exception {
		Device d = Orders.signIn("34.310000,108.920000,示例省示例市示例区示例路99号");
		Orders.run(d, "js toJiaohuoActivity P20240004 L402", "tap to_daiqian_btn 0", "tap btn_submit");
		assertTrue(d.screen().contains("检测到您此运输计划需要回单"));
		Orders.run(d, "tap btn_submit", "tap tv_schd 1", "item noScrollgridview 0", "tap item_popupwindows_Photo",
				"type bcsm_edit 回单已签字", "tap submit");
		assertTrue(d.top() instanceof RwdhdActivity);
		assertEquals("回单已签字", receipts("transportPlans", "planNo", "P20240004").get(0).get("remark"));
		assertTrue(d.screen().contains("tv_waybill_no \"JH-0004\""));
	}

	@Test
	public void listsTheOrdersThatWaitForTheirReceiptOnceThePlanIsDelivered() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		Orders.run(d, "js toZhuanghuoActivity P20240001 L101", "tap cb_all_button", "tap to_sure_btn", "tap btn_submit");
		System.setProperty("stub.location", "34.300000,108.950000,示例省示例市示例区示例路30号"); // at the supermarket
		Orders.run(d, "js toJiaohuoActivity P20240001 L102", "tap to_sure_btn", "tap btn_submit");
		assertTrue(d.screen().contains("检测到您此趟任务中有订单需要回单"));
		d.command("tap btn_submit");
		String screen = d.screen();
		assertTrue(screen, d.top() instanceof DddhdActivity && screen.contains("DD-1001") && screen.contains("DD-1002"));
		Orders.run(d, "tap tv_schd 0", "item noScrollgridview 0", "tap item_popupwindows_camera", "tap submit");
		assertEquals(2300, Orders.status("W1001"));
		assertTrue(d.top() instanceof DddhdActivity);
	}

	@Test
	public void tapsTheAllDataRowUnderTheReceiptHistory() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_wait_callback", "tap to_sure_btn 0",
				"item noScrollgridview 0", "tap item_popupwindows_camera", "tap submit");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.DddhdActivity", "item lv_history_waybill 1");
		assertTrue(d.screen(), d.top() instanceof DddhdActivity);
	}

	@Test
	public void readsAPhotoOnceWhenTheScreenComesBackTwiceWhileItIsRead() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_wait_callback", "tap to_sure_btn 0");
		int[] read = Orders.readAPhotoTwiceWhileItIsRead(d.top(), "onResume");
		assertEquals(1, read[0]);
		assertEquals(1, read[1]);
	}
}
