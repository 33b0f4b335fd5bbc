package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The drive history of the mine tab and a trip's vehicle dynamics. */
@RunWith(RobolectricTestRunner.class)
public class DriveHistoryActivityTest {

    @After
    public void noAddedTrips() {
        System.clearProperty("backend.seed.add");
    }

    /** The seed with these trips of 张师傅 added (JSON rows of driveTrips). */
    private static void addTrips(String rows) throws Exception {
        File seed = File.createTempFile("trips", ".json");
        Files.write(seed.toPath(), ("{\"driveTrips\":[" + rows + "]}").getBytes("UTF-8"));
        System.setProperty("backend.seed.add", seed.getPath());
    }

    @Test
    public void listsTheTripsAndOpensAVehiclesDynamics() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_history");
        String trips = d.screen();
        assertTrue(trips.contains("rv_drive_history (2 rows)"));
        assertTrue(trips.contains("tv_item_drive_history_start_address \"示例省示例市示例区示例物流园\""));
        d.command("tap btn_item_drive_history_dynamic 0");
        assertTrue(d.top() instanceof DynamicsActivity);
        String dynamics = d.screen();
        assertTrue(dynamics.contains("dynamics_chooseCarTv \"陕A12345\""));
        assertTrue(dynamics.contains("item_titleTv \"行驶 2小时23分钟\""));
        assertTrue(dynamics.contains("item_titleTv \"停车 1小时05分钟\""));
    }

    @Test
    public void narrowsTheTripsToOneVehicleAndWidensTheRange() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_history");
        d.command("tap btn_drive_history_vehicle");
        d.command("item rv_dialog_date 1");
        String one = d.screen();
        assertTrue(one.contains("rv_drive_history (1 rows)"));
        assertFalse(one.contains("\"陕A12345\""));
        d.command("tap btn_drive_history_date");
        d.command("item rv_dialog_date 3");
        assertTrue(d.screen().contains("rv_drive_history (2 rows)"));
    }

    @Test
    public void showsTheAddressesOfTheFirstLoad() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_history");
        d.command("tap btn_item_drive_history_dynamic 0");
        String dynamics = d.screen();
        assertTrue(dynamics, dynamics.contains("item_endAddressTv \"【示例物流园】北纬"));
    }

    @Test
    public void listsATripThatHasNotEndedYet() throws Exception {
        addTrips("{\"driverId\":10001,\"vehicleId\":3001,\"beginTime\":\"@dt:0 10:00:00\",\"endTime\":\"\","
                + "\"beginPlaceName\":\"示例省示例市示例区示例路8号\",\"endPlaceName\":\"\"}");
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_history");
        assertTrue(d.screen().contains("rv_drive_history (3 rows)"));
    }

    @Test
    public void loadsTheTripsBeyondTheFirstHundredPageByPage() throws Exception {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 150; i++) {
            rows.append(i == 0 ? "" : ",").append(String.format("{\"driverId\":10001,\"vehicleId\":3001,"
                    + "\"beginTime\":\"@dt:0 05:%02d:%02d\",\"endTime\":\"@dt:0 06:00:00\",\"beginPlaceName\":\"示例路%d号\","
                    + "\"endPlaceName\":\"示例物流园\"}", i / 60, i % 60, i));
        }
        addTrips(rows.toString());
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_history");
        assertTrue(d.screen().contains("rv_drive_history (100 rows)"));
        PullToRefreshBase<?> list = (PullToRefreshBase<?>) d.top().findViewById(R.id.sv_drive_history_main);
        list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        for (int pull = 0; pull < 2; pull++) {
            list.setRefreshing();
            d.waitFor(2000);
        }
        assertTrue(d.screen().contains("rv_drive_history (152 rows)"));
    }
}
