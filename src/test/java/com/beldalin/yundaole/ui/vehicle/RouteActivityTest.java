package com.beldalin.yundaole.ui.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A vehicle's route on a chosen day, from its GPS points, with its stops, alarms and playback. */
@RunWith(RobolectricTestRunner.class)
public class RouteActivityTest {

    @Test
    public void showsTodaysRouteThenYesterdaysAndPlaysIt() throws Exception {
        Device d = Signed.in();
        d.command("tap item_driveLineTv 1");
        d.command("tap button1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("route_meterTv \"186.4\""));
        assertTrue(screen.contains("route_drivetimeTv \"2小时01分钟\""));
        assertTrue(screen.contains("route_stopcountTv \"2\""));
        d.command("tap route_searchTv");
        d.command("tap route_yestdayRb");
        d.command("tap route_sureTv");
        screen = d.screen();
        assertTrue(screen, screen.contains("route_meterTv \"70.0\""));
        assertTrue(screen.contains("route_stopcountTv \"1\""));
        assertTrue(screen.contains("route_startAddressTv \"示例省示例市示例区示例路3号\""));
        assertTrue(screen.contains("item_nameTv \"超速报警\""));
        assertTrue(screen.contains("item_maxHumTv \"4.9℃\""));
        d.command("tap route_playIv");
        assertTrue(d.screen().contains("route_maxSpeedTv \"92KM/H\""));
        d.waitFor(5000);
        assertEquals("轨迹回放完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewQueryReplaysItsOwnTrackFromTheStart() throws Exception {
        Device d = Signed.in();
        d.command("tap item_driveLineTv 1");
        d.command("tap button1");
        d.command("tap route_playIv");
        d.waitFor(3000); // today's 11 points, played past yesterday's 7
        d.command("tap route_playIv");
        d.command("tap route_searchTv");
        d.command("tap route_yestdayRb");
        d.command("tap route_sureTv");
        d.command("tap route_playIv");
        assertTrue(d.screen(), d.screen().contains("route_timeTv \"14:50:00\""));
        d.waitFor(5000);
        assertEquals("轨迹回放完毕", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewQueryWhilePlayingStopsThePlayback() throws Exception {
        Device d = Signed.in();
        d.command("tap item_driveLineTv 1");
        d.command("tap button1");
        d.command("tap route_playIv");
        d.waitFor(1500);
        d.command("tap route_searchTv");
        d.command("tap route_chooseCarnumberTv");
        d.command("tap item_carnumberTv 0"); // 陕A67890, which has no points yesterday
        d.command("tap route_yestdayRb");
        d.command("tap route_sureTv");
        d.waitFor(3000);
        assertEquals("无该车轨迹线路数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDayWithoutPointsShowsTheSearchAgain() throws Exception {
        Device d = Signed.in();
        d.command("tap item_driveLineTv 1");
        d.command("tap button1");
        d.command("tap route_searchTv");
        d.command("tap route_chooseCarnumberTv");
        d.command("tap item_carnumberTv 0"); // 陕A67890, which has no points yesterday
        d.command("tap route_yestdayRb");
        d.command("tap route_sureTv");
        assertEquals("无该车轨迹线路数据", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("route_sureTv \"确定\""));
    }
}
