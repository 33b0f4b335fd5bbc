package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.beldalin.yundaole.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The password change of the settings: the server checks the old one, the app the new one's length. */
@RunWith(RobolectricTestRunner.class)
public class ModifyPwdActivtyTest {

    private static Device passwordScreen() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap lay_modify_pwd");
        return d;
    }

    @Test
    public void changesThePasswordAndSignsOut() throws Exception {
        Device d = passwordScreen();
        d.command("type et_oldpwd 123456");
        d.command("type et_newpwd abc12345");
        d.command("tap btn_right");
        d.waitFor(1000);
        assertEquals(MD5Utils.str2MD5("abc12345").toLowerCase(), Backend.driver("13800000001").get("password"));
        assertTrue(d.top() instanceof LoginActivity);
    }

    @Test
    public void refusesAWrongOldPasswordAndAShortNewOne() throws Exception {
        Device d = passwordScreen();
        d.command("type et_oldpwd 111111");
        d.command("type et_newpwd abc12345");
        d.command("tap btn_right");
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        d.command("type et_oldpwd 123456");
        d.command("type et_newpwd abc12");
        d.command("tap btn_right");
        assertEquals("请输入6~16位新密码", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.str2MD5("123456").toLowerCase(), Backend.driver("13800000001").get("password"));
        assertTrue(d.top() instanceof ModifyPwdActivty);
    }
}
