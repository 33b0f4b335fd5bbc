package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The settings of the mine tab: the order push and sound switches, the user agreement, account deletion. */
@RunWith(RobolectricTestRunner.class)
public class E6ActivitySettingTest {

    @Test
    public void switchesOrderPushesOffAndOnAgain() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        assertTrue(d.screen().contains("et_phone \"13800000001\""));
        d.command("tap img_person_setting_prompt_bill");
        d.command("tap btn_submit");
        assertEquals("运单推送已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(false, Backend.driver("13800000001").get("pushBill"));
        d.command("tap img_person_setting_prompt_bill");
        assertEquals("运单推送已开启", ShadowToast.getTextOfLatestToast());
        assertEquals(true, Backend.driver("13800000001").get("pushBill"));
    }

    @Test
    public void aPushAfterTheSoundIsSwitchedOffPlaysNoSound() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap cb_person_setting_prompt_voice");
        assertEquals("语音提示关闭", ShadowToast.getTextOfLatestToast());
        d.command("push {\"stp\":\"99\",\"da\":{\"cnt\":\"系统通知\"}}");
        List<Notification> all = shadowOf((NotificationManager) d.top().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(0, all.get(all.size() - 1).defaults & Notification.DEFAULT_SOUND);
    }

    @Test
    public void opensTheUserAgreement() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_agreement");
        assertTrue(d.top() instanceof PrivacyActivity);
        assertEquals("https://static.fleetcdn.example/fe-cdn/micro-privacy/yundaole-android-app-policy/index.html",
                ((WebView) d.top().findViewById(R.id.web_webview)).getUrl());
    }

    @Test
    public void deletesTheAccountAndReturnsToTheLogin() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_cancellation");
        d.command("tap btn_submit");
        d.waitFor(1000);
        assertNull(Backend.driver("13800000001"));
        assertTrue(d.top() instanceof LoginActivity);
    }
}
