/*
 * Shows one prize draw: it fetches the prize details, drives a countdown until the draw opens,
 * sends draw requests, and shows each result in an overlay. getDetails sets the shared
 * activeStatus and countdown. The handler's runnable and the draw and reminder handlers then move
 * the submit button between its waiting, reminder, draw and sold-out states by its text and
 * enabled flag. searchWinList rebuilds the winner rows and is guarded by isLoadingNames. Status
 * changes are posted as LotteryBean events on EventBus. The screen-on receiver registered in
 * onCreate re-runs getDetails and must be unregistered in onDestroy.
 */
package com.beldalin.e6yundriver.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LotteryBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.bean.WinListBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.e6yundriver.view.MyGifView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Views are bound through the ViewInject annotations. The activity is its own click listener for
 * the views whose annotation names onClick.
 */
public class LotteryDetailsActivty extends FinalActivity implements View.OnClickListener {

    /**
     * Static, so every instance shares these two fields, and each onCreate overwrites them.
     */
    public static UserSharedPreferences uspf;
    public static UserSharedPreferences uspf_telphone;
    /**
     * The draw endpoint is a fixed address, while the details and winner-list endpoints are built
     * from UrlBean's prefix.
     */
    private final String URL_LOTTERY = "https://rp.lottery.example/RedPacket/LetLuckDraw"; // 开始抽奖
    private final String URL_DETAILS = UrlBean.getUrlPrex() + "/GetLuckDrawDetails"; // 获取详情
    private final String URL_WINLIST = UrlBean.getUrlPrex() + "/GetWinningList"; // 获取中奖榜单
    @ViewInject(id = R.id.btn_titlebar_back, click = "onClick")
    private Button btnBack;
    @ViewInject(id = R.id.tv_back, click = "onClick")
    private TextView tv_back;
    @ViewInject(id = R.id.tv_totalcount)
    private TextView tv_totalcount;
    @ViewInject(id = R.id.ll_winlist)
    private LinearLayout ll_winlist;
    @ViewInject(id = R.id.lv_winlist)
    private LinearLayout lv_winlist;
    @ViewInject(id = R.id.gifview)
    private MyGifView gifview;
    @ViewInject(id = R.id.rl_lottering)
    private RelativeLayout rl_lottering;
    @ViewInject(id = R.id.rl_result)
    private RelativeLayout rl_result;
    /******************* 中奖榜单 ********************/
    @ViewInject(id = R.id.ll_loadingnames)
    private LinearLayout ll_loadingnames;
    @ViewInject(id = R.id.tv_discribe)
    private TextView tv_discribe;
    @ViewInject(id = R.id.tv_result)
    private TextView tv_result;
    @ViewInject(id = R.id.lb_price)
    private TextView lb_price;
    @ViewInject(id = R.id.iv_lottery_bg)
    private ImageView iv_lottery_bg;
    @ViewInject(id = R.id.linear_loading_failed)
    private LinearLayout ll_fail;
    @ViewInject(id = R.id.tv_loading_failed_refresh)
    private TextView tv_refresh;
    @ViewInject(id = R.id.btn_comfirm)
    private Button btn_comfirm;
    /**
     * Seconds left before the draw opens. getDetails sets it from the st field, and the runnable
     * lowers it by one per tick until it reaches -1.
     */
    private int countdown = 0; // 抽奖倒计时

