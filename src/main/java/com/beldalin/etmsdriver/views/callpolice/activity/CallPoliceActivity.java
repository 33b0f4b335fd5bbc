/*
 * Shows a pageable list of alarms for one vehicle, filtered by alarm status, vehicle and a time
 * range, and fills in readable addresses for each alarm's start and end coordinates. onCreate
 * reads the intent extras, wires the list and the three filter grids, then asks a
 * CallPolicePresenter for page 1, which reports back through requestCallPoliceSuccess,
 * requestCallPoliceFailure and the loading methods. The fields vehicleId, vehicleName, startTime,
 * endTime, alarmStatus and currentPage together form the query, and each filter change resets
 * currentPage to 1 and refetches. Reverse geocoding is requested for a few visible rows, and one
 * shared GeoCoder listener matches each result back to rows by rounded coordinates.
 */
package com.beldalin.etmsdriver.views.callpolice.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.beldalin.e6yundriver.etms.dialog.AddressDialog;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.utils.E6yunUtil;
import com.beldalin.etmsdriver.utils.TimeUtils;
import com.beldalin.etmsdriver.views.callpolice.adapter.CallPoliceAdapter;
import com.beldalin.etmsdriver.views.callpolice.bean.CallPoliceBean;
import com.beldalin.etmsdriver.views.callpolice.iview.ICallPoliceView;
import com.beldalin.etmsdriver.views.callpolice.presenter.CallPolicePresenter;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.TimeSelectAdapter;
import com.beldalin.etmsdriver.views.drivedynamics.bean.TimeBean;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.yundaole.utils.DateUtils;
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

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 报警
 */
public class CallPoliceActivity extends FinalActivity implements ICallPoliceView {

    @ViewInject(id = R.id.police_xlistview)
    PullToRefreshListView xlistview;
    @ViewInject(id = R.id.police_allCountTv)
    TextView allCountTv;
    @ViewInject(id = R.id.police_notOverCountTv)
    TextView notOverCountTv;
    @ViewInject(id = R.id.police_hadOverCountTv)
    TextView hadOverCountTv;
    @ViewInject(id = R.id.police_statusGridview)
    MyGridView statusGridview;
    @ViewInject(id = R.id.police_carGridview)
    MyGridView carGridview;
    @ViewInject(id = R.id.police_dateLay)
    LinearLayout dateLay;
    @ViewInject(id = R.id.police_timeGridview)
    MyGridView timeGridview;
    @ViewInject(id = R.id.police_timeLay)
    LinearLayout timeLay;
    @ViewInject(click = "onClick", id = R.id.police_chooseStatusTv)
    TextView chooseStatusTv;
    @ViewInject(id = R.id.police_chooseStatusIv)
    ImageView chooseStatusIv;
    @ViewInject(click = "onClick", id = R.id.police_chooseCarnumberTv)
    TextView chooseCarnumberTv;
    @ViewInject(id = R.id.police_chooseCarnumberIv)
    ImageView chooseCarnumberIv;
    @ViewInject(click = "onClick", id = R.id.police_chooseDateTv)
    TextView chooseDateTv;
    @ViewInject(id = R.id.police_chooseDateIv)
    ImageView chooseDateIv;
    @ViewInject(click = "onClick", id = R.id.police_chooseStartTimeTv)
    TextView chooseStartTimeTv;
    @ViewInject(click = "onClick", id = R.id.police_chooseEndTimeTv)
    TextView chooseEndTimeTv;
    @ViewInject(click = "onClick", id = R.id.police_searchTv)
    TextView searchTv;
    @ViewInject(id = R.id.tv_title)
    TextView titleTv;
    @ViewInject(click = "onClick", id = R.id.lay_back)
    LinearLayout backLay;

