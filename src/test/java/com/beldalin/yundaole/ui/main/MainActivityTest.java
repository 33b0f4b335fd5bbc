package com.beldalin.yundaole.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import androidx.viewpager.widget.ViewPager;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.FreshInstallTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen's three tabs open with what the backend holds for the signed-in driver. */
public class MainActivityTest extends FreshInstallTest {

    @Test
    public void theThreeTabsShowTheDriversData() throws Exception {
        Device d = signIn("13800000001", "123456");
        assertTrue(d.screen().contains("head_carNumberTv \"陕A12345\""));

        d.command("tap rb_main_dynamic");
        d.command("wait");
        assertTrue(d.screen().contains("tv_item_dynamic_control_name \"超高温报警\""));

        d.command("tap rd_menu_my");
        assertEquals("张师傅", text(d, R.id.tv_mine_name));
        assertEquals("92", text(d, R.id.tv_mine_yesterday));
    }

    @Test
    public void theDynamicTabOpensAfterTheScreenIsRecreated() throws Exception {
        Device d = signIn("13800000001", "123456");
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        d.waitFor(5000);
        MainActivity main = screen.recreate().get();
        main.findViewById(R.id.rb_main_dynamic).performClick();
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main_panel)).getCurrentItem());
    }
}
