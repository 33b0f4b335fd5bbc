/*
 * Shows a paged list of red packets fetched by POST from the server and keeps each item's
 * countdown live. A pull refresh calls initData, which clears the shared list and loads page 1,
 * while scrolling to the bottom appends the next page through initListData. A background
 * MyRunnable thread decrements each pending item's seconds every second and posts message 7 so the
 * handler redraws on the main thread. When a countdown reaches zero, the thread broadcasts the
 * refresh action, and the receiver turns that broadcast into a fresh page-1 load. The list, the
 * adapter and the thread all share one list object, guarded by synchronized blocks in the add,
 * clear and tick paths.
 */
package com.beldalin.e6yundriver.grad.active;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements XListViewListener so that pull-to-refresh and scroll-state events from the list view
 * drive loading.
 */
public class RadBagListActivity extends FinalActivity implements XListView.XListViewListener {
	private Activity					mContext;
	@ViewInject(id = R.id.listview)
	private XListView					listview;				//红包列表
	@ViewInject(id = R.id.lay_top)
	private LinearLayout				lay_top;
	private MyBroadcast					receiver;
	/**
	 * Keeps the countdown thread's loop alive: it is set true just before the thread starts and
	 * false in onDestroy.
	 */
	private Boolean						flag		= false;
	/**
	 * Total item count reported by the server as tCt; it is compared with the adapter's count to
	 * decide whether more pages exist.
	 */
	private int							RecordCount;
	/**
	 * Packet type taken from the intent extra "type" (default 1) and sent to the server as the tp
	 * parameter.
	 */
	private int							redType;
	private View						footView;				//加载更多控件
	/**
	 * Tracks whether the footer is attached, so it is added at most once; it also acts as the
	 * "page load in flight" gate in onScrollStateChanged.
	 */
	private Boolean						hasFoot		= false;
	private MyAdapter					adapter;
	/**
	 * Base address from the response's url field; while it is empty, item and button taps open
	 * nothing.
	 */
	private String						webUrl		= "";
	private UserSharedPreferences		uspf;
	/**
	 * Preferences keyed by the phone number held in uspf; they supply the login token appended to
	 * the grab URL.
	 */
	private UserSharedPreferences		uspf_telphone;
	/**
	 * One list object is shared by the adapter, the network callbacks and the countdown thread, so
	 * every writer locks on it.
	 */
	private List<Map<String, String>>	list		= new ArrayList<Map<String, String>>();
	/**
	 * Server message m, shown as a toast when the user taps an item whose countdown has not
	 * finished.
	 */
	private String 						redMsg 		= ""; 
	private String						urlPrex		= UrlBean.getUrlPrex()+"/GetRedpacketConfigurationList";
	/**
	 * Created as a field during activity construction on the main thread, so message 7 from the
	 * countdown thread redraws the list on the UI thread.
	 */
	private Handler						handler 	= new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 7:
				if (null != adapter)
					adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_redbag_list);
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		this.mContext = this;
		// Falls back to type 1 when the extras carry no "type" key.
		this.redType = this.getIntent().getExtras().getInt("type", 1);
		uspf = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		
		Topbuilder topbuilder = new Topbuilder(this, getString(R.string.str_red_grad));
		lay_top.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());
		
		registerReceiver();// 注册广播
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		listview.register("RadBagListActivity");
		listview.setXListViewListener(this);
		// The adapter wraps the same list field that initData and initListData fill, so
		// notifyDataSetChanged reflects their writes.
		adapter = new MyAdapter(mContext, list);
		listview.setAdapter(adapter);
		// Must be true before the thread starts, or run() would exit at once.
		flag = true;
		new Thread(new MyRunnable()).start();
		listview.setRefreshing();// 自动刷新一次
	}
	
	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		receiver = new MyBroadcast();
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.beldalin.e6yundriver.ACTION_REDBAG_GRAD");
		myIntentFilter.addAction("com.beldalin.e6yundriver.ACTION_REDBAG_REFRESH");
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
			@Override
			public void onReceiver(Context context, Intent intent) {
				
				// Finds the first item with a matching id, replaces its state and redraws; for
				// example, id "12" with state "0" makes that row show the grab button.
				if ("com.beldalin.e6yundriver.ACTION_REDBAG_GRAD".equals(intent.getAction())) {
					Bundle bundle = intent.getExtras();
					String id = bundle.getString("id");
					String state = bundle.getString("state");
					
					for (Map<String, String> map : adapter.getList()) {
						if (map.get("id").equals(id)) {
							map.put("state", state);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}else if("com.beldalin.e6yundriver.ACTION_REDBAG_REFRESH".equals(intent.getAction())){
					listview.setRefreshing();
				}
			}
		});
		registerReceiver(receiver, myIntentFilter);
	}
	
	/**
	 * 数据初始化
	 * @param jsonArray 红包列表的JSON数组
	 * @return 当前列表数据
	 */
	public List<Map<String, String>> initListData(String jsonArray) {
		try {
			JSONArray array = JSON.parseArray(jsonArray);
			for (int i = 0; i < array.size(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put("id", obj.getString("id"));
				map.put("state", obj.getString("stas"));
				map.put("title", obj.getString("tl"));
				map.put("leftTime", obj.getString("dc"));
				synchronized (list) { list.add(map); }
				if (list != null && list.size() > 0) {
					for (Map<String, String> m : list) {
						if (m.containsKey("isLast") && "1".equals(m.get("isLast"))) {
							m.put("isLast", "0");
						}
					}
					list.get(list.size() - 1).put("isLast", "1");
				}
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 添加尾部加载控件
	 */
	public void addFoot() {
		if (!hasFoot) {
			listview.addFooterView(footView);
			hasFoot = true;
		}
	}
	
	/**
	 * 移除尾部加载控件
	 */
	public void removeFoot() {
		if (hasFoot) {
			listview.removeFooterView(footView);
			hasFoot = false;
		}
	}
	
	/**
	 * Swaps in a one-row placeholder adapter; initData reattaches the real adapter when data
	 * returns.
	 */
	private void noDataShow() {
		List<String> list = new ArrayList<String>();
		list.add("暂无可抢红包");
		listview.setAdapter(new NoDataAdapter(this, list));
	}
	
	/**
	 * Page size is fixed at 20 and must match the divisor used for the next-page number in
	 * onScrollStateChanged.
	 */
	private AjaxParams initParams(int pageIndex) {
		AjaxParams params = ReqParams.getParams(this);
		params.put("pg", String.valueOf(pageIndex));
		params.put("sz", String.valueOf(20));
		params.put("tp", String.valueOf(redType));
		return params;
	}
	
	/**
	 * Always requests page 1; the list is cleared only when status s is "1", so failed loads keep
	 * the old rows.
	 */
	private void initData() {
		HttpUtils.getSSLFinalClinet().post(this.urlPrex , initParams(1), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				LogUtil.printI(mContext, t);
				try {
					JSONObject obj = JSON.parseObject(t);
					if (obj.containsKey("s") && "1".equals(obj.getString("s"))) {
						synchronized (list) { list.clear(); }
						redMsg = obj.getString("m");
						RecordCount = obj.getIntValue("tCt");
						webUrl = obj.getString("url");
						String jsonArray = obj.getString("da");
						// A zero total or an empty da field shows the placeholder instead of the
						// list.
						if (RecordCount == 0 || StringUtils.isNull(jsonArray)) {
							noDataShow();
							removeFoot();
						} else {
							initListData(jsonArray);
							// Reattaches the real adapter, in case noDataShow replaced it on an
							// earlier load.
							listview.setAdapter(adapter);
						}
					} else if ("8".equals(obj.getString("s"))) {
						removeFoot();
						InvaliDailog.show(mContext, obj.getString("auth"));// 验证失败
					} else {
						removeFoot();
						ToastUtils.show(obj.getString("m"));
					}
				} catch (JSONException e) {
					Log.e("msg", e.getMessage());
				} catch (Exception e) {
					removeFoot();
				} finally {
					listview.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				ToastUtils.show(R.string.server_error);
				listview.onRefreshComplete();
				removeFoot();
			}
		});
	}
	
	@Override
	public void onRefresh() {
		initData();
	}
	
	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
		int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(int scrollState) {
		// True only when scrolling has stopped and the last visible position is the last one the
		// list view counts.
		Boolean viewBottom = (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listview.getLastVisiblePosition() == listview.getCount() - 1);
		// Loads more only when no footer (no load in flight) is attached, the view is at the
		// bottom, and fewer items are held than RecordCount.
		if (!hasFoot && viewBottom && adapter != null && adapter.getCount() < RecordCount) {// 拉到底部，加载更多数据
			addFoot();
			try {
				// Next page number from the items held; for example, 40 items gives 40/20+1 = page
				// 3.
				Integer pageSize = (adapter.getCount() / 20) + 1;// 下一页
				HttpUtils.getSSLFinalClinet().post(urlPrex, initParams(pageSize),
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {
							try {
								JSONObject obj = JSON.parseObject(t);
								if ("1".equals(obj.getString("s"))) {
									String jsonArray = obj.getString("da");
									if (!StringUtils.isNull(jsonArray)) {
										initListData(jsonArray);
										// Reaching exactly RecordCount tells the user that
										// everything is loaded.
										if (adapter.getCount() == RecordCount) {
											ToastUtils.show("数据全部加载完成");
										}
									}
								} else if ("8".equals(obj.getString("s"))) {
									InvaliDailog.show(mContext,obj.getString("auth"));// 验证失败
								} else {
									ToastUtils.show(obj.getString("m"));
								}
							} catch (JSONException e) {
								Log.e("msg", e.getMessage());
							} finally {
								// Removing the footer in finally clears the in-flight gate so the
								// next bottom scroll can load again.
								removeFoot();
							}
						}
						
						@Override
						public void onFailure(Throwable t, String strMsg) {
							removeFoot();
							ToastUtils.show(R.string.server_error);
						}
					});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RadBagActivity");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RadBagActivity");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the countdown loop end after its current sleep; the receiver is unregistered to
		// match the registration in onCreate.
		flag = false;
		unregisterReceiver(receiver);
		ActivityManager.getScreenManager().popActivity(this);
	}
	
	/**
	 * Caches one row's views in the row's tag so reused rows skip the findViewById calls.
	 */
	class ViewHolder {
		TextView	tv_title;
		TextView	tv_time;
		TextView	btn_grab;
		TextView	tv_end;
		View		lastitem;
	}
	
	/**
	 * Renders the shared list; each row's state picks which of the countdown, grab button or ended
	 * label shows.
	 */
	class MyAdapter extends BaseAdapter {
		private Activity				activity;
		private List<Map<String, String>>	list;
		
		public MyAdapter(Activity activity, List<Map<String, String>> list) {
			this.activity = activity;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		
		@Override
		public Object getItem(int position) {
			return list.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A null convertView means there is no recycled row, so one is inflated and its holder
			// stored; otherwise the stored holder is reused.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.redbagitem, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.btn_grab = (TextView) convertView.findViewById(R.id.btn_grab);
				holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);
				holder.lastitem = convertView.findViewById(R.id.lastitem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Map<String, String> map = list.get(position);
			holder.tv_title.setText(map.get("title"));
			
			// Only the item flagged by initListData as the newest shows the lastitem view.
			if (map.containsKey("isLast") && "1".equals(map.get("isLast"))) {
				holder.lastitem.setVisibility(View.VISIBLE);
			} else {
				holder.lastitem.setVisibility(View.GONE);
			}
			
			String s = map.get("state");
			// leftTime is in seconds; for example, 3725 gives h=1, m=2, se=5, shown as "1小时2分5秒".
			// A zero hour is omitted, while zero minutes or seconds show as "0".
			if ("-1".equals(s)) {// 倒计时中，尚未开抢
				Long time = Long.valueOf(map.get("leftTime"));
				if (time > 0) {
					holder.tv_time.setVisibility(View.VISIBLE);
					holder.btn_grab.setVisibility(View.GONE);
					holder.tv_end.setVisibility(View.GONE);
					
					int h = (int) (time / 3600);
					int m = (int) ((time - h * 3600) / 60);
					int se = (int) (time - h * 3600 - m * 60);
					String hour = h <= 0 ? "" : (h + "小时");
					String min = m <= 0 ? "0" : (m + "");
					String sec = se <= 0 ? "0" : (se + "");
					holder.tv_time.setText("开抢红包倒计时：" + hour + min + "分" + sec + "秒");
					
				} else {
					holder.tv_time.setVisibility(View.GONE);
					holder.btn_grab.setVisibility(View.GONE);
					holder.tv_end.setVisibility(View.GONE);
				}
			} else if ("0".equals(s)) {// 可以抢
				holder.tv_time.setVisibility(View.GONE);
				holder.btn_grab.setVisibility(View.VISIBLE);
				holder.tv_end.setVisibility(View.GONE);
			} else {// 已结束
				holder.tv_time.setVisibility(View.GONE);
				holder.btn_grab.setVisibility(View.GONE);
				holder.tv_end.setVisibility(View.VISIBLE);
			}
			
			// Opens the in-app browser on webUrl with the item id as mId and the stored login
			// token as tk.
			holder.btn_grab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isNull(webUrl)) {
						Intent intent = new Intent();
						intent.setClass(mContext, HdcBrowserActivity.class);
						intent.putExtra("title", getString(R.string.str_red_grad));
						String url = webUrl + "?mId=" + map.get("id") + "&tk=" + uspf_telphone.getLogonBean().getToken();
						intent.putExtra("webUrl", url);
						startActivity(intent);
					}
				}
			});
			// A tap on a pending row shows redMsg; a tap on any other row, ended ones included,
			// opens the same page as the grab button.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String s = map.get("state");
					if ("-1".equals(s)) {// 倒计时中，尚未开抢
						if(!StringUtils.isNull(redMsg))
							ToastUtils.show(redMsg);
					}else {
						 if (!StringUtils.isNull(webUrl)) {
							Intent intent = new Intent();
							intent.setClass(mContext, HdcBrowserActivity.class);
							intent.putExtra("title", getString(R.string.str_red_grad));
							String url = webUrl + "?mId=" + map.get("id") + "&tk=" + uspf_telphone.getLogonBean().getToken();
							intent.putExtra("webUrl", url);
							startActivity(intent);
						}
					}
				}
			});
			return convertView;
		}
		
		/**
		 * Returns the very list the countdown thread locks on, not a copy.
		 */
		public List<Map<String, String>> getList() {
			return list;
		}
		
		public void setList(List<Map<String, String>> list) {
			this.list = list;
		}
	}
	
	/**
	 * Every second, under the list lock, subtracts one from leftTime on each "-1" item. An item
	 * going from "1" to "0" sets expired, which triggers the refresh broadcast; values already at
	 * zero move to -1 and never trigger it again. Message 7 is posted on each tick while the
	 * adapter holds items.
	 */
	class MyRunnable implements Runnable {
		
		@Override
		public void run() {
			while (flag) {
				try {
					if (null != adapter && adapter.getCount() > 0) {
						boolean expired = false;
						synchronized (adapter.getList()) {
							for (Map<String, String> map : adapter.getList()) {
								String state = map.get("state");
								if ("-1".equals(state) && !StringUtils.isNull(map.get("leftTime"))) {
									Long time = Long.valueOf(map.get("leftTime"));
									map.put("leftTime", String.valueOf(time - 1));
									if (time - 1 == 0) {
										expired = true;
									}
								}
							}
						}
						if (expired) {
							sendBroadcast(new Intent("com.beldalin.e6yundriver.ACTION_REDBAG_REFRESH"));
						}
						handler.sendEmptyMessage(7);
					}
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
