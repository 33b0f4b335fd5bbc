/*
 * Drives the driver's vehicle tab. It loads the driver's vehicles and picks the vehicle to show
 * for today. It shows that vehicle's daily totals and event timeline in a list header, and pages
 * through a vehicle list whose coordinates are turned into addresses by Baidu reverse geocoding.
 * Control runs from onActivityCreated to initData, which starts DriverCarPresenter after a
 * one-second delay. The presenter calls back requestDriverCarSuccess, which chooses vehicleId,
 * requests count and state, and then starts CarListPresenter, whose callbacks fill the adapter and
 * start geocoding the visible rows. driverCarList, vehicleId, vehicleName, currentPage and
 * recordCount are shared across these callbacks, and the per-phone preferences carry the chosen
 * vehicle across loads on the same day.
 */
package com.beldalin.yundaole.ui.main;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.dialog.NoICCarDialog;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.utils.TimeUtils;
import com.beldalin.etmsdriver.views.adapter.VehicleItemAdapter;
import com.beldalin.etmsdriver.views.callpolice.activity.CallPoliceActivity;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.vehicle.adapter.VehicleAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleBean;
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleCountBean;
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleStateBean;
import com.beldalin.etmsdriver.views.vehicle.iview.IDriverCarView;
import com.beldalin.etmsdriver.views.vehicle.presenter.CarListPresenter;
import com.beldalin.etmsdriver.views.vehicle.presenter.DriverCarPresenter;
import com.beldalin.etmsdriver.wxchat.WechatShareManager;
import com.beldalin.yundaole.ui.mine.DynamicsActivity;
import com.beldalin.yundaole.ui.vehicle.CarDetailActivity;
import com.beldalin.yundaole.ui.vehicle.FollowActivity;
import com.beldalin.yundaole.ui.vehicle.RouteActivity;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.widget.E6LoadingWidget;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;
import com.mic.etoast2.EToastUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements IDriverCarView so both presenters can call back with results. It implements
 * View.OnClickListener for the top button and the retry link. The XListViewListener callback
 * onRefresh is left empty.
 */
public class VehicleFragment extends Fragment implements IDriverCarView, XListView.XListViewListener, View.OnClickListener {
    public static final String TAG = "VehicleFragment";
    private Button topBtn;
    private VehicleBean vehicleBean;
    private XListView vehicleLstView;
    private TextView titleTv, errorTv,  driveTimeTv, stopTimeTv, driveMeterTv, carNumberTv, againRequestTv;
    private LinearLayout emptyLay, errorLay, chooseNoCarLay, topLay, backLay;
    private LinearLayout loadingLay;
    private PullToRefreshListView listview;
    private ListView listView, myListView;
    private DriverCarBean driverCarBean;
    private VehicleAdapter adapter;
    private View headView, emptyView, errorView, footView;
    private TrendsAdapter trendsAdapter;
    private DriverCarPresenter driverCarPresenter;
    private CarListPresenter carListPresenter;
    /**
     * currentPage is the 1-based page passed to CarListPresenter. vehicleId is the selected
     * vehicle, where 0 means none has been chosen. recordCount is the total reported by the last
     * car list response and limits pull-up loading.
     */
    private int currentPage = 1, vehicleId, recordCount;
    private int listViewItemTop = 0;
    /**
     * Set when scrolling stops. It holds the first visible data row with header rows subtracted,
     * and it is where the geocoding window starts.
     */
    private int lstViewPosition = 0;
    /**
     * Number of rows, starting at lstViewPosition, that are reverse-geocoded after each idle
     * scroll or refresh.
     */
    private int visibleCnt = 3;
    private boolean hasFoot;
    private GeoCoder mSearch;
    /**
     * Shared by reference with the header grid adapter, the no-vehicle dialog and the activities
     * started from list rows. Check flags and the "今日不开车" placeholder entry are changed in place
     * on this one list.
     */
    private List<DriverCarBean.ResultBean> driverCarList;
    private String vehicleName;
    private NoICCarDialog carDialog;
    private CarAdapter carAdapter;
    /**
     * Toggled by the header's car row to show or hide the vehicle grid.
     */
    private boolean isExpand;
    private CarSelectAdapter carSelectAdapter;
    private VehicleItemAdapter vehicleItemAdapter;
    private E6LoadingWidget e6LoadingWidget;

