package com.beldalin.yundaole.ui.common;

import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The video page, opened with the video's address as its callers put it: it plays that video. */
@RunWith(RobolectricTestRunner.class)
public class E6VideoPlayActivityTest {

    @Test
    public void playsTheVideoOfItsAddress() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.yundaole.ui.common.E6VideoPlayActivity --es url https://msapp.fleetcloud.example/files/video-7001.mp4");
        assertTrue(d.screen().contains("player: playing video-7001.mp4 (300.0 s) from 0.0 s"));
    }
}
