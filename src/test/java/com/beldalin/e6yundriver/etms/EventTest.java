package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Transport events: reported with a goods, a picture, a voice or a video, a point on the map; and their list. */
@RunWith(RobolectricTestRunner.class)
public class EventTest {

	static Map<String, Object> last(String planNo) {
		List<Map<String, Object>> events = Orders.events(planNo);
		return events.get(events.size() - 1);
	}

	@Test
	public void reportsAGoodsProblemWithAPhotoAndListsIt() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toUpdateEvent P20240002", "tap update_huowu", "tap huowu_type_tv", "tap content_tv 1",
				"item spinner_type 1", "type takeMsg_edit 冰淇淋融化", "tap image_lay", "tap tv_header", "tap update_event_btn");
		Map<String, Object> e = last("P20240002");
		assertEquals("货物问题", e.get("firstType"));
		assertEquals("包装破损", e.get("secondType"));
		assertEquals("冰淇淋", e.get("goodsName"));
		assertEquals(2L, e.get("type"));

		d.command("js toUpdateList P20240002 JH-0002");
		String list = d.screen();
		assertTrue(list, list.contains("共上报2条") && list.contains("货物问题-包装破损") && list.contains("image_count \"1\""));
		d.command("tap event_image_tv 2");
		assertTrue(d.top() instanceof ETMSShowPositionsActivity);
	}

	@Test
	public void reportsAPointPickedOnTheMap() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toUpdateEvent P20240002", "tap my_location_image", "tap button1", "item lst_map_place 1",
				"tap tv_operate_2", "tap update_event_btn");
		Map<String, Object> e = last("P20240002");
		assertEquals("位置上报", e.get("firstType"));
		assertEquals("34.25", e.get("lat"));
		assertEquals("108.9", e.get("lon"));
	}

	@Test
	public void reportsTheCheckedRecommendedPointWhenNoRowIsTapped() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toUpdateEvent P20240002", "location 34.300000,108.950000,示例省示例市示例区示例路30号",
				"tap my_location_image", "tap button1", "tap tv_operate_2", "tap update_event_btn");
		Map<String, Object> e = last("P20240002");
		assertEquals("34.25", e.get("lat"));
		assertEquals("108.9", e.get("lon"));
	}

	@Test
	public void anAlbumPictureLeftOutWithTheStorageUnmountedIsNotReported() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		d.command("js toUpdateEvent P20240002");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		Orders.run(d, "tap image_lay", "tap tv_content", "tap update_event_btn");
		assertEquals(1L, last("P20240002").get("type"));
	}

	@Test
	public void reportsAVideoAndAVoice() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toUpdateEvent P20240002", "tap update_duche", "tap vedio_lay", "hold shoot_button 3000",
				"tap update_event_btn", "js toUpdateEvent P20240002", "tap update_diaodu", "tap audio_lay",
				"hold record_button 2000", "tap update_event_btn");
		List<Map<String, Object>> events = Orders.events("P20240002");
		assertEquals(4L, events.get(1).get("type"));
		assertEquals("堵车", events.get(1).get("firstType"));
		assertEquals(3L, events.get(2).get("type"));
		d.command("js toUpdateList P20240002 JH-0002");
		assertFalse("both files arrived", d.screen().contains("upload_again_tv"));
	}

	@Test
	public void aRowScrolledToAnotherEventShowsThatEventsUploadState() throws Exception {
		StringBuilder events = new StringBuilder(); // nine voices whose files did not arrive, the latest (8109) on top
		for (int i = 1; i <= 9; i++) {
			events.append(i == 1 ? "" : ",").append("{\"eventId\":" + (8100 + i) + ",\"planNo\":\"P20240002\",\"waybillNo\":\"\",\"firstType\":\"堵车\","
					+ "\"secondType\":\"\",\"remark\":\"\",\"address\":\"\",\"type\":3,\"time\":\"@dt:0 0" + i + ":00:00\",\"sn\":0,\"files\":[]}");
		}
		Path seed = Files.createTempFile("events", ".json");
		Files.write(seed, ("{\"transportEvents\":[" + events + "]}").getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.seed.add", seed.toString());
		try {
			Device d = Orders.signIn(Orders.SHOP);
			Path voice = Files.write(Files.createTempFile("voice", ".amr"), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
			new UserSharedPreferences(d.top()).setEventIDPath(8109, voice.toString()); // as the report left it
			Orders.run(d, "js toUpdateList P20240002 JH-0002", "tap upload_again_tv 1", "item update_listview 2", "item update_listview 3");
			String list = d.screen();
			assertFalse(list, list.contains("正在上传"));
		} finally {
			System.clearProperty("backend.seed.add");
		}
	}

	@Test
	public void aCostNeedsAFee() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toUpdateEvent P20240002", "tap update_cost", "type oilEdit 0", "tap update_event_btn");
		assertEquals("加油费和路桥费都为0!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, Orders.events("P20240002").size());
	}
}
