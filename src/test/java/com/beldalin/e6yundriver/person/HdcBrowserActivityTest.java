package com.beldalin.e6yundriver.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.beldalin.device.Device;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.yundaole.ui.mine.SignedIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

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

    @Test
    public void readsEachLatePhotoOnceAndEndsItsLoadingWhenTwoLateUploadsReturnInARow() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        Bimp.bmp.clear();
        Bimp.drr.clear();
        Bimp.max = 0;
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        for (int i = 1; i <= 5; i++) {
            File picture = new File(camera, "IMG_000" + i + ".jpg");
            if (!picture.exists()) {
                Files.copy(new File(camera, "IMG_0001.jpg").toPath(), picture.toPath());
            }
            Bimp.drr.add(picture.getPath());
        }
        // the picture grid answers twice with the five pictures for the late upload (image_type 2)
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.callInstanceMethod(d.top(), "onActivityResult", ClassParameter.from(int.class, 1000),
                    ClassParameter.from(int.class, -1), ClassParameter.from(Intent.class, new Intent().putExtra("image_type", 2)));
        }
        Thread.sleep(2000);
        int read = Bimp.bmp.size();
        int max = Bimp.max;
        Bimp.drr.clear(); // the pictures are shared app-wide: the next test's report starts without them
        Bimp.bmp.clear();
        Bimp.max = 0;
        assertEquals(5, read);
        assertEquals(5, max);
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            assertTrue(Arrays.toString(stack), !Arrays.toString(stack).contains("HdcBrowserActivity$"));
        }
    }

    @Test
    public void staysOnThePageWhenNoLatePhotoIsChosen() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        d.js("getPhotoUpload");
        d.command("tap button1"); // the album's permission
        d.js("getPhotoUpload");
        d.command("tap tv_content"); // 从相册选择
        d.command("tap tv_operate_2"); // 提交0/5
        String screen = d.screen();
        assertTrue(screen, screen.contains("(HdcBrowserActivity)"));
    }

    @Test
    public void setsThePagesTitleOnTheMainThread() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        TextView title = d.top().findViewById(R.id.tv_title);
        SignedIn.callFromThePage(d.top().findViewById(R.id.webview), "setTitle", "新标题");
        assertEquals("操作指南", title.getText().toString());
        d.waitFor(100);
        assertEquals("新标题", title.getText().toString());
    }

    @Test
    public void showsTheComplaintsSuccessFromThePage() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        SignedIn.callFromThePage(d.top().findViewById(R.id.webview), "complainOk", "投诉成功", "您的投诉已提交", "B3001");
        d.waitFor(100);
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_content \"您的投诉已提交\""));
    }

    @Test
    public void offersTheMapAppsForAPointOfThePage() throws Exception {
        for (String app : new String[] {"com.baidu.BaiduMap", "com.autonavi.minimap"}) {
            PackageInfo p = new PackageInfo();
            p.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        }
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        SignedIn.callFromThePage(d.top().findViewById(R.id.webview), "toNavGuide", 1,
                "{\"position\":[{\"lat\":34.34,\"lon\":108.94,\"pointName\":\"示例站\"}]}");
        d.waitFor(100);
        String screen = d.screen();
        assertTrue(screen, screen.contains("tv_baidu") && screen.contains("tv_gaode"));
    }

    @Test
    public void offersTheShareThatThePageAsksFor() throws Exception {
        Device d = SignedIn.mineTab();
        d.command("tap ll_mine_guide");
        d.js("showShareDialog", "操作指南", "运到了的操作指南", "http://wiki.driverapp.example/show/4", "http://wiki.driverapp.example/logo.png");
        String screen = d.screen();
        assertTrue(screen, screen.contains("btn_wxf") && screen.contains("btn_qq"));
    }
}
