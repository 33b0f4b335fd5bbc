package com.beldalin.e6yundriver.person.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.person.invoice.InvoiceOkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Prizes and vouchers from the wallet as the host opens it: the list, redeeming, the redemptions and their details. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void redeemsAChosenPrizeToTheDefaultAddress() throws Exception {
        Device d = Wallet.open("tap lay_fre_god");
        assertTrue(d.top() instanceof GiftVoucherActivity);
        Wallet.run(d, "tap tv_name 1", "tap btn_next_submit");
        assertTrue(d.top() instanceof ApplyGiftActivity);
        assertTrue(d.screen().contains("et_addr \"科技路10号\""));
        Wallet.run(d, "type et_phone 1380000", "tap tv_commit");
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "type et_phone 13800000002", "tap tv_commit");
        assertTrue(d.top() instanceof InvoiceOkActivity);
        String padid = String.valueOf(Wallet.row("gifts", "redid", "7002").get("padid"));
        assertEquals("13800000002", Wallet.row("giftRedemptions", "padid", padid).get("recph"));
        assertEquals("1", Wallet.row("giftRedemptions", "padid", padid).get("status"));
    }

    @Test
    public void confirmsTheReceiptOfSentPrizes() throws Exception {
        Device d = Wallet.open("tap lay_fre_god", "item viewpager 1", "tap tv_number 1");
        assertTrue(d.top() instanceof GiftDetailsActivity);
        assertTrue(d.screen().contains("tv_status \"已发出\""));
        assertTrue(d.screen().contains("tv_expno \"EX1000001\""));
        Wallet.run(d, "tap tv_commit", "tap btn_submit");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("tv_status \"已收货\""));
        assertEquals("3", Wallet.row("giftRedemptions", "padid", "8001").get("status"));
        Wallet.run(d, "tap rl_goods");
        assertTrue(d.top() instanceof GiftVoucherActivity);
        assertTrue(d.screen().contains("tv_name \"保温杯\""));
    }
}
