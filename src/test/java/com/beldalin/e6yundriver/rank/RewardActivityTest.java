package com.beldalin.e6yundriver.rank;

import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A reward that raises the driver's grade, the grade rise, and the driver's grade page. */
@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    @Test
    public void showsTheRewardTheGradeRiseAndTheGrade() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.rank.RewardActivity --es tp 1 --es msg 发帖成功 --es expce 10"
                + " --es isupgrad 1 --es gradid 2 --es upmsg 恭喜您晋升为班长");
        assertTrue(d.screen().contains("tv_title \"发帖成功\""));
        d.waitFor(6000);
        assertTrue(d.screen(), d.screen().contains("(GradeIncreaseActivity)") && d.screen().contains("tv_title \"恭喜您晋升为班长\""));
        d.command("tap tv_rules");
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_title \"我的等级\"") && screen.contains("tv_current_value \"95\""));
        assertTrue(screen.contains("tv_next_grade \"班长\"") && screen.contains("tv_upgrade_value \"5\""));
    }
}
