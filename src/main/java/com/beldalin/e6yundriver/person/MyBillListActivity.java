/*
 * Shows the signed-in driver's order history as a paged list, with a count-and-earnings summary
 * above it; when the intent asks for it, the list shows one team's history instead. onCreate reads
 * the intent, fills the list from a per-team file cache, then calls setRefreshing. onRefresh
 * fetches page 1 and replaces both the cache and the list, while onScrollStateChanged fetches
 * later pages and appends them. mPageIndex, mPageCount and the hasFoot flag are the shared state
 * that decides whether another page may be requested. A broadcast with the order-refresh action
 * calls setRefreshing again while the activity lives.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.bean.MyBillBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CommonAdapter;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.MyViewHolder;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 个人中心的--我的运单
 * 
 */
public class MyBillListActivity extends Activity implements XListView.XListViewListener,
		View.OnClickListener {
	/**
	 * Endpoint used when filterByTeam is set; each request to it also carries vtId.
	 */
	private final String URL_GET_ORDER_BY_TEAM = UrlBean.getUrlPrex()
			+ "/GetOrderHisByTeam";

	/**
	 * Endpoint for the driver's own history, used when no team filter is given.
	 */
	private final String URL_GET_MYORDER = UrlBean.getUrlPrex()
			+ "/GetHistoryOrder";

	/**
	 * Intent extra names read in initData: a caller sets EXTRA_KEY_FILTER to true and
	 * EXTRA_KEY_TEAMID to the team whose orders should be listed.
	 */
	public final static String EXTRA_KEY_TEAMID = "teamId";
	public final static String EXTRA_KEY_FILTER = "filterByTeam";

	private XListView lv_bill;
	private Activity mActivity;

	/**
	 * Total pages reported by the server in "tPg"; load-more stops once mPageIndex reaches it.
	 */
	private int mPageCount;
	/**
	 * Last page already shown; onRefresh resets it to 1 and each appended page raises it by one.
	 */
	private int mPageIndex;
	/**
	 * True while the loading footer is attached, which also marks a load-more request as in flight
	 * so scrolling cannot start a second one.
	 */
	private boolean hasFoot;

	private MyAdapter mAdapter;
	private List<MyBillBean> mData;
	private TextView tv_bill_num, tv_bill_money;
	private RelativeLayout relative_back;

	private String teamId;
	private boolean filterByTeam = false;

	private BroadcastReceiver receiver;

	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill_list);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);

		mActivity = this;
		initView();
		initData();
		// The receiver is registered here and unregistered in onDestroy, so it only acts while
		// this activity exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.ORDER_REFRESH");
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				lv_bill.setRefreshing();
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyBillActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyBillActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
		unregisterReceiver(receiver);
	}

	private void initView() {
		relative_back = (RelativeLayout) findViewById(R.id.relative_back);

		tv_bill_num = (TextView) findViewById(R.id.tv_bill_num);
		tv_bill_money = (TextView) findViewById(R.id.tv_bill_money);
		lv_bill = (XListView) findViewById(R.id.lv_bill);
		// The footer is inflated once so addFoot and removeFoot always add and remove the same
		// view instance.
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);

		relative_back.setOnClickListener(this);
		lv_bill.register("MyBillActivity");
		lv_bill.setXListViewListener(this);
	}

	private void initData() {

		// teamId is read only when the filter flag is true; otherwise it stays null and the
		// untagged cache file and endpoint are used.
		filterByTeam = getIntent().getBooleanExtra(EXTRA_KEY_FILTER, false);

		if (filterByTeam) {
			teamId = getIntent().getStringExtra(EXTRA_KEY_TEAMID);
		}

		mData = new ArrayList<MyBillBean>();
		mAdapter = new MyAdapter(mActivity, mData, R.layout.my_bill_item);
		lv_bill.setAdapter(mAdapter);
		// The cached response is put on screen before setRefreshing is called, so earlier results
		// are visible without waiting for the network.
		readCache();
		lv_bill.setRefreshing();
	}

	/**
	 * Parses a saved page-1 response with the same fields as getBillData's success path; any parse
	 * failure is swallowed and the list keeps what it already held.
	 */
	private void readCache() {
		try {
			// The file name matches the one written in getBillData, so each team has its own
			// cache, e.g. "myBillList_42" for team 42 and "myBillList" without a filter.
			String result = FileUtils.read(mActivity,
					filterByTeam ? "myBillList_" + teamId : "myBillList");
			if (!StringUtils.isNull(result)) {
				JSONObject json = JSONObject.parseObject(result);

				mPageCount = Integer.parseInt(json.getString("tPg"));

				tv_bill_num.setText("共" + json.getString("tCt") + "笔，" + "完成"
						+ json.getString("fCt") + "笔");
				tv_bill_money.setText("赚了" + json.getString("icm") + "元");

				List<MyBillBean> templist = JSONArray
						.parseArray(json.getString("da"), MyBillBean.class);
				mData.clear();
				mData.addAll(templist);
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Loads page 1 with 20 rows; on success the raw response text is saved as the new cache before
	 * the summary and the list are replaced.
	 */
	private void getBillData() {
		// With no network the refresh indicator is closed here, since no callback will run to
		// close it.
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			lv_bill.onRefreshComplete();
			return;
		}
		FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		AjaxParams params = ReqParams.getParams(this);
		params.put("tp", "0");
		params.put("pg", "1");
		params.put("sz", String.valueOf(20));

		if (filterByTeam) {
			params.put("vtId", teamId);
		}

		finalHttp.post(filterByTeam ? URL_GET_ORDER_BY_TEAM : URL_GET_MYORDER,
				params, new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject result = JSONObject.parseObject(t);
							// "s" is the server status: "1" carries data, "0" carries a message in
							// "m", and "8" passes "auth" to InvaliDailog; any other value changes
							// nothing except ending the refresh.
							if ("1".equals(result.getString("s"))) {

								FileUtils.write(mActivity,
										filterByTeam ? "myBillList_" + teamId : "myBillList", t);

								mPageCount = Integer.parseInt(result
										.getString("tPg"));

								tv_bill_num.setText("共" + result.getString("tCt")
										+ "笔，" + "完成" + result.getString("fCt")
										+ "笔");
								tv_bill_money.setText("赚了"
										+ result.getString("icm") +"元");
								List<MyBillBean> templist = JSONArray
										.parseArray(result.getString("da"),
												MyBillBean.class);
								// Setting mAdapter back on the list is needed because an earlier
								// empty result may have swapped in the NoDataAdapter placeholder.
								if (templist != null && templist.size() != 0) {
									mData.clear();
									mData.addAll(templist);
									lv_bill.setAdapter(mAdapter);
								} else {// 显示暂无运单
									NoDataAdapter mNoDataAdapter = new NoDataAdapter(
											mActivity, "暂无运单",
											R.mipmap.no_my_bill, null);
									lv_bill.setAdapter(mNoDataAdapter);
								}

							} else if ("0".equals(result.getString("s"))) {
								String msg = result.getString("m");
								if (!TextUtils.isEmpty(msg)) {
									ToastUtils.show(msg);
								}
							} else if ("8".equals(result.getString("s"))) {
								InvaliDailog.show(mActivity,
										result.getString("auth"));
							}
						} catch (Exception e) {
							// Covers bad JSON and a non-numeric "tPg"; the finally block ends the
							// refresh indicator on every path.
							ToastUtils.show(R.string.data_error);
						} finally {
							lv_bill.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						ToastUtils.show(R.string.server_error);
						lv_bill.onRefreshComplete();
					}
				});

	}

	/**
	 * Fetches one further page and appends it; the footer added by onScrollStateChanged is removed
	 * on every outcome, which re-enables the next load-more.
	 */
	private void getMoreBillData(int pageIndex) {
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			removeFoot();
			return;
		}
		FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		AjaxParams params = ReqParams.getParams(this);
		params.put("tp", "0");
		params.put("pg", String.valueOf(pageIndex));
		params.put("sz", String.valueOf(20));
		if (filterByTeam) {
			params.put("vtId", teamId);
		}
		finalHttp.post(filterByTeam ? URL_GET_ORDER_BY_TEAM : URL_GET_MYORDER, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject result = JSONObject.parseObject(t);
					if ("1".equals(result.getString("s"))) {

						List<MyBillBean> templist = JSONArray.parseArray(
								result.getString("da"), MyBillBean.class);
						mData.addAll(templist);
						// mPageIndex advances only after a successful append, so a failed page is
						// requested again on the next stop at the bottom.
						mPageIndex++;
						mAdapter.notifyDataSetChanged();
					} else if ("0".equals(result.getString("s"))) {
						String msg = result.getString("m");
						if (!TextUtils.isEmpty(msg)) {
							ToastUtils.show(msg);
						}
					} else if ("8".equals(result.getString("s"))) {
						InvaliDailog.show(mActivity, result.getString("auth"));
					}
				} catch (Exception e) {
					ToastUtils.show(R.string.data_error);
				} finally {
					removeFoot();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				ToastUtils.show(R.string.server_error);
				removeFoot();
			}
		});
	}

	/**
	 * Binds one order row; sta must be a numeric string, since it is parsed with Integer.parseInt.
	 */
	private class MyAdapter extends CommonAdapter<MyBillBean> {
		public MyAdapter(Context mContext, List<MyBillBean> mDatas,
				int mLayoutId) {
			super(mContext, mDatas, mLayoutId);
		}

		@Override
		public void convert(MyViewHolder holder, final MyBillBean bean) {
			TextView tv_end_time_hint = (TextView) holder
					.getView(R.id.tv_end_time_hint);
			ImageView img_status = (ImageView) holder.getView(R.id.img_status);
			int status = Integer.parseInt(bean.getSta());
			// The status picks the badge image: 9 gives daihuidan_bill; 4 to 6 give return_bill
			// with the end label "中止时间" (stop time); 3, 7 and 21 give complete_bill with "完成时间"
			// (finish time); 20 gives daijiekuan_bill; anything else gives proceeding_bill.
			switch (status) {
			case 9: {
				img_status.setImageResource(R.mipmap.daihuidan_bill);
				img_status.setVisibility(View.VISIBLE);
			}
				break;
			case 4:
			case 5:
			case 6: {
				img_status.setImageResource(R.mipmap.return_bill);
				img_status.setVisibility(View.VISIBLE);
				tv_end_time_hint.setText("中止时间");
			}
				break;
			case 3: {
				img_status.setImageResource(R.mipmap.complete_bill);
				img_status.setVisibility(View.VISIBLE);
				tv_end_time_hint.setText("完成时间");
			}
				break;
			case 7: {
				img_status.setImageResource(R.mipmap.complete_bill);
				img_status.setVisibility(View.VISIBLE);
				tv_end_time_hint.setText("完成时间");
			}
				break;
			case 20: {
				img_status.setImageResource(R.mipmap.daijiekuan_bill);
				img_status.setVisibility(View.VISIBLE);
			}
				break;
			case 21: {
				img_status.setImageResource(R.mipmap.complete_bill);
				img_status.setVisibility(View.VISIBLE);
				tv_end_time_hint.setText("完成时间");
			}
				break;
			default: {
				img_status.setImageResource(R.mipmap.proceeding_bill);
				img_status.setVisibility(View.VISIBLE);
			}
				break;
			}

			TextView tv_from = (TextView) holder.getView(R.id.tv_from);
			tv_from.setText(bean.getfC().trim());

			TextView tv_to = (TextView) holder.getView(R.id.tv_to);
			tv_to.setText(bean.gettC().trim());

			TextView tv_price = (TextView) holder.getView(R.id.tv_price);
			tv_price.setText(bean.getPrcv4());

			TextView tv_start_time = (TextView) holder
					.getView(R.id.tv_start_time);
			TextView tv_end_time = (TextView) holder.getView(R.id.tv_end_time);
			LinearLayout linear_end_time = (LinearLayout) holder
					.getView(R.id.linear_end_time);

			tv_start_time.setText(bean.getsTm());
			// The end-time row is hidden when the order has no end time, so such rows show only
			// the start time.
			if (!StringUtils.isNull(bean.geteTm())) {
				linear_end_time.setVisibility(View.VISIBLE);
				tv_end_time.setText(bean.geteTm());
			} else {
				linear_end_time.setVisibility(View.GONE);
			}

			// Tapping a row opens the detail screen for that row's order id.
			holder.getConvertView().setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							MyBillDetailActivity.start(mActivity,
									bean.getoId());
						}
					});
		}

	}

	/**
	 * addFoot and removeFoot check hasFoot, so the footer is never added twice or removed when
	 * absent.
	 */
	public void addFoot() {
		if (!hasFoot) {
			lv_bill.addFooterView(footView);
			hasFoot = true;
		}
	}

	public void removeFoot() {
		if (hasFoot) {
			lv_bill.removeFooterView(footView);
			hasFoot = false;
		}
	}

	@Override
	public void onRefresh() {

		mPageIndex = 1;
		getBillData();
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		// Load-more triggers only when scrolling has stopped with the last item in view. Example:
		// with tPg = 3 and mPageIndex = 1, page 2 is requested; after it succeeds mPageIndex is 2
		// and the next stop at the bottom requests page 3; at 3 nothing more is asked for.
		Boolean isBottom = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& lv_bill.getLastVisiblePosition() == (lv_bill.getCount() - 1);

		if (isBottom && mAdapter != null && !hasFoot) {
			if (mPageIndex < mPageCount) {
				addFoot();
				getMoreBillData(mPageIndex + 1);
			}
		}
	}

	/**
	 * Scroll positions are not needed here; paging is driven by onScrollStateChanged alone.
	 */
	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relative_back:
			finish();
			break;
		default:
			break;
		}

	}
}
