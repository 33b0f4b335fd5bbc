package com.beldalin.e6yundriver.newdriverbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.drivercommunity.Community;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news hub: the friends' posts, the news, recommended, car care and video tabs, an item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewDriverBangAcitivityTest {

    @Test
    public void showsEachTabAndAnItemsPage() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.newdriverbang.NewDriverBangAcitivity");
        assertTrue(d.screen(), d.screen().contains("tv_drivername \"多多\""));
        d.command("tap tv_tuijian");
        assertTrue(d.screen().contains("tv_title \"冬季行车十大技巧\""));
        d.command("tap tv_yangche");
        assertTrue(d.screen().contains("tv_title \"轮胎保养常识\""));
        d.command("tap tv_news");
        assertTrue(d.screen().contains("tv_title \"图说：春运路上的卡车司机\""));
        d.command("tap tv_title 1");
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_title \"高速新规：货车夜间限速调整\"") && screen.contains("tv_normal_viewnum \"121\""));
        assertTrue(screen.contains("reply_tv_content \"夜里跑车要更小心了\"") && screen.contains("tv_reltitle \"图说：春运路上的卡车司机\""));
        d.command("tap tv_prise");
        assertTrue(d.screen().contains("tv_prise \"1\""));
        List<Map<String, Object>> likes = Backend.rows("dynamicLikes");
        assertEquals("8101", likes.get(likes.size() - 1).get("tId"));
        d.command("back");
        d.command("tap tv_vedio");
        d.command("tap tv_title 1");
        assertTrue(d.screen().contains("tv_vedio_title \"视频：如何正确安装防滑链\""));
    }

    @Test
    public void postsTheFirstCommentAndLikeOnAnItemWithNone() throws Exception {
        Device d = Community.open("com.beldalin.e6yundriver.newdriverbang.NewDriverBangAcitivity");
        d.command("tap tv_tuijian");
        d.command("tap tv_title 1");
        assertTrue(d.screen(), d.screen().contains("tv_title \"冬季行车十大技巧\"") && d.screen().contains("tv_normal_reply \"0\""));
        d.command("tap tv_replybtn");
        d.command("type et_reply 第一条评论");
        d.command("tap btn_reply");
        assertTrue(d.screen(), d.screen().contains("reply_tv_content \"第一条评论\""));
        d.command("tap lay_zan");
        assertTrue(d.screen().contains("tv_prise \"1\""));
        List<Map<String, Object>> comments = Backend.rows("dynamicComments");
        assertEquals("8103", comments.get(comments.size() - 1).get("tId"));
    }

    @Test
    public void sharesAFriendsPostWithoutTheLoginToken() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.newdriverbang.NewDriverBangAcitivity");
        d.waitFor(3000);
        d.command("tap tv_share 3");
        d.command("tap btn_qq");
        assertTrue(HdcShare.shareUrl, HdcShare.shareUrl.contains("/Share/DynamicShare?tId=") && HdcShare.shareUrl.contains("&drId="));
        assertFalse(HdcShare.shareUrl, HdcShare.shareUrl.contains("tk="));
    }
}
