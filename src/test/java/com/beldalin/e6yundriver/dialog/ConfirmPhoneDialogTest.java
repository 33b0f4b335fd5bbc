package com.beldalin.e6yundriver.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.person.UserAccActivity;
import com.beldalin.yundaole.ui.mine.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone number change of the account settings: the password checked, then the new number
 * with its SMS code. (This app's type hides the phone row, so the test calls its click handler.)
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmPhoneDialogTest {

    private static Device confirmScreen() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_acc");
        ((UserAccActivity) d.top()).onClickPhone(d.top().getWindow().getDecorView());
        d.waitFor(100);
        d.command("type et_phonenum 13800000001");
        return d;
    }

    @Test
    public void changesThePhoneNumberWithAnSmsCode() throws Exception {
        Device d = confirmScreen();
        d.command("type et_pwd 123456");
        d.command("tap btn_submit");
        assertTrue(d.top() instanceof ModifyPhoneDialog);
        d.command("type et_phonenum 13900000009");
        d.command("tap btn_verify_code");
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        d.command("type et_verifycode " + Backend.smsCode("13900000009"));
        d.command("tap btn_submit");
        d.waitFor(1000);
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        assertNull(Backend.driver("13800000001"));
        assertNotNull(Backend.driver("13900000009"));
        assertEquals("13900000009", new UserSharedPreferences(d.top()).getPhoneNum());
        assertTrue(d.top() instanceof UserAccActivity);
    }

    @Test
    public void refusesAWrongPasswordAndAWrongCode() throws Exception {
        Device d = confirmScreen();
        d.command("type et_pwd 111111");
        d.command("tap btn_submit");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        d.command("type et_pwd 123456");
        d.command("tap btn_submit");
        d.command("type et_phonenum 13900000009");
        d.command("type et_verifycode 000000");
        d.command("tap btn_submit");
        assertEquals("验证码错误或已失效", ShadowToast.getTextOfLatestToast());
        assertNotNull(Backend.driver("13800000001"));
    }
}
