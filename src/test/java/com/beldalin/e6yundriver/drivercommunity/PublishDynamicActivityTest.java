package com.beldalin.e6yundriver.drivercommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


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

/** Posting in the driver community: a post with photos of the album, the head photo of the single picker. */
@RunWith(RobolectricTestRunner.class)
public class PublishDynamicActivityTest {
    private static final String HELP = "com.beldalin.e6yundriver.drivercommunity.DriverHelpActivity";

    @Test
    public void publishesAPostWithTwoPhotosOfTheAlbum() throws Exception {
        Device d = Signed.in();
        d.command("start " + HELP);
        d.command("tap relative_fatie");
        // the driver's plate is not known before the community profile is loaded
        assertTrue(d.screen().contains("tv_content \"你还没有完善车辆信息，请完善车辆信息后再进行该操作\""));
        d.command("back");
        d.command("back");
        Community.profile(d);
        d.command("start " + HELP);
        d.command("tap relative_fatie");
        d.command("tap img_suibianshuo");
        d.command("type et_pubContent 今天路况不错");
        d.command("tap modle_Frame");
        d.command("tap photoAlbum");
        d.command("tap img_photo 0");
        d.command("tap img_photo 1");
        assertTrue(d.screen().contains("tv_ok \"确定(2)\""));
        d.command("tap tv_ok");
        // the third photo, taken back out in the photo pager
        d.command("tap modle_Frame");
        d.command("tap photoCamera");
        d.command("tap imgview 0");
        assertTrue(d.screen().contains("tv_indicator \"1/3\""));
        d.command("tap img_select");
        d.command("back");
        assertTrue(d.screen().contains("gd_dynamicpic (3 rows)"));
        d.command("tap tv_publish");
        assertEquals("请选择一个主题！", ShadowToast.getTextOfLatestToast());
        d.command("tap content_tv 0");
        d.command("tap tv_publish");
        // the reward screen closes after five seconds, and ten more points make him a 班长
        d.waitFor(6000);
        assertTrue(d.screen(), d.screen().contains("(GradeIncreaseActivity)\n"));
        assertTrue(d.screen().contains("tv_title \"恭喜您晋升为班长\""));
        List<Map<String, Object>> posts = Backend.rows("dynamics");
        Map<String, Object> post = posts.get(posts.size() - 1);
        assertEquals("今天路况不错", post.get("rk"));
        assertEquals(301L, post.get("themeid"));
        List<?> pics = (List<?>) post.get("pics");
        assertEquals(2, pics.size());
        assertTrue(String.valueOf(pics.get(0)).contains("http://image-store.example/files/"));
    }

    @Test
    public void uploadsAHeadPhotoPickedInTheSinglePicker() throws Exception {
        Device d = Community.open(HELP);
        assertTrue(d.screen().contains("tv_dynamic \"多多MM想看您的头像，点击上传头像\""));
        d.command("tap tv_dynamic");
        d.command("tap photoAlbum");
        d.command("tap img_photo 1");
        assertTrue(d.screen().contains("(ImageCropActivity)\n"));
        d.command("tap btn_crop_ok");
        d.waitFor(3000);
        assertEquals("上传头像成功！", ShadowToast.getTextOfLatestToast());
        Map<String, Object> me = Backend.rows("communityMembers").get(0);
        assertTrue(String.valueOf(me.get("headUrl")).startsWith("http://image-store.example/files/"));
    }
}
