package com.beldalin.yundaole.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.FreshInstallTest;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.ui.main.MainActivity;

import java.time.Duration;

import org.junit.Test;

/** The launcher: privacy consent, the guide on the first start, the token renewed on a later start. */
public class StartActivityTest extends FreshInstallTest {

    @Test
    public void refusingThePrivacyTermsClosesTheAppAndAgreeingOpensTheGuide() throws Exception {
        Device d = Device.launch();
        assertTrue(d.screen().contains("用户隐私协议"));
        d.command("tap btn_cancle");
        assertNull(d.top());

        d.restart();
        assertTrue(d.screen().contains("用户隐私协议"));
        d.command("tap btn_submit");
        d.command("wait 3000");
        assertEquals(GuideActivity.class, d.top().getClass());
    }

    @Test
    public void leavingTheSplashWithinItsSecondOpensNothing() throws Exception {
        Device d = Device.launch();
        d.command("tap btn_submit");
        d.command("back");
        shadowMainLooper().idleFor(Duration.ofSeconds(2));
        d.command("wait 0");
        assertNull(d.top());
    }

    @Test
    public void theGuideShowsOnTheFirstStartOnly() throws Exception {
        Device d = toLogin();
        assertEquals(LoginActivity.class, d.top().getClass());

        d.restart();
        d.command("wait 3000");
        assertEquals(LoginActivity.class, d.top().getClass());
    }

    @Test
    public void aLaterStartSignsInAgainWithTheStoredPassword() throws Exception {
        Device d = signIn("13800000001", "123456");
        String first = YunDaoleApplication.getInstance().getCore().getModelUser().getToken();

        d.restart();
        d.command("wait");
        assertEquals(MainActivity.class, d.top().getClass());
        assertNotEquals(first, YunDaoleApplication.getInstance().getCore().getModelUser().getToken());
        assertEquals("张师傅", text(d, R.id.tv_mine_name));
    }
}
