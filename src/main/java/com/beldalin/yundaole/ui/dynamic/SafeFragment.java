/*
 * Shows a driver-safety dashboard inside a pull-to-refresh scroll view. It has a line chart of
 * risk events per time slot for today or the previous day, the frequent high-risk hours, a
 * horizontal strip of recent event media, today's risk counts with a bar chart, and a radar chart
 * of portrayal scores. Data arrives through a chain of six POST requests, each started only from
 * the previous one's success callback, and each fills the list and model fields. Only the last
 * success calls setViewData, which draws every section at once and reveals the main layout. A
 * network or JSON failure at any step ends the chain, and so does a non-success code at every step
 * but requestGetToday; the error goes to the loading widget while it is visible, or ends a running
 * pull refresh. The today/yesterday buttons only redraw the line chart from data already held, and
 * the portrayal header runs one or two further requests before opening a browser page.
 */
package com.beldalin.yundaole.ui.dynamic;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.browser.MyBrowserAcitivity;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.ChartModel;
import com.beldalin.yundaole.data.model.DynamicMediaModel;
import com.beldalin.yundaole.data.model.DynamicPortrayalModel;
import com.beldalin.yundaole.data.model.DynamicTodayModel;
import com.beldalin.yundaole.data.remote.EHttpClient;
import com.beldalin.yundaole.ui.base.BaseFragment;
import com.beldalin.yundaole.ui.common.E6ImagePageActivity;
import com.beldalin.yundaole.utils.DataUtils;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.widget.E6LoadingWidget;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener itself so the four tappable views wired in initView share one
 * onClick that switches on the view id.
 */
