package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The person screen of the mine tab: name, phone, companies with their vehicles, the name change, a family voice. */
@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

    @After
    public void noAddedVoice() {
        System.clearProperty("backend.seed.add");
    }

    @Test
    public void showsTheDriverAndChangesTheName() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        d.waitFor(1000);
        assertEquals("13800000001", ((TextView) d.top().findViewById(R.id.tv_person_phone)).getText().toString());
        assertTrue(d.screen().contains("tv_company_name \"示例物流有限公司\""));
        assertTrue(d.screen().contains("tv_regname \"陕A12345\""));
        d.command("tap ll_person_name");
        d.command("type et_name 张大师傅");
        d.command("tap dialog_select_sureTv");
        d.waitFor(1000);
        assertEquals("张大师傅", Backend.driver("13800000001").get("name"));
        assertEquals("张大师傅", ((TextView) d.top().findViewById(R.id.tv_mine_name)).getText().toString());
    }

    @Test
    public void refusesAnEmptyName() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_person");
        d.command("tap ll_person_name");
        d.command("tap dialog_select_sureTv");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        assertEquals("张师傅", Backend.driver("13800000001").get("name"));
    }

    @Test
    public void playsTheFamilyVoiceToItsEnd() throws Exception {
        Device d = SignedIn.mineTab();
        for (String c : new String[] {"tap ll_mine_person", "wait", "tap tv_item_voice_name 0", "wait 5000"}) {
            d.command(c);
        }
        assertTrue(d.screen().contains("voice-10001-1.amr played to its end"));
        ImageView playing = ShadowDialog.getLatestDialog().findViewById(R.id.iv_voice_play);
        assertEquals(R.mipmap.ic_voice_record_finish, shadowOf(playing.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deletesAFamilyVoiceWhoseNameHasASpace() throws Exception {
        File seed = File.createTempFile("voice", ".json");
        Files.write(seed.toPath(), ("{\"familyVoices\":[{\"driverId\":10001,\"voiceName\":\"妈妈 早安\","
                + "\"voiceUrl\":\"https://msapp.fleetcloud.example/files/voice-10001-1.amr\",\"voiceTime\":\"@dt:-1 20:00:00\"}]}").getBytes("UTF-8"));
        System.setProperty("backend.seed.add", seed.getPath());
        Device d = SignedIn.mineTab();
        for (String c : new String[] {"tap ll_mine_person", "wait", "tap tv_item_voice_name 0", "wait 2000",
                "tap btn_voice_play_delete", "tap btn_dialog_common_ok", "wait 2000"}) {
            d.command(c);
        }
        assertEquals(1, Backend.rows("familyVoices").size());
        assertEquals("家人的叮嘱", Backend.rows("familyVoices").get(0).get("voiceName"));
    }
}