    /**
     * Open state of the three dropdown panels; onClick toggles one and forces the other two
     * closed, so at most one is open at a time.
     */
    private boolean isStatusShow = false;
    private boolean isCarShow = false;
    private boolean isDateShow = false;
    private boolean isRefresh = false;
    /**
     * Captured when scrolling stops; lstViewPosition is the first row index that geocoding starts
     * from, both after scrolling and after a refresh.
     */
    private int listViewItemTop, lstViewPosition;//滑动
    private CallPolicePresenter presenter;
    private Dialog prodia;
    private CallPoliceAdapter callPoliceAdapter;
    private TimeSelectAdapter statusSelectAdapter;
    private CarSelectAdapter carSelectAdapter;
    private TimeSelectAdapter timeSelectAdapter;
    /**
     * Total reported by the last successful response; pull-up loads another page only while the
     * adapter holds fewer rows than this.
     */
    private int totalCount;
    private View emptyView;
    private TextView errorTv;
    private TextView againRequest;

    /**
     * Query state shared by all filters; empty startTime or endTime makes initData fall back to
     * the default three-day window.
     */
    private int vehicleId;
    private String vehicleName = "";
    private String startTime;
    private String endTime;
    private List<DriverCarBean.ResultBean> driverList;
    private TimePickerView pvTime;
    /**
     * One-based page index sent with a fixed page size of 50.
     */
    private int currentPage = 1;
    /**
     * -1 requests all statuses; the status grid replaces it with the id of the chosen TimeBean
     * (-1, 0 or 1).
     */
    private int alarmStatus = -1;

    private GeoCoder mSearch;
    private AddressDialog addressDialog;

    /**
     * How many rows, counted from the first visible one, get reverse-geocoded at a time.
     */
    private int visibleCnt = 3;

    /**
     * Opens the screen without a time range, so the date filter starts on "3天内" and initData uses
     * its default window.
     */
    public static void start(Context context, int vehicleId, String vehicleName,List<DriverCarBean.ResultBean> list) {
        Intent intent=new Intent(context,CallPoliceActivity.class);
        intent.putExtra("vehicleId",vehicleId);
        intent.putExtra("vehicleName",vehicleName);
        // The cast fails at runtime unless the list implementation is Serializable; the receiving
        // side reads it back with getSerializableExtra.
        intent.putExtra("driverList",(Serializable) list);
        context.startActivity(intent);
    }

