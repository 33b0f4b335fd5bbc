package com.beldalin.yundaole.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Following a vehicle on the map stand-in: its position and state, the areas near it, navigation. */
@RunWith(RobolectricTestRunner.class)
public class FollowActivityTest {

    @Test
    public void followsTheVehicleAndShowsTheAreasNearIt() throws Exception {
        Device d = Signed.in();
        d.command("tap item_locTv 1");
        d.command("tap button1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("follow_speedTimeTv \"" + today() + " 09:58:00  56KM/H\""));
        assertTrue(screen.contains("follow_addressTv \"北纬34.263161° 东经108.948024°\""));
        assertTrue(screen.contains("item_tTv \"3.5℃\""));
        d.command("tap follow_logisAreaIv");
        assertEquals("车辆附近有1个物流区域", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("follow_logisAreaCountTv \"1\""));
        // no map app on this phone
        d.command("tap follow_naviTv");
        assertTrue(d.screen().contains("tv_content \"请先下载高德地图或百度地图APP，才可使用导航功能\""));
    }

    @Test
    public void showsThePhotosTakenWhileFollowing() throws Exception {
        Device d = Signed.in();
        d.command("tap item_locTv 1");
        d.command("tap button1");
        // the page asks for new photos when its ten-second countdown (on a timer thread) runs out
        for (int i = 0; i < 40 && !d.screen().contains("follow_picNumTv"); i++) {
            Thread.sleep(500);
            d.waitFor(100);
        }
        assertTrue(d.screen().contains("follow_picNumTv \"2\""));
        d.command("tap follow_picLay");
        String screen = d.screen();
        assertTrue(screen, screen.contains("(E6ImagePageSecuritActivity)"));
        assertTrue(screen.contains("tv_title \"1/2\""));
        assertTrue(screen.contains("tv_event_name \"开门抓拍\""));
    }

    @Test
    public void aRefusedVehicleIsNotShared() throws Exception {
        Device d = Signed.in();
        FollowActivity.start(d.top(), 3003, new ArrayList<>());
        d.waitFor(3000);
        d.command("tap follow_shareTv");
        assertTrue(d.screen().contains("(FollowActivity)"));
    }

    @Test
    public void playsTheShownOfTwoVideos() throws Exception {
        Device d = Signed.in();
        Intent pager = new Intent(d.top(), E6ImagePageSecuritActivity.class);
        pager.putStringArrayListExtra("picUrls", new ArrayList<>(Arrays.asList(
                "https://media-store.example/files/event-9002.mp4", "https://msapp.fleetcloud.example/files/video-7001.mp4")));
        d.start(pager);
        String screen = d.screen();
        assertTrue(screen, screen.contains("player: playing event-9002.mp4"));
        assertFalse(screen.contains("player: playing video-7001.mp4"));
        d.command("item ip_image_page 1");
        d.waitFor(1000);
        assertTrue(d.screen().contains("player: playing video-7001.mp4"));
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }
}
