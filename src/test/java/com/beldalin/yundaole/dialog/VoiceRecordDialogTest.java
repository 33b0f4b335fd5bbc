package com.beldalin.yundaole.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A family voice recorded on the person screen, kept by the backend, played back and deleted. */
@RunWith(RobolectricTestRunner.class)
public class VoiceRecordDialogTest {

    /** The person screen of the mine tab with its family voices, when the backend answers them (the mine tab's routes). */
    private static Device voices() throws Exception {
        Device d = Signed.in();
        d.command("tap rd_menu_my");
        Signed.click(d, R.id.ll_mine_person);
        assumeTrue("the backend answers the family voices", d.screen().contains("ib_item_voice"));
        return d;
    }

    private static void record(Device d, String name) throws Exception {
        d.command("tap ib_item_voice " + (Backend.rows("familyVoices").size()));
        d.command("tap cl_voice_record_prepare");
        Thread.sleep(1500); // the dialog counts the seconds on a timer thread
        d.waitFor(100);
        d.command("tap cl_voice_record_in");
        d.command("type et_voice_record_name " + name);
        d.command("tap btn_voice_record_save");
        d.waitFor(2000);
    }

    @Test
    public void recordsAVoiceAndPlaysItBack() throws Exception {
        Device d = voices();
        record(d, "晚安");
        List<Map<String, Object>> kept = Backend.rows("familyVoices");
        assertEquals(2, kept.size());
        assertTrue(d.screen().contains("tv_item_voice_name \"晚安\""));
        d.command("tap tv_item_voice_name 0");
        d.waitFor(2000);
        assertTrue(d.screen(), d.screen().contains("tv_voice_play_name \"晚安\""));
        d.command("tap btn_voice_play_delete");
        d.command("tap btn_dialog_common_ok");
        d.waitFor(2000);
        assertEquals(1, Backend.rows("familyVoices").size());
    }

    @Test
    public void aNameInUseIsRefused() throws Exception {
        Device d = voices();
        record(d, "家人的叮嘱");
        assertEquals("语音名称重复，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Backend.rows("familyVoices").size());
    }
}
