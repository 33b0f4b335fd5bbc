/*
 * Shows one vehicle's detail screen. It reads a vehicle id and a driver-vehicle list from the
 * launching intent, asks CarDetailPresenter for the vehicle's detail, and fills the injected views
 * from the parsed JSON in requestCarDetailSuccess. Two Baidu GeoCoder instances turn coordinates
 * into addresses asynchronously: one handles the current position and the other the oil-related
 * last-known position, and both are released in onDestroy. Click handlers open related screens for
 * the same vehicle, passing the shared driverList with only this vehicle's entry checked. Other
 * clicks trigger presenter requests for a share link, pioneer alarm settings and humidity limits,
 * whose callbacks start WeChat sharing, open dialogs or show toasts. Two inner adapters render the
 * device list and the humidity/temperature channel list.
 */
package com.beldalin.yundaole.ui.vehicle;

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
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.mine.DynamicsActivity;
import com.beldalin.yundaole.utils.E6Log;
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
    private static final String TAG = "CarDetailActivity";
    /**
     * Share dialog, rebuilt from the current driverList on every share tap.
     */
    private ShareWXDiolog2 shareQQandWXDiolog;

    /**
     * Injected after setContentView in onCreate; its click is routed to onClick, where it closes
     * the screen.
     */
    @ViewInject(id = R.id.lay_back, click = "onClick")
    LinearLayout backLay;
    @ViewInject(id = R.id.tv_title)
    TextView titleTv;

    @ViewInject(id = R.id.detail_carnumberTv)
    TextView carnumberTv;
    @ViewInject(id = R.id.detail_apartmentTv)
    TextView apartmentTv;

    @ViewInject(id = R.id.detail_meterTv)
    TextView meterTv;
    @ViewInject(id = R.id.detail_gpsTv)
    TextView gpsTv;
    @ViewInject(id = R.id.detail_specsTv)
    TextView specsTv;
    @ViewInject(id = R.id.detail_oilNumTv)
    TextView oilNumTv;

    @ViewInject(id = R.id.detail_speedTitleTv)
    TextView speedTitleTv;
    @ViewInject(id = R.id.detail_speedTv)
    TextView speedTv;
    @ViewInject(id = R.id.detail_timeTv)
    TextView timeTv;
    @ViewInject(id = R.id.detail_areaTv)
    TextView areaTv;
    @ViewInject(id = R.id.detail_areaLay)
    LinearLayout areaLay;
    @ViewInject(id = R.id.detail_locationTv)
    TextView locationTv;
    @ViewInject(id = R.id.tv4)
    TextView tv4;
    @ViewInject(id = R.id.detail_policeTv)
    TextView policeTv;
    @ViewInject(id = R.id.tv5)
    TextView tv5;
    @ViewInject(id = R.id.detail_errorTv)
    TextView errorTv;
    @ViewInject(id = R.id.detail_doorListLay)
    LinearLayout doorListLay;
    @ViewInject(id = R.id.detail_doorListview)
    MyListView doorListview;

    @ViewInject(id = R.id.detail_statusTv)
    TextView statusTv;
    @ViewInject(id = R.id.detail_todayMeterCensusTv)
    TextView todayMeterCensusTv;
    @ViewInject(id = R.id.detail_todayMeterTipTv)
    TextView todayMeterTipTv;
    @ViewInject(id = R.id.detail_todayMeterNumTv)
    TextView todayMeterNumTv;
    @ViewInject(id = R.id.detail_todayTimeCensusTv)
    TextView todayTimeCensusTv;
    @ViewInject(id = R.id.detail_todayTimeTipTv)
    TextView todayTimeTipTv;
    @ViewInject(id = R.id.detail_todayTimeNumTv)
    TextView todayTimeNumTv;
    @ViewInject(id = R.id.detail_policeCensusTv)
    TextView policeCensusTv;
    @ViewInject(id = R.id.detail_policeTipTv)
    TextView policeTipTv;
    @ViewInject(id = R.id.detail_policeNumTv)
    TextView policeNumTv;
    @ViewInject(id = R.id.detail_errorCensusTv)
    TextView errorCensusTv;
    @ViewInject(id = R.id.detail_errorTipTv)
    TextView errorTipTv;
    @ViewInject(id = R.id.detail_errorNumTv)
    TextView errorNumTv;

    @ViewInject(id = R.id.detail_humitureListView)
    MyListView humitureListView;
    @ViewInject(id = R.id.detail_humitureLay)
    RelativeLayout humitureLay;

    @ViewInject(id = R.id.detail_shockTv)
    TextView shockTv;
    @ViewInject(id = R.id.detail_beamTv)
    TextView beamTv;
    @ViewInject(id = R.id.detail_leanTv)
    TextView leanTv;

    @ViewInject(id = R.id.detail_oilTv)
    TextView oilTv;
    @ViewInject(id = R.id.detail_droptimeTv)
    TextView droptimeTv;
    @ViewInject(id = R.id.detail_addressTv)
    TextView addressTv;
    @ViewInject(id = R.id.detail_oilLay)
    RelativeLayout oilLay;

    @ViewInject(id = R.id.detail_deviceListView)
    MyListView deviceListView;
    @ViewInject(id = R.id.detail_deviceLay)
    RelativeLayout deviceLay;

    @ViewInject(id = R.id.detail_expandLay)
    RelativeLayout expandLay;

    @ViewInject(id = R.id.detail_policeSearchTv, click = "onClick")
    TextView policeSearchTv;
    @ViewInject(id = R.id.detail_tempLimitTv, click = "onClick")
    TextView tempLimitTv;
    @ViewInject(id = R.id.detail_tempPrintTv, click = "onClick")
    TextView tempPrintTv;

    @ViewInject(id = R.id.detail_censusLay)
    RelativeLayout censusLay;
    @ViewInject(id = R.id.detail_routeLay, click = "onClick")
    LinearLayout routeLay;
    @ViewInject(id = R.id.detail_noteTv, click = "onClick")
    TextView noteTv;
    @ViewInject(id = R.id.detail_callPoliceLay, click = "onClick")
    LinearLayout callPoliceLay;
    @ViewInject(id = R.id.detail_followLay, click = "onClick")
    LinearLayout followLay;
    @ViewInject(id = R.id.detail_shareLay, click = "onClick")
    LinearLayout shareLay;

    /**
     * Vehicle whose details are shown. It comes from the intent and is 0 when the extra is
     * missing. It is used for every presenter request and for picking the checked entry in
     * driverList.
     */
    private int vehicleId;
    private CarDetailPresenter presenter;
    private Dialog prodia;
    /**
     * Last parsed detail response. It is null until requestCarDetailSuccess runs, which is why the
     * share case checks it before building the dialog.
     */
    private CarDetailBean carDetailBean;
    /**
     * Driver-vehicle list received from the launcher. Its check flags are rewritten before it is
     * handed to the share dialog and to the follow, route, dynamics and help screens.
     */
    private List<DriverCarBean.ResultBean> driverList;
    private WechatShareManager mShareManager;
    /**
     * Names used in the share title and text. It starts as the vehicle number and is replaced by
     * the names chosen in the share dialog's onSure.
     */
    private String vehicleNames = "";
    /**
     * Vehicle number as loaded; unlike vehicleNames it is not changed by the share dialog, and it
     * is passed to the help, route and dynamics screens.
     */
    private String vehicleName = "";

    /**
     * mSearch resolves the oil-related latest position into addressTv, and mSearch1 resolves the
     * current GPS position into locationTv. Each listener writes only to its own view, so the two
     * asynchronous answers cannot land in the wrong field.
     */
    private GeoCoder mSearch, mSearch1;

    /**
     * Launch helper. The list is stored as a Serializable extra through a cast, so the caller must
     * pass a List implementation that is Serializable, such as ArrayList; otherwise the cast
     * throws ClassCastException.
     */
    public static void start(Context context, int vehicleId, List<DriverCarBean.ResultBean> driverList) {
        Intent intent = new Intent(context, CarDetailActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("driverList", (Serializable) driverList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cardetail);
        // Order matters here. The intent must be read before initData requests by vehicleId.
        // initViews must create both geocoders before initData, because the detail callback calls
        // reverseGeoCode on them.
        initGetIntent();
        initViews();
        initData();
    }


    private void initGetIntent() {
        if (getIntent() != null) {
            // A missing extra yields id 0, which is sent to the presenter unchanged.
            vehicleId = getIntent().getIntExtra("vehicleId", 0);
            // Unchecked cast of the serialized list; the result is null when the intent carries no
            // list.
            driverList = (List<DriverCarBean.ResultBean>) getIntent().getSerializableExtra("driverList");
        }
    }

    private void initData() {
        // The loading dialog is shown before the request starts; hidePageLoading dismisses it.
        showPageLoding();
        presenter = new CarDetailPresenter(this);
        presenter.requestCarDetail(vehicleId);
    }

    private void initViews() {
        mShareManager = WechatShareManager.getInstance(this);

        titleTv.setText(getResources().getString(R.string.tv_car_detail));

        // Reverse geocoding answers arrive through this listener after requestCarDetailSuccess
        // calls reverseGeoCode. Forward geocode results are not used.
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                try {
                    reverseGeoCodeResult.getLocation();
                    // Joins the address and, when present, the semantic description with "|". For
                    // example, address "A Road 5" and description "near B" give "A Road 5|near B".
                    // An empty result falls back to the no-location text, and any exception is
                    // only printed, leaving the view unchanged.
                    String address = reverseGeoCodeResult.getAddress();
                    if (!TextUtils.isEmpty(reverseGeoCodeResult.getSematicDescription())) {
                        address += "|" + reverseGeoCodeResult.getSematicDescription();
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
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                try {
                    reverseGeoCodeResult.getLocation();
                    // Same formatting as the first listener, but the result goes to locationTv,
                    // the current-position field.
                    String address = reverseGeoCodeResult.getAddress();
                    if (!TextUtils.isEmpty(reverseGeoCodeResult.getSematicDescription())) {
                        address += "|" + reverseGeoCodeResult.getSematicDescription();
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
     * Single click target for every view injected with click = "onClick"; it dispatches on the
     * view id.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.detail_shareLay://分享车辆到微信群
                // Sharing needs the loaded vehicle number, so taps before a successful detail
                // response do nothing.
                if (carDetailBean == null || carDetailBean.getResult() == null) {
                    break;
                }
                // Checks only entries whose vehicle id equals this screen's id, so the dialog
                // opens with this vehicle preselected. The same reset loop precedes each
                // navigation case below.
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId)
                        driverList.get(i).setCheck(true);
                }
                shareQQandWXDiolog = new ShareWXDiolog2(CarDetailActivity.this, driverList);
                shareQQandWXDiolog.setOnShareClick(new ShareWXDiolog2.OnShareClick() {

                    @Override
                    public void onSure(int wechatType, String ids, String names) {
                        // Stores the selected names for the share title, then asks the presenter
                        // for a link covering the selected ids. The answer comes back in
                        // requestShareUrlSuccess.
                        vehicleNames = names;
                        getShareUrl(wechatType, ids);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
                // Gives the dialog 1, this vehicle's id as text and its number; the multi-car
                // callback has an empty body.
                shareQQandWXDiolog.setCarInfo(1, String.valueOf(vehicleId), carDetailBean.getResult().getVehicleNo(), new ShareWXDiolog2.OnSelectMulitCar() {
                    @Override
                    public void onSelMulCars() {
                    }
                });
                shareQQandWXDiolog.show();
                break;
            case R.id.detail_callPoliceLay://车辆求助
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId)
                        driverList.get(i).setCheck(true);
                }
                // Opens the help screen with the vehicle number and the list whose flags were just
                // set.
                CallPoliceActivity.start(this, vehicleId, vehicleName, driverList);
                break;
            case R.id.detail_followLay://轨迹回放
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId)
                        driverList.get(i).setCheck(true);
                }
                // Opens track playback for this vehicle; unlike the other screens, it gets no
                // vehicle name.
                FollowActivity.start(this, vehicleId, driverList);
                break;
            case R.id.detail_routeLay://行驶数据
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId)
                        driverList.get(i).setCheck(true);
                }

                // Opens the driving-data screen with the same id, name and flagged list.
                RouteActivity.start(this, vehicleId, vehicleName, driverList);
                break;
            case R.id.detail_noteTv://动态
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId)
                        driverList.get(i).setCheck(true);
                }
                // Opens the dynamics screen with the same id, name and flagged list.
                DynamicsActivity.start(this, vehicleId, vehicleName, driverList);
                break;
            // The last three cases query the presenter or open the temperature print page. The
            // query results come back through the ICarDetailView callbacks below.
            case R.id.detail_policeSearchTv:
                requestEquipAlarmSet();
                break;
            case R.id.detail_tempLimitTv:
                requestHumLimit();
                break;
            case R.id.detail_tempPrintTv:
                toTempPrint();
                break;
        }
    }

    /**
     * 请求分享链接
     *
     * @param wechatType
     */
    public void getShareUrl(int wechatType, String ids) {
        // Does nothing when the presenter has not been created yet; initData creates it during
        // onCreate.
        if (presenter != null) {
            presenter.requestShareUrl(wechatType, ids);
        }
    }

    //尖兵报警设置
    private void requestEquipAlarmSet() {
        if (presenter != null) {
            // The answer arrives in requestEquipAlarmSuccess.
            presenter.requestEquipAlarmSet(vehicleId);
        }
    }

    //温湿度要求
    private void requestHumLimit() {
        if (presenter != null) {
            // The answer arrives in requestHumLimitSuccess.
            presenter.requestHumLimit(vehicleId);
        }
    }

    public void toTempPrint() {
        Intent i = new Intent();
        i.setClass(this, HdcBrowserActivity.class);
        i.putExtra("title", "");
        // Opens the temperature print page in the in-app browser with an empty title. The address
        // is the H5 base URL plus a fixed path.
        i.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl() + "/H5/Task/TemperaturePrint");
        startActivity(i);
    }

    @Override
    public void requestShareUrlSuccess(ResponseInfo<Object> objectResponseInfo) {//分享请求成功
        try {
            // Parses the raw response. Code 1 means the "result" field holds the link; any other
            // code shows "message" as a toast. Malformed JSON is only printed.
            JSONObject jsonObject = new JSONObject(objectResponseInfo.result.toString());
            if (jsonObject.optInt("code") == 1) {
                // Appends source=etms with "&", so the returned link is expected to already carry
                // a query part.
                String urlString = jsonObject.optString("result") + "&source=etms";
                String tiString = "定位分享：" + vehicleNames;
                // The description combines the selected names with the loaded GPS time, so this
                // callback relies on carDetailBean being set. The share case checks this before
                // the dialog can open.
                String cString = "易流云车辆详情分享[" + vehicleNames + "]  " + carDetailBean.getResult().getGpsTime();
                WechatShareManager.WXMiniShareContentWebpage mContent =
                        mShareManager.getWXMiniShareContentWebpag(tiString, cString, urlString, R.mipmap.fenxiangtubiao);
                // Shares a WeChat mini-program webpage card using the share icon resource.
                mShareManager.shareByWebchat(mContent, WechatShareManager.WEIXIN_SHARE_TYPE_MINI);
            } else {
                ToastUtils.show(jsonObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestCarDetailSuccess(String result) {//车辆详情请求成功
        E6Log.d(TAG, result);
        Gson gson = new Gson();
        // The parsed response stays in carDetailBean for later share callbacks. Only code 1 fills
        // the screen; any other code shows the server message.
        carDetailBean = gson.fromJson(result, CarDetailBean.class);
        if (carDetailBean.getCode() == 1) {
            vehicleNames = carDetailBean.getResult().getVehicleNo();
            vehicleName = carDetailBean.getResult().getVehicleNo();
            // Vehicle numbers longer than 21 characters are shortened to the first 10 characters,
            // "..." and the last 10, because replace removes indices 10 up to length-10. A
            // 25-character value loses indices 10 to 14 and becomes 10 + 3 + 10 = 23 characters.
            if (carDetailBean.getResult().getVehicleNo().length() > 21) {
                StringBuilder stringBuilder = new StringBuilder(carDetailBean.getResult().getVehicleNo());
                String content = "...";
                stringBuilder.replace(10, carDetailBean.getResult().getVehicleNo().length() - 10, content);
                carnumberTv.setText(stringBuilder.toString());
            } else {
                carnumberTv.setText(carDetailBean.getResult().getVehicleNo());
            }
            apartmentTv.setText(carDetailBean.getResult().getOrgName());

            // The server may send the literal text "null" for load or length. It is blanked here
            // before the spec branches, because those branches parse any non-empty value with
            // BigDecimal and "null" would not parse.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && carDetailBean.getResult().getApprovedLoad().equals("null")) {
                carDetailBean.getResult().setApprovedLoad("");
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getOverallLength()) && carDetailBean.getResult().getOverallLength().equals("null")) {
                carDetailBean.getResult().setOverallLength("");
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getDeviceTypeName())) {
                gpsTv.setText(carDetailBean.getResult().getDeviceTypeName());
            }
            // Covers every combination of type name, load and length being present, joining the
            // present parts with "|". Load and length are divided by 1000 and given ton and meter
            // suffixes. For example, type "Van", load "7500" and length "9600" show
            // "Van|7.5吨|9.6米"; all three empty show nothing.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(carDetailBean.getResult().getTypeName() + "|" + new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000)) + "吨|" + new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000)) + "米");
            } else if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(carDetailBean.getResult().getTypeName() + "|" + new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000)) + "吨");
            } else if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(carDetailBean.getResult().getTypeName() + "|" + new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000)) + "米");
            } else if (TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000)) + "吨|" + new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000)) + "米");
            } else if (!TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(carDetailBean.getResult().getTypeName());
            } else if (TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && !TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(new BigDecimal(carDetailBean.getResult().getOverallLength()).divide(new BigDecimal(1000)) + "米");
            } else if (TextUtils.isEmpty(carDetailBean.getResult().getTypeName()) && !TextUtils.isEmpty(carDetailBean.getResult().getApprovedLoad()) && TextUtils.isEmpty(carDetailBean.getResult().getOverallLength())) {
                specsTv.setText(new BigDecimal(carDetailBean.getResult().getApprovedLoad()).divide(new BigDecimal(1000)) + "吨");
            } else {
                specsTv.setText("");
            }

            // Shows the odometer with KM, or the placeholder when it is empty.
            meterTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getOdometer()) ? "暂无" : carDetailBean.getResult().getOdometer() + "KM");

            // Both icons get bounds from their minimum size, because setCompoundDrawables requires
            // drawables whose bounds are already set.
            Drawable drawableSpeed = getResources().getDrawable(R.mipmap.speed_car_dt);
            Drawable drawableStop = getResources().getDrawable(R.mipmap.icon_speed_stop);
            drawableSpeed.setBounds(0, 0, drawableSpeed.getMinimumWidth(),
                    drawableSpeed.getMinimumHeight());
            drawableStop.setBounds(0, 0, drawableStop.getMinimumWidth(), drawableStop.getMinimumHeight());
            // Non-empty stop info means the vehicle is shown as stopped: the stop info replaces
            // the speed value, and the title switches to the stop icon and text. Otherwise the
            // speed is shown in KM/H with the speed icon.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getStopInfo())) {
                speedTv.setText(carDetailBean.getResult().getStopInfo());
                speedTitleTv.setCompoundDrawables(null, drawableStop, null, null);
                speedTitleTv.setText(getResources().getString(R.string.tv_stopcar));
            } else {
                speedTv.setText(carDetailBean.getResult().getSpeed() + "KM/H");
                speedTitleTv.setCompoundDrawables(null, drawableSpeed, null, null);
                speedTitleTv.setText(getResources().getString(R.string.tv_speed));
            }
            oilNumTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getOil()) ? "暂无" : carDetailBean.getResult().getOil());
            timeTv.setText(carDetailBean.getResult().getGpsTime());
            areaTv.setText(carDetailBean.getResult().getArea());
            // The area row is hidden when the area is empty.
            areaLay.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getArea()) ? View.GONE : View.VISIBLE);
            // A reverse geocode starts only when both coordinate strings are present; they are
            // parsed with Double.valueOf. The address later reaches locationTv through mSearch1's
            // listener.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getLat())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getLon())) {
                mSearch1.reverseGeoCode(
                        new ReverseGeoCodeOption().location(new LatLng(Double.valueOf(carDetailBean.getResult().getLat()), Double.valueOf(carDetailBean.getResult().getLon()))));
            } else {
                locationTv.setText("暂无位置信息");
            }
            // With more than one alarm, each entry is "info【corp】" plus a newline, including the
            // last one. With exactly one, there is no newline. Two alarms A and B give
            // "A【x】\nB【y】\n". An empty list leaves the text empty, which hides both the value and
            // its label tv4.
            String alarm = "";
            for (int i = 0; i < carDetailBean.getResult().getAlarmVOS().size(); i++) {
                if (carDetailBean.getResult().getAlarmVOS().size() > 1) {
                    alarm = alarm + carDetailBean.getResult().getAlarmVOS().get(i).getAlarmInfo() + "【" + carDetailBean.getResult().getAlarmVOS().get(i).getCorpName() + "】" + "\n";
                } else {
                    alarm = carDetailBean.getResult().getAlarmVOS().get(i).getAlarmInfo() + "【" + carDetailBean.getResult().getAlarmVOS().get(i).getCorpName() + "】";
                }
            }
            policeTv.setText(alarm);
            policeTv.setVisibility(TextUtils.isEmpty(alarm) ? View.GONE : View.VISIBLE);
            tv4.setVisibility(TextUtils.isEmpty(alarm) ? View.GONE : View.VISIBLE);

            // The abnormal-info text and its label tv5 are hidden together when the text is empty.
            errorTv.setText(carDetailBean.getResult().getExInfoStr());
            errorTv.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getExInfoStr()) ? View.GONE : View.VISIBLE);
            tv5.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getExInfoStr()) ? View.GONE : View.VISIBLE);

            // The door-open list and its section are hidden when the list is null or empty.
            DoorDetailAdapter doorDetailAdapter = new DoorDetailAdapter(this, carDetailBean.getResult().getOpenDoorInfos());
            doorListview.setAdapter(doorDetailAdapter);
            doorListview.setVisibility(carDetailBean.getResult().getOpenDoorInfos() == null || carDetailBean.getResult().getOpenDoorInfos().size() == 0 ? View.GONE : View.VISIBLE);
            doorListLay.setVisibility(carDetailBean.getResult().getOpenDoorInfos() == null || carDetailBean.getResult().getOpenDoorInfos().size() == 0 ? View.GONE : View.VISIBLE);

            statusTv.setText(carDetailBean.getResult().getVStatus());

            // The usage board views are filled only when the board object is present; otherwise
            // they keep their layout defaults.
            if (carDetailBean.getResult().getVehicleUseBoardVO() != null) {
                // Total mileage is cut, not rounded, to two decimals, so "123.456" shows
                // "123.45KM".
                todayMeterCensusTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdo()) ? "" :
                        new BigDecimal(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdo()).setScale(2, BigDecimal.ROUND_DOWN) + "KM");

                // All four diff fields follow the same rule. Empty shows "~" with no sign. A value
                // containing "-" shows a red "-" and the text after its first character. Anything
                // else shows an orange "+" and the value. For this mileage diff, "-12.345" gives a
                // red "-" and "12.34", since the number is also cut to two decimals.
                if (TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff())) {
                    todayMeterTipTv.setText("");
                    todayMeterNumTv.setText("~");
                } else if (carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff().contains("-")) {
                    todayMeterTipTv.setText("-");
                    todayMeterTipTv.setTextColor(getResources().getColor(R.color.red));
                    todayMeterNumTv.setText("" + new BigDecimal(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff().substring(1)).setScale(2, BigDecimal.ROUND_DOWN));

                } else {
                    todayMeterTipTv.setText("+");
                    todayMeterTipTv.setTextColor(getResources().getColor(R.color.orange));
                    todayMeterNumTv.setText("" + new BigDecimal(carDetailBean.getResult().getVehicleUseBoardVO().getTotalOdoDiff()).setScale(2, BigDecimal.ROUND_DOWN));

                }


                // The run-time, alarm-count and abnormal-count diffs below are shown as text,
                // without numeric formatting.
                todayTimeCensusTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeView());

                if (TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff())) {
                    todayTimeTipTv.setText("");
                    todayTimeNumTv.setText("~");
                } else if (carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff().contains("-")) {
                    todayTimeTipTv.setText("-");
                    todayTimeTipTv.setTextColor(getResources().getColor(R.color.red));
                    todayTimeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff().substring(1) + "");

                } else {
                    todayTimeTipTv.setText("+");
                    todayTimeTipTv.setTextColor(getResources().getColor(R.color.orange));
                    todayTimeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getRunTimeDiff() + "");

                }

                // Counts get the times suffix; empty counts show nothing.
                policeCensusTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCount()) ? "" :
                        carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCount() + "次");
                if (TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff())) {
                    policeTipTv.setText("");
                    policeNumTv.setText("~");
                } else if (carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff().contains("-")) {
                    policeTipTv.setText("-");
                    policeTipTv.setTextColor(getResources().getColor(R.color.red));
                    policeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff().substring(1) + "");

                } else {
                    policeTipTv.setText("+");
                    policeTipTv.setTextColor(getResources().getColor(R.color.orange));
                    policeNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getAlarmCountDiff() + "");

                }
                errorCensusTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getExpCount()) ? "" :
                        carDetailBean.getResult().getVehicleUseBoardVO().getExpCount() + "次");

                if (TextUtils.isEmpty(carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff())) {
                    errorTipTv.setText("");
                    errorNumTv.setText("~");
                } else if (carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff().contains("-")) {
                    errorTipTv.setText("-");
                    errorTipTv.setTextColor(getResources().getColor(R.color.red));
                    errorNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff().substring(1) + "");

                } else {
                    errorTipTv.setText("+");
                    errorTipTv.setTextColor(getResources().getColor(R.color.orange));
                    errorNumTv.setText(carDetailBean.getResult().getVehicleUseBoardVO().getExpCountDiff() + "");

                }
            }

            // Creates one channel entry for each of ways 1 to 4, but only when that way has a
            // humidity or temperature value. The te value goes along as the entry's time text.
            List<HTBean> htBeanList = new ArrayList<>();
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH1()) || !TextUtils.isEmpty(carDetailBean.getResult().getT1())) {
                HTBean htBean = new HTBean(1, carDetailBean.getResult().getH1(), carDetailBean.getResult().getT1(), carDetailBean.getResult().getTe1());
                htBeanList.add(htBean);
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH2()) || !TextUtils.isEmpty(carDetailBean.getResult().getT2())) {
                HTBean htBean = new HTBean(2, carDetailBean.getResult().getH2(), carDetailBean.getResult().getT2(), carDetailBean.getResult().getTe2());
                htBeanList.add(htBean);
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH3()) || !TextUtils.isEmpty(carDetailBean.getResult().getT3())) {
                HTBean htBean = new HTBean(3, carDetailBean.getResult().getH3(), carDetailBean.getResult().getT3(), carDetailBean.getResult().getTe3());
                htBeanList.add(htBean);
            }
            if (!TextUtils.isEmpty(carDetailBean.getResult().getH4()) || !TextUtils.isEmpty(carDetailBean.getResult().getT4())) {
                HTBean htBean = new HTBean(4, carDetailBean.getResult().getH4(), carDetailBean.getResult().getT4(), carDetailBean.getResult().getTe4());
                htBeanList.add(htBean);
            }
            // Attaches alarm statuses to channels by matching each alarm's route to an entry's
            // way. For example, an alarm with route 2 and status 17 appends 17 to way 2's list,
            // which is created on first use. Routes without a matching channel are ignored.
            // HumitureAdapter reads these lists to color values.
            if (carDetailBean.getResult().getAlarmInfo() != null) {//温湿度限值
                for (int k = 0; k < carDetailBean.getResult().getAlarmInfo().size(); k++) {
                    for (int l = 0; l < htBeanList.size(); l++) {
                        if (htBeanList.get(l).getWay() == carDetailBean.getResult().getAlarmInfo().get(k).getRoute()) {
                            List<Integer> statusList = htBeanList.get(l).getStatusList();
                            if (statusList == null) {
                                statusList = new ArrayList<>();
                                htBeanList.get(l).setStatusList(statusList);
                            }
                            statusList.add(carDetailBean.getResult().getAlarmInfo().get(k).getStatus());
                        }
                    }
                }
            }
            HumitureAdapter humitureAdapter = new HumitureAdapter(this, htBeanList);
            humitureListView.setAdapter(humitureAdapter);
            // The section is hidden when no channel had data.
            humitureLay.setVisibility(htBeanList.size() == 0 ? View.GONE : View.VISIBLE);

            if (carDetailBean.getResult().getExtendData() != null) {
                // A shock level or lean value of -1 shows the placeholder. A light alarm of 1
                // shows the alarm text in red, and other values show grey. A dtId of 0 hides the
                // whole extended section, as does a missing extendData.
                shockTv.setText(carDetailBean.getResult().getExtendData().getShockLevel() == -1 ? "暂无" : carDetailBean.getResult().getExtendData().getShockLevel() + "级");
                beamTv.setText(carDetailBean.getResult().getExtendData().getIsLightAlarm() == 1 ? "报警" : "不报警");
                beamTv.setTextColor(carDetailBean.getResult().getExtendData().getIsLightAlarm() == 1 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.tx_grey_999999));
                leanTv.setText(carDetailBean.getResult().getExtendData().getLeanValue() == -1 ? "暂无" : "倾斜" + carDetailBean.getResult().getExtendData().getLeanValue() + "°");
                expandLay.setVisibility(carDetailBean.getResult().getExtendData().getDtId() == 0 ? View.GONE : View.VISIBLE);
            } else {
                expandLay.setVisibility(View.GONE);
            }


            // The fuel value also controls oilLay's visibility below. The drop time is shown in
            // parentheses with the offline text when present.
            oilTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getOil()) ? "" : carDetailBean.getResult().getOil() + "L");
            droptimeTv.setText(TextUtils.isEmpty(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestGpsTime()) ? "" : "(" + carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestGpsTime() + " 掉线)");
            // Resolves the last oil-related position through mSearch, whose listener writes
            // addressTv. Without both coordinates, the placeholder is set at once.
            if (!TextUtils.isEmpty(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLat())
                    && !TextUtils.isEmpty(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLon())) {
                mSearch.reverseGeoCode(
                        new ReverseGeoCodeOption().location(new LatLng(Double.valueOf(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLat()), Double.valueOf(carDetailBean.getResult().getOilUpLatestInfo().getOilUpLatestLon()))));
            } else {
                addressTv.setText("暂无位置信息");
            }
            oilLay.setVisibility(TextUtils.isEmpty(carDetailBean.getResult().getOil()) ? View.GONE : View.VISIBLE);

            // The device section is hidden when the equipment list is empty.
            DeviceAdapter deviceAdapter = new DeviceAdapter(this, carDetailBean.getResult().getEquipArr());
            deviceListView.setAdapter(deviceAdapter);
            deviceLay.setVisibility(carDetailBean.getResult().getEquipArr().size() == 0 ? View.GONE : View.VISIBLE);
        } else {
            ToastUtils.show(carDetailBean.getMessage());
        }
    }

    @Override
    public void requestHumLimitSuccess(String result) {
        // Code 1 with a non-empty list opens the temperature demand dialog. An empty list shows a
        // toast, and any other code shows the server message.
        Gson gson = new Gson();
        HumLimitBean humLimitBean = gson.fromJson(result, HumLimitBean.class);
        if (humLimitBean.getCode() == 1) {
            List<HumLimitBean.ResultBean> strings = humLimitBean.getResult();
            if (humLimitBean.getResult().size() > 0) {
                new TemperatureDemandDialog(this, strings).show();
            } else {
                ToastUtils.show("暂无温度要求数据");
            }
        } else {
            ToastUtils.show(humLimitBean.getMessage());
        }
    }

    @Override
    public void requestEquipAlarmSuccess(String result) {
        Gson gson = new Gson();
        EquipAlarmBean equipAlarmBean = gson.fromJson(result, EquipAlarmBean.class);
        if (equipAlarmBean.getCode() == 1) {
            // A dtId of 0 means no pioneer alarm is configured, so only a toast is shown.
            // Otherwise five setting values are turned into strings and passed to
            // PioneerAlarmDialog in this order: shock applied, max shock level, light applied,
            // lean applied, max lean value.
            if (equipAlarmBean.getResult().getDtId() == 0) {
                ToastUtils.show("未设置尖兵报警");
            } else {
                String es = String.valueOf(equipAlarmBean.getResult().getIsApplyShock());
                String ss = String.valueOf(equipAlarmBean.getResult().getMaxShockLevel());
                String ls = String.valueOf(equipAlarmBean.getResult().getIsApplyLight());
                String ia = String.valueOf(equipAlarmBean.getResult().getIsApplyLean());
                String la = String.valueOf(equipAlarmBean.getResult().getMaxLeanValue());

                new PioneerAlarmDialog(this, es, ss, ls, ia, la).show();
            }
        } else {
            ToastUtils.show(equipAlarmBean.getMessage());
        }
    }

    @Override
    public void showPageLoding() {//加载中
        // Creates a new dialog on each call and keeps only the latest one in prodia.
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在获取数据，请稍等...", true);
        prodia.show();
    }

    @Override
    public void hidePageLoading() {//请求成功或者结束隐藏
        // Does nothing when showPageLoding has never run.
        if (prodia != null)
            prodia.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Releases both geocoders created in initViews before the activity is torn down.
        mSearch.destroy();
        mSearch1.destroy();
        super.onDestroy();
    }

    @Override
    public Context getViewContext() {
        // Gives the presenter this activity as its Context.
        return CarDetailActivity.this;
    }

    /**
     * Both toast callbacks have empty bodies, so messages sent to them are not displayed.
     */
    @Override
    public void showLongToast(String msg) {

    }

    @Override
    public void showShortToast(String msg) {

    }

    /**
     * Lists equipment as name and code rows, reusing row views through a ViewHolder stored in the
     * view tag. It holds the list passed to it rather than a copy.
     */
    private class DeviceAdapter extends BaseAdapter {
        private final List<CarDetailBean.ResultBean.EquipArrBean> list;
        private final Context context;

        public DeviceAdapter(Context context, List<CarDetailBean.ResultBean.EquipArrBean> equipArr) {
            this.context = context;
            this.list = equipArr;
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

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_device, null);
                viewHolder.nameTv = (TextView) convertView.findViewById(R.id.item_nameTv);
                viewHolder.desTv = (TextView) convertView.findViewById(R.id.item_desTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.nameTv.setText(list.get(position).getEquipName());
            // The name line is hidden for empty names and made visible otherwise, so a recycled
            // row never keeps a previous row's hidden state.
            viewHolder.nameTv.setVisibility(TextUtils.isEmpty(list.get(position).getEquipName())?View.GONE:View.VISIBLE);
            viewHolder.desTv.setText(list.get(position).getEquipCode());
            return convertView;
        }

        class ViewHolder {
            TextView nameTv;
            TextView desTv;
        }
    }

    /**
     * Renders each HTBean as way number, temperature with ℃, humidity with %RH and time text.
     * Colors and arrow icons come from the status lists built in requestCarDetailSuccess.
     */
    private class HumitureAdapter extends BaseAdapter {
        private final Context context;
        private final List<HTBean> list;

        public HumitureAdapter(Context context, List<HTBean> equipArr) {
            this.context = context;
            this.list = equipArr;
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

            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_humiture, null);
                viewHolder.roadTv = (TextView) convertView.findViewById(R.id.item_roadTv);
                viewHolder.hTv = (TextView) convertView.findViewById(R.id.item_humTv);
                viewHolder.tTv = (TextView) convertView.findViewById(R.id.item_tempTv);
                viewHolder.timeTv = (TextView) convertView.findViewById(R.id.item_timeTv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.roadTv.setText(list.get(position).getWay() + "路");
            // Empty values show nothing rather than a bare unit.
            viewHolder.tTv.setText(TextUtils.isEmpty(list.get(position).getT())?"":list.get(position).getT() + "℃");
            viewHolder.hTv.setText(TextUtils.isEmpty(list.get(position).getH())?"":list.get(position).getH() + "%RH");
            viewHolder.timeTv.setText(list.get(position).getTe());
            // Arrow icons are loaded and given bounds for every row, so setCompoundDrawables can
            // draw them.
            Drawable drawableUp = context.getResources().getDrawable(
                    R.mipmap.shang);
            Drawable drawableDown = context.getResources().getDrawable(
                    R.mipmap.xia);
            drawableUp.setBounds(0, 0, drawableUp.getMinimumWidth(),
                    drawableUp.getMinimumHeight());
            drawableDown.setBounds(0, 0, drawableDown.getMinimumWidth(),
                    drawableDown.getMinimumHeight());
            // Both branches first reset colors to grey and clear icons, so a recycled row does not
            // keep another row's red state. When time text is present, it is shown and no alarm
            // marking is applied.
            if (!TextUtils.isEmpty(list.get(position).getTe())) {
                viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.tTv.setCompoundDrawables(null, null, null, null);
                viewHolder.hTv.setCompoundDrawables(null, null, null, null);
                viewHolder.timeTv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.tx_grey_999999));
                viewHolder.tTv.setCompoundDrawables(null, null, null, null);
                viewHolder.hTv.setCompoundDrawables(null, null, null, null);
                viewHolder.timeTv.setVisibility(View.GONE);
                // Without time text, statuses 17 and 18 turn a non-empty temperature red with an
                // up or down arrow, and 24 and 25 do the same for humidity. When both the up and
                // down status are present, the later check wins, so the down arrow shows.
                if (list.get(position).getStatusList()!=null) {
                    if (list.get(position).getStatusList().contains(17) && !TextUtils.isEmpty(list.get(position).getT())) {
                        viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.tTv.setCompoundDrawables(null, null, drawableUp, null);
                    }
                    if (list.get(position).getStatusList().contains(18) && !TextUtils.isEmpty(list.get(position).getT())) {
                        viewHolder.tTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.tTv.setCompoundDrawables(null, null, drawableDown, null);
                    }
                    if (list.get(position).getStatusList().contains(24) && !TextUtils.isEmpty(list.get(position).getH())) {
                        viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.hTv.setCompoundDrawables(null, null, drawableUp, null);
                    }
                    if (list.get(position).getStatusList().contains(25) && !TextUtils.isEmpty(list.get(position).getH())) {
                        viewHolder.hTv.setTextColor(context.getResources().getColor(R.color.red));
                        viewHolder.hTv.setCompoundDrawables(null, null, drawableDown, null);
                    }

                }
            }

            return convertView;
        }

        /**
         * Holds the four text views, looked up once per inflated row.
         */
        class ViewHolder {
            TextView roadTv;
            TextView tTv;
            TextView hTv;
            TextView timeTv;
        }
    }
}
