/*
 * Shows the driver's profile tab: name, counts of companies and bound cars, yesterday and
 * seven-day scores with their changes, and entries that open other screens. getMyInfoData and
 * getDriverScoreData each build a fresh presenter with this fragment as its view. Results land in
 * setMyInfoRet and setDriverScoreDataRet, which cache them in mib, myInfo and dsb, and the click
 * handlers read those cached fields. Views are bound in onCreateView before onActivityCreated
 * starts both fetches and registers with EventBus, where a refresh key string can start them
 * again.
 */
package com.beldalin.etmsdriver.views.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.bean.DriverScoreBean;
import com.beldalin.etmsdriver.model.bean.MyInfoBean;
import com.beldalin.etmsdriver.presenter.my.DriverScorePresenter;
import com.beldalin.etmsdriver.presenter.my.MyInfoPresenter;
import com.beldalin.etmsdriver.views.browser.MyBrowserAcitivity;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.mine.ApplyPermissionActivity;
import com.beldalin.yundaole.ui.mine.E6ActivitySetting;
import com.beldalin.yundaole.ui.mine.ElectronicSealActivity;
import com.beldalin.yundaole.ui.mine.FeedbackActivity;
import com.beldalin.yundaole.ui.mine.MyInfoQrcodeActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.mic.etoast2.EToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class MyFragment extends Fragment implements IMyInfoView {
    private static final String TAG = "MyFragment";

    private LinearLayout companyLay, bindCarsLay;
    private TextView companyCntTv, bindCarCntTv, tempPrintTv, myPhotoTv, versionTv, trafficCarTv, driverNameTv;
    private TextView mTvBlelock;
    private LinearLayout personInfoLay;//我的资料
    private LinearLayout settingLay;//设置
    private LinearLayout optGuidLay;//操作指南
    private LinearLayout feedBackLay;//意见反馈
    private LinearLayout telPhoneLay;//联系客服
    private LinearLayout loadingLay;//加载数据布局
    private LinearLayout driverScoreLay;
    private ImageView qrcodeImv;

    private PullToRefreshScrollView pulltorefresh_scrollview;

    private MyInfoPresenter myInfoPresenter;
    private DriverScorePresenter driverScorePresenter;

    /**
     * Raw JSON text of the last info result, passed unchanged to the person info screen; null
     * until setMyInfoRet runs.
     */
    private String myInfo;
    /**
     * Last info bean; while null, onActivityCreated shows the loading layout and the QR entry
     * shows a toast instead of opening.
     */
    private MyInfoBean mib;
    /**
     * Last score bean; the portrait entry does nothing while it is null.
     */
    private DriverScoreBean dsb;

    private TextView yestodayScoreTv, yestodayScoreRkTv, day7ScoreTv, day7ScoreRkTv;
    private ImageView infoImv;

    /**
     * One listener shared by every clickable view bound in onCreateView; the company, bound-car
     * and person-info entries all open the same person info screen, and the version text has no
     * case, so its clicks fall through to default.
     */
    private View.OnClickListener myOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lay_bind_cars:
                    toPersonInfo();
                    break;
                case R.id.lay_company:
                    toPersonInfo();
                    break;
                case R.id.tv_temp_print:
                    toTempPrint();
                    break;
                case R.id.lay_person_info:
                    toPersonInfo();
                    break;
                case R.id.lay_setting:
                    startActivity(new Intent(getActivity(), E6ActivitySetting.class));
                    break;
                case R.id.lay_opt_guid:
                    toOptGuid();
                    break;
                case R.id.lay_feed_back:
                    startActivity(new Intent(getActivity(), FeedbackActivity.class));
                    break;
                case R.id.lay_tel_phone:
                    DialPhone.dial(getActivity(), "客服热线", "400-000-0000\n帮您解决问题", "4000000000");
                    break;
                case R.id.tv_my_photo:
                    // The portrait page gets driver, company, scores and rises as query parameters
                    // read from the cached score bean, so this entry waits for the first score
                    // result.
                    if (dsb != null) {
                        Intent intent = new Intent(getActivity(), MyBrowserAcitivity.class);
                        intent.putExtra("title", "我的画像");
                        intent.putExtra("url", "https://h5.example/H5Page/#/drivePortrait?driverId=" + dsb.getDriverId() + "&corpId=" + dsb.getCorpId() + "&yesterDayScore=" + dsb.getYestodayScore() + "&sevenDaysScore=" + dsb.getSevendayScore() + "&yesterdayRise=" + dsb.getYestodyRise() + "&sevenDaysRise=" + dsb.getSevendayRise());
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_traffic_car:
                    Intent intent = new Intent(getActivity(), MyBrowserAcitivity.class);
                    intent.putExtra("title", "交警查车");
                    intent.putExtra("url", "https://h5.example/H5Page/#/trafficCheckCar");
                    startActivity(intent);
                    break;
                case R.id.tv_my_blelock:
                    judgeBlelockPermission();
                    break;
                case R.id.imv_qrcode:
                    toQrcodeShowActivity();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Created in onCreate and read here only for the saved seal-access time.
     */
    private UserSharedPreferences mSp;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onActivityCreated, so mSp is ready before any click can
        // reach judgeBlelockPermission.
        initData();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fields outlive the view, so when the view is rebuilt while a bean is cached, the counts
        // are refilled from it at once; with no bean yet, the loading layout shows until a result
        // arrives.
        if (mib == null) {
            showPageLoding();
        } else {
            int tempCompanyCnt = mib.getCpLst().size();
            int tempCarCnt = 0;
            for (int i = 0; i < tempCompanyCnt; i++) {
                tempCarCnt += mib.getCpLst().get(i).getBcLst().size();
            }
            companyCntTv.setText(String.valueOf(tempCompanyCnt));
            bindCarCntTv.setText(String.valueOf(tempCarCnt));
        }
        // Both fetches run on every pass through here, even when cached counts were just shown.
        getMyInfoData();
        getDriverScoreData();
        // onActivityCreated can run again for the same fragment instance while unregistering
        // happens only in onDestroy, so the check keeps a single registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * EventBus finds this method by its name and calls it on the main thread for any posted
     * String; only the exact refresh key reloads, and it reloads both info and score behind the
     * loading layout.
     */
    public void onEventMainThread(String str) {
        if ("com.refresh.my.info.data".equals(str)) {
            showPageLoding();
            getMyInfoData();
            getDriverScoreData();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every view field is bound here, so no callback that touches views may run before this.
        View view = inflater.inflate(R.layout.fragment_my, container, false);
        qrcodeImv = view.findViewById(R.id.imv_qrcode);
        loadingLay = view.findViewById(R.id.lay_loading);
        pulltorefresh_scrollview = view.findViewById(R.id.pulltorefresh_scrollview);
        driverNameTv = view.findViewById(R.id.tv_drivername);
        companyLay = view.findViewById(R.id.lay_company);
        companyCntTv = view.findViewById(R.id.tv_company_cnt);
        bindCarsLay = view.findViewById(R.id.lay_bind_cars);
        bindCarCntTv = view.findViewById(R.id.tv_bind_car_cnt);
        tempPrintTv = view.findViewById(R.id.tv_temp_print);
        myPhotoTv = view.findViewById(R.id.tv_my_photo);
        mTvBlelock = view.findViewById(R.id.tv_my_blelock);
        personInfoLay = view.findViewById(R.id.lay_person_info);
        settingLay = view.findViewById(R.id.lay_setting);
        optGuidLay = view.findViewById(R.id.lay_opt_guid);
        feedBackLay = view.findViewById(R.id.lay_feed_back);
        telPhoneLay = view.findViewById(R.id.lay_tel_phone);
        versionTv = view.findViewById(R.id.tv_version);
        yestodayScoreTv = view.findViewById(R.id.tv_yestody_score);
        yestodayScoreRkTv = view.findViewById(R.id.tv_yestody_score_rk);
        day7ScoreTv = view.findViewById(R.id.tv_day7_score);
        day7ScoreRkTv = view.findViewById(R.id.tv_day7_score_rk);
        infoImv = view.findViewById(R.id.imv_info);
        driverScoreLay = view.findViewById(R.id.lay_driver_score);
        trafficCarTv = view.findViewById(R.id.tv_traffic_car);
        // getViewContext returns the host activity, which is attached while onCreateView runs.
        versionTv.setText("版本号:  V" + HdcUtil.getVersionName(getViewContext()));

        companyLay.setOnClickListener(myOnclick);
        bindCarsLay.setOnClickListener(myOnclick);
        tempPrintTv.setOnClickListener(myOnclick);
        myPhotoTv.setOnClickListener(myOnclick);
        mTvBlelock.setOnClickListener(myOnclick);
        personInfoLay.setOnClickListener(myOnclick);
        settingLay.setOnClickListener(myOnclick);
        optGuidLay.setOnClickListener(myOnclick);
        feedBackLay.setOnClickListener(myOnclick);
        telPhoneLay.setOnClickListener(myOnclick);
        versionTv.setOnClickListener(myOnclick);
        trafficCarTv.setOnClickListener(myOnclick);
        qrcodeImv.setOnClickListener(myOnclick);

        // Changes only the labels for pulling from the top; the end-side layout keeps its default
        // text.
        pulltorefresh_scrollview.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
        pulltorefresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull re-fetches only the info, not the score data; finishPulltorefresh is what
                // ends the spinner.
                getMyInfoData();
            }
        });
        return view;
    }

    /**
     * Packs five identity fields from the cached info bean into JSON, and the QR screen encodes
     * that text as given. JSONObject.put declares a checked exception, so any failure is printed
     * and nothing opens.
     */
    public void toQrcodeShowActivity() {
        try {
            if (mib == null) {
                showShortToast("未获取到个人信息");
                return;
            }
            JSONObject qrcodeJson = new JSONObject();
            qrcodeJson.put("driverName", mib.getName());
            qrcodeJson.put("driverPhone", mib.getPhone());
            qrcodeJson.put("driverCardID", mib.getIdCard());
            qrcodeJson.put("departmentID", mib.getDepartmentID());
            qrcodeJson.put("departmentName", mib.getDepartmentName());

            Intent intent = new Intent(getActivity(), MyInfoQrcodeActivity.class);
            intent.putExtra("qrcodeStr", qrcodeJson.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initData() {
        mSp = new UserSharedPreferences(getActivity());
    }

    //判断权限
    private void judgeBlelockPermission() {

        // Access to the electronic seal lasts five minutes after the saved time. Elapsed time is
        // counted in milliseconds, and anything over 300 seconds needs a new application.
        // Otherwise the remaining milliseconds are passed on. Example: saved 120 s ago gives
        // 300000 - 120000 = 180000 ms.
        long save = mSp.getBleLockTime();
        long current = System.currentTimeMillis();

        // The test is strictly greater, so exactly 300000 ms elapsed still opens the seal screen,
        // with a duration of 0.
        if (current - save > 5 * 60 * 1000) {
            navigateToApplyPermission();
        } else {
            long duration = save + 5 * 60 * 1000 - current;
            E6Log.printd("MyFragment", "save:" + save + " current:" + current + " duration:" + duration);
            navigateToBleLock(duration);
        }
    }

    public void getDriverScoreData() {
        // A new presenter is built on each call with this fragment as its view; its result comes
        // back through setDriverScoreDataRet.
        driverScorePresenter = new DriverScorePresenter(this);
        driverScorePresenter.doGetDriverSocre();
    }

    public void toPersonInfo() {
        Intent intent = new Intent(getActivity(), PersonInfoActivity.class);
        // Passes the raw JSON from the last info result, which is null before one arrives.
        intent.putExtra("myInfo", myInfo);
        startActivity(intent);
    }

    public void toTempPrint() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HdcBrowserActivity.class);
        // HdcBrowserActivity takes its address under webUrl, while MyBrowserAcitivity reads url;
        // the key must match the target screen.
        intent.putExtra("title", "");
        intent.putExtra("webUrl", UrlBean.getH5BaseUrl() + "/H5/Task/TemperaturePrint");
        startActivity(intent);
    }

    public void toOptGuid() {
        Intent intent = new Intent(getActivity(), HdcBrowserActivity.class);
        intent.putExtra("webUrl", "http://guide.example/show/4");
        intent.putExtra("title", "运到了操作指南");
        startActivity(intent);
    }

    public void navigateToBleLock(long duration) {
        Intent intent = new Intent(getActivity(), ElectronicSealActivity.class);
        // Remaining access time in milliseconds, as computed by judgeBlelockPermission.
        intent.putExtra("duration", duration);
        startActivity(intent);
    }

    public void navigateToApplyPermission() {
        startActivity(new Intent(getActivity(), ApplyPermissionActivity.class));
    }

    public void getMyInfoData() {
        // Same pattern as getDriverScoreData; the result arrives in setMyInfoRet, on the first
        // load as well as on the pull-to-refresh and event paths.
        myInfoPresenter = new MyInfoPresenter(this);
        myInfoPresenter.doGetMyInfoData();
    }

    @Override
    public void finishPulltorefresh() {
        pulltorefresh_scrollview.onRefreshComplete();
    }

    @Override
    public void setMyInfoRet(MyInfoBean mib, String jsObject) {

        // Both forms are kept: the JSON text is forwarded to the person info screen, and the bean
        // backs the QR code and the counts.
        this.myInfo = jsObject;
        this.mib = mib;

        String driverName = mib.getName();
        driverNameTv.setText(driverName);

        // The car count sums each company's bound-car list; for example, two companies with 3 and
        // 1 cars show 2 companies and 4 cars.
        int tempCompanyCnt = mib.getCpLst().size();
        int tempCarCnt = 0;
        for (int i = 0; i < tempCompanyCnt; i++) {
            tempCarCnt += mib.getCpLst().get(i).getBcLst().size();
        }
        companyCntTv.setText(String.valueOf(tempCompanyCnt));
        bindCarCntTv.setText(String.valueOf(tempCarCnt));
    }

    @Override
    public void setDriverScoreDataRet(DriverScoreBean dsb) {
        // Cached before the check, so the portrait entry's null test passes even for a result
        // without a driver id, but that entry is hidden in that case.
        this.dsb = dsb;

        // A missing or "0" driver id means no score: the info image replaces the score block and
        // the portrait entry, and the score texts keep whatever they held before.
        if (StringUtils.isNull(dsb.getDriverId()) || "0".equals(dsb.getDriverId())) {
            infoImv.setVisibility(View.VISIBLE);
            driverScoreLay.setVisibility(View.GONE);
            myPhotoTv.setVisibility(View.GONE);
            return;
        }

        yestodayScoreTv.setText(dsb.getYestodayScore());

        // A rise containing a minus sign gets a down arrow on orange, and any other non-null rise
        // an up arrow on green. The text keeps its sign, so "-3" shows "↓ -3" and "5" shows "↑ 5".
        // A null rise hides the badge.
        String yesterdayRise = dsb.getYestodyRise();
        if (StringUtils.isNull(yesterdayRise)) {
            yestodayScoreRkTv.setVisibility(View.GONE);
        } else {
            yestodayScoreRkTv.setVisibility(View.VISIBLE);
            String str = "";
            if (yesterdayRise.contains("-")) {
                str = "↓ " + yesterdayRise;
                yestodayScoreRkTv.setBackground(getResources().getDrawable(R.drawable.fill_content__orange_lb0_c999));
            } else {
                str = "↑ " + yesterdayRise;
                yestodayScoreRkTv.setBackground(getResources().getDrawable(R.drawable.fill_content__green_lb0_c999));
            }
            yestodayScoreRkTv.setText(str);
        }

        day7ScoreTv.setText(dsb.getSevendayScore());

        // Same badge rule as for the yesterday rise, applied to the seven-day value.
        String day7Rise = dsb.getSevendayRise();
        if (StringUtils.isNull(day7Rise)) {
            day7ScoreRkTv.setVisibility(View.GONE);
        } else {
            day7ScoreRkTv.setVisibility(View.VISIBLE);
            String str = "";
            if (day7Rise.contains("-")) {
                str = "↓ " + day7Rise;
                day7ScoreRkTv.setBackground(getResources().getDrawable(R.drawable.fill_content__orange_lb0_c999));
            } else {
                str = "↑ " + day7Rise;
                day7ScoreRkTv.setBackground(getResources().getDrawable(R.drawable.fill_content__green_lb0_c999));
            }
            day7ScoreRkTv.setText(str);

        }


        // Reached only with a real driver id; this undoes the hiding done by the early-return
        // branch for an earlier result.
        infoImv.setVisibility(View.GONE);
        driverScoreLay.setVisibility(View.VISIBLE);
        myPhotoTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onActivityCreated; the check avoids unregistering when
        // not registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public Context getViewContext() {
        // Null while the fragment is detached from its activity.
        return getActivity();
    }

    @Override
    public void showPageLoding() {
        loadingLay.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageLoading() {
        loadingLay.setVisibility(View.GONE);
    }

    @Override
    public void showLongToast(String msg) {
        // Both toast methods make the same call, so long and short toasts look alike at this
        // level.
        EToastUtils.show(msg);
    }

    @Override
    public void showShortToast(String msg) {
        EToastUtils.show(msg);
    }
}
