package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.mine.E6ActivitySetting;
import com.beldalin.yundaole.ui.mine.SignedIn;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The complaints and suggestions of the settings. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Test
    public void sendsASuggestion() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_suggest");
        assertTrue(d.screen().contains("btn_comfirm \"提交\" (disabled)"));
        d.command("type et_activity_feedback 希望增加夜间模式");
        assertTrue(d.screen().contains("tv_activity_feedback_chat_num_indicator \"8/80\""));
        d.command("tap btn_comfirm");
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> feedbacks = Backend.rows("feedbacks");
        assertEquals("希望增加夜间模式", feedbacks.get(0).get("content"));
        assertTrue(d.top() instanceof E6ActivitySetting);
    }

    @Test
    public void sendsNoBlankSuggestion() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_setting");
        d.command("tap rl_person_setting_suggest");
        ((EditText) d.top().findViewById(R.id.et_activity_feedback)).setText("   ");
        assertTrue(d.screen(), d.screen().contains("btn_comfirm \"提交\" (disabled)"));
    }
}
