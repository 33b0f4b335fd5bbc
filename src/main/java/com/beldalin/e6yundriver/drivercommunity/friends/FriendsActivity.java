/*
 * Shows which of the user's phone contacts use the app, lets the user invite contacts who don't by
 * SMS, and lets the user claim a referral prize. initData builds the main and search lists and
 * starts two POST requests: getFriends fills mData with grouped contact rows, and getMsg fills the
 * progress banner and mLeftCount. Invitations go out through sendSms; the broadcast receiver
 * registered in onCreate hears the send result, records the invite on the server and marks the
 * row. A prize card slides in over the screen, driven by onClick and, when it closes, by the
 * height animation in mHandler.
 */
package com.beldalin.e6yundriver.drivercommunity.friends;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.e6.hdcdes.DesUtil;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.FriendsBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.bean.ShurenPeizhiBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.person.wallet.GiftVoucherActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.DialFullCarMessage;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.math.BigInteger;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Also acts as the click listener for every clickable view wired in initView, so onClick
 * dispatches on the view id.
 */
public class FriendsActivity extends Activity implements View.OnClickListener {

    private Activity mActivity;

    @ViewInject(R.id.linear_back)
    private LinearLayout linear_back;

    @ViewInject(R.id.rl_card)
    private RelativeLayout rl_card;

    @ViewInject(R.id.tv_getIphone)
    private TextView tv_getIphone;

    @ViewInject(R.id.iv_close)
    private ImageView iv_close;

    @ViewInject(R.id.tv_share)
    private TextView tv_share;

    @ViewInject(R.id.lv_content)
    private ListView lv_content;

    @ViewInject(R.id.linear_data)
    private LinearLayout linear_data;

    @ViewInject(R.id.linear_nodata)
    private LinearLayout linear_nodata;

    @ViewInject(R.id.et_search)
    private EditText et_search;

    @ViewInject(R.id.linear_content)
    private LinearLayout linear_content;

    @ViewInject(R.id.linear_search)
    private LinearLayout linear_search;

    @ViewInject(R.id.lv_search)
    private ListView lv_search;

    @ViewInject(R.id.linear_has_data)
    private LinearLayout linear_has_data;

