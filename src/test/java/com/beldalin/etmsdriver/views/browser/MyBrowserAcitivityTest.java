package com.beldalin.etmsdriver.views.browser;

import static com.beldalin.yundaole.ui.main.Signed.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.ui.main.Signed;
import com.beldalin.yundaole.ui.mine.SignedIn;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The in-app browser with the driver's portrait page, and what the page's script asks of it. */
@RunWith(RobolectricTestRunner.class)
public class MyBrowserAcitivityTest {

    private static Object call(Device d, String method, Object... args) throws Exception {
        Object bridge = shadowOf((WebView) d.top().findViewById(R.id.wv_browser)).getJavascriptInterface("e6NativeCall");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                Object result = m.invoke(bridge, args);
                d.waitFor(2000);
                return result;
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void opensThePortraitPageAndFollowsItsScript() throws Exception {
        Device d = Signed.in("13800000002", "654321");
        d.command("tap rb_main_dynamic");
        d.waitFor(3000);
        click(d, R.id.btn_dynamic_safe);
        click(d, R.id.ll_safety_portrayal_top);
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_title \"我的画像\""));
        assertTrue(screen.contains("drivePortrait?driverId=10002&corpId=2001&yesterDayScore=75.0&sevenDaysScore=80.0"));
        call(d, "setTitle", "画像详情");
        assertTrue(d.screen().contains("tv_title \"画像详情\""));
        String sign = (String) call(d, "getSignTokenTimeStamp");
        assertTrue(sign, sign.contains("\"token\":\"" + YunDaoleApplication.getInstance().getCore().getModelUser().getToken() + "\""));
        call(d, "eventNavigateToDynamic");
        screen = d.screen();
        assertTrue(screen, screen.contains("(EventDynamicActivity)"));
        assertTrue(screen.contains("btn_dynamic_event_date \"昨天\""));
        assertTrue(screen.contains("tv_dynamic_event_times \"共抓拍0次\""));
    }

    @Test
    public void opensOtherSitesInThePhonesBrowser() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_portrayal");
        WebView web = d.top().findViewById(R.id.wv_browser);
        String portrait = web.getUrl();
        // the portrait follows a link to another site, as the WebView asks its client
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://foreign.test/page");
        d.waitFor(100);
        String screen = d.screen();
        assertTrue(screen, screen.contains("outside the app: Intent { act=android.intent.action.VIEW dat=https://foreign.test/"));
        assertEquals(portrait, web.getUrl());
        d.command("start com.beldalin.etmsdriver.views.browser.MyBrowserAcitivity --es url https://foreign.test/page");
        screen = d.screen();
        assertTrue(screen, screen.contains("outside the app: Intent { act=android.intent.action.VIEW dat=https://foreign.test/"));
        assertEquals(portrait, ((WebView) d.top().findViewById(R.id.wv_browser)).getUrl());
    }

    @Test
    public void goesBackAPageOnTheMainThreadWhenThePageAsks() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_portrayal");
        WebView web = d.top().findViewById(R.id.wv_browser);
        String portrait = web.getUrl();
        shadowOf(web).pushEntryToHistory(portrait); // the two pages the WebView has shown
        shadowOf(web).pushEntryToHistory("https://apppage.driverapp.example/E6GuanLi/H5Page/#/rank");
        SignedIn.callFromThePage(web, "toBackPage");
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        d.waitFor(100);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(portrait, web.getUrl());
    }

    @Test
    public void offersCameraOrAlbumWhenThePageAsksForAPhoto() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_portrayal");
        SignedIn.callFromThePage(d.top().findViewById(R.id.wv_browser), "photo2Base64", "0");
        d.waitFor(100);
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_photo_graph \"拍照\"") && screen.contains("tv_album_sel \"从相册选择\""));
    }

    @Test
    public void thePagesAlertAndConfirmAreShownOrAnswered() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap tv_mine_portrayal");
        WebView web = d.top().findViewById(R.id.wv_browser);
        WebChromeClient client = shadowOf(web).getWebChromeClient();
        boolean[] answered = new boolean[2];
        // a client that takes the dialog answers it; one that leaves it lets the WebView show its own
        assertTrue(!client.onJsAlert(web, web.getUrl(), "已保存", new JsResult(r -> answered[0] = true)) || answered[0]);
        assertTrue(!client.onJsConfirm(web, web.getUrl(), "确定离开？", new JsResult(r -> answered[1] = true)) || answered[1]);
    }
}
