package com.beldalin.yundaole.core;

import static org.junit.Assert.assertEquals;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.activity.ChoosePhotoActivity;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The one Application: the older screens, which read it as PubParamsApplication, open on it. */
@RunWith(RobolectricTestRunner.class)
public class YunDaoleApplicationTest {

    @Test
    public void anOlderScreenOpensAfterTheSignIn() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.activity.ChoosePhotoActivity");
        assertEquals(ChoosePhotoActivity.class, d.top().getClass());
        assertEquals(true, d.screen().contains("\"选择照片\""));
    }
}
