/*
 * Shows drive-history records for a chosen time range and vehicle, fetched by POST into a
 * RecyclerView inside a pull-to-refresh scroll view. onCreate sets the default range, then sends
 * the first history query and a silent vehicle-list query. The range popup, the custom date
 * pickers with the query button, and the vehicle popup change the shared fields mDateStart,
 * mDateEnd, mTypeDate and mVehicleId. Each then calls setRefreshing(true), so the pull-down
 * callback reloads with the new filter. A pull-down fetches the first 100 rows, and a pull-up
 * appends 50-row pages until mListData reaches mCount.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.util.TimeBean;
import com.beldalin.e6yundriver.R;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.widget.wheelview.DatePickerDialog;
import com.beldalin.yundaole.adapter.DriveHistoryAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.data.model.DriveHistoryModel;
import com.beldalin.yundaole.data.model.SelectModel;
import com.beldalin.yundaole.dialog.DateSelectPopup;
import com.beldalin.yundaole.listener.E6OnClickListener;
import com.beldalin.yundaole.listener.E6OnItemClickListener;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.ui.vehicle.RouteActivity;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.widget.E6LoadingWidget;
import com.google.gson.Gson;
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
 * Description: 行车历史
 */
public class DriveHistoryActivity extends BaseActivity implements View.OnClickListener{

    private static final String TAG = "DriveHistoryActivity";

    private Context mContext;

    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private E6LoadingWidget mLw;
    private LinearLayout mLlMain;
    private PullToRefreshScrollView mSvMain;
    private RecyclerView mRvMain;
    private LinearLayout mLlDate;
    private TextView mTvDateStart;
    private TextView mTvDateEnd;
    private Button mBtnDate;
    private Button mBtnVehicle;
    private Button mBtnDateQuery;

    /**
     * Rows shown by the list. requestGetHistory points this field at a fresh list on each reload,
     * so setAdapter must build a new adapter to show it. requestGetHistoryMore appends to the list
     * in place, and the row click handler indexes into it by position.
     */
    private List<DriveHistoryModel> mListData;
    private DriveHistoryAdapter mAdapter;

    //时间范围: 0 当天, 1 昨天, 2 近三天, 3 近一周, 4 自定义
    private int mTypeDate = 2;
    /**
     * Query bounds sent as beginTime and endTime. The presets build them from a DateUtils day
     * string plus a start- or end-of-day time part, and the custom pickers set them from the
     * dialog's date-time string. showDateDialog seeds its picker from one of these only when it is
     * 19 characters long.
     */
    private String mDateStart;
    private String mDateEnd;
    //选择时间
    private Calendar mCalendar;
    //总共记录的条数
    private int mCount;
    //页数
    private int mPageIndex;

    /**
     * Entries for the vehicle popup: the parsed vehicles, with a selected "all" entry put at index
     * 0 by requestGetVehicle. The popup and mVehicleListener take the current choice to be the
     * first entry whose select flag is set.
     */
    private List<SelectModel> mListVehicle;
    /**
     * Vehicle filter sent with every history query. It is the empty string at start and for the
     * "all" entry, and otherwise the id of the chosen entry.
     */
    private String mVehicleId;
    /**
     * Car list parsed with Gson from the same vehicle-list response and handed to RouteActivity
     * and DynamicsActivity. It stays empty until a vehicle query returns code 1 with a non-empty
     * result.
     */
    private List<DriverCarBean.ResultBean> mListCar;

