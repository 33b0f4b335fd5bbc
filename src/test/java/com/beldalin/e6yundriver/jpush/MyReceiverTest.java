package com.beldalin.e6yundriver.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.etms.NewOrderActivity;
import com.beldalin.yundaole.ui.main.Signed;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older push receiver, declared without an action: the host delivers the push service's message
 * to it alone (am broadcast -a cn.jpush.android.intent.MESSAGE_RECEIVED -n …/.jpush.MyReceiver), and
 * the notification's tap opens the message's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

	static void deliver(Device d, String message) throws Exception {
		JPushInterface.resumePush(d.top()); // on, as on a fresh install: an earlier test may have stopped it
		d.broadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, message), MyReceiver.class.getName());
	}

	@Test
	public void aNewBillOpensTheBillsToStart() throws Exception {
		Device d = Signed.in("13800000007", "777777");
		deliver(d, "{\"stp\":\"17\",\"da\":{\"ttl\":\"新运单\",\"cnt\":\"您有新的运输任务JH-0072\"}}");
		assertTrue(d.screen().contains("notification: 新运单 / 您有新的运输任务JH-0072"));
		d.command("notice");
		assertTrue(d.top() instanceof NewOrderActivity);
		assertTrue(d.screen().contains("XListView lv_new_waybill (3 rows)"));
	}

	@Test
	public void theHostsBroadcastWithTheActionAndTheClassShowsTheMessage() throws Exception {
		Device d = Signed.in("13800000007", "777777");
		JPushInterface.resumePush(d.top());
		d.command("broadcast cn.jpush.android.intent.MESSAGE_RECEIVED com.beldalin.e6yundriver.jpush.MyReceiver"
				+ " --es cn.jpush.android.MESSAGE '{\"stp\":\"17\",\"da\":{\"ttl\":\"新运单\",\"cnt\":\"您有新的运输任务JH-0072\"}}'");
		assertTrue(d.screen().contains("notification: 新运单 / 您有新的运输任务JH-0072"));
	}

	@Test
	public void aMessageWithoutItsContentShowsNothing() throws Exception {
		Device d = Signed.in("13800000007", "777777");
		deliver(d, "{\"stp\":\"17\"}");
		assertEquals(false, d.screen().contains("notification:"));
	}
}
