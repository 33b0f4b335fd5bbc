/*
 * Loads two server lists for the waybill number typed in the search field and shows them in one
 * pull-to-refresh panel: the order list fetched by initData and a paged receipt history fetched by
 * initHisoryData. getData clears the day7Ret and historyRet flags and starts both requests back to
 * back. Each callback sets its own flag, and the last one to answer hides the refresh indicator
 * and chooses between the panel and the no-data tips. Pull-down, the query button and a return
 * from the receipt screen all reset to page 1 and drop the end footer before reloading. Pull-up
 * asks for the next history page.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.DdhdBean;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.bean.HistoryWayBillBean;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.HistoryWayBillAdapter;
import com.beldalin.etmsdriver.views.widget.MyListView;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DddhdActivity extends FinalActivity {

	@ViewInject(id = R.id.tv_title)
	TextView tv_title;
	@ViewInject(id = R.id.lv_new_waybill)
	MyListView lv_newWaybill;
	@ViewInject(id = R.id.lv_history_waybill)
	MyListView lv_historyWaybill;

	// 最近7天无数据
	@ViewInject(id = R.id.tv_day7_nodata)
	TextView day7NodataTv;

	// 最近7天记录条数
	@ViewInject(id = R.id.tv_count)
	TextView tv_count;

	private MyAdapter adapter;
	private MyBroadcast receiver;

	private UserSharedPreferences userMsg;
	private UserSharedPreferences uspf_telphone;
	/**
	 * True once the order-list request of the current round has answered; getData sets it back to
	 * false.
	 */
	private boolean day7Ret = false;
	/**
	 * True once the history request of the current round has answered, with success or failure;
	 * getData and initHisoryData set it back to false.
	 */
	private boolean historyRet = false;
	private String localVersion = "";
	private String loadDataUrl = YunDaoleUrlHelper.getGetDdhddLst();
	private ArrayList<DdhdBean> newOrderList = new ArrayList<DdhdBean>();
	private Dialog dialog = null;
	private String TAG = "DddhdActivity";
	private String lon = "0";
	private String lat = "0";
	private int haveneworder = 0;
	private String billNo = "";

	public static final int TYPE_LOAD_MORE = 2;
	public static final int NEW_TO_DETAIL = 3;
	public static final int TO_LINES = 4;
	/**
	 * Request code passed to startActivityForResult from a row's receipt button and checked in
	 * onActivityResult to trigger a reload.
	 */
	private static final int TO_CALLBACK_UPDATE = 5;

	private int currentType = 0;
	/**
	 * Row count of the last non-empty order-list response, written into tv_count.
	 */
	private int count = 0;
	// 查询参数
	@ViewInject(id = R.id.et_planno)
	EditText searchEt;

	@ViewInject(id = R.id.imv_clear, click = "toClearSearchEt")
	ImageView clearImv;

	@ViewInject(click = "toSearchPlanno", id = R.id.tv_query)
	TextView queryTv;

	@ViewInject(id = R.id.tv_midd)
	TextView middTv;

	// 历史回单
	@ViewInject(id = R.id.lay_history_cnt)
	LinearLayout historyCntLay;
	@ViewInject(id = R.id.tv_history_count)
	TextView historyCntTv;

	@ViewInject(id = R.id.pulltorefresh_scrollview)
	PullToRefreshScrollView panelScrollView;

	@ViewInject(id = R.id.havedata_lay)
	LinearLayout havedata_lay;

	@ViewInject(id = R.id.nodata_image)
	ImageView nodata_image;

	@ViewInject(id = R.id.nodata_tv)
	TextView nodata_tv;

	@ViewInject(id = R.id.lay_nodata_tips)
	LinearLayout nodataTipsLay;

	@ViewInject(id = R.id.tv_nodata_tips)
	TextView nodataTipsTv;

	@ViewInject(id = R.id.tv_history_nodata)
	TextView historyNodataTv;

	@ViewInject(id = R.id.lay_day7_cnt)
	LinearLayout day7Lay;

	/**
	 * One-based history page to request next; 1 means the history list is replaced rather than
	 * appended to.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	private HistoryWayBillAdapter historyWayBillAdapter;

	private String historyUrl = YunDaoleUrlHelper.getDdhdHistory();

	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;

	@ViewInject(id = R.id.lay_refresh)
	LinearLayout lay_refresh;

	/**
	 * Footer inflated once in init and attached to or detached from the history list through
	 * addAllDataFooter and removeAllDataFooter.
	 */
	private View allDataView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_dddhd);
		ActivityManager.getScreenManager().pushActivity(this);

		init();

	}

	private void init() {

		tv_title.setText("订单回单");

		panelScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				"正在刷新...");
		panelScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		panelScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						// Starting again from page 1 needs the footer removed, because a fresh
						// list may have more pages than the old one.
						pageIndex = 1;
						removeAllDataFooter();
						getData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {

						if (historyWayBillAdapter == null) {
							return;
						}

						// The next page follows from the rows already held: with 40 rows and
						// pageSize 20, 40 / 20 + 1 gives page 3.
						pageIndex = (historyWayBillAdapter.getCount() / pageSize) + 1;
						initHisoryData();

					}

				});

		lv_historyWaybill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (historyWayBillAdapter == null) {
					return;
				}

				// Positions past the data are the attached footer view, which has no bean behind
				// it.
				if (position >= historyWayBillAdapter.getHwbLst().size()) {
					return;
				}

				HistoryWayBillBean hwb = historyWayBillAdapter.getHwbLst()
						.get(position);

				Intent intent = new Intent(DddhdActivity.this,
						TaskorderDetailActivity.class);
				// The detail screen gets both the internal id and the number shown to the user.
				intent.putExtra("WaybillNO", hwb.getWayBillId());
				intent.putExtra("customWaybillNO", hwb.getWayBillNo());
				intent.putExtra("isSignOrArr", 1);
				startActivity(intent);

			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon is visible only while the search field holds text.
				if (!StringUtils.isNull(searchEt.getText().toString())) {

					clearImv.setVisibility(View.VISIBLE);

				} else {

					clearImv.setVisibility(View.GONE);
				}

			}
		});

		allDataView = getLayoutInflater().inflate(
				R.layout.footer_all_data_finished, null);

		userMsg = new UserSharedPreferences(this);

		// These preferences are keyed by the phone number of the stored user.
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		// 获取此订单回单类型
		currentType = uspf_telphone.getCurOrderType();

		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// On NameNotFoundException localVersion keeps its initial empty string.
			localVersion = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Until both requests answer, the refresh indicator and the tips layout are shown and the
		// panel stays hidden.
		lay_refresh.setVisibility(View.VISIBLE);

		nodataTipsLay.setVisibility(View.VISIBLE);
		panelScrollView.setVisibility(View.GONE);

		getData();
	}

	private void getData() {

		// Both flags are cleared before the two requests start, because their callbacks may arrive
		// in either order.
		day7Ret = false;
		historyRet = false;

		initData();

		initHisoryData();

	}

	/**
	 * Guards the footer so it is never added twice or removed when absent.
	 */
	private boolean hasFooter = false;

	/**
	 * Parses one history page and either replaces the history adapter (page 1) or appends to it.
	 * It also decides whether the end footer is shown, which ends pull-up paging.
	 */
	private void dealHistoryData(String t) {

		try {

			// The flag is set before parsing, so the error paths below still count as an answer
			// for chooseListOrTips.
			historyRet = true;

			if (day7Ret == true) {
				lay_refresh.setVisibility(View.GONE);
				panelScrollView.onRefreshComplete();
			}

			JSONObject obj = new JSONObject(t);

			String status = obj.optString("status");

			// Any status other than the string "1" is treated as failure and shows the server's
			// msg, or a default text when msg is absent.
			if (!"1".equals(status)) {

				ToastUtils.show(obj.optString("msg", "获取订单回单历史数据失败"));

				chooseListOrTips();

				return;
			}

			// Total number of history records on the server across all pages, not just the rows of
			// this page.
			recordCount = obj.optInt("count");

			JSONArray array = obj.getJSONArray("data");

			List<HistoryWayBillBean> hwbLst = new ArrayList<HistoryWayBillBean>();

			JSONObject objItem;

			for (int i = 0; i < array.length(); i++) {

				objItem = array.getJSONObject(i);

				HistoryWayBillBean hwb = new HistoryWayBillBean();
				hwb.setBackOrderTime(objItem.optString("ReceiptTime"));

				// ImageUrl holds semicolon-separated URLs, so "a;b" gives first picture "a" and a
				// count of 2; when it is empty the first-picture and count setters are skipped.
				String[] imgUrl = objItem.optString("ImageUrl").split(";");

				if (!StringUtils.isNull(objItem.optString("ImageUrl"))) {
					hwb.setFirstPicUrl(imgUrl != null ? imgUrl[0] : "");
					hwb.setPicCnt(String.valueOf(imgUrl != null ? imgUrl.length
							: 0));
				}

				hwb.setSendPerson(objItem.optString("SendOrderMan"));
				hwb.setSendTime(objItem.optString("SendOrderTime"));
				hwb.setTransCar(objItem.optString("VehicleNO"));
				hwb.setWayBillId(objItem.optString("WaybillNO"));
				hwb.setWayBillNo(objItem.optString("CustomWaybillNo"));

				ArrayList<String> picUrl = new ArrayList<String>();

				for (int j = 0; j < imgUrl.length; j++) {
					picUrl.add(imgUrl[j]);
				}

				hwb.setPicUrlLst(picUrl);
				hwbLst.add(hwb);
			}

			// Page 1 always gets a new adapter, which drops the rows of any earlier search.
			if (pageIndex == 1) {

				if (hwbLst.size() > 0) {

					historyWayBillAdapter = new HistoryWayBillAdapter(this,
							hwbLst);

					lv_historyWaybill.setAdapter(historyWayBillAdapter);

					historyCntLay.setVisibility(View.VISIBLE);
					historyCntTv.setText(String.valueOf(recordCount));
					historyNodataTv.setVisibility(View.GONE);

					// Example: with recordCount 15 the single page holds 15 rows, so the footer is
					// added and the mode is set back to pull-down only, which ends pull-up paging.
					if (recordCount <= pageSize
							&& historyWayBillAdapter.getCount() <= recordCount) {

						addAllDataFooter();

						panelScrollView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

				} else {

					historyCntLay.setVisibility(View.GONE);
					historyNodataTv.setVisibility(View.VISIBLE);

					// An empty page still gets an adapter, so the old rows are cleared and
					// getCount reads 0 in the panel check.
					historyWayBillAdapter = new HistoryWayBillAdapter(this,
							hwbLst);

					lv_historyWaybill.setAdapter(historyWayBillAdapter);
				}

				chooseListOrTips();
			} else {

				if (historyWayBillAdapter != null) {

					historyWayBillAdapter.addMoreLst(hwbLst);
					historyWayBillAdapter.notifyDataSetChanged();

					// Paging ends when the appended rows reach the server total, for example 20 +
					// 20 rows against a count of 40.
					if (historyWayBillAdapter.getCount() == recordCount) {

						addAllDataFooter();

						panelScrollView
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}

				}

			}

		} catch (Exception e) {
			// A parse error anywhere leaves the adapter as it was and still runs the panel or tips
			// choice.
			e.printStackTrace();
			ToastUtils.show("获取订单回单历史数据失败");
			chooseListOrTips();
		}

	}

	/**
	 * Requests page pageIndex of the history for the current search text; the result goes to
	 * dealHistoryData.
	 */
	public void initHisoryData() {

		historyRet = false;

		if (pageIndex == 1) {
			// A first page turns pull-up back on; dealHistoryData turns it off again once all
			// records are loaded.
			panelScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		String mTelphone = YunDaoleApplication.getInstance().getCore()
				.getModelUser().getToken();
		String mPassword = YunDaoleApplication.getInstance().getCore()
				.getModelUser().getPhone();
		AjaxParams params = new AjaxParams();
		// Both m and p carry the value in mPassword, which is the phone number, and tk carries the
		// token held in mTelphone.
		params.put("m", mPassword);
		params.put("p", mPassword);
		params.put("tk", mTelphone);
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		params.put("apptp", "" + 1);
		params.put("waybillNO", searchEt.getText().toString());

		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));

		HttpUtils.getSSLFinalClinet().post(historyUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						dealHistoryData(t);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {

						// On failure the history counts as answered and the refresh indicator is
						// hidden at once, without waiting for the order-list request.
						historyRet = true;
						lay_refresh.setVisibility(View.GONE);
						panelScrollView.onRefreshComplete();
						chooseListOrTips();
					}
				});

	}

	/**
	 * Fetches the order list for the current search text and rebuilds lv_newWaybill from it; it
	 * takes no page parameters.
	 */
	public void initData() {

		String mTelphone = YunDaoleApplication.getInstance().getCore()
				.getModelUser().getToken();
		String mPassword = YunDaoleApplication.getInstance().getCore()
				.getModelUser().getPhone();
		AjaxParams params = new AjaxParams();
		params.put("m", mPassword);
		params.put("p", mPassword);
		params.put("tk", mTelphone);
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		params.put("apptp", "" + 1);
		params.put("waybillNO", searchEt.getText().toString());

		HttpUtils.getSSLFinalClinet().post(loadDataUrl, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						System.out.println("订单回单数据--->>" + t);
						// Set before parsing, so a JSON error below still counts as an answer for
						// this round.
						day7Ret = true;

						if (day7Ret == true && historyRet == true) {
							lay_refresh.setVisibility(View.GONE);
							panelScrollView.onRefreshComplete();
						}

						try {
							JSONObject json = new JSONObject(t);
							// getInt throws when status is missing; the JSONException is only
							// printed and the list is left as it was.
							int status = json.getInt("status");
							if (status == 1) {
								JSONArray jsonArray = null;
								// A missing or empty-string data field is treated as no rows.
								if (!json.has("data")
										|| "".equals(json.getString("data"))) {
									noDataShow();
									Toast.makeText(DddhdActivity.this,
											"无数据!", Toast.LENGTH_LONG).show();
								} else {
									jsonArray = json.getJSONArray("data");
								}
								if (jsonArray != null
										&& jsonArray.length() != 0) {
									count = jsonArray.length();
									tv_count.setText(count + "");

									// The shared list is cleared and refilled, and a new adapter
									// is set on each success.
									newOrderList.clear();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject data = jsonArray
												.getJSONObject(i);
										DdhdBean bean = new DdhdBean();

										// Fields absent from the JSON are left unset on the bean,
										// while the customer name is read with optString and
										// becomes an empty string when absent.
										if (data.has("EAreaName")) {
											bean.setEAreaName(data
													.getString("EAreaName"));
										}

										if (data.has("BAreaName")) {
											bean.setBAreaName(data
													.getString("BAreaName"));
										}

										if (data.has("BAddress")) {
											bean.setBAddress(data
													.getString("BAddress"));
										}

										if (data.has("EAddress")) {
											bean.setEAddress(data
													.getString("EAddress"));
										}

										if (data.has("CustomWaybillNo")) {
											bean.setCustomWaybillNo(data
													.getString("CustomWaybillNo"));
										}

										if (data.has("PlanNO")) {
											bean.setPlanNO(data
													.getString("PlanNO"));
										}

										if (data.has("SignTime")) {
											bean.setSignTime(data
													.getString("SignTime"));
										}

										if (data.has("WaybillNO")) {
											bean.setWaybillNO(data
													.getString("WaybillNO"));
										}

										bean.setWaybillCustomerName(data
												.optString("WaybillCustomerName"));

										newOrderList.add(bean);
									}
									adapter = new MyAdapter(DddhdActivity.this,
											newOrderList);
									lv_newWaybill.setAdapter(adapter);

									day7NodataTv.setVisibility(View.GONE);
									middTv.setVisibility(View.GONE);
									day7Lay.setVisibility(View.VISIBLE);

									// The panel or tips choice only happens here if the history
									// request has already answered; otherwise dealHistoryData
									// makes it later.
									if (day7Ret == true && historyRet == true) {

										if ((adapter != null && adapter
												.getCount() > 0)
												|| (historyWayBillAdapter != null && historyWayBillAdapter
														.getCount() > 0)) {
											nodataTipsLay
													.setVisibility(View.GONE);
											panelScrollView
													.setVisibility(View.VISIBLE);
										} else {
											nodataTipsLay
													.setVisibility(View.VISIBLE);
											panelScrollView
													.setVisibility(View.GONE);
										}
									}

								} else {
									noDataShow();
									Toast.makeText(DddhdActivity.this,
											"无数据!", Toast.LENGTH_LONG).show();
								}
							} else if (status != 6) {
								noDataShow();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					// day7Ret stays false on this path, so the panel or tips choice in the history
					// callbacks is skipped for this round.
					@Override
					public void onFailure(Throwable t, String strMsg) {

						lay_refresh.setVisibility(View.GONE);
						panelScrollView.onRefreshComplete();
						Toast.makeText(DddhdActivity.this, "网络异常,请检查网络连接或稍后再试",
								Toast.LENGTH_LONG).show();
					}
				});

	}

	public void dividePage() {

	}

	/**
	 * Clearing the text hides the clear icon through the TextWatcher but does not reload the
	 * lists.
	 */
	public void toClearSearchEt(View view) {

		searchEt.setText("");

	}

	/**
	 * Runs a new search on both lists from page 1 with the refresh indicator shown.
	 */
	public void toSearchPlanno(View view) {

		lay_refresh.setVisibility(View.VISIBLE);
		pageIndex = 1;
		removeAllDataFooter();

		getData();
	}

	private void addAllDataFooter() {

		if (!hasFooter) {
			lv_historyWaybill.addFooterView(allDataView);
			hasFooter = true;
		}

	}

	private void removeAllDataFooter() {

		if (hasFooter) {
			lv_historyWaybill.removeFooterView(allDataView);
			hasFooter = false;
		}

	}

	/**
	 * Acts only when both requests of the round have answered, and shows the tips layout only when
	 * neither list has any rows.
	 */
	private void chooseListOrTips() {

		if (day7Ret == true && historyRet == true) {

			if ((adapter == null || adapter.getCount() <= 0)
					&& (historyWayBillAdapter == null || historyWayBillAdapter
							.getCount() <= 0)) {

				nodataTipsLay.setVisibility(View.VISIBLE);
				panelScrollView.setVisibility(View.GONE);

			} else {

				nodataTipsLay.setVisibility(View.GONE);
				panelScrollView.setVisibility(View.VISIBLE);
			}
		}

	}

	private int recordCount;

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Any return from the receipt screen reloads both lists from page 1, whatever its resultCode.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == TO_CALLBACK_UPDATE) {

			lay_refresh.setVisibility(View.VISIBLE);
			pageIndex = 1;
			removeAllDataFooter();

			getData();

		}

	}

	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Reloads both lists but keeps the current pageIndex and footer.
	 */
	public void onRefresh() {
		getData();
	}

	/**
	 * Maps an empty string to "--" and returns any other value, null included, unchanged.
	 */
	public String formatTime(String str) {
		if ("".equals(str)) {
			return "--";
		}

		return str;
	}

	/**
	 * Adapter over the order list. Each row shows start and end places, the customer and the order
	 * number, and holds two click targets.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<DdhdBean> bean;
		private Activity mActivity;

		public MyAdapter(Activity activity, ArrayList<DdhdBean> bean) {
			// The adapter keeps the list it is given, so clearing newOrderList also empties this
			// adapter.
			this.bean = bean;
			this.mActivity = activity;
		}

		@Override
		public int getCount() {

			return bean.size();
		}

		@Override
		public Object getItem(int position) {

			return bean.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the holder stored in its tag instead of looking up each view
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(
						R.layout.activity_dddhd_item, null);
				holder.tv_lay = (LinearLayout) convertView
						.findViewById(R.id.tv_lay);
				holder.item_lay = (LinearLayout) convertView
						.findViewById(R.id.item_lay);
				holder.tv_qssj = (TextView) convertView
						.findViewById(R.id.tv_qssj);
				holder.tv_name_start = (TextView) convertView
						.findViewById(R.id.tv_name_start);
				holder.tv_start_position = (TextView) convertView
						.findViewById(R.id.tv_start_position);

				holder.lay_start = (LinearLayout) convertView
						.findViewById(R.id.lay_start);
				holder.tv_name_end = (TextView) convertView
						.findViewById(R.id.tv_name_end);
				holder.tv_end_position = (TextView) convertView
						.findViewById(R.id.tv_end_position);
				holder.lay_end = (LinearLayout) convertView
						.findViewById(R.id.lay_end);

				holder.tv_ddh = (TextView) convertView
						.findViewById(R.id.tv_ddh);

				holder.lay_kh = (LinearLayout) convertView
						.findViewById(R.id.lay_kh);
				holder.tv_kh = (TextView) convertView.findViewById(R.id.tv_kh);

				holder.tv_schd = (TextView) convertView
						.findViewById(R.id.tv_schd);

				// 绑定到对象上
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_qssj.setText(bean.get(position).getSignTime());
			holder.tv_start_position.setText(bean.get(position).getBAddress());
			holder.tv_name_start.setText(bean.get(position).getBAreaName());
			holder.tv_start_position.setText(bean.get(position).getBAddress());
			holder.tv_name_end.setText(bean.get(position).getEAreaName());
			holder.tv_end_position.setText(bean.get(position).getEAddress());
			holder.tv_ddh.setText(bean.get(position).getCustomWaybillNo());

			String kh = bean.get(position).getWaybillCustomerName();
			holder.tv_kh.setText(kh);

			Log.d("msg", "客户名称==" + kh);

			// The customer row and the start and end addresses are hidden when empty, so a
			// recycled row must set visibility both ways.
			if (StringUtils.isNull(kh)) {
				holder.lay_kh.setVisibility(View.GONE);
			} else {
				holder.lay_kh.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isNull(bean.get(position).getBAddress())) {
				holder.tv_start_position.setVisibility(View.GONE);
			} else {
				holder.tv_start_position.setVisibility(View.VISIBLE);
			}

			if (StringUtils.isNull(bean.get(position).getEAddress())) {
				holder.tv_end_position.setVisibility(View.GONE);
			} else {
				holder.tv_end_position.setVisibility(View.VISIBLE);
			}

			// The row's values are captured at bind time, so each listener set below opens the
			// screen for the bean at this position.
			final String planNo = bean.get(position).getPlanNO();
			final String waybillno = bean.get(position).getWaybillNO();
			final String personname = bean.get(position)
					.getWaybillCustomerName();
			final String customWaybillNO = bean.get(position)
					.getCustomWaybillNo();

			holder.tv_schd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity,
							CallBackNewActivity.class);
					intent.putExtra("waybillNO", waybillno);
					intent.putExtra("customWaybillNO", customWaybillNO);
					intent.putExtra("personname", personname);
					intent.putExtra("planNo", planNo);
					intent.putExtra("callbacktype", "1");
					intent.putExtra("type", "1");
					// Called on the enclosing activity, so its onActivityResult receives
					// TO_CALLBACK_UPDATE and reloads the lists.
					startActivityForResult(intent, TO_CALLBACK_UPDATE);
				}
			});

			holder.item_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity,
							TaskorderDetailActivity.class);
					intent.putExtra("WaybillNO", waybillno);
					intent.putExtra("customWaybillNO", customWaybillNO);
					intent.putExtra("ContactMan", personname);
					intent.putExtra("isSignOrArr", 1);
					// The detail screen is started without a result, so returning from it does not
					// reload anything.
					mActivity.startActivity(intent);

				}
			});
			return convertView;
		}

		class ViewHolder {
			LinearLayout tv_lay, item_lay;
			TextView tv_qssj;
			TextView tv_name_start;
			TextView tv_start_position;
			LinearLayout lay_ddh, lay_start, lay_end, lay_kh;
			TextView tv_name_end;
			TextView tv_end_position;
			TextView tv_time;
			TextView tv_ddh, tv_kh;
			TextView tv_schd;
		}
	}

	/**
	 * Empties the order list and shows its no-data label. It then makes the same panel or tips
	 * choice as chooseListOrTips, but only once both requests have answered.
	 */
	public void noDataShow() {

		newOrderList.clear();
		adapter = new MyAdapter(DddhdActivity.this, newOrderList);
		lv_newWaybill.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		day7NodataTv.setVisibility(View.VISIBLE);
		middTv.setVisibility(View.VISIBLE);
		day7Lay.setVisibility(View.GONE);

		if (day7Ret == true && historyRet == true) {

			if ((adapter == null || adapter.getCount() <= 0)
					&& (historyWayBillAdapter == null || historyWayBillAdapter
							.getCount() <= 0)) {

				nodataTipsLay.setVisibility(View.VISIBLE);
				panelScrollView.setVisibility(View.GONE);

			} else {

				nodataTipsLay.setVisibility(View.GONE);
				panelScrollView.setVisibility(View.VISIBLE);
			}
		}

	}
}