    @ViewInject(R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;

    @ViewInject(R.id.tv_ruls)
    private TextView tv_ruls;

    @ViewInject(R.id.iv_bg)
    private ImageView iv_bg;

    @ViewInject(R.id.tv_check_way)
    private TextView tv_check_way;

    @ViewInject(R.id.relative_msg)
    private RelativeLayout relative_msg;

    @ViewInject(R.id.tv_msg)
    private TextView tv_msg;

    @ViewInject(R.id.ll_addPage)
    private LinearLayout ll_addPage;

    @ViewInject(R.id.tv_loading_failed_refresh)
    TextView tv_loading_failed_refresh;

    /**
     * General user preferences; the logged-in phone number read from here selects the per-user
     * store in uspf_phone.
     */
    private UserSharedPreferences uspf;

    /**
     * Per-user preferences; its logon bean supplies the token for the help page URL and the
     * registered name that gates claiming and sharing.
     */
    private UserSharedPreferences uspf_phone;

    //获取好友
    private String urlGetFriends = UrlBean.getUrlPrex() + "/GetDriverContactsASCII";

    //邀请
    private String urlRecordInvite = UrlBean.getUrlPrex() + "/RecordInvite";

    /**
     * Returns the invite summary: "surtag" is shown in tv_msg and "count" becomes mLeftCount.
     */
    private String urlGetMsg = UrlBean.getUrlPrex() + "/GetInvitedInfo";

    /**
     * Rows of the main list, including label rows flagged with isLabel "1" that head each group.
     * The search task reads it on a background thread, and the receiver updates rows in it by
     * position.
     */
    private List<FriendsBean> mData;

    private MyAdapter mAdapter;

    /**
     * Rows of the search list. It starts empty in initData, is filled only by
     * SerarchAsyncTask.onPostExecute, and is cleared when a search is replaced.
     */
    private List<FriendsBean> mSearchData;

    private MyAdapter mSearchAdapter;

    private BroadcastReceiver mBroadcast;

    /**
     * Number taken from getMsg's "count" field. It stays 0 until that request succeeds, and
     * tv_share uses it to choose its share text.
     */
    private int mLeftCount;

    /**
     * 130 random bits written in base 32, made once per process. sendSms puts it on each sent-SMS
     * intent, and the receiver drops any SENT_SMS_ACTION broadcast that doesn't carry the same
     * value.
     */
    private static final String SMS_TOKEN = new BigInteger(130, new SecureRandom()).toString(32);

    /**
     * Entry point for other screens; it needs no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, FriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friends);
        mActivity = this;
        uspf = new UserSharedPreferences(mActivity);
        // Must follow the previous line, since the per-user store is keyed by the phone number
        // read from uspf.
        uspf_phone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());
        // Pushed onto the app's activity stack here and popped in onDestroy.
        ActivityManager.getScreenManager().pushActivity(mActivity);
        MobclickAgent.updateOnlineConfig(mActivity);
        // Binds the @ViewInject fields. It must run before initView, which dereferences them.
        ViewUtils.inject(mActivity);

        initView();

        // On the first visit a dialog that can't be cancelled explains the contacts permission.
        // Loading waits for the user to confirm it, and the banner stays hidden so that
        // firstShowAdd can open the prize card and later grow the banner in.
        if (ConfigInfoSP.getInstance().getIsFirstInShurenQuan()) {
            AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示",
                    "查看熟人圈需要读取手机通讯录，才能知道哪些好友安装了" + HdcUtil.getName(uspf.getAppType()) + "，下一步请选择“允许”操作，如选择“禁止”，则无法看到好友",
                    "我知道了", "");
            builder.setCancleAble(false);
            builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                @Override
                public void onSubmitClick() {
                    // The flag is cleared before loading, so the explanation shows only once.
                    // After a 2 second delay the prize card is opened automatically.
                    ConfigInfoSP.getInstance().setIsFirstInShurenQuan();
                    initData();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firstShowAdd();
                        }
                    }, 2000);
                }
            });
            builder.show();
        } else {
            // On later visits the banner shows at once at full height and loading starts straight
            // away.
            relative_msg.setVisibility(View.VISIBLE);
            initData();
        }

        // Handles two broadcasts: the result of an invitation SMS queued by sendSms, and
        // "LingquSucess" after a prize is claimed for a friend.
        mBroadcast = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("SENT_SMS_ACTION".equals(intent.getAction())) {
                    // A broadcast without the token made in this process is ignored before
                    // anything is read from it.
                    if (!SMS_TOKEN.equals(intent.getStringExtra("token"))) {
                        return;
                    }
                    //判断短信是否发送成功
                    if (getResultCode() == Activity.RESULT_OK) {
                        //短信发送成功。
                        // 1：请求数据的短信；2：搜索数据的短信
                        int type = intent.getIntExtra("type", -1);
                        // type is the adapter type passed to sendSms: 1 for the main list, 2 for
                        // search. position is -1 when the extra is absent, and then no row is
                        // marked.
                        int position = intent.getIntExtra("position", -1);

                        String phone = intent.getStringExtra("phone");
                        // The server is told of the invite whatever the row update below does.
                        recordInvite(phone);

                        // The row is marked as invited, so its button reads "再次邀请" or it can show
                        // the claim button. A stale position that is out of range throws, and the
                        // catch below keeps the dialog that follows.
                        if (position != -1) {
                            try {
                                if (type == 1)
                                    mData.get(position).setIsiv("1");
                                else if (type == 2)
                                    mSearchData.get(position).setIsiv("1");
                                // Both adapters are refreshed, because one bean object can sit in
                                // both lists when search results came from mData.
                                mAdapter.notifyDataSetChanged();
                                mSearchAdapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        AlertDialogBuilder builderCallBack = new AlertDialogBuilder(mActivity, "提示", "邀请短信发送成功，快打个电话告诉好友通过你的邀请短信去下载安装" +
                                HdcUtil.getName(uspf.getAppType())
                                + "，好友认证通过后，你将获得10-15元的现金奖励", "打电话", "取消");
                        builderCallBack.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                Intent callIntent = new Intent();
                                callIntent.setAction(Intent.ACTION_CALL);
                                callIntent.setData(Uri.parse("tel:" + phone));
                                mActivity.startActivity(callIntent);
                            }
                        });
                        builderCallBack.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                            @Override
                            public void onCancleClick() {
                                builderCallBack.hidden();
                            }
                        });
                        builderCallBack.show();

                    }
                } else if ("LingquSucess".equals(intent.getAction())) {
                    // The position comes from the main-list row that opened LingQuActivity. The
                    // phone check below stops a shifted list from flagging the wrong friend, and a
                    // missing position of -1 throws inside the try.
                    int position = intent.getIntExtra("position", -1);
                    String phone = intent.getStringExtra("phone");
                    try {
                        FriendsBean fb = mData.get(position);
                        if (fb.getPhone().equals(phone)) {
                            fb.setIsaw("1");
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The banner and mLeftCount are refreshed in every case, even when the row
                    // could not be updated.
                    getMsg();
                }
            }
        };
        // DELIVER_SMS_ACTION is in the filter, but onReceive acts only on the other two actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SENT_SMS_ACTION");
        filter.addAction("DELIVER_SMS_ACTION");
        filter.addAction("LingquSucess");
        registerReceiver(mBroadcast, filter);
    }

    /**
     * 首次显示动画
     */
    private void firstShowAdd() {
        // Hiding the banner first is what later makes iv_close's animation end grow it back from
        // zero height. performClick still runs the click listener on a view that is gone.
        relative_msg.setVisibility(View.GONE);
        relative_msg.performClick();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FriendsActivity");
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FriendsActivity");
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Always non-null once onCreate has run, so the receiver is released on every destroy.
        if (mBroadcast != null)
            unregisterReceiver(mBroadcast);
        ActivityManager.getScreenManager().popActivity(mActivity);
    }

    private void initView() {
        iv_close.setOnClickListener(this);
        tv_getIphone.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        linear_back.setOnClickListener(this);
        relative_msg.setOnClickListener(this);
        tv_check_way.setOnClickListener(this);
        tv_loading_failed_refresh.setOnClickListener(this);

        // An empty or blank query shows the grouped list again. Any other text hides it and runs a
        // new background search over mData.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = et_search.getText().toString().trim();
                if (StringUtils.isNull(content)) {
                    linear_content.setVisibility(View.VISIBLE);
                    linear_search.setVisibility(View.GONE);
                } else {
                    linear_content.setVisibility(View.GONE);
                    linear_search.setVisibility(View.VISIBLE);
                    // Each change restarts the search. The previous task is cancelled and its
                    // results cleared, and the list told so, because the task appends to
                    // mSearchData rather than replacing it.
                    if (searchTask != null) {
                        searchTask.cancel(true);
                        mSearchData.clear();
                        mSearchAdapter.notifyDataSetChanged();
                    }

                    searchTask = new SerarchAsyncTask();
                    searchTask.execute(content);
                }
            }
        });

        // Prize name, rule, and picture come from stored configuration, which must already be
        // present here. Escaped "\n" sequences in the rule text become real line breaks.
        ShurenPeizhiBean bean = ConfigInfoSP.getInstance().getShurenPeizhiBean();
        tv_getIphone.setText("领取" + bean.getPrizeName());
        tv_ruls.setText(bean.getPrizeRule().replace("\\n", "\n"));
        // The picture is looked for first under the cache directory by its file name, then at
        // getPrizePic as a local path. If neither file exists, iv_bg keeps its layout image.
        String fileName = SDCardCache.getCachePath(mActivity) + File.separator + FileUtils.getFileName(bean.getPrizePic());
        BitmapUtils bitmapUtils = new BitmapUtils(mActivity);
        if (FileUtils.isFileExist(new File(fileName))) {
            bitmapUtils.display(iv_bg, fileName);
        } else if (FileUtils.isFileExist(new File(bean.getPrizePic()))) {
            bitmapUtils.display(iv_bg, bean.getPrizePic());
        }
    }

    /**
     * New lists and adapters are made on each call, and the adapter type (1 or 2) travels with
     * every invite so the receiver knows which list to update.
     */
    private void initData() {
        mData = new ArrayList<>();
        mAdapter = new MyAdapter(mActivity, 1, mData, R.layout.friends_item);
        lv_content.setAdapter(mAdapter);

        mSearchData = new ArrayList<>();
        mSearchAdapter = new MyAdapter(mActivity, 2, mSearchData, R.layout.friends_item);
        lv_search.setAdapter(mSearchAdapter);
        // Both requests run at the same time. Only getFriends shows a loading dialog or a failure
        // view.
        getFriends();
        getMsg();
    }

    /**
     * A quiet background refresh: it returns at once with no network, ignores HTTP failures, and
     * on a parse error keeps the previous text and mLeftCount.
     */
    private void getMsg() {
        RequestParams params = ReqParams.getParams2(mActivity);
        HttpUtils http = new HttpUtils();
        try {
            http.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // The check comes after the client is built, so nothing is sent while offline.
        if (!NetworkUtil.isNetworkOk()) {
            return;
        }

        http.send(HttpRequest.HttpMethod.POST, urlGetMsg, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(responseInfo.result);
                    tv_msg.setText(obj.getString("surtag"));
                    // A non-numeric "count" throws after tv_msg is already set, so the text can
                    // update while mLeftCount keeps its old value.
                    mLeftCount = Integer.parseInt(obj.getString("count"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 获取通讯录好友信息
     */
    private void getFriends() {
        // The dialog can't be cancelled by the user. Each exit path below dismisses it: the
        // offline return, onFailure, and the finally block in onSuccess.
        final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(mActivity,
                "正在加载数据，请稍后...", false);
        loadingDialog.show();

        RequestParams params = ReqParams.getParams2(mActivity);

        HttpUtils http = new HttpUtils();
        try {
            http.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // When offline it shows the failure view, whose refresh button calls this method and
        // getMsg again.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            linear_has_data.setVisibility(View.GONE);
            linear_loading_failed.setVisibility(View.VISIBLE);
            return;
        }

        http.send(HttpRequest.HttpMethod.POST, urlGetFriends, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // The response body is DES-decrypted before it is parsed. A decryption or
                    // parse failure is caught below, leaving the views as they were apart from the
                    // dismissed dialog.
                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(DesUtil.decrypt(responseInfo.result));
                    // Status "1" is success, "0" is a server message plus the failure view, and
                    // "2" opens InvaliDailog with the "auth" value.
                    if ("1".equals(object.getString("s"))) {
                        linear_has_data.setVisibility(View.VISIBLE);
                        linear_loading_failed.setVisibility(View.GONE);
                        // Parses "da" as the contact list. A null or empty result shows the
                        // no-data view and leaves mData untouched.
                        List<FriendsBean> datas = JSONArray.parseArray(object.getString("da"), FriendsBean.class);
                        if (datas == null || datas.size() == 0) {
                            linear_data.setVisibility(View.GONE);
                            linear_nodata.setVisibility(View.VISIBLE);
                        } else {
                            linear_data.setVisibility(View.VISIBLE);
                            linear_nodata.setVisibility(View.GONE);
                            mData.clear();

                            // The "installed" label is always added first, even when no contact is
                            // installed.
                            FriendsBean label = new FriendsBean();
                            label.setIsLabel("1");
                            label.setLabel("已安装" + HdcUtil.getName(uspf.getAppType()));
                            mData.add(label);

                            int length = datas.size();
                            boolean isFirst = true;
                            // Grouping depends on the server order. The "not installed" label goes
                            // in front of the first contact whose isins is "0", and later rows
                            // follow in list order. For example, A(1), B(0), C(1), D(0) gives
                            // [installed, A, not installed, B, C, D]. Rows with any other isins
                            // value are dropped.
                            for (int i = 0; i < length; i++) {
                                FriendsBean bean = datas.get(i);
                                if ("1".equals(bean.getIsins())) {
                                    mData.add(bean);
                                } else if ("0".equals(bean.getIsins())) {
                                    if (isFirst) {
                                        FriendsBean label2 = new FriendsBean();
                                        label2.setIsLabel("1");
                                        label2.setLabel("未安装" + HdcUtil.getName(uspf.getAppType()));
                                        mData.add(label2);
                                    }
                                    isFirst = false;

                                    mData.add(bean);
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    } else if ("0".equals(object.getString("s"))) {
                        // The loading-failed view replaces the content, so the user can retry
                        // through tv_loading_failed_refresh.
                        ToastUtils.show(object.getString("m"));
                        linear_has_data.setVisibility(View.GONE);
                        linear_loading_failed.setVisibility(View.VISIBLE);
                    } else if ("2".equals(object.getString("s"))) {
                        // Status "2" changes no visibility; only the dialog is shown.
                        InvaliDailog.show(mActivity, object.getString("auth"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows the same failure view as the offline case.
                ToastUtils.show(R.string.server_error);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                linear_has_data.setVisibility(View.GONE);
                linear_loading_failed.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 记录好友邀请
     *
     * @param phone
     */
    private void recordInvite(String phone) {
        // Sent after an invitation SMS was accepted for sending, with the friend's number as the
        // only extra parameter.
        RequestParams params = ReqParams.getParams2(mActivity);
        params.addBodyParameter("phone", phone);

        HttpUtils http = new HttpUtils();
        try {
            http.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        // With no network the invite is not recorded, and nothing retries it.
        if (!NetworkUtil.isNetworkOk()) {
            return;
        }

        // A toast reports the server's result. A transport failure is silent.
        http.send(HttpRequest.HttpMethod.POST, urlRecordInvite, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = JSONObject.parseObject(responseInfo.result);
                    if ("1".equals(object.getString("s"))) {
                        ToastUtils.show("邀请成功！");
                    } else {
                        ToastUtils.show("邀请失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * The running search, kept so that the next text change can cancel it before starting another.
     */
    private SerarchAsyncTask searchTask;

    @Override
    public void onClick(View v) {
        // The card and the banner share one animation pair. relative_msg slides rl_card down into
        // view, and iv_close slides it back up.
        switch (v.getId()) {
            case R.id.tv_check_way:
                Intent intent = new Intent(mActivity, HdcBrowserActivity.class);
                // The help page URL carries the login token, the app version code, and the app
                // type as query parameters.
                intent.putExtra("webUrl", UrlBean.getBaseUrl() + "/Share/ContactsPermissionsIllustrate?tk=" + uspf_phone.getLogonBean
                        ().getToken() + "&vc=" + HdcUtil.getVersionCode(mActivity) + "&apptp=" + uspf.getAppType());
                intent.putExtra("title", "开启方法");
                startActivity(intent);
                break;
            case R.id.linear_back:
                finish();
                break;
            case R.id.relative_msg:
                // The keyboard is closed so it doesn't cover the card.
                InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (manager.isActive()) {
                    manager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }

                // The overlay swallows every touch while it is visible, so the lists behind the
                // card can't be scrolled or tapped.
                ll_addPage.setVisibility(View.VISIBLE);
                ll_addPage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                // Starts one full screen height above its place and ends at its laid-out position.
                // setFillAfter keeps it there after the 500 ms run.
                TranslateAnimation animation = new TranslateAnimation(0, 0, -HdcUtil.getHeightPixels(mActivity), 0);
                animation.setDuration(500);
                animation.setFillAfter(true);
                rl_card.startAnimation(animation);
                break;
            case R.id.iv_close:
                // Moves the card up by one screen height. The overlay is hidden only when the
                // animation ends, so taps stay blocked until then.
                TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, -HdcUtil.getHeightPixels(mActivity));
                animation2.setDuration(500);
                animation2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ll_addPage.setVisibility(View.GONE);
                        // Only on the first-visit path, where firstShowAdd hid the banner. The
                        // banner is shown at height 0 and grown by mHandler rather than popping
                        // in.
                        if (relative_msg.getVisibility() != View.VISIBLE) {
                            relative_msg.getLayoutParams().height = 0;
                            relative_msg.setVisibility(View.VISIBLE);
                            mHandler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                rl_card.startAnimation(animation2);
                break;
            case R.id.tv_getIphone:
                // An empty registered name sends the user to DialFullCarMessage instead of
                // claiming. The share button follows the same rule.
                if (uspf_phone.getLogonBean().getRegName().length() > 0) {
                    getIphone6();
                } else {
                    DialFullCarMessage.dial(mActivity);
                }
                break;
            case R.id.tv_share:
                if (uspf_phone.getLogonBean().getRegName().length() > 0) {
                    HdcUtil.loadViewSate(v);

                    ShareBean bean = new ShareBean();
                    String prizeName = ConfigInfoSP.getInstance().getShurenPeizhiBean().getPrizeName();
                    bean.setTitle("邀请赢" + prizeName);
                    // For example, with mLeftCount 3 the text says the user lacks 3 friends for
                    // the prize. With 0, including before getMsg has answered, a fixed text is
                    // used.
                    if (mLeftCount > 0) {
                        bean.setContent("我还差" + mLeftCount + "个好友就可以获得" + prizeName + "，帮忙扩散");
                    } else {
                        bean.setContent("你有一台iphone6 plus可以免费领取");
                    }
                    // The same mLeftCount goes into the shared page's count parameter.
                    bean.setWebUrl(UrlBean.getBaseUrl() + "/Share/InvitForIphoneShare?count=" + mLeftCount);
                    bean.setImgUrl(ConfigInfoSP.getInstance().getShurenquanSharePic());
                    QShareDialog.toShare(mActivity, bean);
                } else {
                    DialFullCarMessage.dial(mActivity);
                }
                break;
            case R.id.tv_loading_failed_refresh:
                // Both requests are rerun, as in initData, but the existing lists and adapters are
                // reused.
                getFriends();
                getMsg();
                break;
        }
    }

    /**
     * 领取iphone6
     */
    private void getIphone6() {
        // Claims the prize with a FinalHttp client and the AjaxParams form of the request
        // parameters, unlike the other requests here.
        final Dialog loadingDialog = com.beldalin.e6yundriver.util.LoadingDialogUtil.createLoadingDialog(mActivity, "请稍后",
                false);
        loadingDialog.show();

        FinalHttp httpUtils = com.beldalin.etmsdriver.model.http.HttpUtils.getSSLFinalClinet();
        AjaxParams params = com.beldalin.e6yundriver.application.ReqParams.getParams(mActivity);

        httpUtils.post(UrlBean.getUrlPrex() + "/RedeemPrizes", params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, String strMsg) {

                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();

                com.beldalin.e6yundriver.util.ToastUtils.show(R.string.server_error);
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);

                try {
                    JSONObject object = JSON.parseObject(t);

                    // Both "s" and "status" must be 1 for success. Any other "status" shows the
                    // server's "m" only when it is non-empty.
                    if (object.getInteger("s") == 1) {
                        if (object.getInteger("status") == 1) {
                            // 领取成功
                            final Dialog dialog = new Dialog(mActivity);
                            View view = getLayoutInflater().inflate(R.layout.get_ipone6_ok, null);
                            ((TextView) view.findViewById(R.id.tv_tips)).setText("恭喜您\n" + ConfigInfoSP.getInstance().getShurenPeizhiBean().getPrizeName() + "领取成功");
                            dialog.setContentView(view);
                            dialog.setCancelable(false);
                            // Viewing the voucher also closes this screen, so going back does not
                            // return here.
                            view.findViewById(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null && dialog.isShowing())
                                        dialog.dismiss();
                                    startActivity(new Intent(mActivity, GiftVoucherActivity.class));
                                    finish();
                                }
                            });
                            dialog.show();
                            // The claim changes the user's invite progress, so the banner and
                            // mLeftCount are fetched again.
                            getMsg();
                        } else if (!TextUtils.isEmpty(object.getString("m"))) {
                            ToastUtils.show(object.getString("m"));
                        }
                    } else if (object.getInteger("s") == 2) {
                        InvaliDailog.show(mActivity, object.getString("auth"));
                    } else if (!TextUtils.isEmpty(object.getString("m"))) {
                        ToastUtils.show(object.getString("m"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.beldalin.e6yundriver.util.ToastUtils.show(R.string.data_error);
                } finally {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Binds rows for both lists. Label rows show only tv_label, and contact rows show name, phone,
     * and a status or action area.
     */
    private class MyAdapter extends CommonAdapter<FriendsBean> {

        /**
         * 1 for the main list and 2 for the search list, as set by the four-argument constructor.
         * It is passed through sendSms so the receiver marks the row in the right list. The
         * three-argument constructor leaves it 0.
         */
        private int type;

        public MyAdapter(Context context, List<FriendsBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        public MyAdapter(Context context, int type, List<FriendsBean> datas, int layoutId) {
            this(context, datas, layoutId);
            this.type = type;
        }

        @Override
        public void convert(final MyViewHolder holder, final FriendsBean bean) {
            LinearLayout linear_info = (LinearLayout) holder.getView(R.id.linear_info);
            TextView tv_name = (TextView) holder.getView(R.id.tv_name);
            TextView tv_phone = (TextView) holder.getView(R.id.tv_phone);
            RelativeLayout relative_operate = (RelativeLayout) holder.getView(R.id.relative_operate);
            TextView tv_status = (TextView) holder.getView(R.id.tv_status);
            ImageView img_get_prize = (ImageView) holder.getView(R.id.img_get_prize);
            TextView tv_lingqu = (TextView) holder.getView(R.id.tv_lingqu);
            TextView tv_yaoqing = (TextView) holder.getView(R.id.tv_yaoqing);
            TextView tv_label = (TextView) holder.getView(R.id.tv_label);

            // Each branch sets the visibility of every view it shows or hides, because recycled
            // row views keep the state of their earlier row.
            if (!"1".equals(bean.getIsLabel())) {
                linear_info.setVisibility(View.VISIBLE);
                relative_operate.setVisibility(View.VISIBLE);
                tv_label.setVisibility(View.GONE);

                tv_name.setText(bean.getName());
                tv_phone.setText(bean.getPhone());

                if ("1".equals(bean.getIsins())) {
                    String auth = bean.getAuth();
                    String isaw = bean.getIsaw();

                    tv_status.setVisibility(View.GONE);
                    img_get_prize.setVisibility(View.GONE);
                    tv_lingqu.setVisibility(View.GONE);
                    tv_yaoqing.setVisibility(View.GONE);

                    // Installed contacts: unverified ones show a grey status. Verified ones show
                    // the prize image once the prize is claimed (isaw "1"), the claim button once
                    // invited (isiv "1"), and the verified status otherwise.
                    if (!"1".equals(auth)) {
                        // 未认证
                        tv_status.setVisibility(View.VISIBLE);
                        tv_status.setText("未认证用户");
                        tv_status.setTextColor(getResources().getColor(R.color.black_two));
                    } else {
                        if ("1".equals(isaw)) {
                            tv_status.setVisibility(View.VISIBLE);
                            tv_status.setTextColor(getResources().getColor(R.color.black_three));
                            tv_status.setText("已认证用户");
                            img_get_prize.setVisibility(View.VISIBLE);
                        } else if ("1".equals(bean.getIsiv())) {
                            tv_lingqu.setVisibility(View.VISIBLE);
                        } else {
                            tv_status.setVisibility(View.VISIBLE);
                            tv_status.setTextColor(getResources().getColor(R.color.black_three));
                            tv_status.setText("已认证用户");
                            tv_lingqu.setVisibility(View.GONE);
                        }
                    }
                } else {
                    tv_status.setVisibility(View.GONE);
                    img_get_prize.setVisibility(View.GONE);
                    tv_lingqu.setVisibility(View.GONE);
                    // Not-installed contacts get only the invite button, relabelled "再次邀请" after
                    // an invite was sent.
                    tv_yaoqing.setVisibility(View.VISIBLE);
                    if ("1".equals(bean.getIsiv()))
                        tv_yaoqing.setText("再次邀请");
                    else
                        tv_yaoqing.setText("邀请");
                }

                // Listeners are set again on every bind, so a recycled view never keeps a listener
                // for the bean it showed before.
                tv_lingqu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LingQuActivity.start(mActivity, holder.getPosition(), bean.getPhone());
                    }
                });

                // The SMS is sent only after the user confirms. The text comes from stored
                // configuration, not from the row.
                tv_yaoqing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogBuilder builder = new AlertDialogBuilder(mActivity, "提示",
                                "你将发送一条推荐短信给好友，若好友认证通过，你将获得10-15元的现金奖励", "发送短信", "取消");
                        builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                            @Override
                            public void onSubmitClick() {
                                // The adapter type and holder position travel through the SMS
                                // PendingIntent back to the receiver.
                                sendSms(type, holder.getPosition(), bean.getPhone(),
                                        ConfigInfoSP.getInstance().getInviteFriendsMsg());
                            }
                        });
                        builder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
                            @Override
                            public void onCancleClick() {
                                builder.hidden();
                            }
                        });
                        builder.show();
                    }
                });
            } else {
                linear_info.setVisibility(View.GONE);
                relative_operate.setVisibility(View.GONE);
                tv_label.setVisibility(View.VISIBLE);

                tv_label.setText(bean.getLabel());
            }
        }
    }

    /**
     * 发送短信
     *
     * @param phone   接收人
     * @param content 短信内容
     */
    @SuppressWarnings("deprecation")
    private void sendSms(int type, int position, String phone, String content) {
        // Each result comes back as a broadcast handled by the receiver registered in onCreate.
        SmsManager sm = SmsManager.getDefault();
        Intent sentIntent = new Intent("SENT_SMS_ACTION");
        sentIntent.putExtra("type", type);
        sentIntent.putExtra("position", position);
        sentIntent.putExtra("phone", phone);
        sentIntent.putExtra("token", SMS_TOKEN);
        // The request code is the row position, and FLAG_UPDATE_CURRENT replaces the extras of a
        // matching pending intent. Rows at the same position in either list therefore share one
        // PendingIntent, carrying the latest type and phone.
        PendingIntent sentPI = PendingIntent.getBroadcast(this, position, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent deliveryIntent = new Intent("DELIVER_SMS_ACTION");
        deliveryIntent.putExtra("type", type);
        deliveryIntent.putExtra("phone", phone);
        deliveryIntent.putExtra("position", position);
        // The delivery intent has no token extra. The receiver's token check applies only to
        // SENT_SMS_ACTION.
        PendingIntent deliverPI = PendingIntent.getBroadcast(this, position, deliveryIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // Text longer than 70 characters is split by divideMessage. Each part is sent with the
        // same sentPI, so the receiver runs once per part that reports a result, recording the
        // invite and showing the dialog each time.
        if (content.length() > 70) {
            List<String> contents = sm.divideMessage(content);
            for (String sms : contents) {
                sm.sendTextMessage(phone, null, sms, sentPI, deliverPI);
            }
        } else {
            sm.sendTextMessage(phone, null, content, sentPI, deliverPI);
        }
    }

    /**
     * Searches mData on a background thread, and on completion switches lv_search between the
     * results and a no-data view.
     */
    private class SerarchAsyncTask extends AsyncTask<String, Void, Void> {
        private List<FriendsBean> found = new ArrayList<>();

        @Override
        protected Void doInBackground(String... params) {
            String content = params[0];
            // Runs off the UI thread over the shared mData, collecting its hits apart until
            // onPostExecute moves them into mSearchData on the UI thread; a cancelled search stops
            // and never gets there. Label rows are skipped. Matching is a plain substring test on
            // phone or name.
            int length = mData.size();
            for (int i = 0; i < length && !isCancelled(); i++) {
                FriendsBean bean = mData.get(i);
                if (!"1".equals(bean.getIsLabel()) && (bean.getPhone().contains(content) ||
                        bean.getName().contains(content))) {
                    found.add(bean);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread. mSearchData was cleared when this task replaced an earlier
            // one, and it is empty on the first search.
            mSearchData.addAll(found);
            // With no hits the search list gets a no-data adapter without dividers. Hits put back
            // mSearchAdapter and copy the main list's divider.
            if (mSearchData.size() == 0) {
                lv_search.setAdapter(new NoDataAdapter(mActivity, "没有找到联系人！",
                        R.mipmap.shurenquan_no_search, null));
                lv_search.setDivider(null);
            } else {
                lv_search.setAdapter(mSearchAdapter);
                lv_search.setDivider(lv_content.getDivider());
            }
        }
    }

    /**
     * Grows relative_msg by one pixel per message with message id 1 until it reaches 40dp, started
     * from iv_close's animation end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // The target height depends on screen density. For example, if dip2px gives 120,
                // the loop posts 120 messages.
                int height = HdcUtil.dip2px(mActivity, 40);
                ViewGroup.LayoutParams params = relative_msg.getLayoutParams();
                if (params.height < height){
                    params.height++;
                    relative_msg.setLayoutParams(params);
                    // The delay is 200 divided by the target height in pixels, using integer
                    // division. A target of 120 gives 1 ms per step, and 80 gives 2 ms, so the
                    // banner grows in roughly 120 to 160 ms before handler overhead.
                    mHandler.sendEmptyMessageDelayed(1, 200 / height);
                }
            }
        }
    };

    /**
     * Back first closes the prize card, then clears a search, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (ll_addPage.getVisibility() == View.VISIBLE) {
            iv_close.performClick();
            return;
        }
        // Clearing the text fires the TextWatcher, which shows the grouped list again.
        if (!StringUtils.isNull(et_search.getText().toString().trim())) {
            et_search.setText("");
            return;
        }
        super.onBackPressed();
    }

    /**
     * Share results from QShareDialog's Tencent path return here and are handed to Tencent with
     * the listener held by HdcShare.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 腾讯分享结果回调
        if (requestCode == 10104 || requestCode == 10103) {
            Tencent.handleResultData(data, HdcShare.myIUiListener);
        }
    }
}
