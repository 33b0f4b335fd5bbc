/*
 * Shows the detail screen for one vehicle. It reads a vehicle id and a shared vehicle list from
 * the launching intent, shows a loading dialog and asks CarDetailPresenter for the vehicle's
 * details. The presenter answers through the ICarDetailView callbacks. requestCarDetailSuccess
 * parses the JSON with Gson into carDetailBean, fills each section of the layout and starts two
 * reverse-geocode lookups whose listeners write the address texts later. Click handlers reuse the
 * loaded bean and the shared list to open other screens or the share dialog, or to request
 * temperature limits and alarm settings, whose answers come back in further callbacks. Two inner
 * adapters render the temperature/humidity channels and the device list.
 */
package com.beldalin.etmsdriver.views.vehicle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.PioneerAlarmDialog;
import com.beldalin.e6yundriver.etms.dialog.TemperatureDemandDialog;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.views.callpolice.activity.CallPoliceActivity;
import com.beldalin.etmsdriver.views.dialog.ShareWXDiolog2;
import com.beldalin.etmsdriver.views.drivedynamics.activity.DynamicsActivity;
import com.beldalin.etmsdriver.views.vehicle.adapter.DoorDetailAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.CarDetailBean;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.vehicle.bean.EquipAlarmBean;
import com.beldalin.etmsdriver.views.vehicle.bean.HTBean;
import com.beldalin.etmsdriver.views.vehicle.bean.HumLimitBean;
import com.beldalin.etmsdriver.views.vehicle.iview.ICarDetailView;
import com.beldalin.etmsdriver.views.vehicle.presenter.CarDetailPresenter;
import com.beldalin.etmsdriver.views.widget.MyListView;
import com.beldalin.etmsdriver.wxchat.WechatShareManager;
import com.beldalin.yundaole.core.UrlBean;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDetailActivity extends FinalActivity implements ICarDetailView {

    @ViewInject(id = R.id.tv_title)
    TextView titleTv;
    @ViewInject(id = R.id.lay_back, click = "onClick")
    LinearLayout backLay;

    @ViewInject(id = R.id.detail_carnumberTv)
    TextView carnumberTv;
    @ViewInject(id = R.id.detail_apartmentTv)
    TextView apartmentTv;
    @ViewInject(id = R.id.detail_specsTv)
    TextView specsTv;
    @ViewInject(id = R.id.detail_meterTv)
    TextView meterTv;
    @ViewInject(id = R.id.detail_statusTv)
    TextView statusTv;
    @ViewInject(id = R.id.detail_gpsTv)
    TextView gpsTv;
    @ViewInject(id = R.id.detail_timeTv)
    TextView timeTv;
    @ViewInject(id = R.id.detail_areaTv)
    TextView areaTv;
    @ViewInject(id = R.id.detail_areaLay)
    LinearLayout areaLay;
    @ViewInject(id = R.id.detail_addressTv)
    TextView addressTv;
    @ViewInject(id = R.id.detail_locationTv)
    TextView locationTv;
    @ViewInject(id = R.id.detail_oilNumTv)
    TextView oilNumTv;
    @ViewInject(id = R.id.detail_policeTv)
    TextView policeTv;
    @ViewInject(id = R.id.tv4)
    TextView tv4;
    @ViewInject(id = R.id.tv5)
    TextView tv5;
    @ViewInject(click = "onClick", id = R.id.detail_policeSearchTv)
    TextView policeSearchTv;

    @ViewInject(id = R.id.detail_errorTv)
    TextView errorTv;

    @ViewInject(click = "onClick", id = R.id.detail_noteTv)
    TextView noteTv;
    @ViewInject(id = R.id.detail_speedTitleTv)
    TextView speedTitleTv;
    @ViewInject(id = R.id.detail_speedTv)
    TextView speedTv;

    /**
     * Vehicle whose details are shown. It is 0 when the intent has no such extra, and it is passed
     * unchanged to every presenter request and every screen opened from here.
     */
    private int vehicleId;
    private CarDetailPresenter presenter;

    /**
     * Null until the first detail response arrives, and kept even when that response carries a
     * failing code. The share click checks for null, code 1 and a result before opening the
     * dialog, and requestShareUrlSuccess relies on that check when it reads the GPS time.
     */
    private CarDetailBean carDetailBean;

    /**
     * Stores the id and list as extras under the keys that initGetIntent reads back. The cast
     * needs the given list to be serializable at runtime; otherwise it throws ClassCastException
     * before the activity is started.
     */
    public static void start(Context context, int vehicleId, List<DriverCarBean.ResultBean> datas) {
        Intent starter = new Intent(context, CarDetailActivity.class);
        starter.putExtra("vehicleId", vehicleId);
        starter.putExtra("driverList", (Serializable) datas);
        context.startActivity(starter);
    }

    @ViewInject(id = R.id.detail_todayMeterCensusTv)
    TextView todayMeterCensusTv;
    @ViewInject(id = R.id.detail_todayMeterNumTv)
    TextView todayMeterNumTv;
    @ViewInject(id = R.id.detail_todayMeterTipTv)
    TextView todayMeterTipTv;

    @ViewInject(id = R.id.detail_todayTimeCensusTv)
    TextView todayTimeCensusTv;
    @ViewInject(id = R.id.detail_todayTimeNumTv)
    TextView todayTimeNumTv;
    @ViewInject(id = R.id.detail_todayTimeTipTv)
    TextView todayTimeTipTv;

    @ViewInject(id = R.id.detail_policeCensusTv)
    TextView policeCensusTv;
    @ViewInject(id = R.id.detail_policeNumTv)
    TextView policeNumTv;
    @ViewInject(id = R.id.detail_policeTipTv)
    TextView policeTipTv;

    @ViewInject(id = R.id.detail_errorCensusTv)
    TextView errorCensusTv;
    @ViewInject(id = R.id.detail_errorNumTv)
    TextView errorNumTv;
    @ViewInject(id = R.id.detail_errorTipTv)
    TextView errorTipTv;
    @ViewInject(id = R.id.detail_humitureLay)
    RelativeLayout humitureLay;
    @ViewInject(id = R.id.detail_humitureListView)
    MyListView humitureListView;

    /**
     * Loading dialog from the most recent showPageLoding call; hidePageLoading dismisses only this
     * instance.
     */
    private Dialog prodia;
    private ShareWXDiolog2 shareQQandWXDiolog;
    /**
     * Names used in the share title and message and passed to DynamicsActivity. It is set to the
     * vehicle number when the details load, then replaced by whatever names the share dialog
     * reports in onSure.
     */
    private String vehicleNames = "";

    /**
     * Vehicle number from the detail response, passed to the route and alarm screens. Unlike
     * vehicleNames it is never changed by sharing, and it stays empty until a successful detail
     * response.
     */
    private String vehicleName = "";

    @ViewInject(id = R.id.detail_shockTv)
    TextView shockTv;
    @ViewInject(id = R.id.detail_beamTv)
    TextView beamTv;
    @ViewInject(id = R.id.detail_leanTv)
    TextView leanTv;
    @ViewInject(id = R.id.detail_expandLay)
    RelativeLayout expandLay;
    @ViewInject(id = R.id.detail_oilLay)
    RelativeLayout oilLay;
    @ViewInject(id = R.id.detail_oilTv)
    TextView oilTv;

    @ViewInject(id = R.id.detail_droptimeTv)
    TextView droptimeTv;

    @ViewInject(id = R.id.detail_deviceListView)
    MyListView deviceListView;
    @ViewInject(id = R.id.detail_deviceLay)
    RelativeLayout deviceLay;

    @ViewInject(id = R.id.detail_doorListLay)
    LinearLayout doorListLay;
    @ViewInject(id = R.id.detail_doorListview)
    MyListView doorListview;
    @ViewInject(click = "onClick", id = R.id.detail_followLay)
    LinearLayout followLay;
    @ViewInject(click = "onClick", id = R.id.detail_routeLay)
    LinearLayout routeLay;
    @ViewInject(click = "onClick", id = R.id.detail_shareLay)
    LinearLayout shareLay;
    @ViewInject(click = "onClick", id = R.id.detail_tempLimitTv)
    TextView tempLimitTv;
    @ViewInject(click = "onClick", id = R.id.detail_tempPrintTv)
    TextView tempPrintTv;
    @ViewInject(click = "onClick", id = R.id.detail_callPoliceLay)
    LinearLayout callPoliceLay;
    @ViewInject(id = R.id.detail_censusLay)
    RelativeLayout censusLay;
    /**
     * Vehicle list from the intent, handed by reference to each screen opened from here. Before
     * passing it on, the navigation click handlers reset the check flag on every entry and set it
     * only on entries whose vehicleId equals this vehicle's id.
     */
    private List<DriverCarBean.ResultBean> driverList;

    /**
     * Two separate geocoders, each with its own listener, so the two lookups write to different
     * views: mSearch resolves the oil device's last position into addressTv, and mSearch1 resolves
     * the vehicle's current position into locationTv.
     */
    private GeoCoder mSearch;
    private GeoCoder mSearch1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The intent must be read before initData sends vehicleId, and
        // initViews must create both geocoders before a detail response can call reverseGeoCode on
        // them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardetail);
        initGetIntent();
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Releases both geocoders. The null checks cover an activity destroyed before initViews
        // created them.
        if (mSearch != null) {
            mSearch.destroy();
        }
        if (mSearch1 != null) {
            mSearch1.destroy();
        }
        super.onDestroy();
    }

    private void initGetIntent() {
        if (getIntent() != null) {
            // A missing extra gives id 0; a missing list leaves driverList null.
            vehicleId = getIntent().getIntExtra("vehicleId", 0);
            driverList = (List<DriverCarBean.ResultBean>) getIntent().getSerializableExtra("driverList");
        }
    }

    private void initData() {
        // The dialog is shown before the request is sent, so it covers the whole fetch.
        showPageLoding();
        presenter = new CarDetailPresenter(this);
        presenter.requestCarDetail(vehicleId);
    }

    private void initViews() {
        // mShareManager is obtained here, before any share response can need it.
        mShareManager = WechatShareManager.getInstance(this);
        titleTv.setText(CarDetailActivity.this.getResources().getString(R.string.tv_car_detail));
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Joins the address and the semantic description with "|" when the description is
                // present, so address A with description B shows as A|B. An empty result shows the
                // no-location placeholder. Any exception while reading the result is printed and
                // leaves addressTv as it was.
                try {
                    result.getLocation();
                    String address = result.getAddress();
                    if (!TextUtils.isEmpty(result.getSematicDescription())) {
                        address += "|" + result.getSematicDescription();
                    }
                    if (!TextUtils.isEmpty(address)) {
                        addressTv.setText(address);
                    } else {
                        addressTv.setText("暂无位置信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mSearch1 = GeoCoder.newInstance();
        mSearch1.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // Same formatting and error handling as the first listener, but the text goes to
                // locationTv, the vehicle's current position.
                try {
                    result.getLocation();
                    String address = result.getAddress();
                    if (!TextUtils.isEmpty(result.getSematicDescription())) {
                        address += "|" + result.getSematicDescription();
                    }
                    if (!TextUtils.isEmpty(address)) {
                        locationTv.setText(address);
                    } else {
                        locationTv.setText("暂无位置信息");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Single handler for every view injected with click = onClick. Each navigation case first
     * marks only the matching entries of driverList as checked. If several entries share this
     * vehicle's id, all of them are checked. The back case just finishes the activity.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.detail_routeLay:
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                // Passes vehicleName, which is still empty if the detail request has not yet
                // succeeded.
                RouteActivity.start(CarDetailActivity.this, vehicleId, vehicleName, driverList);
                break;
            case R.id.detail_shareLay:
                // Sharing needs a loaded detail with code 1. The dialog is seeded with this
                // vehicle's number, and the later share response reads the GPS time from the same
                // bean.
                if (carDetailBean == null || carDetailBean.getCode() != 1 || carDetailBean.getResult() == null) {
                    break;
                }
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                shareQQandWXDiolog = new ShareWXDiolog2(CarDetailActivity.this, driverList);
                shareQQandWXDiolog.setOnShareClick(new ShareWXDiolog2.OnShareClick() {
                    @Override
                    public void onSure(int shareType, String loadNos, String names) {
                        // Remembers the chosen names for the share title and message, then asks
                        // the presenter for a share URL. The reply arrives in
                        // requestShareUrlSuccess.
                        vehicleNames = names;
                        getShareUrl(shareType, loadNos);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                // Seeds the dialog with this vehicle's id and number; the multi-car callback does
                // nothing here.
                shareQQandWXDiolog.setCarInfo(1, String.valueOf(vehicleId), carDetailBean.getResult().getVehicleNo(), new ShareWXDiolog2.OnSelectMulitCar() {
                    @Override
                    public void onSelMulCars() {

                    }
                });

                shareQQandWXDiolog.show();
                break;
            case R.id.detail_followLay:
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                FollowActivity.start(this, vehicleId, driverList);
                break;
            case R.id.detail_callPoliceLay:
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                CallPoliceActivity.start(this, vehicleId, vehicleName, driverList);
                break;
            case R.id.detail_noteTv:
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                // Passes vehicleNames rather than vehicleName, so after a share this screen
                // receives the names picked in the share dialog.
                DynamicsActivity.start(this, vehicleId, vehicleNames, driverList);
                break;
            case R.id.detail_tempLimitTv:
                // These three cases only start a request or open a web page; they leave driverList
                // untouched.
                requestHumLimit();
                break;
            case R.id.detail_policeSearchTv:
                requestEquipAlarmSet();
                break;
            case R.id.detail_tempPrintTv:
                toTempPrint();
                break;
        }
    }

    public void getShareUrl(int shareType, String loadIds) {
        // Forwards the share type and the selected ids to the presenter. It does nothing if
        // initData has not yet created the presenter.
        if (null != presenter) {
            presenter.requestShareUrl(shareType, loadIds);
        }
    }

    /**
     * 查询尖兵报警信息
     */
    private void requestEquipAlarmSet() {
        // The reply arrives in requestEquipAlarmSuccess, which shows a dialog or a toast.
        if (null != presenter) {
            presenter.requestEquipAlarmSet(vehicleId);
        }
    }

    /**
     * 查询温湿度要求
     */
    private void requestHumLimit() {
        // The reply arrives in requestHumLimitSuccess.
        if (null != presenter) {
            presenter.requestHumLimit(vehicleId);
        }
    }

    /**
     * 跳转单据温湿度的打印
     */
    public void toTempPrint() {
        // Opens the in-app browser on the H5 base URL plus the temperature print path, with an
        // empty title. No vehicle id is added to the URL.
        Intent intent = new Intent();
        intent.setClass(CarDetailActivity.this, HdcBrowserActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("webUrl", UrlBean.getH5BaseUrl() + "/H5/Task/TemperaturePrint");
        startActivity(intent);
    }

    @Override
    public Context getViewContext() {
        return CarDetailActivity.this;
    }

    @Override
    public void showPageLoding() {
        // Each call creates a new dialog and overwrites prodia. A dialog from an earlier call that
        // is still showing is then out of reach of hidePageLoading.
        prodia = LoadingDialogUtil.createLoadingDialog(CarDetailActivity.this, "正在获取数据，请稍等...", true);
        prodia.show();
    }

    @Override
    public void hidePageLoading() {
        if (null != prodia)
            prodia.dismiss();
    }

    @Override
    public void requestCarDetailSuccess(String obj) {
        // Only code 1 fills the screen. Any other code toasts the server message and leaves the
        // views as they were, but the bean is still stored, so the share guard sees the failing
        // code.
        carDetailBean = new Gson().fromJson(obj, CarDetailBean.class);
        if (carDetailBean.getCode() == 1) {
            vehicleNames = carDetailBean.getResult().getVehicleNo();
            vehicleName = carDetailBean.getResult().getVehicleNo();
            // Long vehicle numbers keep their first ten and last ten characters around "...". For
            // a 25-character number, replace(10, 15, "...") swaps characters 10 to 14, giving 10 +
            // 3 + 10 = 23 characters. A number of 21 characters or fewer is shown whole.
            if (carDetailBean.getResult().getVehicleNo().length() > 21) {
                StringBuilder builder = new StringBuilder(carDetailBean.getResult().getVehicleNo());
                builder.replace(10, carDetailBean.getResult().getVehicleNo().length() - 10, "...");
                carnumberTv.setText(builder.toString());
            } else {
                carnumberTv.setText(carDetailBean.getResult().getVehicleNo());
            }
            apartmentTv.setText(carDetailBean.getResult().getOrgName());

            // A literal "null" text for load or length is cleared here, so the spec branches below
            // treat it as absent instead of passing it to BigDecimal.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && carDetailBean.getResult().getApprovedLoad().equals("null")) {
                carDetailBean.getResult().setApprovedLoad("");
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getOverallLength()) && carDetailBean.getResult().getOverallLength().equals("null")) {
                carDetailBean.getResult().setOverallLength("");
            }
            // Picks one of eight cases by which of type name, approved load and overall length are
            // non-empty, and joins the present parts with "|". Load and length are divided by 1000
            // and get the ton and metre suffixes. For example, type X with load "15000" and length
            // "7500" gives X|15吨|7.5米. Division by 1000 always ends, so divide needs no scale or
            // rounding mode.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//全有
                specsTv.setText(carDetailBean.getResult().getTypeName()
                        + "|"
                        + new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000))
                        + "吨"
                        + "|"
                        + new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000))
                        + "米");
            } else if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//种类 载重
                specsTv.setText(carDetailBean.getResult().getTypeName()
                        + "|"
                        + new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000))
                        + "吨");
            } else if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//种类、长
                specsTv.setText(carDetailBean.getResult().getTypeName()
                        + "|"
                        + new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000))
                        + "米");
            } else if (TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//载重、长
                specsTv.setText(new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000))
                        + "吨"
                        + "|"
                        + new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000))
                        + "米");
            } else if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//种类
                specsTv.setText(carDetailBean.getResult().getTypeName());
            } else if (TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//长
                specsTv.setText(new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000)) + "米");
            } else if (TextUtils.isEmpty(carDetailBean.getResult().getTypeName())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad())
                    && TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {//载重
                specsTv.setText(
                        new BigDecimal(carDetailBean.getResult().getApprovedLoad())
                                .divide(new BigDecimal(1000))
                                + "吨"
                );
            } else {
                specsTv.setText(""); //全没有
            }


            // The placeholder is shown when there is no odometer value; otherwise the value gets a
            // KM suffix.
            meterTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getOdometer()) ? "暂无" : carDetailBean.getResult().getOdometer() + "KM");

            Drawable drawable = getResources().getDrawable(R.mipmap.speed_car_dt);
            Drawable drawable1 = getResources().getDrawable(R.mipmap.icon_speed_stop);
            // setCompoundDrawables draws with the drawable's own bounds, so both icons are given
            // their minimum size first; without bounds they would not be drawn.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            // Stop info takes precedence over speed. When it is present, the speed field shows the
            // stop text under the stop icon and title; otherwise it shows speed plus KM/H under
            // the speed icon.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getStopInfo())) {
                speedTv.setText(carDetailBean.getResult().getStopInfo());
                speedTitleTv.setCompoundDrawables(null, drawable1, null, null);
                speedTitleTv.setText(getResources().getString(R.string.tv_stopcar));
            } else {
                speedTv.setText(carDetailBean.getResult().getSpeed() + "KM/H");
                speedTitleTv.setCompoundDrawables(null, drawable, null, null);
                speedTitleTv.setText(getResources().getString(R.string.tv_speed));
            }
            oilNumTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getOil()) ? "暂无" : carDetailBean.getResult().getOil());
            timeTv.setText(carDetailBean.getResult().getGpsTime());
            areaTv.setText(carDetailBean.getResult().getArea());
            // The area row is hidden when the area is empty.
            areaLay.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getArea()) ? View.GONE : View.VISIBLE);
            // Geocoding starts only when both coordinates are present, and both strings must parse
            // as doubles. The address reaches mSearch1's listener later, so locationTv keeps its
            // earlier text until then.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getLat()) && !TextUtils.isEmpty(carDetailBean.getResult().getLon())) {
                mSearch1.reverseGeoCode((new ReverseGeoCodeOption())
                        .location(new LatLng(
                                Double.valueOf(carDetailBean.getResult().getLat()),
                                Double.valueOf(carDetailBean.getResult().getLon())
                        )));
            } else {
                locationTv.setText("暂无位置信息");
            }
            // Each alarm becomes info【corp】. With two or more alarms, every entry ends with a
            // newline, the last one included; a single alarm gets none. With no alarms the text is
            // empty, and both the alarm text and its label tv4 are hidden.
            String allAlarm = "";
            for (int i = 0; i < carDetailBean.getResult().getAlarmVOS().size(); i++) {
                if (carDetailBean.getResult().getAlarmVOS().size() > 1) {
                    allAlarm += carDetailBean.getResult().getAlarmVOS().get(i).getAlarmInfo()+"【"  +carDetailBean.getResult().getAlarmVOS().get(i).getCorpName() + "】" + "\n";
                    continue;
                }
                allAlarm += carDetailBean.getResult().getAlarmVOS().get(i).getAlarmInfo()+"【" +carDetailBean.getResult().getAlarmVOS().get(i).getCorpName() + "】";
            }
            policeTv.setText(allAlarm);
            policeTv.setVisibility(TextUtils.isEmpty(allAlarm) ? View.GONE : View.VISIBLE);
            tv4.setVisibility(TextUtils.isEmpty(allAlarm) ? View.GONE : View.VISIBLE);
            // The exception text and its label tv5 are shown or hidden together.
            errorTv.setText(carDetailBean.getResult().getExInfoStr());
            errorTv.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getExInfoStr()) ? View.GONE : View.VISIBLE);
            tv5.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getExInfoStr()) ? View.GONE : View.VISIBLE);
            // The adapter is always set, but the door list and its container are hidden when the
            // door info list is null or empty.
            DoorDetailAdapter adapter = new DoorDetailAdapter(CarDetailActivity.this, carDetailBean.getResult().getOpenDoorInfos());
            doorListview.setAdapter(adapter);
            doorListview.setVisibility(carDetailBean.getResult().getOpenDoorInfos() == null || carDetailBean.getResult().getOpenDoorInfos().size() == 0 ? View.GONE : View.VISIBLE);
            doorListLay.setVisibility(carDetailBean.getResult().getOpenDoorInfos() == null || carDetailBean.getResult().getOpenDoorInfos().size() == 0 ? View.GONE : View.VISIBLE);
            statusTv.setText(carDetailBean.getResult().getVStatus());
            // The usage board views are filled only when the board object is present; otherwise
            // they keep their layout text.
            if (carDetailBean.getResult().getVehicleUseBoardVO() != null) {
                // The total is truncated, not rounded, to two decimals, so "123.456" shows as
                // 123.45KM. An empty total shows an empty text.
                todayMeterCensusTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdo()) ? "" : new BigDecimal(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdo()).setScale(2, BigDecimal.ROUND_DOWN) + "KM");
                // A diff without '-' gets an orange "+" and the value. A diff containing '-' gets
                // a red "-" and loses its first character, which assumes the sign comes first. For
                // example, "-3.456" shows as - and 3.45, and "2.1" shows as + and 2.10. An empty
                // diff shows no sign and "~".
                if (!TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff())) {
                    if (!carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff().contains("-")) {
                        todayMeterTipTv.setText("+");
                        todayMeterTipTv.setTextColor(getResources().getColor(R.color.orange));
                        todayMeterNumTv.setText(new BigDecimal(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff()).setScale(2, BigDecimal.ROUND_DOWN) + "");
                    } else {
                        todayMeterTipTv.setText("-");
                        todayMeterTipTv.setTextColor(getResources().getColor(R.color.red));
                        todayMeterNumTv.setText(new BigDecimal(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff().substring(1)).setScale(2, BigDecimal.ROUND_DOWN) + "");
                    }
                } else {
                    todayMeterTipTv.setText("");
                    todayMeterNumTv.setText("~");
                }

                // Run time and its diff are shown as plain text, without BigDecimal parsing or
                // truncation, but with the same sign and colour rule as the mileage diff.
                todayTimeCensusTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeView());
                if (!TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff())) {
                    if (!carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff().contains("-")) {
                        todayTimeTipTv.setText("+");
                        todayTimeTipTv.setTextColor(getResources().getColor(R.color.orange));
                        todayTimeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff());
                    } else {
                        todayTimeTipTv.setText("-");
                        todayTimeTipTv.setTextColor(getResources().getColor(R.color.red));
                        todayTimeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff().substring(1));
                    }
                } else {
                    todayTimeTipTv.setText("");
                    todayTimeNumTv.setText("~");
                }

                // Alarm and exception counts get the count suffix when present; their diffs follow
                // the same sign rule, without number parsing.
                policeCensusTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCount()) ? "" : carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCount() + "次");
                if (!TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff())) {
                    if (!carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff().contains("-")) {
                        policeTipTv.setText("+");
                        policeTipTv.setTextColor(getResources().getColor(R.color.orange));
                        policeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff());
                    } else {
                        policeTipTv.setText("-");
                        policeTipTv.setTextColor(getResources().getColor(R.color.red));
                        policeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff().substring(1));
                    }
                } else {
                    policeTipTv.setText("");
                    policeNumTv.setText("~");
                }

                errorCensusTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getExpCount()) ? "" : carDetailBean.getResult().getVehicleUseBoardVO().getExpCount() + "次");
                if (!TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff())) {
                    if (!carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff().contains("-")) {
                        errorTipTv.setText("+");
                        errorTipTv.setTextColor(getResources().getColor(R.color.orange));
                        errorNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff());
                    } else {
                        errorTipTv.setText("-");
                        errorTipTv.setTextColor(getResources().getColor(R.color.red));
                        errorNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff().substring(1));
                    }
                } else {
                    errorTipTv.setText("");
                    errorNumTv.setText("~");
                }
            }

            // Builds one HTBean for each of channels 1 to 4 that has a humidity or a temperature
            // value, carrying its te text along. Channels with neither are skipped, so the list
            // holds 0 to 4 rows in channel order.
            List<HTBean> list = new ArrayList<>();
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH1()) || !TextUtils.isEmpty(carDetailBean.getResult().getT1())) {
                list.add(new HTBean(1, carDetailBean.getResult().getH1(), carDetailBean.getResult().getT1(), carDetailBean.getResult().getTe1()));
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH2()) || !TextUtils.isEmpty(carDetailBean.getResult().getT2())) {
                list.add(new HTBean(2, carDetailBean.getResult().getH2(), carDetailBean.getResult().getT2(), carDetailBean.getResult().getTe2()));
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH3()) || !TextUtils.isEmpty(carDetailBean.getResult().getT3())) {
                list.add(new HTBean(3, carDetailBean.getResult().getH3(), carDetailBean.getResult().getT3(), carDetailBean.getResult().getTe3()));
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH4()) || !TextUtils.isEmpty(carDetailBean.getResult().getT4())) {
                list.add(new HTBean(4, carDetailBean.getResult().getH4(), carDetailBean.getResult().getT4(), carDetailBean.getResult().getTe4()));
            }
            // For each channel, collects the status of every alarm whose route equals the
            // channel's way number and stores that list on the bean. A channel with no matching
            // alarm gets no list from here, and a null alarm list skips the whole step.
            if (carDetailBean.getResult().getAlarmInfo() != null) {
                for (int i = 0; i < list.size(); i++) {
                    List<Integer> alarmInfoList = new ArrayList<>();
                    for (int i1 = 0; i1 < carDetailBean.getResult().getAlarmInfo().size(); i1++) {
                        if (list.get(i).getWay() == carDetailBean.getResult().getAlarmInfo().get(i1).getRoute()) {
                            alarmInfoList.add(carDetailBean.getResult().getAlarmInfo().get(i1).getStatus());
                            list.get(i).setStatusList(alarmInfoList);
                        }
                    }
                }
            }
            HumitureAdapter adapter1 = new HumitureAdapter(CarDetailActivity.this, list);
            humitureListView.setAdapter(adapter1);
            // The humiture section is hidden when no channel qualified.
            humitureLay.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);

            if (carDetailBean.getResult().getExtendData() != null) {
                // A value of -1 for shock level or lean shows the placeholder. A light alarm flag
                // of 1 shows alarm text in red, any other value grey. A dtId of 0 hides the whole
                // extension section even when its texts were filled.
                shockTv.setText(carDetailBean.getResult().getExtendData().getShockLevel() == -1 ? "暂无" : carDetailBean.getResult().getExtendData().getShockLevel() + "级");
                beamTv.setText(carDetailBean.getResult().getExtendData().getIsLightAlarm() == 1 ? "报警" : "不报警");
                beamTv.setTextColor(carDetailBean.getResult().getExtendData().getIsLightAlarm() == 1 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.tx_grey_999999));
                leanTv.setText(carDetailBean.getResult().getExtendData().getLeanValue() == -1 ? "暂无" : "倾斜" + carDetailBean.getResult().getExtendData().getLeanValue() + "°");
                expandLay.setVisibility(carDetailBean.getResult().getExtendData().getDtId()==0?View.GONE:View.VISIBLE);
            }else{
                expandLay.setVisibility(View.GONE);
            }
            oilTv.setText(!TextUtils.isEmpty(carDetailBean.getResult().getOil()) ? carDetailBean.getResult().getOil() + "L" : "");
            // When the last oil-device GPS time is present, it is wrapped in parentheses with an
            // offline note. The response must carry oilUpLatestInfo, because it is dereferenced
            // directly here and in the location check below.
            droptimeTv.setText(!TextUtils.isEmpty(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestGpsTime()) ? "(" + carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestGpsTime() + " 掉线)" : "");
            // The oil device's last position is resolved by mSearch into addressTv. Missing
            // coordinates show the placeholder at once.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLat()) && !TextUtils.isEmpty(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLon())) {
                mSearch.reverseGeoCode((new ReverseGeoCodeOption())
                        .location(new LatLng(
                                Double.valueOf(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLat()),
                                Double.valueOf(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLon())
                        )));
            } else {
                addressTv.setText("暂无位置信息");
            }

            // The oil row is hidden without an oil value; the oil text above then is also empty.
            oilLay.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getOil()) ? View.GONE : View.VISIBLE);
            // The device section is hidden when equipArr is empty. Its size is read directly, so
            // the response must carry the array.
            DeviceAdapter adapter2 = new DeviceAdapter(CarDetailActivity.this, carDetailBean.getResult().getEquipArr());
            deviceListView.setAdapter(adapter2);
            deviceLay.setVisibility(carDetailBean.getResult().getEquipArr().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            ToastUtils.show(carDetailBean.getMessage());
        }
    }

    @Override
    public void requestHumLimitSuccess(String obj) {
        // Code 1 with at least one entry opens the temperature dialog with the list. An empty list
        // gives a toast saying there is no data, and any other code toasts the server message.
        HumLimitBean humLimitBean = new Gson().fromJson(obj, HumLimitBean.class);
        if (humLimitBean.getCode() == 1) {
            List<HumLimitBean.ResultBean> list = humLimitBean.getResult();
            if (humLimitBean.getResult().size() > 0) {
                new TemperatureDemandDialog(CarDetailActivity.this, list).show();
            } else {
                ToastUtils.show("暂无温度要求数据");
            }
        } else {
            ToastUtils.show(humLimitBean.getMessage());
        }
    }

    @Override
    public void requestEquipAlarmSuccess(String obj) {
        // Code 1 with dtId 0 toasts that no alarm is set. Otherwise the five shock, light and lean
        // fields are converted to strings for PioneerAlarmDialog. Any other code toasts the server
        // message.
        EquipAlarmBean equipAlarmBean = new Gson().fromJson(obj, EquipAlarmBean.class);
        if (equipAlarmBean.getCode() == 1) {
            if (equipAlarmBean.getResult().getDtId() == 0) {
                ToastUtils.show("未设置尖兵报警");
            } else {
                String isApplyShock = String.valueOf(equipAlarmBean.getResult().getIsApplyShock());
                String maxShockLevel = String.valueOf(equipAlarmBean.getResult().getMaxShockLevel());
                String isApplyLight = String.valueOf(equipAlarmBean.getResult().getIsApplyLight());
                String isApplyLean = String.valueOf(equipAlarmBean.getResult().getIsApplyLean());
                String maxLeanValue = String.valueOf(equipAlarmBean.getResult().getMaxLeanValue());
                new PioneerAlarmDialog(CarDetailActivity.this, isApplyShock, maxShockLevel, isApplyLight, isApplyLean, maxLeanValue).show();
            }
        } else {
            ToastUtils.show(equipAlarmBean.getMessage());
        }
    }

    @Override
    public void requestShareUrlSuccess(ResponseInfo<Object> response) {
        try {
            // The share link is the returned result with &source=etms appended. The title and
            // message use vehicleNames, and the message also carries the vehicle's GPS time from
            // carDetailBean. It is shared as a WeChat mini program page. A code other than 1
            // toasts the message, and unparseable JSON is only printed.
            JSONObject jsonObject = new JSONObject(response.result.toString());
            if (jsonObject.optInt("code") == 1) {
                String str = jsonObject.optString("result") + "&source=etms";
                String title = "定位分享：" + vehicleNames;
                String msg = "易流云车辆详情分享[" + vehicleNames + "]  " + carDetailBean.getResult().getGpsTime();
                WechatShareManager.WXMiniShareContentWebpage miniSharedContent = mShareManager.getWXMiniShareContentWebpag(title, msg, str, R.mipmap.fenxiangtubiao);
                mShareManager.shareByWebchat(miniSharedContent, WechatShareManager.WEIXIN_SHARE_TYPE_MINI);
            } else {
                ToastUtils.show(jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set in initViews and used only by requestShareUrlSuccess.
     */
    private WechatShareManager mShareManager;

    @Override
    public void showShortToast(String msg) {

    }

    @Override
    public void showLongToast(String msg) {

    }

    /**
     * Renders one row per HTBean: channel number with its suffix, temperature with ℃, humidity
     * with %RH, and the te text. An empty temperature or humidity shows an empty text. Rows reuse
     * convertView through the ViewHolder stored in the tag.
     */
    private class HumitureAdapter extends BaseAdapter {

        private final Context context;
        private final List<HTBean> list;

        public HumitureAdapter(Context context, List<HTBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View root = convertView;
            if (root == null) {
                holder = new ViewHolder();
                root = LayoutInflater.from(context).inflate(R.layout.item_humiture, null);
                holder.roadTv = (TextView) root.findViewById(R.id.item_roadTv);
                holder.hTv = (TextView) root.findViewById(R.id.item_humTv);
                holder.tTv = (TextView) root.findViewById(R.id.item_tempTv);
                holder.timeTv = (TextView) root.findViewById(R.id.item_timeTv);
                root.setTag(holder);
            } else {
                holder = (ViewHolder) root.getTag();
            }
            holder.roadTv.setText(list.get(position).getWay() + "路");
            holder.tTv.setText(TextUtils.isEmpty(list.get(position).getT()) ? "" : list.get(position).getT() + "℃");
            holder.hTv.setText(TextUtils.isEmpty(list.get(position).getH()) ? "" : list.get(position).getH() + "%RH");
            holder.timeTv.setText(list.get(position).getTe());
            // Bounds are set because setCompoundDrawables uses them; the two drawables mark the
            // alarm statuses below.
            Drawable drawable = context.getResources().getDrawable(R.mipmap.shang);
            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.xia);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
            if (!TextUtils.isEmpty(list.get(position).getTe())) {//断线/无传感器则状态设置为深灰色#999999  且不显示箭头时间显示
                holder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                holder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                holder.tTv.setCompoundDrawables(null, null, null, null);
                holder.hTv.setCompoundDrawables(null, null, null, null);
                holder.timeTv.setVisibility(View.VISIBLE);
            } else if (TextUtils.isEmpty(list.get(position).getTe())) {
                holder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                holder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                holder.tTv.setCompoundDrawables(null, null, null, null);
                holder.hTv.setCompoundDrawables(null, null, null, null);
                holder.timeTv.setVisibility(View.GONE);
                // Status 17 or 18 with a temperature value turns the temperature red and attaches
                // the first or second drawable; 24 or 25 does the same for humidity. If both codes
                // of a pair are present, the later check wins, so 17 and 18 together show the
                // second drawable.
                if (list.get(position).getStatusList() != null) {
                    if (list.get(position).getStatusList().contains(17) && !TextUtils.isEmpty(list.get(position).getT())) {
                        holder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                        holder.tTv.setCompoundDrawables(null, null, drawable, null);
                    }
                    if (list.get(position).getStatusList().contains(18) && !TextUtils.isEmpty(list.get(position).getT())) {
                        holder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                        holder.tTv.setCompoundDrawables(null, null, drawable2, null);
                    }
                    if (list.get(position).getStatusList().contains(24) && !TextUtils.isEmpty(list.get(position).getH())) {
                        holder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                        holder.hTv.setCompoundDrawables(null, null, drawable, null);
                    }
                    if (list.get(position).getStatusList().contains(25) && !TextUtils.isEmpty(list.get(position).getH())) {
                        holder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                        holder.hTv.setCompoundDrawables(null, null, drawable2, null);
                    }
                }
            }
            return root;
        }

        /**
         * Caches the four row views so a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView roadTv;
            TextView hTv;
            TextView tTv;
            TextView timeTv;
        }
    }

    /**
     * Lists the vehicle's devices, one row each, with the equipment name and code. Rows reuse
     * convertView through the ViewHolder tag, like the humiture adapter.
     */
    private class DeviceAdapter extends BaseAdapter {

        private final Context context;
        private final List<CarDetailBean.ResultBean.EquipArrBean> list;

        public DeviceAdapter(Context context, List<CarDetailBean.ResultBean.EquipArrBean> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View root = convertView;
            if (root == null) {
                holder = new ViewHolder();
                root = LayoutInflater.from(context).inflate(R.layout.item_device, null);
                holder.nameTv = (TextView) root.findViewById(R.id.item_nameTv);
                holder.desTv = (TextView) root.findViewById(R.id.item_desTv);
                root.setTag(holder);
            } else {
                holder = (ViewHolder) root.getTag();
            }
            holder.nameTv.setText(list.get(position).getEquipName());
            // The name view is hidden when the name is empty, so a row can show only the code.
            holder.nameTv.setVisibility(TextUtils.isEmpty(list.get(position).getEquipName()) ? View.GONE : View.VISIBLE);
            holder.desTv.setText(list.get(position).getEquipCode());
            return root;
        }

        /**
         * Caches the two row views for reuse.
         */
        class ViewHolder {
            TextView nameTv;
            TextView desTv;
        }
    }
}
