package com.beldalin.e6yundriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.core.content.FileProvider;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.graborder.GrabOrderTest;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The older order screens on BaseFinalActivity as the host opens them after the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class OlderOrderScreensTest {

	@After
	public void noPosition() {
		System.clearProperty("stub.location");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void endsAStopAsAnException() throws Exception {
		System.setProperty("stub.location", "34.341568,108.939770,示例省示例市示例区示例路8号");
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.activity.ExceptionFinishAcitivity --es userid 10001 --es version 1 --es waybillno W1001"
				+ " --es pointname 示例冷库 --es address 示例路8号 --ei type 4 --ei sn 1 --es waybillteamno P20240001",
				"tap offline_solve", "type exception_remark 冷库停电无法装货", "tap exception_btn"}) {
			d.command(c);
		}
		assertTrue(!(d.top() instanceof ExceptionFinishAcitivity));
		Map<String, Object> plan = GrabOrderTest.row("transportPlans", "planNo", "P20240001");
		Map<String, Object> exception = ((List<Map<String, Object>>) plan.get("exceptions")).get(0);
		assertEquals("冷库停电无法装货", exception.get("remark"));
		assertEquals(9L, exception.get("exceptionway"));
		assertTrue(!((List<Map<String, Object>>) plan.get("points")).get(0).get("realLeaveTime").toString().isEmpty());
	}

	@Test
	public void showsThePlansWaybillsAndTheEventsAfterTheOlderSignIn() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.activity.LogonActivity", "type et_userName 13800000001", "type et_password 123456",
				"tap btn_click_comfirm", "start com.beldalin.e6yundriver.activity.SendCarOrderActivity --es wayBillTeamNo P20240001"}) {
			d.command(c);
		}
		String screen = d.screen();
		assertTrue(screen, screen.contains("tv_waybill_count \"共2个运单，3个货物\"") && screen.contains("remark_tv \"速冻水饺20件，冰淇淋10件\""));
		d.command("start com.beldalin.e6yundriver.activity.EventReviewActivity");
		screen = d.screen();
		assertTrue(screen, screen.contains("已成功上报1条事件(近六个月)") && screen.contains("车次号 JH-0002") && screen.contains("event_type_tv \"位置上报\""));
	}

	@Test
	public void picksAPhotoFromTheGalleryOrTheCamera() throws Exception {
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // the paths of an earlier test's files
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.activity.ChoosePhotoActivity", "tap pick_image_lay"}) {
			d.command(c);
		}
		assertTrue(d.screen().contains("gallery answered"));
		assertTrue(!(d.top() instanceof ChoosePhotoActivity));
		for (String c : new String[] {"start com.beldalin.e6yundriver.activity.ChoosePhotoActivity", "tap camera_lay"}) {
			d.command(c);
		}
		assertTrue(d.screen().contains("camera answered: content://com.beldalin.e6yundriver.fileprovider/"));
	}

	@Test
	public void returnsThePhotoThatTheCameraTook() throws Exception {
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
		Device d = Signed.in();
		d.command("start com.beldalin.e6yundriver.activity.ChoosePhotoActivity");
		d.command("tap camera_lay");
		assertTrue(!(d.top() instanceof ChoosePhotoActivity));
	}
}
