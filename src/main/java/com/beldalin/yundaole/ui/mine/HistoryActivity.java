/*
 * Shows a paged list of lock operation records loaded from the server. onCreate builds the views
 * and an adapter over one shared list, then requestGetHistory loads page 1 behind a loading
 * dialog; pull-to-refresh (onRefresh) reloads page 1 without the dialog, and dividePage, called by
 * the list when it wants more, appends the next page through requestGetHistoryMore. mPageIndex,
 * mPageTotal and mLoadingMore are shared by both request paths and decide whether the footer shows
 * and whether another page may be asked for. Each request sends its query as one encrypted "sid"
 * form field.
 */
package com.beldalin.yundaole.ui.mine;

import android.app.Dialog;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.DES3;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.adapter.HistoryBleAdapter;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.model.LockStateModel;
import com.beldalin.yundaole.utils.E6Log;
import com.beldalin.yundaole.utils.TsUtils;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity implements XListView.XListViewListener {

    private static final String TAG = "HistoryActivity";
    private YunDaoleCore mCore;

    private List<LockStateModel> mListData;

    private LinearLayout mLlBack;
    private TextView mTvTitle;

    private XListView mLv;
    private HistoryBleAdapter mAdapter;
    //加载更多
    private View footView;
    /**
     * Built once when the activity is constructed; both the first-page and next-page requests post
     * to this same endpoint.
     */
    private final String urlGetHistory = UrlBean.getUrlPrex() + "/MgtApp/GetBluetoothleLockOprRecordList";
    /**
     * Last page loaded, 1-based: reset to 1 after a first-page load and raised only after a
     * next-page response passes the status check.
     */
    private int mPageIndex = 1;
    /**
     * Taken from the server's totalPage; it stays 0 until the first successful response, so
     * dividePage asks for nothing before then.
     */
    private int mPageTotal = 0;
    /**
     * Set just before a next-page post and cleared in both of its callbacks, so repeated scroll
     * triggers send at most one next-page request at a time.
     */
    private boolean mLoadingMore = false;

    /**
     * Tracks whether footView is attached, so repeated addFoot or removeFoot calls add or remove
     * it at most once.
     */
    private Boolean hasFoot = false;
    private UserSharedPreferences userMsg;
    private String webgisUserId = "";
    private String localVersionCode = "";
    private Dialog prodia;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blelock_history);

        initView();
        initData();
        // false makes the first load use the loading dialog instead of the list's refresh header.
        requestGetHistory(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        requestGetHistory(true);
    }

    @Override
    public void dividePage() {
        // Offline, the footer is taken away so the list stops offering more, and no request is
        // made.
        if(!TsUtils.isNetworkConnected(this)){
            removeFoot();
            return;
        }
        // Example: after page 1 with totalPage 3, mPageIndex 1 < 3 so page 2 is requested; once
        // mPageIndex reaches 3 nothing more is fetched.
        if (mAdapter != null && !mLoadingMore && mPageIndex < mPageTotal) {
            requestGetHistoryMore();
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mLlBack = (LinearLayout) findViewById(R.id.lay_back);
        mLv = (XListView) findViewById(R.id.lv_history);
        mTvTitle.setText(getString(R.string.history_record));
        // Inflated once and reused; it only appears in the list through addFoot.
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        mLv.setXListViewListener(this);
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initData() {
        mCore = YunDaoleApplication.getInstance().getCore();
        mListData = new ArrayList<>();
        mAdapter = new HistoryBleAdapter(this, mListData);
        mLv.setAdapter(mAdapter);
        userMsg = new UserSharedPreferences(this);
        webgisUserId = "";
        localVersionCode = "";
    }

    /*************************
     * 增加底部添加
     *******************/
    public void addFoot() {
        if (!hasFoot) {
            mLv.addFooterView(footView);
            hasFoot = true;
        }
    }

    /*************************
     * 触发完就移除
     ******************/
    public void removeFoot() {
        if (hasFoot) {
            mLv.removeFooterView(footView);
            hasFoot = false;
        }
    }

    public void showLoadingDialog(String message) {
        prodia = LoadingDialogUtil.createLoadingDialog(this, message, true);
        prodia.show();
    }

    public void hiddenLoadingDialog() {
        if (prodia != null && prodia.isShowing()) {
            prodia.cancel();
        }
    }

    /**
     * isRefresh chooses which indicator this call ends: the list's refresh header when true, the
     * loading dialog when false; both callbacks end it.
     */
    private void requestGetHistory(final boolean isRefresh) {
        E6Log.printi(TAG, "requestGetHistory");
        if (!isRefresh) {
            showLoadingDialog(getString(R.string.loading));
        }
        JSONObject object = new JSONObject();
        String sid = "";
        try {

            object.put("version", localVersionCode);
            object.put("webgisuserid", webgisUserId);
            object.put("token", "");
            object.put("bTime", "");
            object.put("eTime", "");
            // Always asks for page 1 with 20 rows whatever mPageIndex is; the success branch
            // resets mPageIndex to match.
            object.put("currentPage", 1);
            object.put("pageSize", 20);
            E6Log.printd(TAG, urlGetHistory);
            E6Log.printd(TAG, object.toString());
            // The JSON text is encrypted with DES3 and each "+" is swapped for its percent-encoded
            // form %2B before it is sent as sid.
            sid = new DES3().encrypt(object.toString()).replace("+", "%2B");
        } catch (Exception e) {
            e.printStackTrace();
            E6Log.printw(TAG, e.toString());
        }
        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        HttpUtils.getSSLFinalClinet().post(urlGetHistory, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                E6Log.printd(TAG, result);
                // The indicator is stopped before parsing, so it ends even when the status is not
                // "1" or the JSON cannot be read.
                if (isRefresh) {
                    mLv.onRefreshComplete();
                } else {
                    hiddenLoadingDialog();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A missing status, or any value other than the string "1", leaves the list as
                    // it was.
                    if (!jsonObject.has("status") || !"1".equals(jsonObject.optString("status"))) {
                        return;
                    }
                    mPageTotal = jsonObject.optInt("totalPage");
                    JSONArray array = jsonObject.getJSONArray("data");

                    // Clearing and then resetting the index makes a refresh replace the rows
                    // instead of adding to them.
                    mListData.clear();//清除主页的数据  以防累加
                    mPageIndex = 1;//默认从第一页开始显示
                    for (int i = 0; i < array.length(); i++) {

                        LockStateModel model = LockStateModel.createByJson(array.getJSONObject(i));
                        mListData.add(model);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Example: totalPage 1 gives 1 < 1 false, so no footer; totalPage 4 adds it.
                    if (mPageIndex < mPageTotal) {
                        addFoot();
                    }
                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                E6Log.printd(TAG, "onFailure");
                if (isRefresh) {
                    mLv.onRefreshComplete();
                } else {
                    hiddenLoadingDialog();
                }
            }
        });

    }

    private void requestGetHistoryMore() {
        E6Log.printi(TAG, "requestGetHistoryMore");
        JSONObject object = new JSONObject();
        String sid = "";
        try {

            object.put("version", localVersionCode);
            object.put("webgisuserid", webgisUserId);
            object.put("token", "");
            object.put("bTime", "");
            object.put("eTime", "");
            // Requests the page after the last loaded one; mPageIndex only advances on success, so
            // after a failure the same page is asked for again.
            object.put("currentPage", mPageIndex + 1);
            object.put("pageSize", 20);
            E6Log.printd(TAG, urlGetHistory);
            E6Log.printd(TAG, object.toString());
            sid = new DES3().encrypt(object.toString()).replace("+", "%2B");
        } catch (Exception e) {
            e.printStackTrace();
            E6Log.printw(TAG, e.toString());
        }
        AjaxParams params = new AjaxParams();
        params.put("sid", sid);
        E6Log.printw(TAG, "sid:" + sid.toString());
        mLoadingMore = true;
        HttpUtils.getSSLFinalClinet().post(urlGetHistory, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                E6Log.printd(TAG, result);
                mLoadingMore = false;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (!jsonObject.has("status") || !"1".equals(jsonObject.optString("status"))) {
                        return;
                    }
                    mPageTotal = jsonObject.optInt("totalPage");
                    JSONArray array = jsonObject.getJSONArray("data");
                    // Advanced only after the status check passes, keeping mPageIndex equal to the
                    // number of pages shown.
                    mPageIndex++;
                    for (int i = 0; i < array.length(); i++) {
                        LockStateModel model = LockStateModel.createByJson(array.getJSONObject(i));
                        mListData.add(model);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Example: totalPage 3, after the second next-page load mPageIndex is 3, so
                    // the footer is removed.
                    if (mPageTotal == mPageIndex) {
                        removeFoot();
                    }

                } catch (JSONException e) {

                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Only the guard is cleared; mPageIndex is unchanged, so the next dividePage
                // retries the same page.
                mLoadingMore = false;
            }
        });
    }

}
