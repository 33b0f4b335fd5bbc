package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.ui.mine.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The older screens' browser with the guide of the mine tab, and the pages it opens with its bridge. */
@RunWith(RobolectricTestRunner.class)
public class HdcBrowserActivityTest {

    @Test
    public void opensOtherSitesInThePhonesBrowser() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        WebView web = d.top().findViewById(R.id.webview);
        // the guide follows a link to another site, as the WebView asks its client
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://foreign.test/page");
        d.waitFor(100);
        String screen = d.screen();
        assertTrue(screen, screen.contains("outside the app: Intent { act=android.intent.action.VIEW dat=https://foreign.test/"));
        assertEquals("http://wiki.driverapp.example/show/4", web.getUrl());
        // and asks for another site in a new browser screen
        d.js("toOtherBrowser", "外站", "https://foreign.test/page");
        screen = d.screen();
        assertTrue(screen, screen.contains("outside the app: Intent { act=android.intent.action.VIEW dat=https://foreign.test/"));
        assertEquals("http://wiki.driverapp.example/show/4", ((WebView) d.top().findViewById(R.id.webview)).getUrl());
        // a page of the app's own opens here
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://wiki.driverapp.example/show/5");
        assertEquals("http://wiki.driverapp.example/show/5", web.getUrl());
    }
}
