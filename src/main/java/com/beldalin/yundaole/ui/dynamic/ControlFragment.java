/*
 * Shows the live-page control tab: a half-hour grid of alarm and exception bars for today or
 * yesterday, that day's totals, and a paged list of alarm and exception records. A load runs as a
 * chain of three POSTs: today's alarm lines, then the first list page, then yesterday's alarm
 * lines. Only the last step hides the loading widget and redraws. The grids are cached in flat
 * lists of 48-slot rows, and mIsToday picks which cached day drives the chart, the totals and
 * item-click lookups. Pull-up pages more records into mListData until it reaches the server's
 * totalRecords.
 */
package com.beldalin.yundaole.ui.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.adapter.DynamicControlAdapter;
import com.beldalin.yundaole.adapter.DynamicWarmAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.DynamicControlModel;
import com.beldalin.yundaole.data.model.DynamicWarmAllModel;
import com.beldalin.yundaole.data.model.DynamicWarmModel;
import com.beldalin.yundaole.dialog.WarmDescriptionPopup;
import com.beldalin.yundaole.listener.E6OnItemClickListener;
import com.beldalin.yundaole.ui.base.BaseFragment;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.widget.E6LoadingWidget;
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

/**
 * 实时页面 - 管控
 */
public class ControlFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "ControlFragment";

    private LinearLayout mLlMain;
    /**
     * Pull-to-refresh container for the whole page; the request callbacks close its refreshing
     * state only when isRefreshing() reports one is active.
     */
    private PullToRefreshScrollView mSvMain;
    /**
     * Loading/error placeholder that covers the page until a full load chain succeeds. While it is
     * visible, failures switch it to NETWORK_ERROR instead of showing a toast.
     */
    private E6LoadingWidget mLw;
    /**
     * Container for the grid and its totals; hidden in favour of mLlWarmNull when the selected day
     * has no grid rows.
     */
    private LinearLayout mLlWarm;

    private TextView mTvExceptionNum,mTvExceptionDuration;
    private TextView mTvWarmNum,mTvWarmDuration;
    private RecyclerView mRvWarm;
    private LinearLayout mLlWarmNull;
    private TextView mTvWarmNull;

    /**
     * Today/yesterday toggle row, shown only when at least one of the two days reported a vehicle.
     */
    private ConstraintLayout mClWarmOperate;
    private Button mBtnToday,mBtnYesterday;
    private RecyclerView mRv;

    private DynamicControlAdapter mAdapter;
    private DynamicWarmAdapter mAdapterWarm;

    /**
     * Last opened description popup, kept so a new click can dismiss it first and at most one
     * stays open.
     */
    private PopupWindow mPopup;

    /**
     * mIsToday chooses which day is drawn; the two hasVehicle flags come from the server's
     * hasVehicle field and decide between the chart, a no-data message and a no-vehicle message.
     */
    private boolean mIsToday,mHasVehicleToday,mHasVehicleYesterday;
    /**
     * Per-day totals (counts and durations) shown above the grid; they stay null for a day whose
     * response had hasVehicle 0.
     */
    private DynamicWarmAllModel mModelToday,mModelYesterday;
    /**
     * Flat grid lists: every WARM_SPAN_COUNT consecutive entries form one row, and each entry is
     * either the model covering that half-hour slot or null. Their size is always a multiple of
     * WARM_SPAN_COUNT.
     */
    private ArrayList<DynamicWarmModel> mListWarmToday,mListWarmYesterday;
    /**
     * Records for the lower list; requestGetList replaces this reference, and the adapter only
     * picks up the new list when setAdapter runs at the end of the load chain.
     */
    private List<DynamicControlModel> mListData;
    /**
     * One grid row spans the whole day in half-hour slots, so 48 slots cover 24 hours. This is
     * also the GridLayoutManager span count, so each row of the flat list draws as one grid line.
     */
    public static final int WARM_SPAN_COUNT = 48;

    /**
     * mPageIndex is the last page loaded (set to 1 after the first page); mCount is the server's
     * totalRecords and bounds paging.
     */
    private int mPageIndex,mCount;

    /**
     * Opens the description popup for a tapped grid cell, looking it up in the cached list of the
     * selected day.
     */
    private E6OnItemClickListener mOnItemClickListener = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            E6Log.printi(TAG, "pos:" + position);
            DynamicWarmModel mDynamicWarmModel = null;
            if(mIsToday){
                // The position indexes the same flat list the adapter was built from, so empty
                // slots yield null and no popup is shown.
                mDynamicWarmModel = mListWarmToday.get(position);
            }else {
                mDynamicWarmModel = mListWarmYesterday.get(position);
            }
            if(mDynamicWarmModel != null){
                showWarmDesDialog(view, mDynamicWarmModel);
            }
        }
    };

    /** 上拉加载、下拉刷新监听器 */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            E6Log.printi(TAG, "onPullDownToRefresh");
            // Pull-down restarts the whole chain from today's alarms, so the grids, totals and the
            // first list page are all reloaded.
            requestGetWarmToday();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            E6Log.printi(TAG, "onPullUpToRefresh");
            // Only asks for another page while fewer records are held than totalRecords. For
            // example, with totalRecords 120 and page size 50, pages 2 and 3 are fetched and the
            // next pull just ends the refresh.
            if (mListData.size() < mCount) {
                requestGetListMore();
            }else{
                // Nothing more to load, but the footer must still be released or it stays in its
                // refreshing state.
                mSvMain.onRefreshComplete();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        E6Log.printi(TAG,"onCreateView");
        //获取fragment的布局
        View view = inflater.inflate(R.layout.fragment_dynamic_control, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        E6Log.printi(TAG,"onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // initView relies on getView(), which is only available after onCreateView, and initData
        // then creates the lists the listeners read. No request starts here: loading begins from
        // refreshData, reloadData, a pull or a tap on the loading widget.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        E6Log.printi(TAG,"onResume");
    }

    @Override
    public void onPause() {
        E6Log.printi(TAG,"onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view, wires the toggle buttons and pull listener, and sets a retry action on
     * the loading widget.
     */
    private void initView() {
        mLlMain = getView().findViewById(R.id.ll_control_main);
        mSvMain = getView().findViewById(R.id.sv_control_main);
        mLw = getView().findViewById(R.id.lw_control);

        mLlWarm = getView().findViewById(R.id.ll_control_warm);
        mTvExceptionNum = getView().findViewById(R.id.tv_control_exception_times);
        mTvExceptionDuration = getView().findViewById(R.id.tv_control_exception_duration);
        mTvWarmNum = getView().findViewById(R.id.tv_control_warm_times);
        mTvWarmDuration = getView().findViewById(R.id.tv_control_warm_duration);
        mRvWarm = getView().findViewById(R.id.rv_control_warm);
        mLlWarmNull = getView().findViewById(R.id.ll_control_warm_null);
        mTvWarmNull = getView().findViewById(R.id.tv_control_warm_null);

        mClWarmOperate = getView().findViewById(R.id.cl_control_chart_operate);
        mBtnToday = getView().findViewById(R.id.btn_control_today);
        mBtnYesterday = getView().findViewById(R.id.btn_control_yesterday);
        mRv = getView().findViewById(R.id.rv_control);

        mBtnToday.setOnClickListener(this);
        mBtnYesterday.setOnClickListener(this);

        // Matches mIsToday being set to true in initData, so the button state and the drawn day
        // agree from the start.
        mBtnToday.setSelected(true);
        mBtnYesterday.setSelected(false);

        // BOTH enables pull-down (full reload) and pull-up (next page). The labels below are set
        // only on the start proxy (includeStart true, includeEnd false), so the pull-up footer
        // keeps its default texts.
        mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
        mSvMain.getLoadingLayoutProxy(true,false).setRefreshingLabel(getString(R.string.refreshing));
        mSvMain.getLoadingLayoutProxy(true,false).setReleaseLabel(getString(R.string.loosen_refresh));
        mSvMain.setOnRefreshListener(mOnRefreshListener);

        // Tapping the error placeholder shows the loading state again and reruns the full chain
        // from today's alarms.
        mLw.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLw.setErrorType(E6LoadingWidget.NETWORK_LOADING);
                requestGetWarmToday();
            }
        });
    }

    /**
     * Creates empty caches so size checks and clicks work before any response arrives; today is
     * the initially selected day.
     */
    private void initData() {
        mListWarmToday = new ArrayList<>();
        mListWarmYesterday = new ArrayList<>();
        mListData = new ArrayList<>();

        mIsToday = true;
    }

    private void initTestData() {
        mLw.setVisibility(View.GONE);
        mLlMain.setVisibility(View.VISIBLE);

        //报警
        mHasVehicleToday = true;
        DynamicWarmModel m1 = new DynamicWarmModel(1);
        m1.setbTime(System.currentTimeMillis());
        m1.seteTime(System.currentTimeMillis() + 40 * 60 * 1000 * 2);
        m1.setDuration("80分钟");
        m1.setName("超速");
        DynamicWarmModel m2 = new DynamicWarmModel(1);
        m2.setbTime(System.currentTimeMillis());
        m2.seteTime(System.currentTimeMillis() + 10 * 60 * 1000 * 2);
        m2.setDuration("20分钟");
        m2.setName("高温");
        DynamicWarmModel m5 = new DynamicWarmModel(1);
        m5.setbTime(System.currentTimeMillis());
        m5.seteTime(System.currentTimeMillis() + 25 * 60 * 1000 * 2);
        m5.setDuration("50分钟");
        m5.setName("高温1");
        //异常
        DynamicWarmModel m3 = new DynamicWarmModel(0);
        m3.setbTime(System.currentTimeMillis() - 8 * 60 * 60 * 1000);
        m3.seteTime(System.currentTimeMillis() - 8 * 60 * 60 * 1000 + 50 * 60 * 1000 * 2);
        m3.setDuration("100分钟");
        m3.setName("定位异常");
        DynamicWarmModel m4 = new DynamicWarmModel(0);
        m4.setbTime(System.currentTimeMillis() - 5 * 60 * 60 * 1000);
        m4.seteTime(System.currentTimeMillis() - 5 * 60 * 60 * 1000 + 20 * 60 * 1000 * 2);
        m4.setDuration("40分钟");
        m4.setName("定位异常");

        ArrayList<DynamicWarmModel> models2 = new ArrayList<>();
        models2.add(m1);
        models2.add(m2);
        models2.add(m5);
        models2.add(m3);
        models2.add(m4);

        setWarmDataToday(models2);
        setViewWarm();
        setAdapterWarm();

        DynamicControlModel model1 = new DynamicControlModel();
        model1.setDataType(0);
        model1.setAlarmName("超高温报警");
        model1.setAlarmStatus("未结束");
        model1.setHandleType(1);
        model1.setBplaceName("示例省示例市示例区示例路1号");
        model1.setEplaceName("示例省示例市示例区示例路2号");
        model1.setRegName("陕A00000");
        model1.setBtime("2020-05-20");
        model1.setEtime("2020-06-20");
        model1.setAlarmContent("超高温报警，设置[-2℃至2℃]，开始[12:10:10 2.5");
        model1.setCorpName("示例物流公司");
        model1.setHandleTime("2020-05-08");
        model1.setHandleManName("张三");
        model1.setHandleRemark("平台误报平台误报（手动结束）");

        DynamicControlModel model2 = new DynamicControlModel();
        model2.setDataType(0);
        model2.setAlarmName("超高温报警");
        model2.setAlarmStatus("已结束");
        model2.setHandleType(1);
        model2.setBplaceName("示例省示例市示例区示例路1号");
        model2.setEplaceName("示例省示例市示例区示例路2号");
        model2.setRegName("陕A00000");
        model2.setBtime("2020-05-20");
        model2.setEtime("2020-06-20");
        model2.setDuration("1小时50分钟");
        model2.setAlarmContent("超高温报警，设置[-2℃至2℃]，开始[12:10:10 2.5");
        model2.setCorpName("示例物流公司");
        model2.setHandleTime("2020-05-08");
        model2.setHandleManName("张三");
        model2.setHandleRemark("平台误报平台误报（手动结束）");

        DynamicControlModel model3 = new DynamicControlModel();
        model3.setDataType(1);
        model3.setExceptionName("超高温报警");
        model3.setExceptionStatus("未结束");
        model3.setHandleType(0);
        model3.setBplaceName("示例省示例市示例区示例路1号");
        model3.setEplaceName("示例省示例市示例区示例路2号");
        model3.setRegName("陕A00000");
        model3.setBtime("2020-05-20");
        model3.setEtime("2020-06-20");
        model3.setExceptionContent("超高温报警，设置[-2℃至2℃]，开始[12:10:10 2.5");
        model3.setCorpName("示例物流公司");

        mListData.add(model1);
        mListData.add(model2);
        mListData.add(model3);

        setAdapter();
    }

    @Override
    public void onClick(View v) {
        // Switching days only swaps the drawn data: both days are cached by the load chain, so no
        // request is made here.
        switch (v.getId()){
            case R.id.btn_control_today:
                mBtnToday.setSelected(true);
                mBtnYesterday.setSelected(false);
                mIsToday = true;
                setViewData();
                break;
            case R.id.btn_control_yesterday:
                mBtnToday.setSelected(false);
                mBtnYesterday.setSelected(true);
                mIsToday = false;
                setViewData();
                break;
        }
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        E6Log.printi(TAG, "refreshData");
        // While the placeholder is visible, it is put back into its loading state before
        // reloading. Otherwise a reload starts only when no pull refresh is already running, so
        // two chains don't overlap.
        if(mLw.getVisibility() == View.VISIBLE){
            mLw.setErrorType(E6LoadingWidget.NETWORK_LOADING);
            requestGetWarmToday();
        }else {
            if(!mSvMain.isRefreshing()){
                requestGetWarmToday();
            }
        }
    }

    /**
     * 重新加载数据
     */
    public void reloadData() {
        E6Log.printi(TAG, "refreshData");
        // Same branching as refreshData, but while the page is visible it switches the scroll view
        // into its refreshing state instead of calling the request directly.
        if(mLw.getVisibility() == View.VISIBLE){
            requestGetWarmToday();
        }else {
            if(!mSvMain.isRefreshing()){
                mSvMain.setRefreshing(true);
            }
        }
    }

    private void showWarmDesDialog(View v,DynamicWarmModel model) {
        // Closes any popup still open from an earlier tap before creating a new one for this
        // model.
        if(mPopup != null){
            mPopup.dismiss();
            mPopup = null;
        }
        mPopup = new WarmDescriptionPopup(getActivity(), model);
        // Offsets are in pixels relative to the tapped cell's lower-left corner, shifting the
        // popup left and upward.
        mPopup.showAsDropDown(v,-50,-110);
    }

    /**
     * 按当前选择的日期刷新报警图和列表
     */
    private void setViewData() {
        // Redraws both the grid section and the record list from cached state; it is called after
        // a day switch and at the end of a successful load chain.
        setViewWarm();
        setAdapter();
    }

    private void setViewWarm() {
        // The toggle appears if either day had a vehicle; the selected day can still show a
        // no-vehicle message when only the other day had one.
        if(mHasVehicleToday || mHasVehicleYesterday){
            //车辆绑定了卡
            mClWarmOperate.setVisibility(View.VISIBLE);
            if (mIsToday) {
                if(mListWarmToday.size() > 0){
                    mLlWarmNull.setVisibility(View.GONE);
                    mLlWarm.setVisibility(View.VISIBLE);
                }else {
                    mLlWarmNull.setVisibility(View.VISIBLE);
                    // An empty grid means "no data" when that day had a vehicle, and "no vehicle"
                    // otherwise.
                    if(mHasVehicleToday){
                        mTvWarmNull.setText(getString(R.string.no_data));
                    }else {
                        mTvWarmNull.setText(getString(R.string.current_no_vehicle_to_card));
                    }
                    mLlWarm.setVisibility(View.GONE);
                }
            }else {
                if(mListWarmYesterday.size() > 0){
                    mLlWarmNull.setVisibility(View.GONE);
                    mLlWarm.setVisibility(View.VISIBLE);
                }else {
                    mLlWarmNull.setVisibility(View.VISIBLE);
                    if(mHasVehicleYesterday){
                        mTvWarmNull.setText(getString(R.string.no_data));
                    }else {
                        mTvWarmNull.setText(getString(R.string.current_no_vehicle_to_card));
                    }
                    mLlWarm.setVisibility(View.GONE);
                }
            }

            // Totals and grid are rebuilt even when the grid list is empty, so the hidden chart
            // always reflects the selected day.
            setWarmAll();
            setAdapterWarm();
        }else {
            //车辆未绑定卡
            mLlWarm.setVisibility(View.GONE);
            mLlWarmNull.setVisibility(View.VISIBLE);
            mTvWarmNull.setText(getString(R.string.current_no_vehicle_to_card));
            mClWarmOperate.setVisibility(View.GONE);
        }
    }

    private void setAdapterWarm() {
        // One span per slot with 48 spans puts each 48-entry run of the flat list on its own line.
        // Vertical scrolling is turned off so drags go to the enclosing pull-to-refresh scroll
        // view.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), WARM_SPAN_COUNT){
            @Override
            public boolean canScrollVertically() {
                return false;   //禁止滑动
            }
        };
        // The adapter is given the cached list itself, so click positions and adapter positions
        // refer to the same entries.
        mAdapterWarm = new DynamicWarmAdapter(getActivity(),
                mIsToday ? mListWarmToday : mListWarmYesterday,mOnItemClickListener);
        ArrayList<DynamicWarmModel> temp;
        if(mIsToday){
            temp = mListWarmToday;
        }else {
            temp = mListWarmYesterday;
        }
        // Finds the highest index holding a model and passes it to the adapter; an empty or
        // all-null list gives 0.
        int index = 0;
        for(int i = temp.size() - 1;i >= 0;i--){
            if(temp.get(i) != null){
                index = i;
                break;
            }
        }
        mAdapterWarm.setIndexLast(index);
        mRvWarm.setLayoutManager(layoutManager);
        mRvWarm.setAdapter(mAdapterWarm);
    }

    /**
     * Fills the count and duration texts from the selected day's totals model, appending the
     * "times" string to each count.
     */
    private void setWarmAll() {
        DynamicWarmAllModel model = null;
        if (mIsToday) {
            model = mModelToday;
        }else {
            model = mModelYesterday;
        }

        // With no totals model for that day, the text views keep whatever they showed before.
        if(model != null){
            mTvExceptionNum.setText(String.valueOf(model.getExceptionCount()) + getString(R.string.times));
            mTvExceptionDuration.setText(model.getExceptionDuration());
            mTvWarmNum.setText(String.valueOf(model.getAlarmCount()) + getString(R.string.times));
            mTvWarmDuration.setText(model.getAlarmDuration());
        }
    }

    private void setAdapter() {
        E6Log.printi(TAG,"setAdapter");
        // Vertical scrolling is disabled so the list grows inside the outer scroll view and pages
        // are added by pull-up, not by scrolling the RecyclerView.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollVertically() {
                return false;   //禁止滑动
            }
        };
        // The adapter keeps this mListData reference, which is why requestGetListMore can append
        // to mListData and then call notifyDataSetChanged.
        mAdapter = new DynamicControlAdapter(getActivity(),mListData);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mAdapter);
    }

    private void setWarmDataToday(List<DynamicWarmModel> list) {
        // Start of today, built from DateUtils.getChangeDate(0) plus getMinutesZero, is the time
        // that maps to slot 0.
        long timeStart = DateUtils.getTimeMillis(DateUtils.getChangeDate(0) + DateUtils.getMinutesZero());
        mListWarmToday.clear();
        for(DynamicWarmModel model : list){
            // 以半小时为一格，一天共 WARM_SPAN_COUNT 格
            int indexBegin = (int) (model.getbTime() - timeStart) / 1000 / 60 / 30;
            // Length in whole half-hour slots, truncated: 80 minutes gives 2, so a bar from slot
            // 18 covers slots 18 to 20. Anything under 30 minutes gives 0 and occupies only its
            // begin slot.
            int indexDuration = (int) (model.geteTime() - model.getbTime()) / 1000 / 60 / 30;
            int indexEnd = indexBegin + indexDuration;
            E6Log.printd(TAG,"startMinutes:" + indexBegin);
            E6Log.printd(TAG,"endMinutes:" + indexEnd);
            E6Log.printd(TAG,"duration:" + indexDuration);
            List<DynamicWarmModel> list1 = new ArrayList<>();
            // Builds a full candidate row with the model in slots indexBegin through indexEnd
            // inclusive and null elsewhere. A begin of 48 or more leaves the whole row null.
            for(int i = 0;i < WARM_SPAN_COUNT;i++){
                if(i >= indexBegin && i <= indexEnd){
                    list1.add(model);
                }else {
                    list1.add(null);
                }
            }
            // Looks for an existing row that can take this bar without overlap, scanning rows from
            // the highest index toward row 0; -1 means none was found.
            int indexHeap = -1;
            for(int i = mListWarmToday.size() / WARM_SPAN_COUNT - 1;i >= 0;i--){
                out:for(int j = 0;j < WARM_SPAN_COUNT;j++){
                    // Only the slot where the bar begins is tested. If indexBegin is negative or
                    // 48 or more it never matches, so the bar always gets a new row.
                    if(j == indexBegin){
                        if(mListWarmToday.get(i * WARM_SPAN_COUNT + j) == null){
                            int k = i * WARM_SPAN_COUNT + j;
                            boolean isExist = false;
                            // Checks every slot the bar would cover in this row, clamped to the
                            // last slot 47, and any occupied slot rejects the row.
                            while (k <= i * WARM_SPAN_COUNT + Math.min(indexEnd, WARM_SPAN_COUNT - 1)) {
                                if (mListWarmToday.get(k) != null) {
                                    isExist = true;
                                    break;
                                }
                                k++;
                            }
                            if(!isExist){
                                indexHeap = i;
                                break out;
                            }
                        }
                    }
                    if(indexHeap >= 0){
                        break;
                    }
                }
            }
            E6Log.printd(TAG,"indexHeap:" + indexHeap);
            // Example: bar A (slots 18-20) goes into an empty list as row 0. Bar B at slot 20
            // overlaps it and is prepended, pushing A to row 1. Bar C (slots 26-27) fits in row 1
            // and is merged there.
            if(indexHeap >= 0){
                for(int i = 0;i < list1.size();i++){
                    if(list1.get(i) != null){
                        // Removing and re-adding at the same index replaces one slot in place, so
                        // the list size stays a multiple of 48 and the row's other entries keep
                        // their positions.
                        mListWarmToday.remove(indexHeap * WARM_SPAN_COUNT + i);
                        mListWarmToday.add(indexHeap * WARM_SPAN_COUNT + i, list1.get(i));
                    }
                }
            }else{
                // A bar that fits nowhere becomes a new row at the front, so later unplaceable
                // bars appear above earlier ones.
                mListWarmToday.addAll(0, list1);
            }
        }
        E6Log.printd(TAG,"today size:" + mListWarmToday.size());
    }

    private void setWarmDataYesterday(List<DynamicWarmModel> temp) {
        // Same slot layout as today's grid, measured from the start of the day at offset -1.
        String dateYesterday = DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero();
        long timeStart = DateUtils.getTimeMillis(dateYesterday);
        mListWarmYesterday.clear();
        for(DynamicWarmModel model : temp){
            // Same truncating slot arithmetic as for today: 550 minutes after yesterday's start is
            // slot 18.
            int indexBegin = (int) (model.getbTime() - timeStart) / 1000 / 60 / 30;
            int durationIndex = (int) (model.geteTime() - model.getbTime()) / 1000 / 60 / 30;
            int indexEnd = indexBegin + durationIndex;

            List<DynamicWarmModel> list = new ArrayList<>();
            for(int i = 0;i < WARM_SPAN_COUNT;i++){
                if(i >= indexBegin && i <= indexEnd){
                    list.add(model);
                }else {
                    list.add(null);
                }
            }

            int indexHeap = -1;
            // Same reverse scan for a row whose slots from indexBegin to the clamped end are all
            // empty.
            for(int i = mListWarmYesterday.size() / WARM_SPAN_COUNT - 1;i >= 0;i--){
                out:for(int j = 0;j < WARM_SPAN_COUNT;j++){
                    if(j == indexBegin){
                        if(mListWarmYesterday.get(i * WARM_SPAN_COUNT + j) == null){
                            int k = i * WARM_SPAN_COUNT + j;
                            boolean isExist = false;
                            while (k <= i * WARM_SPAN_COUNT + Math.min(indexEnd, WARM_SPAN_COUNT - 1)) {
                                // Here each slot lookup also checks k against the list size before
                                // reading it.
                                if (k < mListWarmYesterday.size() && mListWarmYesterday.get(k) != null) {
                                    isExist = true;
                                    break;
                                }
                                k++;
                            }
                            if(!isExist){
                                indexHeap = i;
                                break out;
                            }
                        }
                    }
                    if(indexHeap >= 0){
                        break;
                    }
                }
            }
            if(indexHeap >= 0){
                for(int i = 0;i < list.size();i++){
                    if(list.get(i) != null){
                        mListWarmYesterday.remove(indexHeap * WARM_SPAN_COUNT + i);
                        mListWarmYesterday.add(indexHeap * WARM_SPAN_COUNT + i, list.get(i));
                    }
                }
            }else{
                // Unplaceable bars are prepended as a new 48-slot row, as for today.
                mListWarmYesterday.addAll(0, list);
            }
        }
    }

    /**
     * First step of the load chain. It fetches today's alarm lines and totals, and on success
     * starts requestGetList; it is also the entry point for every reload.
     */
    private void requestGetWarmToday() {
        E6Log.printi(TAG,"requestGetWarmToday");
        RequestParams params = HttpUtils.getRequestParams();
        try{
            JSONObject jsonObject = new JSONObject();
            // The range runs from today's date with getMinutesZero to the same date with
            // getMinutesEnd.
            jsonObject.put("bTime", DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesZero());
            jsonObject.put("eTime", DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesEnd());

            JSONObject pageParam = new JSONObject();
            pageParam.put("curPage", 1);
            // A page size of 20000 with page 1 asks for the whole day's alarm lines in one
            // response, newest begin time first.
            pageParam.put("pageSize", 20000);
            pageParam.put("sortDir", "DESC");
            pageParam.put("sortIndx", "BAlarmTime");

            jsonObject.put("pageParamVO", pageParam);

            E6Log.printd(TAG,"params:" + jsonObject.toString());

            params.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
            params.setContentType("application/json");
        }catch (Exception e){
            E6Log.printw(TAG,"JSONException:" + e.toString());
        }

        String url = YunDaoleUrlHelper.getAlarmList();
        E6Log.printd(TAG,"url:" + url);
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url,params,
                new RequestCallBack<String>(){
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The page may have closed meanwhile; a detached fragment has no context.
                        if (!isAdded()) {
                            return;
                        }
                        E6Log.printd(TAG,responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The server signals success with code 1; any other code is handled as
                            // an error with its message.
                            if (1 == jsonObject.optInt("code")) {
                                JSONObject data = jsonObject.optJSONObject("result");
                                // Today's totals and grid are parsed only when the day reports a
                                // vehicle; with hasVehicle 0 the cached today data is left as it
                                // was.
                                mHasVehicleToday = data.optInt("hasVehicle") != 0;
                                if(mHasVehicleToday){
                                    mModelToday = DynamicWarmAllModel.createByJson(data);
                                    ArrayList<DynamicWarmModel> models2 = DynamicWarmModel.createByJsonArray(data.optJSONArray("alarmLineList"));
                                    setWarmDataToday(models2);
                                }
                                // The chain continues even when there is no vehicle, so the record
                                // list and yesterday's data still load.
                                requestGetList();
                            }else{
                                // While the placeholder is visible, the error goes there. During a
                                // pull refresh it ends the refresh and toasts the server message.
                                // Otherwise nothing visible changes.
                                if(mLw.getVisibility() == View.VISIBLE){
                                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                                }else {
                                    if(mSvMain.isRefreshing()){
                                        mSvMain.onRefreshComplete();
                                        showToast(jsonObject.optString("message"));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            if(mLw.getVisibility() == View.VISIBLE){
                                mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                            }else {
                                if(mSvMain.isRefreshing()){
                                    mSvMain.onRefreshComplete();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The page may have closed meanwhile; a detached fragment has no context.
                        if (!isAdded()) {
                            return;
                        }
                        E6Log.printd(TAG,"onFailure");
                        if(mLw.getVisibility() == View.VISIBLE){
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }else {
                            if(mSvMain.isRefreshing()){
                                mSvMain.onRefreshComplete();
                                showToast(getString(R.string.internet_error));
                            }
                        }
                    }
                });
    }

    /**
     * Last step of the load chain. It fetches yesterday's alarm lines and totals, then reveals the
     * page and redraws everything.
     */
    private void requestGetWarmYesterday() {
        E6Log.printi(TAG,"requestGetWarmYesterday");
        RequestParams params = HttpUtils.getRequestParams();
        try{
            JSONObject jsonObject = new JSONObject();
            // Yesterday's range is built from the day offset -1, start to end of that day.
            jsonObject.put("bTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero());
            jsonObject.put("eTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd());

            JSONObject pageParam = new JSONObject();
            pageParam.put("curPage", 1);
            pageParam.put("pageSize", 20000);
            pageParam.put("sortDir", "DESC");
            pageParam.put("sortIndx", "BAlarmTime");

            jsonObject.put("pageParamVO", pageParam);

            E6Log.printd(TAG,"params:" + jsonObject.toString());

            params.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
            params.setContentType("application/json");
        }catch (Exception e){
            E6Log.printw(TAG,"JSONException:" + e.toString());
        }

        String url = YunDaoleUrlHelper.getAlarmList();
        E6Log.printd(TAG,"url:" + url);
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url,params,
                new RequestCallBack<String>(){
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The page may have closed meanwhile; a detached fragment has no context.
                        if (!isAdded()) {
                            return;
                        }
                        E6Log.printd(TAG,responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (1 == jsonObject.optInt("code")) {
                                JSONObject data = jsonObject.optJSONObject("result");
                                // As for today, yesterday's totals and grid are replaced only when
                                // hasVehicle is nonzero.
                                mHasVehicleYesterday = data.optInt("hasVehicle") != 0;
                                if(mHasVehicleYesterday){
                                    mModelYesterday = DynamicWarmAllModel.createByJson(data);
                                    ArrayList<DynamicWarmModel> models2 = DynamicWarmModel.createByJsonArray(data.optJSONArray("alarmLineList"));
                                    setWarmDataYesterday(models2);
                                }
                                // Only a fully successful chain gets here, so this is the one
                                // place the loading widget is swapped for the main content.
                                if(mLw.getVisibility() == View.VISIBLE){
                                    mLw.setVisibility(View.GONE);
                                    mLlMain.setVisibility(View.VISIBLE);
                                }
                                if(mSvMain.isRefreshing()){
                                    mSvMain.onRefreshComplete();
                                }
                                // Draws the chart for the selected day and rebuilds the list
                                // adapter, which is when a freshly fetched mListData becomes
                                // visible.
                                setViewData();
                            }else{
                                // On a non-success code, the placeholder (if shown) turns to its
                                // error state and any pull refresh is ended, without a toast.
                                if(mLw.getVisibility() == View.VISIBLE){
                                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                                }
                                if(mSvMain.isRefreshing()){
                                    mSvMain.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                            if(mLw.getVisibility() == View.VISIBLE){
                                mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                            }
                            if(mSvMain.isRefreshing()){
                                mSvMain.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG,"onFailure");
                        if(mLw.getVisibility() == View.VISIBLE){
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if(mSvMain.isRefreshing()){
                            mSvMain.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Second step of the load chain. It fetches the first page of alarm and exception records,
     * resets paging and then calls requestGetWarmYesterday.
     */
    private void requestGetList() {
        E6Log.printi(TAG,"requestGetList");
        RequestParams params = HttpUtils.getRequestParams();
        try{
            JSONObject jsonObject = new JSONObject();
            // Records are requested from the day offset -29 at getMinutesZero through the end of
            // today.
            jsonObject.put("bTime", DateUtils.getChangeDate(-29) + DateUtils.getMinutesZero());
            jsonObject.put("eTime", DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesEnd());

            JSONObject pageParam = new JSONObject();
            pageParam.put("curPage", 1);
            // Page size 50 must match the paging in requestGetListMore, which asks for page
            // mPageIndex + 1 with the same size.
            pageParam.put("pageSize", 50);
            pageParam.put("sortDir", "DESC");
            pageParam.put("sortIndx", "BAlarmTime");

            jsonObject.put("pageParamVO", pageParam);

            E6Log.printd(TAG,"params:" + jsonObject.toString());

            params.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
            params.setContentType("application/json");
        }catch (Exception e){
            E6Log.printw(TAG,"JSONException:" + e.toString());
        }

        String url = YunDaoleUrlHelper.getAlarmAndException();
        E6Log.printd(TAG,"url:" + url);
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url,params,
                new RequestCallBack<String>(){
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        E6Log.printd(TAG,responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (1 == jsonObject.optInt("code")) {
                                JSONObject data = jsonObject.optJSONObject("result");
                                JSONArray array = data.optJSONArray("data");
                                // Replaces the list object instead of clearing it; the on-screen
                                // adapter keeps the old list until setAdapter runs.
                                mListData = DynamicControlModel.createByJsonArray(array);
                                mCount = data.optInt("totalRecords");
                                E6Log.printi(TAG,"size:" + mListData.size());
                                E6Log.printi(TAG,"count:" + mCount);

                                // Marks page 1 as loaded so the next pull-up asks for page 2.
                                mPageIndex = 1;
                                // The list is not drawn here; drawing waits for yesterday's data
                                // so the whole page updates at once.
                                requestGetWarmYesterday();
                            }else{
                                if(mLw.getVisibility() == View.VISIBLE){
                                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                                }
                                if(mSvMain.isRefreshing()){
                                    mSvMain.onRefreshComplete();
                                }
                            }
                        } catch (JSONException e) {
                            if(mLw.getVisibility() == View.VISIBLE){
                                mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                            }
                            if(mSvMain.isRefreshing()){
                                mSvMain.onRefreshComplete();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG,"onFailure");
                        if(mLw.getVisibility() == View.VISIBLE){
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if(mSvMain.isRefreshing()){
                            mSvMain.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Pull-up paging: fetches page mPageIndex + 1 and appends its records to mListData.
     */
    private void requestGetListMore() {
        E6Log.printi(TAG,"requestGetListMore");
        RequestParams params = HttpUtils.getRequestParams();
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bTime", DateUtils.getChangeDate(-29) + DateUtils.getMinutesZero());
            // The end of the range is the current timestamp, not the end of the day used for the
            // first page.
            jsonObject.put("eTime", DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis()));

            JSONObject pageParam = new JSONObject();
            // Requests the page after the last one loaded; mPageIndex advances only after a
            // successful response, so a failed pull retries the same page.
            pageParam.put("curPage", mPageIndex + 1);
            pageParam.put("pageSize", 50);
            pageParam.put("sortDir", "DESC");
            pageParam.put("sortIndx", "BAlarmTime");

            jsonObject.put("pageParamVO", pageParam);

            E6Log.printd(TAG,"params:" + jsonObject.toString());

            params.setBodyEntity(new StringEntity(jsonObject.toString(),"UTF-8"));
            params.setContentType("application/json");
        }catch (Exception e){
            E6Log.printw(TAG,"JSONException:" + e.toString());
        }

        String url = YunDaoleUrlHelper.getAlarmAndException();
        E6Log.printd(TAG,"url:" + url);
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url,params,
                new RequestCallBack<String>(){
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        E6Log.printd(TAG,responseInfo.result);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if(1 == jsonObject.optInt("code")){
                                JSONObject data = jsonObject.optJSONObject("result");
                                JSONArray array = data.optJSONArray("data");
                                ArrayList<DynamicControlModel> temp = DynamicControlModel.createByJsonArray(array);
                                // Appends to the list the adapter already holds, so
                                // notifyDataSetChanged is enough and no new adapter is needed.
                                mListData.addAll(temp);
                                mPageIndex++;
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            mSvMain.onRefreshComplete();
                        }
                        // The footer is released on every success path, including a non-success
                        // code, which is otherwise ignored.
                        mSvMain.onRefreshComplete();
                    }
                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG,"onFailure");
                        // A failed page load only ends the refresh; no error is shown and the
                        // already loaded records stay.
                        mSvMain.onRefreshComplete();
                    }
                });
    }
}