public class SafeFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = "SafeFragment";

    private LinearLayout mLlMain;//scrollviewg内容布局
    private PullToRefreshScrollView mSvMain;
    private E6LoadingWidget mLw;//数据加载布局
    private LinearLayout mLlDangerNull;//没有事件时空布局
    private ConstraintLayout mClDangerOperate;
    private LineChart mChartDanger;
    private Button mBtnToday;
    private Button mBtnYesterday;
    /**
     * Selects which danger list the line chart shows; only the two date buttons change it, and
     * initChartDanger, setDataChartDanger and getStringsInDanger all read it, so label count,
     * labels and entries come from the same list.
     */
    private Boolean mIsToday;//是否当天，false为前一天
    private LinearLayout mLlDuration;//高风险时间段
    private TextView mTvDuration;
    private HorizontalScrollView mSvEvent;
    private LinearLayout mLlEventTop;//常发事件层头部
    private TextView mTvEventNull;//没有事件
    private LinearLayout mLlEvent;//常发事件内容布局
    private LinearLayout mLlToday;//今日风险内容布局
    private TextView mTvHigh;//高风险
    private TextView mTvMiddle;//中风险
    private TextView mTvLow;//低风险
    private TextView mTvHighLabel;//高风险事件标签
    private TextView mTvDangerLabel;//当前处于危险标签
    private BarChart mChartToday;
    private LinearLayout mLlProtrayalMain;//驾驶员画像内容布局
    private LinearLayout mLlProtrayalTop;//驾驶员画像头部
    private TextView mTvPortrayalNull;//没有数据
    private RadarChart mChartPortrayal;
    private TextView mTvYesterday;//昨日分数
    private TextView mTvYesterdayTrend;
    private TextView mTvSeven;//7日分数
    private TextView mTvSevenTrend;

    /**
     * Both danger lists are replaced, not refilled, by the parsed lists from the first two
     * requests; entry i of the selected list becomes the point at x = i on the line chart, and its
     * name becomes the label at that x.
     */
    private ArrayList<ChartModel> mListDangerToday;//今日危险事件
    private ArrayList<ChartModel> mListDangerYesterday;//昨日危险事件
    /**
     * Holds strings already formatted by requestGetDuration as two-digit hour ranges such as
     * 04:00~05:00.
     */
    private ArrayList<String> mListDuration;//常发时间段
    private ArrayList<DynamicMediaModel> mListEvent;//常发事件
    /**
     * Null hides the today-risk section; requestGetToday sets it to null before each parse.
     */
    private DynamicTodayModel mModelToday;//今日风险信息
    /**
     * Besides driving the portrayal section, its four scores are copied into the browser page URL
     * built in navigateToPortrayal, so that path relies on a loaded model.
     */
    private DynamicPortrayalModel mModelPortrayal;
    /**
     * A single LayoutParams instance, sized in initData to a third of the screen width, is shared
     * by every event card view.
     */
    private LinearLayout.LayoutParams mLayoutParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        E6Log.printi(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_dynamic_safety, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        E6Log.printi(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
        // initView must run first because it binds the views every other method uses; no request
        // starts here, so the dashboard loads only from a pull, a tap on the loading widget,
        // reloadData or refreshData.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        E6Log.printi(TAG, "onResume");
    }

    @Override
    public void onPause() {
        E6Log.printi(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Binds every view and wires the four click targets handled by onClick. It starts with the
     * today button selected, matching mIsToday = true set in initData, and makes both a pull and a
     * tap on the loading widget restart the request chain.
     */
    private void initView() {
        mLlMain = (LinearLayout) getView().findViewById(R.id.ll_safety_main);
        mSvMain = (PullToRefreshScrollView) getView().findViewById(R.id.sv_safety_main);
        mLw = (E6LoadingWidget) getView().findViewById(R.id.lw_safety);
        mLlDangerNull = (LinearLayout) getView().findViewById(R.id.ll_safety_danger_null);
        mClDangerOperate = (ConstraintLayout) getView().findViewById(R.id.cl_safety_danger_operate);
        mChartDanger = (LineChart) getView().findViewById(R.id.chart_safety_danger);
        mBtnToday = (Button) getView().findViewById(R.id.btn_safety_today);
        mBtnYesterday = (Button) getView().findViewById(R.id.btn_safety_yesterday);
        mLlDuration = (LinearLayout) getView().findViewById(R.id.ll_safety_duration);
        mTvDuration = (TextView) getView().findViewById(R.id.tv_safety_duration);
        mSvEvent = (HorizontalScrollView) getView().findViewById(R.id.sv_safety_event);
        mLlEventTop = (LinearLayout) getView().findViewById(R.id.ll_safety_event_top);
        mTvEventNull = (TextView) getView().findViewById(R.id.tv_safety_event_null);
        mLlEvent = (LinearLayout) getView().findViewById(R.id.ll_safety_event);
        mTvDuration = (TextView) getView().findViewById(R.id.tv_safety_duration);
        mLlEvent = (LinearLayout) getView().findViewById(R.id.ll_safety_event);
        mLlToday = (LinearLayout) getView().findViewById(R.id.ll_safety_today);
        mTvHigh = (TextView) getView().findViewById(R.id.tv_safety_high);
        mTvMiddle = (TextView) getView().findViewById(R.id.tv_safety_middle);
        mTvLow = (TextView) getView().findViewById(R.id.tv_safety_low);
        mTvHighLabel = (TextView) getView().findViewById(R.id.tv_safety_label_high);
        mTvDangerLabel = (TextView) getView().findViewById(R.id.tv_safety_label_danger);
        mChartToday = (BarChart) getView().findViewById(R.id.chart_safety_today);
        mLlProtrayalMain = (LinearLayout) getView().findViewById(R.id.ll_safety_portrayal_main);
        mLlProtrayalTop = (LinearLayout) getView().findViewById(R.id.ll_safety_portrayal_top);
        mTvPortrayalNull = (TextView) getView().findViewById(R.id.tv_safety_portrayal_null);
        mChartPortrayal = (RadarChart) getView().findViewById(R.id.chart_safety_portrayal);
        mTvYesterday = (TextView) getView().findViewById(R.id.tv_safety_score_yesterday);
        mTvYesterdayTrend = (TextView) getView().findViewById(R.id.tv_safety_trend_yesterday);
        mTvSeven = (TextView) getView().findViewById(R.id.tv_safety_score_seven);
        mTvSevenTrend = (TextView) getView().findViewById(R.id.tv_safety_trend_seven);
        mLlEventTop.setOnClickListener(this);
        mBtnToday.setOnClickListener(this);
        mBtnYesterday.setOnClickListener(this);
        mLlProtrayalTop.setOnClickListener(this);
        mBtnToday.setSelected(true);
        mBtnYesterday.setSelected(false);
        // getLoadingLayoutProxy(true, false) targets only the header shown when pulling from the
        // start of the scroll view, so only its refreshing and release labels change.
        mSvMain.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refreshing));
        mSvMain.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.loosen_refresh));
        mSvMain.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // A pull restarts from the first request, so a refresh reloads every section
                // rather than one.
                requestGetDangerToday();
            }
        });
        mLw.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The widget returns to its loading state while the chain runs; the callbacks
                // later switch it to an error state or hide it on full success.
                mLw.setErrorType(E6LoadingWidget.NETWORK_LOADING);
                requestGetDangerToday();
            }
        });
    }

    /**
     * Creates empty lists so the set-view methods can read sizes before any response arrives, and
     * derives the event card width. Example: a 1080 px wide screen gives 360 px cards, so three
     * cards fill one screen width of the horizontal strip.
     */
    private void initData() {
        mListDangerToday = new ArrayList<>();
        mListDangerYesterday = new ArrayList<>();
        mListDuration = new ArrayList<>();
        mListEvent = new ArrayList<>();
        mIsToday = true;
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int itemWidth = width / 3;
        mLayoutParams = new LinearLayout.LayoutParams(
                itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Fills every field with fixed sample values and draws each section directly without any
     * request; it appends to the lists rather than replacing them.
     */
    private void initTestData() {
        mLw.setVisibility(View.GONE);
        mLlMain.setVisibility(View.VISIBLE);
        //高风险时间段
        ChartModel mode1 = new ChartModel("1:00", 2);
        ChartModel mode2 = new ChartModel("2:00", 6);
        ChartModel mode3 = new ChartModel("3:00", 8);
        ChartModel mode4 = new ChartModel("4:00", 5);
        ChartModel mode5 = new ChartModel("5:00", 3);
        mListDangerToday.add(mode1);
        mListDangerToday.add(mode2);
        mListDangerToday.add(mode3);
        mListDangerToday.add(mode4);
        mListDangerToday.add(mode5);
        setViewDanger();

        //常发时间段
        mListDuration.add("04:00~05:00");
        mListDuration.add("12:00~13:00");
        setViewDuration();

        //常发事件
        DynamicMediaModel modelEvent1 = new DynamicMediaModel();
        modelEvent1.setGpsTime("2020-05-11");
        modelEvent1.setUrl("http://media.example/20190401/00_64_6402_00_7767e826969c4762ba4f04f165e1a405.jpg");
        modelEvent1.setEventTypeName("车道偏移");
        modelEvent1.setVehicleNO("陕A12345");
        modelEvent1.setEventLevelView("高");
        DynamicMediaModel modelEvent2 = new DynamicMediaModel();
        modelEvent2.setGpsTime("2020-05-11");
        modelEvent2.setUrl("http://media.example/20190401/00_64_6402_00_7767e826969c4762ba4f04f165e1a405.jpg");
        modelEvent2.setEventTypeName("车道预警");
        modelEvent2.setVehicleNO("陕A12345");
        modelEvent2.setEventLevelView("中");
        DynamicMediaModel modelEvent3 = new DynamicMediaModel();
        modelEvent3.setType(1);
        modelEvent3.setGpsTime("2020-05-11");
        modelEvent3.setUrl("http://media.example/20190401/02_64_6402_00_7767e826969c4762ba4f04f165e1a405.mp4");
        modelEvent3.setEventTypeName("分心驾驶");
        modelEvent3.setVehicleNO("陕A12345");
        modelEvent3.setEventLevelView("低");
        mListEvent.add(modelEvent1);
        mListEvent.add(modelEvent2);
        mListEvent.add(modelEvent3);
        setViewEvent();

        //今日风险
        mModelToday = new DynamicTodayModel();
        mModelToday.setHighTimesEventName("前车近距");
        mModelToday.setMiddleRiskTimes(1);
        mModelToday.setHighRiskTimes(5);
        mModelToday.setLowRiskTimes(1);
        mModelToday.setHighRiskEventName("");
        ArrayList<ChartModel> listToday = new ArrayList<>();
        ChartModel model1 = new ChartModel("车道偏移", 100);
        ChartModel model2 = new ChartModel("牵扯近距", 98);
        ChartModel model3 = new ChartModel("打哈欠", 0);
        ChartModel model4 = new ChartModel("疲劳驾驶过久", 60);
        listToday.add(model1);
        listToday.add(model2);
        listToday.add(model3);
        listToday.add(model4);
        mModelToday.setList(listToday);
        setViewToday();

        //驾驶画像
        mModelPortrayal = new DynamicPortrayalModel();
        mModelPortrayal.setYesterdayScore(94);
        mModelPortrayal.setYesterdayIncrementScore(3);
        mModelPortrayal.setSevenDayScore(92);
        mModelPortrayal.setSevenDayIncrementScore(-1);
        List<ChartModel> listPortrayal = new ArrayList<>();
        ChartModel modelPortrayal1 = new ChartModel("警惕度", 100);
        ChartModel modelPortrayal2 = new ChartModel("清晰度", 98);
        ChartModel modelPortrayal3 = new ChartModel("工作量", 0);
        ChartModel modelPortrayal4 = new ChartModel("专注度", 60);
        ChartModel modelPortrayal5 = new ChartModel("平稳性", 60);
        ChartModel modelPortrayal6 = new ChartModel("7日得分", 80);
        listPortrayal.add(modelPortrayal1);
        listPortrayal.add(modelPortrayal2);
        listPortrayal.add(modelPortrayal3);
        listPortrayal.add(modelPortrayal4);
        listPortrayal.add(modelPortrayal5);
        listPortrayal.add(modelPortrayal6);
        mModelPortrayal.setListData(listPortrayal);
        setViewPortrayal();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_safety_today:
                mBtnToday.setSelected(true);
                mBtnYesterday.setSelected(false);
                mIsToday = true;
                setViewDanger();
                break;
            case R.id.btn_safety_yesterday:
                mBtnToday.setSelected(false);
                mBtnYesterday.setSelected(true);
                mIsToday = false;
                setViewDanger();
                break;
            case R.id.ll_safety_event_top:
                navigateToEventDynamic();
                break;
            case R.id.ll_safety_portrayal_top:
                // Whether this tap opens the VIP page or the per-driver page is decided by the
                // server response in requestGetIsCustom.
                requestGetIsCustom();
                break;
        }
    }

    /**
     * While the loading widget is visible the chain is started directly. Otherwise
     * setRefreshing(true) shows the pull header, whose refresh listener from initView starts the
     * chain. A refresh already running is left alone.
     */
    public void reloadData() {
        E6Log.printi(TAG, "refreshData");
        if (mLw.getVisibility() == View.VISIBLE) {
            requestGetDangerToday();
        } else if (!mSvMain.isRefreshing()) {
            mSvMain.setRefreshing(true);
        }
    }

    /**
     * Unlike reloadData, a refresh while content is shown runs the chain silently and shows no
     * pull header. The callbacks only report through a visible loading widget or a running
     * refresh, so a failure in this mode shows nothing.
     */
    public void refreshData() {
        E6Log.printi(TAG, "refreshData");
        if (mLw.getVisibility() == View.VISIBLE) {
            mLw.setErrorType(E6LoadingWidget.NETWORK_LOADING);
            requestGetDangerToday();
        } else if (!mSvMain.isRefreshing()) {
            requestGetDangerToday();
        }
    }

    /**
     * 跳转常发事件动态
     */
    private void navigateToEventDynamic() {
        // Opens the frequent-event screen with no extras.
        Intent intent = new Intent(getActivity(), EventDynamicActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转我的画像
     */
    private void navigateToPortrayal(String corpId, String driverId) {
        // The URL carries the company and driver ids from requestDriverScore, followed by the
        // yesterday and seven-day scores and their changes from mModelPortrayal.
        Intent intent = new Intent(getActivity(), MyBrowserAcitivity.class);
        intent.putExtra("title", getString(R.string.my_portrayal));
        intent.putExtra("url", "https://h5.example/H5Page/#/drivePortrait?driverId=" + driverId + "&corpId=" + corpId + "&yesterDayScore=" + mModelPortrayal.getYesterdayScore() + "&sevenDaysScore=" + mModelPortrayal.getSevenDayScore() + "&yesterdayRise=" + mModelPortrayal.getYesterdayIncrementScore() + "&sevenDaysRise=" + mModelPortrayal.getSevenDayIncrementScore());
        startActivity(intent);
    }

    /**
     * 跳转安全驾驶
     */
    private void navigateToPortrayalVIP() {
        // The VIP page gets a title and a fixed URL with no query parameters.
        Intent intent = new Intent(getActivity(), MyBrowserAcitivity.class);
        intent.putExtra("title", getString(R.string.safe_drive_score));
        intent.putExtra("url", "https://h5.example/H5Page/#/drivePortraitVIP");
        startActivity(intent);
    }

    /**
     * Draws all five sections from the current fields. It is called only after the last request
     * succeeds, so values stored by earlier steps of a failed chain stay undrawn by it; the line
     * chart is the exception, since the date buttons redraw it from whatever the lists hold.
     */
    private void setViewData() {
        setViewDanger();
        setViewDuration();
        setViewEvent();
        setViewToday();
        setViewPortrayal();
    }

    /**
     * Three outcomes. Both lists empty hides the chart and the date toggle and shows the empty
     * layout. Otherwise the toggle is shown, and the selected day's list either feeds the chart
     * or, when empty, shows the empty layout. Example: today empty and yesterday with 5 slots
     * shows the toggle and the empty layout until yesterday is tapped.
     */
    private void setViewDanger() {
        if (mListDangerToday.size() == 0 && mListDangerYesterday.size() == 0) {
            mChartDanger.setVisibility(View.GONE);
            mLlDangerNull.setVisibility(View.VISIBLE);
            mClDangerOperate.setVisibility(View.GONE);
            return;
        }
        mClDangerOperate.setVisibility(View.VISIBLE);
        if (mIsToday) {
            if (mListDangerToday.size() > 0) {
                mLlDangerNull.setVisibility(View.GONE);
                mChartDanger.setVisibility(View.VISIBLE);
                // initChartDanger must run before setDataChartDanger on each switch, because the
                // axis formatter captures the label array of the list selected at that moment.
                initChartDanger();
                setDataChartDanger();
            } else {
                mLlDangerNull.setVisibility(View.VISIBLE);
                mChartDanger.setVisibility(View.GONE);
            }
        } else {
            if (mListDangerYesterday.size() > 0) {
                mLlDangerNull.setVisibility(View.GONE);
                mChartDanger.setVisibility(View.VISIBLE);
                initChartDanger();
                setDataChartDanger();
            } else {
                mLlDangerNull.setVisibility(View.VISIBLE);
                mChartDanger.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 高风险时间段统计折线图
     */
    private void initChartDanger() {
        // Turns off touch, drag and zoom so the chart is display-only, then sets up axes sized to
        // the selected list.
        mChartDanger.getDescription().setEnabled(false);
        mChartDanger.setTouchEnabled(false);
        mChartDanger.setDragEnabled(false);
        mChartDanger.setScaleEnabled(false);
        mChartDanger.setPinchZoom(false);
        mChartDanger.setDrawGridBackground(false);
        mChartDanger.setMaxHighlightDistance(300F);

        XAxis x = mChartDanger.getXAxis();
        x.setTextColor(Color.rgb(255, 255, 255));
        int count;
        if (mIsToday) {
            // At most 12 x labels are drawn, and forcing spreads them evenly from first to last
            // slot. A list of 5 slots gets 5 labels, while 24 hourly slots get 12 labels at
            // roughly every other slot, because the formatter casts each position to an int.
            count = mListDangerToday.size() > 12 ? 12 : mListDangerToday.size();
        } else {
            count = mListDangerYesterday.size() > 12 ? 12 : mListDangerYesterday.size();
        }
        x.setLabelCount(count, true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        x.setAxisLineColor(Color.argb(128, 210, 210, 210));
        x.setValueFormatter(new ValueFormatter() {
            // The label array is captured once, when the formatter is built. The value is cast to
            // int and wrapped by the array length, so x = 3.0 on a five-label list reads label 3.
            // setViewDanger calls this only for a non-empty list, which keeps the modulo divisor
            // above zero.
            private final String[] mActivities = getStringsInDanger();

            @Override
            public String getFormattedValue(float value) {
                return mActivities[(int) value % mActivities.length];
            }
        });

        YAxis leftAxis = mChartDanger.getAxisLeft();
        // Six evenly forced left-axis labels start at zero and print as truncated ints. If the
        // axis range ends at 8, the steps 0, 1.6, 3.2, 4.8, 6.4 and 8 show as 0, 1, 3, 4, 6 and 8.
        leftAxis.setLabelCount(6, true);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setTextColor(Color.rgb(255, 255, 255));
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(Color.argb(128, 210, 210, 210));
        leftAxis.setAxisLineColor(Color.argb(0, 255, 255, 255));
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return String.valueOf((int)value);
            }
        });

        YAxis rightAxis = mChartDanger.getAxisRight();
        rightAxis.setEnabled(false);

        mChartDanger.getLegend().setEnabled(false);
        // The chart animates on every redraw, including each tap on a date button.
        mChartDanger.animateXY(1000, 1000);
        mChartDanger.invalidate();
    }

    /**
     * The first call builds and styles the data set. Later calls only swap its values and notify
     * the chart, so the styling from the else branch is kept across refreshes and day switches.
     */
    private void setDataChartDanger() {
        ArrayList<Entry> values = new ArrayList<>();
        int count = mIsToday ? mListDangerToday.size() : mListDangerYesterday.size();
        for (int i = 0; i < count; i++) {
            float val = mIsToday ? mListDangerToday.get(i).getValue() : mListDangerYesterday.get(i).getValue();
            // x is the list index, which the label formatter maps back to the slot name at the
            // same index.
            values.add(new Entry(i, val));
        }
        if (mChartDanger.getData() != null && mChartDanger.getData().getDataSetCount() > 0) {
            ((LineDataSet) mChartDanger.getData().getDataSetByIndex(0)).setValues(values);
            mChartDanger.getData().notifyDataChanged();
            mChartDanger.notifyDataSetChanged();
        } else {
            LineDataSet set1;
            set1 = new LineDataSet(values, "DataSet 1");//折线表示
            set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);//设置折线的模式，平滑曲线或者折线等

            set1.setCubicIntensity(0.2f);//设置平滑折线的平滑程度
            set1.setDrawFilled(true);//是否填充颜色
            set1.setDrawCircles(false);//不显示折线交点
            set1.setLineWidth(2f);//折线的宽度
            set1.setCircleRadius(4f);//设置交点的大小
            set1.setCircleColor(Color.WHITE);//交点颜色
            set1.setHighLightColor(Color.WHITE);//高亮颜色
            set1.setColor(Color.rgb(0, 255, 228));//折线颜色
            set1.setFillColor(Color.rgb(14, 181, 254));//填充区域颜色
            set1.setFillAlpha(80);
            set1.setDrawHorizontalHighlightIndicator(false);
            // The fill reaches down to the left axis minimum, which initChartDanger pins at 0, so
            // the area under the curve is shaded to the baseline.
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    return mChartDanger.getAxisLeft().getAxisMinimum();
                }
            });

            // create a data object with the data sets
            LineData data = new LineData(set1);
            data.setValueTextSize(9f);
            // Point values are hidden; the left axis carries the scale instead.
            data.setDrawValues(false);

            // set data
            mChartDanger.setData(data);
        }
    }

    /**
     * Builds labels in list order so label i matches the entry at x = i; an empty list yields an
     * empty array.
     */
    private String[] getStringsInDanger() {
        int count = mIsToday ? mListDangerToday.size() : mListDangerYesterday.size();
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            String time = mIsToday ? mListDangerToday.get(i).getName() : mListDangerYesterday.get(i).getName();
            labels[i] = time;
        }
        return labels;
    }

    /**
     * Joins the slots, each followed by a space: two slots give "04:00~05:00 12:00~13:00 " with a
     * trailing space. The row is hidden only when the list is empty, because any element adds at
     * least one space.
     */
    private void setViewDuration() {
        String duration = "";
        for (String item : mListDuration) {
            duration = duration + item + " ";
        }
        if (!TextUtils.isEmpty(duration)) {
            mLlDuration.setVisibility(View.VISIBLE);
            mTvDuration.setText(duration);
        } else {
            mLlDuration.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the strip from scratch on each call. removeAllViews drops the previous cards, then
     * one card per event is inflated, filled and appended in list order.
     */
    private void setViewEvent() {
        if (mListEvent.size() == 0) {
            mTvEventNull.setVisibility(View.VISIBLE);
            mSvEvent.setVisibility(View.GONE);
            return;
        }
        mSvEvent.setVisibility(View.VISIBLE);
        mTvEventNull.setVisibility(View.GONE);
        mLlEvent.removeAllViews();
        for (int i = 0; i < mListEvent.size(); i++) {
            // Inflating with a null parent discards the item layout's root layout params, so the
            // shared mLayoutParams is applied right after.
            View itemView = getLayoutInflater().inflate(R.layout.item_dynamic_event, null);
            TextView tvDate = itemView.findViewById(R.id.tv_item_dynamic_event_date);
            ImageView ivPhoto = itemView.findViewById(R.id.iv_item_dynamic_event);
            TextView tvLevel = itemView.findViewById(R.id.tv_item_dynamic_event_level);
            TextView tvDes = itemView.findViewById(R.id.tv_item_dynamic_event_des);
            TextView tvPlate = itemView.findViewById(R.id.tv_item_dynamic_event_plate);
            itemView.setLayoutParams(mLayoutParams);
            tvDate.setText(mListEvent.get(i).getGpsTime());
            String level = mListEvent.get(i).getEventLevelView();
            tvLevel.setText(level + getString(R.string.danger_simple));
            // The level text is matched against the high, middle and low string resources to pick
            // a red, yellow or green label; any other text keeps the background from the item
            // layout.
            if (level.equals(getString(R.string.high))) {
                tvLevel.setBackground(getResources().getDrawable(R.drawable.bg_label_red_border_white));
            } else if (level.equals(getString(R.string.middle))) {
                tvLevel.setBackground(getResources().getDrawable(R.drawable.bg_label_yellow_border_white));
            } else if (level.equals(getString(R.string.low))) {
                tvLevel.setBackground(getResources().getDrawable(R.drawable.bg_label_green_border_white));
            }
            tvDes.setText(mListEvent.get(i).getEventTypeName());
            tvPlate.setText(mListEvent.get(i).getVehicleNO());
            // The listener keeps this card's index, which is read back as a position in mListEvent
            // when the photo is tapped.
            ivPhoto.setOnClickListener(new PhotoClickListener(i));
            // type 0 为图片，其余显示视频封面
            if (mListEvent.get(i).getType() == 0) {
                // FinalBitmap is created per card with the activity and loads the event URL into
                // the image view.
                FinalBitmap.create(getActivity()).display(ivPhoto, mListEvent.get(i).getUrl(), false);
            } else {
                ivPhoto.setImageResource(R.mipmap.bg_vedio_face);
            }
            mLlEvent.addView(itemView);
        }
    }

    /**
     * Click handler for one event card, bound to that card's position in mListEvent.
     */
    public class PhotoClickListener implements View.OnClickListener {
        private int pos;

        public PhotoClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            E6Log.printi(TAG, "pos:" + pos);
            // The whole event list is handed to mCore before ImageVideoActivity starts with the
            // tapped position as its only extra, so the position has to index that same list.
            mCore.setmListMedia(mListEvent);
            navigteToImageVedio(pos);
        }

        /**
         * Opens E6ImagePageActivity with a one-element URL list for this card, starting at page 0.
         */
        private void navigateToImageDetail(int pos) {
            Intent intent = new Intent(getActivity(), E6ImagePageActivity.class);
            ArrayList<String> list = new ArrayList<String>();
            list.add(mListEvent.get(pos).getUrl());
            intent.putStringArrayListExtra("listUri", list);
            intent.putExtra("pagerPos", 0);
            startActivity(intent);
        }

        /**
         * position is the index into the list handed to mCore just before this call.
         */
        private void navigteToImageVedio(int pos) {
            Intent intent = new Intent(getActivity(), ImageVideoActivity.class);
            intent.putExtra("position", pos);
            startActivity(intent);
        }
    }

    /**
     * A null model hides the whole section. Otherwise each count is followed by the times string,
     * and each of the two labels falls back to the no-event text when its event name is empty or
     * null.
     */
    private void setViewToday() {
        if (mModelToday == null) {
            mLlToday.setVisibility(View.GONE);
        } else {
            mLlToday.setVisibility(View.VISIBLE);
            mTvHigh.setText(mModelToday.getHighRiskTimes() + getString(R.string.times));
            mTvMiddle.setText(mModelToday.getMiddleRiskTimes() + getString(R.string.times));
            mTvLow.setText(mModelToday.getLowRiskTimes() + getString(R.string.times));
            if (!TextUtils.isEmpty(mModelToday.getHighTimesEventName())) {
                mTvHighLabel.setText(getString(R.string.high_times_dot) + mModelToday.getHighTimesEventName());
            } else {
                mTvHighLabel.setText(getString(R.string.high_times_dot) + getString(R.string.no_event_now));
            }
            if (!TextUtils.isEmpty(mModelToday.getHighRiskEventName())) {
                mTvDangerLabel.setText(getString(R.string.high_danger_dot) + mModelToday.getHighRiskEventName());
            } else {
                mTvDangerLabel.setText(getString(R.string.high_danger_dot) + getString(R.string.no_event_now));
            }
            // The bar chart is set up again and reloaded each time the section is shown.
            initChartToday();
        }
    }

    /**
     * Configures the bar chart and swaps in CustomXAxisRenderer so the multi-line labels from
     * getStringsInToday stack under each bar, then loads the data and redraws.
     */
    private void initChartToday() {
        mChartToday.setDrawBarShadow(true);
        mChartToday.setDrawValueAboveBar(true);
        mChartToday.getDescription().setEnabled(false);
        mChartToday.setMaxVisibleValueCount(60);
        mChartToday.setPinchZoom(false);
        mChartToday.setDrawGridBackground(false);
        mChartToday.setAutoScaleMinMaxEnabled(false);
        mChartToday.setScaleEnabled(false);

        CustomXAxisRenderer customXAxisRenderer = new CustomXAxisRenderer(mChartToday.getViewPortHandler(), mChartToday.getXAxis(), mChartToday.getTransformer(YAxis.AxisDependency.LEFT));
        mChartToday.setXAxisRenderer(customXAxisRenderer);
        // The extra bottom offset leaves room under the axis for the second and third label lines
        // that CustomXAxisRenderer draws below the first.
        mChartToday.setExtraBottomOffset(33f);
        XAxis xAxis = mChartToday.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps labels on whole bar indices, so no label falls between two bars.
        xAxis.setGranularity(1f);
        xAxis.setAxisLineColor(Color.WHITE);
        xAxis.setTextSize(11);
        xAxis.setTextColor(Color.rgb(51, 51, 51));
        xAxis.setValueFormatter(new ValueFormatter() {
            // Captures the wrapped labels once per initChartToday call; the bar index is cast to
            // int and wrapped by the array length.
            private final String[] mActivities = getStringsInToday();

            @Override
            public String getFormattedValue(float value) {
                return mActivities[(int) value % mActivities.length];
            }
        });

        YAxis leftAxis = mChartToday.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        // The left axis is hidden but still starts at zero, so bars grow from the baseline and a
        // value of 0 draws only its grey shadow.
        leftAxis.setEnabled(false);

        mChartToday.getAxisRight().setEnabled(false);
        setChartDataToday();
        mChartToday.invalidate();
    }

    /**
     * Turns the model list into bars at x = 0, 1, 2 and so on. After the first call only the
     * values are swapped, so colours, bar width and the formatter set in the else branch persist.
     */
    private void setChartDataToday() {
        ArrayList<BarEntry> values = new ArrayList<>();
        float val;
        BarEntry entry;
        for (int i = 0; i < mModelToday.getList().size(); i++) {
            val = mModelToday.getList().get(i).getValue();
            entry = new BarEntry(i, val);
            values.add(entry);
        }
        if (mChartToday.getData() != null && mChartToday.getData().getDataSetCount() > 0) {
            ((BarDataSet) mChartToday.getData().getDataSetByIndex(0)).setValues(values);
            mChartToday.getData().notifyDataChanged();
            mChartToday.notifyDataSetChanged();
        } else {
            BarDataSet set;
            set = new BarDataSet(values, "");
            set.setDrawIcons(false);
            set.setColor(Color.rgb(0, 160, 233));
            set.setBarShadowColor(Color.rgb(238, 238, 238));

            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set);
            BarData data = new BarData(dataSets);
            data.setValueTextSize(10F);
            // Bar width is in x units, so 0.2 makes each bar a fifth of the distance between
            // neighbouring indices.
            data.setBarWidth(0.2F);
            data.setValueTextColor(Color.rgb(51, 51, 51));
            data.setHighlightEnabled(false);

            // Values above the bars are truncated to whole numbers, so 98.6 shows as 98.
            data.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value) {
                    return String.valueOf((int)value);
                }
            });
            mChartToday.setData(data);
        }
    }

    /**
     * Wraps each name longer than two characters into two-character lines joined by "\n". Commas
     * go in at j = 2, 5, 8 and so on, because each inserted comma shifts later text by one. For
     * example, ABCDE becomes AB,CD,E and then AB\nCD\nE. A name of two or fewer characters stays
     * on one line.
     */
    private String[] getStringsInToday() {
        String[] labels = new String[mModelToday.getList().size()];
        for (int i = 0; i < mModelToday.getList().size(); i++) {
            String label = mModelToday.getList().get(i).getName();
            if (label.length() > 2) {
                StringBuffer sb = new StringBuffer(label);
                for (int j = 2; j < sb.length(); j = j + 3) {
                    sb.insert(j, ',');
                }
                // A comma already in the name also splits there, since the split runs on the same
                // character as the inserted breaks.
                String[] array = sb.toString().split(",");
                String text = "";
                for (int j = 0; j < array.length; j++) {
                    // The first part is added without a newline; every later part is preceded by
                    // one.
                    if (TextUtils.isEmpty(text)) {
                        text = text + array[j];
                    } else {
                        text = text + "\n" + array[j];
                    }
                }
                label = text;
            }
            labels[i] = label;
        }
        return labels;
    }

    /**
     * Draws each x label as stacked lines rather than a single line; the today bar chart installs
     * it in initChartToday.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {

        public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
            super(viewPortHandler, xAxis, trans);
        }

        /**
         * draws the x-label on the specified x-position, one line per "\n"-separated part
         */
        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            // Line i is drawn i text sizes below the label's anchor y, so a three-line label takes
            // three text heights under the axis.
            String[] lines = formattedLabel.split("\n");

            for (int i = 0; i < lines.length; i++) {
                float vOffset = i * mAxisLabelPaint.getTextSize();
                Utils.drawXAxisValue(c, lines[i], x, y + vOffset, mAxisLabelPaint, anchor, angleDegrees);
            }
        }
    }


    /**
     * The section is hidden when there is no model or the seven-day score is 0 or less. Once
     * visible, it is not redrawn, so a later refresh with new scores keeps the first values and
     * chart; only a response that hides it lets the next one draw again.
     */
    private void setViewPortrayal() {
        if (mModelPortrayal == null || mModelPortrayal.getSevenDayScore() <= 0) {
            mLlProtrayalMain.setVisibility(View.GONE);
            mTvPortrayalNull.setVisibility(View.VISIBLE);
        } else {
            if (mLlProtrayalMain.getVisibility() == View.VISIBLE) {//已加载过数据
                return;
            }
            mLlProtrayalMain.setVisibility(View.VISIBLE);
            mTvPortrayalNull.setVisibility(View.GONE);
            // A score that DataUtils.isInteger accepts is printed through an int cast without a
            // fraction, so 94.0 shows as 94; other scores keep their decimal text.
            mTvYesterday.setText(DataUtils.isInteger(mModelPortrayal.getYesterdayScore()) ? String.valueOf((int) mModelPortrayal.getYesterdayScore()) : String.valueOf(mModelPortrayal.getYesterdayScore()));
            // A positive change uses the yellow style and gets a leading plus, while zero and
            // negative changes use the blue style and print as they are, so 3 gives +3 and -1
            // gives -1.
            if (mModelPortrayal.getYesterdayIncrementScore() > 0) {
                mTvYesterdayTrend.setTextColor(getResources().getColor(R.color.yellow_text_light));
                mTvYesterdayTrend.setBackground(getResources().getDrawable(R.drawable.bg_label_yellow_border));
            } else {
                mTvYesterdayTrend.setTextColor(getResources().getColor(R.color.blue_text_light));
                mTvYesterdayTrend.setBackground(getResources().getDrawable(R.drawable.bg_label_blue_border));
            }
            mTvYesterdayTrend.setText(getString(R.string.yesterday_day) + (mModelPortrayal.getYesterdayIncrementScore() > 0 ? "+" + mModelPortrayal.getYesterdayIncrementScore() : mModelPortrayal.getYesterdayIncrementScore()));
            mTvSeven.setText(DataUtils.isInteger(mModelPortrayal.getSevenDayScore()) ? String.valueOf((int) mModelPortrayal.getSevenDayScore()) : String.valueOf(mModelPortrayal.getSevenDayScore()));
            if (mModelPortrayal.getSevenDayIncrementScore() > 0) {
                mTvSevenTrend.setTextColor(getResources().getColor(R.color.yellow_text_light));
                mTvSevenTrend.setBackground(getResources().getDrawable(R.drawable.bg_label_yellow_border));
            } else {
                mTvSevenTrend.setTextColor(getResources().getColor(R.color.blue_text_light));
                mTvSevenTrend.setBackground(getResources().getDrawable(R.drawable.bg_label_blue_border));
            }
            mTvSevenTrend.setText(getString(R.string.seven_day_last) + (mModelPortrayal.getSevenDayIncrementScore() > 0 ? "+" + mModelPortrayal.getSevenDayIncrementScore() : mModelPortrayal.getSevenDayIncrementScore()));
            initChartPortrayal();
        }
    }

    /**
     * 驾驶员画像图
     */
    private void initChartPortrayal() {
        // Styles the radar web in light grey on white before loading data and configuring the
        // axes.
        mChartPortrayal.setBackgroundColor(Color.WHITE);
        mChartPortrayal.getDescription().setEnabled(false);
        mChartPortrayal.setWebLineWidth(2f);
        mChartPortrayal.setWebColor(Color.rgb(226, 226, 226));
        mChartPortrayal.setWebLineWidthInner(2f);
        mChartPortrayal.setWebColorInner(Color.rgb(226, 226, 226));
        mChartPortrayal.setWebAlpha(100);

        // Data is set before the axes are configured; the formatter below builds its labels from
        // the same list, so entry i and label i stay paired.
        setChartDataPortrayal();
        mChartPortrayal.animateXY(1400, 1400, Easing.EaseInOutQuad);

        XAxis xAxis = mChartPortrayal.getXAxis();
        xAxis.setTextSize(9f);
        xAxis.setYOffset(0f);
        xAxis.setXOffset(0f);
        xAxis.setTextColor(Color.rgb(51, 51, 51));
        xAxis.setTextSize(10f);
        xAxis.setValueFormatter(new ValueFormatter() {
            // Each label reads name:score and is built once, when the formatter is created.
            private final String[] mActivities = getStringsInPortrayal();

            @Override
            public String getFormattedValue(float value) {
                return mActivities[(int) value % mActivities.length];
            }
        });
        xAxis.setTextColor(Color.rgb(51, 51, 51));
        YAxis yAxis = mChartPortrayal.getYAxis();
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(9f);
        yAxis.setAxisMinimum(0f);
        // The radial scale is fixed at 0 to 80 instead of being fitted to the data, and its labels
        // are hidden.
        yAxis.setAxisMaximum(80f);
        yAxis.setDrawLabels(false);
        mChartPortrayal.getLegend().setEnabled(false);
    }

    /**
     * Example: a value of 60.0 accepted by DataUtils.isInteger gives name:60, while 60.5 gives
     * name:60.5.
     */
    private String[] getStringsInPortrayal() {
        String[] labels = new String[mModelPortrayal.getListData().size()];
        for (int i = 0; i < mModelPortrayal.getListData().size(); i++) {
            String time;
            float value = mModelPortrayal.getListData().get(i).getValue();
            if (DataUtils.isInteger(value)) {
                time = String.valueOf((int)value);
            } else {
                time = String.valueOf(value);
            }
            labels[i] = mModelPortrayal.getListData().get(i).getName() + ":" + time;
        }
        return labels;
    }

    /**
     * Unlike the other two charts, this one builds a new data set on every call. RadarEntry has no
     * x, so each value's place around the web comes from its index in the list.
     */
    private void setChartDataPortrayal() {
        int count = mModelPortrayal.getListData().size();
        float val;
        ArrayList<RadarEntry> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            val = mModelPortrayal.getListData().get(i).getValue();
            entries.add(new RadarEntry(val));
        }

        RadarDataSet set;
        set = new RadarDataSet(entries, "");
        set.setColor(Color.rgb(0, 160, 233));
        set.setFillColor(Color.rgb(0, 160, 233));
        set.setFillAlpha(122);
        set.setDrawFilled(true);
        set.setLineWidth(1f);
        set.setDrawHighlightCircleEnabled(true);
        set.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set);
        RadarData data = new RadarData(sets);
        data.setValueTextSize(8f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.WHITE);
        mChartPortrayal.setData(data);
        mChartPortrayal.invalidate();
    }

    /**
     * 请求今日风险事件统计
     */
    private void requestGetDangerToday() {
        // First step of the load chain. The window runs from the DateUtils.getDateYYYYMMDD date of
        // now, plus the getMinutesZero suffix, to the current time. A JSON or encoding exception
        // is only logged, and the request is still sent.
        E6Log.printi(TAG, "requestGetDangerToday");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("beginTime", DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesZero());
            jsonObject.put("endTime", DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis()));
            E6Log.printd(TAG, "params:" + jsonObject.toString());
            requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicDanger());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicDanger(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.optInt("code")) {
                        mListDangerToday.clear();
                        // On success the list is replaced by the parsed array and the chain moves
                        // on; nothing is drawn yet.
                        mListDangerToday = ChartModel.createByJsonArray(jsonObject.optJSONArray("result"));
                        requestGetDangerYesterday();
                    } else {
                        // Among the chain steps, only this one toasts the server message, and only
                        // during a pull refresh; while the loading widget is visible it switches
                        // to the error state instead.
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        } else if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                            showToast(jsonObject.optString("message"));
                        }
                    }
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    } else if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                } else if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                    showToast(getString(R.string.internet_error));
                }
            }
        });
    }

    /**
     * 请求前一天风险事件统计
     */
    private void requestGetDangerYesterday() {
        // Second step, on the same endpoint as the first, with both bounds on
        // DateUtils.getChangeDate(-1) followed by the getMinutesZero and getMinutesEnd suffixes.
        E6Log.printi(TAG, "requestGetDangerYesterday");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("beginTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero());
            jsonObject.put("endTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd());
            E6Log.printd(TAG, "params:" + jsonObject.toString());
            requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicDanger());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicDanger(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.optInt("code")) {
                        mListDangerYesterday.clear();
                        mListDangerYesterday = ChartModel.createByJsonArray(jsonObject.optJSONArray("result"));
                        requestGetDuration();
                    } else {
                        // From this step on, errors are reported to both targets independently,
                        // with no toast: the loading widget if it is visible, and the pull refresh
                        // if it is running.
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 请求高风险时间段
     */
    private void requestGetDuration() {
        // Third step: asks for the top 2 slots over the window from getChangeDate(-7) to
        // getChangeDate(-1).
        E6Log.printi(TAG, "requestGetDuration");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("beginTime", DateUtils.getChangeDate(-7) + DateUtils.getMinutesZero());
            jsonObject.put("endTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd());
            jsonObject.put("topNum", 2);
            E6Log.printd(TAG, "params:" + jsonObject.toString());
            requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicDuration());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicDuration(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.optInt("code")) {
                        mListDuration.clear();
                        JSONArray array = jsonObject.optJSONArray("result");
                        // A missing result array leaves the list empty and still continues the
                        // chain, and setViewDuration later hides the row.
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                int beginHour = array.optJSONObject(i).optInt("beginHour");
                                int endHour = array.optJSONObject(i).optInt("endHour");
                                // Hours are zero-padded to two digits, so beginHour 4 and endHour
                                // 5 give 04:00~05:00 while 12 stays 12. A missing key reads as 0
                                // through optInt and prints as 00:00.
                                String duration = (beginHour > 9 ? String.valueOf(beginHour) : "0" + beginHour) + ":00" + "~" + (endHour > 9 ? String.valueOf(endHour) : "0" + endHour) + ":00";
                                mListDuration.add(duration);
                            }
                        }
                        requestGetEvent();
                    } else {
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 请求查询常发事件
     */
    private void requestGetEvent() {
        // Fourth step: requests the first page of 10 events between getChangeDate(-29) and
        // getChangeDate(0), sorted descending on BAlarmTime.
        E6Log.printi(TAG, "requestGetEvent");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("startTime", DateUtils.getChangeDate(-29) + DateUtils.getMinutesZero());
            jsonObject.put("endTime", DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd());
            JSONObject pageParamVO = new JSONObject();
            pageParamVO.put("curPage", 1);
            pageParamVO.put("pageSize", 10);
            pageParamVO.put("sortDir", "DESC");
            pageParamVO.put("sortIndx", "BAlarmTime");
            jsonObject.put("pageParamVO", pageParamVO);
            E6Log.printd(TAG, "params:" + jsonObject.toString());
            requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicEvent());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicEvent(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.optInt("code")) {
                        mListEvent.clear();
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONObject pictureData = result.optJSONObject("pictureData");
                        // Without pictureData the list stays empty after the clear above, so the
                        // strip later shows its empty text.
                        if (pictureData != null) {
                            mListEvent = DynamicMediaModel.createByJsonArray(pictureData.optJSONArray("data"));
                        }
                        requestGetToday();
                    } else {
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 请求今日风险事件统计
     */
    private void requestGetToday() {
        // Fifth step: uses the same time window as the first step, but calls the today-summary
        // endpoint.
        E6Log.printi(TAG, "requestGetToday");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("beginTime", DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesZero());
            jsonObject.put("endTime", DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis()));
            E6Log.printd(TAG, "params:" + jsonObject.toString());
            requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicToday());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicToday(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    // Because the model is reset to null first, a non-success code or a result
                    // without highRiskTimes hides the section. Unlike the other steps, a
                    // non-success code here does not stop the chain.
                    mModelToday = null;
                    if (1 == jsonObject.optInt("code")) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (result != null && result.has("highRiskTimes")) {
                            mModelToday = DynamicTodayModel.createByJson(result);
                        }
                    }
                    // The portrayal request follows even when the summary was not usable; only a
                    // JSON or network failure ends the chain here.
                    requestGetPortrayal();
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 请求驾驶员画像
     */
    private void requestGetPortrayal() {
        // Last step, with both bounds on getChangeDate(-1). Its success is the only place the
        // collected fields are drawn and the loading widget gives way to the main layout.
        E6Log.printi(TAG, "requestGetPortrayal");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("beginTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero());
            jsonObject.put("endTime", DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd());
            E6Log.printd(TAG, "params:" + jsonObject.toString());
            requestParams.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDynamicProtrayal());
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDynamicProtrayal(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.optInt("code")) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        mModelPortrayal = DynamicPortrayalModel.createByJson(result);
                        // setViewData runs before the loading widget is hidden, so the sections
                        // are already filled when the main layout first appears.
                        setViewData();
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setVisibility(View.GONE);
                            mLlMain.setVisibility(View.VISIBLE);
                        }
                        if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                        }
                    } else {
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                        }
                    }
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                }
            }
        });
    }

    /**
     * 请求获取个人司机分
     */
    private void requestDriverScore() {
        // Second half of the portrayal navigation. It owns the loading dialog opened in
        // requestGetIsCustom and closes it in every callback while the page is open (a closed
        // page's dialog went with its window).
        mCore.getHttpClient().request(YunDaoleUrlHelper.getDriverScoerInfo(), null, new EHttpClient.HttpCallBack() {
            @Override
            public void onSuccess(JSONObject jobj) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                stopDialog();
                JSONObject result = jobj.optJSONObject("result");
                // optString returns an empty string for a missing key, so an absent id reaches the
                // page URL as an empty value.
                String corpID = result.optString("corpID");
                String driverId = result.optString("driverId");
                //跳转H5
                navigateToPortrayal(corpID, driverId);
            }

            @Override
            public void onError(String errorMsg) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                stopDialog();
                showToast(errorMsg);
            }

            @Override
            public void onFailure() {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

    /**
     * 请求查询该用户是否为独享用户
     */
    private void requestGetIsCustom() {
        // First half of the portrayal tap: a server flag chooses between the fixed VIP page and a
        // per-driver page that needs a further request for ids.
        E6Log.printi(TAG, "requestGetIsCustom");
        // The dialog is closed on every path while the page is open, either here or in
        // requestDriverScore when the second request runs.
        showLoadingDialog(getString(R.string.loading));
        RequestParams requestParams = HttpUtils.getRequestParams();
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getIsCustomDriverFigure());
        // Sent as a GET with only the default parameters from HttpUtils.getRequestParams and no
        // body.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.GET, YunDaoleUrlHelper.getIsCustomDriverFigure(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    if (1 == jsonObject.optInt("code")) {
                        int result = jsonObject.optInt("result");
                        // A result of 1 opens the VIP page at once. Any other value, including a
                        // missing one that optInt reads as 0, goes on to requestDriverScore with
                        // the dialog still open.
                        if(result == 1) {
                            stopDialog();
                            navigateToPortrayalVIP();
                        } else {
                            requestDriverScore();
                        }
                    } else {
                        stopDialog();
                        showToast(jsonObject.optString("message"));
                    }
                } catch (JSONException e) {
                    stopDialog();
                    showToast(getString(R.string.data_error));
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The page may have closed meanwhile; a detached fragment has no context.
                if (!isAdded()) {
                    return;
                }
                E6Log.printd(TAG, "onFailure " + e.toString());
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

}
