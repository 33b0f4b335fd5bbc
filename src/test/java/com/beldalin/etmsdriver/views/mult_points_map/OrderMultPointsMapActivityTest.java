package com.beldalin.etmsdriver.views.mult_points_map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The order's points on the map stand-in, opened by the temperature page's script; picking one hands it back. */
@RunWith(RobolectricTestRunner.class)
public class OrderMultPointsMapActivityTest {
    static final String POINTS = "{\"position\":[{\"id\":\"p1\",\"pointName\":\"示例仓库\",\"pointAddress\":\"示例路1号\",\"lat\":34.25,\"lon\":108.90,\"status\":\"2\"},"
            + "{\"id\":\"p2\",\"pointName\":\"示例门店\",\"pointAddress\":\"示例路8号\",\"lat\":34.34,\"lon\":108.94,\"status\":\"1\"}]}";

    /** The vehicle detail's temperature page, whose script asks for the map of its points. */
    public static Device pointsMap() throws Exception {
        Device d = Signed.in();
        d.command("tap item_carnumberTv 1");
        d.command("tap detail_tempPrintTv");
        Object bridge = shadowOf((WebView) d.top().findViewById(R.id.webview)).getJavascriptInterface("ETMS");
        Method navigate = bridge.getClass().getMethod("toNavGuide", int.class, String.class);
        navigate.setAccessible(true);
        navigate.invoke(bridge, 2, POINTS);
        d.waitFor(1000);
        d.command("tap button1");
        return d;
    }

    @Test
    public void listsThePointsAndHandsThePickedOneBack() throws Exception {
        Device d = pointsMap();
        String screen = d.screen();
        assertTrue(screen, screen.contains("lst_points (2 rows)"));
        assertTrue(screen.contains("tv_point_name \"示例仓库\""));
        d.command("item lst_points 1");
        assertTrue(d.screen().contains("tv_point_address \"示例路8号\""));
        d.command("tap tv_do_task");
        WebView browser = d.top().findViewById(R.id.webview);
        assertEquals("javascript:selOrderPointPosition('2')", shadowOf(browser).getLastLoadedUrl());
    }
}
