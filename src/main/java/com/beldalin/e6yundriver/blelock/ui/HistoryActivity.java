/*
 * Shows a paged list of lock operation records fetched from a server. onCreate binds the views,
 * attaches an empty adapter to the shared records list, then loads page 1 behind a loading dialog.
 * Pull-to-refresh reloads page 1 without the dialog, and reaching the list end calls dividePage,
 * which asks for the next page when no load-more request is in flight and pages remain. Each
 * request sends a JSON query, encrypted into a single sid form field. Each reply replaces or
 * extends records, updates currentPage and totalPage, and adds or removes the footer that signals
 * more pages.
 */
package com.beldalin.e6yundriver.blelock.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.util.DES3;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.AppSettings;
import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.blelock.adapter.LockRecordAdapter;
import com.beldalin.e6yundriver.blelock.config.LockConfig;
import com.beldalin.e6yundriver.blelock.model.LockRecord;
import com.beldalin.e6yundriver.blelock.util.ActivityChecker;
import com.beldalin.e6yundriver.blelock.util.LogUtil;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.DialogUtil;
import com.beldalin.etmsdriver.net.http.HttpClientHolder;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * XListView calls back into onRefresh for a pull-down and into dividePage when the end of the list
 * is reached.
 */
public class HistoryActivity extends AppCompatActivity implements XListView.LoadMoreListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private XListView historyList;
    /**
     * Built once when the activity object is constructed, from the prefix UrlBean returns at that
     * moment.
     */
    private final String historyUrl = UrlBean.getUrlPrex() + "/MgtApp/GetBluetoothleLockOprRecordList";
    /**
     * Last page held in records, counted from 1; a refresh resets it to 1, and only a successful
     * load-more reply advances it.
     */
    private int currentPage = 1;
    /**
     * Page count from the latest successful reply; it stays 0 until one arrives, so dividePage
     * requests nothing before then because 1 < 0 is false.
     */
    private int totalPage = 0;
    /**
     * Set just before a load-more post and cleared in both of its callbacks, so at most one
     * next-page request is outstanding.
     */
    private boolean loadingMore = false;
    /**
     * The adapter holds this same list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<LockRecord> records;
    private LockRecordAdapter adapter;
    private AppSettings userSession;
    /**
     * Tracks whether footerView is attached, so showFooter and hideFooter never add or remove it
     * twice.
     */
    private Boolean footerShown = false;
    private View footerView;
    private Dialog loadingDialog;
    private LockConfig lockConfig;
    private String version = "";
    private String userId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blelock_history);
        initViews();
        initData();
        // The first load passes false, so the loading dialog is shown here and closed in the
        // response callback.
        requestHistory(false);
    }

    /*标题栏返回按钮*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // A refresh always requests page 1, and passing true skips the loading dialog.
        requestHistory(true);
    }

    @Override
    public void dividePage() {
        // With no network, the footer is removed and no request is made.
        if (!ActivityChecker.isNetworkAvailable(this)){
            hideFooter();
            return;
        }
        // Example: with totalPage 3 and currentPage 1, page 2 is requested; once currentPage
        // reaches 3 the condition fails and scrolling loads nothing more.
        if (adapter != null && !loadingMore && currentPage < totalPage) {
            requestMoreHistory();
        }
    }

    /*绑定界面元素*/
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.lay_back);
        historyList = (XListView) findViewById(R.id.lv_history);

        titleView.setText(getString(R.string.history_record));
        // Inflated once with no parent; showFooter and hideFooter add and remove this same view.
        footerView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        historyList.setXListViewListener(this);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.this.onBackPressed();
            }
        });
    }

    //初始化界面参数
    private void initData(){
        lockConfig = PubParamsApplication.getInstance().getLockConfig();
        // Created before the adapter, which is given this exact list.
        records = new ArrayList<>();
        adapter = new LockRecordAdapter(this, records);
        historyList.setAdapter(adapter);
        userSession = new AppSettings(this);
        // version and userId are not set anywhere else in the class, so both are sent as empty
        // strings in every query.
        userId = "";
        version = "";
    }

    /*显示底部View*/
    public void showFooter(){
        if (!footerShown) {
            historyList.addFooterView(footerView);
            footerShown=true;
        }
    }

    /*隐藏底部View*/
    public void hideFooter(){
        if (footerShown) {
            historyList.removeFooterView(footerView);
            footerShown=false;
        }
    }

    /*显示加载框*/
    public void showLoading(String message) {
        // Each call builds a new dialog and overwrites the field, so dismissLoading reaches only
        // the latest one.
        loadingDialog = DialogUtil.createLoadingDialog(this, message, true);
        loadingDialog.show();
    }

    public void dismissLoading() {
        // Can be called when no dialog was ever created or the current one is already closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
    }

    /*请求获取蓝牙锁操作记录*/
    private void requestHistory(final boolean refresh) {
        LogUtil.info("HistoryActivity", "requestGetHistory");
        if (!refresh){
            showLoading(getString(R.string.loading));
        }

        // If building or encrypting the query throws, sid stays empty and the post is still sent.
        String sid = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("version", version);
            obj.put("webgisuserid",userId);
            obj.put("token", "");
            obj.put("bTime", "");
            obj.put("eTime", "");
            // Always page 1 with 20 records per page, for both the first load and a refresh.
            obj.put("currentPage", 1);
            obj.put("pageSize", 20);
            LogUtil.debug("HistoryActivity",historyUrl);
            LogUtil.debug("HistoryActivity",obj.toString());
            sid = new DES3().encrypt(obj.toString());
            // The encrypted text can contain '+', which a form-encoded body turns into a space, so
            // it is sent in percent-encoded form.
            sid = sid.replace("+", "%2B");
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("HistoryActivity",e.toString());
        }

        AjaxParams params=new AjaxParams();
        params.put("sid",sid);

        HttpClientHolder.getInstance().post(historyUrl, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String)t);
            }

            public void handleResponse(String str){
                LogUtil.debug("HistoryActivity", str);

                // The same flag decides how the wait ends: a refresh stops the pull header, and a
                // first load closes the dialog.
                if (refresh) {
                    historyList.stopRefresh();
                } else {
                    dismissLoading();
                }

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(str);
                    if(jsonObject.has("status")){
                        // Only status "1" is handled; any other status, or a reply that fails to
                        // parse, leaves the list and page counters unchanged.
                        if("1".equals(jsonObject.optString("status"))){
                            totalPage = jsonObject.optInt("totalPage");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Clearing before adding means a refresh drops every page appended
                            // earlier instead of duplicating them.
                            records.clear();
                            currentPage = 1;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LockRecord record = LockRecord.parse(jsonArray.getJSONObject(i));
                                records.add(record);
                            }
                            adapter.notifyDataSetChanged();
                            // Example: totalPage 1 adds no footer; totalPage 4 shows it, since
                            // pages 2 to 4 remain.
                            if(currentPage < totalPage)
                                showFooter();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                LogUtil.debug("HistoryActivity", "onFailure");
                if (refresh) {
                    historyList.stopRefresh();
                } else {
                    dismissLoading();
                }
            }
        });
    }

    // 获取更多数据
    private void requestMoreHistory() {
        LogUtil.info("HistoryActivity","requestGetHistoryMore");

        String sid = "";
        JSONObject obj = new JSONObject();
        try {
            obj.put("version", version);
            obj.put("webgisuserid",userId);
            obj.put("token", "");
            obj.put("bTime", "");
            obj.put("eTime", "");
            // Asks for the page after the last one loaded. currentPage only advances on success,
            // so after a failure the next scroll requests the same page again.
            obj.put("currentPage", currentPage + 1);
            obj.put("pageSize", 20);
            LogUtil.debug("HistoryActivity", historyUrl);
            LogUtil.debug("HistoryActivity", obj.toString());
            sid = new DES3().encrypt(obj.toString());
            sid = sid.replace("+", "%2B");
        }catch (Exception e) {
            e.printStackTrace();
            LogUtil.error("HistoryActivity",e.toString());
        }

        AjaxParams params = new AjaxParams();
        params.put("sid",sid);
        LogUtil.error("HistoryActivity","sid:"+sid.toString());
        // Set before posting so that dividePage ignores further end-of-list events until this
        // request finishes.
        loadingMore = true;
        HttpClientHolder.getInstance().post(historyUrl, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResponse((String)t);
            }

            public void handleResponse(String str){
                LogUtil.debug("HistoryActivity",str);
                loadingMore = false;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(str);
                    if(jsonObject.has("status")){
                        if("1".equals(jsonObject.optString("status"))){
                            totalPage = jsonObject.optInt("totalPage");
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Example: with currentPage 2 and totalPage 3, page 3 is appended,
                            // currentPage becomes 3, equals totalPage, and the footer is removed.
                            currentPage++;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                LockRecord record = LockRecord.parse(jsonArray.getJSONObject(i));
                                records.add(record);
                            }
                            adapter.notifyDataSetChanged();
                            if(totalPage==currentPage)
                                hideFooter();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Only the flag is cleared; records and currentPage stay as they were.
                loadingMore = false;
            }
        });
    }

}
