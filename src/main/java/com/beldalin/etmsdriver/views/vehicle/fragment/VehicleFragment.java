/*
 * Loads the driver's vehicles through DriverCarPresenter and picks today's selected vehicle. The
 * choice comes from a vehicle that began today or from the id saved in per-phone preferences
 * earlier the same day. It then requests a paged vehicle list through CarListPresenter, plus count
 * and state data for the header above that list. Each presenter callback parses its JSON with Gson
 * and updates adapters and layouts. driverCarList is shared state: handlers here change its check
 * flags and add or remove a "今日不开车" placeholder entry in place, and it is handed to the screens
 * started from rows and the header. Addresses of visible rows come from Baidu reverse geocoding
 * and are matched back to rows by coordinates rounded to six decimals. initViews must run in
 * onCreateView before onActivityCreated starts loading, because every callback uses the views and
 * adapters it creates.
 */
package com.beldalin.etmsdriver.views.vehicle.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.dialog.NoICCarDialog;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.presenter.vehicle.VehicleDataPresenter;
import com.beldalin.etmsdriver.utils.TimeUtils;
import com.beldalin.etmsdriver.views.adapter.VehicleItemAdapter;
import com.beldalin.etmsdriver.views.callpolice.activity.CallPoliceActivity;
import com.beldalin.etmsdriver.views.drivedynamics.activity.DynamicsActivity;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.vehicle.activity.CarDetailActivity;
import com.beldalin.etmsdriver.views.vehicle.activity.FollowActivity;
import com.beldalin.etmsdriver.views.vehicle.activity.RouteActivity;
import com.beldalin.etmsdriver.views.vehicle.adapter.VehicleAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleBean;
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleCountBean;
import com.beldalin.etmsdriver.views.vehicle.bean.VehicleStateBean;
import com.beldalin.etmsdriver.views.vehicle.iview.IDriverCarView;
import com.beldalin.etmsdriver.views.vehicle.presenter.CarListPresenter;
import com.beldalin.etmsdriver.views.vehicle.presenter.DriverCarPresenter;
import com.beldalin.etmsdriver.wxchat.WechatShareManager;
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
 * 车辆界面
 */
public class VehicleFragment extends Fragment implements IDriverCarView, XListView.XListViewListener, View.OnClickListener {

    private LinearLayout backLay;
    private TextView titleTv;
    private Button topBtn;
    private PullToRefreshListView listview;
    private LinearLayout emptyLay;
    private LinearLayout errorLay;
    private TextView againRequestTv;
    /**
     * Paged vehicle rows shown below the header; its list is indexed directly by the scroll and
     * geocoding code using lstViewPosition.
     */
    private VehicleAdapter adapter;
    /**
     * Header inflated once in initViews and attached to listView again each time driver cars load
     * or a car is picked.
     */
    private View headView;
    private ListView myListView;
    private MyGridView myGridview;
    private LinearLayout chooseNoCarLay;
    private ImageView arrowIv;
    private TextView driveTimeTv;
    private TextView stopTimeTv;
    private TextView driveMeterTv;
    private TextView carNumberTv;
    private LinearLayout topLay;
    private LinearLayout carLay;
    /**
     * Toggled by taps on carLay: true shows the car-selection grid and turns the arrow 180
     * degrees, false hides the grid and resets the arrow.
     */
    private boolean isExpand;

    private CarAdapter carAdapter;
    private LinearLayout loadingLay;
    private NoICCarDialog carDialog;
    private CarSelectAdapter carSelectAdapter;

    /**
     * One-based page number passed to CarListPresenter; reset to 1 on pull-down, retry and each
     * driver-car load, and recomputed from the loaded row count on pull-up.
     */
    private int currentPage = 1;
    private TrendsAdapter trendsAdapter;

    /**
     * Result list of the last successful driver-car response; the handlers below change its
     * entries' check flags and add or remove the placeholder entry on this same list object.
     */
    private List<DriverCarBean.ResultBean> driverCarList;
    private DriverCarBean driverCarBean;
    private VehicleBean vehicleBean;
    /**
     * Total records reported by the last successful list response; pull-up asks for another page
     * only while the adapter holds fewer rows than this.
     */
    private int recordCount;
    private DriverCarPresenter driverCarPresenter;
    private CarListPresenter carListPresenter;
    private VehicleDataPresenter vehicleDataPresenter;
    /**
     * Currently selected vehicle id; 0 stands for no selection, and several handlers then fall
     * back to the first entry of driverCarList.
     */
    private int vehicleId;
    private String vehicleName;
    private UserSharedPreferences uspf;
    /**
     * Preferences opened under the phone number read from uspf; they hold the date, vehicle id and
     * vehicle name of the last choice made in the grid.
     */
    private UserSharedPreferences uspf_telphone;
    private View emptyView;
    private View errorView;
    private TextView errorTv;
    private VehicleItemAdapter vehicleItemAdapter;

