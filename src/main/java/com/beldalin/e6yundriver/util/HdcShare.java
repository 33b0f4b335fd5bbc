/*
 * Shares content to QQ, Qzone and WeChat, captures the current screen for posting, and reports
 * completed QQ shares to the server. The QQ and Qzone entry points store the calling activity, the
 * shared URL and a channel code in static fields, then post the Tencent call to the main thread
 * with myIUiListener. When that listener's onComplete fires, shareHistory reads those fields,
 * POSTs them to the share-log endpoint and shows the points returned. The fields are static and
 * are overwritten on every call, so the log always carries the values from the most recent share
 * call. The isSuport methods check whether WeChat or QQ is installed.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.application.Constant;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.drivercommunity.PublishDynamicActivity;
import com.beldalin.e6yundriver.rank.IntegralAddedToast;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class HdcShare {

    /**
     * Set by each share call before sharing. shareHistory uses it for the request params and the
     * toast, so it must be set before the listener fires.
     */
    private static Activity mActivity;

    /**
     * Created lazily on the first QQ or Qzone share and reused after that.
     */
    public static Tencent mTencent;

    /**
     * Holds the WeChat dialog so its click listeners can hide it. It is replaced each time wxShare
     * shows a dialog.
     */
    private static AlertDialogBuilder builder;
    /**
     * Endpoint that shareHistory posts shareUrl and shareTp to.
     */
    private static final String URL_SHARE_LOG = UrlBean.getBaseUrl() + "/AppV48/RecordShareLog";
    public static String shareUrl = "";//分享历史
    /**
     * Set to 3 by QqShare and 4 by QzoneShare before the share starts. It stays 0 until a share
     * call sets it.
     */
    public static int shareTp = 0;//分享渠道 1.微信 2.微信朋友圈 3.QQ 4.QQ空间

    /**
     * 截屏动态
     */
    public static void screenShot(Activity context){
        // Saves the visible window below the status bar as a JPEG in the cache's ScreenShots
        // folder. It then opens PublishDynamicActivity with type 2, the image path and the
        // caller's class. The file name is the current time to the second, so two shots taken
        // within the same second write to the same path.
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);

            String path = FileUtils.getCachePath(context) + "/ScreenShots";
            File p = new File(path);
            if (!p.exists()) {
                p.mkdirs();
            }
            String strPath = path + File.separator + df.format(new Date())
                    + ".jpg";

            View view = context.getWindow().getDecorView();
            // 启用绘图缓存
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // 返回绘图缓存
            final Bitmap sourceBitmap = view.getDrawingCache();
            if (sourceBitmap != null) {
                //获取系统状态栏高度
                Rect frame = new Rect();
                context.getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(frame);
                // frame.top is the status bar height. The crop starts there, and its height is the
                // display height minus that value. For example, a 1920-pixel display with a
                // 72-pixel bar gives a 1848-pixel image starting at y = 72.
                int statusBarHeight = frame.top;

                Bitmap ret = Bitmap.createBitmap(sourceBitmap, 0,
                        statusBarHeight,
                        context.getWindowManager().getDefaultDisplay().getWidth(),
                        context.getWindowManager().getDefaultDisplay().getHeight() - statusBarHeight
                );

                if (ret != null) {
                    // The finally block closes the stream even if compress throws; the exception
                    // then reaches the outer catch.
                    FileOutputStream fos = new FileOutputStream(strPath);
                    try {
                        ret.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }

                    Intent intent = new Intent(context, PublishDynamicActivity.class);
                    intent.putExtra("type", 2);//2为图片
                    intent.putExtra("retClass", context.getClass());
                    intent.putExtra("img", strPath);
                    context.startActivity(intent);
                }
            }
            // 释放view绘图缓存
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        } catch (Exception e) {
           e.printStackTrace();

            // On any failure the publish screen still opens with type 2 but no img extra, so the
            // user can post without a screenshot.
            Intent intent = new Intent(context, PublishDynamicActivity.class);
            intent.putExtra("type", 2);//2为图片
            intent.putExtra("retClass", context.getClass());
            context.startActivity(intent);
        }
    }


    /**
     * 分享记录
     */
    public static void shareHistory() {
        // Posts the last shareUrl and shareTp along with the standard params from
        // ReqParams.getParams2. If the response contains a da object, its expce, isupgrad, gradid
        // and upmsg strings go to IntegralAddedToast. Parse errors are printed and ignored, and a
        // network failure does nothing.
        Context context = YunDaoleApplication.getInstance();
        UserSharedPreferences up = new UserSharedPreferences(context);
        new UserSharedPreferences(context, up.getPhoneNum());
        HttpUtils spu = new HttpUtils();
        RequestParams r = ReqParams.getParams2(mActivity);
        r.addBodyParameter("shareurl", shareUrl);//分享url
        r.addBodyParameter("sharetp", shareTp + "");//分享渠道

        spu.send(HttpRequest.HttpMethod.POST, URL_SHARE_LOG, r, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject reqBaseBean = JSON.parseObject(responseInfo.result);
                    JSONObject data = reqBaseBean.getJSONObject("da");
                    // A response without da shows no toast.
                    if (data != null) {
                        //得到获得的积分
                        String expce = data.getString("expce");
                        String isupgrad = data.getString("isupgrad");
                        String gradid = data.getString("gradid");
                        String upmsg = data.getString("upmsg");
                        IntegralAddedToast.show(mActivity, expce, isupgrad, gradid, upmsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Shared by both QQ calls. Only completion triggers the share log; error and cancel do
     * nothing.
     */
    public static IUiListener myIUiListener = new IUiListener() {

        @Override
        public void onComplete(Object response) {
            shareHistory();
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    };

    /**
     * QQ分享到QQ空间
     *
     * @param bean    分享的消息对象
     */
    public static void QzoneShare(final Activity context, ShareBean bean) {
        // Static state is set before sharing, so shareHistory logs this URL with channel 4 when
        // myIUiListener completes. shareUrl keeps the bean's URL even when the default link below
        // replaces it as targetUrl.
        mActivity = context;
        shareUrl = bean.getWebUrl();
        shareTp = 4;
        final Bundle params = new Bundle();
        //标题
        params.putString("title", bean.getTitle());
        //内容
        params.putString("summary", bean.getContent());

        //所要分享的内容的跳转链接，点击后进入的页面
        if (StringUtils.isNull(bean.getWebUrl())) {
            //默认链接
            params.putString("targetUrl", "http://m.logistics.example/mobile.html");
        } else {
            params.putString("targetUrl", bean.getWebUrl());
        }

        // A non-null URL list is sent as is. Otherwise a one-item list is built, holding the
        // bean's image URL, or UrlBean.getSharePic() when that URL is empty.
        if (bean.getUrlList() != null) {
            params.putStringArrayList("imageUrl", bean.getUrlList());
        } else {
            //图片地址
            ArrayList<String> imgs = new ArrayList<String>();
            if (!TextUtils.isEmpty(bean.getImgUrl())) {
                imgs.add(bean.getImgUrl());
            } else {
                imgs.add(UrlBean.getSharePic());
            }
            params.putStringArrayList("imageUrl", imgs);
        }

        if (mTencent == null) {
            // Created once with the application context and kept in the static field, so QqShare
            // reuses the same instance.
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }

        // Posting to the main handler makes the SDK call run on the UI thread, whichever thread
        // called this method.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQzone(context, params, myIUiListener);
            }
        });
    }

    public static void QqShare(final Activity context, final ShareBean bean) {
        // Follows the same flow as QzoneShare with channel 3. The image is sent as a single
        // imageUrl string rather than a list, and appName sets the back-button text shown by the
        // QQ client.
        mActivity = context;
        shareUrl = bean.getWebUrl();
        shareTp = 3;
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        //分享的标题
        params.putString("title", bean.getTitle());
        //分享的消息摘要
        params.putString("summary", bean.getContent());

        //分享消息的内容跳转链接
        if (StringUtils.isNull(bean.getWebUrl())) {
            //默认链接
            params.putString("targetUrl", "http://m.logistics.example/mobile.html");
        } else {
            params.putString("targetUrl", bean.getWebUrl());
        }


        //分享消息的图片链接
        if (!StringUtils.isNull(bean.getImgUrl())) {
            params.putString("imageUrl",
                    bean.getImgUrl());
        } else {
            params.putString("imageUrl",
                    UrlBean.getSharePic());
        }

        //手Q客户端返回按钮文字
        params.putString("appName", "回到" + context.getString(R.string.app_name));


        if (mTencent == null) {
            mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        }

        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                mTencent.shareToQQ(context, params, myIUiListener);
            }
        });
    }


    /**
     * 微信分享
     *
     * @param scene   分享场景 1:分享到朋友圈 其他:分享给朋友
     */
    public static void wxShare(final Activity context, final ShareBean bean, int scene) {
        // Builds a WeChat API handle for Constant.WXID. Its isWXAppInstalled result decides which
        // dialog is shown.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WXID);

        if (!api.isWXAppInstalled()) {
            builder = new AlertDialogBuilder(context, "微信分享", "您没有安装微信，请您安装微信后再分享", "立即下载", context.getResources().getString(R.string.str_btn_cancle));
            // The click listeners read the static builder field, so each one hides the dialog
            // created most recently.
            builder.show();
            builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                @Override
                public void onSubmitClick() {
                    builder.hidden();
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    // Opens the WeChat web page through an ACTION_VIEW intent, which the device's
                    // browser handles.
                    Uri content_url = Uri.parse("http://weixin.qq.com/");
                    intent.setData(content_url);
                    context.startActivity(intent);
                }
            });

            builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                @Override
                public void onCancleClick() {
                    builder.hidden();
                }
            });
        } else {
            if (api.isWXAppInstalled()) {
                builder = new AlertDialogBuilder(context, "微信分享", "您的微信版本太低不支持朋友圈分享,请更新到最新版本。", "立即下载", context.getResources().getString(R.string.str_btn_cancle));
                builder.show();
                builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        builder.hidden();
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse("http://weixin.qq.com/");
                        intent.setData(content_url);
                        context.startActivity(intent);
                    }
                });

                builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                    @Override
                    public void onCancleClick() {
                        builder.hidden();
                    }
                });
            } else {
                // scene is copied into a final local so the anonymous task can read it. A value of
                // 1 selects the timeline and shareTp 2; any other value selects the chat session
                // and shareTp 1.
                final int int_number = scene;
                new AsyncTask<Integer, Integer, Integer>() {
                    @Override
                    protected Integer doInBackground(Integer... params) {
                        api.registerApp(Constant.WXID);

                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = bean.getWebUrl();
                        final WXMediaMessage msg = new WXMediaMessage(webpage);


                        //朋友圈分享以内容作标题
                        if (1 == int_number) {
                            msg.title = bean.getContent();
                        } else {
                            msg.title = bean.getTitle();
                        }

                        msg.mediaObject = webpage;
                        msg.description = bean.getContent();

                        //生成缩略图
                        if (!TextUtils.isEmpty(bean.getImgUrl())) {
                            try {
                                URL myFileUrl = new URL(bean.getImgUrl());
                                HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
                                conn.setDoInput(true);
                                conn.connect();
                                InputStream is = conn.getInputStream();
                                BitmapFactory.Options opt = new BitmapFactory.Options();
                                Bitmap bmp = BitmapFactory.decodeStream(is, null, opt);

                                // An image is scaled only when both sides exceed 120 pixels, and
                                // then to exactly 120 by 120 regardless of aspect ratio. For
                                // example, 640x480 becomes 120x120, while 200x100 is kept as is
                                // because its height is not above 120.
                                if (opt.outHeight > 120 && opt.outWidth > 120) {
                                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 120, 120, true);
                                    msg.setThumbImage(thumbBmp);
                                    thumbBmp.recycle();
                                } else {
                                    msg.setThumbImage(bmp);
                                }

                                bmp.recycle();
                                is.close();
                                conn.disconnect();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failed download or decode falls back to the app logo, the same
                                // image used when the image URL is empty.
                                msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_logo));
                            }
                        } else {
                            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_app_logo));
                        }

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // The current time in milliseconds serves as the request's transaction id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        req.message = msg;

                        // Sets the same static fields the QQ paths set, using channel 2 for the
                        // timeline and 1 for a chat.
                        mActivity = context;
                        shareUrl = bean.getWebUrl();
                        if (1 == int_number) {
                            shareTp = 2;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        } else {
                            shareTp = 1;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                        }

                        api.sendReq(req);

                        return null;
                    }
                }.execute();
            }
        }
    }


    /**
     * 检测是否支持微信分享功能
     */
    public static boolean isSuportWXShare(Activity context) {
        // Returns whether the WeChat app is installed; both of the remaining branches return true.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WXID);
        if (!api.isWXAppInstalled()) {
            return false;
        } else if (api.isWXAppInstalled()) {
            return true;
        }
        return true;
    }


    /**
     * 判断qq是否可用
     */
    public static boolean isSuportQQShare(Activity context) {
        // Reports QQ as available when the package manager knows com.tencent.mobileqq.
        // GET_UNINSTALLED_PACKAGES also matches a package that was uninstalled but kept its data.
        try {
            context.getPackageManager().getApplicationInfo("com.tencent.mobileqq", PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
