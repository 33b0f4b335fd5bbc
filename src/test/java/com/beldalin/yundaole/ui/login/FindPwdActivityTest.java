package com.beldalin.yundaole.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.core.FreshInstallTest;
import com.beldalin.yundaole.ui.main.MainActivity;

import org.junit.Test;

/** Find the password: an SMS code, then a new password by SMS, which signs in. */
public class FindPwdActivityTest extends FreshInstallTest {

    @Test
    public void aCodeResetsThePasswordAndAWrongCodeIsRefused() throws Exception {
        Device d = toLogin();
        d.command("tap tv_forget_pwd");
        d.command("type et_phoneNum 13800000002");
        d.command("tap btn_verifycode");
        String code = Backend.smsCode("13800000002");
        d.command("type et_verifycode " + ("0000".equals(code) ? "1111" : "0000"));
        d.command("tap btn_comfirm");
        assertTrue(d.screen().contains("tv_content \"验证码错误或已失效\""));
        d.command("tap btn_submit");

        d.command("type et_verifycode " + code);
        d.command("tap btn_comfirm");
        assertTrue(d.screen().contains("新密码已通过短信发送至13800000002"));
        d.command("tap btn_submit");
        assertEquals(LoginActivity.class, d.top().getClass());

        String password = Backend.lastSms("13800000002").replaceAll("\\D*(\\d{6}).*", "$1");
        d.command("type et_phoneNum 13800000002");
        d.command("type et_password " + password);
        d.command("tap btn_comfirm");
        d.command("wait");
        assertEquals(MainActivity.class, d.top().getClass());
    }
}
