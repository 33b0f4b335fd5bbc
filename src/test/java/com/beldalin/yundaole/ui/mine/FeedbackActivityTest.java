package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.beldalin.backend.Backend;
import com.beldalin.device.Device;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The feedback of the mine tab: a text, a phone number and a photo taken with the camera. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static Device feedback() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_feedback");
        d.command("type conlayText 导航经常卡顿");
        d.command("type telText 13800000001");
        return d;
    }

    @Test
    public void sendsTheFeedbackWithAPhoto() throws Exception {
        Device d = feedback();
        d.command("tap btn_img_add");
        d.command("tap tv_photo_graph");
        d.command("tap button1"); // the device's camera writes its picture where the app asked
        assertTrue(d.screen().contains("tv_pic_cnt \"1\""));
        d.command("tap bt_save");
        d.command("tap btn_submit");
        d.waitFor(2000);
        assertEquals("信息提交成功,谢谢您的反馈！", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> feedbacks = Backend.rows("feedbacks");
        assertEquals(1, feedbacks.size());
        assertEquals("导航经常卡顿", feedbacks.get(0).get("content"));
        assertEquals(1, ((List<?>) feedbacks.get(0).get("pictures")).size());
    }

    @Test
    public void sendsEveryPhotoOfTheFeedback() throws Exception {
        Device d = feedback();
        d.command("tap btn_img_add");
        d.command("tap tv_photo_graph");
        d.command("tap button1");
        d.command("tap btn_img_add");
        d.command("tap tv_album_sel");
        d.command("tap button1"); // the gallery answers with one of its pictures
        d.command("tap bt_save");
        d.command("tap btn_submit");
        d.waitFor(2000);
        List<Map<String, Object>> feedbacks = Backend.rows("feedbacks");
        assertEquals(2, ((List<?>) feedbacks.get(0).get("pictures")).size());
    }

    @Test
    public void asksForAPhotoAndAValidPhone() throws Exception {
        Device d = feedback();
        d.command("tap bt_save");
        assertEquals("请您先选取照片", ShadowToast.getTextOfLatestToast());
        d.command("type telText 1380000");
        d.command("tap bt_save");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.rows("feedbacks").isEmpty());
    }
}
