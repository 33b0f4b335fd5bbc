package com.beldalin.yundaole.ui.main;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.core.YunDaoleApplication;

import java.util.HashMap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Where the vehicle and dynamics tests start: the backend from its seed, the app launched from its
 * icon on a phone where the privacy terms were accepted and the guide seen, a seeded driver signed
 * in through the login screen, the vehicles tab open.
 */
public final class Signed {
    private Signed() {
    }

    public static Device in(String phone, String password) throws Exception {
        Device d = launch();
        d.command("type et_phoneNum " + phone);
        d.command("type et_password " + password);
        d.command("tap btn_comfirm");
        d.waitFor(3000);
        return d;
    }

    /** The app launched from its icon at the login, on a phone where the privacy terms were accepted and the guide seen. */
    private static Device launch() throws Exception {
        Backend.start();
        Backend.reset();
        // the app's core is a static of the Application class and would keep the last test's driver
        ReflectionHelpers.setStaticField(YunDaoleApplication.class, "mCore", null);
        // FileProvider keeps the storage roots of the first test's phone in a static cache
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
        UserSharedPreferences prefs = new UserSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.setIsAgreePrivacy(true);
        prefs.setIsFirst(1);
        Device d = Device.launch();
        d.waitFor(2000);
        return d;
    }

    /**
     * Signed in through the older login screen, which the host opens by name: it keeps the driver's
     * whole record (audit status, real name, wallet account) that the older screens read.
     */
    public static Device older(String phone, String password) throws Exception {
        Device d = launch();
        d.command("start com.beldalin.yundaole.ui.login.LogonActivity");
        d.command("type et_phoneNum " + phone);
        d.command("type et_password " + password);
        d.command("tap btn_comfirm");
        d.waitFor(3000);
        return d;
    }

    /** 张师傅 of the seed, who drives 陕A12345 today and 陕A67890. */
    public static Device in() throws Exception {
        return in("13800000001", "123456");
    }

    /** Taps a view of the top activity by its id, also on a tab page that the screen lists as off screen. */
    public static void click(Device d, int id) throws Exception {
        View v = d.top().findViewById(id);
        v.performClick();
        d.waitFor(3000);
    }

    /** The text of a view of the top activity, by its id. */
    public static String text(Device d, int id) {
        return ((TextView) d.top().findViewById(id)).getText().toString();
    }

    /** The dynamics tab, as its radio button opens it. */
    public static Device dynamics() throws Exception {
        Device d = in();
        d.command("tap rb_main_dynamic");
        d.waitFor(3000);
        return d;
    }

    /** Closes the dynamics tab's page TAG ("safe", "control") while its request runs: its fragment removed. */
    public static void closeDynamicsPage(Device d, String tag) {
        for (Fragment f : ((FragmentActivity) d.top()).getSupportFragmentManager().getFragments()) {
            if (f instanceof DynamicFragment) {
                Fragment page = f.getChildFragmentManager().findFragmentByTag("DynamicFragment." + tag);
                f.getChildFragmentManager().beginTransaction().remove(page).commitNow();
            }
        }
    }
}
