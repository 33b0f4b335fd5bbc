package com.beldalin.e6yundriver.drivercommunity;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

/**
 * Where the community tests start: 张师傅 signed in as Signed.in does, his community profile (plate,
 * audit state, grade) loaded the way the news hub's friends tab loads it, then the screen that the
 * host opens by name.
 */
public final class Community {
    private Community() {
    }

    public static Device open(String screen) throws Exception {
        Device d = Signed.in();
        profile(d);
        d.command("start " + screen);
        d.waitFor(3000);
        return d;
    }

    /** Opens the news hub, whose friends tab loads the signed-in driver's profile, and leaves it. */
    public static void profile(Device d) throws Exception {
        d.command("start com.beldalin.e6yundriver.newdriverbang.NewDriverBangAcitivity");
        d.waitFor(3000);
        d.command("back");
    }
}
