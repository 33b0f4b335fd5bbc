package com.beldalin.yundaole.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.etmsdriver.views.browser.MyBrowserAcitivity;
import com.beldalin.yundaole.ui.mine.MyInfoQrcodeActivity;
import com.beldalin.yundaole.ui.mine.SignedIn;
import com.g7.mylibrary.G7BuryEngineHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.matomo.sdk.TrackMe;
import org.matomo.sdk.Tracker;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The "mine" tab: the driver and the safety scores, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Test
    public void showsTheDriverAndTheScoresAndTheQrCode() throws Exception {
        Device d = SignedIn.mineTab();
        String tab = d.screen();
        assertTrue(tab.contains("tv_mine_name \"张师傅\""));
        assertTrue(tab.contains("tv_mine_yesterday \"92\""));
        assertTrue(tab.contains("tv_mine_yesterday_trend \"+3.0\""));
        assertTrue(tab.contains("tv_mine_seven_trend \"-1.0\""));
        d.command("tap ib_mine_qr");
        assertTrue(d.top() instanceof MyInfoQrcodeActivity);
        assertTrue(d.screen().contains("tv_driver_phone \"13800000001\""));
        assertNotNull(((ImageView) d.top().findViewById(R.id.imv_qrcode)).getDrawable());
    }

    @Test
    public void letsTheQrCodeScreenGoOnceClosed() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ib_mine_qr");
        Activity qr = d.top();
        d.command("tap lay_back");
        assertTrue(qr.isDestroyed());
        assertFalse(ActivityManager.getActivityList().contains(qr));
    }

    @Test
    public void opensThePortraitOfTheDriversCompany() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_portrayal");
        assertTrue(d.top() instanceof MyBrowserAcitivity);
        assertEquals("https://apppage.driverapp.example/E6GuanLi/H5Page/#/drivePortraitVIP",
                ((WebView) d.top().findViewById(R.id.wv_browser)).getUrl());
    }

    @Test
    public void opensTheStandardPortraitWithTheDriversScores() throws Exception {
        Device d = SignedIn.mineTab("13800000002", "654321");
        d.command("tap tv_mine_portrayal");
        assertEquals("https://apppage.driverapp.example/E6GuanLi/H5Page/#/drivePortrait?driverId=10002&corpId=2001"
                + "&yesterDayScore=75.0&sevenDaysScore=80.0&yesterdayRise=0.0&sevenDaysRise=2.0",
                ((WebView) d.top().findViewById(R.id.wv_browser)).getUrl());
    }

    @Test
    public void opensTheGuideInTheBrowser() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        assertTrue(d.top() instanceof HdcBrowserActivity);
        assertTrue(d.screen().contains("tv_title \"操作指南\""));
        assertEquals("http://wiki.driverapp.example/show/4", ((WebView) d.top().findViewById(R.id.webview)).getUrl());
        assertEquals("13800000001", String.valueOf(d.js("getPhoneNum")));
    }

    @Test
    public void tracksTheScreensTheDriverOpens() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        Tracker tracker = ReflectionHelpers.callInstanceMethod(G7BuryEngineHelper.INSTANCE, "getTracker");
        List<TrackMe> hits = tracker.getHits();
        TrackMe person = hits.get(hits.size() - 1);
        assertEquals("我的-个人信息", person.get("url"));
        assertEquals("运到了APP-个人信息", person.get("action_name"));
        assertEquals("13800000001", person.get("uid"));
        assertEquals("张师傅", person.get("dimension3"));
    }
}
