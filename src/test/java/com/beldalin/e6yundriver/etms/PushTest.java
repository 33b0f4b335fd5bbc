package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.RadioButton;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Push messages about orders show a notification whose tap opens the order's screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void opensThePlanTheDeliveryAndARefusal() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "push {\"stp\":\"21\",\"da\":{\"ttl\":\"运输计划更新\",\"cnt\":\"JH-0001已更新\",\"oid\":\"P20240001\"}}", "notice");
		assertEquals("JH-0001", Orders.text(d.top(), R.id.waybillno_tv));

		Orders.run(d, "back", "push {\"stp\":\"23\",\"da\":{\"cnt\":\"请确认交货\",\"oid\":\"W2001\",\"pno\":\"P20240002\",\"lineId\":\"L202\"}}", "notice");
		assertTrue(((RadioButton) d.top().findViewById(R.id.rb_wait_jiaohuo)).isChecked());
		assertTrue(d.screen().contains("DD-2001"));

		Orders.run(d, "tap rb_wait_accept", "tap to_refuse_btn 0", "type et_refuse_reason 包装破损", "tap btn_refuse_submit", "back", "back",
				"push {\"stp\":\"22\",\"da\":{\"cnt\":\"订单DD-2002被拒签\",\"oid\":\"W2002\",\"pno\":\"P20240002\"}}", "notice");
		assertEquals("拒签原因：包装破损", Orders.text(d.top(), R.id.refuse_reason));
	}

	@Test
	public void aSignedOrderOpensItsCodeScreenWhoseBackCloses() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "push {\"stp\":\"20\",\"da\":{\"ttl\":\"订单已签收\",\"cnt\":\"JH-0002已签收\",\"oid\":\"P20240002\"}}", "notice");
		assertTrue(d.top() instanceof CreateQRCodeActivity);
		Orders.run(d, "tap lay_back", "wait");
		assertTrue(d.screen(), !(d.top() instanceof CreateQRCodeActivity));
	}

	@Test
	public void aMessageWithoutItsContentShowsNothing() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "push {\"stp\":\"21\"}");
		assertTrue(!d.screen().contains("notification:"));
	}
}
