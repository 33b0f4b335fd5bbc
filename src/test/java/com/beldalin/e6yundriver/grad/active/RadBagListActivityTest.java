package com.beldalin.e6yundriver.grad.active;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The red packet events: one open, one counting down, one over; the open one's grab page. */
@RunWith(RobolectricTestRunner.class)
public class RadBagListActivityTest {

    @Test
    public void listsTheEventsAndOpensTheOpenOne() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.grad.active.RadBagListActivity --ei type 1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_title \"周末红包雨\"") && screen.contains("btn_grab \"抢红包\""));
        assertTrue(screen.contains("tv_time \"开抢红包倒计时："));
        assertTrue(screen.contains("tv_title \"国庆红包\"") && screen.contains("tv_end \"已结束\""));
        d.command("tap tv_title 2");
        assertEquals("红包还未开抢，请耐心等待", ShadowToast.getTextOfLatestToast());
        d.command("tap btn_grab 1");
        assertTrue(d.screen().contains("/Share/GrabRedPacket?mId=71&tk="));
    }
}
