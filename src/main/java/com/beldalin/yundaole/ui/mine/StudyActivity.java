/*
 * Shows a pull-to-refresh grid of safety study videos, filtered by a status segment and fetched
 * from the server 20 at a time. onCreate builds the views and requests the first page. Pulling
 * down resets to page 1. Pulling up asks for the next page only while fewer items are held than
 * the server's total. Tapping a segment restyles it and starts a grid refresh, so the list is
 * requested again with the new status. Each successful response updates the four segment counters,
 * replaces or extends mListData, rebinds the adapter and switches between the grid and the empty
 * view. Tapping an item opens StudyDetailActivity with that item as a parcelable.
 */
package com.beldalin.yundaole.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.SafeVideoBean;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.adapter.StudyAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.yundaole.ui.base.BaseActivity;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.widget.E6LoadingWidget;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ruffian.library.widget.RTextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全学习
 *
 */
public class StudyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "安全学习";
    /**
     * Status code sent as "status" in every list request. onClick sets it to 0 for all, 1 for
     * finished, 3 for unfinished and 2 for ended.
     */
    private int mSegmentIndex = 0;
    private RTextView mPreSegment, mTvAll, mTvFinish, mTvUnFinish, mTvEnd;
    /**
     * Shared with the adapter and with item clicks, where the grid position indexes straight into
     * this list.
     */
    private List<SafeVideoBean> mListData = new ArrayList<>();
    private StudyAdapter mAdapter;
    private E6LoadingWidget mLw;
    /**
     * Page sent as curPage for a loadmore request. It is increased after each response that
     * carries a result and reset to 1 on pull-down, so after the first refresh it is 2 and the
     * next pull-up asks for page 2.
     */
    private int mPageIndex = 1;
    private PullToRefreshGridView mGridview;
    private TextView mReload;
    /**
     * Server's totalRecords from the last response; a pull-up only sends a request while mListData
     * holds fewer items than this.
     */
    private int mCount;
    private LinearLayout mEmptyView;
    private String mDateStart;
    private String mDateEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study);
        mDateStart = DateUtils.getChangeDate(-2) + DateUtils.getMinutesZero();
        mDateEnd = DateUtils.getChangeDate(0) + DateUtils.getMinutesEnd();
        initView();
        // First load; a refresh always asks for page 1.
        request2GetData("refresh");
    }

    private void initView() {
        mLw = (E6LoadingWidget) findViewById(R.id.vehicle_loadingLay);

        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.safe_study));
        mTvAll = findViewById(R.id.all);
        mTvFinish = findViewById(R.id.finished);
        mTvUnFinish = findViewById(R.id.unfinished);
        mEmptyView = findViewById(R.id.vehicle_errorLay);
        mReload = findViewById(R.id.tv_againRequest);
        mTvEnd = findViewById(R.id.end);
        // The all segment starts as the selected one, matching mSegmentIndex 0, so the first
        // changeSegment call restyles it back to normal.
        mPreSegment = mTvAll;
        findViewById(R.id.lay_back).setOnClickListener(this);
        mTvAll.setOnClickListener(this);
        mTvFinish.setOnClickListener(this);
        mTvUnFinish.setOnClickListener(this);
        mTvEnd.setOnClickListener(this);
        mReload.setOnClickListener(this);
        mGridview = findViewById(R.id.vehicle_listview);
        mGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SafeVideoBean bean = mListData.get(position);
                // Items with status 3 or 2 do not open the detail screen.
                if (bean.getStatus() == 3 || bean.getStatus() == 2) {
                    return;
                }
                Intent intent = new Intent(StudyActivity.this, StudyDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("video", bean);
                intent.putExtras(bundle);
                startActivity(intent);
            }


        });
        // BOTH allows pull-down refresh and pull-up loading; responses narrow this to
        // PULL_FROM_START once every record is loaded.
        mGridview.setMode(PullToRefreshBase.Mode.BOTH);
        // Labels are set for the pull-down header only, not the pull-up footer.
        mGridview.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.refreshing));
        mGridview.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.loosen_refresh));
        mGridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                E6Log.printd(TAG, "onPullDownToRefresh");
                mPageIndex = 1;
                request2GetData("refresh");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                E6Log.printd(TAG, "onPullUpToRefresh");
                // For example, with mCount 45 and 40 items held, the next page is requested; with
                // all 45 held, only the refresh animation is ended.
                if (mListData.size() < mCount) {
                    request2GetData("loadmore");
                } else {
                    mGridview.onRefreshComplete();
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_back:
                onBackPressed();
                break;
            case R.id.all:
                changeSegment(0, mTvAll);

                break;
            case R.id.finished:
                changeSegment(1, mTvFinish);
                break;
            case R.id.unfinished:
                // Unfinished maps to status 3 and ended to status 2, not in button order.
                changeSegment(3, mTvUnFinish);
                break;
            case R.id.end:

                changeSegment(2, mTvEnd);
                break;

            case R.id.tv_againRequest:
                // The retry hides the empty view and starts a grid refresh to request the list
                // again.
                mEmptyView.setVisibility(View.GONE);
                mGridview.setRefreshing();
                break;
        }
    }


    /**
     * 切换状态Segment
     *
     * @param position
     * @param view
     */
    private void changeSegment(int position, RTextView view) {
        // The empty view is hidden even when the current segment is tapped again.
        mEmptyView.setVisibility(View.GONE);
        // Reselecting the current segment does not refetch.
        if (position == mSegmentIndex) {
            return;
        }
        //设置原选中View状态
        mPreSegment.getHelper().setTextColorNormal(getResources().getColor(R.color.color_b0b0af))
                .setBackgroundColorNormal(getResources().getColor(R.color.transparent))
                .setBorderColorNormal(getResources().getColor(R.color.color_b0b0af));

        view.getHelper().setTextColorNormal(getResources().getColor(R.color.white))
                .setBackgroundColorNormal(getResources().getColor(R.color.color_78a8f0))
                .setBorderColorNormal(getResources().getColor(R.color.color_78a8f0));

        mPreSegment = view;
        mSegmentIndex = position;
        // Restarts loading so the list is fetched with the new mSegmentIndex.
        mGridview.setRefreshing();
    }

    /**
     * 请求安全学习视频列表
     *
     * @param type
     */
    private void request2GetData(String type) {
        E6Log.printi(TAG, "requestGetHistory");
        RequestParams params = HttpUtils.getRequestParams();
        try {
            JSONObject jo = new JSONObject();
            jo.put("status", mSegmentIndex);
            JSONObject jo2 = new JSONObject();
            // A refresh always sends page 1, and loadmore sends mPageIndex. For example, the third
            // loadmore after a refresh sends curPage 4, pageSize 20.
            jo2.put("curPage", type.equals("refresh") ? 1 : mPageIndex);
            jo2.put("pageSize", 20);
            jo2.put("sortDir", "DESC");
            jo2.put("sortIndx", "BAlarmTime");
            jo.put("pageParamNewVO", jo2);
            E6Log.printd(TAG, "params:" + jo.toString());
            StringEntity entity = new StringEntity(jo.toString(), "UTF-8");
            params.setBodyEntity(entity);
            params.setContentType("application/json");

        } catch (Exception e) {
            E6Log.printw(TAG, "JSONException:" + e.toString());
        }

        HttpUtils.getSSLXutilClient().send(HttpRequest.HttpMethod.POST, YunDaoleUrlHelper.getSafeVideoList(), params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                E6Log.printd(TAG, responseInfo.result);
                JSONObject jo;
                try {
                    jo = new JSONObject(responseInfo.result);
                    int code = jo.optInt("code");
                    // Only code 1 counts as success; any other code takes the error branch below.
                    if (1 == code) {
                        // A refresh response replaces the list; a loadmore response appends to it.
                        if (type == "refresh") {
                            mListData.clear();
                        }
                        int totalRecords = 0;
                        JSONObject jo_result = jo.optJSONObject("result");
                        if (null != jo_result) {
                            JSONObject jo_extras = jo_result.optJSONObject("otherObject");
                            totalRecords = jo_result.optInt("totalRecords");
                            // These per-status totals come from otherObject and label all four
                            // segments, whichever segment is selected.
                            int allCount = jo_extras.optInt("allCount");
                            int finishCount = jo_extras.optInt("finishCount");
                            int unfinishCount = jo_extras.optInt("unfinishCount");
                            int deadCount = jo_extras.optInt("deadCount");
                            mTvAll.setText("全部" + allCount);
                            mTvFinish.setText("已完成" + finishCount);
                            mTvUnFinish.setText("未完成" + unfinishCount);
                            mTvEnd.setText("已截止" + deadCount);

                            JSONArray jsonArray = jo_result.optJSONArray("data");
                            String json = jsonArray.toString();
                            mListData.addAll(JSON.parseArray(json, SafeVideoBean.class));
                            mCount = jo_result.optInt("totalRecords");
                            // Once every record is held, e.g. totalRecords 20 with 20 items, the
                            // refresh ends and pulling up is turned off.
                            if (mCount == mListData.size()) {
                                mGridview.onRefreshComplete();
                                mGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                            }
                            mPageIndex++;
                        }
                        // Runs even when the response has no result, so a refresh that cleared the
                        // list still updates the grid.
                        setAdapter();
                        // An empty list swaps the grid for the empty view with its reload button.
                        if (mListData.size() == 0) {
                            //空页面
                            mEmptyView.setVisibility(View.VISIBLE);
                            mGridview.setVisibility(View.GONE);
                            mReload.setVisibility(View.VISIBLE);

                        } else {
                            mEmptyView.setVisibility(View.GONE);
                            mGridview.setVisibility(View.VISIBLE);
                            mReload.setVisibility(View.GONE);
                        }
                        // The full-screen loading widget only matters for the first load and is
                        // hidden after any successful response.
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setVisibility(View.GONE);
                        }
                        if (mGridview.isRefreshing()) {
                            mGridview.onRefreshComplete();
                            // The mode is recomputed here. Pull-up stays enabled only while the
                            // server total is larger than the items held.
                            mGridview.setMode(totalRecords == mListData.size() ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);

                        }
                    } else {
                        // The error state is shown on the loading widget only while it is still
                        // visible, i.e. before the first success. After that, only the refresh is
                        // ended.
                        if (mLw.getVisibility() == View.VISIBLE) {
                            mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                        }
                        if (mGridview.isRefreshing()) {
                            mGridview.onRefreshComplete();
                            // After an error, pulling up is disabled until a later success turns
                            // it back on.
                            mGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                } catch (JSONException e) {
                    if (mLw.getVisibility() == View.VISIBLE) {
                        mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                    }
                    if (mGridview.isRefreshing()) {
                        mGridview.onRefreshComplete();
                        mGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                E6Log.printd(TAG, "onFailure");
                if (mLw.getVisibility() == View.VISIBLE) {
                    mLw.setErrorType(E6LoadingWidget.NETWORK_ERROR);
                }
                if (mGridview.isRefreshing()) {
                    mGridview.onRefreshComplete();
                    mGridview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
        });
    }

    /**
     * 设置Adapter
     */
    private void setAdapter() {
        // The adapter is created once over mListData; later calls pass the list again and notify
        // it to redraw.
        if (null == mAdapter) {
            mAdapter = new StudyAdapter(this, mListData);
            mGridview.setAdapter(mAdapter);
        } else {
            mAdapter.updateVideoData(mListData);
            mAdapter.notifyDataSetChanged();
        }
    }

}
