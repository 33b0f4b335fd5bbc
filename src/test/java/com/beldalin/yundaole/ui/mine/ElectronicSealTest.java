package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.BleSeal;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The electronic seal of 张师傅's 陕A12345: the right to operate it, the seal closed and opened
 * through the phone's Bluetooth (the device's seal), the closing's proof, the history; the
 * permissions page.
 */
@RunWith(RobolectricTestRunner.class)
public class ElectronicSealTest {

    /** Applies for a right for the seal on 陕A12345, with both photos; the seal screen then finds the seal and talks to it. */
    private static void apply(Device d) throws Exception {
        d.command("start com.beldalin.yundaole.ui.mine.ApplyPermissionActivity");
        d.command("tap ll_apply_vehicle");
        d.command("item select_dialog_listview 0");
        d.command("tap cl_apply_photo_blelock");
        d.waitFor(1000);
        d.command("tap cl_apply_photo_vehicle");
        d.waitFor(1000);
        d.command("tap btn_apply");
        d.waitFor(3000);
    }

    private static Map<String, Object> lastRecord() {
        List<Map<String, Object>> records = Backend.rows("bleRecords");
        return records.get(records.size() - 1);
    }

    @Test
    public void closesTheSealAndUploadsTheProof() throws Exception {
        Device d = Signed.in();
        apply(d);
        assertTrue(BleSeal.isClosed());
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_lock_state \"闭锁成功\"") && screen.contains("tv_lock_state_equip \"EL-0001\""));
        assertEquals("1", lastRecord().get("operateType"));
        d.command("tap btn_lock_state");
        d.command("tap btn_proof");
        assertEquals("请拍摄电子铅封照片", ShadowToast.getTextOfLatestToast());
        d.command("tap cl_proof_photo_blelock");
        d.waitFor(1000);
        d.command("tap cl_proof_photo_vehicle");
        d.waitFor(1000);
        d.command("tap btn_proof");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((List<?>) lastRecord().get("photos")).size());
        d.command("tap ib_blelock_history");
        screen = d.screen();
        assertTrue(screen, screen.startsWith("== 运到了 (HistoryActivity)") && screen.contains("tv_item_history_flag \"闭锁\""));
    }

    @Test
    public void sendsTheProofAgainAfterARefusal() throws Exception {
        Device d = Signed.in();
        apply(d);
        d.command("tap btn_lock_state");
        d.command("tap cl_proof_photo_blelock");
        d.waitFor(1000);
        d.command("tap cl_proof_photo_vehicle");
        d.waitFor(1000);
        UserSharedPreferences sp = new UserSharedPreferences(d.top());
        String token = sp.getBleLockToken();
        sp.setBleLockToken("T-EXPIRED"); // a right the server does not know: it refuses the proof
        d.command("tap btn_proof");
        assertEquals("开锁权限已失效，请重新申请", ShadowToast.getTextOfLatestToast());
        sp.setBleLockToken(token);
        d.command("tap btn_proof");
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ((List<?>) lastRecord().get("photos")).size());
    }

    @Test
    public void opensTheClosedSealWithANewRight() throws Exception {
        Device d = Signed.in();
        apply(d);
        d.command("tap btn_lock_state");
        d.command("tap lay_back");
        d.command("tap btn_submit");
        d.command("tap ll_blelock_back");
        apply(d);
        assertFalse(BleSeal.isClosed());
        assertTrue(d.screen().contains("tv_lock_state \"开锁成功\""));
        assertEquals("2", lastRecord().get("operateType"));
    }

    @Test
    public void refusesAnApplicationWithoutPhotos() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.yundaole.ui.mine.ApplyPermissionActivity");
        d.command("tap ll_apply_vehicle");
        d.command("item select_dialog_listview 0");
        d.command("tap btn_apply");
        assertEquals("请拍摄电子铅封照片", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.rows("bleRights").isEmpty());
    }

    @Test
    public void permissionsPageOpensTheAppSettings() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.yundaole.ui.mine.PermissionCheckActivity");
        assertTrue(d.screen().contains("RecyclerView recyclerView (8 rows)"));
        d.command("tap tv_title 0");
        assertTrue(d.screen().contains("outside the app: Intent { act=android.settings.APPLICATION_DETAILS_SETTINGS"));
    }
}
