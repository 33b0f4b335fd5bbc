package com.beldalin.e6yundriver.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LocBean;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.yundaole.ui.mine.SignedIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The one-shot location service as the order screens use it: they register a MyBroadcast for the
 * action of their "type", start the service, and read the saved position when the broadcast comes.
 */
@RunWith(RobolectricTestRunner.class)
public class BDLocByOneServiceTest {

    @After
    public void noPosition() {
        System.clearProperty("stub.location");
    }

    private static List<Intent> locate(Device d, String type, String action) throws Exception {
        Context screen = d.top();
        List<Intent> received = new ArrayList<>();
        MyBroadcast receiver = new MyBroadcast();
        receiver.setBroadReceiver((context, intent) -> received.add(intent));
        screen.registerReceiver(receiver, new IntentFilter(action));
        Intent intent = new Intent(screen, BDLocByOneService.class);
        if (type != null) {
            intent.putExtra("type", type);
        }
        screen.startService(intent);
        d.waitFor(1000);
        return received;
    }

    @Test
    public void savesTheFixAndTellsTheScreenThatAsked() throws Exception {
        System.setProperty("stub.location", "34.263161,108.948024,示例省示例市示例区示例路1号");
        Device d = SignedIn.mineTab();
        List<Intent> received = locate(d, "refuse", "com.beldalin.e6yundriver.refuse");
        assertEquals(1, received.size());
        LocBean loc = new UserSharedPreferences(d.top(), "13800000001").getLocBean();
        assertEquals("34.263161", loc.getLat());
        assertEquals("108.948024", loc.getLon());
        assertEquals("示例省示例市示例区示例路1号", loc.getAdress());
        assertTrue(d.screen().contains("service stopped: com.beldalin.e6yundriver.location.BDLocByOneService"));
    }

    @Test
    public void answersWithoutAPositionAndKeepsTheLastOne() throws Exception {
        Device d = SignedIn.mineTab();
        List<Intent> received = locate(d, null, "com.beldalin.e6yundriver.LOC_ONCE_OK");
        assertEquals(1, received.size());
        assertEquals("0", new UserSharedPreferences(d.top(), "13800000001").getLocBean().getLat());
    }
}
