/*
 * Abstract base for the news-list tabs: each subclass returns its content type from initContent(),
 * which is sent as "natype" and handed to MyAdapter. initData drives loading with a status of 0
 * (first load), 1 (refresh) or 2 (load more), keeps currentPage in step, and shows a loading
 * dialog for each request. Parsed items are stored as HealthLayoutMessage objects in contentlist,
 * which the adapter shares, so refreshes clear and refill that same list. dividePage asks for the
 * next page only while the adapter holds fewer rows than the server's recordCount. Tapping a row
 * opens SmallPicActivity with that item's tid and type.
 */
package com.beldalin.e6yundriver.newdriverbang;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements
        XListView.XListViewListener {

    XListView lv_newslist;
    LinearLayout lay_refresh;
    private MyAdapter adapter;
    private Activity mActivity;
    /**
     * Tracks whether footView is attached, so addFoot and removeFoot can be called repeatedly
     * without a double add or a missing remove.
     */
    Boolean hasFoot = false;
    private View footView;

    /**
     * The page last requested; load more increments it, and a failed load-more request decrements
     * it back.
     */
    private int currentPage;
    /**
     * The first page number; both the first load and a refresh reset currentPage to it.
     */
    private int pageindex = 1;
    /**
     * Each BaseFragment instance keeps its own total, set by its latest response.
     */
    private int recordCount;

    private String loadContentUrl = UrlBean.getBaseUrl()
            + "/AppV48/QryMediaNews";
    private Dialog dialog = null;

    private String TAG = "BaseActivity";

    /**
     * Shared with the adapter: initData clears and appends to this list in place, and row clicks
     * read from it by position.
     */
    private List<HealthLayoutMessage> contentlist = new ArrayList<HealthLayoutMessage>();

    /**
     * Refreshed from initContent() at the start of each request, so a subclass can change its type
     * between loads.
     */
    private int theType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment, null);
        lv_newslist = (XListView) view.findViewById(R.id.lv_newslist);
        lay_refresh = (LinearLayout) view.findViewById(R.id.lay_refresh);

        // Needs lv_newslist and lay_refresh assigned first, because initData shows lay_refresh for
        // status 0 and the callbacks use the list.
        initData(0);
        lv_newslist.setXListViewListener(this);
        footView = mActivity.getLayoutInflater().inflate(
                R.layout.xlistview_footer, null);
        lv_newslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // List positions are offset by one from contentlist indexes, so row 1 maps to
                // index 0; positions past the data, such as the footer row at size + 1, are
                // ignored.
                if (position > contentlist.size()) {
                    return;
                }
                int tid = contentlist.get(position - 1).getTid();
                int type = contentlist.get(position - 1).getType();
                Intent intent = new Intent(mActivity, SmallPicActivity.class);

                intent.putExtra("tid", tid);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Fills the list with four local sample items of types 0 to 3 instead of loading from the
     * server.
     */
    private void testData() {
        theType = initContent();
        HealthLayoutMessage mmm1 = new HealthLayoutMessage();
        mmm1.setType(0);
        mmm1.setTitle("少图测试第一条");
        mmm1.setSource("少图测试第一条" + "少图测试第一条" + "少图测试第一条"
                + "少图测试第一条" + "少图测试第一条" + "少图测试第一条" + "少图测试第一条"
                + "少图测试第一条");
        mmm1.setPicurl("");
        HealthLayoutMessage mmm2 = new HealthLayoutMessage();
        mmm2.setType(1);
        mmm2.setTitle("多图测试第一条");
        mmm2.setPicurl("");
        HealthLayoutMessage mmm3 = new HealthLayoutMessage();
        mmm3.setType(2);
        mmm3.setTitle("视频测试第一条");
        mmm3.setPicurl("");
        HealthLayoutMessage mmm4 = new HealthLayoutMessage();
        mmm4.setType(3);
        mmm4.setTitle("广告测试第一条");
        mmm4.setPicurl("");
        contentlist.add(mmm1);
        contentlist.add(mmm2);
        contentlist.add(mmm3);
        contentlist.add(mmm4);
        adapter = new MyAdapter(mActivity, contentlist, theType);
        lv_newslist.setAdapter(adapter);
    }

    /**
     * 请求网络获取数据
     *
     * @param status 状态：0 初始化，1 刷新，2 加载更多
     */
    public void initData(final int status) {
        theType = initContent();
        // Example: with pages 1 and 2 loaded, load more requests page 3; if that fails,
        // currentPage goes back to 2, so the next attempt asks for page 3 again.
        if (status == 2) {
            this.currentPage++;
        } else {
            currentPage = pageindex;
        }
        AjaxParams params = ReqParams.getParams(mActivity);
        params.put("natype", "" + theType);
        params.put("pg", "" + currentPage);
        LogUtil.printd("paramdata--->", params.toString());
        if (status == 0) {
            lay_refresh.setVisibility(View.VISIBLE);
        }
        // A new dialog is created for each request, and the dialog field always points to the
        // latest one, which the callbacks dismiss.
        dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", true);
        dialog.show();

        HttpUtils.getSSLFinalClinet().post(loadContentUrl, params,
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        System.out.println("basefragment--->>" + t);
                        LogUtil.printd(TAG, t);
                        // The refresh indicator is stopped before parsing, so it ends even on the
                        // no-data return paths and on JSON errors.
                        lv_newslist.onRefreshComplete();
                        if (status == 0) {
                            lay_refresh.setVisibility(View.GONE);
                        }
                        try {
                            JSONObject json = new JSONObject(t);
                            int s = json.getInt("s");
                            if (s == 1) {
                                dialog.dismiss();
                                // tct is the total record count and drives the footer and
                                // dividePage; when it is missing, it counts as 0, which is handled
                                // as no data further down.
                                if (json.has("tct")) {
                                    recordCount = json.getInt("tct");
                                } else {
                                    recordCount = 0;
                                }
                                JSONArray datas = null;
                                // A missing "da" key or an empty string value is treated as no
                                // data, and the method returns without clearing contentlist or
                                // changing the footer.
                                if (!json.has("da")
                                        || "".equals(json.getString("da"))) {
                                    noDataShow();
                                    Toast.makeText(mActivity, "无数据!",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    datas = json.getJSONArray("da");
                                }
                                if (recordCount == 0 || datas == null
                                        || datas.length() == 0) {
                                    noDataShow();
                                    Toast.makeText(mActivity, "无数据!",
                                            Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // Only the first load and a refresh replace the list; load more
                                // appends to it.
                                if (status == 1
                                        || status == 0) {
                                    contentlist.clear();
                                }
                                for (int i = 0; i < datas.length(); i++) {
                                    JSONObject data = datas.getJSONObject(i);
                                    HealthLayoutMessage hls = new HealthLayoutMessage();
                                    // Each field is copied only when its key is present, so
                                    // missing keys leave the defaults (0 or null) on the item.
                                    if (data.has("ttp")) {
                                        hls.setType(data.getInt("ttp"));
                                    }
                                    if (data.has("tid")) {
                                        hls.setTid(data.getInt("tid"));
                                    }

                                    if (data.has("tl")) {
                                        hls.setTitle(data.getString("tl"));
                                    }
                                    if (data.has("source")) {
                                        hls.setSource(data.getString("source"));
                                    }
                                    if (data.has("pic")) {
                                        hls.setPicurl(data.getString("pic"));
                                    }
                                    if (data.has("istop")) {
                                        hls.setIstop(data.getInt("istop"));
                                    }
                                    if (data.has("isess")) {
                                        hls.setIsess(data.getInt("isess"));
                                    }
                                    if (data.has("viewnum")) {
                                        hls.setViewnum(data.getInt("viewnum"));
                                    }
                                    if (data.has("repnum")) {
                                        hls.setRepnum(data.getInt("repnum"));
                                    }
                                    contentlist.add(hls);
                                }
                                // The first load creates the adapter, as does any later load
                                // when no earlier load has created it.
                                if (status == 0 || adapter == null) {
                                    adapter = new MyAdapter(mActivity,
                                            contentlist, theType);
                                    lv_newslist.setAdapter(adapter);
                                } else if (status == 1
                                        || status == 2) {
                                    adapter.notifyDataSetChanged();
                                }
                                // The footer shows while rows remain, e.g. 20 of 35 adds it; when
                                // the count equals recordCount, it is removed with a toast.
                                int lvDataState = adapter.getCount();
                                if (lvDataState == recordCount) {
                                    removeFoot();
                                    ToastUtils.show("数据全部加载完成", Toast.LENGTH_LONG);

                                } else if (lvDataState < recordCount) {
                                    addFoot();
                                }
                            } else {
                                // Any status other than 1 undoes the page step for load more,
                                // drops the footer and calls noDataShow.
                                dialog.dismiss();
                                if (status == 2) {
                                    currentPage--;
                                }
                                removeFoot();
                                noDataShow();
                            }
                        } catch (JSONException e) {
                            dialog.dismiss();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        dialog.dismiss();
                        if (status == 2) {
                            currentPage--;
                        }
                        lay_refresh.setVisibility(View.GONE);
                        lv_newslist.onRefreshComplete();
                        Toast.makeText(mActivity,
                                "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Does nothing here; subclasses can override it to show their own empty state.
     */
    public void noDataShow() {

    }


    @Override
    public void onRefresh() {
        initData(1);
    }


    @Override
    public void dividePage() {
        // Logs the current row count, or 0 before any adapter exists.
        LogUtil.printd("加载更多--->>", "" + (adapter != null ? adapter.getCount() : 0));
        if (adapter != null) {
            // More is requested only while loaded rows are fewer than this tab's recordCount.
            if (adapter.getCount() < recordCount) {
                initData(2);
            }
        }
    }

    // 添加脚布局
    public void addFoot() {
        if (hasFoot)
            return;
        // Attached with the one-argument addFooterView, so the footer counts as a list row, which
        // the position check in onItemClick relies on.
        lv_newslist.addFooterView(footView);
        hasFoot = true;
    }

    // 删除脚布局
    public void removeFoot() {
        if (!hasFoot) {
            return;
        }
        lv_newslist.removeFooterView(footView);
        hasFoot = false;
    }

    /**
     * Matches the status value 2 that initData treats as load more.
     */
    public static final int TYPE_LOAD_MORE = 2;

    /**
     * 初始化内容
     */
    public abstract int initContent();

}
