package com.beldalin.e6yundriver.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The free lottery: a reminder of a draw to come, an open one drawn twice with its winners, the rules page. */
@RunWith(RobolectricTestRunner.class)
public class LotteryListActivityTest {

    @Test
    public void remindsOfADrawAndDrawsAPrizeOnce() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.active.LotteryListActivity");
        String screen = d.screen();
        assertTrue(screen, screen.contains("\"恭喜王师傅抽中车载冰箱\"") && screen.contains("textView_prize_state \"我要抽奖\""));
        assertTrue(screen.contains("textView_prize_state \"提醒我\""));
        d.command("tap textView_prize_state 2");
        assertTrue(d.screen().contains("textView_prize_state \"已设置提醒\""));
        assertEquals("92", Backend.rows("luckDrawReminders").get(0).get("id"));
        d.command("tap textView_prize_state 1");
        assertTrue(d.screen().contains("tv_name \"车载冰箱\"") && d.screen().contains("tv_totalcount \"(1人)\""));
        d.command("tap btn_submit");
        d.waitFor(1000);
        assertTrue(d.screen(), d.screen().contains("tv_result \"恭喜您抽中车载冰箱\"") && d.screen().contains("tv_totalcount \"(2人)\""));
        d.command("tap btn_submit");
        d.waitFor(1000);
        assertTrue(d.screen().contains("tv_result \"继续加油，运气马上爆表！\""));
        List<Map<String, Object>> winners = Backend.rows("luckDrawWinners");
        assertEquals(10001L, winners.get(winners.size() - 1).get("driverId"));
        assertEquals(1L, Backend.rows("luckDraws").get(0).get("stock"));
        d.command("tap btn_comfirm");
        d.command("back");
        d.command("tap btn_titlebar_right");
        assertTrue(d.screen().contains("/Share/ActivityRules"));
    }
}
