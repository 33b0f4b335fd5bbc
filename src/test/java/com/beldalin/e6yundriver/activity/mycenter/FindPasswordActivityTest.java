package com.beldalin.e6yundriver.activity.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.main.Signed;
import com.beldalin.yundaole.utils.MD5Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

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
        d.command("type new_pass_edit abc123");
        d.command("tap change_btn");
        d.command("wait");
        assertEquals("密码修改失败", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.str2MD5("654321").toLowerCase(), Backend.driver("13800000002").get("password"));

        d.command("start com.beldalin.e6yundriver.activity.mycenter.FindPasswordActivity");
        d.command("type phonenum_edit 13800000002");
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
    public void theCodeGoesBySmsAloneNotInTheAnswer() throws Exception {
        Signed.in();
        HttpURLConnection c = (HttpURLConnection) new URL(UrlBean.getUrlEtms() + "/GetValidCode").openConnection();
        c.setDoOutput(true);
        String sid = new DES3().encrypt("{\"mobile\":\"13800000002\",\"version\":\"1\"}");
        c.getOutputStream().write(("sid=" + URLEncoder.encode(sid, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        assertEquals("1", answer.getString("status"));
        assertFalse(answer.has("ValidCode"));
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
