package com.beldalin.yundaole.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The vehicles tab: the driver's vehicles with their state and position, choosing one, refreshing. */
@RunWith(RobolectricTestRunner.class)
public class VehicleFragmentTest {

    @Test
    public void listsTheDriversVehiclesAndChoosesAnother() throws Exception {
        Device d = Signed.in();
        String screen = d.screen();
        assertTrue(screen, screen.contains("head_carNumberTv \"陕A12345\""));
        assertTrue(screen.contains("head_driveMeterTv \"186.4\""));
        assertTrue(screen.contains("item_stopInfoTv \"56KM/H\""));
        assertTrue(screen.contains("item_placeNameTv \"北纬34.263161° 东经108.948024°\""));
        assertTrue(screen.contains("item_tTv \"3.5℃\""));
        d.command("tap head_carLay");
        d.command("tap item_carnumberTv 0");
        d.waitFor(2000);
        screen = d.screen();
        assertTrue(screen, screen.contains("head_carNumberTv \"陕A67890\""));
        assertTrue(screen.contains("head_driveTimeTv \"0小时40分钟\""));
        assertTrue(screen.contains("item_nameTv \"停车 35分钟\""));
        // a pull on the list asks the backend again
        ((PullToRefreshListView) d.top().findViewById(R.id.vehicle_listview)).setRefreshing();
        d.waitFor(3000);
        assertTrue(d.screen().contains("item_carnumberTv \"陕A12345\""));
    }

    @Test
    public void theDynamicsRowOpensTheVehicleStartedToday() throws Exception {
        Device d = Signed.in();
        d.command("tap layout 0");
        assertTrue(d.screen(), d.screen().contains("dynamics_chooseCarTv \"陕A12345\""));
    }

    @Test
    public void aDriverWithNoVehicleTodayIsAskedToChooseOne() throws Exception {
        Device d = Signed.in("13800000002", "654321");
        String screen = d.screen();
        assertTrue(screen, screen.contains("head_carNumberTv \"选择车辆\""));
        assertTrue(screen.contains("dialog_gridview (3 rows)"));
        d.command("tap item_carnumberTv 1");
        d.waitFor(2000);
        assertEquals("陕A67890", ((TextView) d.top().findViewById(R.id.head_carNumberTv)).getText().toString());
        assertTrue(d.screen().contains("head_driveMeterTv \"31.0\""));
    }

    @Test
    public void aChoiceSavedOnAnEarlierDayGivesWayToTheVehicleStartedToday() throws Exception {
        Device d = Signed.in();
        d.command("tap head_carLay");
        d.command("tap item_carnumberTv 0");
        d.waitFor(2000);
        assertEquals("陕A67890", ((TextView) d.top().findViewById(R.id.head_carNumberTv)).getText().toString());
        // the choice was saved yesterday; today the driver started 陕A12345
        d.top().getSharedPreferences("ETMS_E6_USER", Context.MODE_PRIVATE).edit()
                .putString("saveTime", LocalDate.now().minusDays(1).toString()).commit();
        d.restart();
        d.waitFor(5000);
        assertEquals("陕A12345", ((TextView) d.top().findViewById(R.id.head_carNumberTv)).getText().toString());
    }
}
