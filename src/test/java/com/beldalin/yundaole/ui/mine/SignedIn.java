package com.beldalin.yundaole.ui.mine;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.core.YunDaoleApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The mine tab's tests start here: the backend from its seed, the app launched from its icon as
 * on a phone where the privacy terms were accepted and the guide was seen, a seeded driver signed
 * in through the login screen and the "mine" tab open.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static Device mineTab(String phone, String password) throws Exception {
        Backend.start();
        Backend.reset();
        // the app's core is a static of the Application class and would keep the last test's driver
        ReflectionHelpers.setStaticField(YunDaoleApplication.class, "mCore", null);
        UserSharedPreferences prefs = new UserSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setIsAgreePrivacy(true);
        prefs.setIsFirst(1);
        Device d = Device.launch();
        d.waitFor(2000);
        d.command("type et_phoneNum " + phone);
        d.command("type et_password " + password);
        d.command("tap btn_comfirm");
        d.waitFor(2000);
        d.command("tap rd_menu_my");
        return d;
    }

    /** The first driver of the seed, 张师傅. */
    public static Device mineTab() throws Exception {
        return mineTab("13800000001", "123456");
    }
}
