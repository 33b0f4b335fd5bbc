package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Temporary transport: the route of a plan completed from the company's areas and a typed address; a temporary transport with its arrival. */
@RunWith(RobolectricTestRunner.class)
public class TempTransportTest {

	@After
	public void noPosition() {
		System.clearProperty("stub.location");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void completesThePlansRoute() throws Exception {
		Device d = OlderWaybillTest.signIn("13800000007", "777777");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.NewOrderActivity --ei haveneworder 1", "tap tv_start_waybill 1", "tap btn_top");
		assertEquals("线路最少为2站！", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "tap img_addlines", "tap tv_yiyou", "type et_search_address 便利", "tap cb_button 0", "type et_search_address", "tap cb_button 0",
				"tap btn_top", "tap img_addlines", "tap tv_zidingyi", "type et_address 示例路99号", "tap submit_btn", "tap lay_delete 1",
				"tap btn_top", "tap btn_submit");
		String screen = d.screen();
		assertTrue(screen, screen.contains("toast: 提交线路成功") && screen.contains("tv_start_waybill \"去运输\""));
		Map<String, Object> plan = Orders.row("transportPlans", "planNo", "P20240071");
		List<Map<String, Object>> points = (List<Map<String, Object>>) plan.get("points");
		assertEquals("1", plan.get("tempTag"));
		assertEquals(2, points.size());
		assertEquals("示例冷库", points.get(0).get("pointName"));
		assertEquals("示例路99号", points.get(1).get("address"));
		assertTrue(d.top() instanceof NewOrderActivity);
	}

	@Test
	public void runsATemporaryTransportToItsArrival() throws Exception {
		Device d = OlderWaybillTest.signIn("13800000007", "777777");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.ExcuteLinshiActivity --es RuningTempTrsptNo \"\"", "tap image_excute_linshi", "tap btn_submit", "back",
				"tap image_qrcode_linshi", "tap btn_qrcode_sure");
		assertEquals("扫描失败，请重新扫描", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "type et_qrcode LS-7001", "tap btn_qrcode_sure");
		assertTrue(d.top() instanceof ExcuteLinshiActivity);
		Map<String, Object> temp = Orders.row("tempTransports", "driverId", 10007);
		assertEquals("running", temp.get("status"));
		Orders.run(d, "start com.beldalin.e6yundriver.etms.LinshiMainActivity --es planno " + temp.get("tempTrsptNo"));
		assertEquals("示例省示例市示例区示例路8号", Orders.text(d.top(), R.id.tv_location));
		Orders.run(d, "tap btn_commit", "tap btn_submit");
		assertEquals("已到达", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((List<?>) Orders.row("tempTransports", "driverId", 10007).get("arrivals")).size());
		assertEquals(2, Backend.rows("tempTransports").size());
	}

	@Test
	public void sendsTheDistrictOfTheArrival() throws Exception {
		Device d = OlderWaybillTest.signIn("13800000001", "123456");
		Orders.run(d, "start com.beldalin.e6yundriver.etms.LinshiMainActivity --es planno LS20240001", "tap btn_commit", "tap btn_submit");
		List<?> arrivals = (List<?>) Orders.row("tempTransports", "tempTrsptNo", "LS20240001").get("arrivals");
		assertEquals("示例区", ((Map<?, ?>) arrivals.get(0)).get("district"));
	}
}
