/*
 * An activity that shows the driver's new interactions as a list loaded 20 rows at a time. On
 * creation it builds the title bar and adapter, registers a receiver for DYNAMIC_DETAIL_REP, and
 * loads the first page. The same receiver reloads that page whenever the broadcast arrives. The
 * first page gives the total count (tCt) and a gzip-compressed JSON array (da), which is flattened
 * into maps in mData, the list the adapter also holds. When a scroll stops at the bottom and fewer
 * rows than tCt are shown, the next page is appended; a footer view marks a load in progress.
 * Tapping a row opens DynamicDescActivity, and tapping its picture opens ViewPagerActivity.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.GzipUtil;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 新互动页面
 */
@SuppressWarnings("rawtypes")
public class InterActionActivity extends FinalActivity {

	@ViewInject(id = R.id.lay_top)
	private LinearLayout lay_top;
	@ViewInject(id = R.id.listview)
	private ListView listview;
	private Activity mContext;
	/**
	 * The same list object is handed to MyAdapter, so rows appended here appear after
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> mData;
	private MyAdapter mAdapter;
	private View footView;
	/**
	 * Also guards against overlapping page loads: it is set by addFoot before a request and
	 * cleared by removeFoot in both callbacks.
	 */
	private boolean hasFoot = false;
	private String urlPrex = UrlBean.getUrlPrex() + "/MyInteractionList";
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	/**
	 * Set from the first-page response; until then it is 0, so scrolling loads nothing.
	 */
	private int recordCount;
	private MyBroadcast mReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gradhistory);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mContext = this;
		// Any DYNAMIC_DETAIL_REP broadcast reloads page 1; the receiver is unregistered in
		// onDestroy.
		mReceiver = new MyBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP");
		mReceiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {

			@Override
			public void onReceiver(Context context, Intent intent) {
				initData();
			}
		});
		registerReceiver(mReceiver, filter);
		Topbuilder topbuilder = new Topbuilder(mContext, "新互动");
		lay_top.addView(topbuilder.getTopBuilder(),
				topbuilder.getTilebarParam());
		// Inflated once and added or removed as needed.
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		listview.setOnScrollListener(scrollListener);
		uspf = new UserSharedPreferences(mContext);
		// Must be set before initData, because initParams reads the driver ID from this store.
		uspf_telphone = new UserSharedPreferences(mContext, uspf.getPhoneNum());
		mData = new ArrayList<Map<String, String>>();
		mAdapter = new MyAdapter(mContext, mData);
		listview.setAdapter(mAdapter);
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Always requests page 1, and the result replaces the current rows.
		HttpUtils.getSSLFinalClinet().post(urlPrex, initParams(1),
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							com.alibaba.fastjson.JSONObject object = JSON
									.parseObject(t);
							if (object.containsKey("s")
									&& "1".equals(object.getString("s"))) {
								// If tCt is missing or not numeric, parseInt throws; the catch
								// below swallows it and the list stays as it was.
								recordCount = Integer.parseInt(object
										.getString("tCt"));
								String da = GzipUtil.uncompress(object
										.getString("da"));
								if (recordCount == 0 || StringUtils.isNull(da)) {
									noDataShow();
								} else {
									// Cleared first, so a reload from the receiver replaces rows
									// instead of duplicating them.
									mData.clear();
									initListData(da);
									listview.setDivider(new ColorDrawable(
											Color.parseColor("#e4e4e4")));
									listview.setDividerHeight(1);
									// The adapter is set again because noDataShow or the failure
									// path may have swapped in a NoDataAdapter.
									listview.setAdapter(mAdapter);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								// Status "0" counts as empty, "2" opens the invalid-login dialog
								// with the auth text, and anything else shows the server message.
								if ("0".equals(object.getString("s"))) {
									noDataShow();
								} else if ("2".equals(object.getString("s"))) {
									InvaliDailog.show(mContext,
											object.getString("auth"));
								} else {
									ToastUtils.show(object.getString("m"));
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// Sent after every reply that reaches onSuccess, even one that fails
							// to parse, but not on network failure.
							sendBroadcast(new Intent(
									"com.beldalin.e6yundriver.DRIVER_INTERACTION"));
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The retry view is shown only when no rows are loaded, so rows already on
						// screen are kept after a failed reload.
						if (mAdapter == null || mAdapter.getList().isEmpty()) {
							listview.setAdapter(new NoDataAdapter(
									InterActionActivity.this,
									R.string.server_error,
									R.mipmap.loading_failed,
									new NoDataAdapter.OnClickRefreshListener() {
										@Override
										public void onClickRefresh() {
											initData();
										}
									}));
						}
					}
				});
	}

	/**
	 * 将数据查询到的JSonArray转为Map型的List
	 */
	public List<Map<String, String>> initListData(String da) {
		try {
			JSONArray array = new JSONArray(da);
			for (int i = 0; i < array.length(); i++) {
				org.json.JSONObject object = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("driverName", HdcUtil.getJsonVal(object, "fNm"));
				map.put("dpic", HdcUtil.getJsonVal(object, "dpic"));
				map.put("stp", HdcUtil.getJsonVal(object, "stp"));
				map.put("auds", HdcUtil.getJsonVal(object, "auds"));
				map.put("regName", HdcUtil.getJsonVal(object, "fReg"));
				map.put("repTime", HdcUtil.getJsonVal(object, "ftmnew"));
				map.put("remark", HdcUtil.getJsonVal(object, "fk"));
				map.put("cardType", HdcUtil.getJsonVal(object, "fcty"));
				map.put("dataType", HdcUtil.getJsonVal(object, "tp"));
				map.put("tId", HdcUtil.getJsonVal(object, "mid"));
				map.put("sPicUrl", HdcUtil.getJsonVal(object, "surl"));
				map.put("bPicUrl", HdcUtil.getJsonVal(object, "url"));
				map.put("grdid", HdcUtil.getJsonVal(object, "grdid"));
				mData.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mData;
	}

	/**
	 * 显示暂无数据
	 */
	private void noDataShow() {
		// Only the ListView's adapter changes; mAdapter and mData keep their old contents.
		List<String> list = new ArrayList<String>();
		list.add("暂无新的互动");
		listview.setAdapter(new NoDataAdapter(this, list));
	}

	private AjaxParams initParams(int pg) {
		AjaxParams params = ReqParams.getParams(this);
		params.put("pg", String.valueOf(pg));
		// Page size 20 matches the page arithmetic in scrollListener.
		params.put("sz", String.valueOf(20));
		params.put("drId", uspf_telphone.getLogonBean().getDriverID());
		params.put("vc", "" + HdcUtil.getVersionCode(mContext));
		return params;
	}

	/**
	 * 数据适配器
	 */
	class MyAdapter extends BaseAdapter {
		private LinearLayout.LayoutParams picLayoutParams;

		public MyAdapter(Activity activity, List<Map<String, String>> list) {
			this.activity = activity;
			this.list = list;
			// A square a quarter of the screen wide, computed once and shared by every row's
			// thumbnail.
			picLayoutParams = new LinearLayout.LayoutParams(
					HdcUtil.getWidthPixels(mContext) / 4,
					HdcUtil.getWidthPixels(mContext) / 4);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A reused row keeps its old state, so every branch below sets images, text and
			// visibility again.
			View view = convertView;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.interaction_item, null);
			}
			CircleImageView imgHead = (CircleImageView) view
					.findViewById(R.id.img_head);
			ImageView imgAuthState = (ImageView) view
					.findViewById(R.id.img_auth_state);
			TextView driverName = (TextView) view
					.findViewById(R.id.tv_drivername);
			TextView regName = (TextView) view.findViewById(R.id.tv_regname);
			TextView repTime = (TextView) view.findViewById(R.id.tv_time);
			TextView desc = (TextView) view.findViewById(R.id.tv_desc);
			ImageView imgInter = (ImageView) view
					.findViewById(R.id.img_interaction);
			Map map = list.get(position);
			BitmapUtils bitmapUtils = new BitmapUtils(mContext);
			bitmapUtils.configDiskCacheEnabled(true)
					.configMemoryCacheEnabled(true)
					.configDefaultLoadFailedImage(R.mipmap.default_head);
			// For stp "2" the head image comes from the configured URL, with a fixed badge and red
			// name. Other rows use their own picture and a grade badge.
			if ("2".equals(map.get("stp"))) {
				String url = ConfigInfoSP.getInstance().getDuoDuoHeadUrl();
				bitmapUtils.display(imgHead, url);
				imgAuthState.setImageResource(R.mipmap.audit_duoduo);
				driverName.setTextColor(getResources().getColor(
						R.color.red_text));
				regName.setVisibility(View.GONE);
			} else {
				bitmapUtils.display(imgHead, (String) map.get("dpic"));
				if (!StringUtils.isNull((String) map.get("grdid"))) {
					// A non-numeric grdid makes parseInt throw here. When getGradePic returns
					// null, the badge is cleared.
					int[] ratings = HdcUtil.getGradePic(Integer.parseInt((String) map
							.get("grdid")));
					if (ratings != null) {
						imgAuthState.setImageResource(ratings[1]);
					} else {
						imgAuthState.setImageBitmap(null);
					}
				} else {
					imgAuthState.setImageBitmap(null);
				}
				driverName.setTextColor(getResources().getColor(
						R.color.light_blue));
				regName.setVisibility(View.VISIBLE);
			}
			String driverNameStr = (String) map.get("driverName");
			String regNameStr = (String) map.get("regName");
			// This runs after the stp branch, so the visibility set here is the one that stays.
			if (StringUtils.isNull(driverNameStr)) {
				regName.setVisibility(View.GONE);
				driverName.setText(uspf.getShortName());
			} else {
				regName.setVisibility(View.VISIBLE);
				driverName.setText(driverNameStr);
				regName.setText(regNameStr);
			}
			// For dataType "1" the text is prefixed with a reply label. For example, driverName
			// "A" and remark "hi" give "回复A：hi".
			if ("1".equals(map.get("dataType"))) {
				desc.setText(EmojiParser.getInstance(activity).convertToEmoji(
						"回复" + (String) map.get("driverName") + "："
								+ (String) map.get("remark")));
			} else {
				desc.setText(EmojiParser.getInstance(activity).convertToEmoji(
						(String) map.get("remark")));
			}
			if (!StringUtils.isNull((String) map.get("sPicUrl"))) {
				imgInter.setVisibility(View.VISIBLE);
				FinalBitmap finalBitmap = FinalBitmap.create(mContext);
				finalBitmap.configLoadfailImage(R.mipmap.img_default);
				finalBitmap.configLoadingImage(R.mipmap.img_default);
				finalBitmap.display(imgInter, (String) map.get("sPicUrl"), 300,
						500, true);
				// A one-element list holding the large image URL, opened at index 0.
				final ArrayList<String> list = new ArrayList<String>();
				list.add((String) map.get("bPicUrl"));
				imgInter.setLayoutParams(picLayoutParams);
				imgInter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ViewPagerActivity.start(mContext, 0, list, false);
					}
				});
			} else {
				imgInter.setVisibility(View.GONE);
			}
			repTime.setText((String) map.get("repTime"));
			// Opens the detail page with the row's tId and cardType; showType is always "0".
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, DynamicDescActivity.class);
					intent.putExtra("tId", (String) map.get("tId"));
					intent.putExtra("type", (String) map.get("cardType"));
					intent.putExtra("showType", "0");
					startActivity(intent);
				}
			});
			return view;
		}

		private Activity activity;

		public List<Map<String, String>> getList() {
			return list;
		}

		public void setList(List<Map<String, String>> list) {
			this.list = list;
		}

		/**
		 * Declared after the methods that use it; set from the constructor and setList.
		 */
		private List<Map<String, String>> list;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int item) {
			return list.get(item);
		}

		@Override
		public long getItemId(int id) {
			// The position doubles as the row ID.
			return id;
		}

	}

	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Scroll state 0 is idle, so a load starts only when scrolling stops with the last row
			// visible.
			Boolean scrollEnd = scrollState == 0
					&& listview.getLastVisiblePosition() == listview
							.getCount() - 1;
			if (hasFoot == false && scrollEnd) {
				if (mAdapter == null) {
					return;
				}
				// 当顶部ListView的子项数即和数据源大小一致时停止获取
				if (mAdapter.getCount() < recordCount) {
					addFoot();
					try {
						// Integer division gives the next page. For example, 40 rows gives 40/20+1
						// = 3, and 45 rows also asks for page 3.
						Integer page = (mAdapter.getCount() / 20) + 1;
						HttpUtils.getSSLFinalClinet().post(urlPrex,
								initParams(page), new AjaxCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										try {
											com.alibaba.fastjson.JSONObject object = JSON
													.parseObject(t);
											if ("1".equals(object
													.getString("s"))) {
												String da = GzipUtil
														.uncompress(object
																.getString("da"));
												if (!StringUtils.isNull(da)) {
													initListData(da);
													mAdapter
															.notifyDataSetChanged();
													// Shows the toast once the appended rows bring the
													// count exactly to tCt.
													if (mAdapter.getCount() == recordCount) {
														ToastUtils.show("数据全部加载完成");
													}
												}
											} else if ("2".equals(object
													.getString("s"))) {
												InvaliDailog.show(mContext,
														object.getString("auth"));
											} else {
												ToastUtils.show(object.getString("m"));
											}
										} catch (Exception e) {
											e.printStackTrace();
										} finally {
											// Removing the footer here and in onFailure clears
											// hasFoot, so later scrolls can load again.
											removeFoot();
										}
									}

									@Override
									public void onFailure(Throwable t,
											String strMsg) {
										ToastUtils.show(R.string.server_error);
										removeFoot();
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};

	private void addFoot() {
		// The check keeps the footer from being added twice.
		if (hasFoot == false) {
			listview.addFooterView(footView);
			hasFoot = true;
		}
	}

	private void removeFoot() {
		if (hasFoot) {
			listview.removeFooterView(footView);
			hasFoot = false;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with onPageStart in onResume for page-level analytics.
		MobclickAgent.onPageEnd("InterActionActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InterActionActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver in onCreate.
		unregisterReceiver(mReceiver);
		ActivityManager.getScreenManager().popActivity(this);
	}

}