    /**
     * Opens the screen with an explicit range; the strings are sent to the presenter as given and
     * the date filter starts on "自定义" with the custom fields visible.
     */
    public static void start(Context context, int vehicleId, String vehicleName, String startTime, String endTime, List<DriverCarBean.ResultBean> list) {
        Intent intent=new Intent(context,CallPoliceActivity.class);
        intent.putExtra("vehicleId",vehicleId);
        intent.putExtra("vehicleName",vehicleName);
        intent.putExtra("startTime",startTime);
        intent.putExtra("endTime",endTime);
        intent.putExtra("driverList",(Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_callpolice);
        // Extras must be read before initViews, which dereferences vehicleName and driverList, and
        // views must exist before the first request because the presenter callbacks write to the
        // adapter and list.
        initGetIntent();
        initViews();
        showPageLoding();
        initData(true);
    }

    /**
     * 获取传值过来的值
     */
    private void initGetIntent() {
        if (getIntent() != null) {
            // A missing vehicleId becomes 0; vehicleName and driverList are required, since
            // initViews calls methods on both without a null check.
            vehicleId = getIntent().getIntExtra("vehicleId", 0);
            vehicleName = getIntent().getStringExtra("vehicleName");
            startTime = getIntent().getStringExtra("startTime");
            endTime = getIntent().getStringExtra("endTime");
            driverList= (List<DriverCarBean.ResultBean>) getIntent().getSerializableExtra("driverList");
        }
    }

    /**
     * 请求数据
     */
    private void initData(boolean isRefresh) {
        // The presenter is created on the first request and reused for every later one.
        if (presenter == null) {
            presenter = new CallPolicePresenter(this);
        }
        // The page size 50 must match the divisor in onPullUpToRefresh. The fallback range, two
        // days back at 00:00:00 through today at 23:59:59, is the same window the "3天内" option
        // sets.
        presenter.requestPoliceList(isRefresh, currentPage, 50, vehicleId, vehicleName,
                TextUtils.isEmpty(startTime) ? TimeUtils.getOldDate(-2) + " 00:00:00" : startTime,
                TextUtils.isEmpty(endTime) ? TimeUtils.getNowDate() + " 23:59:59" : endTime,
                alarmStatus);
    }

    /**
     * 初始化页面数据
     */
    private void initViews() {
        titleTv.setText(getResources().getString(R.string.tv_car_police));
        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();
        // Forward geocoding is not used; only reverse results are handled.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            // Results arrive one at a time for both start and end points of any row, so each
            // result is matched against every row rather than tied to the request that caused it.
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                try {
                    LatLng location = result.getLocation();// 得到坐标
                    String address = result.getAddress(); // 地址
                    // The semantic description, when present, is appended after a "|" separator in
                    // the same address string.
                    if (!TextUtils.isEmpty(result.getSematicDescription())) {
                        address = address + "|" + result.getSematicDescription();
                    }

                    // Both the result and each row's coordinate strings go through formatDouble_6,
                    // so exact double equality works as long as the same rounding is applied on
                    // both sides.
                    double lat_start = E6yunUtil.formatDouble_6(location.latitude);
                    double lon_start = E6yunUtil.formatDouble_6(location.longitude);

                    if (callPoliceAdapter != null) {
                        int itemCount = callPoliceAdapter.getList().size();
                        // One result may update several rows: a row whose begin point matches gets
                        // the address in slot 0, and one whose end point matches gets it in slot
                        // 1. A row whose begin and end coincide gets both.
                        for (int i = 0; i < itemCount; i++) {
                            CallPoliceBean.ResultBean.ListBean item = callPoliceAdapter.getList().get(i);
                            if (E6yunUtil.formatDouble_6(Double.valueOf(item.getBLat())) == lat_start
                                    && E6yunUtil.formatDouble_6(Double.valueOf(item.getBLon()))== lon_start) {
                                callPoliceAdapter.updateItemData(i, address, 0);
                                callPoliceAdapter.notifyDataSetChanged();
                            }
                            if (E6yunUtil.formatDouble_6(Double.valueOf(item.getELat())) == lat_start
                                    && E6yunUtil.formatDouble_6(Double.valueOf(item.getELon()))== lon_start) {
                                callPoliceAdapter.updateItemData(i, address, 1);
                                callPoliceAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // 20字符以内，多余的都显示点点点
        if (vehicleName.length() > 21) {
            StringBuilder sbNumber = new StringBuilder(vehicleName);
            sbNumber.replace(10, vehicleName.length() - 10, "...");
            chooseCarnumberTv.setText(sbNumber.toString());
        } else {
            chooseCarnumberTv.setText(vehicleName);
        }

        // The single empty view serves three cases: no alarms, a server error message, and network
        // failure, where the retry link is made visible.
        emptyView = LayoutInflater.from(this).inflate(R.layout.no_data_item, null);
        errorTv = (TextView) emptyView.findViewById(R.id.tv_nodata_msg);
        againRequest = (TextView) emptyView.findViewById(R.id.tv_againRequest);
        againRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry starts again at page 1 as a full refresh.
                currentPage = 1;
                initData(true);
            }
        });

        // The adapter starts empty and is filled only by requestCallPoliceSuccess; a row's address
        // click opens an AddressDialog with its two addresses.
        callPoliceAdapter = new CallPoliceAdapter(CallPoliceActivity.this, new ArrayList<CallPoliceBean.ResultBean.ListBean>(), new CallPoliceAdapter.onItemViewClickListener() {
            @Override
            public void showDialog(String address1, String address2) {
                addressDialog = new AddressDialog(CallPoliceActivity.this, address1, address2);
                addressDialog.show();
            }
        });
        xlistview.setAdapter(callPoliceAdapter);
        //调用scrolListen
        xlistview.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Geocoding runs only when scrolling settles, for rows from the first visible
                // index up to visibleCnt of them; first visible row 12 with visibleCnt 3 requests
                // rows 12, 13 and 14.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    try {
                        lstViewPosition = xlistview.getRefreshableView().getFirstVisiblePosition();
                        View v = xlistview.getRefreshableView().getChildAt(0);
                        // With no child views the top offset falls back to 0.
                        listViewItemTop = (v == null) ? 0 : v.getTop();
                        if(callPoliceAdapter!=null){
                            //搜索可见的子项
                            for(int i=lstViewPosition;i<callPoliceAdapter.getCount() && i<(lstViewPosition+visibleCnt);i++){
                                convertLatLon2AddressByOne(callPoliceAdapter.getList().get(i));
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
        xlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down always reloads page 1 and replaces the list.
                currentPage = 1;
                initData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is derived from the rows already loaded: with 100 rows, 100 / 50 +
                // 1 requests page 3.
                if (callPoliceAdapter != null && callPoliceAdapter.getCount() < totalCount) {
                    currentPage = callPoliceAdapter.getCount() / 50 + 1;
                    Log.d("fan_ss", currentPage + "");
                    initData(false);
                }
            }
        });
        // Marks only the car matching the current vehicleId as checked; if none matches, none is
        // checked.
        for (int i = 0; i < driverList.size(); i++) {
            driverList.get(i).setCheck(false);
            if (driverList.get(i).getVehicleId() == vehicleId) {
                driverList.get(i).setCheck(true);
            }
        }
        carSelectAdapter = new CarSelectAdapter(CallPoliceActivity.this, driverList, new CarSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(DriverCarBean.ResultBean bean, int position) {
                // Single selection: every entry is cleared before the tapped one is checked.
                for (int i = 0; i < carSelectAdapter.getList().size(); i++) {
                    carSelectAdapter.getList().get(i).setCheck(false);
                }
                carSelectAdapter.getList().get(position).setCheck(true);
                carSelectAdapter.notifyDataSetChanged();
                vehicleId = bean.getVehicleId();
                // The registration name becomes the vehicleName sent with later queries.
                vehicleName = bean.getRegName();

                // 20字符以内，多余的都显示点点点
                if (bean.getRegName().length() > 21) {
                    StringBuilder sbNumber = new StringBuilder(bean.getRegName());
                    sbNumber.replace(10, bean.getRegName().length() - 10, "...");
                    chooseCarnumberTv.setText(sbNumber.toString());
                } else {
                    chooseCarnumberTv.setText(bean.getRegName());
                }
                // performClick goes through onClick, which toggles the car panel closed because it
                // is open while an item is tapped.
                chooseCarnumberTv.performClick();
                currentPage = 1;
                showPageLoding();
                initData(true);
            }
        });
        carGridview.setAdapter(carSelectAdapter);


        // Each TimeBean id is copied into alarmStatus when chosen, with -1 for all statuses and
        // initially checked.
        List<TimeBean> statusList = new ArrayList<>();
        statusList.add(new TimeBean( getResources().getString(R.string.tv_all_status),-1,true));
        statusList.add(new TimeBean(getResources().getString(R.string.tv_have_over),0,false));
        statusList.add(new TimeBean(getResources().getString(R.string.tv_not_over),1,false));
        statusSelectAdapter = new TimeSelectAdapter(CallPoliceActivity.this, statusList, new TimeSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(TimeBean bean, int position) {
                for (int i = 0; i < statusSelectAdapter.getList().size(); i++) {
                    statusSelectAdapter.getList().get(i).setCheck(false);
                }
                statusSelectAdapter.getList().get(position).setCheck(true);
                statusSelectAdapter.notifyDataSetChanged();
                String name = bean.getName();
                alarmStatus = bean.getId();
                chooseStatusTv.setText(name);
                chooseStatusTv.performClick();
                currentPage = 1;
                showPageLoding();
                initData(true);
            }
        });
        statusGridview.setAdapter(statusSelectAdapter);


