package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.LinearLayout;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The face photos of the person screen: chosen among the device's pictures of the driver, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FaceSettingActivityTest {

    private static List<Map<String, Object>> faces(long driverId) {
        List<Map<String, Object>> rows = Backend.rows("driverFaces");
        rows.removeIf(r -> ((Number) r.get("driverId")).longValue() != driverId);
        return rows;
    }

    @Test
    public void addsAPictureOfTheDriverToTheFacePhotos() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        d.command("tap ib_person_add");
        assertTrue(d.screen().contains("rv_face (2 rows)"));
        d.command("tap iv_item_face_select 0");
        d.command("tap btn_top");
        d.waitFor(2000);
        assertTrue(d.top() instanceof PersonActivity);
        List<Map<String, Object>> faces = faces(10001);
        assertEquals(2, faces.size());
        assertTrue(String.valueOf(faces.get(1).get("facePicUrl")).endsWith("/active-10001-2.jpg"));
        assertEquals(2, ((LinearLayout) d.top().findViewById(R.id.ll_person_photos)).getChildCount() - 1);
    }

    @Test
    public void deletesTheFacePhotoShown() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        d.waitFor(1000);
        ((LinearLayout) d.top().findViewById(R.id.ll_person_photos)).getChildAt(0).performClick();
        d.waitFor(1000);
        assertTrue(d.top() instanceof FaceDeleteActivity);
        assertTrue(d.screen().contains("tv_title \"1/1\""));
        d.command("tap btn_top");
        d.waitFor(1000);
        assertTrue(d.top() instanceof PersonActivity);
        assertEquals(0, faces(10001).size());
        assertEquals(1, ((LinearLayout) d.top().findViewById(R.id.ll_person_photos)).getChildCount());
    }

    @Test
    public void leadsADriverWithoutASafetyDeviceToTheSafeTerminalPage() throws Exception {
        Device d = SignedIn.mineTab("13800000002", "654321");
        d.command("tap ll_mine_person");
        d.command("tap ib_person_add");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SafeTerminalActivity);
        assertEquals("https://apppage.fleetcloud.example/FleetGuanLiH5_App/H5Page/#/productSafeTerminal",
                ((WebView) d.top().findViewById(R.id.wb_safe_terminal)).getUrl());
    }

    @Test
    public void refusesToSaveWithoutAPhoto() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        d.command("tap ib_person_add");
        d.command("tap iv_item_face_manage_delete");
        d.command("tap btn_top");
        assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, faces(10001).size());
    }

    @Test
    public void keepsAPhotoTakenOffTheStripInTheGrid() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        d.command("tap ib_person_add");
        d.command("tap iv_item_face_select 0");
        ((LinearLayout) d.top().findViewById(R.id.ll_face_bottom)).getChildAt(1)
                .findViewById(R.id.iv_item_face_manage_delete).performClick();
        d.waitFor(100);
        assertTrue(d.screen().contains("rv_face (2 rows)"));
    }
}
