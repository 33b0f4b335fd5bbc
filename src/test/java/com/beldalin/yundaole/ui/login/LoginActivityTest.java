package com.beldalin.yundaole.ui.login;

import static org.junit.Assert.assertEquals;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.core.FreshInstallTest;
import com.beldalin.yundaole.ui.main.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Sign-in with phone and password. */
public class LoginActivityTest extends FreshInstallTest {

    @Test
    public void signingInOpensTheMainScreen() throws Exception {
        Device d = signIn("13800000002", "654321");
        assertEquals(MainActivity.class, d.top().getClass());
        assertEquals("13800000002", new UserSharedPreferences(d.top()).getPhoneNum());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
        Device d = toLogin();
        d.command("tap btn_comfirm");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        d.command("type et_phoneNum 13800000002");
        d.command("tap btn_comfirm");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        d.command("type et_password 123456");
        d.command("tap btn_comfirm");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, d.top().getClass());
    }
}
