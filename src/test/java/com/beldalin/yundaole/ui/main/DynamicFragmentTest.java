package com.beldalin.yundaole.ui.main;

import static com.beldalin.yundaole.ui.main.Signed.click;
import static com.beldalin.yundaole.ui.main.Signed.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.data.model.DynamicWarmModel;
import com.beldalin.yundaole.ui.dynamic.ControlFragment;
import com.beldalin.yundaole.utils.DateUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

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

    @Test
    public void keepsAnAlarmThatALaterOneOverlaps() throws Exception {
        String today = DateUtils.getChangeDate(0);
        DynamicWarmModel first = new DynamicWarmModel(1);
        first.setbTime(DateUtils.getTimeMillis(today + " 06:40:00"));
        first.seteTime(DateUtils.getTimeMillis(today + " 07:20:00"));
        DynamicWarmModel second = new DynamicWarmModel(0);
        second.setbTime(DateUtils.getTimeMillis(today + " 06:00:00"));
        second.seteTime(DateUtils.getTimeMillis(today + " 07:00:00"));
        ControlFragment control = new ControlFragment();
        List<DynamicWarmModel> cells = new ArrayList<>();
        ReflectionHelpers.setField(control, "mListWarmToday", cells);
        ReflectionHelpers.callInstanceMethod(control, "setWarmDataToday",
                ClassParameter.from(List.class, Arrays.asList(first, second)));
        // the second alarm, which overlaps the first from 06:40, goes into a row of its own
        assertEquals(2 * ControlFragment.WARM_SPAN_COUNT, cells.size());
        assertTrue(cells.contains(first));
    }

    @Test
    public void loadsTheAlarmsBeyondTheFirstFiftyOnAPullUp() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            rows.append(i == 0 ? "" : ",").append(String.format("{\"alarmId\":%d,\"vehicleId\":3001,\"dataType\":0,"
                    + "\"alarmName\":\"超速报警\",\"bTime\":\"@dt:-2 05:%02d:00\",\"eTime\":\"@dt:-2 06:00:00\"}", 7000 + i, i));
        }
        File seed = File.createTempFile("alarms", ".json");
        Files.write(seed.toPath(), ("{\"alarms\":[" + rows + "]}").getBytes("UTF-8"));
        System.setProperty("backend.seed.add", seed.getPath());
        Device d;
        try {
            d = Signed.dynamics();
        } finally {
            System.clearProperty("backend.seed.add");
        }
        assertTrue(d.screen().contains("rv_control (50 rows)"));
        PullToRefreshBase<?> page = (PullToRefreshBase<?>) d.top().findViewById(R.id.sv_control_main);
        page.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        page.setRefreshing();
        d.waitFor(2000);
        // the seed's 3 alarms of the driver's vehicles and these 60
        String screen = d.screen();
        assertTrue(screen, screen.contains("rv_control (63 rows)"));
    }

    @Test
    public void letsARefreshFailAfterThePageHasClosed() throws Exception {
        Device d = Signed.dynamics();
        Backend.stop();
        try {
            refreshAndClose(d);
            d.waitFor(2000); // the request fails after the page closed: no exception
        } finally {
            Backend.start();
        }
    }

    @Test
    public void letsARefreshEndAfterThePageHasClosed() throws Exception {
        Device d = Signed.dynamics();
        refreshAndClose(d);
        d.waitFor(2000); // the requests answer after the page closed: no exception
    }

    /** Pulls the control page down and, once its request is sent, closes the page (its fragment removed). */
    private static void refreshAndClose(Device d) throws Exception {
        ((PullToRefreshBase<?>) d.top().findViewById(R.id.sv_control_main)).setRefreshing();
        shadowMainLooper().runOneTask(); // the pull's listener sends the request
        Signed.closeDynamicsPage(d, "control");
    }
}
