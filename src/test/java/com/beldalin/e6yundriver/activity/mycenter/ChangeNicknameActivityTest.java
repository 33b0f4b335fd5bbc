package com.beldalin.e6yundriver.activity.mycenter;

import static org.junit.Assert.assertEquals;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.activity.OlderSignedIn;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The name change of the older personal center. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameActivityTest {

    @Test
    public void changesTheName() throws Exception {
        Device d = OlderSignedIn.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.ChangeNicknameActivity");
        d.command("type new_nick_edit 张建国");
        d.command("tap change_btn");
        d.command("wait");
        assertEquals("张建国", Backend.driver("13800000001").get("name"));
        assertEquals("张建国", new UserMsgSharedPreference(RuntimeEnvironment.getApplication()).getNickName());
    }
}
