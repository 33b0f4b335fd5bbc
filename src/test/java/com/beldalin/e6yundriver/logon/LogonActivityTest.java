package com.beldalin.e6yundriver.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.data.model.UserModel;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The older sign-in screen, by password and by SMS code: the main screen then reads 李师傅's vehicles
 * with the session that the sign-in got.
 */
@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {

    private static void signedInAsLi(Device d) throws Exception {
        d.command("wait");
        assertEquals(MainActivity.class, d.top().getClass());
        UserModel user = YunDaoleApplication.getInstance().getCore().getModelUser();
        assertEquals("13800000002", user.getPhone());
        d.command("wait");
        assertEquals(MainActivity.class, d.top().getClass());
        assertTrue(d.screen().contains("陕B00001"));
    }

    @Test
    public void signsInByPasswordAfterAWrongOne() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.logon.LogonActivity");
        d.command("type et_phoneNum 13800000002");
        d.command("type et_password 111111");
        d.command("tap btn_comfirm");
        d.command("wait");
        assertTrue(d.screen().contains("tv_content \"账户或登录密码错误,请重新输入\""));
        d.command("tap btn_submit");

        d.command("type et_password 654321");
        d.command("tap btn_comfirm");
        signedInAsLi(d);
    }

    @Test
    public void signsInBySmsCode() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.logon.LogonActivity");
        d.command("tap tv_smscode_login");
        d.command("type et_telphone 13800000002");
        d.command("tap btn_get_sms");
        d.command("wait 1000");
        d.command("type et_smc_code " + Backend.smsCode("13800000002"));
        d.command("tap btn_sms_login");
        signedInAsLi(d);
    }
}
