/*
 * Shows a vehicle's driving records for a chosen time range in a paged list, lets the user switch
 * vehicle and range, and fills in start and end addresses by reverse geocoding. Each load goes
 * through initData, which asks DynamicsPresenter for a page and restarts a countdown timer. The
 * presenter answers through requestDynamicsSuccess or requestDynamicsFailure, which fill or
 * replace the adapter rows and switch pull-up paging on or off. The fields vehicleId, startTime,
 * endTime and currentPage define the next request, so every selector sets them before calling
 * initData. While the screen is up, the countdown reloads page 1 about every eleven seconds.
 */
package com.beldalin.etmsdriver.views.drivedynamics.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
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
import com.bigkoo.pickerview.TimePickerView;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.utils.E6yunUtil;
import com.beldalin.etmsdriver.utils.TimeUtils;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.DynamicsAdapter;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.TimeSelectAdapter;
import com.beldalin.etmsdriver.views.drivedynamics.bean.DynamicsBean;
import com.beldalin.etmsdriver.views.drivedynamics.bean.TimeBean;
import com.beldalin.etmsdriver.views.drivedynamics.iviews.IDynamicsView;
import com.beldalin.etmsdriver.views.drivedynamics.presenter.DynamicsPresenter;
import com.beldalin.etmsdriver.views.vehicle.activity.RouteActivity;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.yundaole.utils.E6Log;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class DynamicsActivity extends FinalActivity implements IDynamicsView {

    public static final String TAG = "DynamicsActivity";

    @ViewInject(click = "onClick", id = R.id.lay_back)
    LinearLayout backLay;
    @ViewInject(id = R.id.tv_title)
    TextView titleTv;

    @ViewInject(click = "onClick", id = R.id.dynamics_chooseCarTv)
    TextView chooseCarTv;
    @ViewInject(id = R.id.dynamics_chooseCarIv)
    ImageView chooseCarIv;
    @ViewInject(id = R.id.dynamics_carGridview)
    MyGridView carGridview;
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseDateTv)
    TextView chooseDateTv;
    @ViewInject(id = R.id.dynamics_chooseDateIv)
    ImageView chooseDateIv;
    @ViewInject(id = R.id.dynamics_timeGridview)
    MyGridView timeGridview;
    @ViewInject(id = R.id.dynamics_dateLay)
    LinearLayout dateLay;
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseStartTimeTv)
    TextView chooseStartTimeTv;
    @ViewInject(id = R.id.dynamics_timeLay)
    LinearLayout timeLay;
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseEndTimeTv)
    TextView chooseEndTimeTv;
    @ViewInject(click = "onClick", id = R.id.dynamics_searchTv)
    TextView searchTv;
    @ViewInject(id = R.id.dynamics_listview)
    PullToRefreshListView listView;

    /**
     * Holds only the most recently created loading dialog; hidePageLoading dismisses this one.
     */
    private Dialog prodia;
    /**
     * Vehicle whose records are requested; it starts from the launch extra, which is 0 if absent,
     * and changes when a car is picked in the grid.
     */
    private int vehicleId;
    private String vehicleName;
    /**
     * Comes from the launch intent and must be non-null, since initGetIntent logs it and the
     * record item click loops over it.
     */
    private List<DriverCarBean.ResultBean> driverList;
    private CarSelectAdapter carSelectAdapter;
    private TimeSelectAdapter timeSelectAdapter;
    /**
     * Open state of the car grid; the car and date panels are exclusive, so opening one clears the
     * other's flag in onClick.
     */
    private boolean isCarShow;
    private boolean isCarDate;
    private DynamicsPresenter presenter;
    /**
     * 1-based page number sent with the next request; every full reload resets it to 1.
     */
    private int currentPage = 1;
    private String dateTime;
    private String time;
    private DynamicsAdapter adapter;
    /**
     * Total records reported by the last successful response; pull-up paging asks for more only
     * while the adapter holds fewer rows than this.
     */
    private int totalCount;
    private TextView errorTv;
    private TextView againRequest;
    /**
     * One placeholder serves for no data, server errors and network failures; errorTv carries the
     * message, and againRequest is shown only after a failure.
     */
    private View emptyView;
    /**
     * The default range runs from two days back at 00:00:00 to the end of today. The request
     * sends both ends in the form yyyy-MM-dd HH:mm:ss.
     */
    private String startTime = TimeUtils.getOldDate(-2) + " 00:00:00";
    private String endTime = TimeUtils.getNowDate() + " 23:59:59";

    /**
     * The extra keys must match the ones read in initGetIntent; driverList is cast to
     * Serializable, so a list that is not serializable throws ClassCastException here.
     */
    public static void start(Context context, int vehicleId, String vehicleName,
                             List<DriverCarBean.ResultBean> driverList) {
        Intent intent = new Intent(context, DynamicsActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("vehicleName", vehicleName);
        intent.putExtra("driverList", (Serializable) driverList);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamics);
        initGetIntent();
        initViews();
        // This dialog covers the first request, which is sent from onResume right after onCreate.
        showPageLoding();
    }

    /**
     * Ticks left before the automatic reload; the timer start sets it to 10 and each tick in
     * myHandler decrements it.
     */
    private int countdown = 10;

    /**
     * 初始化数据
     */
    private void initData(boolean isRefresh) {
        //请求10秒倒计时
        myHandler.postDelayed(new Runnable() {
            // Runs one second after each request and restarts the countdown from the beginning, so
            // any reload or new query pushes the next automatic refresh back.
            public void run() {
                //execute the task
                countdown = 10;
                // Cancelling the previous timer keeps a single one ticking when initData runs
                // again before the last countdown has finished.
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // A daemon timer thread; its task only sends a message, so counting and reloading
                // happen on myHandler's thread.
                countdownTimer = new Timer(true);
                // The first tick fires at once and then one fires every second. With countdown at
                // 10, the eleventh tick, ten seconds later, finds it at 0 and reloads, about
                // eleven seconds after the request was sent.
                countdownTimer.schedule(new CountdownTask(), 0, 1000);
            }
        },1000);

        // The presenter is created on the first load and reused afterwards.
        if (presenter == null) {
            presenter = new DynamicsPresenter(this);
        }
        // Sends the page request for the current vehicle and range; isRefresh tells the callback
        // whether to replace the rows or append to them.
        presenter.requestPoliceList(isRefresh, currentPage, vehicleId, startTime, endTime);
    }

    /**
     * A single reverse geocoder serves all rows; its listener, set in initViews, receives start
     * and end results alike.
     */
    private GeoCoder mSearch;

    /**
     * 初始化view
     */
    private void initViews() {
        titleTv.setText(getResources().getString(R.string.tv_dynamics));
        // Matches the default startTime and endTime and the pre-checked 3天内 option below.
        chooseDateTv.setText("3天内");

        emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_item, null);
        errorTv = (TextView) emptyView.findViewById(R.id.tv_nodata_msg);
        againRequest = (TextView) emptyView.findViewById(R.id.tv_againRequest);
        againRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads page 1 but does not show the loading dialog.
                currentPage = 1;
                initData(true);
            }
        });

        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                //不用处理
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Runs on every reverse geocode result. An exception, such as a missing location
                // or an unparsable row coordinate, is only printed and ends the scan, so later
                // rows keep their old text.
                try {
                    LatLng location = reverseGeoCodeResult.getLocation();
                    String address = reverseGeoCodeResult.getAddress();
                    // With address A and description B, the text becomes A|B.
                    if (!TextUtils.isEmpty(reverseGeoCodeResult.getSematicDescription())) {//加上地址描述
                        address = address +"|"+ reverseGeoCodeResult.getSematicDescription();
                    }
                    // The result's point is rounded to 6 decimals so it can be compared with the
                    // rows' rounded coordinates.
                    double formatDoubleLat = E6yunUtil.formatDouble_6(location.latitude);
                    double formatDoubleLon = E6yunUtil.formatDouble_6(location.longitude);

                    if (adapter != null) {
                        int counts = adapter.getList().size();
                        // Every row is scanned, so all rows sharing the point get the address, and
                        // a row whose start and end both match gets it in both slots.
                        for (int i = 0; i < counts; i++) {
                            DynamicsBean.ResultBean.DataBean item = adapter.getList().get(i);
                            //开始位置的地址转换
                            double startLat = Double.valueOf(item.getBlat());
                            double formatDouble0 = E6yunUtil.formatDouble_6(startLat);
                            double startLon = Double.valueOf(item.getBlon());
                            double formatDouble1 = E6yunUtil.formatDouble_6(startLon);
                            // Exact equality after rounding: a result point that differs from the
                            // row's at the sixth decimal updates nothing.
                            if (formatDouble0 == formatDoubleLat && formatDouble1 == formatDoubleLon) {
                                // Slot 0 is used when the begin point (blat/blon) matches, slot 1
                                // when the end point (elat/elon) matches; the list is redrawn
                                // after each match.
                                adapter.updateItemData(i, address, 0);
                                adapter.notifyDataSetChanged();
                            }
                            //结束位置的地址转换
                            double endLat = Double.valueOf(item.getElat());
                            double formatDouble2 = E6yunUtil.formatDouble_6(endLat);
                            double endLon = Double.valueOf(item.getElon());
                            double formatDouble3 = E6yunUtil.formatDouble_6(endLon);
                            if (formatDouble2 == formatDoubleLat && formatDouble3 == formatDoubleLon) {
                                adapter.updateItemData(i, address, 1);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Names longer than 21 characters keep their first and last 10 characters around an
        // ellipsis. For 25 characters, replace(10, 15, "...") gives 10 + 3 + 10 = 23 characters.
        // vehicleName must be non-null here.
        if (vehicleName.length() > 21) {
            StringBuilder sb = new StringBuilder(vehicleName);
            sb.replace(10, vehicleName.length() - 10, "...");
            chooseCarTv.setText(sb.toString());
        } else {
            chooseCarTv.setText(vehicleName);
        }
        // The record list starts empty; rows arrive only through requestDynamicsSuccess.
        adapter = new DynamicsAdapter(this, new ArrayList<DynamicsBean.ResultBean.DataBean>(),
                new DynamicsAdapter.onItemViewClickListener() {
                    @Override
                    public void onItemViewClick(String startTimeItem, String endTimeItem) {
                        //设置当前车辆默认选中
                        for (int j = 0; j < driverList.size(); j++) {
                            // Only the vehicle being viewed is left checked before driverList goes
                            // to RouteActivity, together with the clicked row's start and end
                            // times.
                            driverList.get(j).setCheck(false);
                            if (driverList.get(j).getVehicleId() == vehicleId) {
                                driverList.get(j).setCheck(true);
                            }
                        }

                        //跳转到车辆路线详情
                        RouteActivity.start(DynamicsActivity.this, vehicleId, vehicleName,
                                driverList, startTimeItem, endTimeItem);
                    }
                });

        // Paging stays off until a response reports more records than are loaded; addFoot and
        // removeFoot switch it.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Work is done only when scrolling stops, so no lookups are sent for rows flicked
                // past.
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        // The first visible position is stored in lstViewPosition, which
                        // requestDynamicsSuccess also uses after a refresh.
                        lstViewPosition = listView.getRefreshableView().getFirstVisiblePosition();
                        View view = listView.getRefreshableView().getChildAt(0);
                        listViewItemTop = view == null ? 0 : view.getTop();

                        //转换地址，直接转换10条
                        if (adapter != null) {
                            // At most visibleCnt rows from the first visible one are looked up,
                            // two requests each: with 10 rows, up to 20 requests.
                            for (int i = lstViewPosition; i < adapter.getCount() && i < lstViewPosition + visibleCnt; i++) {
                                convertLatLon2AddressByOne(adapter.getList().get(i));
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Pull-down resets to page 1 and replaces the list.
                currentPage = 1;
                initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Nothing is requested once the adapter holds totalCount rows or more.
                if (adapter != null && adapter.getCount() < totalCount) {
                    // The next page is derived from the loaded count, treating a page as 100 rows:
                    // 100 rows loaded gives page 2, and 250 rows gives page 3.
                    currentPage = (adapter.getCount()) / 100 + 1;
                    initData(false);
                }
            }
        });
        listView.setAdapter(adapter);

        carSelectAdapter = new CarSelectAdapter(this, driverList,
                new CarSelectAdapter.onItemViewClickListener() {
                    @Override
                    public void onItemViewClick(DriverCarBean.ResultBean item, int position) {
                        //状态为单选
                        for (int j = 0; j < carSelectAdapter.getList().size(); j++) {
                            //清除选中状态
                            carSelectAdapter.getList().get(j).setCheck(false);
                        }
                        //设置当前选中车辆
                        carSelectAdapter.getList().get(position).setCheck(true);
                        carSelectAdapter.notifyDataSetChanged();
                        //选中车辆返回
                        vehicleId = item.getVehicleId();
                        // The picked vehicle becomes the query target, and its label uses the same
                        // 21-character shortening as initViews.
                        vehicleName = item.getRegName();
                        if (item.getRegName().length() > 21) {
                            StringBuilder sb = new StringBuilder(item.getRegName());
                            sb.replace(10, item.getRegName().length() - 10, "...");
                            chooseCarTv.setText(sb.toString());
                        } else {
                            chooseCarTv.setText(item.getRegName());
                        }
                        // Toggles the car panel through onClick, which closes it and resets its
                        // arrow when it is open.
                        chooseCarTv.performClick();

                        // Then reloads page 1 for the new vehicle, with the loading dialog.
                        currentPage = 1;
                        showPageLoding();
                        initData(true);
                    }
                });
        carGridview.setAdapter(carSelectAdapter);

        //时段选择
        List<TimeBean> timeBeens = new ArrayList<>();
        timeBeens.add(new TimeBean("今日", false));
        timeBeens.add(new TimeBean("昨天", false));
        // The check flags make a single choice; 3天内 starts checked to match the default range.
        timeBeens.add(new TimeBean("3天内", true));
        timeBeens.add(new TimeBean("7天内", false));
        timeBeens.add(new TimeBean("自定义", false));
        timeSelectAdapter = new TimeSelectAdapter(this, timeBeens,
                new TimeSelectAdapter.onItemViewClickListener() {
                    @Override
                    public void onItemViewClick(TimeBean item, int position) {
                        //状态为单选
                        for (int j = 0; j < timeSelectAdapter.getList().size(); j++) {
                            //清除选中状态
                            timeSelectAdapter.getList().get(j).setCheck(false);
                        }
                        //设置当前选中时段
                        timeSelectAdapter.getList().get(position).setCheck(true);
                        timeSelectAdapter.notifyDataSetChanged();
                        // Only the custom option shows the start and end picker row.
                        timeLay.setVisibility("自定义".equals(item.getName()) ? View.VISIBLE : View.GONE);
                        chooseDateTv.setText(item.getName());

                        // Each preset uses whole-day bounds. 3天内 runs from two days back through
                        // today, which is three calendar days, and 7天内 runs from six days back
                        // through today. The names must match the TimeBean names exactly.
                        switch (item.getName()) {
                            case "今日":
                                startTime = TimeUtils.getNowDate() + " 00:00:00";
                                endTime = TimeUtils.getNowDate() + " 23:59:59";
                                break;
                            case "昨天":
                                startTime = TimeUtils.getOldDate(-1) + " 00:00:00";
                                endTime = TimeUtils.getOldDate(-1) + " 23:59:59";
                                break;
                            case "3天内":
                                startTime = TimeUtils.getOldDate(-2) + " 00:00:00";
                                endTime = TimeUtils.getNowDate() + " 23:59:59";
                                break;
                            case "7天内":
                                startTime = TimeUtils.getOldDate(-6) + " 00:00:00";
                                endTime = TimeUtils.getNowDate() + " 23:59:59";
                                break;
                            case "自定义":
                                // The custom range is the one the picker texts show, 9 days back
                                // through today until a pick, so the 10-day limit is not hit.
                                startTime = chooseStartTimeTv.getText().toString() + ":00";
                                endTime = chooseEndTimeTv.getText().toString() + ":00";
                                break;
                        }

                        // Presets close the date panel and load at once; the custom range waits
                        // for the search button.
                        if (!"自定义".equals(item.getName())) {
                            chooseDateTv.performClick();
                            currentPage = 1;
                            showPageLoding();
                            initData(true);
                        }
                    }
                });
        timeGridview.setAdapter(timeSelectAdapter);

        // The picker texts carry minutes only; the custom case and the picker callback add ":00"
        // to form the request times.
        chooseStartTimeTv.setText(TimeUtils.getOldDate(-9) + " 00:00");
        chooseEndTimeTv.setText(TimeUtils.getNowDate() + " 23:59");
    }

    /**
     * 获取传递过来的数据
     */
    private void initGetIntent() {
        if (getIntent() != null) {
            // Reads the extras written by start(); a missing vehicleId becomes 0.
            vehicleId = getIntent().getIntExtra("vehicleId", 0);
            vehicleName = getIntent().getStringExtra("vehicleName");
            driverList = (List<DriverCarBean.ResultBean>) getIntent().getSerializableExtra("driverList");
            // driverList.toString() throws if the extra is absent, so the screen relies on being
            // opened through start().
            Log.d("fam_dri", driverList.toString());
        }
    }

    /**
     * IDynamicsView 行驶动态接口返回
     */
    @Override
    public void requestDynamicsSuccess(ResponseInfo responseInfo, boolean isRefresh) {
        E6Log.printd(TAG, "requestDynamicsSuccess" + responseInfo.result.toString());
        // The retry button is hidden on every response that reaches here, so it is visible only
        // after requestDynamicsFailure.
        againRequest.setVisibility(View.GONE);
        // The body is parsed as DynamicsBean; code 1 is handled as success, and any other code
        // shows the server message.
        DynamicsBean bean = new Gson().fromJson(responseInfo.result.toString(), DynamicsBean.class);
        if (bean.getCode() == 1) {
            // totalCount feeds the check in onPullUpToRefresh.
            totalCount = bean.getResult().getTotalRecords();
            if (adapter != null) {

                if (isRefresh) {//如果为加载或刷新为0，移除分页，显示空白页面
                    if (bean.getResult().getData() != null && bean.getResult().getData().size() != 0) {

                        // The visible window is then geocoded again for the new rows.
                        adapter.setNewList(bean.getResult().getData());

                        //补足没有转换成功的地址信息
                        for (int i = lstViewPosition; i < adapter.getCount() && i < lstViewPosition + visibleCnt; i++) {
                            // This runs after setNewList, so these positions refer to the rows
                            // of the new list.
                            convertLatLon2AddressByOne(adapter.getList().get(i));
                        }

                        // With 100 of 250 records loaded, pull-up is turned on; once all are
                        // loaded it is turned off.
                        if (adapter.getCount() < bean.getResult().getTotalRecords()) {//还有更多数据上拉加载
                            addFoot();
                        } else {//数据加载完毕，提示更多不存在
                            removeFoot();
                        }
                    } else {
                        if (listView != null) {
                            errorTv.setText("暂无行驶动态");
                            // An empty refresh clears the rows so that the placeholder appears.
                            adapter.clear();
                            listView.setEmptyView(emptyView);
                        }
                    }
                } else {
                    // A paging response is appended; paging ends only when the row count equals
                    // the total exactly.
                    adapter.setMoreList(bean.getResult().getData());
                    if (adapter.getCount() == bean.getResult().getTotalRecords()) {//数据加载完毕，提示更多不存在
                        removeFoot();
                        ToastUtils.show(getResources().getString(R.string.tv_load_all));//已经加载全部数据
                    }
                }
            }
        } else {
            if (listView != null) {
                // For a non-success code the rows are left as they are, and the placeholder shows
                // only while the adapter is empty.
                errorTv.setText("啊哦~" + bean.getMessage());
                listView.setEmptyView(emptyView);
            }
        }
    }

    //每个页面最多同时转换的条数
    private int visibleCnt = 10;
    /**
     * Position of the first visible row at the last scroll stop; it is 0 before any scroll.
     */
    private int lstViewPosition;
    /**
     * Pixel offset of that row's top edge, recorded at each scroll stop.
     */
    private int listViewItemTop;

    //按坐标来逆向取地址
    public void convertLatLon2AddressByOne(DynamicsBean.ResultBean.DataBean item) {
        //1.起始地址的转换
        if (item != null) {
            // Sends two requests per row, start first and then end. Results return asynchronously
            // to the listener in initViews, which finds rows by coordinate, not by this item. Null
            // items are skipped, and a non-numeric coordinate throws NumberFormatException.
            LatLng pt = new LatLng(Double.valueOf(item.getBlat()), Double.valueOf(item.getBlon()));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(pt));
            //2.结束地址的转换
            LatLng pt2 = new LatLng(Double.valueOf(item.getElat()), Double.valueOf(item.getElon()));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(pt2));
        }
    }

    public void addFoot() {
        // PULL_FROM_END enables only pull-up loading at the bottom of the list.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    public void removeFoot() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void requestDynamicsFailure() {
        if (listView != null) {
            // Shows the network message and the retry button in the placeholder; the rows already
            // loaded stay.
            errorTv.setText("网络已走丢，请点击重新加载！");
            againRequest.setVisibility(View.VISIBLE);
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * 数据加载时loading
     */
    @Override
    public void showPageLoding() {
        // Each call creates a new dialog and replaces the stored reference.
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在获取数据，请稍等...", true);
        prodia.show();
    }

    /**
     * 数据加载完毕隐藏loading
     */
    @Override
    public void hidePageLoading() {
        if (listView != null) {
            // Also ends the pull-up spinner, so this one callback closes both load indicators.
            listView.onRefreshComplete();
        }
        if (prodia != null) {
            prodia.dismiss();
        }
    }

    public void onClick(View v) throws Exception {
        switch (v.getId()) {
            case R.id.lay_back:
                this.finish();
                break;
            case R.id.dynamics_chooseCarTv:
                isCarShow = !isCarShow;
                // The arrow turns 180 degrees while its panel is open.
                chooseCarIv.setRotation(isCarShow ? 180 : 0);
                carGridview.setVisibility(isCarShow ? View.VISIBLE : View.GONE);

                chooseDateIv.setRotation(0);
                dateLay.setVisibility(View.GONE);
                isCarDate = false;
                break;
            case R.id.dynamics_chooseDateTv:
                isCarDate = !isCarDate;
                chooseDateIv.setRotation(isCarDate ? 180 : 0);
                dateLay.setVisibility(isCarDate ? View.VISIBLE : View.GONE);

                chooseCarIv.setRotation(0);
                carGridview.setVisibility(View.GONE);
                isCarShow = false;
                break;
            case R.id.dynamics_searchTv:
                // Toggles the date panel through this same handler, then reloads page 1 with the
                // range last set by a preset or by the pickers.
                chooseDateTv.performClick();
                currentPage = 1;
                showPageLoding();
                initData(true);
                break;
            case R.id.dynamics_chooseStartTimeTv:
                // Type 0 edits the start and type 1 edits the end; the picker opens at the time
                // currently shown.
                initDateTimePicker(0, chooseStartTimeTv.getText().toString());
                break;
            case R.id.dynamics_chooseEndTimeTv:
                initDateTimePicker(1, chooseEndTimeTv.getText().toString());
                break;
        }
    }

    /**
     * Rebuilt on every picker click; only the latest picker is referenced.
     */
    private TimePickerView pvTime;

    private void initDateTimePicker(final int type, String timeStr) throws Exception {
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            // Shadows the activity's dateTime field, so the picked value stays local to this
            // listener.
            private String dateTime;

            @Override
            public void onTimeSelect(Date date, View v) {
                // Calendar months start at 0, hence the +1. Each part is zero-padded to yyyy-MM-dd
                // HH:mm, the format compareTime and getBetweenTimeNumber parse: month 3 becomes 03
                // and minute 5 becomes 05.
                Calendar a = Calendar.getInstance();
                a.setTime(date);
                int year = a.get(Calendar.YEAR);
                int month = a.get(Calendar.MONTH) + 1;
                int day = a.get(Calendar.DATE);
                int hour = a.get(Calendar.HOUR_OF_DAY);
                int minute = a.get(Calendar.MINUTE);
                dateTime = year + "-"
                        + (month < 10 ? ("0" + month) : month) + "-"
                        + (day < 10 ? ("0" + day) : day)
                        + " "
                        + (hour < 10 ? ("0" + hour) : hour) + ":"
                        + (minute < 10 ? ("0" + minute) : minute);

                switch (type) {
                    case 0:
                        // A start later than the shown end, or more than 10 whole days before it,
                        // is refused with a toast, and the old value is kept.
                        if (compareTime(dateTime, chooseEndTimeTv.getText().toString())) {
                            //弹出提示，并保留原值
                            ToastUtils.show(getResources().getString(
                                    R.string.tip_time_start_larger_end_not_allowed));
                        } else if (getBetweenTimeNumber(dateTime,
                                chooseEndTimeTv.getText().toString()) > 10) {
                            //弹出提示，并保留原值
                            ToastUtils.show(getResources().getString(
                                    R.string.tip_time_start_larger_end_10_day));
                        } else {
                            chooseStartTimeTv.setText(dateTime);
                            //格式为：yyyy-MM-dd HH:mm:ss
                            startTime = dateTime + ":00";
                        }
                        break;
                    case 1:
                        // The end is checked against the shown start in the same way; an end equal
                        // to the start is accepted.
                        if (compareTime(chooseStartTimeTv.getText().toString(), dateTime)) {
                            ToastUtils.show(getResources().getString(
                                    R.string.tip_time_start_larger_end_not_allowed));
                        } else if (getBetweenTimeNumber(chooseStartTimeTv.getText().toString(),
                                dateTime) > 10) {
                            ToastUtils.show(getResources().getString(
                                    R.string.tip_time_start_larger_end_10_day));
                        } else {
                            chooseEndTimeTv.setText(dateTime);
                            //格式为：yyyy-MM-dd HH:mm:ss
                            endTime = dateTime + ":00";
                        }
                        break;
                }
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})// 显示年月日时分
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(TimeUtils.converToDate(timeStr))
                .build();
        // Seconds are not picked, which is why the callback appends ":00".
        pvTime.show();
    }

    /**
     * 时间比较大小 true即为后面的小
     */
    public boolean compareTime(String time1, String time2) {
        // Returns true only when time1 is strictly later than time2; an unparsable string leaves
        // the result false.
        boolean result = false;
        SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm", Locale.CHINA);
        java.util.Date dt1;
        try {
            dt1 = df.parse(time1);
            java.util.Date dt2 = df.parse(time2);
            result = dt1.getTime() > dt2.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 两个时间之间相差距离多少天
    public static int getBetweenTimeNumber(String timeBefore, String timeAfter) {
        // Divides the millisecond gap by one day and truncates. From 00:00 to 23:59 ten days later
        // the gap is 10 days 23 h 59 min, which counts as 10 and passes the > 10 check. A parse
        // failure returns 0, and an end before the start gives a negative count.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        java.util.Date date = null;
        long l = 0;
        try {
            date = sdf.parse(timeBefore);
            java.util.Date date2 = sdf.parse(timeAfter);
            l = (date2.getTime() - date.getTime()) / (24 * 60 * 60 * 1000)/*天*/;
            Log.i("fan_time", "" + l);
        } catch (Exception e) {
            Log.i("msg", e.getMessage());
        }
        return (int) l;
    }

    /**
     * Non-null only while a countdown runs; it is cleared when the countdown fires and in
     * onDestroy.
     */
    Timer countdownTimer = null;

    /**
     * Runs on the timer thread and only sends message 2304, the code myHandler checks for.
     */
    class CountdownTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2304;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Created with the activity on the main thread, so ticks, the countdown and reloads all run
     * there.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 2304:
                    // The check comes before the decrement: ticks at 10 down to 1 only count down,
                    // and the tick that finds 0 cancels the timer and reloads. The count then goes
                    // negative and cannot trigger again until initData's delayed task resets it to
                    // 10.
                    if (countdown == 0 && countdownTimer != null) {//必须在次之前进行判断操作
                        countdownTimer.cancel();
                        countdownTimer = null;

                        //定时刷新行驶动态
                        currentPage = 1;
                        // initData schedules a fresh countdown, so the automatic reload repeats.
                        initData(true);
                    }
                    countdown--;
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and clearing the handler also drops a restart still pending from
        // initData, so no reload runs after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        myHandler.removeCallbacksAndMessages(null);
        if (mSearch != null) {
            // Releases the geocoder created in initViews.
            mSearch.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 every time the screen comes to the front, including the first start right
        // after onCreate.
        currentPage = 1;
        initData(true);
    }

    @Override
    public Context getViewContext() {
        // Lets the presenter reach the activity as a Context.
        return this;
    }

}
