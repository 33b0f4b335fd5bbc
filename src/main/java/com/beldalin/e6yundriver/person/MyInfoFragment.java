/*
 * Shows the driver's personal page: a time-of-day greeting with the stored driver name, a grade
 * icon and upgrade hint, the avatar, a new-version badge, and a badge with the CompleteCnt count
 * fetched from the server, plus tiles that open other screens. Setup runs in onActivityCreated: it
 * builds two preference stores, binds the views, fills them from the cached LogonBean and
 * registers a broadcast receiver whose actions re-run parts of that fill. An avatar change is a
 * chain of steps: a camera shot or a single-photo pick, then a crop screen under request code 3,
 * then a multipart upload, then a second request that records the uploaded photo. The new image
 * URL is then written back into the cached login bean. The receiver registered at setup is
 * unregistered in onDestroy.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.etms.FinishBakActivity;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.motocade.AttenCorpActivity;
import com.beldalin.e6yundriver.person.headphoto.ImageCropActivity;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.mine.E6ActivitySetting;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The fragment is its own click listener, so one onClick switch on view id serves every tile.
 */
public class MyInfoFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout relative_myInfo, relative_tools, relative_myCorporation, relative_contactServiceCenter,
            relative_appCaozuo, relative_about;
    private TextView tv_myInfo, tv_myWallet, tv_myBill;
    private TextView tv_grade, tv_grade_info;

    private ImageView tv_setting;

    private ImageView img_grade;
    //欢迎词
    private TextView tv_welcome_info;
    //头像未认证提示
    private ImageView img_head_hint;

    //头像
    private CircleImageView img_head;
    /**
     * Avatar URL last read from the login bean; initData and the header-change broadcast both
     * refresh it.
     */
    private String headUrl;
    private String photoPath;//拍照返回的图片路径
    /**
     * Endpoint URLs are resolved from UrlBean when the fragment object is built, not per request.
     */
    private String URL_GET_PERSON_DATA = UrlBean.getGetPersonaldata();
    private String urlUploadPic = UrlBean.getUrlUpLoad() + "/appUpload";
    /**
     * Second avatar step, which is told the photo id and URL returned by the upload at
     * urlUploadPic.
     */
    private String urlUploadPicCompleteCallback = UrlBean.getUrlPrex() + "/UploadImageInfo";
    private TextView tv_proceeding_bill_num;
    private TextView tv_hasNewVerson, tv_versonName;

    /**
     * uspf is the general store; uspf_telphone is keyed by the phone number read from uspf and
     * holds that user's LogonBean.
     */
    private UserSharedPreferences uspf;
    private UserSharedPreferences uspf_telphone;
    /**
     * Host activity cached in onActivityCreated and used as the context by every callback below.
     */
    private Activity mActivity;

    //合作公司
    private TextView etms_hdc_part;
    //联系电话
    private TextView the_phonenum;
    //关于运到了
    private TextView about_hdcoretms;
    private RelativeLayout relative_printTemp;
    /**
     * Root view from onCreateView; initView finds every child view through it.
     */
    private View fgView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        fgView = inflater.inflate(R.layout.fragment_myinfo, container, false);
        return fgView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        uspf = new UserSharedPreferences(mActivity);
        // Must follow the line above, since the per-user store is named by the phone number uspf
        // returns.
        uspf_telphone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());
        // initView must run before initData, which writes into the bound views.
        initView();
        initData();
        // Registered last, so any broadcast handled later finds the views and stores in place.
        registerBoradcastReceiver();
    }

    /**
     * Single receiver; registerBoradcastReceiver replaces any earlier one and onDestroy
     * unregisters it.
     */
    private MyBroadcast receiver;

    @Override
    public void onDestroy() {
        // Pairs with the registration made in onActivityCreated, so the activity holds no listener
        // for a destroyed fragment.
        mActivity.unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void initView() {

        relative_myInfo = (RelativeLayout) fgView.findViewById(R.id.relative_myInfo);
        relative_printTemp = (RelativeLayout) fgView.findViewById(R.id.relative_printTemp);

        tv_myInfo = (TextView) fgView.findViewById(R.id.tv_myInfo);
        tv_grade = (TextView) fgView.findViewById(R.id.tv_grade);
        tv_grade_info = (TextView) fgView.findViewById(R.id.tv_grade_info);
        img_grade = (ImageView) fgView.findViewById(R.id.img_grade);
        tv_myWallet = (TextView) fgView.findViewById(R.id.tv_myWallet);
        tv_myBill = (TextView) fgView.findViewById(R.id.tv_myBill);
        tv_setting = (ImageView) fgView.findViewById(R.id.tv_setting);
        relative_tools = (RelativeLayout) fgView.findViewById(R.id.relative_tools);
        relative_myCorporation = (RelativeLayout) fgView.findViewById(R.id.relative_myCorporation);
        relative_contactServiceCenter = (RelativeLayout) fgView.findViewById(R.id.relative_contactServiceCenter);
        relative_appCaozuo = (RelativeLayout) fgView.findViewById(R.id.relative_appCaozuo);
        relative_about = (RelativeLayout) fgView.findViewById(R.id.relative_about);
        tv_welcome_info = (TextView) fgView.findViewById(R.id.tv_welcome_info);
        img_head_hint = (ImageView) fgView.findViewById(R.id.img_head_hint);
        img_head = (CircleImageView) fgView.findViewById(R.id.img_head);
        tv_proceeding_bill_num = (TextView) fgView.findViewById(R.id.tv_proceeding_bill_num);
        tv_hasNewVerson = (TextView) fgView.findViewById(R.id.tv_hasNewVerson);
        tv_versonName = (TextView) fgView.findViewById(R.id.tv_versonName);

        etms_hdc_part = (TextView) fgView.findViewById(R.id.etms_hdc_part);
        the_phonenum = (TextView) fgView.findViewById(R.id.the_phonenum);
        about_hdcoretms = (TextView) fgView.findViewById(R.id.about_hdcoretms);

        etms_hdc_part.setText("合作公司");
        // The number comes from HdcUtil by app type; the service tile later reads it back from
        // this view to build its dialog and dial.
        the_phonenum.setText(HdcUtil.getPhoneCall(uspf.getAppType()));
        about_hdcoretms.setText("关于运到了");

        // Every listener points at this fragment, and onClick tells the sources apart by view id.
        tv_myInfo.setOnClickListener(this);
        tv_myWallet.setOnClickListener(this);
        tv_myBill.setOnClickListener(this);
        relative_tools.setOnClickListener(this);
        tv_setting.setOnClickListener(this);
        relative_myCorporation.setOnClickListener(this);
        relative_printTemp.setOnClickListener(this);
        relative_contactServiceCenter.setOnClickListener(this);
        relative_appCaozuo.setOnClickListener(this);
        relative_about.setOnClickListener(this);
    }

    /**
     * Fills the page from the cached LogonBean and then starts the network fetch of the order
     * count; several broadcasts re-run it in full.
     */
    private void initData() {

        //获得当前时间的小时
        int currentHour = new GregorianCalendar().get(Calendar.HOUR_OF_DAY);
        LogonBean logonBean = uspf_telphone.getLogonBean();
        // Hour buckets are 0-6, 7-11, exactly 12, 13-18 and 19-23; for example 18:59 gives hour 18
        // and the afternoon greeting, 12:30 gives the noon one.
        if (currentHour >= 0 && currentHour < 7) {
            tv_welcome_info.setText("凌晨好，" + logonBean.getDriverName());
        } else if (currentHour >= 7 && currentHour < 12) {
            tv_welcome_info.setText("上午好，" + logonBean.getDriverName());

        } else if (currentHour == 12) {
            tv_welcome_info.setText("中午好，" + logonBean.getDriverName());

        } else if (currentHour >= 13 && currentHour < 19) {
            tv_welcome_info.setText("下午好，" + logonBean.getDriverName());

        } else if (currentHour >= 19 && currentHour < 24) {
            tv_welcome_info.setText("晚上好，" + logonBean.getDriverName());

        }
        //设置等级
        if (!StringUtils.isNull(logonBean.getGid())) {
            // The grade id must be a decimal integer string, since it goes straight to parseInt.
            int gid = Integer.parseInt(logonBean.getGid());
            int[] gradePic = HdcUtil.getGradePic(gid);
            // When getGradePic gives null, the grade text and icon keep what they showed before.
            if (gradePic != null) {
                tv_grade.setText(logonBean.getGrade());
                img_grade.setImageResource(gradePic[0]);
            }

            //设置升级提示语
            if (gid >= 0 && gid < 10) {
                tv_grade_info.setText("距离" + logonBean.getNextGrade() + "还需经验值" + logonBean.getUpgradeValue());
            } else if (gid == 10) {
                tv_grade_info.setText("感谢有你，一路同行");
            }
        }
        //设置头像
        headUrl = logonBean.getHeadUrl();
        if (!StringUtils.isNull(headUrl)) {
            // The default head image shows while loading and on failure; memory and disk caching
            // let repeat displays of the same URL skip the download.
            BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
            bitmapUtils
                    .configDefaultLoadingImage(R.mipmap.default_head)
                    .configDefaultLoadFailedImage(R.mipmap.default_head)
                    .configMemoryCacheEnabled(true)
                    .configDiskCacheEnabled(true);
            bitmapUtils.display(img_head, headUrl);
        }
        tv_versonName.setText("V" + HdcUtil.getVersionName(mActivity));
        // The badge shows only when the stored newest version code is greater than the installed
        // one; equal codes hide it.
        if (uspf.getNewVersionCode() > HdcUtil.getVersionCode(mActivity)) {
            tv_hasNewVerson.setVisibility(View.VISIBLE);
        } else {
            tv_hasNewVerson.setVisibility(View.GONE);
        }
        getAuthStatePic();

    }

    /**
     * 获取认证状态和认证图片
     */
    private void getAuthStatePic() {
        uspf_telphone.getLogonBean().getAuditStatus();
        //获取未完成订单数量
        getPersonalData();

    }

    /**
     * 获取个人信息（未完成订单数量）
     */
    private void getPersonalData() {
        // Offline: posts NET_STATE_CHANGED on the default EventBus so its subscribers can react,
        // shows a toast and sends nothing.
        if (!NetworkUtil.isNetworkOk()) {
            EventBus.getDefault().post("NET_STATE_CHANGED");
            ToastUtils.show(R.string.net_error);
            return;
        }
        // Only the common parameters from ReqParams are sent; this call adds no fields of its own.
        AjaxParams ajaxParams = ReqParams.getParams(mActivity);

        // The callbacks run later and write into this fragment's views.
        HttpUtils.getSSLFinalClinet().post(URL_GET_PERSON_DATA, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                LogUtil.printd("persondata--->>", o);
                try {
                    JSONObject json = JSONObject.parseObject(o);
                    // Status s: 1 is success, 0 is failure with an optional message m, 2 opens the
                    // dialog with the auth value, and any other value is ignored.
                    String status = json.getString("s");
                    if ("1".equals(status)) {
                        JSONObject da = json.getJSONObject("da");
                        // getIntValue gives 0 when CompleteCnt is absent, which hides the badge; a
                        // value of 3 shows the badge reading 3.
                        int info = da.getIntValue("CompleteCnt");
                        if (0 == info) {
                            tv_proceeding_bill_num.setVisibility(View.GONE);
                        } else {
                            tv_proceeding_bill_num.setVisibility(View.VISIBLE);
                            tv_proceeding_bill_num.setText(info + "");
                        }
                    } else if ("0".equals(status)) {
                        if (!TextUtils.isEmpty(json.getString("m"))) {
                            ToastUtils.show(json.getString("m"));
                        }
                    } else if ("2".equals(status)) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    }
                } catch (Exception e) {
                    ToastUtils.show(R.string.data_error);
                }
            }

            @Override
            public void onFailure(Throwable throwable, String s) {
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    /**
     * Builds the action filter, replaces any existing receiver and registers a new one whose
     * listener maps each action to a refresh.
     */
    private void registerBoradcastReceiver() {
        // 动态注册广播接收器
        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.beldalin.e6yundriver.user_data_change");
        intentFilter.addAction("com.beldalin.e6yundriver.audsChanged");

        intentFilter.addAction("com.beldalin.e6yundriver.NEW_GRADPRICE");
        intentFilter.addAction("com.beldalin.e6yundriver.CHANGER_HEADER");
        intentFilter.addAction("com.beldalin.e6yundriver.ORDER_REFRESH");
        intentFilter.addAction("com.beldalin.e6yundriver.ACTION_HAS_NEW_VERSION");

        //选取照片成功
        intentFilter.addAction("SINGLE_SELECT_OK");
        // These two actions carry no package prefix and must be sent with exactly these names.
        intentFilter.addAction("NEW_BILL_NUM");

        // Unregisters an earlier receiver first, so a second call does not leave two receivers on
        // the activity.
        if (receiver != null) {
            mActivity.unregisterReceiver(receiver);
        }
        receiver = new MyBroadcast();
        //返回当前的广播
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                String action = intent.getAction();
                // The auth, price, bill-count and order-refresh actions all rebuild the whole page
                // through initData, which also re-fetches the order count.
                if ("com.beldalin.e6yundriver.audsChanged".equals(action)) {//认证状态改变
                    initData();
                } else if ("com.beldalin.e6yundriver.NEW_GRADPRICE".equals(action)) {//有新的梯度报价
                    initData();
                } else if ("NEW_BILL_NUM".equals(action)) {
                    initData();
                } else if ("com.beldalin.e6yundriver.ORDER_REFRESH".equals(action)) {//订单刷新
                    initData();
                } else if ("com.beldalin.e6yundriver.user_data_change".equals(action)) {
                    // Only re-fetches the order count; the name, grade and avatar stay as shown.
                    getAuthStatePic();
                } else if ("com.beldalin.e6yundriver.CHANGER_HEADER".equals(action)) {//头像修改了
                    // Rereads the URL from the login bean, so the sender must have saved the new
                    // URL first; an empty URL leaves the image and hint unchanged.
                    headUrl = uspf_telphone.getLogonBean().getHeadUrl();
                    if (!StringUtils.isNull(headUrl)) {
                        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
                        bitmapUtils
                                .configDefaultLoadingImage(R.mipmap.default_head)
                                .configDefaultLoadFailedImage(R.mipmap.default_head)
                                .configMemoryCacheEnabled(true)
                                .configDiskCacheEnabled(true);
                        bitmapUtils.display(img_head, headUrl);
                        img_head_hint.setVisibility(View.GONE);
                    }
                } else if ("SINGLE_SELECT_OK".equals(intent.getAction())) {
                    // The flag names the screen that opened the picker; only picks tagged with
                    // this fragment's name are handled here.
                    String falg = intent.getStringExtra("flag");
                    if ("MyInfoFragment".equals(falg)) {
                        List<PhotoBean> currentSelectedPhotos = AlbumData.getCurrentSelectedPhotos();
                        // The list size is read once before the loop; each path read starts the
                        // crop screen under request code 3, and the shared selection is then
                        // cleared so later pickers start empty.
                        for (int i = 0, size = currentSelectedPhotos.size(); i < size; i++) {
                            String path = currentSelectedPhotos.get(i).getPath();
                            //跳裁剪界面
                            startActivityForResult(new Intent(mActivity, ImageCropActivity.class).putExtra("photoPath", path), 3);
                            AlbumData.clear();
                        }
                    }
                } else if ("com.beldalin.e6yundriver.ACTION_HAS_NEW_VERSION".equals(action)) {
                    tv_hasNewVerson.setVisibility(View.VISIBLE);
                }
            }
        });
        // Registered on the host activity, so delivery follows that context until onDestroy
        // unregisters it.
        mActivity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        // Blank intent that only the tools tile fills in.
        Intent intent = new Intent();
        uspf_telphone.getLogonBean();
        switch (v.getId()) {
            case R.id.tv_myInfo:
                startActivity(new Intent(mActivity, E6ActivityPersonDetailNew.class).putExtra("PerDetailType", "4"));
                break;
            case R.id.tv_myWallet:
                ToastUtils.show("即将上线,敬请期待!");
                break;
            case R.id.tv_myBill:
                startActivity(new Intent(getActivity(), FinishBakActivity.class));
                break;
            case R.id.tv_setting:
                //设置界面
                startActivity(new Intent(mActivity, E6ActivitySetting.class));
                break;
            case R.id.relative_tools:
                intent.setClass(mActivity, ToolsActivity.class);
                startActivity(intent);
                break;
            case R.id.relative_myCorporation:
                //我的公司
                startActivity(new Intent(mActivity, AttenCorpActivity.class));
                break;
            case R.id.relative_contactServiceCenter:
                //联系客服
                DialPhone.dial(mActivity,
                        "联系客服",
                        "有事没事都可以拨打我们的客服电话" + the_phonenum.getText().toString() + "，客服MM会以最快的速度帮你解决问题",
                        the_phonenum.getText().toString());
                break;
            case R.id.relative_appCaozuo:
                //App操作
                Intent h5Intent = new Intent(mActivity, HdcBrowserActivity.class);
                // The guide opens a fixed page in the in-app browser with a fixed title.
                h5Intent.putExtra("webUrl", "http://wiki.example/show/4");
                h5Intent.putExtra("title", "运到了操作指南");
                mActivity.startActivity(h5Intent);
                break;

            case R.id.relative_printTemp:
                //温度打印
                Intent intent1 = new Intent();
                intent1.setClass(mActivity, HdcBrowserActivity.class);
                intent1.putExtra("title","");
                // The temperature print page is built from the configured H5 base URL and passed
                // with an empty title.
                intent1.putExtra("webUrl", UrlBean.getH5BaseUrl()+"/H5/Task/TemperaturePrint");
                startActivity(intent1);
                break;
            case R.id.relative_about:
                // 关于运到了
                startActivity(new Intent(mActivity, E6ActivityAbout.class));
                break;
            //上传头像
            case R.id.relative_icon:

                // Avatar source dialog: the camera option writes to a file chosen here, and the
                // album option opens the picker tagged with this fragment's name so the
                // SINGLE_SELECT_OK broadcast can be matched.
                PhotoDialogBuilder builder = new PhotoDialogBuilder(mActivity);
                builder.setOnPhotoCamera(new PhotoDialogBuilder.OnPhotoCameraClickListner() {

                    @Override
                    public void onPhotoCamera() {
                        //打开相机拍照
                        try {
                            Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                            //根据时间戳生成的图片名
                            String picName = "Img_" + System.currentTimeMillis() + ".jpg";
                            // Kept in a field because the camera result carries no path; request 1
                            // in onActivityResult reads it back.
                            photoPath = SDCardCache.getCachePath(mActivity) + File.separator + picName;
                            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
                            // Request code 1 marks a camera result.
                            startActivityForResult(intentCamera, 1);
                        } catch (Exception e) {
                            // Any exception here, such as no activity for the capture intent, ends
                            // in this toast.
                            ToastUtils.show("找不到系统相机");
                        }

                    }
                });
                builder.setOnPhotoAlbum(new PhotoDialogBuilder.OnPhotoAlbumClickListner() {
                    @Override
                    public void onPhotoAlbum() {
                        try {
                            // The picker reports back by broadcast, not by activity result; the
                            // transition slides it in over this screen.
                            PhotoSingleSelectActivity.start(mActivity, "MyInfoFragment");
                            mActivity.overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
                        } catch (Exception e) {
                            ToastUtils.show("找不到系统相册");
                        }

                    }
                });
                builder.show();
                break;
            case R.id.relative_myInfo:
                GradeActivity.start(mActivity, 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Camera done: on success the file at photoPath goes to the crop screen under request 3,
        // and a cancel does nothing.
        if (requestCode == 1) {

            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            ToastUtils.show("拍照成功");
            startActivityForResult(new Intent(mActivity, ImageCropActivity.class).putExtra("photoPath", photoPath), 3);
        } else if (requestCode == 3) {
            if (Activity.RESULT_OK != resultCode || data == null) {
                return;
            }
            final String path = data.getStringExtra("head_path");
            // A null or empty path means there is nothing to upload, so the user is asked to
            // retry.
            if (!StringUtils.isNull(path)) {
                uploadPic(path);
            } else {
                ToastUtils.show("头像上传失败，请重试！");
            }
        }
    }

    /**
     * First step: a multipart POST of the cropped file with fixed user and photo-type fields and
     * the app type; a success hands the raw response and the local path to
     * uploadPicCompleteCallback.
     */
    private void uploadPic(final String path) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userID", "0");
        params.addBodyParameter("userType", "0");
        params.addBodyParameter("photoType", "111");
        params.addBodyParameter("file", new File(path));
        params.addBodyParameter("apptp", uspf.getAppType() + "");
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        try {
            // If building the socket factory throws, the exception is printed and the flow
            // continues to the network check and send below.
            httpUtils.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // Checked after client setup, so offline the client is built but nothing is sent.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            return;
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlUploadPic, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                uploadPicCompleteCallback(responseInfo.result, path);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                ToastUtils.show("上传头像失败，请重试！");
            }
        });
    }

    /**
     * Second step: records the uploaded photo with photoID and imgurl from the first response and
     * the fixed type fields pTp 111, sTp 2 and tp 0.
     */
    private void uploadPicCompleteCallback(String info, final String path) {
        RequestParams params = ReqParams.getParams2(mActivity);
        params.addBodyParameter("pTp", "111");
        params.addBodyParameter("sTp", "2");
        params.addBodyParameter("tp", "0");
        // final so the async callback below can save it into the login bean.
        final String imgUrl;
        try {
            JSONObject jsonObject = JSONObject.parseObject(info);
            params.addBodyParameter("pId", jsonObject.getString("photoID"));
            imgUrl = jsonObject.getString("imgurl");
            params.addBodyParameter("pUrl", imgUrl);
            String status = jsonObject.getString("status");
            // Fields are added before the status check; any status other than 1 drops the request
            // with a failure toast.
            if (!"1".equals(status)) {
                ToastUtils.show("上传头像失败，请重试！");
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("上传头像失败，请重试！");
            return;
        }
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            return;
        }
        com.lidroid.xutils.HttpUtils httpUtils = new com.lidroid.xutils.HttpUtils();
        try {
            httpUtils.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, urlUploadPicCompleteCallback, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
                    String status = jsonObject.getString("s");
                    // This endpoint reports its status in s, while the upload service uses status.
                    if (!"1".equals(status)) {
                        ToastUtils.show("上传头像失败，请重试！");
                    } else {
                        ToastUtils.show("上传头像成功！");
                        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
                        // Shows the local cropped file at once rather than downloading imgUrl.
                        bitmapUtils.display(img_head, path);
                        img_head_hint.setVisibility(View.GONE);
                        //保存头像
                        LogonBean logonBean = uspf_telphone.getLogonBean();
                        logonBean.setHeadUrl(imgUrl);
                        uspf_telphone.setLogonBean(logonBean);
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
}