    private XListView vehicleLstView;

    private boolean hasFoot;
    private View footView;
    private ListView listView;

    private int lstViewPosition;//第一个可见的位置
    private int listViewItemTop;//第一个可见的ITEM（positon定义的）距离顶部的距离
    /**
     * Number of rows, counted from the first visible one, that get reverse-geocoded after
     * scrolling stops or a refresh arrives.
     */
    private int visibleCnt = 3;
    private E6LoadingWidget e6LoadingWidget;
    /**
     * One geocoder serves every lookup; answers arrive asynchronously in the listener set in
     * initViews, so a result is matched to rows by coordinates, not by request.
     */
    private GeoCoder mSearch;

    /**
     * Set to 10 before the timer starts and lowered by one per tick on the main thread; once a
     * tick finds it at 0 the timer is cancelled.
     */
    private int countdown = 10;
    Timer countdownTimer = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vehicle, container, false);

        initViews(view);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loading overlay stays up until hidePageLoading runs from a list success or failure
        // callback.
        showPageLoding();
        initData();
    }

    /**
     * Creates the driver-car presenter only once, then after a one-second delay starts the
     * countdown timer and asks for the driver's cars; the Handler is built on the calling main
     * thread, so the Runnable runs there too.
     */
    private void initData() {
        if (driverCarPresenter == null)
            driverCarPresenter = new DriverCarPresenter(this);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting the count before scheduling lets a retry from tv_againRequest start a
                // fresh ten-tick count; a timer that still exists is reused, and the new task is
                // added to it.
                countdown = 10;
                if (countdownTimer == null)
                    countdownTimer = new Timer(true);
                // Delay 0 and period 1000 mean the first tick fires at once and the next ones
                // follow every second.
                countdownTimer.schedule(new CountdownTask(), 0, 1000);

                driverCarPresenter.requestDriverCar();
            }
        }, 1000);


    }

    /**
     * isRefresh true makes requestCarListSuccess replace the adapter rows, false makes it append
     * them; the presenter is created on first use and kept.
     */
    private void requestCarList(List<DriverCarBean.ResultBean> driverCarList, boolean isRefresh) {
        if (carListPresenter == null)
            carListPresenter = new CarListPresenter(this);

        carListPresenter.requestCarList(isRefresh, currentPage, driverCarList);

    }


    /**
     * Builds the title bar, the row adapter and its navigation callbacks, the header with its
     * trends list and car grid, pull-to-refresh, geocoding on scroll, and the empty and error
     * views that the presenter callbacks show later.
     */
    private void initViews(View view) {

        uspf = new UserSharedPreferences(getActivity());
        // Keying these preferences by phone number gives each signed-in phone its own saved
        // vehicle choice.
        uspf_telphone = new UserSharedPreferences(getActivity(), uspf.getPhoneNum());
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);

        backLay = (LinearLayout) view.findViewById(R.id.lay_back);
        titleTv = (TextView) view.findViewById(R.id.tv_title);
        topBtn = (Button) view.findViewById(R.id.btn_top);
        listview = (PullToRefreshListView) view.findViewById(R.id.vehicle_listview);
        emptyLay = (LinearLayout) view.findViewById(R.id.vehicle_emptyLay);
        errorLay = (LinearLayout) view.findViewById(R.id.vehicle_errorLay);
        againRequestTv = (TextView) view.findViewById(R.id.tv_againRequest);
        e6LoadingWidget = (E6LoadingWidget) view.findViewById(R.id.vehicle_loadingLay);

        titleTv.setText(getResources().getString(R.string.tv_drive_car));
        backLay.setVisibility(View.INVISIBLE);
        topBtn.setVisibility(View.VISIBLE);
        // The top button opens the confirmation dialog handled by onClick under R.id.btn_top.
        topBtn.setText(getResources().getString(R.string.tv_police_checkcar));

        topBtn.setOnClickListener(this);
        againRequestTv.setOnClickListener(this);

        //添加List
        adapter = new VehicleAdapter(getActivity(), new ArrayList<VehicleBean.ResultBean.DataBean>());
        adapter.setOnItemViewClickListener(new VehicleAdapter.onItemViewClickListener() {

            @Override
            public void toDetail(int vehicleId) {
                // Runs clearTodayCar so the placeholder entry is removed from driverCarList before
                // the list is passed to the next screen.
                clearTodayCar();

                CarDetailActivity.start(getActivity(), vehicleId, driverCarList);
            }

            @Override
            public void toLoc(int vehicleId) {
                clearTodayCar();

                FollowActivity.start(getActivity(), vehicleId, driverCarList);
            }

            @Override
            public void toDriveLine(int vehicleId, String vehicleName) {
                clearTodayCar();

                // Clears every check flag and then checks only entries whose id equals the tapped
                // vehicle; if no entry matches, none stays checked.
                for (int i = 0; i < driverCarList.size(); i++){
                    driverCarList.get(i).setCheck(false);
                    if (driverCarList.get(i).getVehicleId() == vehicleId) {
                        driverCarList.get(i).setCheck(true);
                    }
                }

                RouteActivity.start(getActivity(), vehicleId, vehicleName, driverCarList);
            }

            @Override
            public void toCallPolice(int vehicleId, String vehicleName) {
                clearTodayCar();

                CallPoliceActivity.start(getActivity(), vehicleId, vehicleName, driverCarList);
            }
        });

        /**
         * 添加头部信息
         */
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_vehicle, null);
        myListView = (ListView) headView.findViewById(R.id.head_listview);
        myGridview = (MyGridView) headView.findViewById(R.id.head_gridview);

        chooseNoCarLay = (LinearLayout) headView.findViewById(R.id.head_chooseNoCarLay);
        arrowIv = (ImageView) headView.findViewById(R.id.head_arrowIv);
        driveTimeTv = (TextView) headView.findViewById(R.id.head_driveTimeTv);
        stopTimeTv = (TextView) headView.findViewById(R.id.head_stopTimeTv);
        driveMeterTv = (TextView) headView.findViewById(R.id.head_driveMeterTv);
        carNumberTv = (TextView) headView.findViewById(R.id.head_carNumberTv);
        topLay = (LinearLayout) headView.findViewById(R.id.head_topLay);
        carLay = (LinearLayout) headView.findViewById(R.id.head_carLay);

        // A single tap handler flips isExpand and derives both the grid visibility and the arrow
        // angle from it, which keeps the two in step.
        carLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isExpand = !isExpand;
                myGridview.setVisibility(isExpand == true ? View.VISIBLE : View.GONE);
                arrowIv.setRotation(isExpand == true ? 180 : 0);
            }
        });

        // Taps on a trends row open the dynamics screen for the selected vehicle after marking
        // that vehicle as checked in driverCarList.
        trendsAdapter = new TrendsAdapter(getActivity(), new ArrayList<VehicleStateBean.ResultBean>(), new TrendsAdapter.onItemViewClickListener() {
            @Override
            public void toDynamics() {
                clearTodayCar();

                for (int i = 0; i < driverCarList.size(); i++){
                    driverCarList.get(i).setCheck(false);
                    if (driverCarList.get(i).getVehicleId() == vehicleId)
                        driverCarList.get(i).setCheck(true);
                }

                // Falls back to entry 0 separately for id and name: with vehicleId 0 and
                // vehicleName null, the call receives driverCarList.get(0)'s id and reg name.
                DynamicsActivity.start(getActivity(),vehicleId==0?driverCarList.get(0).getVehicleId():vehicleId,TextUtils.isEmpty(vehicleName)?driverCarList.get(0).getRegName():vehicleName, driverCarList);
            }
        });
        myListView.setAdapter(trendsAdapter);

        // Picking a grid item checks only that item, stores the choice in fields and in per-phone
        // preferences with today's date, and then shows either the no-car prompt for the
        // placeholder or loads count and state for the chosen vehicle.
        carSelectAdapter = new CarSelectAdapter(getActivity(), new ArrayList(), new CarSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(DriverCarBean.ResultBean bean, int i) {
                for (int a = 0; a < carSelectAdapter.getList().size(); a++) {
                    carSelectAdapter.getList().get(a).setCheck(false);
                }
                carSelectAdapter.getList().get(i).setCheck(true);
                carSelectAdapter.notifyDataSetChanged();

                vehicleId = bean.getVehicleId();
                vehicleName = bean.getRegName();
                // Removing before adding keeps exactly one copy of the header on listView, whether
                // or not it was already attached.
                listView.removeHeaderView(headView);
                listView.addHeaderView(headView);

                // The placeholder is recognised only by its reg name text; it has no stats of its
                // own, so the stats block and the trends list are hidden.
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

                    // Names longer than 21 characters keep their first and last 10 characters
                    // around "...": for a 25-character name, replace(10, 15, "...") drops
                    // characters 10 to 14 and yields 23 characters.
                    if (bean.getRegName().length() > 21) {
                        StringBuilder builder = new StringBuilder(bean.getRegName());
                        builder.replace(10, bean.getRegName().length() - 10, "...");
                        carNumberTv.setText(builder.toString());
                    } else {
                        carNumberTv.setText(bean.getRegName());
                    }
                }
                // Collapsing the grid through carLay's own click handler keeps isExpand and the
                // arrow in step rather than hiding the grid directly.
                if (myGridview.getVisibility() == View.VISIBLE)
                    carLay.performClick();
                if (carDialog != null)
                    carDialog.hidden();

                // Storing today's date with the choice lets requestDriverCarSuccess restore it
                // later the same day, and show the selection dialog again on a later day.
                uspf_telphone.setSaveTime(TimeUtils.getNowDate());
                uspf_telphone.setVehicleId(vehicleId);
                uspf_telphone.setVehicleName(vehicleName);
            }
        }, true);
        myGridview.setAdapter(carSelectAdapter);

        //数据为列表的ListView

        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down starts again at page 1 and reloads the driver's cars; that callback
                // then reloads the list with isRefresh true.
                currentPage = 1;
                if (driverCarPresenter == null)
                    driverCarPresenter = new DriverCarPresenter(VehicleFragment.this);
                driverCarPresenter.requestDriverCar();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is worked out from 100 rows per page: with 200 rows loaded it asks
                // for page 3. Nothing is requested once the adapter holds recordCount rows.
                if (adapter != null && adapter.getCount() < recordCount) {
                    currentPage = adapter.getCount() / 100 + 1;
                    requestCarList(driverCarList, false);
                }
            }
        });


        // Inner ListView of the pull-to-refresh wrapper; header views are added to and removed
        // from this one.
        listView = listview.getRefreshableView();
        listview.setAdapter(adapter);

        listview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    switch (scrollState) {
                        case OnScrollListener.SCROLL_STATE_IDLE:
                            // Positions come from the inner ListView, less its header views, and
                            // are used as indexes into adapter.getList().
                            lstViewPosition = Math.max(0, listview.getRefreshableView().getFirstVisiblePosition() - listview.getRefreshableView().getHeaderViewsCount());
                            // The top offset of the first child is stored next to its position,
                            // and is 0 when the list has no children.
                            View vItem = listview.getRefreshableView().getChildAt(0);
                            listViewItemTop = (vItem == null) ? 0 : vItem.getTop();

                            //只解析当前可见车辆的地址
                            if (adapter != null) {

                                // At most visibleCnt rows are sent to the geocoder: with
                                // lstViewPosition 5 and 40 rows, rows 5, 6 and 7 are looked up.
                                for (int i = lstViewPosition; i < adapter.getCount() && i < lstViewPosition + visibleCnt; i++) {
                                    convertLatLon2AddressByOne(adapter.getList().get(i));
                                }
                            }

                            break;

                        case OnScrollListener.SCROLL_STATE_FLING:
                        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        mSearch = GeoCoder.newInstance();
        // Only reverse results are used; forward geocode results are ignored.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                //逆地理编码结果回调
                try {
                    LatLng pt = result.getLocation();//地理坐标
                    String address = result.getAddress();//地址名
                    if (!TextUtils.isEmpty(result.getSematicDescription()))
                        address = address + "|" + result.getSematicDescription();//道路方位
                    // Both the result and each row are rounded to six decimals before the exact ==
                    // test, so values that differ only after the sixth decimal still match.
                    double lat = formatDouble_6(pt.latitude);
                    double lon = formatDouble_6(pt.longitude);
                    if (adapter != null) {
                        int size = adapter.getList().size();
                        for (int i = 0; i < size; i++) {
                            VehicleBean.ResultBean.DataBean query = adapter.getList().get(i);
                            //更新界面行状态
                            double tmpLat = formatDouble_6(Double.valueOf(query.getLat()));
                            double tmpLon = formatDouble_6(Double.valueOf(query.getLon()));
                            if (tmpLat == lat && tmpLon == lon) {
                                //设置地址
                                adapter.updateItemData(i, address);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Inflated once here and attached with setEmptyView when a response reports an empty
        // driver list or a failure code.
        emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.vehicle_no_data, null);
        errorView = LayoutInflater.from(getActivity()).inflate(R.layout.no_data_item, null);
        errorTv = (TextView) errorView.findViewById(R.id.tv_nodata_msg);
    }

    /**
     * new BigDecimal(double) takes the exact binary value of the double, which is then rounded
     * half-up to six places; for example 39.90419876 becomes 39.904199.
     */
    private double formatDouble_6(double num) {
        BigDecimal b = new BigDecimal(num);
        return b.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Mode BOTH turns pull-up loading on; requestCarListSuccess switches to it while more records
     * remain.
     */
    public void addFoot() {
        listview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * PULL_FROM_START leaves only pull-down refresh once every record is loaded.
     */
    public void removeFoot() {
        listview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    /**
     * Keeps the last index whose reg name is the placeholder text and removes that entry only when
     * the index is not 0, so an entry at index 0 stays in the list.
     */
    public void clearTodayCar() {
        //移除“今日不开车”选项
        int index = 0;
        for (int i = 0; i < driverCarList.size(); i++) {
            if ("今日不开车".equals(driverCarList.get(i).getRegName()))
                index = i;
        }
        if (index != 0)
            driverCarList.remove(index);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_top:

                // The mini-program page opens only from the dialog's submit callback; dismissing
                // the dialog does nothing.
                final CommonAlertDialog dialog = new CommonAlertDialog(getActivity(), "提示",
                        "将跳转至“易流云”小程序，是否继续?");
                dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {
                        WechatShareManager.getInstance(getActivity()).toOpenE6MangeWxMiniHome("pages/home/home?menuType=7");
                    }
                });

                dialog.show();
                break;
            case R.id.tv_againRequest:

                // Retry starts again from page 1 and repeats the whole first load, including the
                // delayed countdown and the driver-car request.
                currentPage = 1;
                showPageLoding();
                initData();
                break;
        }
    }

    @Override
    public void dividePage() {

    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showPageLoding() {
        // Shown and hidden through visibility alone; the widget is never recreated.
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

    @Override
    public void requestDriverCarSuccess(ResponseInfo<Object> response) {
        // A code of 1 means success. A non-empty list runs the selection logic and then reloads
        // the vehicle list; an empty list shows emptyView; other codes end the refresh and either
        // log out or show the message.
        driverCarBean = new Gson().fromJson(response.result.toString(), DriverCarBean.class);

        if (driverCarBean.getCode() == 1) {
            driverCarList = driverCarBean.getResult();
            boolean isOpenCar = false;
            int carPosition = -1;

            if (driverCarList != null && driverCarList.size() > 0) {

                // Both loops run from last to first, so carPosition ends on the lowest matching
                // index, and the second loop wins whenever any IC-card vehicle began today: with
                // entries 1 and 3 last driven today and entry 2 an IC-card vehicle, carPosition
                // ends as 2.
                for (int i = driverCarList.size() - 1; i >= 0; i--) {
                    if (TimeUtils.timeStampToDate(driverCarList.get(i).getBeginTime()).equals(TimeUtils.getNowDate()) && driverCarList.get(i).getIsLastDriverVehicle() == 1) {
                        isOpenCar = true;
                        carPosition = i;
                    }
                }

                for (int i = driverCarList.size() - 1; i >= 0; i--) {
                    if (TimeUtils.timeStampToDate(driverCarList.get(i).getBeginTime()).equals(TimeUtils.getNowDate()) && driverCarList.get(i).getIsIcCardVehicle() == 1) {
                        isOpenCar = true;
                        carPosition = i;
                    }
                }

                listView.removeHeaderView(headView);
                listView.addHeaderView(headView);

                // When no vehicle began today, the no-car prompt is shown first and then either
                // the picker dialog opens or today's saved choice is restored.
                if (!isOpenCar) {
                    topLay.setVisibility(View.GONE);
                    myListView.setVisibility(View.GONE);
                    chooseNoCarLay.setVisibility(View.VISIBLE);

                    if (!uspf_telphone.getSaveTime().equals(TimeUtils.getNowDate())) {
                        showCarDialog();
                    } else {
                        vehicleId = uspf_telphone.getVehicleId();
                        vehicleName = uspf_telphone.getVehicleName();

                        // With a saved id of 0, entry 0 is checked on every pass; otherwise only
                        // entries whose id equals the saved id are checked.
                        for (int i = 0; i < driverCarList.size(); i++) {
                            if (vehicleId == 0)
                                driverCarList.get(0).setCheck(true);
                            else {
                                if (driverCarList.get(i).getVehicleId() == vehicleId) {
                                    driverCarList.get(i).setCheck(true);
                                }
                            }
                        }
                        // Stats are requested only for a saved real vehicle; a saved id of 0
                        // leaves the no-car prompt on screen.
                        if (vehicleId != 0) {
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
                    // A vehicle was started today, yet an id stored today still takes precedence;
                    // carPosition is used only when nothing is stored today (vehicleId 0), and -1
                    // there falls back to the first entry.
                    vehicleId = uspf_telphone.getSaveTime().equals(TimeUtils.getNowDate()) ? uspf_telphone.getVehicleId() : 0;
                    vehicleName = uspf_telphone.getVehicleName();
                    topLay.setVisibility(View.VISIBLE);
                    myListView.setVisibility(View.VISIBLE);
                    chooseNoCarLay.setVisibility(View.GONE);
                    showPageLoding();
                    // With nothing saved today, the vehicle found by the loops, or entry 0 when
                    // carPosition is -1, becomes the selection for both id and name.
                    if (vehicleId == 0) {
                        vehicleId = driverCarList.get(carPosition == -1 ? 0 : carPosition).getVehicleId();
                        vehicleName = driverCarList.get(carPosition == -1 ? 0 : carPosition).getRegName();
                    }
                    // Each entry whose id equals vehicleId is checked, its name is shown, and
                    // count and state are requested for it, so the requests go out once per
                    // matching entry.
                    for (int i = 0; i < driverCarList.size(); i++) {
                        if (vehicleId == 0) {
                            driverCarList.get(carPosition == -1 ? 0 : carPosition).setCheck(true);
                            carNumberTv.setText(driverCarList.get(carPosition == -1 ? 0 : carPosition).getRegName());
                            if (driverCarPresenter != null) {
                                driverCarPresenter.requestVehicleCount(driverCarList.get(carPosition == -1 ? 0 : carPosition).getVehicleId());
                                driverCarPresenter.requestVehicleState(driverCarList.get(carPosition == -1 ? 0 : carPosition).getVehicleId());
                            }
                        } else {
                            if (driverCarList.get(i).getVehicleId() == vehicleId) {
                                driverCarList.get(i).setCheck(true);
                                carNumberTv.setText(driverCarList.get(i).getRegName());
                                if (driverCarPresenter != null) {
                                    driverCarPresenter.requestVehicleCount(driverCarList.get(i).getVehicleId());
                                    driverCarPresenter.requestVehicleState(driverCarList.get(i).getVehicleId());
                                }
                            }
                        }
                    }
                }

                // The placeholder is added only when it is missing: checked, with all real entries
                // unchecked, when vehicleId is 0, and unchecked otherwise. The grid then shows the
                // updated list.
                if (carSelectAdapter != null) {
                    boolean isHas = false;
                    for (int i = 0; i < driverCarList.size(); i++) {
                        if ("今日不开车".equals(driverCarList.get(i).getRegName()))
                            isHas = true;
                    }

                    if (!isHas) {
                        if (vehicleId == 0) {
                            for (int a = 0; a < driverCarList.size(); a++) {
                                driverCarList.get(a).setCheck(false);
                            }
                            driverCarList.add(new DriverCarBean.ResultBean("今日不开车", true));

                        } else {
                            driverCarList.add(new DriverCarBean.ResultBean("今日不开车", false));

                        }
                    }
                    carSelectAdapter.setNewList(driverCarList);
                }

                // After the driver's cars arrive, the vehicle list is always reloaded from page 1,
                // which replaces the adapter rows.
                currentPage = 1;
                requestCarList(driverCarList, true);
            } else {
                listview.setEmptyView(emptyView);
                listview.onRefreshComplete();
            }

        } else {
            listview.onRefreshComplete();
            // A message equal to the sign-verification failure string logs out and closes the host
            // activity; any other message is only toasted.
            if (!TextUtils.isEmpty(driverCarBean.getMessage()) && driverCarBean.getMessage().equals(getString(R.string.verify_sign_failure))) {
                HdcUtil.logout(getActivity().getApplicationContext());
                getActivity().finish();
            } else {
                ToastUtils.show(driverCarBean.getMessage());
            }
        }

    }

    /**
     * The dialog shares carSelectAdapter with the header grid, so picking an item in it runs the
     * same selection handler, which hides the dialog. Closing without a pick checks the last entry
     * of driverCarList, the position at which this class adds the placeholder.
     */
    private void showCarDialog() {
        if (carSelectAdapter != null) {
            carDialog = new NoICCarDialog(getActivity(), carSelectAdapter, new NoICCarDialog.onItemViewClickListener() {
                @Override
                public void close() {
                    driverCarList.get(driverCarList.size() - 1).setCheck(true);
                }
            });
            carDialog.show();
        }
    }

    @Override
    public void requestCarListSuccess(ResponseInfo<Object> response, boolean isRefresh) {
        // Clears the loading overlay, the pull state and any error layout left by an earlier
        // failure before parsing, so the list is visible again whatever the result code.
        hidePageLoading();

        if (listview != null)
            listview.onRefreshComplete();
        errorLay.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);

        vehicleBean = new Gson().fromJson(response.result.toString(), VehicleBean.class);
        if (vehicleBean.getCode() == 1) {

            // Stored for the pull-up check and the foot decisions below.
            recordCount = vehicleBean.getResult().getTotalRecords();

            if (adapter != null) {
                if (isRefresh) {
                    // A refresh replaces the rows and then geocodes up to visibleCnt rows from the
                    // last stored scroll position.
                    adapter.setNewList(vehicleBean.getResult().getData());

                    //把可见的先解析了，避免卡
                    try {
                        for (int i = lstViewPosition; i < adapter.getCount() && i < lstViewPosition + visibleCnt; i++) {
                            convertLatLon2AddressByOne(adapter.getList().get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Pull-up stays enabled while rows remain: 100 loaded of 250 keeps mode BOTH,
                    // and 250 of 250 leaves only pull-down.
                    if (adapter.getCount() < vehicleBean.getResult().getTotalRecords())
                        addFoot();
                    else {
                        removeFoot();
                    }
                } else {
                    // The appended page ends pull-up and shows the "all loaded" toast only when
                    // the count equals the total exactly.
                    adapter.setMoreList(vehicleBean.getResult().getData());
                    if (adapter.getCount() == vehicleBean.getResult().getTotalRecords()) {
                        removeFoot();
                        ToastUtils.show(getResources().getString(R.string.tv_load_all));
                    }
                }

            }
        } else {
            // A failure code puts the server message into errorView, prefixed with "啊哦~", and also
            // shows it as a toast.
            listview.setEmptyView(errorView);
            errorTv.setText("啊哦~" + vehicleBean.getMessage());
            ToastUtils.show(vehicleBean.getMessage());
        }
    }

    @Override
    public void requestVehicleCountSuccess(ResponseInfo<Object> response) {
        // Run time, stop time and odometer are shown as they arrive, turned into text by string
        // concatenation; a failure code leaves the previous values on screen.
        VehicleCountBean vehicleCountBean = new Gson().fromJson(response.result.toString(), VehicleCountBean.class);
        if (vehicleCountBean.getCode() == 1) {
            driveTimeTv.setText(vehicleCountBean.getResult().getRunTime() + "");
            stopTimeTv.setText(vehicleCountBean.getResult().getStopTime() + "");
            driveMeterTv.setText(vehicleCountBean.getResult().getOdometer() + "");
        }
    }

    @Override
    public void requestVehicleStateSuccess(ResponseInfo<Object> response) {
        VehicleStateBean vehicleStateBean = new Gson().fromJson(response.result.toString(), VehicleStateBean.class);
        if (vehicleStateBean.getCode() == 1) {
            if (trendsAdapter != null)
                trendsAdapter.setNewList(vehicleStateBean.getResult());
        }


    }

    /**
     * Renders the selected vehicle's state events in the header list; a tap on a row or on its
     * arrow calls the listener passed in, which opens the dynamics screen.
     */
    private static class TrendsAdapter extends BaseAdapter {
        private final Context context;
        private List<VehicleStateBean.ResultBean> list;
        private final onItemViewClickListener listener;

        public TrendsAdapter(Context context, List<VehicleStateBean.ResultBean> list, onItemViewClickListener listener) {
            this.context = context;
            this.list = list;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            View view;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_head_vehicle, null);
                viewHolder.arrowIv = (ImageView) view.findViewById(R.id.item_arrowIv);
                viewHolder.iconIv = (ImageView) view.findViewById(R.id.item_picIv);
                viewHolder.titleTv = (TextView) view.findViewById(R.id.item_nameTv);
                viewHolder.timeTv = (TextView) view.findViewById(R.id.item_timeTv);
                viewHolder.layout = (LinearLayout) view.findViewById(R.id.layout);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // The arrow is visible only on the row at position 1.
            viewHolder.arrowIv.setVisibility(i == 1 ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind because rows are recycled; neither depends on
            // the row position.
            viewHolder.arrowIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.toDynamics();
                }
            });
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.toDynamics();
                }
            });

            // Each event type is mapped to an icon and text; unknown types clear all three views
            // so a recycled row does not keep the previous event's content.
            switch (list.get(i).getEventType()) {
                case 1:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_car);
                    // Distance in KM is appended only when isShowETime is true.
                    viewHolder.titleTv.setText("行驶 " + list.get(i).getContinueTime() + "   " + (list.get(i).isShowETime() == true ? list.get(i).getOdometer() + "KM" : ""));
                    // An end time whose text contains "1900" is shown as "现在" in place of the
                    // time.
                    viewHolder.timeTv.setText(list.get(i).getbTime() + " 至 " + (list.get(i).geteTime().contains("1900") ? "现在" : list.get(i).geteTime()));
                    break;
                case 2:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_brake);
                    viewHolder.titleTv.setText("刹车");
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                case 3:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_parking);
                    viewHolder.titleTv.setText("停车 " + list.get(i).getContinueTime());
                    viewHolder.timeTv.setText(list.get(i).getbTime() + " 至 " + (list.get(i).geteTime().contains("1900") ? "现在" : list.get(i).geteTime()));
                    break;
                case 4:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_ignition);
                    viewHolder.titleTv.setText("点火");
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                case 5:
                case 7:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_city);
                    viewHolder.titleTv.setText(list.get(i).getEventTypeName());
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                case 6:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_close_fire);
                    viewHolder.titleTv.setText("熄火");
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                case 8:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_city);
                    viewHolder.titleTv.setText("进入" + "【" + list.get(i).getEventTypeName() + "】" + "离开" + "【" + list.get(i).getEventSubtitle() + "】");
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                case 10:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_card_in);
                    viewHolder.titleTv.setText("IC卡 已插卡");
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                case 12:
                    viewHolder.iconIv.setImageResource(R.mipmap.icon_card_out);
                    viewHolder.titleTv.setText("IC卡拔出");
                    viewHolder.timeTv.setText(list.get(i).getTime());
                    break;
                default:
                    viewHolder.iconIv.setImageDrawable(null);
                    viewHolder.titleTv.setText("");
                    viewHolder.timeTv.setText("");
                    break;
            }
            return view;
        }

        /**
         * Replaces the list reference outright and redraws the rows.
         */
        public void setNewList(List<VehicleStateBean.ResultBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        class ViewHolder {
            ImageView arrowIv;
            ImageView iconIv;
            TextView titleTv;
            TextView timeTv;
            LinearLayout layout;

        }

        public interface onItemViewClickListener {
            void toDynamics();
        }
    }

    /**
     * Starts an asynchronous reverse-geocode lookup for one row; the answer arrives in the
     * listener set in initViews. Null rows are skipped, and a lat or lon that cannot be parsed
     * throws to the caller, which catches it.
     */
    public void convertLatLon2AddressByOne(VehicleBean.ResultBean.DataBean queryCmd) {
        if (queryCmd!=null) {
            //逆地址解析
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(
                    new LatLng(Double.valueOf(queryCmd.getLat()),
                            Double.valueOf(queryCmd.getLon())
                    )));
        }
    }

    /**
     * Hides the loading overlay and the list, and shows the error layout with a retry link whose
     * tap runs onClick under R.id.tv_againRequest.
     */
    @Override
    public void requestCarListFailure() {
        hidePageLoading();

        if (listview != null)
            listview.onRefreshComplete();
        emptyLay.setVisibility(View.GONE);
        errorLay.setVisibility(View.VISIBLE);
        againRequestTv.setVisibility(View.VISIBLE);
        errorTv.setText("网络已走丢，请点击重新加载");
        listview.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Stops and drops the countdown timer; onResume does not start it again, because only initData
     * does that.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Releases the geocoder together with the view; initViews creates a new one if the view is
     * built again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
    }

    /**
     * Adds the placeholder back when it is missing, this time without the check argument, then
     * checks only entries whose id equals vehicleId and unchecks every other.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (driverCarList != null && driverCarList.size() > 0) {
            boolean isHas = false;
            for (int i = 0; i < driverCarList.size(); i++) {
                if ("今日不开车".equals(driverCarList.get(i).getRegName()))
                    isHas = true;
            }

            if (!isHas) {
                driverCarList.add(new DriverCarBean.ResultBean("今日不开车"));

            }

            for (int a = 0; a < driverCarList.size(); a++) {
                driverCarList.get(a).setCheck(false);

                if (vehicleId == driverCarList.get(a).getVehicleId()) {
                    driverCarList.get(a).setCheck(true);
                }
            }
        }

    }

    /**
     * Checkbox rows over driver cars; toggling a box writes the new state straight into that
     * item's check flag.
     */
    private static class CarAdapter extends BaseAdapter {

        private Activity mActivity;
        private List<DriverCarBean.ResultBean> list;
        private LayoutInflater inflater;

        public CarAdapter(Activity activity, List<DriverCarBean.ResultBean> list) {
            this.mActivity = activity;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            if (view == null) {
                // The inflater is fetched only when a new row is created; recycled rows are bound
                // again as they are.
                inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.dialog_event_type_select_item_item, null);
            }
            CheckBox chk_event_type_name = (CheckBox) view.findViewById(R.id.chk_event_type_name);

            if (list.get(position).isCheck()) {
                chk_event_type_name.setChecked(true);
            } else {
                chk_event_type_name.setChecked(false);
            }


            chk_event_type_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Writes the toggle back into the item at the position captured when this row
                    // was bound.
                    list.get(position).setCheck(isChecked);
                }
            });

            return view;
        }

        public void setNewList(List<DriverCarBean.ResultBean> list) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    /**
     * Runs on the timer's thread and posts message 0X900 to myHandler, so the countdown changes on
     * the main thread.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 0X900;
            myHandler.sendMessage(message);
        }

    }

    /**
     * Created with the no-argument Handler constructor, so it is bound to the thread that builds
     * the fragment. With countdown starting at 10, ten ticks lower it to 0, the eleventh cancels
     * the timer, and countdown then reaches -1.
     */
    private Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0X900:
                    //倒计时结束后停止计时器
                    if (countdown == 0) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }

                    countdown--;

                    break;
                default:
                    break;

            }
        }
    };

}
