package com.beldalin.e6yundriver.person.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Cash out of freight and of red packets, from the wallet as the host opens it; the red packets' list. */
@RunWith(RobolectricTestRunner.class)
public class CashOutTest {

    @Test
    public void cashesOutAFreightToTheCardWithItsBranch() throws Exception {
        Device d = Wallet.open("tap lay_yftx");
        assertTrue(d.screen().contains("submit_btn \"已提现\" (disabled)"));
        Wallet.run(d, "tap submit_btn 1", "tap btn_next_submit", "tap btn_next");
        assertEquals("请选择开户支行", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "tap choose_branch_lay", "tap content_tv 1", "tap btn_next");
        assertTrue(d.top() instanceof CheckHdbPwdYunfeiActivity);
        assertEquals("工商银行西安高新支行", Wallet.row("bankCards", "cardNo", "6222021234567890128").get("branchName"));
        Wallet.keys(d, "135790");
        assertTrue(!(d.top() instanceof CheckHdbPwdYunfeiActivity));
        assertEquals("1", Wallet.row("freightCashOuts", "TransNo", "T50001").get("CashOutState"));
    }

    @Test
    public void cashesOutAFreightToTheSecondCardWithOneTap() throws Exception {
        Device d = Wallet.open("tap lay_yftx", "tap submit_btn 1");
        assertTrue(!d.screen().contains("bankNo"));
        Wallet.run(d, "tap lay_hasBks/1", "tap btn_next_submit");
        assertTrue(d.top() instanceof CheckHdbPwdYunfeiActivity);
        Wallet.keys(d, "135790");
        assertEquals("1", Wallet.row("freightCashOuts", "TransNo", "T50001").get("CashOutState"));
    }

    @Test
    public void listsTheRedPacketsAndCashesPartOfThemOut() throws Exception {
        Device d = Wallet.open("tap lay_rper");
        assertTrue(d.top() instanceof RedEvnActivity);
        assertTrue(d.screen().contains("tv_red_pck_amt \"￥58.80\""));
        assertTrue(d.screen().contains("tv_itemRk \"分享运单奖励\""));
        Wallet.run(d, "tap btn_get_red_amt", "type et_pick_amt 60", "tap btn_next");
        assertEquals("您输入的金额不能大于红包余额", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "type et_pick_amt 20", "tap btn_next", "tap btn_next_submit");
        assertTrue(d.top() instanceof CheckHdbPwdActivity);
        Wallet.keys(d, "135790");
        assertTrue(d.top() instanceof RedEvnActivity);
        assertTrue(d.screen().contains("tv_red_pck_amt \"￥38.80\""));
        assertTrue(d.screen().contains("tv_red_stat \"转账中\""));
        assertTrue(d.screen().contains("您已成功转出￥20元到工商银行（尾号：0128）储蓄卡"));
    }

    @Test
    public void keepsNextOffForABareDecimalPointInTheRedPacketAmount() throws Exception {
        Device d = Wallet.open("tap lay_rper", "tap btn_get_red_amt", "type et_pick_amt .");
        assertTrue(d.top() instanceof PickUpRedAmtActivity);
        assertTrue(d.screen().contains("btn_next \"下一步\" (disabled)"));
    }
}
