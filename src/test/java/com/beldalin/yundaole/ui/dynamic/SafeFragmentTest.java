package com.beldalin.yundaole.ui.dynamic;

import static com.beldalin.yundaole.ui.main.Signed.click;
import static com.beldalin.yundaole.ui.main.Signed.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dynamics tab's safety page: today's risks, the risky hours, the recent events, the portrait. */
@RunWith(RobolectricTestRunner.class)
public class SafeFragmentTest {

    @Test
    public void showsTheDriversSafetyEvents() throws Exception {
        Device d = Signed.dynamics();
        click(d, R.id.btn_dynamic_safe);
        assertEquals("1次", text(d, R.id.tv_safety_high));
        assertEquals("1次", text(d, R.id.tv_safety_middle));
        assertEquals("1次", text(d, R.id.tv_safety_low));
        assertEquals("高风险事件：疲劳驾驶", text(d, R.id.tv_safety_label_danger));
        assertEquals("15:00~16:00 10:00~11:00 ", text(d, R.id.tv_safety_duration));
        LinearLayout events = d.top().findViewById(R.id.ll_safety_event);
        assertEquals(6, events.getChildCount());
        assertEquals("车道偏移", ((android.widget.TextView) events.getChildAt(0).findViewById(R.id.tv_item_dynamic_event_des)).getText().toString());
        assertEquals("92", text(d, R.id.tv_safety_score_yesterday));
        assertEquals(View.VISIBLE, d.top().findViewById(R.id.ll_safety_portrayal_main).getVisibility());
    }

    @Test
    public void letsThePortraitRequestFailAfterThePageHasClosed() throws Exception {
        Device d = Signed.dynamics();
        click(d, R.id.btn_dynamic_safe);
        Backend.stop();
        try {
            openPortraitAndClose(d);
            d.waitFor(2000); // the request fails after the page closed: no exception
        } finally {
            Backend.start();
        }
    }

    @Test
    public void letsThePortraitRequestAnswerAfterThePageHasClosed() throws Exception {
        Device d = Signed.dynamics();
        click(d, R.id.btn_dynamic_safe);
        openPortraitAndClose(d);
        d.waitFor(2000); // the request answers after the page closed: no exception
    }

    /** Taps the portrait's header and, once its request is sent, closes the page (its fragment removed). */
    private static void openPortraitAndClose(Device d) throws Exception {
        d.top().findViewById(R.id.ll_safety_portrayal_top).performClick();
        Signed.closeDynamicsPage(d, "safe");
    }
}
