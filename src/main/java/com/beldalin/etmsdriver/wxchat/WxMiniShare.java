package com.beldalin.etmsdriver.wxchat;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网页里发起的小程序分享：打开管理小程序首页并带上数据类型和 id 的卡片
 */
public class WxMiniShare {

    private final Activity activity;

    public WxMiniShare(Activity activity) {
        this.activity = activity;
    }

    /**
     * 卡片图片从 picUrl 下载（取不到时不带图片），在后台线程里发出
     */
    public void toShare(final String dataTypeValue, final String dataIdValue, final String title,
                        final String description, final String picUrl) {
        // 网页的调用不在主线程，提示要回到主线程
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final WechatShareManager manager = WechatShareManager.getInstance(activity);
                if (!manager.isWXAppInstalled()) {
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                        miniProgram.webpageUrl = YunDaoleUrlHelper.getH5BaseUrl();
                        miniProgram.userName = WechatShareManager.MINI_PROGRAM_ID;
                        miniProgram.path = "pages/home/home?dataType=" + dataTypeValue + "&dataId=" + dataIdValue;
                        miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                        manager.sendMiniProgram(miniProgram, title, description, loadThumb(picUrl));
                    }
                }).start();
            }
        });
    }

    private Bitmap loadThumb(String picUrl) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            conn = (HttpURLConnection) new URL(picUrl).openConnection();
            is = conn.getInputStream();
            Bitmap bmp = BitmapFactory.decodeStream(is);
            return bmp == null ? null : Bitmap.createScaledBitmap(bmp, 120, 120, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
