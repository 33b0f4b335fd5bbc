/*
 * Drives an event-statistics screen that shows a bar chart of event counts and a paged two-column
 * grid of photos and videos for a chosen time range and chosen event types. The range lives in
 * mDateStart/mDateEnd and is set by the intent extra, the preset date popup or the custom pickers.
 * The type filters live in the isSelect flags of mListAction/mListSafe and are set through the
 * event popup. Filter changes switch the pull-to-refresh view to PULL_FROM_START and start a
 * refresh, which reaches requestGetEvent through the refresh listener. That request reloads page 1
 * and rebuilds both adapters, while pulling up calls requestGetEventMore to append later pages
 * until mCount items are loaded.
 */
package com.beldalin.yundaole.ui.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.util.TimeBean;
import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.widget.wheelview.DatePickerDialog;
import com.beldalin.yundaole.adapter.DynamicBarAdapter;
import com.beldalin.yundaole.adapter.DynamicMediaAdapter;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.DynamicEventModel;
import com.beldalin.yundaole.data.model.DynamicMediaModel;
import com.beldalin.yundaole.data.model.SelectModel;
import com.beldalin.yundaole.dialog.DateSelectPopup;
import com.beldalin.yundaole.dialog.EventNamePopup;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.listener.E6OnItemClickListener;
import com.beldalin.yundaole.ui.base.BaseActivity;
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
import java.util.Calendar;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态：事件，闪拍
 *
 */
