/*
 * Shows a paged list of teams fetched from the server, drawing first on a cached copy of the last
 * unfiltered first page so the list appears before the network answers. onCreateView reads the
 * cache and then requests page 1. Pull-to-refresh, setFilter and two broadcasts request page 1
 * again, and scrolling to the bottom requests the next page. Every response, cached or fresh, goes
 * through dealDataRet, which fills the adapter and sets the shared hasMore and footer state. The
 * isLoadingMore flag keeps at most one load-more request running.
 */
package com.beldalin.e6yundriver.motocade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.Province;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class TeamRecruitmentFragment extends Fragment implements XListView.XListViewListener {
    /**
     * The host activity, set in both onCreate and onCreateView; the network callbacks check it for
     * null before touching any view.
     */
    private Activity mContext;
    private XListView listView;
    private MotocadeAdapter mAdapter;
    private View footerView;
    private NoDataAdapter noDataAdapter;
    private MyBroadcast receiver;
    /**
     * Recomputed after each successful parse as loaded rows < server total; together with
     * isLoadingMore it decides whether reaching the bottom starts a page request.
     */
    private boolean hasMore = true;
    private boolean isLoadingMore = false;
    /**
     * Tracks whether footerView is attached, so addFoot and removeFoot can be called repeatedly
     * without adding the footer twice or removing one that is absent.
     */
    private Boolean hasFoot = false;
    /**
     * Names the cache entry that holds the raw JSON of the last unfiltered refresh; cacheStr holds
     * what was read from it when the view was created.
     */
    private String cacheKey = "hdc_recruit_cache.json";
    private String cacheStr = "";
    private Boolean isFilter = false;//是否是筛选
    private LinearLayout lay_refresh;
    private List<Province> provinceList;
    private UserSharedPreferences uspf;
    private final String urlPrex = UrlBean.getUrlPrex() + "/GetMyTeamNew";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_team_recruitment, null);
        footerView = inflater.inflate(R.layout.xlistview_footer, null);
        mContext = getActivity();
        uspf = new UserSharedPreferences(mContext);
        listView = (XListView) v.findViewById(R.id.listview_motocade);
        lay_refresh = (LinearLayout) v.findViewById(R.id.lay_refresh);
        listView.register("TeamRecruitmentFragment");
        listView.setXListViewListener(this);
        // The adapter starts with an empty list; rows reach it only through dealDataRet.
        mAdapter = new MotocadeAdapter(mContext, new ArrayList<Map<String, String>>(), 0);
        noDataAdapter = new NoDataAdapter(mContext, mContext.getString(R.string.empty_text_teamrecruitment_listview), R.mipmap.no_crop, null);
        // A cached response is parsed as a refresh so rows show at once and the loading layout
        // stays hidden; the initData(true) below still runs and replaces them with fresh data.
        cacheStr = HdcUtil.readCache(mContext, cacheKey);
        if (!StringUtils.isNull(cacheStr)) {
            lay_refresh.setVisibility(View.GONE);
            dealDataRet(cacheStr, true);
        } else {
            lay_refresh.setVisibility(View.VISIBLE);
        }
        initData(true);
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        //注册广播
        IntentFilter filter = new IntentFilter();
        // Both actions are handled the same way: the cache is emptied and a refresh is forced, so
        // the list is rebuilt from the server.
        filter.addAction("com.beldalin.e6yundriver.ATENT_CORP");
        filter.addAction("com.beldalin.e6yundriver.UNATENT_CORP");
        receiver = new MyBroadcast();
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                if ("com.beldalin.e6yundriver.ATENT_CORP".equals(intent.getAction())) {
                    HdcUtil.writeCache(mContext, cacheKey, "");
                    hideHeader();
                    listView.setRefreshing();
                } else if ("com.beldalin.e6yundriver.UNATENT_CORP".equals(intent.getAction())) {
                    HdcUtil.writeCache(mContext, cacheKey, "");
                    hideHeader();
                    listView.setRefreshing();
                }
            }
        });
        // Registered on the activity here and unregistered in onDestroy, so the two calls must
        // stay paired or the receiver leaks or the unregister throws.
        mContext.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(receiver);
    }

    private void hideHeader() {
        if (lay_refresh.getVisibility() == View.VISIBLE) {
            lay_refresh.setVisibility(View.GONE);
        }
    }

    /**
     * 设置条件
     *
     * @param provinceList 省集合
     */
    public void setFilter(List<Province> provinceList) {
        // No code here sets isFilter back to false, so once a filter is applied, refresh responses
        // are no longer written to the cache.
        isFilter = true;
        this.provinceList = provinceList;
        // When the fragment is not attached yet, the provinces are only stored; the initData call
        // in onCreateView then reads them through getTargetAreaIds.
        if (isAdded()) {
            listView.setRefreshing();
        }
    }

    /**
     * Joins the province ids with commas, e.g. ids 3 and 7 give "3,7"; a null or empty list, or a
     * single entry with id 0, gives an empty string.
     */
    public String getTargetAreaIds() {
        String provinceIds = "";//目标区域编码
        if (provinceList != null && !provinceList.isEmpty()) {
            if (provinceList.size() == 1 && provinceList.get(0).getProvinceId() == 0) {
                provinceIds = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (Province province : provinceList) {
                    builder.append(province.getProvinceId()).append(",");
                }
                // Drops the trailing comma; the list is non-empty here, so the builder holds at
                // least one "id," pair.
                provinceIds = builder.toString().substring(0, builder.toString().length() - 1);
            }
        }
        return provinceIds;
    }

    private void initData(final boolean isRefresh) {
        // Server pages are 1-based. A refresh asks for page 1, and load more works the page out
        // from the rows already loaded with integer division, e.g. 40 rows gives 40 / 20 = 2 and
        // pg "3".
        int currentPage = 0;
        if (!isRefresh) {
            currentPage = mAdapter.getCount() / 20;
        }
        AjaxParams ajaxParams = ReqParams.getParams(mContext);
        ajaxParams.put("fC", uspf.getAppNowCityName());
        ajaxParams.put("tC", getTargetAreaIds());
        ajaxParams.put("pg", Integer.toString(currentPage + 1));
        // This page size must match the 20 used to work out currentPage above, or pages would
        // overlap or be skipped.
        ajaxParams.put("sz", String.valueOf(20));
        ajaxParams.put("tp", String.valueOf(2));
        HttpUtils.getSSLFinalClinet().post(urlPrex, ajaxParams, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                // Only load-more requests set isLoadingMore, so only they clear it.
                if (!isRefresh) {
                    isLoadingMore = false;
                }
                if (mContext != null) {
                    lay_refresh.setVisibility(View.GONE);
                    listView.onRefreshComplete();
                    // A failed refresh with nothing on screen swaps in the placeholder adapter
                    // instead of leaving an empty list.
                    if (isRefresh && (mAdapter == null || mAdapter.getCount() <= 0)) {
                        listView.setAdapter(noDataAdapter);
                        mAdapter.clear();
                    }
                    ToastUtils.show(R.string.server_error);
                }
            }

            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                if (!isRefresh) {
                    isLoadingMore = false;
                }
                if (mContext != null) {
                    // Only unfiltered first pages are cached, so the cache never holds a filtered
                    // result.
                    if (isRefresh && !isFilter) {
                        HdcUtil.writeCache(mContext, cacheKey, t);
                    }
                    dealDataRet(t, isRefresh);
                }
            }
        });
    }

    public void addFoot() {
        if (!hasFoot) {
            listView.addFooterView(footerView, null, false);
            hasFoot = true;
        }
    }

    public void removeFoot() {
        if (hasFoot) {
            listView.removeFooterView(footerView);
            hasFoot = false;
        }
    }

    /**
     * Parses a response string from the cache or the network. Status "1" fills the list, "2" shows
     * a dialog built from the "auth" field, and any other status shows the "m" message and ends
     * pagination by removing the footer.
     */
    private void dealDataRet(String t, boolean isRefresh) {
        try {
            JSONObject obj = JSON.parseObject(t);
            String resCode = obj.getString("s");
            if ("1".equals(resCode)) {
                ArrayList<Map<String, String>> tempList = new ArrayList<Map<String, String>>();
                // tCt is the server's total record count; when it is 0 or less, the "da" array is
                // not read and tempList stays empty.
                int recordCount = obj.getIntValue("tCt");
                if (recordCount > 0) {
                    JSONArray jsonAry = obj.getJSONArray("da");
                    for (int i = 0; i < jsonAry.size(); i++) {
                        Map<String, String> drOrderMap = new HashMap<String, String>();
                        JSONObject jsonObj = jsonAry.getJSONObject(i);
                        drOrderMap.put("corpId", jsonObj.getString("cmpId"));
                        drOrderMap.put("corpName", jsonObj.getString("cmpName"));
                        drOrderMap.put("corpRoute", jsonObj.getString("cmLines"));
                        drOrderMap.put("corpPhone", jsonObj.getString("cmPhone"));
                        tempList.add(drOrderMap);
                    }
                }
                if (isRefresh) {
                    if (tempList.size() > 0) {
                        mAdapter.setData(tempList);
                        // The footer stays while more rows remain, e.g. 20 loaded of 45 adds it,
                        // and 45 of 45 removes it.
                        if (mAdapter.getCount() < recordCount) {
                            addFoot();
                        } else {
                            removeFoot();
                        }
                        listView.setAdapter(mAdapter);
                    } else {
                        listView.setAdapter(noDataAdapter);
                        mAdapter.clear();
                        removeFoot();
                    }
                } else {
                    mAdapter.addData(tempList);
                    // Only an exact match ends pagination with the footer removed and a toast,
                    // e.g. 45 of 45 after the third page.
                    if (mAdapter.getCount() == recordCount) {
                        removeFoot();
                        ToastUtils.show("数据全部加载完成");
                    }
                }
                // For example, 20 rows of 45 sets hasMore, so the next idle scroll to the bottom
                // requests page 2.
                hasMore = mAdapter.getCount() < recordCount;
            } else if ("2".equals(resCode)) {
                InvaliDailog.show(mContext, obj.getString("auth"));
            } else {
                if (isRefresh) {
                    listView.setAdapter(noDataAdapter);
                }
                removeFoot();
                ToastUtils.show(obj.getString("m"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            removeFoot();
        } finally {
            // Runs on every path, including the dialog path, so the pull-to-refresh indicator and
            // the loading layout are always cleared.
            listView.onRefreshComplete();
            lay_refresh.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // A manual refresh always asks for page 1, whatever was loaded before.
        hideHeader();
        initData(true);
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        // Triggers when the scroll state is 0 and the last visible row is the list's last row,
        // which counts the footer when it is attached.
        Boolean lastItem = scrollState == 0 && listView.getLastVisiblePosition() == listView.getCount() - 1;
        if (lastItem && hasMore && !isLoadingMore) {
            isLoadingMore = true;
            initData(false);
        }
    }

    @Override
    public void onXlistScroll(int i, int i1, int i2) {

    }

}
