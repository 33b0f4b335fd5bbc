package com.beldalin.etmsdriver.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.views.mult_points_map.OrderMultPointsMapActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Navigating to a point on a phone with both map apps: the choice between them. */
@RunWith(RobolectricTestRunner.class)
public class NavBaiduGaodeDialogTest {

    @Test
    public void offersBothMapAppsAndHandsThePointToTheChosenOne() throws Exception {
        for (String app : new String[] {"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        Device d = OrderMultPointsMapActivityTest.pointsMap();
        d.command("item lst_points 1");
        d.command("tap tv_to_nav");
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_baidu"));
        assertTrue(screen, screen.contains("tv_gaode"));
        // the choice, as a finger taps it; the intent it starts is read before the device follows it
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_baidu).performClick();
        Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", nav.getPackage());
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("baidumap://map/direction?destination=name:"));
        assertTrue(nav.getDataString().contains("latlng:34.34,108.94&coord_type=bd09ll"));
        assertTrue(!d.screen().contains("tv_gaode"));
    }
}
