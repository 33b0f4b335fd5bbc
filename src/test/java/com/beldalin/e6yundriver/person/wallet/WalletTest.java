package com.beldalin.e6yundriver.person.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The wallet as the host opens it: the balance and its flow, cash out of the balance, bank cards, the payment password. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @Test
    public void showsTheBalanceAndItsFlow() throws Exception {
        Device d = Wallet.open();
        assertEquals("1286.50", Signed.text(d, R.id.tv_amt));
        assertEquals("58.80", Signed.text(d, R.id.tv_rper));
        assertEquals("2", Signed.text(d, R.id.tv_bs_bks));
        assertEquals("已设置", Signed.text(d, R.id.tv_pwd_setting));
        Wallet.run(d, "tap lay_at_bl");
        assertTrue(d.top() instanceof AccountBlanceActivity);
        assertTrue(d.screen().contains("tv_acc_item_amt \"+626.50\""));
        assertTrue(d.screen().contains("tv_acc_item_reason \"工商银行尾号0128\""));
    }

    @Test
    public void refusesToCashOutLessThanTen() throws Exception {
        Device d = Wallet.openAs(Wallet.LI, "654321", "tap lay_at_bl", "tap btn_withdraw");
        assertEquals("低于10元不能提现", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof AccountBlanceActivity);
    }

    @Test
    public void cashesOutOfTheBalanceToTheBoundCard() throws Exception {
        Device d = Wallet.open("tap lay_at_bl", "tap btn_withdraw", "type et_account_amt 2000", "tap btn_next");
        assertEquals("您输入的金额不能大于账号余额", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "type et_account_amt 100", "tap btn_next", "tap btn_next_submit");
        assertTrue(d.top() instanceof CheckHdbPwdWithoutProxyActivity);
        Wallet.keys(d, "135790");
        assertTrue(d.top() instanceof AccountBlanceActivity);
        assertTrue(d.screen().contains("tv_account_balance \"￥1186.50\""));
        assertEquals(1186.5, (Double) Wallet.row("walletAccounts", "driverId", 10001).get("balance"), 0.001);
    }

    @Test
    public void showsTheBalanceLessBothOfTwoCashOuts() throws Exception {
        Device d = Wallet.open("tap lay_at_bl", "tap btn_withdraw", "type et_account_amt 100", "tap btn_next", "tap btn_next_submit");
        Wallet.keys(d, "135790");
        Wallet.run(d, "tap btn_withdraw", "type et_account_amt 50", "tap btn_next", "tap btn_next_submit");
        Wallet.keys(d, "135790");
        assertTrue(d.top() instanceof AccountBlanceActivity);
        assertTrue(d.screen().contains("tv_account_balance \"￥1136.50\""));
    }

    @Test
    public void keepsNextOffForABareDecimalPoint() throws Exception {
        Device d = Wallet.open("tap lay_at_bl", "tap btn_withdraw", "type et_account_amt .");
        assertTrue(d.top() instanceof PickUpAccountAmtActivity);
        assertTrue(d.screen().contains("btn_next \"下一步\" (disabled)"));
    }

    @Test
    public void bindsACardOfAChosenBankAndUnbindsTheOther() throws Exception {
        Device d = Wallet.open("tap lay_bs_bks", "tap linear_add_banks", "type et_bks_bkNo 62170011");
        assertTrue(d.screen().contains("et_bks_bkRnm \"建设银行\""));
        Wallet.run(d, "tap et_bks_bkCity", "item gd_proPanel 26", "item city_proPanel 0", "tap btn_next_submit");
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        Wallet.run(d, "type et_bks_bkNo 6227009876543210980", "tap et_bks_bkRnm", "type et_bksName 建设",
                "item lst_bank_type 0", "tap btn_next_submit");
        assertEquals("银行卡绑定成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof MaintainBindsBanks);
        assertTrue(d.screen().contains("tv_subsBksNo \"0980\""));
        assertEquals("CCB", Wallet.row("bankCards", "cardNo", "6227009876543210980").get("bankId"));

        Wallet.run(d, "tap tv_banksName", "tap btn_un_bind", "tap btn_submit");
        assertTrue(d.top() instanceof MaintainBindsBanks);
        assertNull(Wallet.row("bankCards", "cardNo", "6222021234567890128"));
        assertTrue(!d.screen().contains("tv_subsBksNo \"0128\""));
    }

    @Test
    public void changesThePaymentPasswordAfterAWrongOldOne() throws Exception {
        Device d = Wallet.open("tap lay_pwd_setting", "tap btn_mdf_hdb_pwd", "tap btn_submit");
        Wallet.keys(d, "111111");
        assertEquals("密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
        Wallet.keys(d, "135790");
        Wallet.keys(d, "246802");
        Wallet.keys(d, "246802");
        assertEquals("钱包密码修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof HdbPwdManagerActivity);
        assertEquals(com.beldalin.backend.State.md5("246802"), Wallet.row("walletAccounts", "driverId", 10001).get("payPwdMd5"));
    }

    @Test
    public void setsThePaymentPasswordWithAnSmsCode() throws Exception {
        Device d = Wallet.openAs(Wallet.LI, "654321");
        assertEquals("未设置", Signed.text(d, R.id.tv_pwd_setting));
        Wallet.run(d, "tap lay_pwd_setting", "tap btn_verifycode");
        Wallet.run(d, "type et_verifycode " + Backend.smsCode(Wallet.LI), "tap btn_next");
        Wallet.keys(d, "975310");
        Wallet.keys(d, "975310");
        assertEquals("钱包密码设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(d.top() instanceof MyWalletActivity);
        assertEquals("已设置", Signed.text(d, R.id.tv_pwd_setting));
        assertEquals(com.beldalin.backend.State.md5("975310"), Wallet.row("walletAccounts", "driverId", 10002).get("payPwdMd5"));
    }
}