public class EventDynamicActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "EventDynamicActivity";

    /**
     * Index into R.array.date and equal to the date popup's item position, so it can be read
     * straight from onItemClick; it stays at 2 unless the intent asks for yesterday.
     */
    private int mTypeDate = 2;                  //日期选择：0今日1昨日2两天3一周4自定义
    /**
     * Total photo/video count the server reported for the current filters, not the number loaded;
     * pull-up compares mListMedia.size() against it to decide whether another page exists.
     */
    private int mCount;                         //照片，视频数量
    /**
     * Last server page already held in mListMedia: requestGetEvent resets it to 1, and
     * requestGetEventMore advances it only when a response carries pictureData, so a failed page
     * is asked for again on the next pull.
     */
    private int mPageIndex;                     //照片，视频页码
    /**
     * Sent as startTime/endTime. Presets build them from a day plus a start-of-day or end-of-day
     * suffix, and the custom pickers replace them with the dialog's full date-time string.
     */
    private String mDateStart, mDateEnd;
    /**
     * One calendar shared by the start and end pickers, so a picker opens on the last picked
     * moment unless it is reseeded from a 19-character range string.
     */
    private Calendar mCalendar;

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private E6LoadingWidget mLw;
    private Button mBtnDate, mBtnName;
    private LinearLayout mLlDate;
    private TextView mTvDateStart, mTvDateEnd;
    private Button mBtnDateQuery;

    private LinearLayout mLlMain;
    private PullToRefreshScrollView mSvMain;
    private TextView mTvTimes;
    private RecyclerView mRvBar, mRvMedia;

    private DynamicBarAdapter mAdapterBar;
    private DynamicMediaAdapter mAdapterMedia;
    private List<DynamicEventModel> mListEvent;    //柱状图数据
    private List<DynamicMediaModel> mListMedia;     //照片，视频
    /**
     * Event type options loaded lazily by requestGetEventType; only items whose isSelect flag is
     * set contribute ids to eventTypeList.
     */
    private List<SelectModel> mListAction, mListSafe;

    /**
     * Pull-down always reloads from page 1, and pull-up pages forward; programmatic refreshes
     * elsewhere set PULL_FROM_START first so they arrive here as a pull-down.
     */
    private PullToRefreshBase.OnRefreshListener2 mOnRefreshListener = new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            E6Log.printi(TAG, "onPullDownToRefresh");
            requestGetEvent();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            E6Log.printi(TAG, "onPullUpToRefresh");
            // Example: mCount 120 with 50 items loaded asks for page 2, and after pages 2 and 3
            // the size reaches 120, so the next pull-up only ends the animation.
            if (mListMedia.size() < mCount) {
                //请求更多数据
                requestGetEventMore();
            } else {
                // With nothing left to load, this must still end the refresh, or the footer would
                // stay in its refreshing state.
                mSvMain.onRefreshComplete();
            }
        }
    };

    /**
     * Shared by the date popup and the media adapter, which are told apart by the clicked view's
     * id; position is the popup row or the grid index.
     */
    private E6OnItemClickListener mOnItemClickListener = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            switch (v.getId()) {
                case R.id.rv_dialog_date:
                    // Re-picking the current preset is ignored. Custom (4) always runs again, so
                    // each choice resets the custom range and reopens the picker row.
                    if (position != 4 && mTypeDate == position) {
                        break;
                    }
                    mTypeDate = position;
                    mBtnDate.setText(getResources().getStringArray(R.array.date)[mTypeDate]);
                    // Restricting the mode to PULL_FROM_START before setRefreshing makes the
                    // refresh a pull-down one; the request callbacks later restore BOTH.
                    mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    switch (mTypeDate) {
                        case 0:
                            mLlDate.setVisibility(View.GONE);
                            //今天
                            mDateStart = DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesZero();
                            // Today runs from the start of today up to the current time rather
                            // than to the end of the day.
                            mDateEnd = DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis());
                            mSvMain.setRefreshing(true);
                            break;
                        case 1:
                            mLlDate.setVisibility(View.GONE);
                            //昨天
                            mDateStart = DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero();
                            mDateEnd = DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd();
                            mSvMain.setRefreshing(true);
                            break;
                        case 2:
                            mLlDate.setVisibility(View.GONE);
                            //两天
                            mDateStart = DateUtils.getChangeDate(-2) + DateUtils.getMinutesZero();
                            // Spans three calendar days: from the start of the day two days back
                            // through the end of today.
                            mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();
                            mSvMain.setRefreshing(true);
                            break;
                        case 3:
                            mLlDate.setVisibility(View.GONE);
                            //一周
                            mDateStart = DateUtils.getChangeDate(-6) + DateUtils.getMinutesZero();
                            // Day -6 through today, which is seven calendar days.
                            mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();
                            mSvMain.setRefreshing(true);
                            break;
                        case 4:
                            //自定义，显示日期选择
                            mDateStart = DateUtils.getChangeDate(-9) + DateUtils.getMinutesZero();
                            mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();
                            mTvDateStart.setText(formatTimeStr(mDateStart));
                            mTvDateEnd.setText(formatTimeStr(mDateEnd));
                            mLlDate.setVisibility(View.VISIBLE);
                            break;
                    }
                    break;
                case R.id.rv_adapter_dynamic_media://图片
                    // The current media list is handed to mCore before the preview starts, and
                    // only the index goes into the intent.
                    mCore.setmListMedia(mListMedia);
                    navigteToImageVedio(position);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData writes to mBtnDate. The first load
        // then uses whatever range initData chose.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_event);
        initView();
        initData();

        requestGetEvent();
    }

    private void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.lay_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLw = (E6LoadingWidget) findViewById(R.id.lw_dynamic_event);
        mBtnDate = (Button) findViewById(R.id.btn_dynamic_event_date);
        mBtnName = (Button) findViewById(R.id.btn_dynamic_event_name);
        mLlDate = (LinearLayout) findViewById(R.id.ll_dynamic_event_date);
        mTvDateStart = (TextView) findViewById(R.id.tv_dynamic_event_start);
        mTvDateEnd = (TextView) findViewById(R.id.tv_dynamic_event_end);
        mBtnDateQuery = (Button) findViewById(R.id.btn_dynamic_event_query);
        mLlMain = (LinearLayout) findViewById(R.id.ll_dynamic_event_main);
        mSvMain = (PullToRefreshScrollView) findViewById(R.id.sv_dynamic_event_main);
        mTvTimes = (TextView) findViewById(R.id.tv_dynamic_event_times);
        mRvBar = (RecyclerView) findViewById(R.id.rv_dynamic_event_bar);
        mRvMedia = (RecyclerView) findViewById(R.id.rv_dynamic_event_media);

        mLlBack.setOnClickListener(this);
        mBtnDate.setOnClickListener(this);
        mBtnName.setOnClickListener(this);
        mTvDateStart.setOnClickListener(this);
        mTvDateEnd.setOnClickListener(this);
        mBtnDateQuery.setOnClickListener(this);

        // BOTH enables pull-down reload and pull-up paging. The custom labels are applied only to
        // the pull-down header, via getLoadingLayoutProxy(true, false).
        mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
        mSvMain.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refreshing));
        mSvMain.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.loosen_refresh));
        mSvMain.setOnRefreshListener(mOnRefreshListener);

        // Tapping the loading widget after an error switches it back to its loading state and
        // retries the full request.
        mLw.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加载中
                mLw.setErrorType(E6LoadingWidget.NETWORK_LOADING);
                requestGetEvent();
            }
        });
    }

    private void initData() {
        mTvTitle.setText(R.string.event_dynamic);
        mCore = YunDaoleApplication.getInstance().getCore();

        mCount = 0;
        mListEvent = new ArrayList<>();
        mListMedia = new ArrayList<>();
        mListAction = new ArrayList<>();
        mListSafe = new ArrayList<>();

        // An extra of 1 opens on yesterday. Any other value, or no extra, keeps the two-day
        // default, and only the yesterday case rewrites the date button text here.
        int dateType = getIntent().getIntExtra("dateType", 0);
        if (dateType == 1) {
            mTypeDate = 1;
            mDateStart = DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero();
            mDateEnd = DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd();
            mBtnDate.setText(getResources().getStringArray(R.array.date)[mTypeDate]);
        } else {
            mDateStart = DateUtils.getChangeDate(-2) + DateUtils.getMinutesZero();
            mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();
        }
        // Seeded with the current time; showDateDialog replaces it from a range string or from the
        // dialog's result.
        mCalendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.btn_dynamic_event_date:
                showDateSelectDialog();
                break;
            case R.id.btn_dynamic_event_name:
                // Types are fetched only while both lists are empty. Once either list has items,
                // the popup opens from the cached lists without a network call.
                if (mListAction.size() <= 0 && mListSafe.size() <= 0) {
                    requestGetEventType();
                } else {
                    showEventPopup();
                }
                break;
            case R.id.btn_dynamic_event_query:
                // Confirms the custom range: the picker row is hidden and a pull-down refresh
                // sends the current mDateStart/mDateEnd.
                mLlDate.setVisibility(View.GONE);
                mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mSvMain.setRefreshing();
                break;
            case R.id.tv_dynamic_event_start:   //自定义时间
                showDateDialog(true);
                break;
            case R.id.tv_dynamic_event_end:
                showDateDialog(false);
                break;
            default:
                break;
        }
    }

    /**
     * 图片，视频预览
     */
    private void navigteToImageVedio(int position) {
        // The preview receives only the start position; the list itself was stored on mCore by the
        // click handler.
        Intent intent = new Intent(EventDynamicActivity.this, ImageVideoActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    /**
     * 设置柱状图
     */
    private void setAdapterBar() {
        mAdapterBar = new DynamicBarAdapter(EventDynamicActivity.this, mListEvent);
        // Vertical scrolling is disabled so that the outer pull-to-refresh ScrollView handles all
        // scrolling. A new adapter and manager are built on every load.
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(EventDynamicActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvBar.setLayoutManager(mLinearLayoutManager);
        mRvBar.setAdapter(mAdapterBar);
    }

    /**
     * 设置照片，视频
     */
    private void setAdapterMedia() {
        E6Log.printi(TAG, "setAdapterMedia,size:" + mListMedia.size());
        mAdapterMedia = new DynamicMediaAdapter(this, mListMedia, mOnItemClickListener);
        // Two-column grid that also does not scroll by itself. It is rebuilt after each page, so
        // the adapter always wraps the current mListMedia.
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(EventDynamicActivity.this, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRvMedia.setLayoutManager(mGridLayoutManager);
        mRvMedia.setAdapter(mAdapterMedia);
    }

    /**
     * yyyy-MM-dd HH:mm:ss 截取为 MM-dd HH:mm
     */
    private String formatTimeStr(String time) {
        // For a "yyyy-MM-dd HH:mm:ss" string, substring(5, 16) drops the year and its dash
        // (indices 0–4) and the ":ss" seconds, leaving "MM-dd HH:mm". Strings shorter than 16
        // characters come back unchanged.
        if (time.length() >= 16) {
            return time.substring(5, 16);
        }
        return time;
    }

    /**
     * 选择事件
     *
     * @param action 操作id,逗号分割
     * @param safe   安全id
     */
    private void setEventData(String action, String safe) {
        // For each list, every item is cleared and then reselected if its id appears in the comma
        // list. Example: action "3,7" over ids 3, 5 and 7 selects 3 and 7 and clears 5. An empty
        // string leaves that list's flags as they were.
        if (!TextUtils.isEmpty(action)) {
            String[] ids = action.split(",");
            for (int i = 0; i < mListAction.size(); i++) {
                mListAction.get(i).setSelect(false);
                for (String s : ids) {
                    if (s.equals(mListAction.get(i).getId())) {
                        mListAction.get(i).setSelect(true);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(safe)) {
            String[] ids = safe.split(",");
            for (int i = 0; i < mListSafe.size(); i++) {
                mListSafe.get(i).setSelect(false);
                for (String s : ids) {
                    if (s.equals(mListSafe.get(i).getId())) {
                        mListSafe.get(i).setSelect(true);
                    }
                }
            }
        }
    }

    private void showDateSelectDialog() {
        // Rebuilt on every open from R.array.date, with the current mTypeDate row marked, so the
        // popup reflects the active preset.
        List<SelectModel> list = new ArrayList<>();
        String[] arr = getResources().getStringArray(R.array.date);
        for (int i = 0; i < arr.length; i++) {
            SelectModel model = new SelectModel(arr[i]);
            model.setSelect(i == mTypeDate);
            list.add(model);
        }
        DateSelectPopup popup = new DateSelectPopup(EventDynamicActivity.this, list);
        popup.setPosition(mTypeDate);
        popup.setListener(mOnItemClickListener);
        popup.showAsDropDown(mBtnDate);
    }

    private void showEventPopup() {
        // The popup receives the live lists. On OK it returns comma-separated ids under "action"
        // and "safe" in a Bundle set as the view tag, and these are applied before the refresh
        // starts.
        EventNamePopup popup = new EventNamePopup(this, mListAction, mListSafe);
        popup.setmListenerOk(new E6OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = (Bundle) v.getTag();
                String action = bundle.getString("action");
                String safe = bundle.getString("safe");
                E6Log.printd(TAG, "action:" + action);
                E6Log.printd(TAG, "safe:" + safe);
                setEventData(action, safe);
                mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mSvMain.setRefreshing(true);
            }
        });
        popup.showAsDropDown(mBtnName);
    }

    private void showEventDialog() {
        // Dialog-fragment counterpart of showEventPopup. It hands over the same lists and handles
        // OK in the same way: apply the ids, then start a pull-down refresh.
        EventNameFragment fragment = new EventNameFragment();
        fragment.setListAction(mListAction);
        fragment.setListSafe(mListSafe);
        fragment.setListenerOk(new E6OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = (Bundle) v.getTag();
                String action = bundle.getString("action");
                String safe = bundle.getString("safe");
                E6Log.printd(TAG, "action:" + action);
                E6Log.printd(TAG, "safe:" + safe);
                setEventData(action, safe);
                mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mSvMain.setRefreshing(true);
            }
        });
        fragment.show(getSupportFragmentManager(), "");
    }

    public void showDateDialog(final boolean isStart) {
        final DatePickerDialog dialog = new DatePickerDialog(this);
        // Only a full 19-character "yyyy-MM-dd HH:mm:ss" value reseeds the calendar. Otherwise the
        // picker opens on the last calendar used by either field.
        String date = isStart ? mDateStart : mDateEnd;
        if (!TextUtils.isEmpty(date) && date.length() == 19) {
            mCalendar = TimeBean.converCalendar(date);
        }
        View view = dialog.show(mCalendar, true, getString(R.string.date_time_select));
        Button btnSure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming stores the range bound and updates its text, but does not request;
                // the query button starts the refresh. The mode is still narrowed ahead of that
                // refresh.
                mCalendar = dialog.getCalendar();
                mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                if (isStart) {
                    mDateStart = dialog.getDateTime();
                    E6Log.printd(TAG, "start date:" + mDateStart);
                    mTvDateStart.setText(formatTimeStr(mDateStart));
                } else {
                    mDateEnd = dialog.getDateTime();
                    E6Log.printd(TAG, "end date:" + mDateEnd);
                    mTvDateEnd.setText(formatTimeStr(mDateEnd));
                }
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Reloads the chart and the first media page. The shape of the body (range, merged type ids,
     * page object) is shared with requestGetEventMore, which differs only in curPage.
     */
    private void requestGetEvent() {
        E6Log.printi(TAG, "requestGetEvent");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject json = new JSONObject();
            json.put("startTime", mDateStart);
            json.put("endTime", mDateEnd);

            JSONArray jsonArray = new JSONArray();
            // Action and safe selections go into a single integer array; each id is parsed with
            // Integer.parseInt.
            for (SelectModel model : mListAction) {
                if (model.isSelect()) {
                    jsonArray.put(Integer.parseInt(model.getId()));
                }
            }
            for (SelectModel model : mListSafe) {
                if (model.isSelect()) {
                    jsonArray.put(Integer.parseInt(model.getId()));
                }
            }
            json.put("eventTypeList", jsonArray);

            JSONObject page = new JSONObject();
            // Page 1 of 50 items, newest first by BAlarmTime; mPageIndex is set to match once the
            // response succeeds.
            page.put("curPage", 1);
            page.put("pageSize", 50);
            page.put("sortDir", "DESC");
            page.put("sortIndx", "BAlarmTime");
            json.put("pageParamVO", page);

            E6Log.printd(TAG, "params:" + json.toString());
            requestParams.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        String url = YunDaoleUrlHelper.getDynamicEvent();
        E6Log.printd(TAG, "url:" + url);
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    //success
                    JSONObject json = new JSONObject(responseInfo.result);
                    // A code of 1 marks success; any other code is handled like a failure.
                    if (1 == json.optInt("code")) {
                        //柱状图
                        mListEvent.clear();
                        JSONObject result = json.optJSONObject("result");
                        // The chart list is replaced by a freshly parsed one and a new bar adapter
                        // is built around it.
                        mListEvent = DynamicEventModel.createByJsonArray(result.optJSONArray("classifiedData"));
                        setAdapterBar();
                        //flash shot
                        mListMedia.clear();
                        JSONObject obj = result.optJSONObject("pictureData");
                        if (obj != null) {
                            // The media list is replaced, not appended. With no pictureData, the
                            // list stays empty and mCount becomes 0, which also stops pull-up
                            // paging.
                            mListMedia = DynamicMediaModel.createByJsonArray(obj.optJSONArray("data"));
                            mCount = obj.optInt("totalRecords");
                        } else {
                            mCount = 0;
                        }
                        setAdapterMedia();
                        // The string resource holds a ${NUM} placeholder that is replaced with the
                        // total count, not the number loaded.
                        mTvTimes.setText(getString(R.string.flash_shot_times).replace("${NUM}", String.valueOf(mCount)));
                        mPageIndex = 1;
                        //loading
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setVisibility(View.GONE);
                            mLlMain.setVisibility(View.VISIBLE);
                        }
                        //下拉刷新控件复原
                        if (mSvMain.isRefreshing()) {
                            // Refreshing ends only if a refresh gesture or a programmatic refresh
                            // started it. Mode goes back to BOTH so pull-up paging works again.
                            mSvMain.onRefreshComplete();
                            mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        //loading 未请求到数据
                        if (mLw.getVisibility() == View.VISIBLE) {
                            // Errors are shown on the widget only while it is still visible. Once
                            // content is displayed, a failed reload leaves the old data on screen.
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        //下拉刷新控件复原
                        if (mSvMain.isRefreshing()) {
                            mSvMain.onRefreshComplete();
                            mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } catch (JSONException e) {
                    //loading
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mSvMain.isRefreshing()) {
                        mSvMain.onRefreshComplete();
                        mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                E6Log.printd(TAG, "onFailure");
                //loading
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mSvMain.isRefreshing()) {
                    mSvMain.onRefreshComplete();
                    mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
        });
    }

    /**
     * 更多照片，视频
     */
    private void requestGetEventMore() {
        // Fetches the page after mPageIndex with the same filters and appends its items. It is
        // reached only from pull-up, so it always ends the refresh animation.
        E6Log.printi(TAG, "requestGetEventMore");
        RequestParams requestParams = HttpUtils.getRequestParams();
        try {
            JSONObject json = new JSONObject();
            json.put("startTime", mDateStart);
            json.put("endTime", mDateEnd);

            JSONArray jsonArray = new JSONArray();
            for (SelectModel model : mListAction) {
                if (model.isSelect()) {
                    jsonArray.put(Integer.parseInt(model.getId()));
                }
            }
            for (SelectModel model : mListSafe) {
                if (model.isSelect()) {
                    jsonArray.put(Integer.parseInt(model.getId()));
                }
            }
            json.put("eventTypeList", jsonArray);

            JSONObject page = new JSONObject();
            // Example: after the first load mPageIndex is 1, so this asks for page 2; mPageIndex
            // becomes 2 only after that page arrives.
            page.put("curPage", mPageIndex + 1);
            page.put("pageSize", 50);
            page.put("sortDir", "DESC");
            page.put("sortIndx", "BAlarmTime");
            json.put("pageParamVO", page);

            E6Log.printd(TAG, "params:" + json.toString());
            requestParams.setBodyEntity(new StringEntity(json.toString(), "UTF-8"));
            requestParams.setContentType("application/json");
        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }
        String url = YunDaoleUrlHelper.getDynamicEvent();
        E6Log.printd(TAG, "url:" + url);
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        //flash shot
                        JSONObject obj = json.optJSONObject("result").optJSONObject("pictureData");
                        if (obj != null) {
                            ArrayList<DynamicMediaModel> list = DynamicMediaModel.createByJsonArray(obj.optJSONArray("data"));
                            // Appends to the same list object the media adapter and mCore were
                            // given. The adapter is still rebuilt so the grid shows the new rows.
                            mListMedia.addAll(list);
                            mPageIndex++;
                            setAdapterMedia();
                        }
                        // Every success, error-code and parse path ends the pull-up animation.
                        // Mode stays as it was, since pull-up never narrowed it.
                        mSvMain.onRefreshComplete();
                    } else {
                        mSvMain.onRefreshComplete();
                    }
                } catch (JSONException e) {
                    mSvMain.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                E6Log.printd(TAG, "onFailure");
                mSvMain.onRefreshComplete();
            }
        });
    }

    /**
     * Loads the event type options behind a loading dialog and opens the event popup once they
     * arrive.
     */
    private void requestGetEventType() {
        E6Log.printi(TAG, "requestGetEventType");
        showLoadingDialog(getString(R.string.loading));
        RequestParams requestParams = HttpUtils.getRequestParams();
        String url = YunDaoleUrlHelper.getDynamicEvent();
        E6Log.printd(TAG, "url:" + url);
        // The body is empty and the request goes to the type-list endpoint; the url logged above
        // is not used.
        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getEventTypeList(), requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                // The dialog is dismissed before parsing, so it closes on every success-side path.
                stopDialog();
                try {
                    JSONObject json = new JSONObject(responseInfo.result);
                    if (1 == json.optInt("code")) {
                        //success
                        JSONArray jsonArray = json.optJSONArray("result");
                        //操作
                        mListAction = SelectModel.createByJsonArray(jsonArray.optJSONObject(0).optJSONArray("list"));
                        //安全
                        mListSafe = SelectModel.createByJsonArray(jsonArray.optJSONObject(1).optJSONArray("list"));
                        // Result index 0 holds the action types and index 1 the safe types. Both
                        // lists are kept even when this check fails, so the next button press
                        // opens the popup directly if either list has items.
                        if (mListAction.size() > 0 && mListSafe.size() > 0) {
                            showEventPopup();
                        } else {
                            showToast(getString(R.string.no_data));
                        }
                    } else {
                        //failed
                        showToast(json.optString("message"));
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.parse_data_failure));
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Network failure closes the loading dialog and shows a toast. The lists stay
                // empty, so the next press retries the fetch.
                E6Log.printd(TAG, "onFailure");
                stopDialog();
                showToast(getString(R.string.internet_error));
            }
        });
    }

}
