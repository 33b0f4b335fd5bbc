package com.beldalin.yundaole.ui.common;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** The video page, opened with the video's address as its callers put it: it plays that video. */
@RunWith(RobolectricTestRunner.class)
public class E6VideoPlayActivityTest {

    @Test
    public void playsTheVideoOfItsAddress() throws Exception {
        Device d = Signed.in();
        String url = "https://msapp.fleetcloud.example/files/video-7001.mp4";
        d.command("start com.beldalin.yundaole.ui.common.E6VideoPlayActivity --es url " + url);
        ShadowVideoView video = shadowOf((VideoView) d.top().findViewById(R.id.vv_video_main));
        assertEquals(url, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
