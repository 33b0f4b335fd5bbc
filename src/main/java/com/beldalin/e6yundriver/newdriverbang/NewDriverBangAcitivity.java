/*
 * Hosts a row of tabs, a post button and a notice banner. Clicking a tab takes that tab view's
 * String tag as mType and swaps the matching FragmentFactory fragment into R.id.content.
 * Broadcasts from DriverHelpService fill in or hide the tv_dynamic banner, and EventBus network
 * messages toggle the tv_no_net overlay. When the banner asks for a head photo, the flow runs
 * camera (request 2), then crop (request 3), then uploadPic, then uploadPicCompleteCallback. Each
 * step starts the next only on success.
 */
package com.beldalin.e6yundriver.newdriverbang;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.drivercommunity.DriverHelpService;
import com.beldalin.e6yundriver.drivercommunity.DynamicDescActivity;
import com.beldalin.e6yundriver.drivercommunity.InterActionActivity;
import com.beldalin.e6yundriver.drivercommunity.PublishDynamicActivity;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.person.headphoto.ImageCropActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DialFullCarMessage;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tauth.Tencent;

import de.greenrobot.event.EventBus;

import java.io.File;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class NewDriverBangAcitivity extends FinalActivity {
    @ViewInject(id = R.id.top_title_layout)
    TopTitleHorizontalScrollView topTitleLayout;
    @ViewInject(id = R.id.tv_no_net)
    TextView tv_no_net;
    @ViewInject(id = R.id.tv_dynamic)
    TextView tv_dynamic;
    /**
     * Taken from getFragmentManager in onCreate; init and the tab listener both build their
     * replace transactions from it.
     */
    private FragmentManager fragmentManager;
    private String mType = "4";    //当前fragmet  对应  0：推荐  1：资讯  2：养车 3：视频    4朋友
    private BroadcastReceiver mReceiver;
    private Activity mActivity;
    private UserSharedPreferences uspf,uspf_telphone;
    @ViewInject(id = R.id.tv_tuijian)
    TextView tv_tuijian;
    @ViewInject(id = R.id.tv_news)
    TextView tv_news;
    @ViewInject(id = R.id.tv_vedio)
    TextView tv_vedio;
    @ViewInject(id = R.id.tv_yangche)
    TextView tv_yangche;
    @ViewInject(id = R.id.tv_frends)
    TextView tv_frends;
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;
    @ViewInject(click = "fatie", id = R.id.fatie_btn)
    Button fatie_btn;
    private Fragment currentFragment;
    private Fragment fgOne;
    private Fragment fgTwo;
    private Fragment fgThree;
    private Fragment fgFour;
    private Fragment fgFive;
    /**
     * Absolute path of the pending camera output file, set in onPhotoCamera. It is kept as a field
     * because the result arrives later in onActivityResult under request code 2, and it is then
     * handed to the crop screen.
     */
    private String mHeadPhoto;
    /**
     * First upload step: a multipart POST carrying the image file.
     */
    private String urlUploadPic = UrlBean.getUrlUpLoad() + "/appUpload";
    /**
     * Second upload step: registers the photo id and URL returned by the first step.
     */
    private String urlUploadPicCompleteCallback = UrlBean.getUrlPrex() + "/UploadImageInfo";
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_newbang);
        // Registers this activity with the app's activity stack helper.
        ActivityManager.getScreenManager().pushActivity(this);
        // Must be balanced by the unregister in onDestroy, or EventBus keeps a reference to this
        // destroyed activity.
        EventBus.getDefault().register(this); // 注册EventBus
        mActivity = this;
        uspf = new UserSharedPreferences(mActivity);
        // A second preferences store keyed by the phone number read from the first. Its LogonBean
        // is read by fatie and updated after a successful head photo upload.
        uspf_telphone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());
        fragmentManager = getFragmentManager();
        init();
    }


    /**
     * 初始化View
     */
    private void init() {
        tv_tag.setText("司机邦");
        FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启一个Fragment事务
        // Shows the fragment for the starting mType "4" before any tab is clicked.
        transaction.replace(R.id.content, FragmentFactory.getInstanceByIndex( mType));
        transaction.commit(); // 提交事务
        topTitleLayout.setOnItemClickListener(new TopTitleHorizontalScrollView.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                topTitleLayout.setPagerChangeListenerToTextView(position);
                TextView clickedTv = (TextView) topTitleLayout.getViewByPosition(position);
                // The clicked tab's tag must be a String, or this cast throws ClassCastException.
                // The tag becomes mType and the FragmentFactory key.
                mType =(String) clickedTv.getTag();
                FragmentTransaction transaction = fragmentManager.beginTransaction(); // 开启一个Fragment事务
                // replace with no addToBackStack, so the back button leaves the activity instead
                // of returning to the previous tab.
                transaction.replace(R.id.content, FragmentFactory.getInstanceByIndex(mType));
                transaction.commit(); // 提交事务
            }
        });
        // Returning true consumes every touch on the offline overlay, so while it is visible, taps
        // are not handled by the views underneath.
        tv_no_net.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Extras may be missing from a broadcast; a null newCount is caught by the isNull check in
        // initNewCount, which then hides the banner.
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER".equals(intent.getAction())) {
                    String newCount = intent.getStringExtra("newCount");
                    String type = intent.getStringExtra("type");
                    String rid = intent.getStringExtra("tId");
                    String tp = intent.getStringExtra("tp");
                    initNewCount(type, newCount, rid, tp);
                } else if ("com.beldalin.e6yundriver.DRIVER_INTERACTION".equals(intent.getAction())) {
                    // Any interaction broadcast hides the banner outright, using GONE so a later
                    // reconnect does not bring it back.
                    tv_dynamic.setVisibility(View.GONE);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beldalin.e6yundriver.DRIVER_INTERACTION");
        filter.addAction("com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER");
        filter.addAction("SINGLE_SELECT_OK");
        // Registered on every onCreate and unregistered in onDestroy, keeping receiver
        // registration paired with this activity's lifetime.
        mActivity.registerReceiver(mReceiver, filter);
        // Started here and not stopped by this class; its broadcasts are what drive initNewCount.
        mActivity.startService(new Intent(mActivity, DriverHelpService.class));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and removes the receiver, so neither delivers to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        if (mReceiver != null) mActivity.unregisterReceiver(mReceiver);
    }

    /**
     * EventBus的消息接收
     *
     * @param message
     */
    public void onEventMainThread(String message) {
        //按情况处理消息，子线程数据或则别的Activity传过来的数据
        if ("NET_STATE_CHANGED".equals(message)) {
            // When offline, only a visible banner is hidden, and it is set to INVISIBLE rather
            // than GONE. On reconnect, only INVISIBLE banners are restored, so a banner that was
            // GONE because there was nothing new stays hidden.
            if (!NetworkUtil.isNetworkOk()) {
                tv_no_net.setVisibility(View.VISIBLE);
                if (tv_dynamic.getVisibility() == View.VISIBLE) {
                    tv_dynamic.setVisibility(View.INVISIBLE);
                }
            } else {
                tv_no_net.setVisibility(View.GONE);
                if (tv_dynamic.getVisibility() == View.INVISIBLE) {
                    tv_dynamic.setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * 新互动 新数量修改
     *
     * @param newCount
     */
    private void initNewCount(final String type, String newCount, final String rid, String tp) {
        // Raised above its siblings so the banner draws on top of the fragment content.
        tv_dynamic.bringToFront();
        // A null or "0" count means nothing new, so the banner is removed.
        if (StringUtils.isNull(newCount) || "0".equals(newCount)) {
            tv_dynamic.setVisibility(View.GONE);
        } else {
            // While offline, the banner is prepared but left INVISIBLE; onEventMainThread shows it
            // once the network returns.
            if (tv_no_net.getVisibility() == View.VISIBLE) {
                tv_dynamic.setVisibility(View.INVISIBLE);
            } else {
                tv_dynamic.setVisibility(View.VISIBLE);
            }
            // The type picks the text. For example, type "3" with newCount "5" shows
            // "您有5条新互动，点击查看". An unknown type keeps the previous text.
            if ("1".equals(type)) {
                tv_dynamic.setText("多多把你的帖子加精了，点击查看分享给好友");
            } else if ("2".equals(type)) {
                tv_dynamic.setText("多多把你的帖子置顶了，点击查看分享给好友");
            } else if ("3".equals(type)) {
                tv_dynamic.setText("您有" + newCount + "条新互动，点击查看");
            } else if ("4".equals(type)) {
                tv_dynamic.setText("多多MM想看您的头像，点击上传头像");
            }
            // The listener is replaced on every broadcast, so a click acts on the type and rid of
            // the latest one only. An unknown type makes the click do nothing.
            tv_dynamic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if ("3".equals(type)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, InterActionActivity.class);
                        NewDriverBangAcitivity.this.startActivity(intent);
                    } else if ("1".equals(type) || "2".equals(type)) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, DynamicDescActivity.class);
                        intent.putExtra("tId", rid);
                        // The detail screen gets a fixed type "0", while showType carries "1" or
                        // "2" from the broadcast.
                        intent.putExtra("type", "0");
                        intent.putExtra("showType", type);
                        NewDriverBangAcitivity.this.startActivity(intent);
                    } else if ("4".equals(type)) {
                        selectHeadPhoto();
                    }
                }
            });

        }
    }


    /**
     * 头像选择
     */
    private void selectHeadPhoto() {
        PhotoDialogBuilder builder = new PhotoDialogBuilder(mActivity);
        builder.setOnPhotoCamera(new PhotoDialogBuilder.OnPhotoCameraClickListner() {

            @Override
            public void onPhotoCamera() {
                Intent intent;
                try {
                    // Uses the camera intent with an "output" extra so the image is written to
                    // mHeadPhoto. Request code 2 routes the result back to onActivityResult.
                    intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    // A timestamped name, Img_<millis>.jpg, keeps each shot in a separate file in
                    // the cache directory.
                    String fileName = "Img_" + System.currentTimeMillis() + ".jpg";

                    mHeadPhoto = SDCardCache.getCachePath(mActivity) + File.separator + fileName;
                    intent.putExtra("output", Uri.fromFile(new File(mHeadPhoto)));
                    startActivityForResult(intent, 2);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相机");
                }
            }
        });

        builder.setOnPhotoAlbum(new PhotoDialogBuilder.OnPhotoAlbumClickListner() {

            @Override
            public void onPhotoAlbum() {
                try {
                    // Opens the single-image picker and passes a string tag that identifies the
                    // caller.
                    PhotoSingleSelectActivity.start(mActivity, "DriverHelpActivity");
                    mActivity.overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
                } catch (Exception e) {
                    ToastUtils.show("找不到系统相册");
                }
            }
        });

        builder.show();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**
         * 拍照结束后一般会调用该方法
         */
        if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
            ToastUtils.show("拍照成功");
            mActivity.startActivityForResult(new Intent(mActivity, ImageCropActivity.class).putExtra("photoPath", mHeadPhoto), 3);
        } else if (requestCode == 3 && Activity.RESULT_OK == resultCode && data != null) {
            String path = data.getStringExtra("head_path");
            if (!StringUtils.isNull(path)) {
                uploadPic(path);
            } else {
                ToastUtils.show("头像上传失败，请重试！");
            }
        }

        //qq分享回调
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.handleResultData(data, HdcShare.myIUiListener);
        }
    }

    /**
     * First of two upload requests. The local path is carried along because the second step stores
     * it in the LogonBean.
     */
    private void uploadPic(final String path) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("photoType", "111");
        params.addBodyParameter("file", new File(path));
        params.addBodyParameter("apptp", uspf.getAppType() + "");
        HttpUtils httpUtils = new HttpUtils();
        // Checked after the params are built, so going offline only costs a toast and no request
        // is sent.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlUploadPic, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // Success here means only that HTTP succeeded. The body's status is checked in the
                // next step.
                uploadPicCompleteCallback(stringResponseInfo.result, path);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show("上传头像失败，请重试！");
            }
        });
    }

    /**
     * The first response must be JSON whose "status" is "1". Its photoID and imgurl become pId and
     * pUrl, and any parse error aborts with the failure toast.
     */
    private void uploadPicCompleteCallback(String res, final String path) {
        RequestParams params = ReqParams.getParams2(mActivity);
        params.addBodyParameter("pTp", "111");
        params.addBodyParameter("sTp", "2");
        params.addBodyParameter("tp", "0");
        try {
            JSONObject resultObj = JSONObject.parseObject(res);

            // These fields are added before the status check, but the request is sent only when
            // status is "1".
            params.addBodyParameter("pId", resultObj.getString("photoID"));
            params.addBodyParameter("pUrl", resultObj.getString("imgurl"));

            String state = resultObj.getString("status");
            if (!"1".equals(state)) {
                ToastUtils.show("上传头像失败，请重试！");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("上传头像失败，请重试！");
            return;
        }

        HttpUtils httpUtils = new HttpUtils();
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlUploadPicCompleteCallback, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                try {
                    JSONObject resultObj = JSONObject.parseObject(stringResponseInfo.result);
                    String state = resultObj.getString("s");
                    // Only "s" equal to "1" counts as success. A parse error here is just printed,
                    // with no toast.
                    if ("1".equals(state)) {
                        // Notifies other screens listening for this action that the head photo
                        // changed.
                        mActivity.sendBroadcast(new Intent("com.beldalin.e6yundriver.CHANGER_HEADER"));
                        ToastUtils.show("上传头像成功！");

                        LogonBean logonBean = uspf_telphone.getLogonBean();
                        // Stores the local cropped file path, not the server URL, as the head URL
                        // in the phone-keyed LogonBean.
                        logonBean.setHeadUrl(path);
                        uspf_telphone.setLogonBean(logonBean);
                    } else {
                        ToastUtils.show("上传头像失败，请重试！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show("上传头像失败，请重试！");
            }
        });
    }


    /**
     * Gives the label matching mType the selected background and every other label the unselected
     * one. The code mapping is 0 tuijian, 1 news, 2 yangche, 3 vedio, 4 frends. Any other value
     * leaves all backgrounds unchanged.
     */
    private void initSelectedLabel() {
        if ("0".equals(mType)) {
            tv_tuijian.setBackgroundResource(R.color.new_bang_selected);
            tv_news.setBackgroundResource(R.color.new_bang_unselected);
            tv_vedio.setBackgroundResource(R.color.new_bang_unselected);
            tv_yangche.setBackgroundResource(R.color.new_bang_unselected);
            tv_frends.setBackgroundResource(R.color.new_bang_unselected);
        } else if ("1".equals(mType)) {
            tv_tuijian.setBackgroundResource(R.color.new_bang_unselected);
            tv_news.setBackgroundResource(R.color.new_bang_selected);
            tv_vedio.setBackgroundResource(R.color.new_bang_unselected);
            tv_yangche.setBackgroundResource(R.color.new_bang_unselected);
            tv_frends.setBackgroundResource(R.color.new_bang_unselected);
        } else if ("3".equals(mType)) {
            tv_tuijian.setBackgroundResource(R.color.new_bang_unselected);
            tv_news.setBackgroundResource(R.color.new_bang_unselected);
            tv_vedio.setBackgroundResource(R.color.new_bang_selected);
            tv_yangche.setBackgroundResource(R.color.new_bang_unselected);
            tv_frends.setBackgroundResource(R.color.new_bang_unselected);
        } else if ("2".equals(mType)) {
            tv_tuijian.setBackgroundResource(R.color.new_bang_unselected);
            tv_news.setBackgroundResource(R.color.new_bang_unselected);
            tv_vedio.setBackgroundResource(R.color.new_bang_unselected);
            tv_yangche.setBackgroundResource(R.color.new_bang_selected);
            tv_frends.setBackgroundResource(R.color.new_bang_unselected);
        } else if ("4".equals(mType)) {
            tv_tuijian.setBackgroundResource(R.color.new_bang_unselected);
            tv_news.setBackgroundResource(R.color.new_bang_unselected);
            tv_vedio.setBackgroundResource(R.color.new_bang_unselected);
            tv_yangche.setBackgroundResource(R.color.new_bang_unselected);
            tv_frends.setBackgroundResource(R.color.new_bang_selected);
        }
    }

    /**
     * 动态，资讯  ，视频都 要发布动态
     */
    private void pubLishDynamic(int type) {
        Intent intent = new Intent();
        intent.setClass(mActivity, PublishDynamicActivity.class);
        intent.putExtra("type", type);

        // Passes this activity's class so the publish screen knows its caller. Request code 1 is
        // used to start it.
        intent.putExtra("retClass", getClass());
        startActivityForResult(intent, 1);
    }

    public void fatie(View view) {
        // A non-empty registered name opens the publish screen with type 0; otherwise
        // DialFullCarMessage.dial is called instead.
        if(uspf_telphone.getLogonBean().getRegName().length() > 0){
            pubLishDynamic(0);
        }else{
            DialFullCarMessage.dial(mActivity);
        }
    }

    public void back(View view) {
        // Same behavior as the system back key.
        onBackPressed();
    }
}
