package com.beldalin.yundaole.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.FreshInstallTest;

import org.junit.Test;

/** The main screen's three tabs open with what the backend holds for the signed-in driver. */
public class MainActivityTest extends FreshInstallTest {

    @Test
    public void theThreeTabsShowTheDriversData() throws Exception {
        Device d = signIn("13800000001", "123456");
        assertTrue(d.screen().contains("head_carNumberTv \"陕A12345\""));

        d.command("tap rb_main_dynamic");
        d.command("wait");
        assertTrue(d.screen().contains("tv_item_dynamic_control_name \"超高温报警\""));

        d.command("tap rd_menu_my");
        assertEquals("张师傅", text(d, R.id.tv_mine_name));
        assertEquals("92", text(d, R.id.tv_mine_yesterday));
    }
}