        // Which preset starts checked depends on whether the intent supplied a range.
        List<TimeBean> list = new ArrayList<>();
        // 默认是三天内，传值过来是自定义
        if(TextUtils.isEmpty(startTime)&&TextUtils.isEmpty(endTime)){
            chooseDateTv.setText("3天内");
            list.add(new TimeBean("今日",false));
            list.add(new TimeBean("昨天",false));
            list.add(new TimeBean("3天内",true));
            list.add(new TimeBean("7天内",false));
            list.add(new TimeBean("自定义",false));
            timeLay.setVisibility(View.GONE);
            // Custom fields are prefilled with a window from nine days back to today in
            // "yyyy-MM-dd HH:mm", the format compareTime and the picker parse.
            chooseStartTimeTv.setText(TimeUtils.getOldDate(-9)+" "+"00:00");
            chooseEndTimeTv.setText(TimeUtils.getNowDate()+" "+"23:59");
        }else{
            chooseDateTv.setText("自定义");
            list.add(new TimeBean("今日",false));
            list.add(new TimeBean("昨天",false));
            list.add(new TimeBean("3天内",false));
            list.add(new TimeBean("7天内",false));
            list.add(new TimeBean("自定义",true));
            timeLay.setVisibility(View.VISIBLE);
            chooseStartTimeTv.setText(startTime);
            chooseEndTimeTv.setText(endTime);
        }
        timeSelectAdapter = new TimeSelectAdapter(CallPoliceActivity.this, list, new TimeSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(TimeBean bean, int position) {
                for (int i = 0; i < timeSelectAdapter.getList().size(); i++) {
                    timeSelectAdapter.getList().get(i).setCheck(false);
                }
                timeSelectAdapter.getList().get(position).setCheck(true);
                timeSelectAdapter.notifyDataSetChanged();
                String name = bean.getName();
                // Only the custom option reveals the start and end time fields.
                timeLay.setVisibility("自定义".equals(name) ? View.VISIBLE : View.GONE);
                chooseDateTv.setText(name);
                // Each preset writes startTime with seconds ":00" and endTime with ":59", so the
                // last minute of the range is included.
                switch (name) {
                    case "今日":
                        // 指定当天
                        startTime = TimeUtils.getNowDate() + " " + "00:00:00";
                        endTime = TimeUtils.getNowDate() + " " + "23:59:59";
                        break;
                    case "昨天":
                        // 指定昨天
                        startTime = TimeUtils.getOldDate(-1) + " " + "00:00:00";
                        endTime = TimeUtils.getOldDate(-1) + " " + "23:59:59";
                        break;
                    case "3天内":
                        startTime = TimeUtils.getOldDate(-2) + " " + "00:00:00";
                        endTime = TimeUtils.getNowDate() + " " + "23:59:59";
                        break;
                    case "7天内":
                        startTime = TimeUtils.getOldDate(-6) + " " + "00:00:00";
                        endTime = TimeUtils.getNowDate() + " " + "23:59:59";
                        break;
                    case "自定义":
                        // Selecting custom resets the range fields and the shown times to a 10-day
                        // window. The pickers overwrite them only when the user picks a time.
                        startTime = TimeUtils.getOldDate(-9) + " " + "00:00:00";
                        endTime = TimeUtils.getNowDate() + " " + "23:59:59";
                        chooseStartTimeTv.setText(TimeUtils.getOldDate(-9) + " " + "00:00");
                        chooseEndTimeTv.setText(TimeUtils.getNowDate() + " " + "23:59");
                        break;
                }
                // Presets close the date panel and refetch at once; custom waits for the search
                // button so the user can adjust the times first.
                if (!"自定义".equals(name)) {
                    chooseDateTv.performClick();
                    currentPage = 1;
                    showPageLoding();
                    initData(true);
                }
            }
        });
        timeGridview.setAdapter(timeSelectAdapter);
    }

    /**
     * Bound to the views whose ViewInject annotation names "onClick" as the click handler.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                finish();
                break;
            case R.id.police_chooseStartTimeTv:
                try {
                    initDateTimePicker(0, chooseStartTimeTv.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.police_chooseEndTimeTv:
                try {
                    initDateTimePicker(1, chooseEndTimeTv.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.police_searchTv:
                // compareTime is true only when start is strictly later than end; equal times
                // pass.
                boolean compare = compareTime(chooseStartTimeTv.getText().toString(), chooseEndTimeTv.getText().toString());
                if (compare) {
                    ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_not_allowed));
                } else {
                    /**
                     * 最多只允许查询10天的信息
                     */
                    if (DateUtils.daysBetweenHM(chooseStartTimeTv.getText().toString(), chooseEndTimeTv.getText().toString()) > 10) {
                        ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_10_day));
                    } else {
                        // Closes the date panel, which is open while the custom fields are shown,
                        // then queries with the current startTime and endTime.
                        chooseDateTv.performClick();
                        currentPage = 1;
                        showPageLoding();
                        initData(true);
                    }
                }
                break;
            case R.id.police_chooseStatusTv:
                // Each dropdown case toggles its own panel and arrow, rotated 180 while open, and
                // resets the other two panels and flags.
                isStatusShow = !isStatusShow;
                chooseStatusIv.setRotation(isStatusShow ? 180 : 0);
                statusGridview.setVisibility(isStatusShow ? View.VISIBLE : View.GONE);
                chooseCarnumberIv.setRotation(0);
                carGridview.setVisibility(View.GONE);
                isCarShow = false;
                chooseDateIv.setRotation(0);
                dateLay.setVisibility(View.GONE);
                isDateShow = false;
                break;
            case R.id.police_chooseCarnumberTv:
                isCarShow = !isCarShow;
                chooseCarnumberIv.setRotation(isCarShow ? 180 : 0);
                carGridview.setVisibility(isCarShow ? View.VISIBLE : View.GONE);
                chooseStatusIv.setRotation(0);
                statusGridview.setVisibility(View.GONE);
                isStatusShow = false;
                chooseDateIv.setRotation(0);
                dateLay.setVisibility(View.GONE);
                isDateShow = false;
                break;
            case R.id.police_chooseDateTv:
                isDateShow = !isDateShow;
                chooseDateIv.setRotation(isDateShow ? 180 : 0);
                dateLay.setVisibility(isDateShow ? View.VISIBLE : View.GONE);
                chooseCarnumberIv.setRotation(0);
                carGridview.setVisibility(View.GONE);
                isCarShow = false;
                chooseStatusIv.setRotation(0);
                statusGridview.setVisibility(View.GONE);
                isStatusShow = false;
                break;
        }
    }

    /**
     * 选择时间
     *
     * @param from 0 开始时间，1 结束时间
     * @param date_time 初始显示的时间
     * @throws Exception
     */
    private void initDateTimePicker(int from, String date_time) throws Exception {

        // A new picker is built on each tap and replaces pvTime; the selected time is written back
        // according to from.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                Calendar c = Calendar.getInstance();
                c.setTime(date);
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH) + 1;
                int day = c.get(Calendar.DATE);
                int h = c.get(Calendar.HOUR_OF_DAY);
                int m = c.get(Calendar.MINUTE);
                // Each part is zero-padded to two digits; month 3, day 7, 9:05 gives "-03-07
                // 09:05" after the year.
                String qid_time = year + "-" + (month < 10 ? ("0" + month) : month) + "-" + (day < 10 ? ("0" + day) : day) + " " + (h < 10 ? ("0" + h) : h) + ":" + (m < 10 ? ("0" + m) : m);
                switch (from) {
                    case 0://开始时间
                        chooseStartTimeTv.setText(qid_time);
                        // The start keeps second 00 and the end gets second 59, matching the
                        // preset ranges.
                        startTime = qid_time + ":00";
                        break;
                    case 1://结束时间
                        chooseEndTimeTv.setText(qid_time);
                        endTime = qid_time + ":59";
                        break;
                }
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDate(TimeUtils.converToDate(date_time))
                .build();

        pvTime.show();

    }

    /**
     * Returns false when either string fails to parse, so unparseable input is treated as
     * correctly ordered.
     */
    public boolean compareTime(String date_s, String date_e) {
        // 进行两个时间进行比较的转换
        boolean condition = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            if (df.parse(date_s).getTime() > df.parse(date_e).getTime()) {
                condition = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return condition;
    }

    /**
     * 计算两个时间之间的相隔天数
     * @param timeBefore
     * @param timeAfter
     * @return 相隔天数
     */
    public int getBetweenTimeNumber(String timeBefore, String timeAfter){
        int n = 0;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date d1 = null;
        Date d2 = null;
        try {
            d1 = formatter.parse(timeBefore);
            d2 = formatter.parse(timeAfter);
            //相减得到相隔的天数
            long temp = (d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24);
            n = (int) temp;
            Log.i("fan_time", n+"");
        } catch (Exception e) {
            Log.i("msg", e.getMessage());    //打印异常信息
        }
        return n;
    }

    @Override
    public void requestCallPoliceSuccess(ResponseInfo responseInfo, boolean isAdd) {
        againRequest.setVisibility(View.GONE);
        // The body is parsed with Gson, and code 1 marks success; any other code shows the server
        // message instead.
        CallPoliceBean callPoliceBean = new Gson().fromJson(responseInfo.result.toString(), CallPoliceBean.class);
        if (callPoliceBean.getCode() == 1) {
            totalCount = callPoliceBean.getResult().getTotalCount();
            allCountTv.setText(callPoliceBean.getResult().getTotalCount() + "");
            notOverCountTv.setText(callPoliceBean.getResult().getNotEndAlarmCount() + "");
            hadOverCountTv.setText(callPoliceBean.getResult().getEndAlarmCount() + "");

            if (callPoliceAdapter != null) {
                if (isAdd) {
                    // An empty first page clears the adapter and shows the "暂无报警" empty view.
                    if (callPoliceBean.getResult().getList() == null || callPoliceBean.getResult().getList().size() == 0) {
                        if (xlistview != null) {
                            errorTv.setText("暂无报警");
                            callPoliceAdapter.clear();
                            xlistview.setEmptyView(emptyView);
                        }
                    } else {
                        callPoliceAdapter.setNewList(callPoliceBean.getResult().getList());
                        //设置可见项的addresss
                        for(int i=lstViewPosition;i<callPoliceAdapter.getCount() && i<(lstViewPosition+visibleCnt);i++){
                            convertLatLon2AddressByOne(callPoliceAdapter.getList().get(i));
                        }
                        // Pull-up stays enabled only while fewer rows are loaded than the total.
                        if (callPoliceAdapter.getCount() < callPoliceBean.getResult().getTotalCount()) {
                            addFoot();
                        } else {
                            removeFoot();
                        }
                    }
                } else {
                    // When the appended rows reach the total exactly, pull-up is disabled and the
                    // all-loaded toast is shown.
                    callPoliceAdapter.setMoreList(callPoliceBean.getResult().getList());
                    if (callPoliceAdapter.getCount() == callPoliceBean.getResult().getTotalCount()) {
                        removeFoot();
                        ToastUtils.show(getResources().getString(R.string.tv_load_all));
                    }
                }
            }
        } else {
            // On a server error the adapter keeps its current rows; only the empty view text
            // changes.
            if (xlistview != null) {
                errorTv.setText("啊哦~" + callPoliceBean.getMessage());
                xlistview.setEmptyView(emptyView);
            }
        }
    }

    /**
     * LatLon to Address
     */
    public void convertLatLon2AddressByOne(CallPoliceBean.ResultBean.ListBean objItem) {
        // Issues two asynchronous requests, begin and end point, whose results are matched back to
        // rows in the GeoCoder listener.
        if (objItem != null) {
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(Double.valueOf(objItem.getBLat()), Double
                            .valueOf(objItem.getBLon()))));
            mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                    .location(new LatLng(Double.valueOf(objItem.getELat()), Double
                            .valueOf(objItem.getELon()))));
        }
    }

    /**
     * BOTH enables pull-up loading of the next page; PULL_FROM_START leaves only pull-down
     * refresh.
     */
    public void addFoot() {
        xlistview.setMode(PullToRefreshBase.Mode.BOTH);
    }

    public void removeFoot() {
        xlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void requestCallPoliceFailure() {
        if (xlistview != null) {
            errorTv.setText("网络已走丢，请点击重新加载！");
            // The retry link is shown only for network failure; a successful response hides it
            // again.
            againRequest.setVisibility(View.VISIBLE);
            xlistview.setEmptyView(emptyView);
        }
    }

    @Override
    public void showPageLoding() {
        // Each call creates a new dialog and replaces prodia, so hidePageLoading dismisses only
        // the most recent one.
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在获取数据，请稍等...", true);
        prodia.show();
    }

    @Override
    public void hidePageLoading() {
        // Stops the pull indicator as well as the dialog, so one call ends both kinds of loading.
        if (xlistview != null) {
            xlistview.onRefreshComplete();
        }
        if (prodia != null) {
            prodia.dismiss();
        }
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // The GeoCoder is released here, so no geocoding results reach the listener once the
        // activity is gone.
        mSearch.destroy();
        super.onDestroy();
    }
}
