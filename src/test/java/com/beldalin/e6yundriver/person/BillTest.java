package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.person.pay.CompleteInfoActivity;
import com.beldalin.e6yundriver.person.pay.HdcPayDealActivity;
import com.beldalin.e6yundriver.person.wallet.Wallet;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The driver's bills as the host opens their list: details, clock-ins, the shipper's rating, complaints, documents, the bond agreement. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {
    private static final String HERE = "34.2584,108.9470,西安市雁塔区科技路10号";

    /** Signed in, the bills' list opened by the host (with extras), then the bill of that row opened. */
    private static Device bill(String extras, String count, int row) throws Exception {
        Device d = Signed.older("13800000001", "123456");
        Wallet.run(d, "start com.beldalin.e6yundriver.person.MyBillListActivity" + extras);
        assertTrue(d.screen().contains("tv_bill_num \"" + count + "\""));
        Wallet.run(d, "tap tv_from " + row);
        assertTrue(d.top() instanceof MyBillDetailActivity);
        return d;
    }

    @After
    public void noFix() {
        System.clearProperty("stub.location");
    }

    @Test
    public void clocksInAtTheDockOnceThePhoneHasAFix() throws Exception {
        Device d = bill("", "共7笔，完成4笔", 2);
        assertTrue(d.screen().contains("tv_billno \"YD30010004\""));
        Wallet.run(d, "tap tv_submit", "tap btn_submit");
        assertTrue(ShadowToast.showedToast("未获取到位置，请重新打卡"));
        assertEquals("1", Wallet.row("bills", "oId", "B3004").get("Sta"));
        System.setProperty("stub.location", HERE);
        Wallet.run(d, "back", "tap tv_submit", "tap btn_submit");
        assertEquals("靠台打卡成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("tv_submit \"发车打卡\""));
        assertEquals("8", Wallet.row("bills", "oId", "B3004").get("Sta"));
    }

    @Test
    public void ratesTheShipperWhenTheFreightIsSettled() throws Exception {
        System.setProperty("stub.location", HERE);
        Device d = bill(" --ez filterByTeam true --es teamId 2001", "共5笔，完成3笔", 2);
        assertTrue(d.screen().contains("tv_submit \"结款\""));
        Wallet.run(d, "tap tv_submit", "tap btn_submit", "tap linear_three");
        assertTrue(d.screen().contains("tv_submit \"提交评价\" (disabled)")); // three stars or fewer need a reason
        Wallet.run(d, "type et_content 卸货等待时间较长", "tap tv_submit");
        assertEquals("结款已确认", ShadowToast.getTextOfLatestToast()); // after the rating was taken
        assertEquals("21", Wallet.row("bills", "oId", "B3005").get("Sta"));
        assertEquals("3", Wallet.row("bills", "oId", "B3005").get("msc"));
        assertTrue(d.screen().contains("tv_my_star_content \"卸货等待时间较长\""));
    }

    @Test
    public void complainsCompletesTheDocumentsAndReadsTheBondAgreement() throws Exception {
        Device d = bill("", "共7笔，完成4笔", 2);
        Wallet.run(d, "tap tv_complain", "tap btn_submit");
        assertEquals("投诉已提交，客服将尽快处理", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "tap linear_ziliao");
        assertTrue(d.top() instanceof CompleteInfoActivity);
        assertTrue(d.screen().contains("tv_hint_2 \"行驶证\""));
        Wallet.run(d, "tap linear_item_2", "tap photoCamera");
        assertTrue(ShadowToast.showedToast("上传成功！"));
        Wallet.run(d, "back", "tap linear_security");
        assertTrue(d.top() instanceof HdcPayDealActivity);
        assertTrue(d.screen().contains("货运保障金服务协议"));
    }

    @Test
    public void sharesTheBillsPageWithoutTheLoginToken() throws Exception {
        Device d = bill("", "共7笔，完成4笔", 2);
        // the bill's share page as a server that names one sends it (this backend sends none)
        java.lang.reflect.Field share = MyBillDetailActivity.class.getDeclaredField("shareBean");
        share.setAccessible(true);
        ((ShareBean) share.get(d.top())).setWebUrl("https://transport-api.example/Share/OrderShare");
        Wallet.run(d, "tap tv_share", "tap btn_qq");
        assertEquals("https://transport-api.example/Share/OrderShare?oId=B3004", HdcShare.shareUrl);
    }
}
