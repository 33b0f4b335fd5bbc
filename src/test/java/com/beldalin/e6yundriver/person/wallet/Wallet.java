package com.beldalin.e6yundriver.person.wallet;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.util.Map;

/**
 * Where the wallet, payment, invoice and bill tests start: a seeded driver signed in through the
 * older login (which keeps the wallet account of the driver), and the host's commands.
 */
public final class Wallet {
    static final String ZHANG = "13800000001", LI = "13800000002";
    private static final String[] KEYS = {"btn_zero", "btn_one", "btn_two", "btn_three", "btn_four", "btn_five",
            "btn_six", "btn_seven", "btn_eight", "btn_nine"};

    private Wallet() {
    }

    /** 张师傅 (payment password 135790, two bound cards, the second with its branch) signed in, his wallet opened by the host, the commands run. */
    public static Device open(String... commands) throws Exception {
        return openAs(ZHANG, "123456", commands);
    }

    /** The driver of phone signed in, the wallet opened by the host, the commands run. */
    public static Device openAs(String phone, String password, String... commands) throws Exception {
        Device d = Signed.older(phone, password);
        run(d, "start com.beldalin.e6yundriver.person.wallet.MyWalletActivity");
        run(d, commands);
        return d;
    }

    /** Runs the commands, letting the app's work settle after each. */
    public static void run(Device d, String... commands) throws Exception {
        for (String c : commands) {
            d.command(c);
            d.waitFor(1500);
        }
    }

    /** Taps the digits on the payment password keypad. */
    public static void keys(Device d, String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            d.command("tap " + KEYS[c - '0']);
        }
        d.waitFor(3000);
    }

    /** The backend's row of table whose key field equals value. */
    public static Map<String, Object> row(String table, String key, Object value) {
        for (Map<String, Object> r : Backend.rows(table)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        return null;
    }
}
