package com.beldalin.e6yundriver.activity;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

/**
 * Where the older screens' tests start: a seeded driver signed in as Signed.in does it, then on the
 * older etms server through the older login screen, opened by name; the older home page is open.
 */
public final class OlderSignedIn {
    private OlderSignedIn() {
    }

    public static Device in(String phone, String password) throws Exception {
        Device d = Signed.in(phone, password);
        d.command("start com.beldalin.e6yundriver.activity.LogonActivity");
        d.command("type et_userName " + phone);
        d.command("type et_password " + password);
        d.command("tap btn_click_comfirm");
        d.command("wait");
        return d;
    }

    /** 张师傅 of the seed. */
    public static Device in() throws Exception {
        return in("13800000001", "123456");
    }
}
