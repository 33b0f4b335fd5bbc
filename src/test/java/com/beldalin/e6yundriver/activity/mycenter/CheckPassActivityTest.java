package com.beldalin.e6yundriver.activity.mycenter;

import static org.junit.Assert.assertEquals;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.activity.OlderSignedIn;
import com.beldalin.yundaole.ui.main.Signed;
import com.beldalin.yundaole.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older password change: the login password checked first, then the new one set. */
@RunWith(RobolectricTestRunner.class)
public class CheckPassActivityTest {

    @Test
    public void aRightOldPasswordLetsANewOneBeSet() throws Exception {
        Device d = OlderSignedIn.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.CheckPassActivity");
        d.command("type old_pass_edit 111111");
        d.command("tap check_btn");
        d.command("wait");
        assertEquals("原密码错误", Signed.text(d, R.id.error_toast_tv));
        assertEquals(CheckPassActivity.class, d.top().getClass());

        d.command("type old_pass_edit 123456");
        d.command("tap check_btn");
        d.command("wait");
        assertEquals(ChangePasswordNewActivity.class, d.top().getClass());
        d.command("type new_pass_edit abc123");
        d.command("tap change_btn");
        d.command("wait");
        assertEquals(MD5Utils.str2MD5("abc123").toLowerCase(), Backend.driver("13800000001").get("password"));
        assertEquals(LogonActivity.class, d.top().getClass());
    }
}
