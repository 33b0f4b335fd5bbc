/*
 * Runs a home screen that refreshes on every resume or pull-to-refresh: getWaitCount shows a
 * loading dialog and posts to the home-data URL. On success it fills the vehicle panel, the
 * temporary-transport entry, the running-plan panel and the waiting-task badge, saves the banner
 * list to a file and rebuilds the carousel, then chains getHdCount for the two receipt counts. The
 * shared dialog field is dismissed by the first request's failure callback or by either getHdCount
 * callback. Fields filled from the home response are later read by the click handlers, while an
 * EventBus subscription and a broadcast receiver react to network and audit messages.
 */
package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.DddhdActivity;
import com.beldalin.e6yundriver.etms.ExcuteLinshiActivity;
import com.beldalin.e6yundriver.etms.HomeChooseCarActivity;
import com.beldalin.e6yundriver.etms.NewOrderActivity;
import com.beldalin.e6yundriver.etms.RwdhdActivity;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CycleViewPager;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View fgView;
	private LinearLayout no_excute_lay, have_excute_lay;// 无执行中任务、有执行中任务
	private LinearLayout etms_lay;
	private UserSharedPreferences uspf, uspf_telphone;
	private PullToRefreshScrollView pulltorefresh_scrollview;
	private TextView homepage_title;
	private TextView have_no_new_tv, waybillno_tv;
	private TextView start_time_tv, new_order_circle;
	private CycleViewPager viewPager_info;
	private LinearLayout lay_top_content, excute_lay;
	private TextView tv_no_net;
	private BroadcastReceiver mBroadcast;
	private LinearLayout dddhd_lay, rwdhd_lay, linshi_lay;
	private TextView tv_excute_dddhd, tv_excute_rwdhd, tv_excute_linshi,
			tv_car_time, tv_car_addr, tv_topcar_no, tv_car_content;
	private ImageView img_top_setting, img_warm, ig_rw_j, ig_dd_j;
	private RelativeLayout relay_carno;
	private LinearLayout neworder_lay;

	/**
	 * Both endpoints are read once when the fragment is constructed, so later changes in UrlBean
	 * do not reach this instance.
	 */
	private String waitRunUrl = UrlBean.getGetHomeDataAjax();
	private String hdCountUrl = UrlBean.getGetHdCount();

	String sTm, runTm;
	private Dialog dialog;
	private String billNo;
	String planNo, runningNo;
	private String VehicleID, VehicleNo, GpsTime,
			PlaceName, GPSStatus, IsAlarm;
	private int HasTempTrsptEntrance;
	private String RuningTempTrsptNo, RunningTempTrsptUrl;
	/**
	 * Number of waiting tasks from the last home response; 0 hides the red dot.
	 */
	int waitcount = 0;
	/**
	 * Request code used for both launches from linshi_lay, whichever screen is opened.
	 */
	private static final int TO_EXCUTE_LINSHI = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		fgView = inflater.inflate(R.layout.fragment_homepage, container, false);
		// The guard keeps a recreated view from registering the same fragment twice, which
		// EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return fgView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		uspf = new UserSharedPreferences(mActivity);
		// The second preferences store is keyed by the phone number held in the first, so uspf
		// must exist before it; it supplies the logon bean with the token.
		uspf_telphone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());

		initView();
	}

	@Override
	public void onResume() {
		// Refreshing here means data reloads every time the fragment returns to the foreground;
		// initView has already run because onActivityCreated precedes onResume.
		initData();
		viewPager_info.start();
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Carousel auto-scrolling runs only between onResume and onPause.
		viewPager_info.stop();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The receiver was registered on the activity in initView, so it must be removed from the
		// same activity.
		mActivity.unregisterReceiver(mBroadcast);
		super.onDestroy();
	}

	private void initView() {
		pulltorefresh_scrollview = (PullToRefreshScrollView) fgView
				.findViewById(R.id.pulltorefresh_scrollview);
		pulltorefresh_scrollview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						initData();
					}
				});
		homepage_title = (TextView) fgView.findViewById(R.id.homepage_title);
		// Only app types 0 and 1 set a title; any other value leaves the layout's own text.
		if (uspf.getAppType() == 0) {
			homepage_title.setText(HdcUtil.getName(uspf.getAppType()));
		} else if (uspf.getAppType() == 1) {
			homepage_title.setText(HdcUtil.getName(uspf.getAppType()));
		}
		tv_no_net = (TextView) fgView.findViewById(R.id.tv_no_net);
		// Returning true consumes every touch, so while the no-network banner is visible nothing
		// beneath it reacts.
		tv_no_net.setOnTouchListener(new View.OnTouchListener() {// 使下面的控件无法获取焦点
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		viewPager_info = (CycleViewPager) fgView
				.findViewById(R.id.viewPager_info);
		int with_picture = HdcUtil.getWidthPixels(mActivity);
		// Carousel height is two thirds of the screen width with integer division, e.g. 1080 px
		// wide gives 1080 * 2 / 3 = 720 px.
		int heith_picture = with_picture * 2 / 3;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				with_picture, heith_picture);
		viewPager_info.setLayoutParams(params);

		etms_lay = (LinearLayout) fgView.findViewById(R.id.etms_lay);
		lay_top_content = (LinearLayout) fgView
				.findViewById(R.id.lay_top_content);
		lay_top_content.setOnClickListener(this);

		tv_car_time = (TextView) fgView.findViewById(R.id.tv_car_time);
		tv_car_addr = (TextView) fgView.findViewById(R.id.tv_car_addr);
		relay_carno = (RelativeLayout) fgView.findViewById(R.id.relay_carno);
		tv_topcar_no = (TextView) fgView.findViewById(R.id.tv_topcar_no);
		img_warm = (ImageView) fgView.findViewById(R.id.img_warm);
		ig_dd_j = (ImageView) fgView.findViewById(R.id.ig_dd_j);
		ig_rw_j = (ImageView) fgView.findViewById(R.id.ig_rw_j);
		tv_car_content = (TextView) fgView.findViewById(R.id.tv_car_content);
		img_top_setting = (ImageView) fgView.findViewById(R.id.img_top_setting);
		img_top_setting.setOnClickListener(this);
		no_excute_lay = (LinearLayout) fgView.findViewById(R.id.no_excute_lay);
		have_excute_lay = (LinearLayout) fgView
				.findViewById(R.id.have_excute_lay);
		neworder_lay = (LinearLayout) fgView.findViewById(R.id.neworder_lay);

		have_no_new_tv = (TextView) fgView.findViewById(R.id.have_no_new_tv);
		waybillno_tv = (TextView) fgView.findViewById(R.id.waybillno_tv);
		start_time_tv = (TextView) fgView.findViewById(R.id.start_time_tv);
		new_order_circle = (TextView) fgView
				.findViewById(R.id.new_order_circle);
		excute_lay = (LinearLayout) fgView.findViewById(R.id.excute_lay);
		linshi_lay = (LinearLayout) fgView.findViewById(R.id.linshi_lay);
		tv_excute_linshi = (TextView) fgView
				.findViewById(R.id.tv_excute_linshi);
		dddhd_lay = (LinearLayout) fgView.findViewById(R.id.dddhd_lay);
		tv_excute_dddhd = (TextView) fgView.findViewById(R.id.tv_excute_dddhd);
		rwdhd_lay = (LinearLayout) fgView.findViewById(R.id.rwdhd_lay);
		tv_excute_rwdhd = (TextView) fgView.findViewById(R.id.tv_excute_rwdhd); 
		rwdhd_lay.setOnClickListener(this);
		dddhd_lay.setOnClickListener(this);
		linshi_lay.setOnClickListener(this);
		excute_lay.setOnClickListener(this);
		neworder_lay.setOnClickListener(this);

		etms_lay.setVisibility(View.VISIBLE);

		// Removes a receiver left from an earlier initView call so the activity never holds two
		// registrations of this fragment's receiver.
		if (mBroadcast != null) {
			mActivity.unregisterReceiver(mBroadcast);
		}
		mBroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Of the three registered actions, only the audit-change action does any work.
				if ("com.beldalin.e6yundriver.audsChanged".equals(intent
						.getAction())) {
					setAuditHint();
				} else if ("PAY_SUCCESS".equals(intent.getAction())) {
				
				} else if ("CURRENT_BILL_MSG_REFRESH".equals(intent.getAction())) {
					
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.audsChanged");
		filter.addAction("PAY_SUCCESS");
		filter.addAction("CURRENT_BILL_MSG_REFRESH");
		mActivity.registerReceiver(mBroadcast, filter);

	}

	/**
	 * EventBus calls this on the main thread for every posted String; getWaitCount posts
	 * NET_STATE_CHANGED when offline, which lands here and shows the banner.
	 */
	public void onEventMainThread(String msg) {
		if ("com.beldalin.e6yundriver.DATA_SOURCE_SUCCESS".equals(msg)) {
			initViewPager();
		} else if ("NET_STATE_CHANGED".equals(msg)) {
			if (!NetworkUtil.isNetworkOk()) {
				tv_no_net.setVisibility(View.VISIBLE);
			} else {
				tv_no_net.setVisibility(View.GONE);
				setAuditHint();
			}
		}
	}

	private void initViewPager() {
		// Reads the BannerList JSON that getWaitCount saved; a missing or malformed file makes the
		// parse throw and the catch below installs a fallback item.
		String pics = FileUtils.read(mActivity, "homepage_pics");
		List<CycleViewPager.ViewPagerItemBean> viewPagerDatas = new ArrayList<CycleViewPager.ViewPagerItemBean>();
		try {
			JSONArray arr = new JSONArray(pics);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				// One item is built per array element from its PicUrl, HTitle and Href values.
				CycleViewPager.ViewPagerItemBean bean = new CycleViewPager.ViewPagerItemBean(
						3, HdcUtil.getJsonVal(obj,
								"PicUrl"), HdcUtil
								.getJsonVal(obj, "HTitle"), HdcUtil
								.getJsonVal(obj, "Href"), "");
				viewPagerDatas.add(bean);
			}

		} catch (Exception e) {
			// Clearing first drops items parsed before the failure, so a half-read array is never
			// shown beside the fallback item.
			viewPagerDatas.clear();
			viewPagerDatas.add(new CycleViewPager.ViewPagerItemBean("exception", ""));
		}

		viewPager_info.setDefaultItemPic(R.mipmap.home_default_ad);
		viewPager_info
				.setOnItemClickListener(new CycleViewPager.OnItemClickListener() {
					@Override
					public void click(CycleViewPager.ViewPagerItemBean item) {

						if (!StringUtils.isNull(item.content)) {
							if (item.content.contains("hdcdriver://")) {
								Uri uri = Uri.parse(item.content);

								String actionName = uri.getHost();

								Intent intent = new Intent();
								try {
									intent.setClass(mActivity, Class
											.forName(actionName));
									String[] params = uri.getQuery()
											.split("&");
									for (String param : params) {
										String key = param.split("=")[0];
										// Only the text between the first and second '=' is kept,
										// so "a=b=c" yields value "b".
										String value = param.split("=")[1];
										intent.putExtra(key, value);
									}
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// Any other link opens in the in-app browser with the token and
								// version code appended; the separator depends on an existing '?',
								// e.g. "page" becomes "page?tk=…&vc=…" while "page?a=1" becomes
								// "page?a=1&tk=…&vc=…".
								Intent intent = new Intent(mActivity,
										HdcBrowserActivity.class);
								intent.putExtra("webUrl", item.content
										+ (item.content.contains("?") ? "&" : "?") + "tk="
										+ uspf_telphone.getLogonBean().getToken()
										+ "&vc="
										+ HdcUtil.getVersionCode(mActivity));
								intent.putExtra("title", item.title);
								mActivity.startActivity(intent);
							}

						}
					}
				});
		// Items are handed over after the default picture and click listener are set.
		viewPager_info.register(viewPagerDatas);
	}

	private void initData() {
		getWaitCount();
	}

	private void setAuditHint() {
		if (uspf.getUseHdc() == 1) {

			if (tv_no_net.getVisibility() == View.VISIBLE) {
				return;
			} else {
				String status = uspf_telphone.getLogonBean().getAuditStatus();
			}
		}
	}

	/**
	 * Runs only from the home request's success callback, adding device id, phone, token, version
	 * code and app type to the common parameters.
	 */
	private void getHdCount() {
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
		params.put("p", uspf.getPhoneNum());
		params.put("tk", uspf_telphone.getLogonBean().getToken());
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
		params.put("apptp", uspf.getAppType() + "");
		LogUtil.printd("homepage", "待回单参数--->>" + params.toString());

		HttpUtils.getSSLFinalClinet().post(hdCountUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						ToastUtils.show(R.string.server_error);
						pulltorefresh_scrollview.onRefreshComplete();
						// The dialog was created by getWaitCount before the home request, so it is
						// set whenever this callback runs.
						dialog.dismiss();
					}

					@Override
					public void onSuccess(String t) {
						dialog.dismiss();
						pulltorefresh_scrollview.onRefreshComplete();
						LogUtil.printd("homepage", "待回单个数--->>" + t);
						try {
							// Expects a "data" object holding both counts as numeric strings; a
							// missing object or non-numeric count throws and shows the data-error
							// toast, and a bad task count leaves the order count already applied.
							com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(t)
									.getJSONObject("data");
							String OrderReceiptCount = obj
									.getString("OrderReceiptCount");
							String TaskReceiptCount = obj
									.getString("TaskReceiptCount");
							LogUtil.printd("homepage", "待回单个数--->>"
									+ obj.getString("OrderReceiptCount"));
							LogUtil.printd("homepage", "待回单个数--->>"
									+ obj.getString("TaskReceiptCount"));
							// Counts are capped for display: 0 hides the entry, above 99 shows
							// "99" with the plus icon, otherwise the exact number, e.g. 150 shows
							// "99+" and 42 shows "42".
							if (Integer.parseInt(OrderReceiptCount) == 0) {
								dddhd_lay.setVisibility(View.GONE);
							} else if (Integer.parseInt(OrderReceiptCount) > 99) {
								dddhd_lay.setVisibility(View.VISIBLE);
								tv_excute_dddhd.setText(99 + "");
								ig_dd_j.setVisibility(View.VISIBLE);// 显示加号
							} else {

								dddhd_lay.setVisibility(View.VISIBLE);
								tv_excute_dddhd.setText(OrderReceiptCount);
								ig_dd_j.setVisibility(View.GONE);

							}
							// Task receipt counts follow the same 0 / 99 display rule as order
							// receipt counts.
							if (Integer.parseInt(TaskReceiptCount) == 0) {
								rwdhd_lay.setVisibility(View.GONE);
							} else if (Integer.parseInt(TaskReceiptCount) > 99) {
								rwdhd_lay.setVisibility(View.VISIBLE);
								tv_excute_rwdhd.setText(99 + "");
								ig_rw_j.setVisibility(View.VISIBLE);// 显示加号
							} else {

								rwdhd_lay.setVisibility(View.VISIBLE);
								tv_excute_rwdhd.setText(TaskReceiptCount);
								ig_rw_j.setVisibility(View.GONE);

							}
						} catch (Exception e) {
							ToastUtils.show(R.string.data_error);
						}
					}
				});
	}

	private void getWaitCount() {
		// Each refresh creates a new dialog and overwrites the field that both request callbacks
		// dismiss.
		dialog = LoadingDialogUtil
				.createLoadingDialog(getActivity(), "正在加载数据，请稍后...",
						true);// 加载等待提示
		dialog.show();
		// Offline, the posted message reaches onEventMainThread to show the banner, and the
		// spinner and dialog end without any request.
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			dialog.dismiss();
			pulltorefresh_scrollview.onRefreshComplete();
			return;
		}
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("apptp", uspf.getAppType() + "");
		HttpUtils.getSSLFinalClinet().post(waitRunUrl, params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, String strMsg) {
						ToastUtils.show(R.string.server_error);
						pulltorefresh_scrollview.onRefreshComplete();
						dialog.dismiss();
					}

					@Override
					public void onSuccess(String t) {

						// The receipt-count request starts before the body is parsed, so it runs
						// whatever the status and even if parsing fails; its callbacks close the
						// dialog and the refresh.
						getHdCount();
						System.out.println("首页待运输个数--->>" + t);
						LogUtil.printd("homepage", "首页待运输个数--->>" + t);
						try {
							com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(t);
							// Status "1" is success, "0" a server error toast and "8" an
							// expired-login dialog; any other status changes nothing.
							if ("1".equals(json.getString("s"))) {
								com.alibaba.fastjson.JSONObject data = json.getJSONObject("data");

								// getIntValue gives 0 for a missing key, which counts as no
								// waiting tasks.
								waitcount = data.getIntValue("WaitCt");
								sTm = data.getString("sTm");
								runTm = data.getString("SendTime");

								setAuditHint();
								etms_lay.setVisibility(View.VISIBLE);
								/**
								 * 运输计划
								 */
								planNo = data.getString("RunningPlanViewNo");
								runningNo = data.getString("RunningPlanNo");
								VehicleID = data.getString("VehicleID");
								VehicleNo = data.getString("VehicleNo");
								tv_topcar_no.setText(VehicleNo);
								GpsTime = data.getString("GpsTime");
								tv_car_time.setText(GpsTime);
								PlaceName = data.getString("PlaceName");
								tv_car_addr.setText(PlaceName);
								GPSStatus = data.getString("GPSStatus");
								// Only an empty status string hides the GPS text; any other value
								// is shown as is.
								if ("".equals(GPSStatus)) {
									tv_car_content.setVisibility(View.GONE);
								} else {
									tv_car_content.setVisibility(View.VISIBLE);
									tv_car_content.setText(GPSStatus);
								}
								IsAlarm = data.getString("IsAlarm");
								// Only the literal "false" shows the normal car image; any other
								// value, including a missing key, shows the alarm image and
								// warning icon.
								if ("false".equals(IsAlarm)) {
									relay_carno
											.setBackgroundResource(R.mipmap.img_car_normal);
									img_warm.setVisibility(View.INVISIBLE);

								} else {
									relay_carno
											.setBackgroundResource(R.mipmap.img_car_error);
									img_warm.setVisibility(View.VISIBLE);

								}

								/**
								 * 临时运输
								 */
								HasTempTrsptEntrance = data
										.getIntValue("HasTempTrsptEntrance");
								RuningTempTrsptNo = data
										.getString("RuningTempTrsptNo");
								RunningTempTrsptUrl = data
										.getString("RunningTempTrsptUrl");

								// The temporary-transport entry appears only when the flag is
								// exactly 1.
								if (HasTempTrsptEntrance == 1) {
									linshi_lay.setVisibility(View.VISIBLE);
								} else {
									linshi_lay.setVisibility(View.GONE);
								}
								// The running badge shows unless the number is exactly the empty
								// string, so a missing key (null) also shows it.
								if (!"".equals(RuningTempTrsptNo)) {
									tv_excute_linshi.setVisibility(View.VISIBLE);
								} else {
									tv_excute_linshi.setVisibility(View.GONE);
								}
								// The banner list is written before initViewPager so that the
								// method reads back this response's banners.
								FileUtils.write(mActivity, "homepage_pics",
										HdcUtil.getJsonVal2(data, "BannerList"));
								initViewPager();
								// 有计划显示执行中任务，无计划显示no_excute_lay
								if (planNo != null && !"".equals(planNo)) {
									no_excute_lay.setVisibility(View.GONE);
									have_excute_lay.setVisibility(View.VISIBLE);
									waybillno_tv.setText(planNo);
									start_time_tv.setText(runTm);
								} else {
									no_excute_lay.setVisibility(View.VISIBLE);
									have_excute_lay.setVisibility(View.GONE);
								}

								// 无新任务时红点消失
								if (waitcount == 0) {
									new_order_circle.setVisibility(View.GONE);
									have_no_new_tv.setVisibility(View.VISIBLE);
									have_no_new_tv.setText("暂无");
								} else {

									new_order_circle
											.setVisibility(View.VISIBLE);
									have_no_new_tv
											.setVisibility(View.VISIBLE);
									have_no_new_tv.setText(waitcount
											+ "个任务未执行");

									new_order_circle.setText(waitcount + "");
									have_no_new_tv
											.setVisibility(View.VISIBLE);
								}

							} else if ("0".equals(json.getString("s"))) {
								ToastUtils.show(R.string.server_error);
							} else if ("8".equals(json.getString("s"))) {
								InvaliDailog.show(mActivity,
										json.getString("auth"));
							}
						} catch (Exception e) {
							ToastUtils.show(R.string.data_error);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rwdhd_lay:
			Intent it_rwdhd = new Intent();
			it_rwdhd.setClass(mActivity, RwdhdActivity.class);
			it_rwdhd.putExtra("title", "");
			startActivity(it_rwdhd);
			break;
		case R.id.dddhd_lay:
			Intent it_dddhd = new Intent();
			it_dddhd.setClass(mActivity, DddhdActivity.class);
			it_dddhd.putExtra("title", "");
			startActivity(it_dddhd);
			break;
		case R.id.linshi_lay:
			// An exactly empty URL opens the native temporary-transport screen; any other value,
			// including null, opens it as a web page.
			if ("".equals(RunningTempTrsptUrl)) {
				Intent excutelinshi = new Intent(mActivity,
						ExcuteLinshiActivity.class);
				excutelinshi.putExtra("RuningTempTrsptNo", RuningTempTrsptNo);
				excutelinshi
						.putExtra("RunningTempTrsptUrl", RunningTempTrsptUrl);
				startActivityForResult(excutelinshi, TO_EXCUTE_LINSHI);
			} else {
				Intent it_running_task = new Intent();
				it_running_task.setClass(mActivity, HdcBrowserActivity.class);
				it_running_task.putExtra("title", "");
				it_running_task.putExtra("webUrl", RunningTempTrsptUrl);

				it_running_task.putExtra("RunningTempTrsptUrl",
						RunningTempTrsptUrl);

				startActivityForResult(it_running_task, TO_EXCUTE_LINSHI);
			}
			break;
		case R.id.excute_lay: // 跳转执行任务
			Intent it_running_task = new Intent();
			it_running_task.setClass(mActivity, HdcBrowserActivity.class);
			it_running_task.putExtra("title", "正在执行任务");
			// The page gets the RunningPlanNo value, not the display plan number shown on the
			// card.
			it_running_task.putExtra("webUrl", UrlBean.getH5BaseUrl()
					+ "/H5/Task/RunningTask");
			it_running_task.putExtra("planno", runningNo);
			startActivity(it_running_task);
			break;
		case R.id.img_top_setting:// 配置车辆监控
			Intent it_Home_choose_car = new Intent();
			it_Home_choose_car.setClass(mActivity, HomeChooseCarActivity.class);
			// Vehicle number and ID come from the last home response and stay null before the
			// first successful load.
			it_Home_choose_car.putExtra("VehicleNo", VehicleNo);
			it_Home_choose_car.putExtra("VehicleID", VehicleID);
			startActivity(it_Home_choose_car);
			break;
		case R.id.lay_top_content: // 车辆详情
			Intent it_car_detail = new Intent();
			it_car_detail.setClass(mActivity, HdcBrowserActivity.class);
			it_car_detail.putExtra("title", "");
			it_car_detail.putExtra("webUrl", UrlBean.getH5BaseUrl()
					+ "/H5/Monitoring/VehicleState?vid=" + VehicleID);
			startActivity(it_car_detail);// 跳转车辆状态
			break;
		case R.id.neworder_lay:
			Intent neworder_lay = new Intent(mActivity, NewOrderActivity.class);
			// The flag is always 1 from this entry.
			neworder_lay.putExtra("haveneworder", 1);
			neworder_lay.putExtra("billNo", billNo);
			startActivity(neworder_lay);
			break;
		case R.id.relative_msg_center:
			startActivity(new Intent(mActivity,
					MyMessageActivity.class));
			break;
		case R.id.tv_submitaddr:
			submitAddr();
			break;
		}
	}

	/**
	 * Each call builds a new location client and stops it inside the first callback, so one call
	 * makes one position report at most.
	 */
	private void submitAddr() {
		final String urlSubmitAddr = UrlBean.getAddrUpUrl() + "/SignInPosition";
		final LocationClient mLocationClient = new LocationClient(mActivity);
		BDLocationListener listener = new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				// Only GPS or network fixes are accepted; a null location or any other fix type
				// stops the client and offers to open location settings.
				if (location != null
						&& (location.getLocType() == BDLocation.TypeGpsLocation || location
								.getLocType() == BDLocation.TypeNetWorkLocation)) {
					// A latitude or longitude of exactly 0.0 is treated as no fix and nothing is
					// uploaded.
					if (location.getLongitude() != 0.0
							&& location.getLatitude() != 0.0) {
						AjaxParams params = ReqParams.getParams(mActivity);
						params.put("lat",
								String.valueOf(location.getLatitude()));
						params.put("lon",
								String.valueOf(location.getLongitude()));
						params.put("addr", location.getAddrStr());
						params.put("orderid", billNo);
						HttpUtils.getSSLFinalClinet().post(urlSubmitAddr,
								params, new AjaxCallBack<String>() {
									@Override
									public void onSuccess(String result) {
										// Status "0" shows the server's message, "1" confirms the
										// upload and "8" shows the expired-login dialog; other
										// statuses are silent.
										com.alibaba.fastjson.JSONObject json = JSON.parseObject(result);
										String s = json.getString("s");
										if ("0".equals(s)) {
											ToastUtils.show(json
													.getString("msg"));
										} else if ("1".equals(s)) {
											ToastUtils.show("上报位置成功");
										} else if ("8".equals(s)) {
											InvaliDailog.show(mActivity,
													json.getString("auth"));
										}
									}

									@Override
									public void onFailure(Throwable t,
											String strMsg) {
										ToastUtils.show("位置上传失败");
									}
								});
					} else {
						ToastUtils.show("获取位置失败");
					}
					mLocationClient.stop();
				} else {
					ToastUtils.show("获取位置信息失败");
					mLocationClient.stop();
					AlertDialogBuilder builder = new AlertDialogBuilder(
							mActivity, "提示", "未获取到当前位置，请启用位置服务", "启用", "取消");
					builder.setCancleAble(true);
					builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

						@Override
						public void onSubmitClick() {
							Intent intent = new Intent(
									"android.settings.LOCATION_SOURCE_SETTINGS");
							mActivity.startActivity(intent);

						}
					});

					builder.show();
				}
			}
		};
		mLocationClient.registerLocationListener(listener);

		LocationClientOption option = new LocationClientOption();
		// Coordinates are requested in the bd09ll system, so the uploaded lat and lon are in that
		// system.
		option.setCoorType("bd09ll");
		option.setServiceName("com.beldalin.e6yundriver");
		option.setAddrType("all");
		// A scan span of 0 plus the explicit requestLocation below asks for a single fix, with a
		// 10000 ms timeout.
		option.setScanSpan(0);
		option.setPriority(2);
		option.setOpenGps(true);
		option.disableCache(true);
		option.setTimeOut(10000);

		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();// 主动发起定位请求
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