    /**
     * The two requests run at once with no ordering between them. Passing false keeps the vehicle
     * query silent, with no loading dialog and no popup, so a later tap on the vehicle button can
     * open the popup straight away if the list arrived.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_history);
        initView();
        initData();
        requestGetHistory();
        requestGetVehicle(false);
    }

    /**
     * Finds every view and routes all plain clicks to onClick, which dispatches by view id, so a
     * new clickable view needs an entry in both places.
     */
    private void initView() {
        mLlBack = (LinearLayout) findViewById(R.id.lay_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLw = (E6LoadingWidget) findViewById(R.id.lw_drive_history);
        mBtnDate = (Button) findViewById(R.id.btn_drive_history_date);
        mBtnVehicle = (Button) findViewById(R.id.btn_drive_history_vehicle);
        mLlDate = (LinearLayout) findViewById(R.id.ll_drive_history_date);
        mTvDateStart = (TextView) findViewById(R.id.tv_drive_history_start);
        mTvDateEnd = (TextView) findViewById(R.id.tv_drive_history_end);
        mBtnDateQuery = (Button) findViewById(R.id.btn_drive_history_query);
        mLlMain = (LinearLayout) findViewById(R.id.ll_drive_history_main);
        mSvMain = (PullToRefreshScrollView) findViewById(R.id.sv_drive_history_main);
        mRvMain = (RecyclerView) findViewById(R.id.rv_drive_history);

        mLlBack.setOnClickListener(this);
        mBtnDate.setOnClickListener(this);
        mBtnVehicle.setOnClickListener(this);
        mTvDateStart.setOnClickListener(this);
        mTvDateEnd.setOnClickListener(this);
        mBtnDateQuery.setOnClickListener(this);

        // BOTH lets a pull from the top reload and a pull from the bottom load more. The history
        // callbacks restore this mode after a refresh started under PULL_FROM_START. The labels
        // are set only on the top loading layout (includeStart true, includeEnd false).
        mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
        mSvMain.getLoadingLayoutProxy(true, false)
                .setRefreshingLabel(getString(R.string.refreshing));
        mSvMain.getLoadingLayoutProxy(true, false)
                .setReleaseLabel(getString(R.string.loosen_refresh));
        mSvMain.setOnRefreshListener(mOnRefreshListener);

        mLw.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On retry the widget gets NETWORK_LOADING before the request is sent. The
                // callbacks set it to NETWORK_ERROR if the request fails while the widget is still visible.
                mLw.setErrorType(E6LoadingWidget.NETWORK_LOADING);
                requestGetHistory();
            }
        });
    }

    /**
     * The start and end expressions here are the same ones preset 2 uses in mOnItemClickListener,
     * and 2 is the initial mTypeDate. The first query and the option highlighted in the range
     * popup therefore agree.
     */
    private void initData() {
        mContext = this;
        mTvTitle.setText(R.string.drive_history);
        mListData = new ArrayList<>();
        mListVehicle = new ArrayList<>();
        mListCar = new ArrayList<>();
        mDateStart = DateUtils.getChangeDate(-2) + DateUtils.getMinutesZero();
        mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();
        mCalendar = Calendar.getInstance();
        mVehicleId = "";
    }


    /**
     * Dispatches on the clicked view's id. Only the query, range and vehicle branches change what
     * the next history request sends.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.btn_drive_history_date:
                showDateSelectDialog();
                break;
            case R.id.tv_drive_history_start:
                //进入开始时间编辑状态
                showDateDialog(true);
                break;
            case R.id.tv_drive_history_end:
                //进入结束时间编辑状态
                showDateDialog(false);
                break;
            case R.id.btn_drive_history_query:
                //查询
                double between = DateUtils.daysBetween(mDateStart, mDateEnd);
                E6Log.d(TAG, between + "");
                if (between > 10){
                    showToast(getString(R.string.query_date_interval_no_greater_than_10_days));
                    return;
                } else if (between < 0) {
                    showToast(getString(R.string.start_date_no_than_end_date));
                    return;
                }
                // Setting PULL_FROM_START before setRefreshing(true) makes the library report this
                // refresh as a pull-down, so onPullDownToRefresh runs requestGetHistory. The
                // history callbacks switch the mode back to BOTH.
                mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mSvMain.setRefreshing(true);
                break;
            case R.id.btn_drive_history_vehicle:
                // An empty list means the silent load at start failed or returned nothing. The
                // retry passes true, so a loading dialog appears and the popup opens once the list
                // arrives.
                if (mListVehicle.size() > 0){
                    showVehiclePopup();
                } else {
                    requestGetVehicle(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new layout manager and adapter around whatever list mListData points to now, so
     * both a reload and an appended page take effect through this call.
     */
    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new DriveHistoryAdapter(this, mListData, mOnClickListener);
        mRvMain.setLayoutManager(layoutManager);
        mRvMain.setAdapter(mAdapter);
    }

    /**
     * 格式化日期字符串
     */
    private String formatTimeStr(String time) {
        // Values shorter than 16 characters come back unchanged. For a 19-character value laid out
        // as yyyy-MM-dd HH:mm:ss, substring(5, 16) drops the year and the seconds, leaving the 11
        // characters MM-dd HH:mm. A null argument throws.
        if (time.length() < 16) {
            return time;
        } else {
            return time.substring(5, 16);
        }
    }

    /**
     * 显示日期选择弹窗
     */
    private void showDateSelectDialog() {
        // Builds a fresh option list from the R.array.date strings each time and marks the entry
        // whose index equals mTypeDate. The array's order must therefore match the preset numbers
        // handled in mOnItemClickListener.
        List<SelectModel> list = new ArrayList<>();
        String[] mDateArray = getResources().getStringArray(R.array.date);
        for (int i = 0; i < mDateArray.length; i++) {
            SelectModel model = new SelectModel(mDateArray[i]);
            model.setSelect(i == mTypeDate);
            list.add(model);
        }
        DateSelectPopup popup = new DateSelectPopup(this, list);
        popup.setPosition(mTypeDate);
        popup.setListener(mOnItemClickListener);
        // The choice comes back through mOnItemClickListener, which acts only when the clicked
        // view's id is rv_dialog_date.
        popup.showAsDropDown(mBtnDate);
    }

    /**
     * 显示车辆弹窗
     */
    private void showVehiclePopup() {
        // Falls back to index 0, the "all" entry, when no entry is flagged as selected.
        int index = 0;
        for (int i = 0; i < mListVehicle.size(); i++) {
            if (mListVehicle.get(i).isSelect()){
                index = i;
                break;
            }
        }
        // The popup is given mListVehicle itself, and the pick arrives in mVehicleListener, which
        // updates the flags in that same list.
        DateSelectPopup popup = new DateSelectPopup(this, mListVehicle);
        popup.setPosition(index);
        popup.setListener(mVehicleListener);
        popup.showAsDropDown(mBtnVehicle);
    }

    /**
     * @param isStart 是否开始时间
     */
    public void showDateDialog(final boolean isStart) {
        // mCalendar is shared by the start and end pickers. It is reset from the chosen field only
        // when that value is 19 characters long; otherwise the picker opens at the last confirmed
        // date-time or at the instance taken in initData.
        final DatePickerDialog dialog = new DatePickerDialog(this);
        String temp = isStart ? mDateStart : mDateEnd;
        if (!TextUtils.isEmpty(temp) && temp.length() == 19) {
            mCalendar = TimeBean.converCalendar(temp);
        }
        View view = dialog.show(mCalendar, true, getString(R.string.date_time_select));
        Button btnSure = (Button) view.findViewById(R.id.btn_datetime_sure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_datetime_cancel);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming only stores and shows the new bound. No query is sent until the query
                // button checks the range and starts a refresh.
                mCalendar = dialog.getCalendar();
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
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //查询行车记录
    private void requestGetHistory(){
        // Sends the current filter as a JSON body asking for page 1 with 100 rows, sorted
        // descending by BAlarmTime. If building the body throws, the error is only logged and the
        // request is still sent.
        E6Log.printi(TAG, "requestGetHistory");
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject object = new JSONObject();
            object.put("beginTime", mDateStart);
            object.put("endTime", mDateEnd);
            object.put("vehicleId", mVehicleId);

            JSONObject objectPage = new JSONObject();
            objectPage.put("curPage", 1);
            objectPage.put("pageSize", 100);
            objectPage.put("sortDir", "DESC");
            objectPage.put("sortIndx", "BAlarmTime");
            object.put("pageParamNewVO", objectPage);

            E6Log.printd(TAG, "params:" + object.toString());
            params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
            params.setContentType("application/json");
        } catch (Exception ex){
            E6Log.printw(TAG, "JSONException:" + ex.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDriverHistory());
        HttpUtils.getSSLXutilClient().send(
                HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDriverHistory(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        E6Log.printd(TAG, responseInfo.result);
                        try {
                            JSONObject response = new JSONObject(responseInfo.result);
                            if (1 == response.optInt("code")) {
                                //更新数据
                                mListData.clear();
                                mListData = DriveHistoryModel.createByJsonArray(response.optJSONObject("result").optJSONArray("data"));
                                setAdapter();
                                // totalRecords is the server's count for this filter.
                                // onPullUpToRefresh compares it with mListData.size() to decide
                                // whether another page exists.
                                mCount = response.optJSONObject("result").optInt("totalRecords");
                                // A full reload holds the first 100 rows, which is two pages of the
                                // 50-row size that load-more uses.
                                mPageIndex = 2;

                                //显示数据
                                if (mLw.getVisibility() == View.VISIBLE) {
                                    mLw.setVisibility(View.GONE);
                                    mLlMain.setVisibility(View.VISIBLE);
                                }

                                // Restoring BOTH re-enables pull-up loading, which a preset,
                                // vehicle or query click switched off.
                                if (mSvMain.isRefreshing()){
                                    mSvMain.onRefreshComplete();
                                    mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            } else {
                                // A code other than 1 is handled like a network failure: the error
                                // state appears only while the loading widget is still up.
                                if (mLw.getVisibility() == View.VISIBLE){
                                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                                }

                                if (mSvMain.isRefreshing()){
                                    mSvMain.onRefreshComplete();
                                    mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                        } catch (JSONException e) {
                            if (mLw.getVisibility() == View.VISIBLE){
                                mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                            }

                            if (mSvMain.isRefreshing()){
                                mSvMain.onRefreshComplete();
                                mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG, "onFailure");
                        //显示失败
                        if (mLw.getVisibility() == View.VISIBLE){
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }

                        if (mSvMain.isRefreshing()){
                            mSvMain.onRefreshComplete();
                            mSvMain.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                });
    }

    //加载更多行车记录
    private void requestGetHistoryMore(){
        // Requests page mPageIndex + 1 with 50 rows. After a reload mPageIndex is 2, so the first
        // pull-up asks for page 3, which is rows 101 to 150 if the server counts pages from 1 at
        // this size. Each page that arrives with data advances the index, so the next pull-up asks
        // for page 4.
        E6Log.printi(TAG, "requestGetHistoryMore");
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject object = new JSONObject();
            object.put("beginTime", mDateStart);
            object.put("endTime", mDateEnd);
            object.put("vehicleId", mVehicleId);

            JSONObject objectPage = new JSONObject();
            objectPage.put("curPage", mPageIndex + 1);
            objectPage.put("pageSize", 50);
            objectPage.put("sortDir", "DESC");
            objectPage.put("sortIndx", "BAlarmTime");
            object.put("pageParamNewVO", objectPage);

            E6Log.printd(TAG, "params:" + object.toString());
            params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
            params.setContentType("application/json");
        } catch (Exception ex){
            E6Log.printw(TAG, "JSONException:" + ex.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDriverHistory());
        HttpUtils.getSSLXutilClient().send(
                HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDriverHistory(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        E6Log.printd(TAG, responseInfo.result);
                        try {
                            JSONObject response = new JSONObject(responseInfo.result);
                            if (1 == response.optInt("code")) {
                                //更新数据
                                if ((response.optJSONObject("result").optJSONArray("data") != null)) {
                                    List<DriveHistoryModel> list = DriveHistoryModel.createByJsonArray(response.optJSONObject("result").optJSONArray("data"));
                                    mListData.addAll(list);
                                    setAdapter();
                                    mPageIndex++;
                                }
                                // The mode is not reset here: a pull-up can start only under BOTH,
                                // and nothing in this path changes it.
                                mSvMain.onRefreshComplete();
                            } else {
                                mSvMain.onRefreshComplete();
                            }
                        } catch (JSONException e) {
                            mSvMain.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG, "onFailure");
                        mSvMain.onRefreshComplete();
                    }
                });
    }

    /**
     * 获取车辆列表
     */
    private void requestGetVehicle(final boolean isShow) {
        // isShow is true when the user tapped the vehicle button; a loading dialog is then shown
        // and the popup opens on success. The range uses getChangeDate(-30) and getChangeDate(0)
        // and does not follow the history range.
        E6Log.printi(TAG, "requestGetVehicle");
        if (isShow){
            showLoadingDialog(getString(R.string.loading));
        }
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject object = new JSONObject();
            object.put("beginTime", DateUtils.getChangeDate(-30) + DateUtils.getMinutesZero());
            object.put("endTime", DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd());
            E6Log.printd(TAG, "params:" + object.toString());
            params.setBodyEntity(new StringEntity(object.toString(), "UTF-8"));
            params.setContentType("application/json");
        } catch (Exception ex){
            E6Log.printw(TAG, "JSONException:" + ex.toString());
        }
        E6Log.printd(TAG, "url:" + YunDaoleUrlHelper.getDriverVehicleList());
        HttpUtils.getSSLXutilClient().send(
                HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getDriverVehicleList(), params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        E6Log.printd(TAG, responseInfo.result);
                        // stopDialog runs in both callbacks, even when this call showed no dialog.
                        stopDialog();
                        try {
                            JSONObject response = new JSONObject(responseInfo.result);
                            if (1 == response.optInt("code")) {
                                //更新数据
                                JSONArray array = response.optJSONArray("result");
                                // The list is replaced outright, so any earlier selection flags
                                // are lost and the "all" entry added below becomes the selected
                                // one again.
                                mListVehicle = SelectModel.createByJsonArrayWithVechile(array);
                                if(mListVehicle.size() > 0){
                                    SelectModel model = new SelectModel(getString(R.string.str_all));
                                    model.setSelect(true);
                                    // The "all" entry is added only when at least one vehicle came
                                    // back. With none, mListVehicle stays empty and the next
                                    // button tap retries the query.
                                    mListVehicle.add(0, model);

                                    if (isShow){
                                        showVehiclePopup();
                                    }

                                    Gson gson = new Gson();
                                    // The same response text is parsed a second time, with Gson
                                    // into DriverCarBean, to fill mListCar in the type the route
                                    // and dynamics screens take.
                                    DriverCarBean jo = gson.fromJson(responseInfo.result.toString(), DriverCarBean.class);
                                    if(jo.getCode() == 1){
                                        mListCar = jo.getResult();
                                    }
                                } else {
                                    showToast(getString(R.string.no_data));
                                }
                            } else {
                                showToast(response.optString("message"));
                            }
                        } catch (JSONException e) {
                            showToast(getString(R.string.parse_data_failure));
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        E6Log.printd(TAG, "onFailure");
                        stopDialog();
                        showToast(getString(R.string.internet_error));
                    }
                });
    }

    /*--------------------------------OnClick&Listener----------------------------------------*/

    private PullToRefreshBase.OnRefreshListener2<ScrollView> mOnRefreshListener =
            new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                // Reached both by a user pull from the top and by every setRefreshing(true) call
                // in this class.
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                    E6Log.printi(TAG, "onPullDownToRefresh");
                    requestGetHistory();
                }

                @Override
                public void onPullUpToRefresh(final PullToRefreshBase<ScrollView> refreshView) {
                    E6Log.printi(TAG, "onPullUpToRefresh");
                    // With mCount 230 and 150 rows loaded, another page is requested; at 230 rows
                    // or more the refresh ends at once without a request. mCount stays 0 until the
                    // first successful load, so until then a pull-up sends nothing.
                    int size = mListData.size();
                    if (size < mCount){
                        requestGetHistoryMore();
                    } else {
                        mSvMain.onRefreshComplete();
                    }
                }
            };

    /**
     * The row position is read from the clicked view's tag, cast to Integer, so each item button
     * must carry its position there. The dynamics screen also receives mTypeDate, mDateStart and
     * mDateEnd.
     */
    private E6OnClickListener mOnClickListener = new E6OnClickListener() {
        @Override
        public void onClick(View view) {
            int position = (Integer) view.getTag();
            if (view.getId() == R.id.btn_item_drive_history_track){
                //轨迹回放
                RouteActivity.start(mContext, mListData.get(position).getVehicleId(), mListData.get(position).getVehicleNo(), mListCar);
            } else if (view.getId() == R.id.btn_item_drive_history_dynamic){
                //动态
                DynamicsActivity.start(mContext, mListData.get(position).getVehicleId(), mListData.get(position).getVehicleNo(), mListCar, mTypeDate, mDateStart, mDateEnd);
            }
        }
    };

    /**
     * Picking the option already in force returns early, so it neither changes the button text nor
     * reloads.
     */
    private E6OnItemClickListener mOnItemClickListener = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (view.getId() == R.id.rv_dialog_date){
                if (mTypeDate != position) {
                    mTypeDate = position;
                } else {
                    return;
                }
                mBtnDate.setText(getResources().getStringArray(R.array.date)[mTypeDate]);
                // Presets 0 to 3 hide the custom date row, set both bounds and start a reload.
                // Preset 0 runs from the start of today to the current time. Presets 1 to 3 use
                // getChangeDate offsets -1 to -1, -2 to 0 and -6 to 0, joined with start-of-day
                // and end-of-day parts.
                switch (mTypeDate){
                    case 0:
                        mLlDate.setVisibility(View.GONE);
                        //当天
                        mDateStart = DateUtils.getDateYYYYMMDD(System.currentTimeMillis()) + DateUtils.getMinutesZero();
                        mDateEnd = DateUtils.getDateYYYYMMDDHHMMSS(System.currentTimeMillis());

                        mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mSvMain.setRefreshing(true);
                        break;
                    case 1:
                        mLlDate.setVisibility(View.GONE);
                        mDateStart = DateUtils.getChangeDate(-1) + DateUtils.getMinutesZero();
                        mDateEnd = DateUtils.getChangeDate(-1) + DateUtils.getMinutesEnd();

                        mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mSvMain.setRefreshing(true);
                        break;
                    case 2:
                        mLlDate.setVisibility(View.GONE);
                        mDateStart = DateUtils.getChangeDate(-2) + DateUtils.getMinutesZero();
                        mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();

                        mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mSvMain.setRefreshing(true);
                        break;
                    case 3:
                        mLlDate.setVisibility(View.GONE);
                        mDateStart = DateUtils.getChangeDate(-6) + DateUtils.getMinutesZero();
                        mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();

                        mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        mSvMain.setRefreshing(true);
                        break;
                    case 4:
                        // The custom preset sends nothing. It shows the date row with the bounds
                        // already in force, which the pickers edit and the query button submits.
                        mLlDate.setVisibility(View.VISIBLE);
                        mTvDateStart.setText(formatTimeStr(mDateStart));
                        mTvDateEnd.setText(formatTimeStr(mDateEnd));
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * The button text changes on every pick. A reload happens only when the picked index differs
     * from the entry currently flagged, and then only the picked entry keeps its flag.
     */
    private E6OnItemClickListener mVehicleListener = new E6OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            mBtnVehicle.setText(mListVehicle.get(position).getName());
            int index = 0;
            for (int i = 0; i < mListVehicle.size(); i++) {
                if (mListVehicle.get(i).isSelect()){
                    index = i;
                    break;
                }
            }
            if (index != position){
                for (int i = 0; i < mListVehicle.size(); i++) {
                    if (i == position){
                        mListVehicle.get(i).setSelect(true);
                    } else {
                        mListVehicle.get(i).setSelect(false);
                    }
                }
                // Index 0 is the "all" entry added by requestGetVehicle, so the filter goes back
                // to the empty string set in initData.
                if(position==0){
                    mVehicleId="";
                }else{
                    mVehicleId=mListVehicle.get(position).getId();
                }
                mSvMain.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mSvMain.setRefreshing(true);
            }
        }
    };
}
