package com.beldalin.e6yundriver.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older home page: the driver's running plan and the plans not yet started, as the server has them. */
@RunWith(RobolectricTestRunner.class)
public class HomepageActivityTest {

    @Test
    public void showsTheRunningPlanAndNoNewOne() throws Exception {
        // 李师傅 has one plan running and none waiting
        Device d = OlderSignedIn.in("13800000002", "654321");
        d.command("start com.beldalin.e6yundriver.activity.HomepageActivity");
        assertEquals(HomepageActivity.class, d.top().getClass());
        assertEquals("JH-0009", Signed.text(d, R.id.waybillno_tv));
        assertEquals("暂无", Signed.text(d, R.id.have_no_new_tv));
        assertEquals(View.GONE, d.top().findViewById(R.id.new_order_circle).getVisibility());
    }
}
