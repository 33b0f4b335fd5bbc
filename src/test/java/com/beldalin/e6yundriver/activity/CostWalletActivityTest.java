package com.beldalin.e6yundriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.person.wallet.Wallet;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The freight wallet as the host opens it: the freight of the finished bills by year and month. */
@RunWith(RobolectricTestRunner.class)
public class CostWalletActivityTest {

    @Test
    public void listsTheFreightOfTheUserTheOlderSignInLeft() throws Exception {
        Device d = Signed.older("13800000001", "123456");
        Wallet.run(d, "start com.beldalin.e6yundriver.activity.CostWalletActivity");
        assertTrue(d.top() instanceof CostWalletActivity);
        assertEquals("用户不存在，请重新登录", ShadowToast.getTextOfLatestToast());

        // the user id that the older fleet app's sign-in keeps on the phone
        new UserMsgSharedPreference(RuntimeEnvironment.getApplication()).setUserId("10001");
        Wallet.run(d, "back", "start com.beldalin.e6yundriver.activity.CostWalletActivity");
        assertTrue(d.screen().contains("year_money_tv \"累计：￥"));
        assertTrue(d.screen().contains("normal_money_tv \"￥3600.00\""));
        assertTrue(d.screen().contains("waybill_teamno_tv \"车次号 YD30010003\""));
    }
}
