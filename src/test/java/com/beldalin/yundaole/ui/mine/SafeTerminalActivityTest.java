package com.beldalin.yundaole.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The safe terminal's page and what its script asks of the app. */
@RunWith(RobolectricTestRunner.class)
public class SafeTerminalActivityTest {

    @Test
    public void goesBackAPageOnTheMainThreadWhenThePageAsks() throws Exception {
        Device d = SignedIn.mineTab("13800000002", "654321");
        d.command("tap ll_mine_person");
        d.command("tap ib_person_add");
        d.waitFor(1000);
        assertTrue(d.top() instanceof SafeTerminalActivity);
        WebView web = d.top().findViewById(R.id.wb_safe_terminal);
        String first = web.getUrl();
        shadowOf(web).pushEntryToHistory(first); // the two pages the WebView has shown
        shadowOf(web).pushEntryToHistory("https://apppage.fleetcloud.example/FleetGuanLiH5_App/H5Page/#/productDetail");
        SignedIn.callFromThePage(web, "toBackPage");
        assertEquals(0, shadowOf(web).getGoBackInvocations());
        d.waitFor(100);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(first, web.getUrl());
    }
}
