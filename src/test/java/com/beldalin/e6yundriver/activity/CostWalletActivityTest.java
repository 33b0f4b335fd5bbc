package com.beldalin.e6yundriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.person.wallet.Wallet;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The freight wallet as the host opens it: the freight of the finished bills by year and month. */
@RunWith(RobolectricTestRunner.class)
public class CostWalletActivityTest {

    @Test
    public void listsTheFreightOnceTheOlderFleetLoginKnowsTheUser() throws Exception {
        Device d = Signed.older("13800000001", "123456");
        Wallet.run(d, "start com.beldalin.e6yundriver.activity.CostWalletActivity");
        assertTrue(d.top() instanceof CostWalletActivity);
        assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());

        // the older fleet login keeps the user id that the freight wallet asks for
        Wallet.run(d, "start com.beldalin.e6yundriver.activity.LogonActivity", "type et_userName 13800000001",
                "type et_password 123456", "tap btn_click_comfirm", "start com.beldalin.e6yundriver.activity.CostWalletActivity");
        assertTrue(d.screen().contains("year_money_tv \"累计：￥"));
        assertTrue(d.screen().contains("normal_money_tv \"￥3600.00\""));
        assertTrue(d.screen().contains("waybill_teamno_tv \"车次号 YD30010003\""));
    }
}