    private UserSharedPreferences uspf;
    /**
     * Created with the phone number read from uspf. It stores the save date, vehicle id and
     * vehicle name of the day's choice.
     */
    private UserSharedPreferences uspf_telphone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading widget shown here is hidden only by requestCarListSuccess and
        // requestCarListFailure.
        showPageLoding();
        initData();
    }

    /**
     * Reuses the presenter across reloads. After a one-second delay it resets countdown to 10,
     * schedules a CountdownTask every second on the existing or a new daemon timer, and requests
     * the driver's vehicles.
     */
    private void initData() {
        if (driverCarPresenter == null) {
            driverCarPresenter = new DriverCarPresenter(this);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown = 10;
                if (countdownTimer == null) {
                    countdownTimer = new Timer(true);
                }
                countdownTimer.schedule(new CountdownTask(), 0, 1000);
                driverCarPresenter.requestDriverCar();
            }
        }, 1000);
    }

    /**
     * Creates CarListPresenter lazily. isRefresh is handed back to requestCarListSuccess to choose
     * between replacing the rows and appending a page.
     */
    private void requestCarList(List<DriverCarBean.ResultBean> list, boolean isRefresh) {
        if (carListPresenter == null) {
            carListPresenter = new CarListPresenter(this);
        }
        carListPresenter.requestCarList(isRefresh, currentPage, list);
    }

    private void initViews(View view) {
        // The plain preferences are read first because their phone number is needed to build
        // uspf_telphone.
        uspf = new UserSharedPreferences(getActivity());
        uspf_telphone = new UserSharedPreferences(getActivity(), uspf.getPhoneNum());

        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        backLay = view.findViewById(R.id.lay_back);
        titleTv = view.findViewById(R.id.tv_title);
        topBtn = view.findViewById(R.id.btn_top);
        listview = (PullToRefreshListView) view.findViewById(R.id.vehicle_listview);
        emptyLay = view.findViewById(R.id.vehicle_emptyLay);
        errorLay = view.findViewById(R.id.vehicle_errorLay);
        againRequestTv = view.findViewById(R.id.tv_againRequest);
        e6LoadingWidget = view.findViewById(R.id.vehicle_loadingLay);

        titleTv.setText(getResources().getString(R.string.tv_drive_car));
        backLay.setVisibility(View.INVISIBLE);
        topBtn.setVisibility(View.VISIBLE);
        topBtn.setText(getResources().getString(R.string.tv_police_checkcar));
        topBtn.setOnClickListener(this);
        againRequestTv.setOnClickListener(this);
        //驾驶车辆列表
        adapter = new VehicleAdapter(getActivity(), new ArrayList<>());
        adapter.setOnItemViewClickListener(new VehicleAdapter.onItemViewClickListener() {
            @Override
            public void toDetail(int position) {
                // Removes the placeholder before the shared list is passed to another activity.
                // onResume adds it back on return.
                clearTodayCar();
                //详情
                CarDetailActivity.start(getActivity(), position, driverCarList);
            }

            @Override
            public void toLoc(int position) {
                clearTodayCar();
                //跟踪
                FollowActivity.start(getActivity(), position, driverCarList);
            }

            @Override
            public void toDriveLine(int position, String regName) {
                clearTodayCar();
                //路线
                for (int j = 0; j < driverCarList.size(); j++) {
                    driverCarList.get(j).setCheck(false);
                    if (driverCarList.get(j).getVehicleId() == position) {
                        driverCarList.get(j).setCheck(true);
                    }
                }
                RouteActivity.start(getActivity(), position, regName, driverCarList);
            }

            @Override
            public void toCallPolice(int position, String regName) {
                clearTodayCar();
                //报警
                CallPoliceActivity.start(getActivity(), position, regName, driverCarList);
            }
        });
        // Inflated once. It holds the vehicle grid, the daily totals and the timeline list, and it
        // is detached and re-added on every load.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_vehicle, null);
        myListView = headView.findViewById(R.id.head_listview);
        MyGridView myGridview = headView.findViewById(R.id.head_gridview); //车辆选择列表
        chooseNoCarLay = headView.findViewById(R.id.head_chooseNoCarLay);
        ImageView arrowIv = headView.findViewById(R.id.head_arrowIv);
        driveTimeTv = headView.findViewById(R.id.head_driveTimeTv);
        stopTimeTv = headView.findViewById(R.id.head_stopTimeTv);
        driveMeterTv = headView.findViewById(R.id.head_driveMeterTv);
        carNumberTv = headView.findViewById(R.id.head_carNumberTv);
        topLay = headView.findViewById(R.id.head_topLay);

        LinearLayout carLay = headView.findViewById(R.id.head_carLay);
        // Each click flips isExpand. Expanded shows the grid and rotates the arrow 180 degrees;
        // collapsed hides the grid and sets the arrow back to 0.
        carLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isExpand = !isExpand;
                myGridview.setVisibility(isExpand ? View.VISIBLE : View.GONE);
                arrowIv.setRotation(isExpand ? 180 : 0);
            }
        });
        //动态列表
        trendsAdapter = new TrendsAdapter(getActivity(), new ArrayList<>(), new TrendsAdapter.onItemViewClickListener() {
            @Override
            public void toDynamics() {
                clearTodayCar();
                //车辆动态
                for (int i = 0; i < driverCarList.size(); i++) {
                    driverCarList.get(i).setCheck(false);
                    if (driverCarList.get(i).getVehicleId() == vehicleId) {
                        driverCarList.get(i).setCheck(true);
                    }
                }
                // Falls back to the first vehicle when none is selected. For example, vehicleId 0
                // with list [A id 11, B id 12] and an empty name opens with 11 and A's name.
                DynamicsActivity.start(getActivity(), vehicleId == 0 ? driverCarList.get(0).getVehicleId() : vehicleId, TextUtils.isEmpty(vehicleName) ? driverCarList.get(0).getRegName() : vehicleName, driverCarList);
            }
        });
        myListView.setAdapter(trendsAdapter);

        // The same adapter backs the header grid and NoICCarDialog. A tap clears every check,
        // checks the tapped entry and records its id and name as the current vehicle.
        carSelectAdapter = new CarSelectAdapter(getActivity(), new ArrayList(), new CarSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(DriverCarBean.ResultBean bean, int position) {
                for (int j = 0; j < carSelectAdapter.getList().size(); j++) {
                    carSelectAdapter.getList().get(j).setCheck(false);
                }
                carSelectAdapter.getList().get(position).setCheck(true);
                carSelectAdapter.notifyDataSetChanged();
                vehicleId = bean.getVehicleId();
                vehicleName = bean.getRegName();

                // Removing before adding keeps exactly one copy of the header. ListView simply
                // returns false when the header was not attached.
                listView.removeHeaderView(headView);
                listView.addHeaderView(headView);
                // Choosing the placeholder shows the choose-vehicle panel, hides totals and
                // timeline, and sends no requests.
                if ("今日不开车".equals(vehicleName)) {
                    chooseNoCarLay.setVisibility(View.VISIBLE);
                    carNumberTv.setText("选择车辆");
                    topLay.setVisibility(View.GONE);
                    myListView.setVisibility(View.GONE);
                } else {
                    topLay.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.VISIBLE);
                    chooseNoCarLay.setVisibility(View.GONE);
                    showPageLoding();
                    if (driverCarPresenter != null) {
                        driverCarPresenter.requestVehicleCount(vehicleId == 0 ? driverCarList.get(0).getVehicleId() : vehicleId);
                        driverCarPresenter.requestVehicleState(vehicleId == 0 ? driverCarList.get(0).getVehicleId() : vehicleId);
                    }
                    // Long plate names keep the first 10 and last 10 characters around "...". For
                    // example, a 25-character name keeps characters 0–9 and 15–24, which shows 23
                    // characters.
                    if (bean.getRegName().length() > 21) {
                        StringBuilder regName = new StringBuilder(bean.getRegName());
                        regName.replace(10, bean.getRegName().length() - 10, "...");
                        carNumberTv.setText(regName.toString());
                    } else {
                        carNumberTv.setText(bean.getRegName());
                    }
                }
                // Collapses the grid after a choice by replaying the car row's click, which also
                // flips isExpand back.
                if (myGridview.getVisibility() == View.VISIBLE) {
                    carLay.performClick();
                }
                if (carDialog != null) {
                    carDialog.hidden();
                }
                // Saves today's date with the choice so requestDriverCarSuccess restores it on
                // later loads the same day.
                uspf_telphone.setSaveTime(TimeUtils.getNowDate());
                uspf_telphone.setVehicleId(vehicleId);
                uspf_telphone.setVehicleName(vehicleName);
            }
        }, true);
        myGridview.setAdapter(carSelectAdapter);

        // Pull-down restarts at page 1 by reloading the driver's vehicles. Their success handler
        // then requests the car list with refresh set.
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                if (driverCarPresenter == null) {
                    driverCarPresenter = new DriverCarPresenter(VehicleFragment.this);
                }
                driverCarPresenter.requestDriverCar();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Treats pages as 100 rows. For example, 100 loaded rows request page 2 and 250
                // request page 3. Nothing is requested once the adapter holds recordCount rows.
                if (adapter != null && adapter.getCount() < recordCount) {
                    currentPage = adapter.getCount() / 100 + 1;
                    requestCarList(driverCarList, false);
                }
            }
        });
        // The inner ListView, used for header management and scroll position.
        listView = listview.getRefreshableView();
        listview.setAdapter(adapter);
        //滚动监听
        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only the idle state triggers work. The loop walks to the end, but only rows
                // inside the visibleCnt window are geocoded, and any exception, such as an
                // unparsable coordinate, is printed.
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        // Header rows are subtracted and the result clamped at 0. For example,
                        // first visible position 1 with one header gives row 0.
                        lstViewPosition = Math.max(0, listview.getRefreshableView().getFirstVisiblePosition() - listview.getRefreshableView().getHeaderViewsCount());
                        View v = listview.getRefreshableView().getChildAt(0);
                        listViewItemTop = (v == null) ? 0 : v.getTop();

                        if (adapter != null) {
                            for (int i = lstViewPosition; i < adapter.getCount(); i++) {
                                if (i >= lstViewPosition && i < lstViewPosition + visibleCnt) {
                                    convertLatLon2AddressByOne(adapter.getList().get(i));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // 初始化地址解析模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Registered once. Each reverse geocoding answer arrives here asynchronously, one per
        // convertLatLon2AddressByOne request.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                try {
                    LatLng latLng = reverseGeoCodeResult.getLocation();
                    String addr = reverseGeoCodeResult.getAddress();
                    String sematicDescription = reverseGeoCodeResult.getSematicDescription();
                    if (!TextUtils.isEmpty(sematicDescription)) {
                        addr = addr + "|" + sematicDescription;
                    }
                    double latitude = formatDouble_6(latLng.latitude);
                    double longitude = formatDouble_6(latLng.longitude);

                    if (adapter != null) {
                        int size = adapter.getList().size();
                        for (int i = 0; i < size; i++) {
                            VehicleBean.ResultBean.DataBean bean = adapter.getList().get(i);
                            double tempLat = formatDouble_6(Double.valueOf(bean.getLat()));
                            double tempLon = formatDouble_6(Double.valueOf(bean.getLon()));

                            // Exact equality works because both sides pass through the same
                            // 6-decimal rounding.
                            if (tempLat == latitude && tempLon == longitude) {
                                adapter.updateItemData(i, addr);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.vehicle_no_data, null); //查询车辆为空
        errorView = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_item, null);
        errorTv = errorView.findViewById(R.id.tv_nodata_msg);
    }

    //double类型数据精度只取六位小数
    private double formatDouble_6(double d) {
        BigDecimal bg = new BigDecimal(d);
        double i = bg.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        return i;
    }

    /**
     * BOTH enables pull-up paging. removeFoot limits the list to pull-down refresh once everything
     * is loaded.
     */
    public void addFoot() {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void removeFoot() {
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    //清除列表中的“今日不开车”项
    public void clearTodayCar() {
        int recordIndex = 0;
        for (int j = 0; j < driverCarList.size(); j++) {
            if ("今日不开车".equals(driverCarList.get(j).getRegName())) {
                recordIndex = j;
            }
        }
        if (recordIndex != 0) {
            driverCarList.remove(recordIndex);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Asks for confirmation first. Only on submit does it open the WeChat mini program at the
        // home path with menuType 7.
        if (id == R.id.btn_top) {  //带我去处警
            CommonAlertDialog commonAlertDialog=new CommonAlertDialog(getActivity(),"提示","将跳转至“示例云”小程序，是否继续?");
            commonAlertDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                @Override
                public void onSubmitClick() {
                    WechatShareManager.getInstance(getActivity()).toOpenE6MangeWxMiniHome("pages/home/home?menuType=7");
                }
            });
            commonAlertDialog.show();
        } else if (id == R.id.tv_againRequest) {
            currentPage = 1;
            showPageLoding();
            initData();
        }
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showPageLoding() {
        // Called by the presenters as well as by this fragment before each request.
        E6Log.printd("VehicleFragment", "showPageLoding");
        e6LoadingWidget.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageLoading() {
        e6LoadingWidget.setVisibility(View.GONE);
    }

    @Override
    public void showLongToast(String msg) {
        EToastUtils.show(msg);
    }

    @Override
    public void showShortToast(String msg) {
        EToastUtils.show(msg);
    }

    /**
     * Paging is driven by the pull-up listener and requestCarListSuccess instead.
     */
    @Override
    public void dividePage() {
    }

    /**
     * Parses the response with Gson. Code 1 selects the current vehicle, shows the header state,
     * appends the placeholder and requests page 1 of the car list. An empty list sets the empty
     * view and returns before any car list request.
     */
    @Override
    public void requestDriverCarSuccess(ResponseInfo<Object> responseInfo) {
        driverCarBean = new Gson().fromJson(responseInfo.result.toString(), DriverCarBean.class);
        E6Log.printd(TAG, "requestDriverCarSuccess");
        if (driverCarBean.getCode() == 1) {
            driverCarList = driverCarBean.getResult();
            if (driverCarList == null || driverCarList.size() <= 0) {
                listview.setEmptyView(emptyView);
                listview.onRefreshComplete();
                return;
            }
            boolean existBackCar = false;
            int canUsedCar = -1;
            //今日是否存在最后驾驶车辆
            for (int i = driverCarList.size() - 1; i >= 0; i--) {
                if (TimeUtils.timeStampToDate(driverCarList.get(i).getBeginTime()).equals(TimeUtils.getNowDate())) {
                    if (driverCarList.get(i).getIsLastDriverVehicle() == 1) { //最后驾驶车辆
                        existBackCar = true;
                        canUsedCar = i;
                    }
                }
            }
            // Runs after the last-driven scan, so a vehicle with an IC card inserted today
            // overrides it. For example, last-driven index 0 and IC index 2 give canUsedCar 2.
            for (int i = driverCarList.size() - 1; i >= 0; i--) {
                if (TimeUtils.timeStampToDate(driverCarList.get(i).getBeginTime()).equals(TimeUtils.getNowDate())) {
                    if (driverCarList.get(i).getIsIcCardVehicle() == 1) { //IC插卡车辆
                        existBackCar = true;
                        canUsedCar = i;
                    }
                }
            }

            listView.removeHeaderView(headView);
            listView.addHeaderView(headView);

            // With no qualifying vehicle today, the choose panel is shown. If no choice was saved
            // today the selection dialog opens; otherwise the saved id and name are restored, and
            // a nonzero id checks its entry and loads totals and timeline.
            if (!existBackCar) { //不存在icVehicleId or 最后一辆车
                topLay.setVisibility(View.GONE);
                myListView.setVisibility(View.GONE);
                chooseNoCarLay.setVisibility(View.VISIBLE); //选择车辆界面

                // Both dates come from TimeUtils.getNowDate, so the string comparison means "saved
                // today".
                if (!uspf_telphone.getSaveTime().equals(TimeUtils.getNowDate())) {
                    showCarDialog();
                } else {
                    vehicleId = uspf_telphone.getVehicleId();
                    vehicleName = uspf_telphone.getVehicleName();

                    for (int j = 0; j < driverCarList.size(); j++) {
                        if (vehicleId != 0) {
                            if (driverCarList.get(j).getVehicleId() == vehicleId) {
                                driverCarList.get(j).setCheck(true);
                            }
                        }
                    }
                    if (vehicleId != 0) {
                        uspf_telphone.getVehicleName();
                        carNumberTv.setText(uspf_telphone.getVehicleName());
                        topLay.setVisibility(View.VISIBLE);
                        myListView.setVisibility(View.VISIBLE);
                        chooseNoCarLay.setVisibility(View.GONE);
                        showPageLoding();
                        if (driverCarPresenter != null) {
                            driverCarPresenter.requestVehicleCount(vehicleId);
                            driverCarPresenter.requestVehicleState(vehicleId);
                        }
                    }
                }

            } else {
                // A choice saved today takes precedence. Otherwise vehicleId becomes 0 here and is
                // replaced below by the last-driven or IC vehicle found above.
                vehicleId = uspf_telphone.getSaveTime().equals(TimeUtils.getNowDate()) ? uspf_telphone.getVehicleId() : 0;
                vehicleName = uspf_telphone.getVehicleName();

                topLay.setVisibility(View.VISIBLE);
                myListView.setVisibility(View.VISIBLE);
                chooseNoCarLay.setVisibility(View.GONE);
                showPageLoding();
                if (vehicleId == 0) {
                    vehicleId = driverCarList.get(canUsedCar == -1 ? 0 : canUsedCar).getVehicleId();
                    vehicleName = driverCarList.get(canUsedCar == -1 ? 0 : canUsedCar).getRegName();
                }

                // Checks the entry matching vehicleId, shows its name and requests its totals and
                // timeline. While vehicleId is still 0, the index picked by the scans is used
                // instead.
                for (int j = 0; j < driverCarList.size(); j++) {
                    if (vehicleId == 0) {
                        driverCarList.get(canUsedCar == -1 ? 0 : canUsedCar).setCheck(true);
                        carNumberTv.setText(driverCarList.get(canUsedCar == -1 ? 0 : canUsedCar).getRegName());
                        if (driverCarPresenter != null) {
                            driverCarPresenter.requestVehicleCount(driverCarList.get(canUsedCar == -1 ? 0 : canUsedCar).getVehicleId());
                            driverCarPresenter.requestVehicleState(driverCarList.get(canUsedCar == -1 ? 0 : canUsedCar).getVehicleId());
                        }
                    } else {
                            if (driverCarList.get(j).getVehicleId() == vehicleId) {
                                driverCarList.get(j).setCheck(true);
                                carNumberTv.setText(driverCarList.get(j).getRegName());

                                if (driverCarPresenter != null) {
                                    driverCarPresenter.requestVehicleCount(driverCarList.get(j).getVehicleId());
                                    driverCarPresenter.requestVehicleState(driverCarList.get(j).getVehicleId());
                                }
                        }
                    }
                }
            }

            // Appends the placeholder only once. It is checked when no vehicle is chosen, in which
            // case all other checks are cleared, and left unchecked otherwise. The grid and dialog
            // then see the same list.
            if (carSelectAdapter != null) {
                boolean isrecord = false;
                for (int j = 0; j < driverCarList.size(); j++) {
                    if ("今日不开车".equals(driverCarList.get(j).getRegName())) {
                        isrecord = true;
                    }
                }
                if (!isrecord) {
                    if (vehicleId == 0) {
                        for (int j = 0; j < driverCarList.size(); j++) {
                            driverCarList.get(j).setCheck(false);
                        }
                        driverCarList.add(new DriverCarBean.ResultBean("今日不开车", true));
                    } else {
                        driverCarList.add(new DriverCarBean.ResultBean("今日不开车", false));
                    }

                }
                carSelectAdapter.setNewList(driverCarList);
            }
            // Always reloads the vehicle list from page 1 with refresh set, after the header is
            // prepared.
            currentPage = 1;
            requestCarList(driverCarList, true);
        } else {
            listview.onRefreshComplete();
            // Codes 303, 103 and 400 log out and finish the host activity, code 8 opens
            // InvaliDailog, and any other code shows the server message.
            if (driverCarBean.getCode() == 303 || driverCarBean.getCode() == 103 || driverCarBean.getCode() == 400) {
                HdcUtil.logout(getActivity().getApplicationContext());
                getActivity().finish();
            } else if (driverCarBean.getCode() == 8) {
                InvaliDailog.show(getActivity(), "8");
            } else {
                ToastUtils.show(driverCarBean.getMessage());
            }
        }
    }

    /**
     * Reuses the header's grid adapter, so a pick in the dialog runs the same selection handler,
     * which also hides the dialog.
     */
    private void showCarDialog() {
        if (carSelectAdapter != null) {
            carDialog = new NoICCarDialog(getActivity(), carSelectAdapter, new NoICCarDialog.onItemViewClickListener() {
                @Override
                public void close() {

                    // Closing without a pick checks the last entry, which is the placeholder that
                    // requestDriverCarSuccess appends after opening this dialog.
                    driverCarList.get(driverCarList.size() - 1).setCheck(true);
                }
            });
            carDialog.show();
        }
    }

    @Override
    public void requestCarListSuccess(ResponseInfo<Object> responseInfo, boolean isRefresh) {
        hidePageLoading();
        errorLay.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
        if (listview != null) {
            listview.onRefreshComplete();
        }
        vehicleBean = new Gson().fromJson(responseInfo.result.toString(), VehicleBean.class);
        if (vehicleBean.getCode() == 1) {
            recordCount = vehicleBean.getResult().getTotalRecords();
            if (adapter != null) {
                if (isRefresh) {
                    adapter.setNewList(vehicleBean.getResult().getData());
                    try {
                        for (int i = lstViewPosition; i < adapter.getCount(); i++) {
                            if (i >= lstViewPosition && i < lstViewPosition + visibleCnt) {
                                convertLatLon2AddressByOne(adapter.getList().get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // For example, with a total of 230 the first 100 rows enable pull-up. After
                    // the third page the count equals 230, so pull-up is removed and an "all
                    // loaded" toast appears.
                    if (adapter.getCount() < vehicleBean.getResult().getTotalRecords()) {
                        addFoot();
                    } else {
                        removeFoot();
                    }
                } else {
                    adapter.setMoreList(vehicleBean.getResult().getData());
                    if (adapter.getCount() == vehicleBean.getResult().getTotalRecords()) {
                        removeFoot();
                        ToastUtils.show(getResources().getString(R.string.tv_load_all));
                    }
                }
            }
        } else {
            // A non-1 code shows the error view with the server message, both in the list and as a
            // toast.
            listview.setEmptyView(errorView);
            errorTv.setText("啊哦~" + vehicleBean.getMessage());
            ToastUtils.show(vehicleBean.getMessage());
        }
    }

    @Override
    public void requestCarListFailure() {
        hidePageLoading();
        if (listview != null) {
            listview.onRefreshComplete();
        }
        emptyLay.setVisibility(View.GONE);
        errorLay.setVisibility(View.VISIBLE);
        againRequestTv.setVisibility(View.VISIBLE);
        errorTv.setText("网络已走丢，请点击重新加载");
        listview.setVisibility(View.GONE);
    }

    @Override
    public void requestVehicleCountSuccess(ResponseInfo<Object> responseInfo) {
        VehicleCountBean vehicleCountBean = new Gson().fromJson(responseInfo.result.toString(), VehicleCountBean.class);
        if (vehicleCountBean.getCode() == 1) {
            driveTimeTv.setText(vehicleCountBean.getResult().getRunTime() + "");
            stopTimeTv.setText(vehicleCountBean.getResult().getStopTime() + "");
            driveMeterTv.setText(vehicleCountBean.getResult().getOdometer() + "");
        }
    }

    @Override
    public void requestVehicleStateSuccess(ResponseInfo<Object> responseInfo) {
        VehicleStateBean vehicleStateBean = new Gson().fromJson(responseInfo.result.toString(), VehicleStateBean.class);
        if (vehicleStateBean.getCode() == 1) {
            if (trendsAdapter != null) {
                trendsAdapter.setNewList(vehicleStateBean.getResult());
            }
        }
    }

    /**
     * 逐个解析地理坐标
     */
    public void convertLatLon2AddressByOne(VehicleBean.ResultBean.DataBean dataBean) {
        if (null != dataBean && mSearch != null) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(Double.valueOf(dataBean.getLat()), Double.valueOf(dataBean.getLon()))));
        }
    }

    /**
     * On return from a detail, follow, route, police or dynamics screen, re-adds the placeholder
     * those launches removed and re-syncs check flags so only vehicleId is checked.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (driverCarList != null && driverCarList.size() > 0) {
            boolean isrecord = false;
            for (int j = 0; j < driverCarList.size(); j++) {
                if ("今日不开车".equals(driverCarList.get(j).getRegName())) {
                    isrecord = true;
                }
            }
            if (!isrecord) {
                driverCarList.add(new DriverCarBean.ResultBean("今日不开车"));
            }
            for (int j = 0; j < driverCarList.size(); j++) {
                driverCarList.get(j).setCheck(false);
                if (vehicleId == driverCarList.get(j).getVehicleId()) {
                    driverCarList.get(j).setCheck(true);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the geocoder and nulls it, so convertLatLon2AddressByOne sends no request
        // afterward.
        super.onDestroyView();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    @Override
    public void onRefresh() {
    }

    // listview 状态变化列表
    private static class TrendsAdapter extends BaseAdapter {
        private List<VehicleStateBean.ResultBean> list;
        private final onItemViewClickListener listener;
        private final Context context;

        public TrendsAdapter(Context context, List<VehicleStateBean.ResultBean> list, onItemViewClickListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
        }


        public interface onItemViewClickListener {
            void toDynamics();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        /**
         * Keeps the given list itself rather than a copy, then redraws.
         */
        public void setNewList(List<VehicleStateBean.ResultBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_head_vehicle, null);
                holder.arrowIv = convertView.findViewById(R.id.item_arrowIv);
                holder.iconIv = convertView.findViewById(R.id.item_picIv);
                holder.titleTv = convertView.findViewById(R.id.item_nameTv);
                holder.timeTv = convertView.findViewById(R.id.item_timeTv);
                holder.layout = convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the row at position 1 shows the arrow.
            holder.arrowIv.setVisibility(position == 1 ? View.VISIBLE : View.GONE);

            holder.arrowIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.toDynamics();
                    }
                }
            });
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.toDynamics();
                    }
                }
            });
            // The event type picks the icon and text. For driving and parking, an end time
            // containing "1900" is shown as "现在", and driving appends odometer km only when
            // isShowETime is true.
            switch (list.get(position).getEventType()) {
                case 1: //行驶
                    holder.iconIv.setImageResource(R.mipmap.icon_car);
                    holder.titleTv.setText("行驶" + " " + list.get(position).getContinueTime() + "   " + (list.get(position).isShowETime() ? (list.get(position).getOdometer() + "KM") : ""));
                    holder.timeTv.setText(list.get(position).getbTime() + " 至 " + (list.get(position).geteTime().contains("1900") ? "现在" : list.get(position).geteTime()));
                    break;
                case 2: //刹车
                    holder.iconIv.setImageResource(R.mipmap.icon_brake);
                    holder.titleTv.setText("刹车");
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                case 3: //停车
                    holder.iconIv.setImageResource(R.mipmap.icon_parking);
                    holder.titleTv.setText("停车" + " " + list.get(position).getContinueTime());
                    holder.timeTv.setText(list.get(position).getbTime() + " 至 " + (list.get(position).geteTime().contains("1900") ? "现在" : list.get(position).geteTime()));
                    break;
                case 4: //点火
                    holder.iconIv.setImageResource(R.mipmap.icon_ignition);
                    holder.titleTv.setText("点火");
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                case 5:
                case 7:
                    holder.iconIv.setImageResource(R.mipmap.icon_city);
                    holder.titleTv.setText(list.get(position).getEventTypeName());
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                case 6: //熄火
                    holder.iconIv.setImageResource(R.mipmap.icon_close_fire);
                    holder.titleTv.setText("熄火");
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                case 8: //进入、离开区域
                    holder.iconIv.setImageResource(R.mipmap.icon_city);
                    holder.titleTv.setText("进入【" + list.get(position).getEventTypeName() + "】离开【" + list.get(position).getEventSubtitle() + "】");
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                case 10:  //IC卡插卡
                    holder.iconIv.setImageResource(R.mipmap.icon_card_in);
                    holder.titleTv.setText("IC卡" + " " + "已插卡");
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                case 12: //ic卡拔出
                    holder.iconIv.setImageResource(R.mipmap.icon_card_out);
                    holder.titleTv.setText("IC卡拔出");
                    holder.timeTv.setText(list.get(position).getTime());
                    break;
                // Clears all three views, because a recycled row may still show a previous event.
                default:
                    holder.iconIv.setImageDrawable(null);
                    holder.titleTv.setText("");
                    holder.timeTv.setText("");
                    break;
            }
            return convertView;
        }

        /**
         * Stored with setTag so recycled rows skip findViewById.
         */
        class ViewHolder {
            ImageView arrowIv;
            ImageView iconIv;
            TextView titleTv;
            TextView timeTv;
            LinearLayout layout;
        }
    }

    /**
     * Shows one checkbox per vehicle, bound to isCheck. Toggling a box writes the new state back
     * into the same list entry.
     */
    private static class CarAdapter extends BaseAdapter {
        private List<DriverCarBean.ResultBean> list;
        private LayoutInflater inflater;
        private Activity mActivity;

        public CarAdapter(Activity mActivity, List<DriverCarBean.ResultBean> list) {
            this.mActivity = mActivity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(final int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The inflater is fetched only when a new row must be created.
                inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.dialog_event_type_select_item_item, null);
            }
            CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.chk_event_type_name);
            // The check state is set before the new listener is attached.
            if (list.get(position).isCheck()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    list.get(position).setCheck(isChecked);
                }
            });
            return convertView;
        }

        public void setNewList(List<DriverCarBean.ResultBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    //----------------------------------------------------------------------------------------------

    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2304;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Reset to 10 by each initData call.
     */
    private int countdown = 10;
    Timer countdownTimer = null;
    /**
     * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements countdown. The tick that finds 0 cancels and drops the timer,
            // so a start value of 10 cancels on the 11th tick and leaves countdown at -1.
            if (msg.what == 2304) {
                if (countdown == 0) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                countdown--;
            }
        }
    };
}
