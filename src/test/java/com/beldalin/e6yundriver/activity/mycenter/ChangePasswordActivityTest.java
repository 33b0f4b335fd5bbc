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

/** The password change with the old password: an empty new one is refused on the phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {

    @Test
    public void refusesAnEmptyNewPasswordThenChangesIt() throws Exception {
        Device d = OlderSignedIn.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.ChangePasswordActivity");
        d.command("type old_pass_edit 123456");
        d.command("tap change_btn");
        assertEquals("新密码为空", Signed.text(d, R.id.error_toast_tv));
        assertEquals(ChangePasswordActivity.class, d.top().getClass());

        d.command("type new_pass_edit1 abc123");
        d.command("type new_pass_edit2 abc123");
        d.command("tap change_btn");
        d.command("wait");
        assertEquals(MD5Utils.str2MD5("abc123").toLowerCase(), Backend.driver("13800000001").get("password"));
        assertEquals(LogonActivity.class, d.top().getClass());
    }
}
