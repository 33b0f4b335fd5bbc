package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The about screen's version check when the server has a newer version (the example's added seed):
 * the upgrade service offers it, downloads it and hands it to the phone's installer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeOfferTest {

    @After
    public void noNewerVersion() {
        System.clearProperty("backend.seed.add");
        Backend.reset();
    }

    @Test
    public void downloadsTheNewerVersionForTheInstaller() throws Exception {
        System.setProperty("backend.seed.add", "../stubs/device/example-person-seed.json");
        Device d = Signed.in();
        d.command("tap btn_cancle");
        d.command("start com.beldalin.e6yundriver.person.E6ActivityAbout");
        d.command("tap btn_comfirm");
        d.waitFor(2000);
        String s = d.screen();
        assertTrue(s, s.startsWith("== 运到了 (E6UpgradeDialogActivity)") && s.contains("\"新版本更新内容：\\n电子铅封连接更稳定\\n修复已知问题\""));
        d.command("back");
        assertTrue(d.screen().startsWith("== 运到了 (E6UpgradeDialogActivity)"));
        d.command("tap btn_upgrade_ok");
        d.waitFor(2000);
        s = d.screen();
        assertTrue(s, s.startsWith("== 运到了 (E6ActivityAbout)")
                && s.contains("outside the app: Intent { act=android.intent.action.VIEW dat=file:///... typ=application/vnd.android.package-archive"));
        File apk = new File(Environment.getExternalStorageDirectory(), "e6gps/deltaUpdate/yundriver-1.1.apk");
        assertEquals(232, apk.length());
    }
}