    /**
     * Created with the activity, so it posts to the looper of the thread that built the activity.
     * onDestroy clears all its callbacks.
     */
    Handler handler = new Handler();
    /**
     * Runs once a second while countdown is positive. Above 180 seconds it only reschedules
     * itself, which leaves the reminder text that getDetails set.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (countdown > 180) {
                handler.postDelayed(this, 1000);
            } else if (countdown > 0) {
                // Minutes always get a leading zero, which suits values of at most 180 seconds.
                // For example, 125 seconds gives "02" minutes and "05" seconds, so the button
                // reads 02分05秒.
                String minutes = "0" + (countdown) / 60;
                String second = (countdown) % 60 < 10 ? "0"
                        + (countdown) % 60 : "" + (countdown) % 60;
                btn_submit.setText(minutes + "分" + second + "秒");
                btn_submit.setEnabled(false);
                handler.postDelayed(this, 1000);
            } else if (countdown == 0) {
                btn_submit.setText("点我抽奖");
                btn_submit.setEnabled(true);
                activeStatus = "1";
                handler.removeCallbacksAndMessages(null);

            }
            // The decrement runs after every branch, so countdown ends at -1 after the zero
            // branch.
            countdown--;
        }
    };
    private String name;// 奖品名字
    private String picurl;// 图片地址
    private String id, driverId;
    private String activeStatus;// 0未开始，1 开始抽奖 2已抢完
    private String settingStatus;// 0提醒我，1已设置提醒
    @ViewInject(id = R.id.btn_submit, click = "onClick")
    private Button btn_submit;
    @ViewInject(id = R.id.btn_share, click = "onClick")
    private Button btn_share;
    @ViewInject(id = R.id.iv_bigpic)
    private ImageView iv_bigpic;
    @ViewInject(id = R.id.tv_name)
    private TextView tv_name;
    @ViewInject(id = R.id.tv_price)
    private TextView tv_price;
    @ViewInject(id = R.id.ll_data)
    private LinearLayout ll_data;
    @ViewInject(id = R.id.scrollView)
    private ScrollView scrollView;
    private FinalBitmap fb;
    private Dialog loadingDialog;
    private Activity mContext;
    private String hl;
    // initial objects for arraylist
    private List<WinListBean> winList = new ArrayList<WinListBean>();
    /**
     * Set to false once the list has more than four winners. After that, a successful draw that
     * does not sell out no longer reloads the list.
     */
    private boolean isNeedReload = true; // 是否需要重新刷新中上奖人员名单
    /**
     * Guards searchWinList against overlapping requests, for example from repeated
     * scroll-to-bottom touches.
     */
    private boolean isLoadingNames = false; // 是否正在刷新中上奖人员名单
    /**
     * Begin time from the bt field of the details response. It is passed to the calendar reminder
     * when the user taps 提醒我.
     */
    private String beginTime = "";

    // 进入页面必须带进来id
    public static void startMe(final Context context, final String id1) {
        // The intent is built first but the activity is launched only when the id is non-empty.
        Intent mIntent = new Intent(context, LotteryDetailsActivty.class);
        mIntent.putExtra("id", id1);
        if (!TextUtils.isEmpty(id1.toString()))
            context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // uspf must be created before uspf_telphone, because the second store is keyed by the
        // phone number the first one returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_details);// 绑定视图
        mContext = this;// 获得上下文
        MobclickAgent.updateOnlineConfig(this);
        ActivityManager.getScreenManager().pushActivity(this);
        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        IntentFilter mScreenOnFilter = new IntentFilter();// 监听屏幕开启事件
        mScreenOnFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Every screen-on broadcast re-fetches the details, which re-syncs the countdown and
        // status from the server.
        this.registerReceiver(mReciver, mScreenOnFilter);

        id = getIntent().getStringExtra("id");
        // The driver id is sent with the win-list and draw requests and is built into the share
        // links.
        driverId = uspf_telphone.getLogonBean().getDriverID();
        // The name takes half the screen width, and the picture fills the width at a 9:5 ratio.
        // For example, 1080 px wide gives 600 px high.
        tv_name.setLayoutParams(new LinearLayout.LayoutParams(HdcUtil.getWidthPixels(mContext) / 2, LinearLayout.LayoutParams.WRAP_CONTENT));
        iv_bigpic.setLayoutParams(new LinearLayout.LayoutParams(HdcUtil.getWidthPixels(mContext), HdcUtil
                .getWidthPixels(mContext) * 5 / 9));

        // Stays disabled until the details response decides the button state.
        btn_submit.setEnabled(false);

        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        View contentView = scrollView.getChildAt(0);
                        // The bottom is reached when the content height is no more than the scroll
                        // offset plus the viewport height. For example, content 2000 with viewport
                        // 1200 triggers once scrollY reaches 800. The list is reloaded only while
                        // the draw is open.
                        if (contentView != null && contentView.getMeasuredHeight() <= scrollView.getScrollY() + scrollView.getHeight()) {
                            if ("1".equals(activeStatus)) {
                                searchWinList(true);
                            }
                        }
                        break;
                }


