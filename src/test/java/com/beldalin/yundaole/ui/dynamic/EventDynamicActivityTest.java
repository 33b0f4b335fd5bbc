package com.beldalin.yundaole.ui.dynamic;

import static com.beldalin.yundaole.ui.main.Signed.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The safety events of a range: counts by type and their pictures, chosen by event name and date. */
@RunWith(RobolectricTestRunner.class)
public class EventDynamicActivityTest {

    @Test
    public void filtersTheEventsByNameAndDate() throws Exception {
        Device d = Signed.dynamics();
        click(d, R.id.btn_dynamic_safe);
        click(d, R.id.ll_safety_event_top);
        String screen = d.screen();
        assertTrue(screen, screen.contains("btn_dynamic_event_date \"3天内\""));
        assertTrue(screen.contains("tv_dynamic_event_times \"共抓拍5次\""));
        assertTrue(screen.contains("rv_dynamic_event_bar (5 rows)"));
        d.command("tap btn_dynamic_event_name");
        d.command("item rv_dialog_event_name_action 0"); // 疲劳驾驶
        d.command("item rv_dialog_event_name_safe 3"); // 前车近距
        d.command("tap btn_dialog_event_name_sure");
        screen = d.screen();
        assertTrue(screen, screen.contains("tv_dynamic_event_times \"共抓拍2次\""));
        assertTrue(screen.contains("tv_item_dynamic_bar_name \"疲劳驾驶\""));
        d.command("tap btn_dynamic_event_date");
        d.command("item rv_dialog_date 1"); // 昨天
        screen = d.screen();
        assertTrue(screen, screen.contains("btn_dynamic_event_date \"昨天\""));
        assertTrue(screen.contains("tv_dynamic_event_times \"共抓拍1次\""));
        assertTrue(screen.contains("tv_item_dynamic_media_des \"前车近距\""));
    }

    @Test
    public void closesTheEventNameDialogThatARotationRecreates() throws Exception {
        Device d = Signed.dynamics();
        click(d, R.id.btn_dynamic_safe);
        click(d, R.id.ll_safety_event_top);
        ReflectionHelpers.callInstanceMethod(d.top(), "showEventDialog");
        d.waitFor(1000);
        assertTrue(d.screen().contains("btn_dialog_event_name_sure"));
        List<Object> pages = ReflectionHelpers.getField(d, "stack");
        ActivityController<?> top = ReflectionHelpers.getField(pages.get(pages.size() - 1), "controller");
        top.recreate();
        d.waitFor(3000);
        String screen = d.screen();
        assertFalse(screen, screen.contains("btn_dialog_event_name_sure"));
        assertTrue(screen, screen.contains("tv_dynamic_event_times \"共抓拍5次\""));
    }
}
