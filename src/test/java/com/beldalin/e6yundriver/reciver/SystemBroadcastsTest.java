package com.beldalin.e6yundriver.reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.location.LocationAlarmReciver;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * The system's broadcasts to the app's receivers and the services they start, sent as the host's am
 * sends them: the boot, the network change, the location alarm; the push service.
 */
@RunWith(RobolectricTestRunner.class)
public class SystemBroadcastsTest {
    private static final String LOCATION = "com.beldalin.e6yundriver.service.LocationService";

    @After
    public void noPosition() {
        System.clearProperty("stub.location");
    }

    @SuppressWarnings("unchecked")
    private static Object lat() {
        Map<String, Object> position = (Map<String, Object>) Backend.driver("13800000001").get("position");
        return position == null ? null : position.get("lat");
    }

    @Test
    public void bootUploadsThePositionAndStartsTheAppWhenItIsSetTo() throws Exception {
        Device d = Signed.in();
        d.command("location 34.263161,108.948024,示例省示例市示例区示例路1号");
        d.command("broadcast android.intent.action.BOOT_COMPLETED");
        String s = d.screen();
        assertTrue(s, s.contains("AutoStartBroadcastReceiver") && s.contains("service started: " + LOCATION)
                && s.contains("service stopped: " + LOCATION) && s.startsWith("== 运到了 (MainActivity)"));
        assertEquals("34.263161", lat());
        d.command("tap rd_menu_my");
        d.command("tap ll_mine_setting");
        d.command("tap img_person_setting_selfstart");
        d.command("broadcast android.intent.action.BOOT_COMPLETED");
        assertTrue(d.screen().contains("StartActivity"));
    }

    @Test
    public void locationAlarmUploadsNoPositionWithoutAFixAndSetsTheNextAlarm() throws Exception {
        Device d = Signed.in();
        d.command("broadcast com.beldalin.e6yundriver.location.LocationAlarmReciver");
        assertTrue(d.screen().contains("service stopped: " + LOCATION));
        assertNull(lat());
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, next.triggerAtTime - SystemClock.elapsedRealtime());
        assertEquals(LocationAlarmReciver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void locationAlarmComesRoundAfterFiveMinutes() throws Exception {
        Device d = Signed.in();
        d.command("location 34.263161,108.948024");
        d.command("broadcast com.beldalin.e6yundriver.location.LocationAlarmReciver");
        d.command("location 34.341568,108.939770");
        d.command("wait 310000");
        assertEquals("34.341568", lat());
    }

    @Test
    public void networkChangeTurnsThePushBackOn() throws Exception {
        Device d = Signed.in();
        Context app = RuntimeEnvironment.getApplication();
        JPushInterface.stopPush(app);
        d.command("broadcast android.net.conn.CONNECTIVITY_CHANGE");
        assertFalse(JPushInterface.isPushStopped(app));
        d.command("service com.beldalin.yundaole.service.JpushService");
        assertTrue(d.screen().contains("service started: com.beldalin.yundaole.service.JpushService"));
    }
}
