package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.mine.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The about screen of the settings and its upgrade check against the server's versions. */
@RunWith(RobolectricTestRunner.class)
public class E6ActivityAboutTest {

    @Test
    public void checksForANewerVersion() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_about");
        assertTrue(d.screen().contains("tv_activity_about_logo \"版本V1.0\""));
        d.command("tap btn_comfirm");
        d.waitFor(1000);
        assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().startsWith("== 运到了 (E6ActivityAbout)\n") && !d.screen().contains("正在检测版本"));
    }

    @Test
    public void reportsAFailedCheckWhenTheServerAnswersAnError() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_about");
        // an address the server does not serve: it answers 404
        ReflectionHelpers.setField(d.top(), "updateEtmsUrl", "https://tmsappv2.fleetcloud.example/AppV3/NoSuchCheck");
        d.command("tap btn_comfirm");
        d.waitFor(1000);
        assertEquals("检测版本失败", ShadowToast.getTextOfLatestToast());
        assertTrue(!d.screen().contains("正在检测版本"));
    }
}
