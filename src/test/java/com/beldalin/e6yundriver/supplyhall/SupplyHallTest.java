package com.beldalin.e6yundriver.supplyhall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.AbsListView;
import android.widget.ListView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.graborder.GrabOrderTest;
import com.beldalin.yundaole.ui.main.Signed;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The supply hall: the goods to a destination, their detail, goods dispatched to the driver refused. */
@RunWith(RobolectricTestRunner.class)
public class SupplyHallTest {

	@After
	public void noSeedAdded() {
		System.clearProperty("backend.seed.add");
	}

	@Test
	public void opensTheGoodsToADestinationAndRefusesADispatch() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.supplyhall.SupplyHallActivity", "tap ll_tocity", "item gd_proPanel 1"}) {
			d.command(c);
		}
		String screen = d.screen();
		assertTrue(screen, screen.contains("tv_goods \"钢材30吨\"") && !screen.contains("日用百货"));
		d.command("tap tv_goods 1");
		assertTrue(d.top() instanceof GoodsDetailActivity);
		screen = d.screen();
		assertTrue(screen, screen.contains("tv_miles \"约905公里\"") && screen.contains("btn_refuse \"拒绝\""));
		d.command("tap btn_refuse");
		assertEquals("已拒绝发车", ShadowToast.getTextOfLatestToast());
		assertEquals("2", GrabOrderTest.row("goodsSources", "id", "90003").get("dsacs"));
		d.command("start com.beldalin.e6yundriver.supplyhall.SupplyHallActivity");
		assertTrue(!d.screen().contains("钢材"));
	}

	@Test
	public void asksAnUncertifiedDriverToGetCertifiedBeforeACall() throws Exception {
		Device d = Signed.in();
		for (String c : new String[] {"start com.beldalin.e6yundriver.supplyhall.SupplyHallActivity", "tap ll_tocity", "item gd_proPanel 16",
				"item city_proPanel 1", "tap tv_goods 1", "tap btn_phone"}) {
			d.command(c);
		}
		assertTrue(d.screen().contains("你还未认证通过，上传驾驶证、行驶证、车辆照片认证通过后你就可以直接打电话联系货主"));
	}

	@Test
	public void offersTheEmptyRunCompensationOfGoodsThatHaveIt() throws Exception {
		Device d = Signed.in();
		d.command("start com.beldalin.e6yundriver.supplyhall.GoodsDetailActivity --es id 90001 --es type 1");
		assertTrue(d.screen(), d.screen().contains("LinearLayout ll_ensure"));
		d.command("tap ll_ensure");
		assertEquals("放空赔付", d.top().getIntent().getStringExtra("title"));
	}

	@Test
	public void ratesACallFromTheListAndTheDetailWithoutHoldingTheScreen() throws Exception {
		Device d = Signed.older("13800000001", "123456");
		String[][] calls = {{"start com.beldalin.e6yundriver.supplyhall.SupplyHallActivity", "tap ll_call 1"},
				{"start com.beldalin.e6yundriver.supplyhall.GoodsDetailActivity --es id 90001 --es type 1", "tap btn_phone"}};
		for (int i = 0; i < calls.length; i++) { // the confirm returns at once; the call's rating shows a while later
			d.command(calls[i][0]);
			d.command(calls[i][1]);
			long start = System.nanoTime();
			d.command("tap btn_submit");
			assertTrue(System.nanoTime() - start < 3_000_000_000L);
			d.command("wait");
			assertEquals(i + 1, d.screen().split("ListView lv_list").length - 1);
		}
	}

	@Test
	public void asksAFailedPageAgainInsteadOfTheOneAfterIt() throws Exception {
		// 20 goods after the seed's three, 10 a page; the server fails on page 2, whose 91012 it cannot list
		StringBuilder goods = new StringBuilder();
		for (int i = 1; i <= 20; i++) {
			goods.append(i > 1 ? "," : "").append("{\"id\":\"").append(91000 + i).append("\",\"tp\":\"1\",\"gn\":")
					.append(i == 12 ? "{}" : "\"货" + i + "\"").append(",\"isgt\":\"0\",\"ct\":\"@min:-").append(100 + i).append("\"}");
		}
		File seed = File.createTempFile("hall", ".json");
		Files.write(seed.toPath(), ("{\"goodsSources\":[" + goods + "]}").getBytes("UTF-8"));
		System.setProperty("backend.seed.add", seed.getPath());
		Device d = Signed.in();
		d.command("start com.beldalin.e6yundriver.supplyhall.SupplyHallActivity");
		SupplyHallActivity hall = (SupplyHallActivity) d.top();
		ListView list = hall.findViewById(R.id.lv_supply_hall);
		for (int i = 0; i < 2; i++) { // the list scrolled to its end twice: page 2 fails, then is asked again
			list.setSelection(list.getCount() - 1);
			d.command("wait");
			hall.onScrollStateChanged(AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			d.command("wait");
		}
		assertTrue(d.screen(), d.screen().contains("XListView lv_supply_hall (11 rows)")); // the header and page 1, not page 3
	}

	@Test
	public void hidesTheFailurePanelOnceARefreshLoadsTheGoods() throws Exception {
		Device d = Signed.in();
		Backend.stop();
		try {
			d.command("start com.beldalin.e6yundriver.supplyhall.GoodsDetailActivity --es id 90001 --es type 1");
			assertTrue(d.screen().contains("tv_loading_failed_refresh"));
		} finally {
			Backend.start();
		}
		d.command("tap tv_loading_failed_refresh");
		String screen = d.screen();
		assertTrue(screen, screen.contains("tv_goods \"日用百货 15吨 约40方\"") && !screen.contains("tv_loading_failed_refresh"));
	}
}
