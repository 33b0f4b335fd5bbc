package com.beltara.mdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The location collection service, started as the host starts it: it keeps the phone's GPS fixes
 * in its database and uploads them to the collection server on its timer; a stop broadcast ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class MDPLocationServiceTest {

    @After
    public void noPosition() {
        System.clearProperty("stub.location");
    }

    /** The service's upload timer comes round (every 3 minutes). */
    private static void uploadTime(Device d) throws Exception {
        ((TimerTask) ReflectionHelpers.getStaticField(MDPLocationService.class, "mUploadTimerTask")).run();
        d.waitFor(1000);
    }

    @Test
    public void uploadsTheKeptFixesOnceAndStopsWhenAsked() throws Exception {
        Device d = Signed.in();
        d.command("service com.beltara.mdp.MDPLocationService");
        assertTrue(d.screen().contains("notification: 双定位 / 双定位系统正在收集您的位置信息"));
        uploadTime(d);
        assertTrue(Backend.rows("mdpLocations").isEmpty());
        d.command("location 34.263161,108.948024");
        uploadTime(d);
        uploadTime(d);
        List<Map<String, Object>> got = Backend.rows("mdpLocations");
        assertEquals(1, got.size());
        assertEquals(34.263161, (Double) got.get(0).get("lat"), 1e-9);
        d.command("broadcast com.beltara.mdp.stopLocationService --ez is_manual_stop_service true");
        assertTrue(d.screen().contains("service stopped: com.beltara.mdp.MDPLocationService"));
    }
}
