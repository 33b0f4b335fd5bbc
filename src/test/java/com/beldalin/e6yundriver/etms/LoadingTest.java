package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Loading at the depot: the orders of a stop, confirmed one by one or all at once. */
@RunWith(RobolectricTestRunner.class)
public class LoadingTest {

	@Test
	public void confirmsOneOrderWithAnAddedGoods() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		Orders.run(d, "js toZhuanghuoActivity P20240001 L101", "tap rb_all", "tap to_sure_btn 0",
				"type count_edit 18", "tap add_goods_btn", "tap choose_tv", "tap goods_name 2",
				"type real_count_edit 5", "tap submit_btn", "tap btn_submit");
		assertEquals("装货确认成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(d.top() instanceof NewZhuanghuoActivity);
		assertEquals(2010, Orders.status("W1001"));
		assertEquals("18", Orders.goods("W1001", 0).get("loadNum"));
		Map<String, Object> added = Orders.goods("W1001", 2);
		assertEquals("冷鲜肉", added.get("goodsName"));
		assertEquals("5", added.get("loadNum"));
		assertEquals(1720, Orders.status("W1002"));
	}

	@Test
	public void confirmsTheWaitingOrdersWithChangedAndAddedGoods() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		Orders.run(d, "js toZhuanghuoActivity P20240001 L101", "tap tv_change", "type count_edit 16",
				"tap to_sure_btn", "tap tv_addgoods 0", "tap choose_tv", "tap goods_name 2",
				"type real_count_edit 3", "tap submit_btn", "tap to_sure_btn", "tap btn_submit");
		assertEquals(2010, Orders.status("W1001"));
		assertEquals(2010, Orders.status("W1002"));
		assertEquals("16", Orders.goods("W1001", 0).get("loadNum"));
		assertEquals("0.40", Orders.goods("W1001", 0).get("loadWeight"));
		assertEquals("冷鲜肉", Orders.goods("W1001", 2).get("goodsName"));
		assertEquals("3", Orders.goods("W1001", 2).get("loadNum"));
	}

	@Test
	public void untickingOneWaitingOrderKeepsTheOtherTicked() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		Orders.run(d, "js toZhuanghuoActivity P20240001 L101", "tap cb_all_button", "tap cb_button 0");
		String screen = d.screen();
		assertTrue(screen, screen.contains("已选择1个订单"));
	}

	@Test
	public void aListThatFailsAfterItsTabWasLeftDoesNotCrash() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		d.command("js toZhuanghuoActivity P20240001 L101");
		NewZhuanghuoActivity a = (NewZhuanghuoActivity) d.top();
		Backend.stop(); // the all tab's list fails
		try {
			a.findViewById(R.id.rb_all).performClick(); // its list is asked, and the tab left before the reply
			a.getSupportFragmentManager().executePendingTransactions();
			a.findViewById(R.id.rb_wait).performClick();
			a.getSupportFragmentManager().executePendingTransactions();
			d.command("wait");
		} finally {
			Backend.start();
		}
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAnAddedCountThatIsNoNumber() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		Orders.run(d, "js toZhuanghuoActivity P20240001 L101", "tap tv_addgoods 0", "tap choose_tv",
				"tap goods_name 2", "type real_count_edit .", "tap submit_btn");
		assertEquals("实际装货总数量格式不正确!", ShadowToast.getTextOfLatestToast());
		assertTrue(d.top() instanceof NewZhuanghuoAddgoodsActivity);
	}

	@Test
	public void showsWhyTheGoodsCannotBeListed() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		Orders.run(d, "start com.beldalin.e6yundriver.etms.AddGoodsActivity --es waybillno W9999", "wait");
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(d.screen().contains("正在提交数据"));
	}

	@Test
	public void refusesAwayFromTheStopAndWithoutAGoodsName() throws Exception {
		Device d = Orders.signIn(Orders.SHOP);
		Orders.run(d, "js toZhuanghuoActivity P20240001 L101", "tap to_sure_btn");
		assertTrue(d.screen().contains("km,到达后才可操作"));
		assertEquals(1720, Orders.status("W1001"));

		Orders.run(d, "back", "tap tv_addgoods 0", "type real_count_edit 3", "tap submit_btn");
		assertEquals("货物名称不能为空!", ShadowToast.getTextOfLatestToast());
		assertTrue(d.top() instanceof NewZhuanghuoAddgoodsActivity);
	}
}
