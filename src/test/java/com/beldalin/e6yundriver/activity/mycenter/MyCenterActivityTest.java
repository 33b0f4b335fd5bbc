package com.beldalin.e6yundriver.activity.mycenter;

import static org.junit.Assert.assertEquals;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.activity.OlderSignedIn;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older personal center: the driver's figures from the etms server, then the sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterActivityTest {

    @Test
    public void showsTheFiguresAndSignsOut() throws Exception {
        Device d = OlderSignedIn.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.MyCenterActivity");
        assertEquals("张师傅", Signed.text(d, R.id.nickname_tv));
        assertEquals("2", Signed.text(d, R.id.regname_tv));
        assertEquals("2", Signed.text(d, R.id.company_count_tv));
        assertEquals("1", Signed.text(d, R.id.stopcity_count_tv));
        assertEquals("125.4公里", Signed.text(d, R.id.total_miles_tv));

        d.command("tap exit_btn");
        d.command("tap btn_submit");
        d.command("wait");
        assertEquals(LogonActivity.class, d.top().getClass());
        assertEquals("", Signed.text(d, R.id.et_password));
        assertEquals("", new UserMsgSharedPreference(RuntimeEnvironment.getApplication()).getUserPassword());
    }
}
