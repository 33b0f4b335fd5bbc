package com.beldalin.e6yundriver.activity.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.activity.OlderSignedIn;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older advice screen: the advice and the contact reach the server. */
@RunWith(RobolectricTestRunner.class)
public class AdviseActivityTest {

    @Test
    public void sendsTheAdvice() throws Exception {
        Device d = OlderSignedIn.in();
        d.command("start com.beldalin.e6yundriver.activity.mycenter.AdviseActivity");
        d.command("type advise_edit 希望增加夜间模式");
        d.command("type phone_or_mail_edit 13800000001");
        d.command("tap submit_btn");
        d.command("wait");
        Map<String, Object> last = null;
        for (Map<String, Object> f : Backend.rows("feedbacks")) {
            last = f;
        }
        assertEquals("希望增加夜间模式", last.get("content"));
        assertEquals("13800000001", last.get("phoneNumber"));
        assertEquals(10001.0, ((Number) last.get("driverId")).doubleValue(), 0);
        assertTrue(!(d.top() instanceof AdviseActivity));
    }
}
