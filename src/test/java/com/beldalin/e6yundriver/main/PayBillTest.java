package com.beldalin.e6yundriver.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.person.pay.CurrentBillActivity;
import com.beldalin.e6yundriver.person.pay.PayBaoZhangJinActivity;
import com.beldalin.e6yundriver.person.wallet.Wallet;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A bill's bond, from the pay countdown service as the host starts it, and the transport bill as the host opens it. */
@RunWith(RobolectricTestRunner.class)
public class PayBillTest {

    @After
    public void noFix() {
        System.clearProperty("stub.location");
    }

    @Test
    public void paysTheBondWithACouponUntilWeChatIsMissing() throws Exception {
        Device d = Signed.older("13800000001", "123456");
        Wallet.run(d, "service com.beldalin.e6yundriver.main.CurrentPayBillService --es billNo B3006 --es title 待支付保障金 --ei leftMS 1500000",
                "notice");
        assertTrue(d.top() instanceof CurrentBillActivity);
        assertTrue(d.screen().contains("tv_baozhangjin \"200元\""));
        Wallet.run(d, "tap daijinquan_lay", "tap the_money_tv 1");
        assertTrue(d.screen().contains("tv_daijinquan \"-50\""));
        Wallet.run(d, "tap img_isAgree", "tap img_isAgree");
        assertTrue(d.screen().contains("btn_pay \"支付\" (disabled)")); // the agreement unticked again
        Wallet.run(d, "tap img_isAgree", "tap btn_pay");
        assertTrue(d.top() instanceof PayBaoZhangJinActivity);
        assertTrue(d.screen().contains("tv_baozhangjin \"¥150.0\""));
        Wallet.run(d, "tap btn_pay");
        assertEquals("未安装微信，请安装后支付", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Wallet.row("bills", "oId", "B3006").get("ispaidsdp"));
    }

    @Test
    public void clocksInOnTheWayAndRefusesAFinishedBill() throws Exception {
        System.setProperty("stub.location", "34.2584,108.9470,西安市雁塔区科技路10号");
        Device d = Signed.older("13800000001", "123456");
        Wallet.run(d, "start com.beldalin.e6yundriver.main.TransportBillActivity --es oid B3002", "tap tv_submit", "tap btn_submit");
        assertEquals("当前运单状态不能打卡", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "back", "start com.beldalin.e6yundriver.main.TransportBillActivity --es oid B3004");
        assertTrue(d.screen().contains("tv_fromto \"西安市 - 北京市\""));
        Wallet.run(d, "tap tv_submit", "tap btn_submit", "tap tv_submit", "tap btn_submit");
        assertTrue(d.screen().contains("tv_submit \"卸货打卡\""));
        Wallet.run(d, "tap tv_submit", "tap btn_submit");
        assertEquals("卸货打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(!(d.top() instanceof TransportBillActivity));
        assertEquals("9", Wallet.row("bills", "oId", "B3004").get("Sta"));
    }
}
