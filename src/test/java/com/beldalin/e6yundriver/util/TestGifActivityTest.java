package com.beldalin.e6yundriver.util;

import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page that plays the lottery's animated picture. */
@RunWith(RobolectricTestRunner.class)
public class TestGifActivityTest {

    @Test
    public void playsTheAnimation() throws Exception {
        Device d = Signed.in();
        d.command("start com.beldalin.e6yundriver.util.TestGifActivity");
        ViewGroup page = (ViewGroup) ((ViewGroup) d.top().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((AnimationDrawable) ((ImageView) page.getChildAt(0)).getDrawable()).isRunning());
    }
}
