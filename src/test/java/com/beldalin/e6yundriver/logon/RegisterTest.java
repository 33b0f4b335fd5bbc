package com.beldalin.e6yundriver.logon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering in the older flow from its start page: the agreement, the SMS code and password, the
 * driver's data with the plate picked by province and letter, the three certificate photos and the
 * audit request.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private static final String PHONE = "13900000009";

    /** The register page of the start page, with the phone typed and its SMS code sent. */
    private static Device registerPage() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.logon.SelStartActivity");
        d.command("tap btnRegister");
        d.command("type et_phone " + PHONE);
        d.command("tap btn_verifycode");
        d.command("type et_password abc12345");
        return d;
    }

    /** The SMS code and the driver's data with a 冷藏车 (the third type). */
    private static void registers(Device d) throws Exception {
        d.command("type et_verifycode " + Backend.smsCode(PHONE));
        d.command("tap btn_comfirm");
        d.command("type et_activity_user_profile_name 王师傅");
        d.command("tap btn_activity_user_reg");
        d.command("item gd_regs 21");
        d.command("item gd_regs 0");
        d.command("type tv_activity_user_profile_plate_number 54321");
        d.command("tap fakespinner_activity_user_profile_car_model");
        d.command("item gridview 2");
        d.command("tap tv_activity_user_profile_car_length");
        d.command("item gridview 9");
        d.command("tap fakespinner_activity_user_profile_car_gouzao");
        d.command("item gridview 6");
        for (String field : new String[] {"carry_capacity 17", "width 2.4", "height 3.9", "tiji 55"}) {
            d.command("type et_activity_user_profile_car_" + field);
        }
        d.command("tap btn_comfirm");
    }

    /** The three certificate photos taken and the audit asked for. */
    private static void asksForTheAudit(Device d) throws Exception {
        for (String photo : new String[] {"jiaShiZheng", "xingShiZheng", "car"}) {
            d.command("tap img_" + photo);
            d.command("tap photoCamera");
        }
        d.command("tap tv_commit");
    }

    @Test
    public void registersADriverWithHisVehicleAndCertificates() throws Exception {
        Device d = registerPage();
        d.command("tap \"用户协议\"");
        assertTrue(d.screen().contains("用户注册协议"));
        d.command("back");
        registers(d);
        assertTrue(d.screen().startsWith("== 运到了 (AuthenticActivity)"));
        asksForTheAudit(d);
        assertEquals("提交成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
        Map<String, Object> driver = Backend.driver(PHONE);
        assertEquals("王师傅", driver.get("name"));
        for (Map<String, Object> v : Backend.rows("personVehicles")) {
            if (v.get("driverId").equals(driver.get("driverId"))) {
                assertEquals("陕A54321 7 9600 17000", v.get("vNo") + " " + v.get("vTId") + " " + v.get("vLn") + " " + v.get("vLd"));
            }
        }
        int photos = 0;
        for (Map<String, Object> p : Backend.rows("personPhotos")) {
            photos += p.get("driverId").equals(driver.get("driverId")) && !"".equals(p.get("pUrl")) ? 1 : 0;
        }
        assertEquals(3, photos);
    }

    @Test
    public void profileShowsTheCarTypeRegisteredAndThenChanged() throws Exception {
        Device d = registerPage();
        registers(d);
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetail");
        assertTrue(d.screen().contains("tv_person_detail_car_type \"冷藏车\""));
        d.command("tap btn_comfirm");
        d.command("tap fakespinner_activity_user_profile_car_model");
        d.command("item gridview 0");
        d.command("tap btn_comfirm");
        asksForTheAudit(d);
        d.command("start com.beldalin.e6yundriver.person.E6ActivityPersonDetail");
        assertTrue(d.screen().contains("tv_person_detail_car_type \"平板车\""));
    }

    @Test
    public void signingOutForgetsThePasswordThatTheRegistrationKept() throws Exception {
        Device d = registerPage();
        registers(d);
        UserSharedPreferences shared = new UserSharedPreferences(d.top());
        assertEquals("abc12345", shared.getPassword());
        d.command("start com.beldalin.yundaole.ui.mine.E6ActivitySetting");
        d.command("tap rl_person_setting_logoff");
        d.command("tap btn_submit");
        assertTrue(d.top() instanceof LoginActivity);
        assertEquals("", shared.getPassword());
    }

    @Test
    public void refusesAWrongSmsCode() throws Exception {
        Device d = registerPage();
        d.command("type et_verifycode 000000");
        d.command("tap btn_comfirm");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().startsWith("== 运到了 (RegisterActivity)"));
        assertNull(Backend.driver(PHONE));
    }
}
