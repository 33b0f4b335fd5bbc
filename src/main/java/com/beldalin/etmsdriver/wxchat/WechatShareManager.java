package com.beldalin.etmsdriver.wxchat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.beldalin.e6yundriver.application.Constant;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享与小程序：把网页以小程序卡片分享给微信好友，打开管理小程序的页面。
 */
public class WechatShareManager {

    /**
     * 分享方式：小程序卡片
     */
    public static final int WEIXIN_SHARE_TYPE_MINI = 5;

    /**
     * 管理小程序的原始 id
     */
    public static final String MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";

    private static WechatShareManager mInstance;

    private final Context mContext;
    private final IWXAPI mWXApi;

    private WechatShareManager(Context context) {
        mContext = context.getApplicationContext();
        mWXApi = WXAPIFactory.createWXAPI(mContext, Constant.WXID, true);
        mWXApi.registerApp(Constant.WXID);
    }

    public static synchronized WechatShareManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new WechatShareManager(context);
        }
        return mInstance;
    }

    /**
     * 以小程序卡片分享的网页：标题、描述、链接和卡片图片（资源 id）
     */
    public static class WXMiniShareContentWebpage {
        private final String title;
        private final String content;
        private final String url;
        private final int pictureResource;

        public WXMiniShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getUrl() {
            return url;
        }

        public int getPictureResource() {
            return pictureResource;
        }
    }

    public WXMiniShareContentWebpage getWXMiniShareContentWebpag(String title, String content, String url, int pictureResource) {
        return new WXMiniShareContentWebpage(title, content, url, pictureResource);
    }

    /**
     * @param shareType 分享方式，WEIXIN_SHARE_TYPE_MINI
     */
    public void shareByWebchat(WXMiniShareContentWebpage shareContent, int shareType) {
        if (!isWXAppInstalled()) {
            return;
        }
        switch (shareType) {
            case WEIXIN_SHARE_TYPE_MINI:
                WXMiniProgramObject miniProgram = new WXMiniProgramObject();
                // 不支持小程序的微信版本打开这个网页
                miniProgram.webpageUrl = shareContent.getUrl();
                miniProgram.userName = MINI_PROGRAM_ID;
                miniProgram.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
                Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
                sendMiniProgram(miniProgram, shareContent.getTitle(), shareContent.getContent(), thumb);
                break;
        }
    }

    /**
     * 打开管理小程序的 path 页面
     */
    public void toOpenE6MangeWxMiniHome(String path) {
        if (!isWXAppInstalled()) {
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID;
        req.path = path;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        mWXApi.sendReq(req);
    }

    /**
     * 把小程序卡片发给微信好友；thumb 可为空
     */
    void sendMiniProgram(WXMiniProgramObject miniProgram, String title, String description, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(miniProgram);
        msg.title = title;
        msg.description = description;
        if (thumb != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "miniProgram" + System.currentTimeMillis();
        req.message = msg;
        // 小程序卡片只能分享给好友
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    boolean isWXAppInstalled() {
        if (!mWXApi.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
