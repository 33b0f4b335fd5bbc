package com.beldalin.e6yundriver.etms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plan's detail, opened by the web page, and its stops on the map. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Test
	public void showsThePlanAndOpensAStopOnTheMap() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		d.command("js toOrderDetail P20240001");
		OrderDetailActivity a = (OrderDetailActivity) d.top();
		assertEquals("JH-0001", Orders.text(a, R.id.waybillno_tv));
		assertEquals("陕A12345", Orders.text(a, R.id.reg_num_tv));
		assertEquals("1路【2.00℃至8.00℃】\n", Orders.text(a, R.id.tv_trans_limit));
		assertEquals(2, ((ListView) a.findViewById(R.id.order_detail_list)).getAdapter().getCount());
		assertTrue(d.screen().contains("total_arr_numtv \"共2\""));

		d.command("tap sn_name_tv 1");
		ETMSShowPositionsActivity map = (ETMSShowPositionsActivity) d.top();
		assertEquals("示例省示例市示例区示例路30号", Orders.text(map, R.id.tv_location_current));
	}

	@Test
	public void anotherDriversPlanIsRefused() throws Exception {
		Device d = Orders.signIn(Orders.DEPOT);
		d.command("js toOrderDetail P20240009");
		assertEquals("运输计划不存在", ShadowToast.getTextOfLatestToast());
		assertEquals("", Orders.text(d.top(), R.id.waybillno_tv));
	}
}
