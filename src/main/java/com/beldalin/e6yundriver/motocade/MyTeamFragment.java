/*
 * Shows the paged list of cooperating companies in an XListView through a MotocadeAdapter in type
 * 1 mode. On view creation it renders any cached first-page response and then calls
 * loadData(true). Pull-to-refresh repeats that page-1 request, and stopping a scroll at the end of
 * the list requests the next page of 20. dealDataRet parses each response into row maps, replaces
 * or extends the adapter, toggles the footer and sets hasMore. A receiver registered in onCreate
 * and unregistered in onDestroy empties the cache and restarts the refresh on follow and unfollow
 * broadcasts.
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
import android.widget.AbsListView.OnScrollListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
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

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyTeamFragment extends Fragment implements XListView.XListViewListener {
	private Activity mContext;
	/**
	 * uspf_telphone is keyed by the current phone number; its login token decides in loadData
	 * whether a request is sent at all.
	 */
	private UserSharedPreferences uspf_telphone,uspf;
	private View rootView, footerView;
	private XListView listView;
	private LinearLayout lay_refresh;
	private MotocadeAdapter mAdapter;
	private NoDataAdapter noDataAdapter;
	private final String URL_GET_MY_TEAM = UrlBean.getGetCoopCorpList();
	/**
	 * Total row count (tCt) from the last parsed response; it is compared with the adapter count
	 * to decide the footer and hasMore.
	 */
	private int totalCount;
	/**
	 * Tracks whether footerView is attached, so addFoot and removeFoot never add or remove it
	 * twice.
	 */
	private Boolean hasFoot = false;
	private boolean hasMore = true;//是否有更多数据
	/**
	 * Set while a next-page request is in flight so onScrollStateChanged sends no duplicate; both
	 * callbacks clear it.
	 */
	private boolean isLoadingMore = false;
	private MyBroadcast receiver;
	/**
	 * Holds the last successful first-page response. A follow or unfollow broadcast empties it.
	 */
	private String cacheKey = "hdc_company_cache.json";
	private String cacheStr = "";

	/**
	 * 创建视图时先显示缓存，再请求数据
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_myteam, null);
		uspf = new UserSharedPreferences(mContext);
		uspf_telphone = new UserSharedPreferences(mContext, uspf.getPhoneNum());
		mContext = getActivity();
		footerView = inflater.inflate(R.layout.xlistview_footer, null);
		lay_refresh = (LinearLayout) rootView.findViewById(R.id.lay_refresh);
		listView = (XListView) rootView
				.findViewById(R.id.listview_activity_myteam);
		listView.register("MyTeamFragment");
		mAdapter = new MotocadeAdapter(mContext, new ArrayList<Map<String, String>>(), 1);
		noDataAdapter = new NoDataAdapter(mContext, "还未关注企业！", R.mipmap.no_qiye, null);

		listView.setXListViewListener(this);
		listView.setAdapter(mAdapter);

		// A cached body is parsed as a refresh, so rows appear at once and the refresh layout
		// stays hidden; with no cache that layout stays visible until the first response.
		cacheStr = HdcUtil.readCache(mContext, cacheKey);
		if (!StringUtils.isNull(cacheStr)) {
			lay_refresh.setVisibility(View.GONE);
			dealDataRet(cacheStr, true);
		} else {
			lay_refresh.setVisibility(View.VISIBLE);
		}

		// The request follows even when the cache was shown, so the fresh page-1 response replaces
		// both the rows and the cache.
		loadData(true);

		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set here, and onCreate runs before onCreateView, so the preferences built there get a
		// non-null context.
		mContext = getActivity();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.ATENT_CORP");
		filter.addAction("com.beldalin.e6yundriver.UNATENT_CORP");

		receiver = new MyBroadcast();
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {

			@Override
			public void onReceiver(Context context, Intent intent) {
				// Both actions are handled the same way: emptying the cache stops a later
				// onCreateView from showing the old list, and setRefreshing asks the list to
				// refresh again.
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
		mContext.registerReceiver(receiver, filter);

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mContext.unregisterReceiver(receiver);

	}


	/**
	 * 加载公司
	 * 
	 */
	private void loadData(final boolean isRefresh) {
		// With this fixed token value no request is sent and the list only shows the no-data
		// adapter.
		if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean()
				.getToken())) {
			listView.setAdapter(noDataAdapter);
		} else {
			int pageIndex = 0;
			if (!isRefresh) {
				isLoadingMore = true;
				// The next page comes from the rows already held at 20 per page: 40 rows give
				// pageIndex 2 and pg "3". A refresh always asks for pg "1".
				int totalPage = mAdapter.getCount() / 20;
				pageIndex = totalPage;
			}
			FinalHttp finalClinet = HttpUtils.getSSLFinalClinet();
			AjaxParams params = ReqParams.getParams(mContext);
			params.put("pg", Integer.toString((pageIndex + 1)));
			params.put("sz", String.valueOf(20));
			finalClinet.post(URL_GET_MY_TEAM, params,
					new AjaxCallBack<String>() {

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							if (!isRefresh) isLoadingMore = false;
							if (mContext != null) {
								listView.onRefreshComplete();
								lay_refresh.setVisibility(View.GONE);
								// A failed refresh with no rows switches to an error adapter whose
								// retry starts a refresh; a failed next-page request only ends the
								// indicator and shows the toast.
								if (isRefresh
										&& (mAdapter == null || mAdapter
												.getCount() <= 0)) {
									listView.setAdapter(new NoDataAdapter(
											mContext,
											R.string.server_error,
											R.mipmap.loading_failed,
											new NoDataAdapter.OnClickRefreshListener() {

												@Override
												public void onClickRefresh() {
													listView.setRefreshing();
												}
											}));
									mAdapter.clear();
								}
								ToastUtils.show(R.string.server_error);
							}
						}

						@Override
						public void onSuccess(String data) {
							LogUtil.printd("data-->>", data);
							super.onSuccess(data);
							if (!isRefresh) isLoadingMore = false;
							if (mContext != null) {
								// Only a successful refresh (page 1) overwrites the cache.
								if (isRefresh) {
									HdcUtil.writeCache(mContext, cacheKey, data);
								}
								dealDataRet(data, isRefresh);
							}
						}

					});

		}
	}
	
	private void dealDataRet(String data, boolean isRefresh) {
		try {
			JSONObject jsonObject = JSON.parseObject(data);
			// s "1" is success, and "2" shows the invalid-login dialog with the auth value. Any
			// other value shows m in a toast and, on refresh, the no-data adapter.
			if ("1".equals(jsonObject.getString("s"))) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				totalCount = jsonObject.getIntValue("tCt");
				JSONArray jsonArray;
				if (totalCount > 0) {
					jsonArray = jsonObject.getJSONArray("da");
					for (int i = 0; i < jsonArray.size(); i++) {
						Map<String, String> maps = new HashMap<String, String>();
						JSONObject valueJson = jsonArray.getJSONObject(i);
						maps.put("corpId", valueJson.getString("CorpID"));
						maps.put("corpName", valueJson.getString("CorpName"));
						maps.put("corpRoute", valueJson.getString("CoopCnt"));
						list.add(maps);
					}
				}
				// With tCt 45, a refresh that holds 20 rows adds the footer. With tCt 0,
				// removeFoot and clear run and the no-data view is shown.
				if (isRefresh) {
					if (totalCount > 0) {
						mAdapter.setData(list);
						if (mAdapter.getCount() < totalCount) {
							addFoot();
						} else {
							removeFoot();
						}
						listView.setAdapter(mAdapter);
					} else {
						removeFoot();
						listView.setAdapter(noDataAdapter);
						mAdapter.clear();
					}
				} else {
					mAdapter.addData(list);
					// Only an exact match with tCt drops the footer and shows the all-loaded
					// toast; in the 45-row case that happens after the third page adds 5 rows.
					if (mAdapter.getCount() == totalCount) {
						removeFoot();
						ToastUtils.show("数据全部加载完成");
					}
				}
				// 是否还有加载新数据的必要
				if (mAdapter.getCount() >= totalCount) {
					hasMore = false;
				} else {
					hasMore = true;
				}
			} else if ("2".equals(jsonObject.getString("s"))) {
				InvaliDailog.show(mContext, jsonObject.getString("auth"));
			} else {
				ToastUtils.show(jsonObject.getString("m"));
				if (isRefresh) {
					removeFoot();
					listView.setAdapter(noDataAdapter);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body drops the footer but keeps the rows already shown.
			removeFoot();
		} finally {
			// On every path, success, error status or parse failure, this ends the refresh
			// indicator and hides the refresh layout.
			listView.onRefreshComplete();
			lay_refresh.setVisibility(View.GONE);
		}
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

	private void hideHeader() {
		if (lay_refresh.getVisibility() == View.VISIBLE) {
			lay_refresh.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh() {
		hideHeader();
		loadData(true);
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		// Loads the next page only when scrolling stops with the last item in view, more rows
		// remain and no page request is pending.
		Boolean loadMore = scrollState == OnScrollListener.SCROLL_STATE_IDLE
				&& (listView.getLastVisiblePosition() == listView.getCount() - 1);
		if (loadMore && hasMore && !isLoadingMore) {
			loadData(false);
		}
	}

	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {

	}
}
