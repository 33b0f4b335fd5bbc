package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.widget.YDLVideoView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The safety study: the driver's videos by state, a video's page and its like. */
@RunWith(RobolectricTestRunner.class)
public class StudyActivityTest {

    private static Map<String, Object> video(int id) {
        return Backend.rows("safetyVideos").stream().filter(v -> ((Number) v.get("videoId")).intValue() == id).findFirst().get();
    }

    @Test
    public void listsTheVideosAndLikesOne() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_study");
        String list = d.screen();
        assertTrue(list.contains("all \"全部3\""));
        assertTrue(list.contains("finished \"已完成1\""));
        assertTrue(list.contains("end \"已截止1\""));
        d.command("tap video_title 0");
        assertTrue(d.top() instanceof StudyDetailActivity);
        assertTrue(d.screen().contains("video_title \"冬季安全驾驶\""));
        assertEquals(41.0, ((Number) video(7001).get("viewCounts")).doubleValue(), 0);
        d.command("tap dianzan");
        assertTrue(d.screen().contains("dianzan \"13\""));
        assertEquals(13.0, ((Number) video(7001).get("likeCounts")).doubleValue(), 0);
        d.command("back");
        assertTrue(d.top() instanceof StudyActivity);
    }

    @Test
    public void filtersByStateAndKeepsPastVideosClosed() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_study");
        d.command("tap unfinished");
        String unfinished = d.screen();
        assertTrue(unfinished.contains("(1 rows)"));
        assertTrue(unfinished.contains("video_title \"冬季安全驾驶\""));
        d.command("tap end");
        assertTrue(d.screen().contains("video_title \"冷链运输规范\""));
        d.command("tap video_title 0");
        assertTrue(d.top() instanceof StudyActivity);
    }

    @Test
    public void reportsHowFarTheVideoWasWatched() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_study");
        d.command("tap video_title 0");
        d.command("wait 4000");
        d.command("back");
        Map<String, Object> watched = Backend.rows("videoRecords").stream().filter(r -> ((Number) r.get("videoId")).intValue() == 7001).findFirst().get();
        assertEquals(3.0, ((Number) watched.get("viewDuration")).doubleValue(), 0);
    }

    @Test
    public void playsOnFromWhereItWasPaused() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_study");
        d.command("tap video_title 0");
        d.command("wait 4000");
        d.command("back");
        d.command("tap video_title 0"); // starts at the 3 s watched before
        d.command("wait 3000");
        YDLVideoView player = d.top().findViewById(R.id.jz_video);
        player.startButton.performClick(); // pause
        player.startButton.performClick(); // play on
        d.command("wait 500");
        assertTrue(String.valueOf(player.getCurrentPositionWhenPlaying()), player.getCurrentPositionWhenPlaying() >= 5000);
    }
}
