package com.beldalin.yundaole.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.core.FreshInstallTest;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.beldalin.yundaole.utils.MD5Utils;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A phone with no account signs in with an SMS code and registers. */
public class RegisterAccountActivityTest extends FreshInstallTest {
    private static final String PHONE = "13900000009";

    /** From the login to the code sign-in of PHONE, with the code sent; answers the code. */
    private static String askCode(Device d) throws Exception {
        d.command("tap tv_smscode_login");
        d.command("type et_telphone " + PHONE);
        d.command("tap btn_get_sms");
        return Backend.smsCode(PHONE);
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCode() throws Exception {
        Device d = toLogin();
        d.command("type et_smc_code " + askCode(d));
        d.command("tap btn_sms_login");
        assertEquals(RegisterAccountActivity.class, d.top().getClass());
        d.command("type et_username 王师傅");
        d.command("type et_password abc123");
        d.command("type et_re_password abc123");
        d.command("tap btn_register");
        d.command("wait");

        assertEquals(MainActivity.class, d.top().getClass());
        Map<String, Object> driver = Backend.driver(PHONE);
        assertEquals("王师傅", driver.get("name"));
        assertEquals(MD5Utils.str2MD5("abc123"), driver.get("password"));
    }

    @Test
    public void aWrongCodeAndUnequalPasswordsAreRefused() throws Exception {
        Device d = toLogin();
        String code = askCode(d);
        d.command("type et_smc_code " + ("0000".equals(code) ? "1111" : "0000"));
        d.command("tap btn_sms_login");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, d.top().getClass());

        d.command("type et_smc_code " + code);
        d.command("tap btn_sms_login");
        d.command("type et_username 王师傅");
        d.command("type et_password abc123");
        d.command("type et_re_password abc124");
        d.command("tap btn_register");
        assertEquals("两次密码输入不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.driver(PHONE));
    }
}
