/*
 * Shows a vehicle's driving records for a chosen date range as a paged list, and resolves each
 * record's start and end coordinates into addresses on demand. onResume and every filter change
 * call initData, which asks DynamicsPresenter for a page; the presenter answers through the
 * IDynamicsView callbacks requestDynamicsSuccess or requestDynamicsFailure and hidePageLoading.
 * initData also restarts a countdown: a Timer posts a message to myHandler once per second, and
 * when the countdown reaches zero the first page is requested again. Two drop-down panels, one for
 * cars and one for dates, sit above the list and are mutually exclusive. Only the date panel's
 * custom option uses the picker, whose range is capped at 10 days.
 */
package com.beldalin.yundaole.ui.mine;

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
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.yundaole.ui.vehicle.RouteActivity;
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

/**
 * DESC: 行驶动态公共类
 */

public class DynamicsActivity extends FinalActivity implements IDynamicsView {
    public static final String TAG = "DynamicsActivity";
    @ViewInject(id = R.id.tv_title)
    TextView titleTv;
    // 标题返回
    @ViewInject(click = "onClick", id = R.id.lay_back)
    LinearLayout backLay;
    // listView
    @ViewInject(id = R.id.dynamics_listview)
    PullToRefreshListView listView;
    /**
     * These three views belong to a separate no-data layout that is set as the list's empty view
     * on an empty result, a server error or a network failure.
     */
    private TextView errorTv;
    private TextView againRequest;
    private View emptyView;
    // dialog
    private Dialog prodia;
    // 开启倒计时
    private int countdown = 10;
    /**
     * Holds the one running countdown Timer, or null. The restart task in initData cancels it
     * before it is replaced, and the handler clears it when the countdown ends.
     */
    Timer timer = null;
    // 当前页
    private int currentPage = 1;
    // 车辆id
    private int vehicleId;
    // 车牌号
    private String vehicleName;
    /**
     * Toggles the car panel. Selecting a car and tapping search also call performClick on these
     * header views, so that the open panel closes.
     */
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseCarTv)
    TextView chooseCarTv;
    @ViewInject(id = R.id.dynamics_chooseCarIv)
    ImageView chooseCarIv;
    /**
     * True while the car grid is open. The date-panel branch of onClick resets it to false.
     */
    private boolean isCarShow;
    @ViewInject(id = R.id.dynamics_carGridview)
    MyGridView carGridview;
    private CarSelectAdapter carSelectAdapter;
    /**
     * Car list passed in through the Intent. It is shared by the car grid adapter and by the
     * list-item click that opens the route screen, and both set the check flags on it.
     */
    private List<DriverCarBean.ResultBean> driverList;
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseDateTv)
    TextView chooseDateTv;
    @ViewInject(id = R.id.dynamics_chooseDateIv)
    ImageView chooseDateIv;
    /**
     * True while the date panel is open. It is the date counterpart of isCarShow.
     */
    private boolean isCarDate;
    private String time;
    @ViewInject(id = R.id.dynamics_dateLay)
    LinearLayout dateLay;
    @ViewInject(id = R.id.dynamics_timeGridview)
    MyGridView timeGridview;
    private TimeSelectAdapter timeSelectAdapter;
    /**
     * Index of the date option. It must match the order of the TimeBean list built in initViews,
     * because each entry's checked flag is computed from it.
     */
    private int mTypeDate = 0;//0今天，1昨天，2三天，3七天，4自定义
    /**
     * Both bounds use "yyyy-MM-dd HH:mm:ss" and are sent as they are to the presenter. The
     * defaults cover today from midnight to one second before the next midnight.
     */
    private String startTime = TimeUtils.getNowDate() + " 00:00:00";
    private String endTime = TimeUtils.getNowDate() + " 23:59:59";
    /**
     * Total number of records reported by the last successful response. Pull-up loading stops once
     * the adapter holds this many.
     */
    private int totalCount;
    /**
     * How many rows, counted from the first visible one, get reverse-geocoded after a scroll stops
     * or a refresh arrives.
     */
    private int visibleCnt = 10;
    /**
     * Set when scrolling stops, and reused after a refresh so that geocoding starts at the same
     * place the user was viewing.
     */
    private int lstViewPosition;
    private int listViewItemTop;
    private DynamicsAdapter adapter;

    @ViewInject(id = R.id.dynamics_timeLay)
    LinearLayout timeLay;
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseStartTimeTv)
    TextView chooseStartTimeTv;
    @ViewInject(click = "onClick", id = R.id.dynamics_chooseEndTimeTv)
    TextView chooseEndTimeTv;
    @ViewInject(click = "onClick", id = R.id.dynamics_searchTv)
    TextView searchTv;
    /**
     * Rebuilt each time a start or end field is tapped. Each instance has its own listener, which
     * knows which bound it edits.
     */
    private TimePickerView pvTime;
    private String dateTime;

    /**
     * The list is cast to Serializable for the Intent extra, so the caller must pass an
     * implementation such as ArrayList. Otherwise the cast throws ClassCastException. Without a
     * "type" extra the screen opens on today's range.
     */
    public static void start(Context context, int vehicleId, String vehicleName, List<DriverCarBean.ResultBean> driverList) {
        Intent intent = new Intent(context, DynamicsActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("vehicleName", vehicleName);
        intent.putExtra("driverList", (Serializable) driverList);
        context.startActivity(intent);
    }

    // 带日期类型及起止时间启动
    public static void start(Context context, int vehicleId, String vehicleName, List<DriverCarBean.ResultBean> driverList, int type, String startTime, String endTime) {
        // "type" is the mTypeDate index from 0 to 4. initGetIntent takes startTime and endTime
        // from the extras only when type is 0 or more.
        Intent intent = new Intent(context, DynamicsActivity.class);
        intent.putExtra("vehicleId", vehicleId);
        intent.putExtra("vehicleName", vehicleName);
        intent.putExtra("driverList", (Serializable) driverList);
        intent.putExtra("type", type);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        context.startActivity(intent);
    }

    /**
     * Runs on the main thread. Timer ticks arrive here as messages, so the countdown and the
     * reload touch views only on the UI thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x900:
                    // Checks for zero before decrementing. With the start value of 10, the reload
                    // fires on the 11th tick, about 10 s after the timer starts. The timer != null
                    // test stops a late tick from reloading twice.
                    if (countdown == 0 && timer != null) {
                        timer.cancel();
                        timer = null;
                        currentPage = 1;
                        initData(true);
                    }
                    // After a reload this goes to -1 and keeps counting down until the restart
                    // task posted by initData sets it back to 10.
                    countdown--;
                    break;
            }
        }
    };
    private DynamicsPresenter presenter;
    private GeoCoder mSearch;

    /**
     * Only the loading dialog is shown here. The request itself is sent by onResume, which runs
     * right after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamics);
        initGetIntent();
        initViews();
        showPageLoding();
    }

    /**
     * isRefershData true replaces the list with the requested page, and false appends it. Every
     * call schedules a new countdown 1 s later, so any reload, including a pull-up, resets the 10
     * s auto refresh.
     */
    private void initData(boolean isRefershData) {
        // 开启定时刷新
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown = 10;
                if (null != timer) {
                    // A daemon Timer does not keep the process alive. An existing Timer is
                    // cancelled so that only one tick task runs at a time.
                    timer.cancel();
                }
                timer = new Timer(true);
                timer.schedule(new MyTimerTask(), 0, 1000);

            }
        }, 1000);
        // The presenter is created on the first request and reused after that.
        if (presenter == null) {
            presenter = new DynamicsPresenter(this);
        }
        // The current page, vehicle and both time bounds are read at call time, so callers must
        // set currentPage and the filters before calling.
        presenter.requestPoliceList(isRefershData, currentPage, vehicleId, startTime, endTime);
    }

    /**
     * Builds the empty view, the geocoder, the list and its listeners, and both selector grids. It
     * runs after initGetIntent because it reads vehicleName, driverList and mTypeDate.
     */
    private void initViews() {
        titleTv.setText(getResources().getString(R.string.tv_dynamics));
        // empty
        emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_item, null);
        errorTv = (TextView) emptyView.findViewById(R.id.tv_nodata_msg);
        againRequest = (TextView) emptyView.findViewById(R.id.tv_againRequest);
        // Retry after a failure reloads from page 1 with a full refresh.
        againRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentPage = 1;
                initData(true);
            }
        });
        // 地址反编码
        mSearch = GeoCoder.newInstance();
        // Geocoder results arrive one at a time and carry only a location. The listener therefore
        // matches them back to rows by coordinate instead of by request.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                // Exceptions are caught and printed, so a null location or a coordinate string
                // that does not parse leaves the rows unchanged instead of crashing.
                try {
                    LatLng location = reverseGeoCodeResult.getLocation();
                    String address = reverseGeoCodeResult.getAddress();

                    // The semantic description is appended after a "|" only when the service
                    // returns one. For example, "A Road" with description "near B" becomes "A
                    // Road|near B".
                    if (!TextUtils.isEmpty(reverseGeoCodeResult.getSematicDescription())) {
                        address += "|" + reverseGeoCodeResult.getSematicDescription();
                    }

                    // Both sides of the comparison below are rounded with formatDouble_6, so small
                    // floating-point differences between the sent and returned coordinates still
                    // match. Every row whose start or end matches gets the address, including
                    // duplicates.
                    double lat = E6yunUtil.formatDouble_6(location.latitude);
                    double lon = E6yunUtil.formatDouble_6(location.longitude);

                    // Flag 0 updates a row's start address and flag 1 its end address. One point
                    // can match both, for example when a trip ends where the next one starts.
                    if (adapter != null) {
                        int count = adapter.getList().size();
                        for (int i = 0; i < count; i++) {
                            DynamicsBean.ResultBean.DataBean dataBean = adapter.getList().get(i);

                            // 起始点
                            if (E6yunUtil.formatDouble_6(Double.valueOf(dataBean.getBlat())) == lat
                                    && E6yunUtil.formatDouble_6(Double.valueOf(dataBean.getBlon())) == lon) {
                                adapter.updateItemData(i, address, 0);
                                adapter.notifyDataSetChanged();
                            }
                            // 终点
                            if (E6yunUtil.formatDouble_6(Double.valueOf(dataBean.getElat())) == lat
                                    && E6yunUtil.formatDouble_6(Double.valueOf(dataBean.getElon())) == lon) {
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
        // 设置车牌号
        if (vehicleName.length() > 21) {
            // Keeps the first 10 and last 10 characters and puts "..." in between. For example, a
            // 25-character name has indices 10 to 14 replaced, which leaves 23 characters.
            StringBuilder temp = new StringBuilder(vehicleName);
            temp.replace(10, vehicleName.length() - 10, "...");
            chooseCarTv.setText(temp.toString());
        } else {
            chooseCarTv.setText(vehicleName);
        }

        // Tapping a record opens the route screen for that record's time span. Before that, the
        // current vehicle is marked checked in driverList, so the route screen's own selector
        // shows it.
        adapter = new DynamicsAdapter(this, new ArrayList(), new DynamicsAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(String startTime, String endTime) {
                // 选中车辆
                for (int i = 0; i < driverList.size(); i++) {
                    // Each entry is cleared first, so only the entry matching vehicleId stays
                    // checked.
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                RouteActivity.start(DynamicsActivity.this, vehicleId, vehicleName, driverList, startTime, endTime);
            }
        });
        // Pulling starts disabled. addFoot turns on pull-from-end only when more records remain,
        // and removeFoot turns it off again.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Work is done only when scrolling stops, so fast flings do not send geocode
                // requests for every row that passes by.
                if (scrollState == SCROLL_STATE_IDLE) {
                    try {
                        // The top offset of the first child is stored with the position; null
                        // children, as on an empty list, give 0.
                        lstViewPosition = listView.getRefreshableView().getFirstVisiblePosition();
                        View firstChild = listView.getRefreshableView().getChildAt(0);
                        listViewItemTop = (firstChild == null ? 0 : firstChild.getTop());

                        if (adapter != null) {
                            int count = adapter.getCount();
                            // Geocodes at most visibleCnt rows. For example, with the first
                            // visible row at 40 and 45 rows in total, rows 40 to 44 are requested,
                            // two lookups each.
                            for (int i = lstViewPosition; i < count && i < lstViewPosition + visibleCnt; i++) {
                                DynamicsBean.ResultBean.DataBean dataBean = adapter.getList().get(i);

                                convertLatLon2AddressByOne(dataBean);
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
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                currentPage = 1;
                initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads more only while fewer rows are shown than totalCount.
                if (adapter != null && adapter.getCount() < totalCount) {
                    // Assumes 100 records per page. For example, 200 loaded rows request page 3
                    // and 250 request page 3 as well, since integer division drops the remainder.
                    currentPage = adapter.getCount() / 100 + 1;
                    initData(false);
                }
            }
        });
        listView.setAdapter(adapter);

        // 车辆的选择
        carSelectAdapter = new CarSelectAdapter(this, driverList, new CarSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(DriverCarBean.ResultBean resultBean, int position) {
                // Single selection: every car is unchecked and then only the tapped one is
                // checked.
                for (int i = 0; i < carSelectAdapter.getList().size(); i++) {
                    carSelectAdapter.getList().get(i).setCheck(false);
                }
                carSelectAdapter.getList().get(position).setCheck(true);
                carSelectAdapter.notifyDataSetChanged();

                // The new vehicle becomes the filter for all later requests, including timer
                // reloads and the route screen.
                vehicleId = resultBean.getVehicleId();
                vehicleName = resultBean.getRegName();

                if (resultBean.getRegName().length() > 21) {
                    StringBuilder temp = new StringBuilder(resultBean.getRegName());
                    temp.replace(10, resultBean.getRegName().length() - 10, "...");
                    chooseCarTv.setText(temp.toString());
                } else {
                    chooseCarTv.setText(resultBean.getRegName());
                }

                // The car panel is open at this point, so simulating a header click closes it.
                chooseCarTv.performClick();

                // A new vehicle reloads from page 1 with a loading dialog.
                currentPage = 1;
                showPageLoding();
                initData(true);
            }
        });
        carGridview.setAdapter(carSelectAdapter);

        // Entry order must match the mTypeDate indices 0 to 4, so that an incoming "type" checks
        // the right option.
        List<TimeBean> list = new ArrayList<>();
        list.add(new TimeBean("今天", mTypeDate == 0));
        list.add(new TimeBean("昨天", mTypeDate == 1));
        list.add(new TimeBean("3天内", mTypeDate == 2));
        list.add(new TimeBean("7天内", mTypeDate == 3));
        list.add(new TimeBean("自定义", mTypeDate == 4));

        // The header label follows mTypeDate. Any value outside 0 to 4 falls back to the today
        // label, even though no entry is checked then.
        switch (mTypeDate) {
            case 0:
                chooseDateTv.setText("今天");
                break;
            case 1:
                chooseDateTv.setText("昨天");
                break;
            case 2:
                chooseDateTv.setText("3天内");
                break;
            case 3:
                chooseDateTv.setText("7天内");
                break;
            case 4:
                chooseDateTv.setText("自定义");
                break;
            default:
                chooseDateTv.setText("今天");
                break;
        }

        // 日期的选择
        timeSelectAdapter = new TimeSelectAdapter(this, list, new TimeSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(TimeBean timeBean, int position) {
                // Single selection, the same as in the car grid.
                for (int i = 0; i < timeSelectAdapter.getList().size(); i++) {
                    timeSelectAdapter.getList().get(i).setCheck(false);
                }
                timeSelectAdapter.getList().get(position).setCheck(true);
                timeSelectAdapter.notifyDataSetChanged();

                String name = timeBean.getName();

                // The start and end fields and the search button are shown only for the custom
                // option.
                timeLay.setVisibility(name.equals("自定义") ? View.VISIBLE : View.GONE);

                chooseDateTv.setText(name);

                // Ranges are whole days in the "yyyy-MM-dd HH:mm:ss" form. "3天内" covers today plus
                // the two days before it (offset -2), and "7天内" uses -6. Custom takes the range
                // shown in the picker fields, which start at -9, giving 10 days, which fits the
                // 10-day limit enforced by the picker.
                switch (name) {
                    case "今天":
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
                        startTime = chooseStartTimeTv.getText().toString() + ":00";
                        endTime = chooseEndTimeTv.getText().toString() + ":00";
                        break;
                    default:
                        break;
                }

                // Fixed ranges apply at once. Custom waits for the search button, so the user can
                // adjust the fields first.
                if (!name.equals("自定义")) {
                    // Closes the date panel, which is open because the tap came from inside it.
                    chooseDateTv.performClick();
                    currentPage = 1;
                    showPageLoding();
                    initData(true);
                }
            }
        });
        timeGridview.setAdapter(timeSelectAdapter);

        // Default custom range covers 9 days back through the end of today. The fields hold
        // "yyyy-MM-dd HH:mm", which the picker and compareTime parse.
        chooseStartTimeTv.setText(TimeUtils.getOldDate(-9) + " 00:00");
        chooseEndTimeTv.setText(TimeUtils.getNowDate() + " 23:59");
    }

    /**
     * 获取传值
     */
    private void initGetIntent() {
        // Missing extras give vehicleId 0 and a null name and list. vehicleName and driverList are
        // later dereferenced without a check.
        if (getIntent() != null) {
            vehicleId = getIntent().getIntExtra("vehicleId", 0);
            vehicleName = getIntent().getStringExtra("vehicleName");
            // Unchecked cast of the Serializable extra put by start.
            driverList = (List<DriverCarBean.ResultBean>) getIntent().getSerializableExtra("driverList");
            Log.d("fam_dri", driverList.toString());
            // -1 marks the short start overload, which keeps the default today range set in the
            // field declarations.
            int type = getIntent().getIntExtra("type", -1);
            if (type >= 0) {
                mTypeDate = type;
                startTime = getIntent().getStringExtra("startTime");
                endTime = getIntent().getStringExtra("endTime");
            }
        }
    }

    @Override
    public void requestDynamicsSuccess(ResponseInfo responseInfo, boolean isRefershData) {
        // Parses responseInfo.result as JSON into DynamicsBean. Code 1 means success, and any
        // other code shows the server's message in the empty view.
        E6Log.printd(TAG, "requestDynamicsSuccess" + responseInfo.result.toString());
        // A successful response hides the retry button that a failure may have shown.
        againRequest.setVisibility(View.GONE);
        DynamicsBean dynamicsBean = new Gson().fromJson(responseInfo.result.toString(), DynamicsBean.class);
        if (dynamicsBean.getCode() == 1) {
            // Saved before the list is updated, so the pull-up check in onPullUpToRefresh uses the
            // latest total.
            totalCount = dynamicsBean.getResult().getTotalRecords();

            if (adapter != null) {

                // A refresh replaces the rows. Timer reloads also take this branch with page 1, so
                // after an auto refresh only the first page is shown.
                if (isRefershData) {
                    // 有新数据
                    if (dynamicsBean.getResult().getData() != null && dynamicsBean.getResult().getData().size() != 0) {
                        // The new rows arrive without addresses, so the visible window is geocoded
                        // again right after.
                        adapter.setNewList(dynamicsBean.getResult().getData());

                        int count = adapter.getCount();

                        // 刷新
                        for (int i = lstViewPosition; i < count && i < lstViewPosition + visibleCnt; i++) {
                            // The window starts at the last idle scroll position and is capped by
                            // the new count, so a shorter result only geocodes the rows it has.
                            DynamicsBean.ResultBean.DataBean dataBean = adapter.getList().get(i);

                            convertLatLon2AddressByOne(dataBean);
                        }

                        // More records remain on the server, so pull-from-end loading is turned
                        // on. Otherwise it is turned off.
                        if (adapter.getCount() < (dynamicsBean.getResult().getTotalRecords())) {
                            addFoot();
                        } else {
                            removeFoot();
                        }
                    } else {
                        // Empty data clears the old rows so that the empty view with its no-data
                        // message can show.
                        if (listView != null) {
                            errorTv.setText("暂无行驶动态");
                            adapter.clear();
                            listView.setEmptyView(emptyView);
                        }
                    }
                } else {
                    //设置数据
                    adapter.setMoreList(dynamicsBean.getResult().getData());
                    //判断数据是否全部加载完成
                    if (adapter.getCount() == (dynamicsBean.getResult().getTotalRecords())) {
                        //移除底部脚布局
                        removeFoot();
                        // Shown only when the appended count exactly equals the reported total.
                        ToastUtils.show(getResources().getString(R.string.tv_load_all));
                    }
                }
            }
        } else {
            // The rows already shown stay in place, and the server message goes into the empty
            // view.
            if (listView != null) {
                errorTv.setText("啊哦~" + dynamicsBean.getMessage());
                listView.setEmptyView(emptyView);
            }
        }
    }

    /**
     * Sends two reverse-geocode requests, one for the start point and one for the end point.
     * Results come back through the listener set in initViews, which fills in the matching rows. A
     * coordinate string that does not parse throws from Double.valueOf here.
     */
    public void convertLatLon2AddressByOne(DynamicsBean.ResultBean.DataBean dataBean) {
        if (dataBean != null) {
            // 起始点
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(Double.valueOf(dataBean.getBlat()),
                            Double.valueOf(dataBean.getBlon()))));

            // 终点
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(Double.valueOf(dataBean.getElat()),
                            Double.valueOf(dataBean.getElon()))));
        }
    }

    /**
     * "Footer" here means pull-from-end mode. It is the only way more pages load, and pull-down
     * refresh stays off.
     */
    public void addFoot() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
    }

    /**
     * Turns off pulling, including pull-from-end.
     */
    public void removeFoot() {
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void requestDynamicsFailure() {
        // Shows the failure message with the retry button, which reloads page 1.
        if (listView != null) {
            errorTv.setText("网络已走丢，请点击重新加载！");
            againRequest.setVisibility(View.VISIBLE);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showPageLoding() {
        // A new dialog is created on every call and only the latest is kept in prodia.
        // hidePageLoading dismisses that latest one.
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在获取数据，请稍等...", true);
        prodia.show();
    }

    @Override
    public void hidePageLoading() {
        // Ends a running pull gesture as well as the dialog, since both request paths finish
        // through this method.
        if (listView != null) {
            listView.onRefreshComplete();
        }

        if (prodia != null) {
            prodia.dismiss();
        }
    }

    public void onClick(View view) throws Exception {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.dynamics_chooseCarTv:
                // Opening one panel always closes the other one and resets its arrow, so at most
                // one panel is visible.
                isCarShow = !isCarShow;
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
            case R.id.dynamics_chooseStartTimeTv:
                // 开始日期
                initDateTimePicker(0, chooseStartTimeTv.getText().toString());
                break;
            case R.id.dynamics_chooseEndTimeTv:
                // 结束日期
                initDateTimePicker(1, chooseEndTimeTv.getText().toString());
                break;
            // Applies the custom range. startTime and endTime were already set from the fields
            // when custom was chosen, and the picker updates them as they change.
            case R.id.dynamics_searchTv:
                // Closes the date panel, which holds the search button and so is open.
                chooseDateTv.performClick();

                currentPage = 1;
                showPageLoding();
                initData(true);
                break;
        }
    }

    /**
     * dateType 0 edits the start field and 1 the end field. currentTime is the field's text, used
     * as the picker's start position, and converToDate may throw for text it cannot parse.
     */
    private void initDateTimePicker(final int dateType, String currentTime) throws Exception {
        //时间选择
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            // This field shadows the activity's own dateTime, so the picker's result never reaches
            // the outer field.
            private String dateTime;

            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Builds "yyyy-MM-dd HH:mm" by hand, padding each part to two digits. For example,
                // month 3 hour 7 minute 5 becomes "03", "07", "05".
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DAY_OF_MONTH);
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                dateTime = year + "-"
                        + (month < 10 ? ("0" + month) : month) + "-"
                        + (day < 10 ? ("0" + day) : day) + " "
                        + (hour < 10 ? ("0" + hour) : hour) + ":"
                        + (minute < 10 ? ("0" + minute) : minute);

                // Each choice is checked against the other field. A start later than the end, or a
                // span over 10 whole days, shows a toast and leaves both the field and the request
                // bound unchanged.
                switch (dateType) {
                    case 0:
                        //开始时间计算处理
                        if (compareTime(dateTime, chooseEndTimeTv.getText().toString())) {
                            ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_not_allowed));
                        } else {
                            // The day count drops partial days. For example, 10 days and 23 hours
                            // counts as 10 and is accepted, while 11 days is rejected.
                            if (getBetweenTimeNumber(dateTime, chooseEndTimeTv.getText().toString()) > 10) {
                                ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_10_day));
                            } else {
                                //开始时间显示处理
                                chooseStartTimeTv.setText(dateTime);
                                // Seconds are appended, because requests use full "HH:mm:ss"
                                // times.
                                startTime = dateTime + ":00";
                            }
                        }
                        break;
                    case 1:
                        // The mirror of case 0: the new value is the end and the field's text is
                        // the start.
                        if (compareTime(chooseStartTimeTv.getText().toString(), dateTime)) {
                            ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_not_allowed));
                        } else {
                            // Accepted end values set endTime with ":00", so the end bound stops
                            // at the start of the chosen minute.
                            if (getBetweenTimeNumber(chooseStartTimeTv.getText().toString(), dateTime) > 10) {
                                ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_10_day));
                            } else {
                                chooseEndTimeTv.setText(dateTime);
                                endTime = dateTime + ":00";
                            }
                        }
                        break;
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(TimeUtils.converToDate(currentTime))
                .build();
        // The picker shows year to minute. Seconds are turned off by the last flag in setType.
        pvTime.show(); //弹出时间选择器
    }

    /**
     * 比较时间大小
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return boolean 开始时间晚于结束时间返回true，否则返回false
     */
    public boolean compareTime(String startTime, String endTime) {
        // Defaults to false, so text that cannot be parsed counts as "not later" and passes the
        // order check.
        boolean flag = false;
        // Parses at minute precision, matching the text in the fields. Equal times return false,
        // so a start equal to the end is allowed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            Date date1 = sdf.parse(startTime);
            Date date2 = sdf.parse(endTime);
            if (date1.getTime() > date2.getTime()) {
                flag = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 计算两个时间相差的天数
     *
     * @param time1 开始时间
     * @param time2 结束时间
     * @return int 相差天数
     */
    public static int getBetweenTimeNumber(String time1, String time2) {
        // Uses the default locale, unlike compareTime. The pattern has only digits, so both parse
        // the field text the same way.
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm");

        Date dateStart = null;

        Date dateEnd = null;
        long days = 0;
        try {
            dateStart = d.parse(time1);
            dateEnd = d.parse(time2);
            // Divides the millisecond gap by 86,400,000 with truncation toward zero. For example,
            // 36 hours gives 1, and an end before the start gives zero or a negative value.
            days = (dateEnd.getTime() - dateStart.getTime()) / (1000 * 60 * 60 * 24);
            Log.i("fan_time", days + "");
        } catch (Exception e) {
            Log.i("msg", e.getMessage());
        }
        // A parse failure is logged and returns 0, so the 10-day check passes.
        return (int) days;
    }

    // 开始计时
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer thread. It only sends a message, and the handler does the
            // countdown on the main thread. The code 0x900 matches the case in myHandler.
            Message message = new Message();
            message.what = 0x900;
            myHandler.sendMessage(message);
        }
    }

    /**
     * The map geocoder is destroyed after the timer stops, so its native resources are released
     * with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks after the activity is gone. A 1 s restart task posted by
        // initData is removed here as well.
        myHandler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate. Each return to the activity reloads
        // the first page with a full refresh and restarts the countdown.
        currentPage = 1;
        initData(true);
    }
}
