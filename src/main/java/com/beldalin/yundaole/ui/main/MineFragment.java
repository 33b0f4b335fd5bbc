/*
 * Builds the driver's profile page: when the page is created it fires three independent requests,
 * for yesterday's portrayal scores, the driver's profile and the driver's score record, and each
 * callback fills its own fields and views. The profile is kept both as raw JSON text (mInfo,
 * handed to the person screen) and as a parsed bean (mModel, used for the QR code), and until it
 * arrives those entries refuse to open. Tapping the portrayal entry first asks the server whether
 * the driver has a custom figure, then opens one of two web pages, the plain one needing the score
 * record. Pull-to-refresh, and a RESULT_OK return from the person screen, reload only the profile.
 * Views must be bound in initView before any request is sent, because the callbacks write straight
 * into them.
 */
package com.beldalin.yundaole.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.permissionreq.CommonPermissionCheckHelper;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.etmsdriver.model.bean.BindCarsBean;
import com.beldalin.etmsdriver.model.bean.DriverScoreBean;
import com.beldalin.etmsdriver.model.bean.MyCompanyBean;
import com.beldalin.etmsdriver.model.bean.MyInfoBean;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.browser.MyBrowserAcitivity;
import com.beldalin.etmsdriver.wxchat.WechatShareManager;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.DynamicPortrayalModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.ui.base.BaseFragment;
import com.beldalin.yundaole.ui.mine.DriveHistoryActivity;
import com.beldalin.yundaole.ui.mine.E6ActivitySetting;
import com.beldalin.yundaole.ui.mine.FeedbackActivity;
import com.beldalin.yundaole.ui.mine.MyInfoQrcodeActivity;
import com.beldalin.yundaole.ui.mine.PersonActivity;
import com.beldalin.yundaole.ui.mine.StudyActivity;
import com.beldalin.yundaole.utils.DataUtils;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.G7BuryPointUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Request code given to requestPermissions for CALL_PHONE and matched in
     * onRequestPermissionsResult to continue to the hotline dialog.
     */
    private static final int REQUEST_PERMISSIONS_PHONE = 200;
    public static final String TAG = "MineFragment";
    /**
     * Request code for the person screen; a RESULT_OK return under this code makes the page
     * refresh the profile.
     */
    public static final int REQUEST_PERSON = 100;

    private LinearLayout mLlLoading;
    private PullToRefreshScrollView mSvMain;
    private ImageButton mIbQr;
    private ImageView mIvAvator;
    private TextView mTvName;
    private LinearLayout mLlScore;
    private TextView mTvYesterday;
    private TextView mTvYesterdayTrend;
    private TextView mTvSeven;
    private TextView mTvSevenTrend;
    private TextView mTvCheck;
    private TextView mTvPrint;
    private TextView mTvPortrayal;
    private TextView mTvHistory;
    private LinearLayout mLlPerson;
    private LinearLayout mLlSetting;
    private LinearLayout mLlService;
    private LinearLayout mLlGuide;
    private LinearLayout mLlFeedBack;
    private UserSharedPreferences mSp;
    /**
     * Raw JSON text of the profile's result object, set by each successful profile fetch; while it
     * is still empty the person entry only shows a waiting toast.
     */
    private String mInfo;
    /**
     * Parsed profile, null until the first successful profile fetch; the QR code screen will not
     * open while it is null.
     */
    private MyInfoBean mModel;
    /**
     * Score record from requestDriverScore; its driver and corp ids go into the portrayal page
     * link, so that page opens only once this is non-null.
     */
    private DriverScoreBean mModalScore;
    /**
     * Portrayal scores; initData gives it a default instance and each successful portrayal
     * response replaces it.
     */
    private DynamicPortrayalModel mModelPortrayal;
    /**
     * Makes G7BuryPointUtils.setUpUN run once per fragment instance, even though the profile is
     * reloaded on every refresh.
     */
    boolean ifStaticsUn = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        E6Log.printi(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        E6Log.printi(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        mLlLoading.setVisibility(View.VISIBLE);
        requestGetPortrayal();
        requestDriverInfo();
        requestDriverScore();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PERSON:
                if (resultCode == Activity.RESULT_OK) {
                    E6Log.printd(TAG, "onActivityResult performClick");
                    mSvMain.setRefreshing();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS_PHONE:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showPhoneDialog();
                } else {
                    showToast(R.string.user_denied_permission);
                }
                break;
        }
    }

    /**
     * getView() must already return the inflated layout, which is why this runs from
     * onActivityCreated rather than earlier. Every clickable view shares this fragment as listener
     * and onClick tells them apart by id.
     */
    private void initView() {
        mLlLoading = getView().findViewById(R.id.ll_mine_loading);
        mSvMain = getView().findViewById(R.id.sv_mine);
        mIbQr = getView().findViewById(R.id.ib_mine_qr);
        mIvAvator = getView().findViewById(R.id.iv_mine_avator);
        mTvName = getView().findViewById(R.id.tv_mine_name);
        mLlScore = getView().findViewById(R.id.ll_mine_score);
        mTvYesterday = getView().findViewById(R.id.tv_mine_yesterday);
        mTvYesterdayTrend = getView().findViewById(R.id.tv_mine_yesterday_trend);
        mTvSeven = getView().findViewById(R.id.tv_mine_seven);
        mTvSevenTrend = getView().findViewById(R.id.tv_mine_seven_trend);
        mTvCheck = getView().findViewById(R.id.tv_mine_check);
        mTvPrint = getView().findViewById(R.id.tv_mine_temperature_print);
        mTvPortrayal = getView().findViewById(R.id.tv_mine_portrayal);
        mTvHistory = getView().findViewById(R.id.tv_mine_history);
        mLlPerson = getView().findViewById(R.id.ll_mine_person);
        mLlSetting = getView().findViewById(R.id.ll_mine_setting);
        mLlService = getView().findViewById(R.id.ll_mine_service);
        mLlGuide = getView().findViewById(R.id.ll_mine_guide);
        mLlFeedBack = getView().findViewById(R.id.ll_mine_feedback);
        mIbQr.setOnClickListener(this);
        mLlPerson.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mTvCheck.setOnClickListener(this);
        mTvPrint.setOnClickListener(this);
        mTvPortrayal.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);
        mLlService.setOnClickListener(this);
        mLlGuide.setOnClickListener(this);
        mLlFeedBack.setOnClickListener(this);
        // The study entry is not kept in a field; it is only wired to onClick.
        getView().findViewById(R.id.tv_mine_study).setOnClickListener(this);
        // The arguments (true, false) apply the refreshing label to the pull-down layout only.
        mSvMain.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refreshing));
        mSvMain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                //重载信息数据
                requestDriverInfo();
            }
        });
    }

    /**
     * Creates the preferences helper and a default portrayal model, so setViewScore has an object
     * to read before the first response.
     */
    private void initData() {
        mSp = new UserSharedPreferences(getActivity());
        mModelPortrayal = new DynamicPortrayalModel();
    }

    /**
     * A runtime grant is only needed from API 23 on; below that, or when already granted, the
     * hotline dialog opens straight away. Otherwise the fragment's own requestPermissions is
     * issued from the callback handed to CommonPermissionCheckHelper, so the answer comes back to
     * onRequestPermissionsResult here.
     */
    private void checkPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                CommonPermissionCheckHelper.INSTANCE.checkCallPhonePermission(requireActivity(), () -> requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_PHONE));
            } else {
                showPhoneDialog();
            }
        } else {
            showPhoneDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_mine_qr:
                navigateToQrcodeShowActivity();
                break;
            case R.id.tv_mine_temperature_print:
                navigateToPrintTemprature();
                break;
            case R.id.ll_mine_service:
                checkPhonePermission();
                break;
            case R.id.ll_mine_person:
                if (TextUtils.isEmpty(mInfo)) {
                    showToast(R.string.loading_person_information_waiting);
                    return;
                }
                navigateToPersonActivity();
                break;
            case R.id.ll_mine_setting:
                navigateToSettingActivity();
                break;
            case R.id.tv_mine_check:
                showPoliceCheckDialog();
                break;
            case R.id.ll_mine_guide:
                navigatetoGuid();
                break;
            case R.id.ll_mine_feedback:
                navigateToFeedback();
                break;
            case R.id.tv_mine_history:
                navigateToHistory();
                break;
            case R.id.tv_mine_portrayal:
                requestGetIsCustom();
                break;
            case R.id.tv_mine_study:
                startActivity(new Intent(getActivity(), StudyActivity.class));
                break;

        }
    }

    //设置界面更新
    private void setViewScore() {
        if (mModelPortrayal != null && mModelPortrayal.getSevenDayScore() > 0) {
            mLlScore.setVisibility(View.VISIBLE);
            // When DataUtils.isInteger accepts the score it is printed through an int cast, so a
            // value such as 85.0 appears as 85 instead of String.valueOf's 85.0.
            mTvYesterday.setText(DataUtils.isInteger(mModelPortrayal.getYesterdayScore()) ? String.valueOf((int) mModelPortrayal.getYesterdayScore()) : String.valueOf(mModelPortrayal.getYesterdayScore()));
            // A zero change hides the trend text; a rise is shown in yellow with a plus added, and
            // a fall in blue as is, since a negative number already carries its minus sign (a rise
            // of 3 gets "+", a fall of 2 prints with its own "-").
            if (mModelPortrayal.getYesterdayIncrementScore() != 0) {
                mTvYesterdayTrend.setVisibility(View.VISIBLE);
                if (mModelPortrayal.getYesterdayIncrementScore() > 0) {
                    mTvYesterdayTrend.setTextColor(getResources().getColor(R.color.yellow_text_light));
                    mTvYesterdayTrend.setText("+" + mModelPortrayal.getYesterdayIncrementScore());
                } else {
                    mTvYesterdayTrend.setTextColor(getResources().getColor(R.color.blue_text_light));
                    mTvYesterdayTrend.setText(String.valueOf(mModelPortrayal.getYesterdayIncrementScore()));
                }
            } else {
                mTvYesterdayTrend.setVisibility(View.GONE);
            }

            // The seven-day score and trend follow the same formatting and colour rules as
            // yesterday's.
            mTvSeven.setText(DataUtils.isInteger(mModelPortrayal.getSevenDayScore()) ? String.valueOf((int) mModelPortrayal.getSevenDayScore()) : String.valueOf(mModelPortrayal.getSevenDayScore()));
            if (mModelPortrayal.getSevenDayIncrementScore() != 0) {
                mTvSevenTrend.setVisibility(View.VISIBLE);
                if (mModelPortrayal.getSevenDayIncrementScore() > 0) {
                    mTvSevenTrend.setTextColor(getResources().getColor(R.color.yellow_text_light));
                    mTvSevenTrend.setText("+" + mModelPortrayal.getSevenDayIncrementScore());
                } else {
                    mTvSevenTrend.setTextColor(getResources().getColor(R.color.blue_text_light));
                    mTvSevenTrend.setText(String.valueOf(mModelPortrayal.getSevenDayIncrementScore()));
                }
            } else {
                mTvSevenTrend.setVisibility(View.GONE);
            }

        }
    }


    /**
     * Only the submit button acts: it opens the management mini program at its home page path with
     * a fixed menuType query.
     */
    private void showPoliceCheckDialog() {
        CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), getString(R.string.hint), getString(R.string.to_e6yun_manage_wxminiprogram));
        dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                WechatShareManager.getInstance(getActivity()).toOpenE6MangeWxMiniHome("pages/home/home?menuType=7");
            }
        });
        dialog.show();
    }

    /**
     * Shows the customer service hotline through DialPhone; onClick reaches it only through
     * checkPhonePermission.
     */
    private void showPhoneDialog() {
        DialPhone.dial(getActivity(), getString(R.string.customer_service_hotline), "400-000-0000\n" + getString(R.string.help_you_deal_problem), "4000000000");
    }

    /**
     * Hands the raw profile JSON to the person screen as "data"; starting it for result under
     * REQUEST_PERSON is what lets onActivityResult refresh on return.
     */
    private void navigateToPersonActivity() {
        Intent intent = new Intent(getActivity(), PersonActivity.class);
        intent.putExtra("data", mInfo);
        startActivityForResult(intent, REQUEST_PERSON);
    }

    private void navigateToSettingActivity() {
        startActivity(new Intent(getActivity(), E6ActivitySetting.class));
    }

    /**
     * Packs five profile fields into a JSON object whose text the QR screen receives as
     * "qrcodeStr"; any exception along the way is only printed and the screen is not opened.
     */
    public void navigateToQrcodeShowActivity() {
        try {
            if (mModel == null) {
                showToast(getString(R.string.no_personal_information_was_obtained));
                return;
            }
            JSONObject objParams = new JSONObject();
            objParams.put("driverName", mModel.getName());
            objParams.put("driverPhone", mModel.getPhone());
            objParams.put("driverCardID", mModel.getIdCard());
            objParams.put("departmentID", mModel.getDepartmentID());
            objParams.put("departmentName", mModel.getDepartmentName());
            //字符串形成二维码
            Intent intent = new Intent(getActivity(), MyInfoQrcodeActivity.class);
            //传递二维码功能
            intent.putExtra("qrcodeStr", objParams.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the temperature print H5 page under YunDaoleUrlHelper's H5 base URL, with an empty
     * title.
     */
    public void navigateToPrintTemprature() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), HdcBrowserActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl() + "/H5/Task/TemperaturePrint");
        startActivity(intent);
    }

    /**
     * Builds the portrayal link from the score record's driver and corp ids plus the four
     * portrayal values as query parameters; callers must make sure mModalScore is non-null, as
     * requestGetIsCustom does.
     */
    private void navigateToPortrayal() {
        Intent intent = new Intent(getActivity(), MyBrowserAcitivity.class);
        intent.putExtra("title", getString(R.string.my_portrayal));
        intent.putExtra("url", "https://apppage.driverapp.example/E6GuanLi/H5Page/#/drivePortrait?driverId=" + mModalScore.getDriverId() + "&corpId=" + mModalScore.getCorpId() + "&yesterDayScore=" + mModelPortrayal.getYesterdayScore() + "&sevenDaysScore=" + mModelPortrayal.getSevenDayScore() + "&yesterdayRise=" + mModelPortrayal.getYesterdayIncrementScore() + "&sevenDaysRise=" + mModelPortrayal.getSevenDayIncrementScore());
        startActivity(intent);
    }

    /**
     * The custom page link carries no query parameters, so it needs neither the score record nor
     * the portrayal values.
     */
    private void navigateToPortrayalVIP() {
        Intent intent = new Intent(getActivity(), MyBrowserAcitivity.class);
        intent.putExtra("title", getString(R.string.safe_drive_score));
        intent.putExtra("url", "https://apppage.driverapp.example/E6GuanLi/H5Page/#/drivePortraitVIP");
        startActivity(intent);
    }

    private void navigateToHistory() {
        startActivity(new Intent(getActivity(), DriveHistoryActivity.class));
    }

    /**
     * Opens the operating guide in the same H5 browser used for temperature printing, titled from
     * resources.
     */
    public void navigatetoGuid() {
        Intent intent = new Intent(getActivity(), HdcBrowserActivity.class);
        intent.putExtra("webUrl", "http://wiki.driverapp.example/show/4");
        intent.putExtra("title", getString(R.string.yundaole_operate_guide));
        startActivity(intent);
    }

    private void navigateToFeedback() {
        startActivity(new Intent(getActivity(), FeedbackActivity.class));
    }

    /**
     * Public entry that reloads only the score record, leaving profile and portrayal as they are.
     */
    public void getDriverScoreData() {
        requestDriverScore();

    }

    /**
     * Asks for a one-day window: beginTime and endTime share the date from
     * DateUtils.getChangeDate(-1), with getMinutesZero and getMinutesEnd appended. If building the
     * body throws, the exception is logged and the request is still sent without it.
     */
    private void requestGetPortrayal() {
        E6Log.printi(TAG, "requestGetPortrayal");
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject objParams = new JSONObject();
            objParams.put("beginTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero());
            objParams.put("endTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd());
            E6Log.printd(TAG, "params:" + objParams.toString());
            params.setBodyEntity(new StringEntity(objParams.toString(), "UTF-8"));
            params.setContentType("application/json");

        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicProtrayal());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicProtrayal(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // Only code 1 replaces the model and redraws the scores; other codes,
                    // unparsable bodies and network failures all leave the current scores on
                    // screen without telling the user.
                    int code = obj.optInt("code");
                    if (1 == code) {
                        JSONObject result = obj.optJSONObject("result");
                        mModelPortrayal = DynamicPortrayalModel.createSimpleByJson(result);
                        setViewScore();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
            }
        });
    }

    /**
     * The loading dialog shown here is closed in both callbacks before anything else, so it never
     * outlives the request.
     */
    private void requestGetIsCustom() {
        E6Log.printi(TAG, "requestGetIsCustom");
        showLoadingDialog(getString(R.string.progressing));
        RequestParams params = HttpUtils.getRequestParams();
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getIsCustomDriverFigure());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.GET, YunDaoleUrlHelper.getIsCustomDriverFigure(), params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                stopDialog();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        // A result of 1 opens the custom page; any other value opens the plain
                        // portrayal page only when the score record has loaded, and otherwise
                        // nothing happens.
                        int result = json.optInt("result");
                        if (result == 1) {
                            navigateToPortrayalVIP();
                        } else if (mModalScore != null) {
                            navigateToPortrayal();
                        }
                    } else {
                        // A non-1 code shows the server's own message text.
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                E6Log.printd(TAG, "onFailure " + error.toString());
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

    /**
     * Every outcome hides the loading layer and ends the pull-to-refresh, so neither the first
     * load nor a manual refresh stays stuck spinning.
     */
    private void requestDriverInfo() {
        mCore.getHttpClient().requestByGet(YunDaoleUrlHelper.getHomeDriverInfo(), null, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                mLlLoading.setVisibility(View.GONE);
                mSvMain.onRefreshComplete();
                JSONObject jsonInfo = json.optJSONObject("result");
                // Copies name, phone and icCode into a new bean; the JSON's department fields are
                // not copied, so the QR code payload gets whatever MyInfoBean returns for them by
                // default.
                MyInfoBean modelInfo = new MyInfoBean();
                modelInfo.setName(jsonInfo.optString("name"));
                modelInfo.setPhone(jsonInfo.optString("phone"));
                modelInfo.setIdCard(jsonInfo.optString("icCode"));
                List<MyCompanyBean> companys = new ArrayList<>();
                JSONArray jsonCompanys = jsonInfo.optJSONArray("corpArr");
                // Each corpArr entry becomes a company, and each entry of its corpList becomes a
                // car holding the vehicle number and the driver's remark.
                for (int i = 0; i < jsonCompanys.length(); i++) {
                    MyCompanyBean company = new MyCompanyBean();
                    JSONObject jsonCompany = jsonCompanys.optJSONObject(i);
                    company.setCompanyName(jsonCompany.optString("corpName"));
                    JSONArray jsonCars = jsonCompany.optJSONArray("corpList");
                    List<BindCarsBean> cars = new ArrayList<>();
                    for (int j = 0; j < jsonCars.length(); j++) {
                        JSONObject jsonCar = jsonCars.optJSONObject(j);
                        BindCarsBean car = new BindCarsBean();
                        car.setRegname(jsonCar.optString("vehicleNo"));
                        car.setVremark(jsonCar.optString("driverRemark"));
                        cars.add(car);
                    }
                    company.setBcLst(cars);
                    companys.add(company);
                }
                modelInfo.setCpLst(companys);
                // The raw text and parsed bean are replaced together, only after the whole result
                // has been walked, so the person screen and QR screen see the same fetch.
                mInfo = jsonInfo.toString();
                mModel = modelInfo;
                // The flag survives refreshes, so later profile loads, even with a changed name,
                // do not repeat the setUpUN call.
                if (!ifStaticsUn) {
                    ifStaticsUn = true;
                    G7BuryPointUtils.INSTANCE.setUpUN(modelInfo.getName());
                }
                //展示个人信息
                String name = modelInfo.getName();
                // The name is the only profile value drawn on this page; the rest is used when the
                // person or QR screens open.
                mTvName.setText(name);
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                mLlLoading.setVisibility(View.GONE);
                mSvMain.onRefreshComplete();
            }

            @Override
            public void onFailure() {
                showToast(R.string.internet_error);
                mLlLoading.setVisibility(View.GONE);
                mSvMain.onRefreshComplete();
            }
        });
    }

    private void requestDriverScore() {
        // Unlike the profile request this one goes through request rather than requestByGet, and
        // it updates no view: the record is only read later when building the portrayal link.
        mCore.getHttpClient().request(YunDaoleUrlHelper.getDriverScoerInfo(), null, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject result = json.optJSONObject("result");
                DriverScoreBean model = new DriverScoreBean();
                // All score fields are stored as strings exactly as optString returns them; the
                // portrayal link takes its scores from mModelPortrayal and only the ids from here.
                model.setCorpId(result.optString("corpID"));
                model.setDriverId(result.optString("driverId"));
                model.setPicUrl(result.optString("faceUrl"));
                model.setSevendayRise(result.optString("sevenDaysRise"));
                model.setSevendayScore(result.optString("sevenDaysScore"));
                model.setYestodayScore(result.optString("yesterdayScore"));
                model.setYestodyRise(result.optString("yesterdayRise"));
                mModalScore = model;
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onFailure() {

            }
        });
    }


}
