package com.beldalin.yundaole.ui.dynamic;

import static com.beldalin.yundaole.ui.main.Signed.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An event's photo or video, opened from the safety page's cards, and the next one. */
@RunWith(RobolectricTestRunner.class)
public class ImageVideoActivityTest {

    @Test
    public void showsTheEventAndGoesToTheNext() throws Exception {
        Device d = Signed.dynamics();
        click(d, R.id.btn_dynamic_safe);
        LinearLayout events = d.top().findViewById(R.id.ll_safety_event);
        events.getChildAt(0).findViewById(R.id.iv_item_dynamic_event).performClick();
        d.waitFor(1000);
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_type \"车道偏移\""));
        assertTrue(screen.contains("tv_image_video_level \"低\""));
        assertTrue(screen.contains("tv_image_video_driver \"张师傅\""));
        assertTrue(screen.contains("img_play"));
        d.command("tap imv_next");
        screen = d.screen();
        assertTrue(screen, screen.contains("tv_type \"打电话\""));
        assertTrue(screen.contains("tv_speed \"88.0KM/H\""));
        // a video: the player shows instead of the picture
        assertEquals(View.VISIBLE, d.top().findViewById(R.id.videoView).getVisibility());
        assertEquals(View.GONE, d.top().findViewById(R.id.img_play).getVisibility());
    }
}
