package com.beldalin.yundaole.ui.main;

import static com.beldalin.yundaole.ui.main.Signed.click;
import static com.beldalin.yundaole.ui.main.Signed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dynamics tab's control page: the day's alarms and exceptions, their bars and descriptions. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    @Test
    public void showsTodaysAndYesterdaysAlarms() throws Exception {
        Device d = Signed.dynamics();
        assertEquals("1次", text(d, R.id.tv_control_exception_times));
        assertEquals("40分钟", text(d, R.id.tv_control_exception_duration));
        assertEquals("1次", text(d, R.id.tv_control_warm_times));
        // the bar of the half hour from 06:30, when the exception began
        RecyclerView bars = d.top().findViewById(R.id.rv_control_warm);
        bars.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.tv_item_dynamic_warm).performClick();
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_dialog_warm_name \"定位异常\""));
        assertTrue(screen.contains("tv_dialog_warm_duration \"40分钟\""));
        d.command("back");
        click(d, R.id.btn_control_yesterday);
        assertEquals("0次", text(d, R.id.tv_control_exception_times));
        assertEquals("12分钟", text(d, R.id.tv_control_warm_duration));
    }
}
