package com.beldalin.e6yundriver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older login: the etms server checks the password and names the driver and its vehicles. */
@RunWith(RobolectricTestRunner.class)
public class LogonActivityTest {

    @Test
    public void signsInByPasswordAfterAWrongOne() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.activity.LogonActivity");
        d.command("type et_userName 13800000001");
        d.command("type et_password 654321");
        d.command("tap btn_click_comfirm");
        d.command("wait");
        assertEquals(LogonActivity.class, d.top().getClass());
        assertEquals(View.VISIBLE, d.top().findViewById(R.id.tv_phoneNum_error).getVisibility());

        d.command("type et_password 123456");
        d.command("tap btn_click_comfirm");
        d.command("wait");
        assertEquals(HomepageActivity.class, d.top().getClass());
        UserMsgSharedPreference user = new UserMsgSharedPreference(RuntimeEnvironment.getApplication());
        assertEquals("10001", user.getUserId());
        assertEquals("张师傅", user.getNickName());
        assertEquals(new HashSet<>(Arrays.asList("陕A12345", "陕A67890")), user.getVehicleNo());
    }
}
