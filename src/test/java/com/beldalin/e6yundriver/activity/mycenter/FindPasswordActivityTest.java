package com.beldalin.e6yundriver.activity.mycenter;

import static org.junit.Assert.assertEquals;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.yundaole.ui.main.Signed;
import com.beldalin.yundaole.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older password reset: the SMS code that the etms server sent, then a new password. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.FindPasswordActivity");
        d.command("type phonenum_edit 13800000002");
        d.command("tap valid_edit_btn");
        d.command("wait 1000");
        String code = Backend.smsCode("13800000002");
        d.command("type valid_edit " + ("0000".equals(code) ? "1111" : "0000"));
        d.command("tap check_valid_btn");
        assertEquals("验证失败", Signed.text(d, R.id.error_toast_tv));

        d.command("type valid_edit " + code);
        d.command("tap check_valid_btn");
        assertEquals(ChangePasswordNewActivity.class, d.top().getClass());
        d.command("type new_pass_edit abc123");
        d.command("tap change_btn");
        d.command("wait");
        assertEquals(MD5Utils.str2MD5("abc123").toLowerCase(), Backend.driver("13800000002").get("password"));
        assertEquals(LogonActivity.class, d.top().getClass());
    }

    @Test
    public void countsDownOnceWhenTheCodeIsAskedAgain() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.FindPasswordActivity");
        d.command("type phonenum_edit 13800000002");
        d.command("tap valid_edit_btn");
        d.command("wait 1000");
        d.command("tap valid_edit_btn");
        d.command("wait 3000");
        assertEquals("55s后获取", Signed.text(d, R.id.valid_edit_btn));
    }
}
