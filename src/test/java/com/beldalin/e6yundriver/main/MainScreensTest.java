package com.beldalin.e6yundriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ad page, the rules page and the driver's messages, as the host opens them. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    @Test
    public void countsTheAdDownAndHandsOnToTheStart() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.main.AdActivity");
        assertTrue(d.screen().contains("tv_time \"3\""));
        d.command("tap \"跳过\"");
        assertTrue(d.screen(), !d.screen().contains("(AdActivity)"));
    }

    @Test
    public void showsTheRulesPageItIsGiven() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.main.LotteryRuleActivity --es url https://transport-api.example/Share/ActivityRules --es title 活动规则");
        assertTrue(d.screen().contains("tv_title \"活动规则\"") && d.screen().contains("url \"https://transport-api.example/Share/ActivityRules\""));
        d.command("tap lay_back");
        assertTrue(d.screen().contains("(MainActivity)"));
    }

    @Test
    public void readsAMessageAndOpensWhatItIsAbout() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.main.MyMessageActivity");
        assertTrue(d.screen().contains("tv_content \"0元抽大奖正在进行，快来试试手气\""));
        assertTrue(d.screen().contains("tv_content \"司机邦上线了新的主题活动\""));
        d.command("item lv_list 1");
        assertTrue(d.screen().contains("(LotteryListActivity)"));
        assertEquals("1", Backend.rows("messages").get(0).get("isread"));
        assertEquals("0", Backend.rows("messages").get(1).get("isread"));
    }
}
