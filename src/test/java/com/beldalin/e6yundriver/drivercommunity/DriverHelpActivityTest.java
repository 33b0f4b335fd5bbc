package com.beldalin.e6yundriver.drivercommunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.yundaole.ui.main.Signed;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The driver community as the host opens it: posts and themes, a post's page, the interactions, the count service. */
@RunWith(RobolectricTestRunner.class)
public class DriverHelpActivityTest {
    private static final String HELP = "com.beldalin.e6yundriver.drivercommunity.DriverHelpActivity";

    /** The community was last looked at days ago, at midnight. */
    private static void lastLook(int daysAgo) {
        new UserSharedPreferences(RuntimeEnvironment.getApplication(), "13800000001")
                .setLastDynamicTime(LocalDate.now().minusDays(daysAgo) + " 00:00:00");
    }

    @Test
    public void showsThePostsAndTheThemesOfNowAndBefore() throws Exception {
        Device d = Signed.in();
        d.command("start " + HELP);
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_remark \"#安全提醒#司机邦安全提醒：雨雪天气请减速慢行\""));
        assertTrue(screen.contains("tv_title \"晒晒我的爱车\"") && screen.contains("tv_title \"路上的风景\""));
        d.command("tap tv_title 2");
        assertTrue(d.screen().contains("tv_title \"春运平安行\""));
        d.command("tap tv_title 1");
        screen = d.screen();
        assertTrue(screen, screen.contains("(DynamicActiveActivity)\n") && screen.contains("tv_count \"1人参与\""));
        assertTrue(screen.contains("tv_remark \"春运第一趟，平安到家\""));
        d.command("back");
        d.command("back");
        d.command("tap tv_title 0");
        assertTrue(d.screen().contains("tv_remark \"新换的轮胎，跑起来稳多了\""));
    }

    @Test
    public void opensAPostWithItsCommentsLikesItAndAnswers() throws Exception {
        Device d = Community.open(HELP);
        d.command("item lv_content 3");
        d.command("tap tv_prise");
        d.waitFor(2000);
        assertTrue(d.screen().contains("tv_prise \"已赞1\""));
        d.command("back");
        d.command("item lv_content 5");
        d.command("tap tv_prise");
        assertEquals("不能给自己点赞", ShadowToast.getTextOfLatestToast());
        d.command("back");
        d.command("item lv_content 4");
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_drivername \"李师傅\"") && screen.contains("reply_tv_content \"哪个牌子的？\""));
        d.command("type et_reply 在哪换的");
        d.command("tap btn_reply");
        assertTrue(d.screen().contains("tv_reply \"回复2\"") && d.screen().contains("reply_tv_content \"在哪换的\""));
        d.command("tap imgview 0");
        assertTrue(d.screen().contains("tv_indicator \"1/1\""));
        d.command("back");
        d.command("tap btn_top");
        d.command("tap tv_complain");
        d.command("tap tv_complain1");
        assertEquals("投诉成功", ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> likes = Backend.rows("dynamicLikes");
        assertEquals("5003", likes.get(likes.size() - 1).get("tId"));
        List<Map<String, Object>> comments = Backend.rows("dynamicComments");
        assertEquals("在哪换的", comments.get(comments.size() - 1).get("fk"));
        assertEquals("广告", Backend.rows("dynamicComplaints").get(0).get("content"));
    }

    @Test
    public void showsTheInteractionsSinceTheLastLook() throws Exception {
        Device d = Signed.in();
        lastLook(1);
        d.command("start " + HELP);
        assertTrue(d.screen(), d.screen().contains("tv_dynamic \"您有2条新互动，点击查看\""));
        d.command("tap tv_dynamic");
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_drivername \"王师傅\"") && screen.contains("tv_desc \"赞了你的帖子\""));
        assertTrue(screen.contains("tv_drivername \"李师傅\"") && screen.contains("tv_desc \"注意安全！\""));
        d.command("item listview 1");
        assertTrue(d.screen().contains("tv_remark \"今天西安到宝鸡，一路顺利\""));
    }

    @Test
    public void theServiceTellsOfAPostMadeEssence() throws Exception {
        Device d = Signed.in();
        lastLook(3);
        d.command("service com.beldalin.e6yundriver.drivercommunity.DriverHelpService");
        Intent news = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            news = "com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER".equals(i.getAction()) ? i : news;
        }
        assertEquals("1", news.getStringExtra("type"));
        assertEquals("1", news.getStringExtra("newCount"));
        assertNotEquals(LocalDate.now().minusDays(3) + " 00:00:00",
                new UserSharedPreferences(RuntimeEnvironment.getApplication(), "13800000001").getLastDynamicTime());
        lastLook(3);
        d.command("start " + HELP);
        assertTrue(d.screen(), d.screen().contains("tv_dynamic \"多多把你的帖子加精了，点击查看分享给好友\""));
        d.command("tap tv_dynamic");
        assertTrue(d.screen(), d.screen().contains("tv_remark \"今天西安到宝鸡，一路顺利\""));
    }

    @Test
    public void sharesAPostWithoutTheLoginToken() throws Exception {
        Device d = Community.open(HELP);
        d.command("tap tv_share 3");
        d.command("tap btn_qq");
        assertTrue(HdcShare.shareUrl, HdcShare.shareUrl.contains("/Share/DynamicShare?tId=") && HdcShare.shareUrl.contains("&drId="));
        assertFalse(HdcShare.shareUrl, HdcShare.shareUrl.contains("tk="));
    }
}
