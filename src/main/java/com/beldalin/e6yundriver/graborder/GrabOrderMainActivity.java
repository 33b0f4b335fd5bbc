/*
 * Shows a paged list of freight offers that a driver can grab or quote on, filtered by origin
 * city, destination city, vehicle type and vehicle length, which are kept as tags on the filter
 * text views. Each reload posts the filters and a 1-based page number to the list endpoint, and
 * parses the rows into string maps in one list that the adapter shares. A one-second tick counts
 * elapsed seconds that the adapter subtracts from each row's countdown; a successful load folds
 * the elapsed seconds into the stored countdowns and restarts the tick. Row buttons either open
 * GrabSureActivity or post a price quote, and both paths reload page 1 afterwards. The call button
 * picks one of three dialogs from the user's audit status.
 */
package com.beldalin.e6yundriver.graborder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.CarModel;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.GrabBaojiaDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.ModelDialog;
import com.beldalin.e6yundriver.dictionaries.ProvinceSelectActivity;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.PublicParam;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GrabOrderMainActivity extends FinalActivity implements XListView.XListViewListener {

	/**
	 * Static and assigned in onCreate, so whichever instance ran onCreate last owns it;
	 * setAuditHint reads it, so it must be set first.
	 */
	public static UserSharedPreferences uspf;
	/**
	 * Preferences keyed by the phone number read from uspf, so it can only be built after uspf.
	 */
	public static UserSharedPreferences uspf_telphone;
	private Activity mContext;
	@ViewInject(id = R.id.lv_supply_hall)
	private XListView lv_supply_hall;
	@ViewInject(id = R.id.tv_notice)
	private TextView tv_notice;
	@ViewInject(id = R.id.ll_fromcity, click = "toSeltCity")
	private LinearLayout ll_fromcity;
	@ViewInject(id = R.id.iv_fromcity)
	private ImageView iv_fromcity;
	/**
	 * search() sends this view's tag as the fc filter, not its text; onActivityResult sets the tag
	 * to the returned cId.
	 */
	@ViewInject(id = R.id.tv_fromcity)
	private TextView tv_fromcity;
	@ViewInject(id = R.id.ll_tocity, click = "toSeltCity")
	private LinearLayout ll_tocity;
	@ViewInject(id = R.id.iv_tocity)
	private ImageView iv_tocity;
	/**
	 * Its tag is the tc filter and holds the destination city id from the picker.
	 */
	@ViewInject(id = R.id.tv_tocity)
	private TextView tv_tocity;
	@ViewInject(id = R.id.ll_carType, click = "toSeltCarType")
	private LinearLayout ll_carType;
	@ViewInject(id = R.id.iv_carType)
	private ImageView iv_carType;
	/**
	 * Its tag is the vt filter and holds the id of the chosen CarModel.
	 */
	@ViewInject(id = R.id.tv_carType)
	private TextView tv_carType;
	@ViewInject(id = R.id.ll_carLength, click = "toSeltCarLength")
	private LinearLayout ll_carLength;
	@ViewInject(id = R.id.iv_carLength)
	private ImageView iv_carLength;
	/**
	 * Its tag is the vl filter: "0" for the no-limit choice, otherwise the bare number without the
	 * metre suffix.
	 */
	@ViewInject(id = R.id.tv_carLength)
	private TextView tv_carLength;
	@ViewInject(id = R.id.ll_back, click = "toBack")
	private LinearLayout ll_back;
	@ViewInject(id = R.id.title_warm_lay)
	private LinearLayout title_warm_lay;
	@ViewInject(id = R.id.tv_audit_hint)
	private TextView tv_audit_hint;
	@ViewInject(id = R.id.tv_audit_hint2)
	private TextView tv_audit_hint2;

	@ViewInject(id = R.id.tv_regName)
	private TextView tv_regName;
	/**
	 * The type dialog is built once and reused; the length dialog is rebuilt on every open.
	 */
	private ModelDialog carModelSelectDlg;
	private ModelDialog carLengthSelectDlg;
	/**
	 * One map per row, keyed by the server field names. The adapter holds this same reference, so
	 * changes here followed by notifyDataSetChanged show up on screen.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private MyAdapter adapter;;
	/**
	 * The 1-based page sent as pg. Refreshes and completed grabs or quotes reset it to 1, and
	 * scrolling to the bottom increments it.
	 */
	private int currentPage = 1;
	/**
	 * Loading footer. It is inflated once in onCreate and added or removed through addFoot and
	 * removeFoot.
	 */
	private View footView;
	private Dialog prodia;
	private LayoutInflater inflater;
	/**
	 * The server's total row count (rdct); the list requests more pages only while fewer rows than
	 * this are shown.
	 */
	private int totalCount;
	/**
	 * Tracks whether the footer is attached. While it is, onScrollStateChanged starts no further
	 * page load.
	 */
	private boolean hasFoot = false;
	/**
	 * Request code for GrabSureActivity. It is kept apart from 1 and 2, which the city pickers
	 * use.
	 */
	private static final int TO_GRABSURE = 3;
	private String urlList=UrlBean.getBaseUrl() + "/AppV48/QueryGrabGoodSourceList";;
	private String qiangdanUrl = UrlBean.getUrlPrex() + "/OperateGrabOrder";
	/**
	 * animation1 turns a filter arrow from 0 to 180 degrees when a picker opens and animation2
	 * turns it back; fillAfter keeps the final angle.
	 */
	private Animation animation1;
	private Animation animation2;
	private Dialog evaluationDialog;
	//当前抢单时间
	private int usedTime = 0;
	//抢单是否可用
	private boolean canUse = false;
	
	/**
	 * Each tick adds one second to usedTime, redraws the rows and schedules the next tick. The
	 * loop runs until search() or onDestroy removes its messages.
	 */
	private Handler handler_timeCurrent = new Handler() {
		public void handleMessage(android.os.Message msg) {
			usedTime++;
			adapter.notifyDataSetChanged();
			handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
		};
	};
	/**
	 * A banner with a support dial action is shown, and canUse becomes true, only when getUseHdc()
	 * returns 1. Otherwise canUse stays false and getView disables every grab button.
	 */
	private void setAuditHint() {
		if(uspf.getUseHdc()==1){
			title_warm_lay.setVisibility(View.VISIBLE);
			tv_audit_hint.setText("抢单遇到问题？");
			tv_audit_hint2.setText("联系客服");
			canUse = true;
			title_warm_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent it = new Intent();
					// ACTION_DIAL only opens the dialer with the hotline filled in; the user still
					// has to place the call.
					it.setAction(Intent.ACTION_DIAL);
					it.setData(Uri.parse("tel:"+ getResources().getString(R.string.str_hotline)));
					startActivity(it);
				}
			});
		}
	}

	/**
	 * On what == 1 every positive countdown is lowered by one second, and values already at 0 stay
	 * there; for example "5" becomes "4".
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				for (int i = 0; i < list.size(); i++) {
					// cdown has to be a numeric string; search() stores "0" when the server sends
					// none.
					if (Long.valueOf(list.get(i).get("cdown")) > 0) {
						list.get(i).put("cdown", Long.valueOf(list.get(i).get("cdown")) - 1 + "");
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_supply_hall);
		mContext = this;
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		tv_regName.setText("抢单列表");
		// uspf must exist before setAuditHint and before uspf_telphone, because both read it.
		uspf = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		setAuditHint();
		lv_supply_hall.register("GrabOrderMainActivity");
		// Registration is what lets onEventMainThread receive events; onDestroy unregisters it.
		EventBus.getDefault().register(this);

		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footView = inflater.inflate(R.layout.xlistview_footer, null);
		// Shows the offline notice over the list when there is no network at start-up.
		if (NetworkUtil.isNetworkOk()) {
			tv_notice.setVisibility(View.GONE);
			tv_notice.setClickable(false);
		} else {
			tv_notice.setVisibility(View.VISIBLE);
			tv_notice.bringToFront();
		}
		evaluationDialog = new Dialog(mContext, R.style.dialog);
		// The adapter wraps the same list that search() fills.
		adapter = new MyAdapter(this, list, evaluationDialog);
		lv_supply_hall.setAdapter(adapter);
		lv_supply_hall.setXListViewListener(this);
		// The first load starts here. Filter changes and the broadcast go through setRefreshing as
		// well.
		lv_supply_hall.setRefreshing();

		// Rotation pivots on the centre of each arrow image.
		animation1 = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation1.setDuration(300);
		animation1.setFillAfter(true);
		animation2 = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation2.setDuration(300);
		animation2.setFillAfter(true);
		// Refreshes the list when a broadcast with the action below arrives. The receiver is
		// unregistered in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beldalin.e6yundriver.gradOrder");
		registerReceiver(receiver, intentFilter);
	}

	/**
	 * EventBus delivers String events here on the main thread. Only the three events below are
	 * handled and any other string is ignored.
	 */
	public void onEventMainThread(String event) {
		if ("NET_STATE_CHANGED".equals(event)) {
			if (!NetworkUtil.isNetworkOk()) {
				tv_notice.setVisibility(View.VISIBLE);
				tv_notice.bringToFront();
				tv_notice.setClickable(false);
			} else {
				tv_notice.setVisibility(View.GONE);
			}
		} else if ("FROMCITY_SELECT_CLOSED".equals(event)) {
			// The city picker posts these close events so that the arrow rotated in toSeltCity
			// turns back.
			iv_fromcity.startAnimation(animation2);
		} else if ("TOCITY_SELECT_CLOSED".equals(event)) {
			iv_tocity.startAnimation(animation2);
		}
	}

	@SuppressWarnings({ "unused", "rawtypes" })
	protected void search() {
		if (NetworkUtil.isNetworkOk()) {
			tv_notice.setVisibility(View.GONE);
		}
		String from = tv_fromcity.getTag().toString();
		String to = tv_tocity.getTag().toString();
		String carType = tv_carType.getTag().toString();
		String carLength = tv_carLength.getTag().toString();

		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		// Requests time out after 15000 ms.
		fh.configTimeout(15000);
		AjaxParams params = ReqParams.getParams(mContext);
		params.put("fc", from);
		params.put("tc", to);
		params.put("vt", carType);
		params.put("vl", carLength);
		params.put("pg", String.valueOf(currentPage));
		// The tick stops while the request runs, and only a success that returns rows restarts it.
		// usedTime keeps its value until then.
		handler_timeCurrent.removeCallbacksAndMessages(null);

		fh.post(urlList, params, new AjaxCallBack<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(String t) {
				LogUtil.printd("GrabOrderMainActivity--->>", t);
				JSONObject jsonObj = null;
				try {
					jsonObj = JSON.parseObject(t);
					// Status "1" is data. "0" shows the message m, "2" opens InvaliDailog with
					// auth, and any other value shows m as a toast.
					if (jsonObj.containsKey("s") && "1".equals(jsonObj.getString("s"))) {

						// A missing or non-numeric rdct throws, and the catch below turns that
						// into the data_error toast.
						totalCount = Integer.parseInt(jsonObj.getString("rdct"));

						// If the total is zero or da is empty, the rows are replaced by a no-data
						// view with no refresh action.
						if (totalCount != 0 && !StringUtils.isNull(jsonObj.getString("da"))) {
							// Page 1 starts a fresh adapter over the cleared list, because a
							// no-data or error adapter may have taken its place on the list view.
							if (currentPage == 1) {
								list.clear();
								adapter = new MyAdapter(mContext, list, evaluationDialog);
								lv_supply_hall.setAdapter(adapter);
							}
							// Before usedTime is reset, the elapsed seconds are subtracted from
							// every stored countdown. For example, a row with cdown 120 after 30
							// ticks is stored as 90 and still shows 90. A result below zero, such
							// as 20 − 30 = −10, is treated as expired in getView. On page 1 the
							// list is already empty, so nothing changes.
							for (Map<String, String> old : list) {
								old.put("cdown", Long.valueOf(old.get("cdown")) - usedTime + "");
							}
							usedTime = 0;
							handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
							JSONArray array = JSON.parseArray(jsonObj.getString("da"));

							for (int i = 0; i < array.size(); i++) {
								Map<String, String> map;
								JSONObject json = array.getJSONObject(i);
								map = new HashMap<String, String>();
								map.put("id", json.getString("id"));
								map.put("fc", json.getString("fc"));
								map.put("tc", json.getString("tc"));
								map.put("gn", json.getString("gn"));
								map.put("gw", json.getString("gw"));
								map.put("vt", json.getString("vt"));//车型
								map.put("vl", json.getString("vl"));//车长
								map.put("dt", json.getString("dt"));
								map.put("cpna", json.getString("cpna"));
								map.put("rmk", json.getString("rmk"));
								map.put("ln", json.getString("ln"));
								map.put("lp", json.getString("lp"));
								map.put("prc", json.getString("prc"));
								map.put("sendmoney", json.getString("sendmoney"));//提供现金
								map.put("sendoilcard", json.getString("sendoilcard"));//提供油卡
								map.put("topay", json.getString("topay"));//到付
								map.put("receiptmoney", json.getString("receiptmoney"));//现金回单

								// A missing, empty or literal "null" countdown is stored as "0",
								// so the row shows as expired and later Long.valueOf calls never
								// see a bad value.
								if (json.getString("cdown") != null && !"".equals(json.getString("cdown")) && !"null".equals(json.getString("cdown"))) {
									map.put("cdown", json.getString("cdown"));
								} else {
									map.put("cdown", "0");
								}

								map.put("dpic", json.getString("dpic"));
								map.put("isoffer", json.getString("isoffer"));
								map.put("offertp", json.getString("offertp"));
								map.put("isgrab", json.getString("isgrab"));
								// New rows are appended after the earlier pages.
								list.add(map);
							}
							adapter.notifyDataSetChanged();
						} else {
							lv_supply_hall.setAdapter(new NoDataAdapter(mContext, "这里没有货源，换个城市试试", R.mipmap.nograd, null));
						}
					} else if ("0".equals(jsonObj.getString("s"))) {
						// With nothing on screen the error replaces the list and offers
						// tap-to-refresh; when rows exist it appears as a toast and the rows stay.
						if (adapter == null || adapter.getList().isEmpty()) {
							lv_supply_hall.setAdapter(new NoDataAdapter(mContext, jsonObj.getString("m"), R.mipmap.wifi, new NoDataAdapter.OnClickRefreshListener() {
								public void onClickRefresh() {
									lv_supply_hall.setRefreshing();
								}
							}));
						} else {
							ToastUtils.show(jsonObj.getString("m"));
						}
					} else if ("2".equals(jsonObj.getString("s"))) {
						InvaliDailog.show(mContext, jsonObj.getString("auth"));
					} else {
						ToastUtils.show(jsonObj.getString("m"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.show(R.string.data_error);

				} finally {
					// This runs for every outcome, exceptions included, so the footer is cleared
					// and the next page can be requested.
					removeFoot();
					lv_supply_hall.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				lv_supply_hall.onRefreshComplete();
				removeFoot();
				if (adapter == null || adapter.getList().isEmpty()) {
					lv_supply_hall.setAdapter(new NoDataAdapter(mContext, R.string.server_error, R.mipmap.wifi, new NoDataAdapter.OnClickRefreshListener() {
						public void onClickRefresh() {
							lv_supply_hall.setRefreshing();
						}
					}));
				} else {
					ToastUtils.show(R.string.server_error);
				}
			}
		});
	}

	/**
	 * Both footer helpers are idempotent because hasFoot records what is attached.
	 */
	private void addFoot() {
		if (!hasFoot) {
			lv_supply_hall.addFooterView(footView);
			hasFoot = true;
		}
	}

	private void removeFoot() {
		if (hasFoot) {
			lv_supply_hall.removeFooterView(footView);
			hasFoot = false;
		}
	}

	@Override
	public void onRefresh() {
		currentPage = 1;
		search();
	}

	@Override
	public void onScrollStateChanged(int istate) {
		Boolean isBottom = (istate == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lv_supply_hall.getLastVisiblePosition() == lv_supply_hall.getCount() - 1);
		int count = adapter.getCount();
		if (!hasFoot && isBottom && adapter != null && count < totalCount) {
			addFoot();
			currentPage++;
			search();

		}
	}

	@Override
	public void onXlistScroll(int firstVisiableItem, int visiableCount, int totalCount) {

	}

	// 标题栏返回按钮
	public void toBack(View view) {
		finish();
	}

	// 城市选择
	public void toSeltCity(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ProvinceSelectActivity.class);
		intent.putExtra("retClass", this.getClass());
		int requestCode = 0;
		switch (view.getId()) {
		case R.id.ll_fromcity:
			requestCode = 1;
			iv_fromcity.startAnimation(animation1);
			intent.putExtra("allPC", "allPC");
			intent.putExtra("reqcode", 1);
			break;
		case R.id.ll_tocity:
			requestCode = 2;
			iv_tocity.startAnimation(animation1);
			intent.putExtra("allPC", "allPC");
			intent.putExtra("reqcode", 2);
			break;

		}
		startActivityForResult(intent, requestCode);

	}

	// 车型选择
	public void toSeltCarType(View view) {
		iv_carType.startAnimation(animation1);
		if (carModelSelectDlg == null) {
			carModelSelectDlg = new ModelDialog(this, PublicParam.getVechileType(2), 2);
			carModelSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {
				@Override
				public void onItemSelect(Object object) {
					if (object instanceof CarModel) {
						CarModel cm = (CarModel) object;
						if (cm != null) {
							tv_carType.setText(cm.getName());
							tv_carType.setTag(cm.getId());
							lv_supply_hall.setRefreshing();
						}
					}
				}
			});
		}
		carModelSelectDlg.setOnDismiss(new ModelDialog.OnDismiss() {
			@Override
			public void onDismiss() {
				iv_carType.startAnimation(animation2);
			}

		});
		carModelSelectDlg.show();

	}

	// 车长选择
	public void toSeltCarLength(View view) {
		iv_carLength.startAnimation(animation1);
		carLengthSelectDlg = new ModelDialog(this, PublicParam.getVechileLength(2), 2);
		carLengthSelectDlg.setOnItemSelectedListener(new ModelDialog.OnItemSelectListener() {

			@Override
			public void onItemSelect(Object object) {
				if (object instanceof String) {
					if ("不限".equals(object.toString())) {
						tv_carLength.setText(object.toString());
						tv_carLength.setTag("0");
					} else {
						tv_carLength.setText(object.toString() + "米");
						tv_carLength.setTag(object.toString());
					}
					lv_supply_hall.setRefreshing();
				}
			}
		});

		carLengthSelectDlg.setInputListener(new ModelDialog.OnInputListener() {

			@Override
			public void onInput(String input) {
				// Typed input is trimmed before use, so surrounding spaces never reach the vl
				// filter.
				tv_carLength.setText(input.trim() + "米");
				tv_carLength.setTag(input.trim());
				lv_supply_hall.setRefreshing();
			}
		});

		carLengthSelectDlg.setOnDismiss(new ModelDialog.OnDismiss() {

			@Override
			public void onDismiss() {
				iv_carLength.startAnimation(animation2);
			}

		});
		carLengthSelectDlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Returning from GrabSureActivity reloads the list from the first page whatever the result
		// code. This check must come before the RESULT_OK early return.
		if (requestCode == TO_GRABSURE) {
			currentPage = 1;
			search();
		}

		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1:
			tv_fromcity.setText(data.getStringExtra("cName"));
			tv_fromcity.setTag(data.getStringExtra("cId"));
			lv_supply_hall.setRefreshing();
			break;
		case 2:
			tv_tocity.setText(data.getStringExtra("cName"));
			tv_tocity.setTag(data.getStringExtra("cId"));
			lv_supply_hall.setRefreshing();
			break;
		default:
			break;
		}
	}

	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		ImageView img_sub;
		TextView lb_need;
		LinearLayout ll_call;
		TextView tv_car;
		TextView tv_daohuo;
		TextView tv_from;
		LinearLayout ll_item;
		TextView tv_goods;
		TextView tv_huidan;
		TextView tv_min;
		TextView tv_other;
		TextView tv_price;
		TextView tv_sec;
		TextView tv_sub;
		TextView tv_time;
		TextView tv_to;
		TextView tv_xianjin;
		TextView tv_youka;
		TextView tv_company_name;
		RelativeLayout the_main_lay;
		LinearLayout the_grab_lay;
		TextView tv_myprice;
		TextView the_baojia_tv;
		LinearLayout the_common_lay;
		RelativeLayout the_btn_lay;
	}

	/**
	 * Renders rows from the shared list. It reads the activity's usedTime for the countdown and
	 * canUse for the button state, and it keeps its own preferences to look up the user's audit
	 * status.
	 */
	class MyAdapter extends BaseAdapter {
		private List<Map<String, String>> list;
		private Activity activity;
		private Dialog evaluationDialog;
		private UserSharedPreferences uspf;
		private UserSharedPreferences uspf_telphone;

		public MyAdapter(Activity activity, List<Map<String, String>> list, Dialog evaluationDialog) {
			this.activity = activity;
			this.list = list;
			this.evaluationDialog = evaluationDialog;
			// search() builds a new adapter for every page 1, so these preferences are read again
			// on each refresh.
			uspf = new UserSharedPreferences(activity);
			uspf_telphone = new UserSharedPreferences(activity, uspf.getPhoneNum());
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void clearData() {
			list.clear();
			this.notifyDataSetChanged();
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = activity.getLayoutInflater().inflate(R.layout.activity_grablist_item, null);
				holder.the_main_lay = (RelativeLayout) convertView.findViewById(R.id.the_main_lay);
				holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
				holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
				holder.tv_to = (TextView) convertView.findViewById(R.id.tv_to);
				holder.tv_goods = (TextView) convertView.findViewById(R.id.tv_goods);
				holder.tv_car = (TextView) convertView.findViewById(R.id.tv_car);
				holder.lb_need = (TextView) convertView.findViewById(R.id.lb_need);

				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

				holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
				holder.tv_xianjin = (TextView) convertView.findViewById(R.id.tv_xianjin);
				holder.tv_youka = (TextView) convertView.findViewById(R.id.tv_youka);
				holder.tv_daohuo = (TextView) convertView.findViewById(R.id.tv_daohuo);
				holder.tv_huidan = (TextView) convertView.findViewById(R.id.tv_huidan);
				holder.tv_other = (TextView) convertView.findViewById(R.id.tv_other);
				holder.tv_sub = (TextView) convertView.findViewById(R.id.tv_sub);
				holder.img_sub = (ImageView) convertView.findViewById(R.id.img_sub);
				holder.tv_min = (TextView) convertView.findViewById(R.id.tv_min);
				holder.tv_sec = (TextView) convertView.findViewById(R.id.tv_sec);
				holder.tv_company_name = (TextView) convertView.findViewById(R.id.tv_company_name);
				holder.ll_call = (LinearLayout) convertView.findViewById(R.id.ll_call);
				holder.the_grab_lay = (LinearLayout) convertView.findViewById(R.id.the_grab_lay);
				holder.tv_myprice = (TextView) convertView.findViewById(R.id.tv_myprice);
				holder.the_baojia_tv = (TextView) convertView.findViewById(R.id.the_baojia_tv);
				holder.the_common_lay = (LinearLayout) convertView.findViewById(R.id.the_common_lay);
				holder.the_btn_lay = (RelativeLayout) convertView.findViewById(R.id.the_btn_lay);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.the_main_lay.setVisibility(View.GONE);
			// Final so the click listeners below act on this row's data.
			final Map<String, String> map = list.get(position);
			final String dpic = map.get("dpic"); // 报价
			final String isOffer = map.get("isoffer"); // 是否报价
			final String offertp = map.get("offertp"); // 报价类型
			holder.tv_from.setText(map.get("fc"));
			holder.tv_to.setText(map.get("tc"));
			String goods = map.get("gn") + map.get("gw");
			holder.tv_goods.setText(goods);
			// Vehicle text is the length followed by the type; when both are blank, the label
			// before it is hidden.
			String car = map.get("vl") + map.get("vt");
			holder.tv_time.setText(map.get("dt"));
			holder.tv_company_name.setText(map.get("cpna"));
			// An offer type of "1" is a fixed-price row that shows the price and payment fields.
			// Any other type is a quote row that shows the driver's own price dpic and whether a
			// quote was made.
			if ("1".equals(offertp)) {
				holder.the_common_lay.setVisibility(View.VISIBLE);
				holder.the_grab_lay.setVisibility(View.GONE);
				holder.tv_sub.setText("抢");
				final String price = map.get("prc");
				holder.tv_price.setText(price);
				if (TextUtils.isEmpty(car.trim())) {
					holder.tv_car.setText(car);
					holder.lb_need.setVisibility(View.GONE);
				} else {
					holder.tv_car.setText(car);
					holder.lb_need.setVisibility(View.VISIBLE);
				}

				// Prices that contain "￥" are shown in orange and all others in grey.
				if (!TextUtils.isEmpty(price) && price.contains("￥")) {
					holder.tv_price.setTextColor(Color.parseColor("#FF8000"));
				} else {
					holder.tv_price.setTextColor(Color.parseColor("#666666"));
				}

				holder.tv_xianjin.setText(map.get("sendmoney"));
				holder.tv_youka.setText(map.get("sendoilcard"));
				holder.tv_daohuo.setText(map.get("topay"));
				holder.tv_huidan.setText(map.get("receiptmoney"));
			} else {
				holder.tv_sub.setText("报");
				holder.the_common_lay.setVisibility(View.GONE);
				holder.the_grab_lay.setVisibility(View.VISIBLE);
				holder.tv_myprice.setText(dpic);
				if (TextUtils.isEmpty(car.trim())) {
					holder.tv_car.setText(car);
					holder.lb_need.setVisibility(View.GONE);
				} else {
					holder.tv_car.setText(car);
					holder.lb_need.setVisibility(View.VISIBLE);
				}
				if ("0".equals(isOffer)) {
					// 待报价
					holder.the_baojia_tv.setText("待报价");
				} else {
					// 已报价
					holder.the_baojia_tv.setText("已报价");

				}
			}
			holder.tv_other.setText(map.get("rmk"));
			// A new listener on every bind ties the recycled button to the row it now shows.
			holder.img_sub.setOnClickListener(new View.OnClickListener() {

				private GrabBaojiaDialog gbd;

				@Override
				public void onClick(View v) {
					// Type "1" opens the confirmation screen, and onActivityResult reloads page 1
					// when it returns.
					if ("1".equals(offertp)) {
						Intent intent = new Intent(GrabOrderMainActivity.this, GrabSureActivity.class);
						intent.putExtra("goodid", map.get("id"));
						startActivityForResult(intent, TO_GRABSURE);
					} else {
						String hint1="";
						String hint2="";
						// The quote dialog labels depend on the type: "2" is a total in yuan, "3"
						// yuan per ton and "4" yuan per cubic metre. Any other type leaves both
						// labels empty.
						if("2".equals(offertp)){//总价
							hint1="总价";
							hint2="元";
						}else if("3".equals(offertp)){//单价（元/吨）
							hint1="单价";
							hint2="元/吨";
						}else if("4".equals(offertp)){//单价（元/方）
							hint1="单价";
							hint2="元/方";
						}
						gbd = new GrabBaojiaDialog(GrabOrderMainActivity.this, hint1, hint2);
						gbd.show();
						gbd.setOnSubmitClickListener(new GrabBaojiaDialog.OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								String content  = gbd.getContentEt().getText().toString();
								// An empty entry, or the literal "null", is rejected before any
								// request is sent.
								if (content == null || "".equals(content) || "null".equals(content)){
									ToastUtils.show("价格不能为空！");
								}else{
									FinalHttp fh = HttpUtils.getSSLFinalClinet();
									fh.configTimeout(15000);
									AjaxParams params = ReqParams.getParams(mContext);
									// tp "1" with the row id as bNo and the entered price as prc
									// makes up the quote request.
									params.put("tp", "1");
									params.put("bNo", map.get("id"));
									params.put("prc", gbd.getContentEt().getText().toString());
									// The loading dialog is stored in the activity's prodia field
									// and is dismissed in both callbacks.
									prodia = LoadingDialogUtil.createLoadingDialog(GrabOrderMainActivity.this, "正在提交数据，请稍后...", true);
									prodia.show();
									fh.post(qiangdanUrl, params, new AjaxCallBack<String>() {
										@Override
										public void onSuccess(String t) {
											prodia.dismiss();
											LogUtil.printd("报价--->>", t);
											JSONObject jsonObj = null;
											try {
												jsonObj = JSON.parseObject(t);
												// On success the quote dialog closes and page 1
												// reloads, so the row shows as quoted. Every other
												// status keeps the dialog open and shows the message
												// m.
												if (jsonObj.containsKey("s") && "1".equals(jsonObj.getString("s"))) {
													gbd.hidden();
													currentPage = 1;
													search();
												} else if ("0".equals(jsonObj.getString("s"))) {
													ToastUtils.show(jsonObj.getString("m"));
												} else if ("2".equals(jsonObj.getString("s"))) {
													ToastUtils.show(jsonObj.getString("m"));
												} else {
													ToastUtils.show(jsonObj.getString("m"));
												}
											} catch (Exception e) {
												e.printStackTrace();
												ToastUtils.show(R.string.data_error);
											}
										}

										@Override
										public void onFailure(Throwable t, String strMsg) {
											ToastUtils.show(R.string.server_error);
											prodia.dismiss();
										}
									});
								}
							}
						});
						
					}
				}
			});

			// Remaining seconds are the stored countdown minus the ticks since the last load; an
			// empty value counts as 0.
			long timecur;
			if (map.get("cdown") != null && !"".equals(map.get("cdown")) && !"null".equals(map.get("cdown"))) {
				timecur = Long.valueOf(map.get("cdown")) - usedTime;
			} else {
				timecur = 0;
			}

			// isgrab must be a numeric string here; 0 disables the button whatever time is left.
			int isGrab = Integer.valueOf(map.get("isgrab"));

			// Expired or non-grabbable rows show 00:00 and a disabled black button.
			if (timecur <= 0 || isGrab == 0) {
				holder.tv_min.setText("00");
				holder.tv_sec.setText("00");
				holder.img_sub.setEnabled(false);
				holder.img_sub.setBackgroundResource(R.mipmap.the_black_img);
			} else {
				// Seconds are split into minutes and seconds modulo 60; for example, 125 gives
				// min1 2 and second1 5, shown as 02:05.
				long day1 = timecur / (24 * 60 * 60);
				long hour1 = (timecur / 3600) % 24;
				long min1 = (timecur / 60) % 60;
				long second1 = (timecur / 1) % 60;

				// Minutes and seconds are padded to two digits.
				if (min1 < 10) {
					holder.tv_min.setText("0" + min1);
				} else {
					holder.tv_min.setText("" + min1);
				}
				if (second1 < 10) {
					holder.tv_sec.setText("0" + second1);
				} else {
					holder.tv_sec.setText("" + second1);
				}
				// The button is live only when setAuditHint enabled grabbing and the row has not
				// been quoted yet (isoffer "0").
				if (canUse) {
					if ("0".equals(isOffer)) {
						holder.img_sub.setEnabled(true);
						holder.img_sub.setBackgroundResource(R.mipmap.the_orange_img);
					} else {
						holder.img_sub.setEnabled(false);
						holder.img_sub.setBackgroundResource(R.mipmap.the_black_img);
					}
				} else {
					holder.img_sub.setEnabled(false);
					holder.img_sub.setBackgroundResource(R.mipmap.the_black_img);
				}
			}

			holder.the_btn_lay.setVisibility(View.VISIBLE);
			// A blank phone number only shows a toast. Otherwise all three dialogs are built, and
			// the stored audit status picks one: "1" confirms the call, "0" explains the review
			// and offers the hotline, and anything else asks the user to verify.
			holder.ll_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final String phoneNum = map.get("lp");
					String linkman = map.get("ln");
					if (StringUtils.isBlank(phoneNum)) {
						ToastUtils.show("电话号码为空");
					} else {
						final String type = map.get("tp");
						String contactInfo = new StringBuilder().append(StringUtils.isBlank(linkman) ? "联系电话" : linkman).append(":").append(phoneNum).toString();
						final AlertDialogBuilder callDialog = new AlertDialogBuilder(activity, "拨打电话", contactInfo, "拨打", "取消");
						callDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								callDialog.hidden();
								// The call is recorded through HdcUtil before ACTION_CALL, which
								// dials right away and needs the call-phone permission.
								HdcUtil.callHistory(map.get("id"), type, activity, "1", phoneNum, new HdcUtil.CallHistoryCallBack() {
									@Override
									public void onCallHistoryOk() {
									}
								});
								Intent it = new Intent();
								it.setAction(Intent.ACTION_CALL);
								it.setData(Uri.parse("tel:" + phoneNum));
								activity.startActivity(it);
							}
						});
						callDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
							@Override
							public void onCancleClick() {
								callDialog.hidden();
							}
						});
						final AlertDialogBuilder unPassDialog = new AlertDialogBuilder(activity, "提示", "你还未认证通过，无法进行该操作，请上传驾驶证、行驶证、车辆照片进行认证", "去认证", "取消");
						unPassDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								unPassDialog.hidden();
								Intent intentAuth = new Intent();
								intentAuth.setClass(activity, E6ActivityPersonDetail.class);
								activity.startActivity(intentAuth);
							}
						});
						unPassDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
							@Override
							public void onCancleClick() {
								unPassDialog.hidden();
							}
						});

						final AlertDialogBuilder waitDialog = new AlertDialogBuilder(activity, "提示", "资料审核中，审核通过后才能进行该操作", "咨询客服", "取消");
						waitDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								waitDialog.hidden();
								Intent it = new Intent();
								it.setAction(Intent.ACTION_DIAL);
								it.setData(Uri.parse("tel:" + GrabOrderMainActivity.this.getResources().getString(R.string.str_hotline)));
								activity.startActivity(it);
							}
						});
						waitDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
							@Override
							public void onCancleClick() {
								waitDialog.hidden();
							}
						});

						String auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
						if ("1".equals(auditStatus)) {
							callDialog.show();
						} else if ("0".equals(auditStatus)) {
							waitDialog.show();
						} else {
							unPassDialog.show();
						}
					}
				}
			});

			// Setting even an empty listener makes the row area clickable, so taps on it do
			// nothing.
			holder.ll_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return convertView;
		}

		/**
		 * Returns the same list object that search() fills; the error handlers check it for
		 * emptiness.
		 */
		public List<Map<String, String>> getList() {
			return list;
		}

		/**
		 * Only swaps the reference; callers must call notifyDataSetChanged to redraw.
		 */
		public void setList(List<Map<String, String>> list) {
			this.list = list;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GrabOrderMainActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GrabOrderMainActivity"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The tick is stopped first so no message reaches the adapter after the activity is gone;
		// the receiver and EventBus registrations from onCreate are removed after it.
		handler_timeCurrent.removeCallbacksAndMessages(null);
		super.onDestroy();
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
		ActivityManager.getScreenManager().popActivity(this);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the action registered in onCreate triggers a reload.
			if ("com.beldalin.e6yundriver.gradOrder".equals(action)) {
				lv_supply_hall.setRefreshing();
			}
		}
	};


}
