package com.beldalin.yundaole.core;

import android.widget.TextView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.mic.etoast2.EToastUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the tests that run the app from its launcher: each test starts as a fresh install in a
 * new process (the backend's seed state, no core or toast context left from an earlier test's
 * application).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FreshInstallTest {

    @Before
    public void freshInstall() {
        Backend.reset();
        ReflectionHelpers.setStaticField(YunDaoleApplication.class, "mCore", null);
        ReflectionHelpers.setStaticField(EToastUtils.class, "context", null);
    }

    /** Launches the app, agrees to the privacy terms and goes through the guide to the login. */
    protected static Device toLogin() throws Exception {
        Device d = Device.launch();
        d.command("tap btn_submit");
        d.command("wait 3000");
        d.command("item viewpager 1");
        d.command("tap btn_guide_start");
        return d;
    }

    /** toLogin(), then signs in with phone and password. */
    protected static Device signIn(String phone, String password) throws Exception {
        Device d = toLogin();
        d.command("type et_phoneNum " + phone);
        d.command("type et_password " + password);
        d.command("tap btn_comfirm");
        d.command("wait");
        return d;
    }

    protected static String text(Device d, int id) {
        return ((TextView) d.top().findViewById(id)).getText().toString();
    }
}
