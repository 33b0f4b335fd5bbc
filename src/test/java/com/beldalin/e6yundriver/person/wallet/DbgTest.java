package com.beldalin.e6yundriver.person.wallet;

import android.view.View;
import android.view.ViewGroup;
import com.beldalin.device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    static void dump(View v, String indent) {
        System.out.println("DBG " + indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
            + (v.getId() > 0 ? " id=" + v.getResources().getResourceEntryName(v.getId()) : ""));
        if (v instanceof ViewGroup && indent.length() < 30) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }
    @Test
    public void dbg() throws Exception {
        Device d = Wallet.open("tap lay_fre_god");
        dump(d.top().getWindow().getDecorView(), "");
    }
}