                // Returning false leaves the touch to ScrollView, so scrolling still works.
                return false;
            }
        });

        try {
            // The GIF view is switched to a software layer on versions above Honeycomb, and any
            // exception from this is only printed.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                gifview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both overlays consume every touch so the controls beneath them cannot be used while they
        // are shown.
        rl_lottering.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        rl_result.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Data and error panels both stay hidden until the first details response decides which
        // one to show.
        ll_data.setVisibility(View.GONE);
        ll_fail.setVisibility(View.GONE);
        // The refresh link on the error panel repeats the same details request.
        tv_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getDetails();
            }
        });

        getDetails();
    }

    /**
     * Skips showing when the activity is finishing, so no dialog is opened for a window that is
     * going away.
     */
    private void showDialog(Dialog dialog) {
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Only a dialog that is currently showing is dismissed, so calling this twice is harmless.
     */
    private void dismissDialog(Dialog dialog) {
        if (mContext == null) {
            return;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * Each call creates a new loading dialog and replaces the field, which the finally block and
     * onDestroy then dismiss. It is called from onCreate, the refresh link and the screen-on
     * receiver.
     */
    private void getDetails() {
        loadingDialog = LoadingDialogUtil.createLoadingDialog(this, "请稍候...",
                false);
        showDialog(loadingDialog);
        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        AjaxParams params = ReqParams.getParams(this);
        params.put("id", id);

        // The start time is kept so the request duration can be subtracted from the server
        // countdown.
        final long begTime = System.currentTimeMillis();

        finalHttp.post(URL_DETAILS, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On network failure the data panel is hidden and the retry panel is shown.
                super.onFailure(t, strMsg);
                dismissDialog(loadingDialog);
                ll_data.setVisibility(View.GONE);
                ll_fail.setVisibility(View.VISIBLE);
                ToastUtils.show(R.string.server_error);
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                try {
                    JSONObject object = JSON.parseObject(arg0);
                    // The s field selects the outcome: 1 is data, 8 shows InvaliDailog with the
                    // auth field, and 0 shows the m message with the retry panel. Any other value
                    // only dismisses the dialog.
                    int s = object.getIntValue("s");
                    if (s == 1) {
                        // The da field holds a nested JSON string, so it is parsed a second time.
                        JSONObject jsonObject = JSON.parseObject(object.getString("da"));
                        activeStatus = jsonObject.getString("cs");
                        if ("2".equals(activeStatus)) {
                            btn_submit.setText("已抢完");
                            btn_submit.setEnabled(false);
                        } else if ("1".equals(activeStatus)) {
                            btn_submit.setText("点我抽奖");
                            btn_submit.setEnabled(true);
                        } else if ("0".equals(activeStatus)) {
                            // A non-numeric st value throws here, and the catch block reports
                            // opt_failed.
                            countdown = Integer.parseInt(jsonObject
                                    .getString("st"));

                            // Half the request time in whole seconds is subtracted, and only when
                            // it does not exceed the countdown. For example, a 5000 ms request
                            // gives 2, so 300 becomes 298. A 1500 ms request gives 0, so nothing
                            // is subtracted.
                            int time = (int) ((System.currentTimeMillis() - begTime) / 2000); // 扣除请求耗时秒数的一半
                            if (time > 0) {
                                if (countdown >= time) {
                                    countdown -= time;
                                }
                            }

                            // If the adjusted countdown is zero or less, the draw is treated as
                            // already open.
                            if (countdown <= 0) { // 当倒计时时间小于0时，点我抽奖
                                btn_submit.setText("点我抽奖");
                                btn_submit.setEnabled(true);
                                activeStatus = "1";
                            } else {
                                // Removing the runnable before posting it keeps repeated
                                // getDetails calls from running two tick loops, which would count
                                // down twice per second.
                                handler.removeCallbacks(runnable);
                                handler.postDelayed(runnable, 0);
                                // Above 180 seconds the runnable leaves the text alone, so the
                                // button shows the reminder state from ss. If ss is neither 0 nor
                                // 1, the button stays disabled with its previous text.
                                if (countdown > 180) {
                                    settingStatus = jsonObject.getString("ss");
                                    if ("0".equals(settingStatus)) {
                                        btn_submit.setText("提醒我");
                                        btn_submit.setEnabled(true);
                                    } else if ("1".equals(settingStatus)) {
                                        btn_submit.setText("已设置提醒");
                                        btn_submit.setEnabled(false);
                                    }
                                }
                            }
                        }
                        name = jsonObject.getString("gn"); // 商品名称
                        picurl = jsonObject.getString("purl"); // 图片地址

                        beginTime = jsonObject.getString("bt");

                        tv_name.setText(name);
                        lb_price.setText("京东价：");
                        // A gp value of "0" shows the no-price text. Any other value is shown
                        // after a yuan sign.
                        tv_price.setText("0".equals(jsonObject.getString("gp")) ? "暂无报价" : "￥"
                                + jsonObject.getString("gp"));
                        tv_discribe.setText(jsonObject.getString("gr")); // 商品描述
                        // The prize picture is cached on disk and in memory, and img_default is
                        // shown while loading and when loading fails.
                        BitmapUtils bitmapUtils = new BitmapUtils(
                                mContext);
                        bitmapUtils.configDiskCacheEnabled(true)
                                .configMemoryCacheEnabled(true);
                        bitmapUtils
                                .configDefaultLoadFailedImage(R.mipmap.img_default);
                        bitmapUtils
                                .configDefaultLoadingImage(R.mipmap.img_default);
                        bitmapUtils.display(iv_bigpic, picurl);
                        ll_data.setVisibility(View.VISIBLE);
                        ll_fail.setVisibility(View.GONE);
                        // The winner list is fetched only once the draw has started or sold out.
                        if (!"0".equals(activeStatus)) {
                            searchWinList(false);
                        }


                        // A sold-out status is broadcast with cs 2 and an empty ss to any EventBus
                        // subscriber.
                        if ("2".equals(activeStatus)) {
                            LotteryBean bean = new LotteryBean();
                            bean.setId(id);
                            bean.setCs("2");
                            bean.setSs("");
                            EventBus.getDefault().post(bean);
                        }

                    } else if (object.getIntValue("s") == 8) {
                        // Shows InvaliDailog with the auth value from the response.
                        InvaliDailog.show(mContext, object.getString("auth"));
                    } else if (object.getIntValue("s") == 0) {
                        ToastUtils.show(object.getString("m"));
                        ll_data.setVisibility(View.GONE);
                        ll_fail.setVisibility(View.VISIBLE);
                        // The finally block still runs after this return and dismisses the loading
                        // dialog.
                        return;
                    }

                } catch (Exception e) {
                    // Parse or format errors land here, and the data panel keeps whatever
                    // visibility it had.
                    e.printStackTrace();
                    ToastUtils.show(R.string.opt_failed);
                } finally {
                    // Runs on every success path, including the early return and exceptions.
                    dismissDialog(loadingDialog);

                }
            }
        });
    }

    /**
     * needScroll is true only when the request comes from the scroll-to-bottom touch, so the
     * loading row is scrolled into view.
     */
    private void searchWinList(final boolean needScroll) {

        // A call made while a request is pending is dropped, not queued.
        if (isLoadingNames) {
            return;
        }

        // The failure callback and the 0, 1 and 8 branches below clear this flag again.
        isLoadingNames = true;

        ll_winlist.setVisibility(View.VISIBLE);
        ll_loadingnames.setVisibility(View.VISIBLE);
        if (needScroll) {
            // The scroll is posted through the handler so it runs after the current event, once
            // the loading row just made visible is part of the layout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        AjaxParams params = ReqParams.getParams(this);
        params.put("id", id);
        params.put("drid", driverId);
        // The request sends the draw id and the driver id.
        finalHttp.post(URL_WINLIST, params, new AjaxCallBack<String>() {

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // The failure callback keeps the rows already shown and only hides the loading
                // row.
                super.onFailure(t, strMsg);
                ToastUtils.show("中奖人员名单查询失败");
                ll_loadingnames.setVisibility(View.GONE);
                isLoadingNames = false;
            }

            @Override
            public void onSuccess(String arg0) {

                super.onSuccess(arg0);
                try {
                    JSONObject object = JSON.parseObject(arg0);
                    int s = object.getIntValue("s");

                    if (s == 1) {

                        // The old list is cleared before the da field is checked, so a blank da
                        // leaves the count at zero.
                        winList.clear();
                        if (!StringUtils.isBlank(object.getString("da"))) {
                            winList = JSON.parseArray(object.getString("da"),
                                    WinListBean.class);
                            // An empty parsed array is treated the same as a blank da.
                            if (winList.size() < 1) {
                                ll_loadingnames.setVisibility(View.GONE);
                                isLoadingNames = false;
                                ToastUtils.show("暂无中奖人员名单");
                            } else {

                                // 超过四人后不再刷新名单
                                if (winList.size() > 4) {
                                    // More than four winners stops later reloads after a draw. For
                                    // example, five rows set isNeedReload to false.
                                    isNeedReload = false;
                                }

                                ll_loadingnames.setVisibility(View.GONE);
                                isLoadingNames = false;

                                // Old rows are removed before rebuilding, so repeated loads do not
                                // duplicate winners.
                                lv_winlist.removeAllViews();

                                for (WinListBean bean : winList) {
                                    View view = getLayoutInflater().inflate(
                                            R.layout.activity_lottery_winlist_item, null);
                                    TextView tv_name = (TextView) view
                                            .findViewById(R.id.tv_name);
                                    ImageView iv_grade = (ImageView) view
                                            .findViewById(R.id.iv_grade);
                                    TextView tv_goods = (TextView) view
                                            .findViewById(R.id.tv_goods);
                                    TextView tv_time = (TextView) view
                                            .findViewById(R.id.tv_time);
                                    CircleImageView iv_touxiang = (CircleImageView) view
                                            .findViewById(R.id.iv_touxiang);
                                    ImageView iv_zuijia = (ImageView) view
                                            .findViewById(R.id.iv_zuijia);
                                    TextView tv_zuijia = (TextView) view
                                            .findViewById(R.id.tv_zuijia);

                                    // A grade badge is shown only for a non-empty grdid other than
                                    // "0", using element 1 of HdcUtil.getGradePic. A non-numeric
                                    // grdid throws into the catch block.
                                    if (!TextUtils.isEmpty(bean.getGrdid())
                                            && !"0".equals(bean.getGrdid())) {
                                        iv_grade.setVisibility(View.VISIBLE);
                                        iv_grade.setImageResource(HdcUtil
                                                .getGradePic(Integer.parseInt(bean
                                                        .getGrdid()))[1]);
                                    } else {
                                        iv_grade.setVisibility(View.GONE);
                                    }
                                    tv_name.setText(bean.getNm());
                                    tv_goods.setText(bean.getGn());
                                    tv_time.setText(bean.getCt());

                                    // Each row gets its own BitmapUtils, with default_head shown
                                    // when the avatar fails to load.
                                    BitmapUtils bitmapUtils = new BitmapUtils(
                                            mContext);
                                    bitmapUtils.configDiskCacheEnabled(true)
                                            .configMemoryCacheEnabled(true)
                                            .configDefaultLoadFailedImage(
                                                    R.mipmap.default_head);
                                    bitmapUtils.display(iv_touxiang,
                                            bean.getDpic());

                                    // When goodType is "1", the badge appears only if ismax is "1"
                                    // and reads 手气最佳. Every other goodType always shows the 手气最牛
                                    // badge.
                                    if ("1".equals(bean.getGoodType())) {
                                        if ("1".equals(bean.getIsmax())) {
                                            iv_zuijia.setVisibility(View.VISIBLE);
                                            tv_zuijia.setVisibility(View.VISIBLE);
                                            iv_zuijia
                                                    .setImageResource(R.mipmap.zuijia);
                                            tv_zuijia.setText("手气最佳");
                                        } else {
                                            iv_zuijia.setVisibility(View.GONE);
                                            tv_zuijia.setVisibility(View.GONE);
                                        }

                                    } else {
                                        iv_zuijia.setVisibility(View.VISIBLE);
                                        tv_zuijia.setVisibility(View.VISIBLE);
                                        iv_zuijia.setImageResource(R.mipmap.zuiniu);
                                        tv_zuijia.setText("手气最牛");
                                    }

                                    lv_winlist.addView(view);

                                }
                            }
                        } else {
                            ll_loadingnames.setVisibility(View.GONE);
                            isLoadingNames = false;
                            ToastUtils.show("暂无中奖人员名单");
                        }

                        // The count reflects whatever winList holds now, so it shows (0人) when da
                        // was blank.
                        tv_totalcount.setText("(" + winList.size() + "人)");

                    } else if (s == 8) {
                        // InvaliDailog is shown with the response's auth value after the loading
                        // row is hidden.
                        ll_loadingnames.setVisibility(View.GONE);
                        isLoadingNames = false;
                        InvaliDailog.show(mContext, object.getString("auth"));
                    } else if (s == 0) {
                        ll_loadingnames.setVisibility(View.GONE);
                        isLoadingNames = false;
                        ToastUtils.show(object.getString("m"));
                    }

                } catch (Exception e) {
                    ll_loadingnames.setVisibility(View.GONE);
                    isLoadingNames = false;
                    e.printStackTrace();
                    ToastUtils.show(R.string.opt_failed);

                }
            }
        });
    }

    /**
     * Called 200 ms after the spinner overlay appears. Without a network it returns at once, and
     * the spinner overlay stays visible.
     */
    private void submitLottery() {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show("网络连接已断开，请连接网络后重试");
            return;
        }
        FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
        // Both requests in this class use a 15-second timeout for the draw call.
        finalHttp.configTimeout(15000);//设置超时15秒
        AjaxParams params = ReqParams.getParams(this);
        params.put("id", id);
        params.put("drid", driverId);
        finalHttp.configTimeout(15000);//设置超时15秒
        finalHttp.post(URL_LOTTERY, params, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                // A failed request is shown as a non-winning result, and 好的 simply closes the
                // overlay.
                super.onFailure(t, strMsg);
                rl_lottering.setVisibility(View.GONE);
                tv_result.setText("继续加油，运气马上爆表！");
                btn_comfirm.setText("好的");
                btn_comfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rl_result.setVisibility(View.GONE);
                    }
                });
                rl_result.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(String arg0) {
                super.onSuccess(arg0);
                try {

                    final JSONObject jsonObj = JSON.parseObject(arg0);
                    if (jsonObj.getIntValue("s") == 1) {
                        // When rs is "1" or "2" the confirm button reads 炫耀一下. Any other value
                        // reads 好的, and only "0" also marks the draw as sold out below.
                        final String result = jsonObj.getString("rs");
                        tv_result.setText(jsonObj.getString("msg"));
                        if ("1".equals(result)) {
                            btn_comfirm.setText("炫耀一下");
                        } else if ("2".equals(result)) {
                            btn_comfirm.setText("炫耀一下");
                        } else {
                            btn_comfirm.setText("好的");
                        }

                        btn_comfirm
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only winning results share, passing the prizesna value
                                        // to showTime before the overlay is closed.
                                        if ("1".equals(result)
                                                || "2".equals(result)) {
                                            showTime(jsonObj
                                                    .getString("prizesna"));
                                        }
                                        rl_result.setVisibility(View.GONE);
                                    }
                                });
                        rl_result.setVisibility(View.VISIBLE);

                        // An rs of "0" disables the button as sold out, broadcasts cs 2, and
                        // always reloads the winner list.
                        if ("0".equals(result)) {
                            btn_submit.setEnabled(false);
                            btn_submit.setText("已抢完");
                            activeStatus = "2";

                            LotteryBean bean = new LotteryBean();
                            bean.setId(id);
                            bean.setCs("2");
                            bean.setSs("");
                            EventBus.getDefault().post(bean);

                            searchWinList(false);
                        } else if (isNeedReload) { // 符合刷新条件时刷新中奖名单
                            // Other results reload the list only while it still has four or fewer
                            // winners.
                            searchWinList(false);
                        }
                        // The finally block still hides the spinner overlay after this return.
                        return;
                    } else if (jsonObj.getIntValue("s") == 8) {
                        InvaliDailog.show(mContext, jsonObj.getString("auth"));
                    } else if (jsonObj.getIntValue("s") == 0) {
                        ToastUtils.show(jsonObj.getString("m"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.opt_failed);

                } finally {
                    // The spinner overlay is hidden on every success path. For s values 8 and 0 no
                    // result overlay follows.
                    rl_lottering.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The time parameter carries the prizesna value from the draw response and becomes the share
     * text. Without a network nothing is shared.
     */
    private void showTime(String time) {
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show("网络连接已断开，请连接网络后重试");
            return;
        }

        // The link points at the share page for this draw and driver.
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("0元抽大奖");
        shareBean.setContent(time);
        shareBean.setWebUrl(UrlBean.getBaseUrl()
                + "/Share/LuckDrawShare?id=" + id + "&did=" + driverId);

        shareBean.setImgUrl(ConfigInfoSP.getInstance().getLotterySharePic());

        // WeChat is tried first, then QQ Zone, and a screenshot is the fallback when neither is
        // supported.
        if (HdcShare.isSuportWXShare(mContext)) {
            HdcShare.wxShare(mContext, shareBean, 1);
        } else if (HdcShare.isSuportQQShare(mContext)) {
            HdcShare.QzoneShare(mContext, shareBean);
        } else {
            HdcShare.screenShot(mContext);
        }
    }

    @Override
    public void onBackPressed() {
        // While the result overlay is visible, back is ignored, so the user must close it with the
        // confirm button.
        if (rl_result.getVisibility() == View.VISIBLE)
            return;
        finish();
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, so each view id is tested in turn.
        if (v.getId() == R.id.btn_titlebar_back)
            finish();
        if (v.getId() == R.id.tv_back)
            finish();
        if (v.getId() == R.id.btn_submit) {
            // The button's enabled flag also blocks clicks here, for example during the countdown.
            if (!btn_submit.isEnabled())
                return;
            HdcUtil.loadViewSate(btn_submit);
            // The action is chosen by the current button text. After the first draw the text
            // becomes 继续抽, so later taps draw again.
            if ("点我抽奖".equals(btn_submit.getText())
                    || "继续抽".equals(btn_submit.getText())) {
                btn_submit.setText("继续抽");
                rl_lottering.setVisibility(View.VISIBLE);
                // The spinner overlay is shown first and the request is sent 200 ms later.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        submitLottery();
                    }
                }, 200);

            } else if ("提醒我".equals(btn_submit.getText())) {
                // The reminder is added through SetLotteryAlarm with beginTime. On success the
                // button locks as set and cs 0 with ss 1 is broadcast.
                SetLotteryAlarm.setCalanderEvent(mContext, id, beginTime,
                        new SetAlarmListener() {

                            @Override
                            public void onSetAlarmSuccess() {
                                btn_submit.setText("已设置提醒");
                                btn_submit.setEnabled(false);
                                LotteryBean bean = new LotteryBean();
                                bean.setId(id);
                                bean.setCs("0");
                                bean.setSs("1");
                                EventBus.getDefault().post(bean);
                            }
                        });
            }
        }
        // The share button offers the prize picture and a text built from the app type, through
        // QShareDialog.
        if (v.getId() == R.id.btn_share) {

            HdcUtil.loadViewSate(v);

            ShareBean shareBean = new ShareBean();
            shareBean.setTitle("0元抽大奖");
            shareBean.setContent(HdcUtil.getName(uspf
                    .getAppType()) + "每天2场免费抽大奖活动，赶紧叫上你的小伙伴们来参加");
            shareBean.setWebUrl(UrlBean
                    .getBaseUrl()
                    + "/Share/LuckDrawShare?id="
                    + id + "&did=" + driverId);
            shareBean.setImgUrl(picurl);

            QShareDialog.toShare(mContext, shareBean);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registrations from onCreate: the activity stack entry, the dialog, and the
        // screen-on receiver.
        ActivityManager.getScreenManager().popActivity(this);
        dismissDialog(loadingDialog);
        this.unregisterReceiver(mReciver);
        // Clears the countdown runnable and any pending scroll so they do not touch views after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Umeng page tracking is paired: the page is ended in onPause and started in onResume.
        MobclickAgent.onPageEnd("LotteryDetailsActivty");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LotteryDetailsActivty");
        MobclickAgent.onResume(this);
    }

    private BroadcastReceiver mReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only screen-on broadcasts reach this receiver, given the filter set in onCreate.
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()))
                getDetails();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ 分享回调
        if (requestCode == 10104
                || requestCode == 10103) {
            // Results for these two request codes are passed to Tencent.handleResultData with
            // HdcShare's listener.
            Tencent.handleResultData(data, HdcShare.myIUiListener);
        }
    }
}
