package com.beldalin.e6yundriver.motocade;

import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.drivercommunity.Community;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The companies: the ones the driver follows, the ones recommended by province, a company's page and ratings. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

    @Test
    public void followsACompanyAndReadsItsRatings() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.motocade.TeamDetailActivity --es corpId 2003 --es intenType RecrTeam");
        assertTrue(d.screen(), d.screen().contains("tv_activity_team_detail_company \"示例快运公司\""));
        d.command("tap btn_center");
        // the driver's audit state comes with the community profile
        assertTrue(d.screen().contains("tv_content \"你还未认证通过，无法进行该操作，请上传驾驶证、行驶证、车辆照片进行认证\""));
        d.command("back");
        d.command("back");
        Community.profile(d);
        d.command("start com.beldalin.e6yundriver.motocade.TeamDetailActivity --es corpId 2003 --es intenType RecrTeam");
        d.command("tap btn_center");
        assertTrue(d.screen().contains("btn_center \"取消关注\""));
        d.command("tap lay_activity_team_detail_score");
        assertTrue(d.screen().contains("tv_evaluate_item_driverName \"赵师傅\"") && d.screen().contains("tv_evaluate_item_content \"还不错\""));
        d.command("back");
        d.command("back");
        d.command("start com.beldalin.e6yundriver.motocade.AttenCorpActivity");
        assertTrue(d.screen().contains("tv_motocade_item_company_name \"示例物流有限公司\""));
        assertTrue(d.screen().contains("tv_motocade_item_company_name \"示例快运公司\""));
    }

    @Test
    public void recommendsTheCompaniesOfTheChosenProvince() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.motocade.RecomCorpActivity");
        assertTrue(d.screen().contains("tv_motocade_item_company_name \"示例南方物流\""));
        d.command("tap btn_top");
        d.command("tap tv_griditem 15");
        d.command("tap btn_right");
        String screen = d.screen();
        assertTrue(screen, screen.contains("\"河南\"") && screen.contains("tv_motocade_item_company_name \"示例快运公司\""));
        assertTrue(!screen.contains("示例南方物流") && !screen.contains("示例物流有限公司"));
    }
}
