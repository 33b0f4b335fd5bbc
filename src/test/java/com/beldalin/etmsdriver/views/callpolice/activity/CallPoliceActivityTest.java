package com.beldalin.etmsdriver.views.callpolice.activity;

import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A vehicle's alarms, filtered by state, vehicle and days. */
@RunWith(RobolectricTestRunner.class)
public class CallPoliceActivityTest {

    @Test
    public void listsTheAlarmsByStateAndVehicle() throws Exception {
        Device d = Signed.in();
        d.command("tap item_callPoliceTv 1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("police_allCountTv \"1\""));
        assertTrue(screen.contains("police_hadOverCountTv \"1\""));
        assertTrue(screen.contains("item_titleTv \"超速报警\""));
        assertTrue(screen.contains("item_continueTimeTv \"12分钟\""));
        assertTrue(screen.contains("王调度\\n已提醒司机"));
        d.command("tap police_chooseStatusTv");
        d.command("tap item_carnumberTv 2"); // 未结束
        screen = d.screen();
        assertTrue(screen, screen.contains("police_allCountTv \"0\""));
        assertTrue(!screen.contains("item_titleTv"));
        d.command("tap police_chooseCarnumberTv");
        d.command("tap item_carnumberTv 0"); // 陕A67890
        screen = d.screen();
        assertTrue(screen, screen.contains("police_notOverCountTv \"1\""));
        assertTrue(screen.contains("item_titleTv \"超高温报警\""));
        assertTrue(screen.contains("item_notOverTv \"未结束\""));
    }

    @Test
    public void findsTheAddressesOfTheFirstLoadedRows() throws Exception {
        Device d = Signed.in();
        d.command("tap item_callPoliceTv 1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("item_startAddressTv \"北纬"));
    }
}
