package com.beldalin.yundaole.ui.mine;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

/**
 * The mine tab's tests start here: a seeded driver signed in as Signed.in does it, and the "mine"
 * tab open.
 */
public final class SignedIn {
    private SignedIn() {
    }

    public static Device mineTab(String phone, String password) throws Exception {
        Device d = Signed.in(phone, password);
        d.command("tap rd_menu_my");
        return d;
    }

    /** The first driver of the seed, 张师傅. */
    public static Device mineTab() throws Exception {
        return mineTab("13800000001", "123456");
    }
}
