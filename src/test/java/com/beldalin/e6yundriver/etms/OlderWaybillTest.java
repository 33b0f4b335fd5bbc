package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The older order screens as the host opens them after the sign-in: the running plan stop by stop
 * to the finished lists, the goods confirmed at a stop, a new bill started, the receipt of an order,
 * a refusal and the cash on delivery, the car that the home page shows.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderWaybillTest {

	@After
	public void noPosition() {
		System.clearProperty("stub.location");
		System.clearProperty("backend.seed.add");
	}

	static Device signIn(String phone, String password) throws Exception {
		System.setProperty("stub.location", Orders.DEPOT);
		return Signed.in(phone, password);
	}

	@Test
	public void runsThePlanStopByStopToTheFinishedLists() throws Exception {
		Device d = signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.ExcuteActivity --ei havewaybill 1", "tap send_type_lay 0", "tap btn_submit");
		assertEquals("已确认到达", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "tap to_arrival_lay 0");
		assertTrue(d.top() instanceof TaskOrderActivity && d.screen().contains("DD-1002"));
		Orders.run(d, "back", "tap send_type_lay 0", "tap btn_submit");
		assertEquals(2010, Orders.status("W1001"));
		System.setProperty("stub.location", "34.300000,108.950000,示例省示例市示例区示例路30号");
		Orders.run(d, "tap send_type_lay 1", "tap btn_submit", "tap send_type_lay 1", "tap btn_submit");
		assertTrue(d.top() instanceof FinishedActivity && d.screen().contains("计划号JH-0001"));
		assertEquals(2100L, Orders.row("transportPlans", "planNo", "P20240001").get("status"));
		assertEquals(2200, Orders.status("W1001"));
		d.command("start com.beldalin.e6yundriver.etms.FinishBakActivity");
		assertEquals("共完成2趟运输任务（近三个月）", Orders.text(d.top(), R.id.tv_tips));
	}

	@Test
	public void showsTheRunningPlanWhoseStopHasNoPosition() throws Exception {
		java.io.File seed = java.io.File.createTempFile("plan", ".json");
		java.nio.file.Files.write(seed.toPath(), ("{\"transportPlans\":[{\"planNo\":\"P20240099\",\"customerPlanNo\":\"JH-0099\",\"corpId\":2001,"
				+ "\"driverId\":10007,\"status\":2000,\"sendTime\":\"@dt:0 08:00:00\",\"points\":[{\"sequenceNo\":1,\"pointName\":\"示例冷库\","
				+ "\"lat\":\"\",\"lon\":\"\",\"realArriveTime\":\"\",\"realLeaveTime\":\"\"}]}]}").getBytes("UTF-8"));
		System.setProperty("backend.seed.add", seed.getPath());
		Device d = signIn("13800000007", "777777");
		d.command("start com.beldalin.e6yundriver.etms.ExcuteActivity");
		assertTrue(d.screen().contains("示例冷库"));
	}

	@Test
	public void confirmsTheLoadedGoodsOnceAtTheStop() throws Exception {
		Device d = signIn("13800000001", "123456");
		String accept = "start com.beldalin.e6yundriver.etms.AcceptGoodsActivity --es WaybillNO W1001 --ei isSignOrArr 2"
				+ " --es planno P20240001 --ei sequenceNO 1 --es customWaybillNO DD-1001";
		Orders.run(d, accept, "tap submit_btn", "tap btn_submit");
		assertEquals("还未到达该站，不可进行此操作!", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "back", "start com.beldalin.e6yundriver.etms.ExcuteActivity", "tap send_type_lay 0", "tap btn_submit", accept);
		assertTrue(d.screen().contains("goods_count_tv \"预计20,实际20\""));
		Orders.run(d, "tap submit_btn", "tap btn_submit");
		assertEquals("送达成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2010, Orders.status("W1001"));
		assertEquals("20", Orders.goods("W1001", 0).get("loadNum"));
		assertEquals(1720, Orders.status("W1002"));
	}

	@Test
	public void showsTheGoodsVolumeInCubicMetres() throws Exception {
		Device d = signIn("13800000001", "123456");
		d.command("start com.beldalin.e6yundriver.etms.AcceptGoodsActivity --es WaybillNO W2001 --ei isSignOrArr 1"
				+ " --es planno P20240002 --ei sequenceNO 2 --es customWaybillNO DD-2001");
		assertTrue(d.screen(), d.screen().contains("goods_volume_tv \"0.72m³,已签收0.72m³\""));
	}

	@Test
	public void changesTheGoodsOfAConfirmationInItsEditor() throws Exception {
		Device d = signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.AcceptGoodsActivity --es WaybillNO W2001 --ei isSignOrArr 1"
				+ " --es planno P20240002 --ei sequenceNO 2 --es customWaybillNO DD-2001", "tap tv_operate_2");
		assertTrue(d.screen().contains("goods_name_tv \"速冻水饺\""));
		Orders.run(d, "type count_edit 10", "tap submit_btn", "tap btn_submit");
		assertEquals("10", Orders.goods("W2001", 0).get("deliveryNum"));
	}

	@Test
	public void startsANewBill() throws Exception {
		Device d = signIn("13800000007", "777777");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.NewOrderActivity --ei haveneworder 1", "tap tv_start_waybill 2", "tap btn_submit");
		assertEquals("已开始运输，去正在执行页面进行查看！", ShadowToast.getTextOfLatestToast());
		assertEquals(2000L, Orders.row("transportPlans", "planNo", "P20240072").get("status"));
		d.command("start com.beldalin.e6yundriver.etms.ExcuteActivity");
		assertEquals("计划号 JH-0072", Orders.text(d.top(), R.id.waybill_no_tv));
	}

	@Test
	public void showsTheNewBillsWhenOpenedWithoutTheFlag() throws Exception {
		Device d = signIn("13800000007", "777777");
		d.command("start com.beldalin.e6yundriver.etms.NewOrderActivity");
		assertTrue(d.screen().contains("XListView lv_new_waybill (3 rows)"));
	}

	@Test
	public void startsNoBillWhileAnotherRuns() throws Exception {
		Device d = signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.NewOrderActivity --ei haveneworder 1", "tap tv_start_waybill 1");
		assertTrue(d.screen().contains("您还有任务车没有完成，请完成后再开始运输新的任务！"));
		assertEquals(1000L, Orders.row("transportPlans", "planNo", "P20240005").get("status"));
	}

	@Test
	public void sendsTheReceiptOfAnOrder() throws Exception {
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // the paths of an earlier test's files
		Device d = signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.CallBackOrderActivity --es waybillno W2004 --es planNo P20240002 --ei sequenceNO 2",
				"tap submit_btn", "tap tv_header", "tap tv_operate_2", "wait");
		assertEquals("回单成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2300, Orders.status("W2004"));
		List<Map<String, Object>> events = Orders.events("P20240002");
		Map<String, Object> receipt = events.get(events.size() - 1);
		assertEquals("回单上传", receipt.get("firstType"));
		assertEquals("W2004", receipt.get("waybillNo"));
	}

	@Test
	public void refusesAnOrderWithItsReason() throws Exception {
		Device d = signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.RefuseSignActivity --es waybillNO W2002 --es customWaybillNO DD-2002 --es planNo P20240002",
				"tap btn_refuse_submit");
		assertEquals("请填写拒签原因", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "type et_refuse_reason 货物受潮", "tap btn_refuse_submit");
		assertEquals("拒签成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2900, Orders.status("W2002"));
		d.command("start com.beldalin.e6yundriver.etms.RefuseDetailActivity --es waybillno W2002 --es planNo P20240002");
		assertEquals("拒签原因：货物受潮", Orders.text(d.top(), R.id.refuse_reason));
	}

	@Test
	public void takesTheCashOnDelivery() throws Exception {
		Device d = signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.DaishoukuanActivity --es waybillno W2001 --es customwaybillno DD-2001 --es money 0",
				"tap lay_daishoumoney", "tap btn_submit");
		assertEquals("代收款金额需大于0", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "tap lay_daishoumoney", "type et_price 120.5", "tap btn_submit", "tap lay_fukuantype", "tap weixin_lay");
		assertEquals("￥ 120.5", Orders.text(d.top(), R.id.tv_daishoumoeny));
		assertEquals("微信", Orders.text(d.top(), R.id.tv_fukuantype));
		d.command("tap btn_sure");
		assertTrue(!(d.top() instanceof DaishoukuanActivity));
	}

	@Test
	public void choosesTheCarThatTheHomePageShows() throws Exception {
		Device d = signIn("13800000001", "123456");
		d.command("start com.beldalin.e6yundriver.etms.HomeChooseCarActivity --es VehicleNo 陕A12345 --es VehicleID 3001");
		assertTrue(d.screen().contains("陕A67890"));
		Orders.run(d, "tap search_user_list_item 1", "tap btn_sure");
		assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(3002, ((Number) Backend.driver("13800000001").get("showVehicleId")).intValue());
	}
}
