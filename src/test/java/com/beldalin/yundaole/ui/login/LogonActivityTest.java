package com.beldalin.yundaole.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older password sign-in: a wrong password is refused, the right one opens the main screen. */
@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {

    @Test
    public void signsInWithTheRightPasswordOnly() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.yundaole.ui.login.LogonActivity");
        d.command("type et_phoneNum 13800000002");
        d.command("type et_password 111111");
        d.command("tap btn_comfirm");
        assertTrue(d.screen().contains("tv_content \"账户或登录密码错误,请重新输入\""));
        d.command("tap btn_submit");
        d.command("type et_password 654321");
        d.command("tap btn_comfirm");
        d.waitFor(2000);
        assertTrue(d.screen().startsWith("== 运到了 (MainActivity)"));
        UserSharedPreferences prefs = new UserSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("13800000002", prefs.getPhoneNum());
        assertEquals("李师傅", new UserSharedPreferences(RuntimeEnvironment.getApplication(), "13800000002").getLogonBean().getDriverName());
    }
}
