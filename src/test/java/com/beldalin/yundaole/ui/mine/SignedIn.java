package com.beldalin.yundaole.ui.mine;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldalin.device.Device;
import com.beldalin.yundaole.ui.main.Signed;

import java.lang.reflect.Method;
import java.util.Arrays;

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

    /**
     * Calls the page's e6NativeCall (or else ETMS) method NAME with these arguments as a phone's
     * WebView does: on a thread of its own, as the WebView takes calls on the main thread alone.
     */
    public static void callFromThePage(WebView web, String name, Object... args) throws Exception {
        Object e6 = shadowOf(web).getJavascriptInterface("e6NativeCall");
        Object bridge = e6 != null ? e6 : shadowOf(web).getJavascriptInterface("ETMS");
        Method method = Arrays.stream(bridge.getClass().getMethods())
                .filter(m -> m.getName().equals(name) && m.getParameterCount() == args.length).findFirst().get();
        method.setAccessible(true);
        Thread page = new Thread(() -> {
            try {
                method.invoke(bridge, args);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        page.start();
        page.join();
    }
}
