package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Delivery at the shop: goods handed over, cash on delivery collected, signed for the consignee. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

	@Test
	public void deliversWithDamageAndCollectsTheMoney() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap tv_change", "type count_break_edit 1",
				"tap to_sure_btn", "tap lay_daishoumoney 0", "type et_money 560", "tap tv_sure",
				"tap to_sure_btn", "tap btn_submit");
		assertEquals("交货成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(2200, Orders.status("W2001"));
		assertEquals("1", Orders.goods("W2001", 0).get("damageNum"));
		@SuppressWarnings("unchecked")
		Map<String, Object> pay = (Map<String, Object>) Orders.row("waybills", "waybillNo", "W2001").get("payment");
		assertEquals("已收", pay.get("status"));
		assertEquals("560", pay.get("money"));
		assertEquals("1", pay.get("mode"));
		assertTrue(((RadioButton) d.top().findViewById(R.id.rb_wait_callback)).isChecked());
	}

	@Test
	public void collectionNeedsAModeAndTwoDecimalsAtMost() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap lay_daishoumoney 0", "tap chk_xianjin", "tap tv_sure");
		assertEquals("请选择付款方式", ShadowToast.getTextOfLatestToast());
		Orders.run(d, "tap chk_weixin", "type et_money 12.345", "tap tv_sure");
		assertEquals("代收金额最多可保留两位小数", ShadowToast.getTextOfLatestToast());
		assertTrue(d.screen().contains("dialog CellectMoneyDialog"));
	}

	@Test
	public void aDotAloneIsNoAmount() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap lay_daishoumoney 0", "type et_money .", "tap tv_sure");
		assertEquals("代收金额输入格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deliversOneOrderWithAPhotoFromTheGallery() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_all", "tap to_sure_btn 0",
				"type count_break_edit 2", "tap choose_tv", "tap bag_break_lay", "item add_photo_gridview 0",
				"tap item_popupwindows_Photo", "tap image 0", "tap tv_operate_2", "tap submit_btn", "tap btn_submit");
		assertEquals(2100, Orders.status("W2001"));
		assertEquals("2", Orders.goods("W2001", 0).get("damageNum"));
		assertEquals("包装破损", Orders.goods("W2001", 0).get("remark"));
		// the photo went up for the delivery's event: its row in the event list shows one picture
		Orders.run(d, "back", "js toUpdateList P20240002 JH-0002");
		String list = d.screen();
		assertTrue(list, list.contains("event_type_tv \"交货\""));
		assertTrue(list, list.contains("image_count \"1\""));
	}

	@Test
	public void deliversOneOrderWithAPhotoFromTheCamera() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_all", "tap to_sure_btn 0",
				"item add_photo_gridview 0", "tap item_popupwindows_camera", "tap submit_btn", "tap btn_submit",
				"back", "js toUpdateList P20240002 JH-0002");
		String list = d.screen();
		assertTrue(list, list.contains("event_type_tv \"交货\""));
		assertTrue(list, list.contains("image_count \"1\""));
	}

	@Test
	public void readsAPhotoOnceWhenTheScreenComesBackTwiceWhileItIsRead() throws Exception {
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toJiaohuoActivity P20240002 L202", "tap rb_all", "tap to_sure_btn 0");
		int[] read = Orders.readAPhotoTwiceWhileItIsRead(d.top(), "onRestart");
		assertEquals(1, read[0]);
		assertEquals(1, read[1]);
	}
}
