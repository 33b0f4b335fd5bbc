package com.beldalin.e6yundriver.drivercommunity.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The acquaintances of the phone's contacts: the red packet of an invited friend, an invitation by SMS. */
@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest {

    private static Device friends() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.drivercommunity.friends.FriendsActivity");
        // the first visit of the phone explains why the contacts are read, then shows the prize card
        if (d.screen().contains("btn_submit \"我知道了\"")) {
            d.command("tap btn_submit");
            d.waitFor(3000);
            d.command("back");
        }
        return d;
    }

    @Test
    public void claimsTheRedPacketOfAnInvitedFriend() throws Exception {
        Device d = friends();
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_name \"李师傅\"") && screen.contains("tv_status \"已认证用户\""));
        assertTrue(screen.contains("tv_name \"赵师傅\"") && screen.contains("tv_status \"未认证用户\""));
        d.command("tap tv_lingqu 2");
        assertTrue(d.screen().contains("tv_red_packet_hint \"10元现金红包\""));
        d.command("tap tv_lingqu");
        List<Map<String, Object>> claims = Backend.rows("redPacketClaims");
        assertEquals("13800000003", claims.get(0).get("phone"));
        List<Map<String, Object>> posts = Backend.rows("dynamics");
        assertEquals("6", posts.get(posts.size() - 1).get("tp"));
    }

    @Test
    public void invitesAContactBySms() throws Exception {
        Device d = friends();
        d.command("type et_search 孙");
        d.waitFor(1000);
        assertTrue(d.screen(), d.screen().contains("没有找到联系人！"));
        d.command("type et_search 陈");
        d.command("tap tv_yaoqing 0");
        d.command("tap btn_submit");
        d.waitFor(2000);
        assertEquals("邀请成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(d.screen().contains("tv_content \"邀请短信发送成功，快打个电话告诉好友通过你的邀请短信去下载安装运到了，好友认证通过后，你将获得10-15元的现金奖励\""));
        assertEquals("1", Backend.rows("contacts").get(3).get("isiv"));
    }

    @Test
    public void keepsTheSearchListInStepWithItsRowsWhileTheNextSearchRuns() throws Exception {
        Device d = friends();
        // the searches wait here, as on a phone whose background thread has not got to them yet
        List<Runnable> waiting = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(waiting::add);
        try {
            d.command("type et_search 13");
            waiting.remove(0).run();
            d.waitFor(1000);
            ListView list = d.top().findViewById(R.id.lv_search);
            assertEquals(4, list.getCount());
            d.command("type et_search 138");
            assertEquals(list.getAdapter().getCount(), list.getCount());
            Thread search = new Thread(waiting.remove(0));
            search.start();
            search.join();
            assertEquals(list.getAdapter().getCount(), list.getCount());
            d.waitFor(1000);
            assertEquals(3, list.getCount());
        } finally {
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }
}
