/*
 * Shows one transport plan's details to a driver and reloads them on demand. init reads planNo
 * from the launching intent, registers a broadcast receiver and calls initData, which posts the
 * device, phone, token, app version and plan number to the transport-detail URL. handleData parses
 * the JSON reply into header fields, temperature ranges and a list of OrderDetailBean stops, and
 * MyAdapter renders each stop's planned and actual times and its confirmation links.
 * Pull-to-refresh and every request code handled in onActivityResult call initData again. Stops
 * with coordinates are collected in positionBeans, which showPositions hands to the map screen
 * while a one-shot location service runs.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.etms.bean.OrderDetailBean;
import com.beldalin.e6yundriver.util.CallPhoneUtil;
import com.beldalin.e6yundriver.etms.view.E6ViewPullDownScrollView;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields marked with ViewInject are bound from the layout by the FinalActivity base when
 * setContentView runs in onCreate; a click attribute names the public method of this class that
 * receives the tap, such as updateEvent, toUpdateList and back.
 */
public class OrderDetailActivity extends FinalActivity {
	private final String TAG = "OrderDetailActivity";

	/**
	 * Holds the logged-in phone number; init uses it to open the second preference store below.
	 */
	private UserSharedPreferences userMsg;
	/**
	 * Preference store keyed by the phone number in userMsg; initData reads the token from it and
	 * dealReceiver reads the last stored location from it.
	 */
	private UserSharedPreferences uspf_telphone;
	/**
	 * Set in init from the package versionCode; it stays an empty string if the package lookup
	 * fails.
	 */
	private String localVersion = "";
	/**
	 * Plan number from the launching intent; it is sent as "planno" with every request and passed
	 * to each child screen.
	 */
	private String planNo;
	private TextView tv_tem_check;
	private TextView tv_update;
	/** 获取运单详细信息 **/
	private final String urlPrex = YunDaoleUrlHelper.getGetTransportDetail();

	@ViewInject(id = R.id.update_num_tv)
	TextView update_num_tv;
	@ViewInject(id = R.id.now_status_tv)
	TextView now_status_tv;
	@ViewInject(id = R.id.tv_operate, click = "updateEvent")
	TextView tv_operate;
	@ViewInject(id = R.id.reg_num_tv)
	TextView reg_num_tv;
	@ViewInject(id = R.id.send_time_tv)
	TextView send_time_tv;
	@ViewInject(id = R.id.waybillno_tv)
	TextView waybillno_tv;
	@ViewInject(id = R.id.create_tv)
	TextView create_tv;
	@ViewInject(id = R.id.create_corp_tv)
	TextView create_corp_tv;
	@ViewInject(id = R.id.send_time_ask_tv)
	TextView send_time_ask_tv;
	@ViewInject(id = R.id.order_detail_list)
	ExpandListView order_detail_list;
	@ViewInject(id = R.id.exception_lay)
	LinearLayout exception_lay;
	@ViewInject(id = R.id.exception_tv)
	TextView exception_tv;
	@ViewInject(id = R.id.update_lay, click = "toUpdateList")
	LinearLayout update_lay;
	@ViewInject(id = R.id.wallet_lay)
	LinearLayout wallet_lay;
	@ViewInject(id = R.id.call_lay)
	LinearLayout call_lay;
	@ViewInject(id = R.id.popwindow_show_img)
	ImageView popwindow_show_img;
	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;//标题
	@ViewInject(id = R.id.sv_task_main)
	E6ViewPullDownScrollView mSvMain;// 下拉刷新控件
	@ViewInject(id = R.id.llay_task_main)
	LinearLayout mLlayMain; //下拉刷新内容
	@ViewInject(id = R.id.imv_order_status)
	private ImageView orderStsImv;  //订单状态
	@ViewInject(id = R.id.tv_order_status)
	private TextView orderStsTv;  //订单状态
	@ViewInject(id=R.id.lay_goodsType)
	private LinearLayout goodsTypeLay;
	@ViewInject(id=R.id.tv_goodsTypeName)
	private TextView goodsTypeNameTv;
	@ViewInject(id=R.id.lay_remark)
	private LinearLayout remarkLay;
	@ViewInject(id=R.id.tv_remark)
	private TextView remarkTv; //备注
	@ViewInject(id=R.id.lay_temp)
	private LinearLayout tempLay;
	@ViewInject(id=R.id.lay_trans_limit)
	private LinearLayout tranLimitLay;
	@ViewInject(id=R.id.tv_trans_limit)
	private TextView tansLimitTv;  //途中温度
	@ViewInject(id=R.id.lay_up_down)
	private LinearLayout upDownLay;
	@ViewInject(id=R.id.tv_up_down)
	private TextView upDownGoodTv;  //装卸货温度

	/**
	 * Customer ticket number from the reply, or planNo when the reply holds an empty string; it
	 * stays null until a reply containing the key arrives, and toUpdateList forwards it as it is.
	 */
	private String customerPlanNO;
	/**
	 * Loading dialog shared by initData and showPositions; each of them replaces it, so the HTTP
	 * callbacks and dealReceiver dismiss whichever dialog the field holds when they run.
	 */
	private Dialog dialog;
	/**
	 * The popup and its content view are created on the first showPopupWindow call and reused on
	 * later calls.
	 */
	private PopupWindow popupWindow;
	private View view;

	/**
	 * Phone and display name passed to callPhone; both are empty strings until handleData fills
	 * them.
	 */
	private String createTel = "";
	private String createName = "";
	/**
	 * The same list object is handed to MyAdapter, so clearing or filling it here changes what the
	 * adapter shows once it is notified or rebuilt.
	 */
	private ArrayList<OrderDetailBean> orderList = new ArrayList<OrderDetailBean>();
	private MyAdapter adapter;

	/**
	 * Request code for UpdateEventActivity; onActivityResult reloads the details when it comes
	 * back.
	 */
	private final int UPDATE_RESULT = 2;
	/**
	 * Static, so every instance shares it: onCreate resets it to 0 and a pull sets it to 1.
	 * Nothing else here sets it back, so after a pull, reloads from onActivityResult also skip the
	 * loading dialog.
	 */
	private static int notFirstRefresh = 0; // 0 第一次进来,1 刷新进来
	/**
	 * Read from the intent extra; the value 1 hides the update button, the update row and the
	 * popup icon in init.
	 */
	private int isNewOrder = 0; //	是否显示更新 1 不显示 其他显示

	// 配送导航
	private ArrayList<ETMSPositionBean> positionBeans = new ArrayList<ETMSPositionBean>();
	/**
	 * These request codes and UPDATE_RESULT each make onActivityResult call initData again.
	 */
	private final int TO_CallBack = 100;
	private final int TO_Order_GOODS = 101;
	private final int TO_ARRIVAL = 4;
	private final int TO_GETGOODS = 5;

	/**
	 * address is static and is written by dealReceiver along with lon and lat, which start as "0".
	 */
	private static String address = "";
	private String lon = "0";
	private String lat = "0";

	/**
	 * 运单状态
	 */
	private int transportStatus;
	/**
	 * Registered in init and unregistered in onDestroy.
	 */
	private MyBroadcast receiver;

	private E6ViewPullDownScrollView.OnRefreshListener mOnRefreshListener = new E6ViewPullDownScrollView.OnRefreshListener()
	{
		@Override
		public void onRefresh()
		{
			// Set before initData so a pull does not also show the loading dialog.
			notFirstRefresh = 1;
			initData();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		ActivityManager.getScreenManager().pushActivity(this);

		mSvMain.addScrollHeadView(mLlayMain);

		// Reset here because the field is static and a pull in an earlier instance may have left
		// it at 1, which would hide the dialog on this first load.
		notFirstRefresh = 0;
		init();
	}

	private void init() {
		tv_tag.setText("运输详情");

		// getStringExtra returns null when the extra is absent, and that null is then sent as the
		// request's planno.
		planNo = getIntent().getStringExtra("planNo");

		if(getIntent().hasExtra("isNewOrder")){
			isNewOrder = getIntent().getIntExtra("isNewOrder", 0);
		}


		// Three actions are registered, but dealReceiver acts only on LOC_ONCE_OK, which the
		// one-shot location service started in showPositions is expected to send; the other two
		// reach it and are ignored.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.LOC_ONCE_OK");
		filter.addAction("MULTI_SELECT_OK");
		filter.addAction("delete_pic");
		receiver = new MyBroadcast();
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
			@Override
			public void onReceiver(Context context, Intent intent) {
				dealReceiver(intent);
			}
		});
		registerReceiver(receiver, filter);

		/**如果是新订单，不能更新订单,先不显示更新*/
		if(isNewOrder == 1){
			tv_operate.setVisibility(View.GONE);
			update_lay.setVisibility(View.GONE);
			popwindow_show_img.setVisibility(View.GONE);
		}else{
			// The else branch re-shows the update row and popup icon; tv_operate keeps the
			// visibility from the layout here, and handleData may hide it by status.
			update_lay.setVisibility(View.VISIBLE);
			popwindow_show_img.setVisibility(View.VISIBLE);
		}

		
		userMsg = new UserSharedPreferences(this);
		// Must follow userMsg, because the store is keyed by the phone number read from it.
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		// A failed lookup only prints the stack trace and leaves localVersion empty.
		try {
			localVersion = String.valueOf(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Runs after both preference stores exist, since initData reads the phone and token from
		// them.
		initData();
		mSvMain.setVisibility(View.VISIBLE);
		mSvMain.setonRefreshListener(mOnRefreshListener);
		mSvMain.setRefreshable(true);
		// 列表自身不处理触摸，由外层滚动控件滚动
		order_detail_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});
		
		// The popup icon opens the same popup as tv_operate, which is bound to updateEvent.
		popwindow_show_img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showPopupWindow(view);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Guarded because the receiver is assigned in init, after the super call in onCreate.
		if (receiver!=null) unregisterReceiver(receiver);
	}
	/**
	 * Builds the request from the device id, phone, token, version code, the fixed app type "1"
	 * and planNo, and posts it through the SSL client from HttpUtils. Success passes the body to
	 * handleData and then ends the pull animation; failure shows the network-anomaly toast. Both
	 * paths dismiss the dialog first.
	 */
	private void initData() {
		AjaxParams ap = new AjaxParams();
		ap.put("m", HdcUtil.getUserPhoneIMIE(this));
		ap.put("p", userMsg.getPhoneNum());
		ap.put("tk", uspf_telphone.getLogonBean().getToken());
		ap.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		ap.put("apptp", "1");
		ap.put("planno", planNo);
		// A dialog is built on every call but shown only on a non-pull load; dismissing one that
		// is not showing is harmless, so both callbacks can call dismiss unconditionally.
		dialog = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
		if(notFirstRefresh == 0){
			dialog.show();
		}
		HttpUtils.getSSLFinalClinet().post(urlPrex, ap, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String s) {
				dialog.dismiss();
				LogUtil.printd(TAG, s);
				handleData(s);
				// Called after handleData so the pull header closes only once the views hold the
				// new data.
				mSvMain.onRefreshComplete();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				dialog.dismiss();
				mSvMain.onRefreshComplete();
				Toast.makeText(OrderDetailActivity.this, getResources().getString(R.string.network_anomalies),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Status "1" fills the screen, status "6" hides the whole scroll view, and any other status
	 * shows the reply's msg as a toast when present. A JSONException stops parsing where it
	 * occurs, leaving the views set before that point as they are.
	 */
	private void handleData(String s) {
		// The list is emptied and the adapter notified before parsing, so a reply with another
		// status or one that fails to parse leaves no stale stops on screen.
		orderList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {
			JSONObject jb = new JSONObject(s);
			// Status is compared as a string, so a numeric 1 in the JSON also matches, because
			// getString converts it.
			if (jb.has("status") && "1".equals(jb.getString("status"))) {
				if(jb.has("TransportStatus")){
					transportStatus = jb.getInt("TransportStatus");
					// 2100 hides only the update button; 2200 also shows the ReMark text in the
					// exception row, or hides the row when ReMark is missing or empty. Any other
					// status leaves the button as init set it.
					if(transportStatus==2100){  //隐藏更新按钮
						tv_operate.setVisibility(View.GONE);
					}
					if(transportStatus==2200){
						if(jb.has("ReMark")){
							String reMark = jb.getString("ReMark");
							if(reMark==null||"".equals(reMark)||reMark.length()==0){
								exception_lay.setVisibility(View.GONE);
							}else{
								exception_lay.setVisibility(View.VISIBLE);
								exception_tv.setText(reMark);
							}
						}else{
							exception_lay.setVisibility(View.GONE);
						}

						tv_operate.setVisibility(View.GONE);
						
					}
					// Icon choice: 2100 gets the selected truck, 2200 the alarm, and every other
					// code the plain truck.
					if(transportStatus == 2100){
						orderStsImv.setImageResource(R.mipmap.icon_truck_selected);
					}else if(transportStatus==2200){
						orderStsImv.setImageResource(R.mipmap.icon_tips_alarm);
					}else{
						orderStsImv.setImageResource(R.mipmap.icon_truck);
					}
				}
				/**运单状态描述*/
				String transportStatusStr = jb.optString("TransportStatusStr");
				orderStsTv.setText(transportStatusStr);

				if (jb.has("VehicleNO")) {
					reg_num_tv.setText(jb.getString("VehicleNO"));
				}

				if (jb.has("DispatchTime")) {
					String tempDate = jb.getString("DispatchTime");

					send_time_tv.setText(tempDate + "派车");
				}

				if (jb.has("CustomerPlanNO")) {
					customerPlanNO = jb.getString("CustomerPlanNO");
					if ("".equals(customerPlanNO)) {
						customerPlanNO = planNo;
					}
					waybillno_tv.setText(customerPlanNO);
				}
				if (jb.has("SendTime")) {
					// formatTime turns an empty string into "--", which is shown without the
					// departure suffix; for example "08:30" shows as "08:30" followed by the
					// suffix, while "" shows as "--".
					String tempSendtime = formatTime(jb.getString("SendTime"));
					if("--".equals(tempSendtime)){
						send_time_ask_tv.setText(tempSendtime);
					}else{
						send_time_ask_tv.setText(tempSendtime + "发车");
					}
				}
				if (jb.has("ContactPhone")) {
					createTel = jb.getString("ContactPhone");
				}

				String createCorpName = "";
				if(jb.has("DispatchCorp")){
					createCorpName = jb.getString("DispatchCorp");
				}
				String createUserName = "";
				if (jb.has("DispatchName")) {
					createUserName = jb.getString("DispatchName");
				}

				// createName used for calls is the dispatcher's name unless it is empty or the
				// text "null", in which case the company name is used; for example DispatchName ""
				// and DispatchCorp "X" gives "X". The two labels below always show the raw values.
				if ((createUserName == null || "".equals(createUserName)
						|| "null".equals(createUserName))) {
					createName = createCorpName;
				} else if ((createCorpName == null || "".equals(createCorpName)
						|| "null".equals(createCorpName))) {
					createName = createUserName;
				} else {
					createName = createUserName;
				}
				create_tv.setText(createUserName);
				create_corp_tv.setText(createCorpName);

				String fgTypeName = jb.optString("FreightTypeName");
				goodsTypeNameTv.setText(fgTypeName);
				// The goods-type row is hidden when StringUtils.isNull reports the name as empty;
				// the remark row below follows the same rule.
				if(StringUtils.isNull(fgTypeName)){
					goodsTypeLay.setVisibility(View.GONE);
				}else{
					goodsTypeLay.setVisibility(View.VISIBLE);
				}

				String remark = jb.optString("TrsptReMark");
				remarkTv.setText(remark);
				if(StringUtils.isNull(remark)){
					remarkLay.setVisibility(View.GONE);
				}else{
					remarkLay.setVisibility(View.VISIBLE);
				}

				// Each of the four channels adds one line to the transit text and one to the
				// load/unload text, but only when neither bound equals -999. For example
				// TransitLT1 2 and TransitHT1 8 add "1路【2.00℃至8.00℃】" followed by a newline.
				String upDownGoodDesc = "";
				String transportandDesc = "";
				if(jb.has("TemperatureRule")) {
					JSONObject temperObj = jb.getJSONObject("TemperatureRule");
					if(-999 != temperObj.optDouble("TransitLT1") && -999 != temperObj.optDouble("TransitHT1")){
						transportandDesc = transportandDesc + "1路【"+ floatFormart(temperObj.optDouble("TransitLT1")) + "℃至"
								+floatFormart(temperObj.optDouble("TransitHT1")) +"℃】" + "\n";
					}
					if(-999 != temperObj.optDouble("TransitLT2") && -999 != temperObj.optDouble("TransitHT2")) {
						transportandDesc = transportandDesc + "2路【"+ floatFormart(temperObj.optDouble("TransitLT2")) + "℃至"
								+ floatFormart(temperObj.optDouble("TransitHT2")) + "℃】" + "\n";
					}
					if(-999 != temperObj.optDouble("TransitLT3") && -999 != temperObj.optDouble("TransitHT3")) {
						transportandDesc = transportandDesc + "3路【"+ floatFormart(temperObj.optDouble("TransitLT3")) + "℃至"
								+ floatFormart(temperObj.optDouble("TransitHT3")) + "℃】" + "\n";
					}
					if(-999 != temperObj.optDouble("TransitLT4") && -999 != temperObj.optDouble("TransitHT4")) {
						transportandDesc = transportandDesc + "4路【"+ floatFormart(temperObj.optDouble("TransitLT4")) + "℃至"
								+ floatFormart(temperObj.optDouble("TransitHT4")) + "℃】" + "\n";
					}
					//装卸货温度
					if(-999 != temperObj.optDouble("LoadGoodsLT1") && -999 != temperObj.optDouble("LoadGoodsHT1")) {
						upDownGoodDesc = upDownGoodDesc + "1路【" +  floatFormart(temperObj.optDouble
								("LoadGoodsLT1")) + "℃至"
								+ floatFormart(temperObj.optDouble("LoadGoodsHT1")) + "℃】" + "\n";
					}
					if(-999 != temperObj.optDouble("LoadGoodsLT2") && -999 != temperObj.optDouble("LoadGoodsHT2")) {
						upDownGoodDesc = upDownGoodDesc + "2路【" + floatFormart(temperObj.optDouble("LoadGoodsLT2")) + "℃至"
								+ floatFormart(temperObj.optDouble("LoadGoodsHT2")) + "℃】" + "\n";
					}
					if(-999 != temperObj.optDouble("LoadGoodsLT3") && -999 != temperObj.optDouble("LoadGoodsHT3")) {
						upDownGoodDesc = upDownGoodDesc + "3路【" + floatFormart(temperObj.optDouble("LoadGoodsLT3")) + "℃至"
								+ floatFormart(temperObj.optDouble("LoadGoodsHT3")) + "℃】" + "\n";
					}
					if(-999 != temperObj.optDouble("LoadGoodsLT4") && -999 != temperObj.optDouble("LoadGoodsHT4")) {
						upDownGoodDesc = upDownGoodDesc + "4路【" + floatFormart(temperObj.optDouble("LoadGoodsLT4")) + "℃至"
								+ floatFormart(temperObj.optDouble("LoadGoodsHT4")) + "℃】" + "\n";
					}

					tansLimitTv.setText(transportandDesc);
					upDownGoodTv.setText(upDownGoodDesc);

					// The whole temperature block is hidden when both texts are empty; otherwise
					// only the row whose own text is empty is hidden.
					if(StringUtils.isNull(transportandDesc) && StringUtils.isNull(upDownGoodDesc)){
						tempLay.setVisibility(View.GONE);
					}else {
						tempLay.setVisibility(View.VISIBLE);
						if(StringUtils.isNull(transportandDesc)){
							tranLimitLay.setVisibility(View.GONE);
						}
						if(StringUtils.isNull(upDownGoodDesc)){
							upDownLay.setVisibility(View.GONE);
						}
					}
				}

				// Counts are shown with a unit suffix, such as 3 for EventCount giving "3条".
				if (jb.has("EventCount")) {
					update_num_tv.setText(jb.getInt("EventCount") + "条");
				}

				if (jb.has("EventFailCount")) {
					now_status_tv.setText(jb.getInt("EventFailCount")
							+ "条上报失败");
				}

				// Every stop key is optional, and the four time fields go through formatTime, so
				// an empty time becomes "--". The adapter is rebuilt only for a non-empty array;
				// an empty array shows no toast and leaves the already-cleared list, while a
				// missing PointList shows the no-data toast.
				if (jb.has("PointList")) {
					JSONArray orderList_tempArr = jb.getJSONArray("PointList");
					if (orderList_tempArr != null
							&& orderList_tempArr.length() > 0) {
						for (int i = 0; i < orderList_tempArr.length(); i++) {
							JSONObject orderList_temp = orderList_tempArr
									.getJSONObject(i);
							OrderDetailBean item = new OrderDetailBean();
							if (orderList_temp.has("PointName")) {
								item.setPointName(orderList_temp
										.getString("PointName"));
							}
							if (orderList_temp.has("PointAddress")) {
								item.setPointAddress(orderList_temp
										.getString("PointAddress"));
							}
							if (orderList_temp.has("ArriveTime")) {
								item.setExpArriveTime(formatTime(orderList_temp.getString("ArriveTime")));
							}
							if (orderList_temp.has("LeaveTime")) {
								item.setExpLeaveTime(formatTime(orderList_temp.getString("LeaveTime")));
							}
							if (orderList_temp.has("RealArriveTime")) {
								item.setRealArriveTime(formatTime(orderList_temp.getString("RealArriveTime")));
							}
							if (orderList_temp.has("RealLeaveTime")) {
								item.setRealLeaveTime(formatTime(orderList_temp.getString("RealLeaveTime")));
							}
							if (orderList_temp.has("OperateStatus")) {
								item.setOperateStatus(orderList_temp.getInt("OperateStatus"));
							}
							if (orderList_temp.has("LoadingConfirmStr")) {
								item.setLoadingConfirmStr(orderList_temp
										.getString("LoadingConfirmStr"));
							}
							if (orderList_temp.has("CheckInConfirmStr")) {
								item.setCheckInConfirmStr(orderList_temp
										.getString("CheckInConfirmStr"));
							}
							if (orderList_temp.has("SequenceNO")) {
								item.setSequenceNO(orderList_temp.getInt("SequenceNO"));
							}
							if (orderList_temp.has("Lon")) {
								item.setLon(orderList_temp.getString("Lon"));
							}
							if (orderList_temp.has("Lat")) {
								item.setLat(orderList_temp.getString("Lat"));
							}

							if (orderList_temp.has("IsOntimeArrive")) {
								item.setIsOntimeArrive(orderList_temp.getInt("IsOntimeArrive"));
							}
							if (orderList_temp.has("IsOntimeLeave")) {
								item.setIsOntimeLeave(orderList_temp.getInt("IsOntimeLeave"));
							}
							if (orderList_temp.has("LineID")) {
								item.setLineId(orderList_temp.getString("LineID"));
							}
							orderList.add(item);

							// A point's id is its index in PointList and its number is the stop's
							// sequence number, so the map can match points to rows.
							if (item.getLat() != null && !"".equals(item.getLat())
									&& item.getLon() != null && !"".equals(item.getLon())) {
								ETMSPositionBean poi = new ETMSPositionBean();
								poi.setId(i);
								poi.setNum(item.getSequenceNO());
								poi.setLat(Double.parseDouble(item.getLat()));
								poi.setLon(Double.parseDouble(item.getLon()));
								poi.setAreaName(item.getPointName());
								poi.setPosition(item.getPointAddress());
								positionBeans.add(poi);
							}
						}
						// A new adapter is built on each successful load; it shares orderList, so
						// it sees exactly the stops just parsed.
						adapter = new MyAdapter(this, orderList);
						order_detail_list.setAdapter(adapter);
						// Scrolls back to the top after the list has changed the content height.
						mSvMain.smoothScrollTo(0, 0);
					}
				} else {
					ToastUtils.show("暂无数据!", Toast.LENGTH_LONG);
				}

			} else if (jb.has("status") && "6".equals(jb.getString("status"))) {

				// Status 6 hides the content without any message.
				mSvMain.setVisibility(View.GONE);

			} else {
				if (jb.has("msg")) {
					Toast.makeText(this, jb.getString("msg"), Toast.LENGTH_LONG).show();
					return;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Formats with two decimals in the default locale, so 2.0 becomes "2.00" and -18.456 becomes
	 * "-18.46".
	 */
	private String floatFormart(double val){
		return String.format("%.2f",val);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == UPDATE_RESULT) {
			initData();
		} else if (requestCode == TO_CallBack) {
			initData();
		} else if (requestCode == TO_Order_GOODS) {
			initData();
		} else if (requestCode == TO_ARRIVAL) {
			initData();
		} else if (requestCode == TO_GETGOODS) {
			initData();
		}
	}

	/**
	 * On LOC_ONCE_OK it copies the stored location into lon, lat and address and closes the
	 * loading dialog if it is showing; the dialog is closed whether or not a location was
	 * obtained.
	 */
	private void dealReceiver(Intent intent) {
		if ("com.beldalin.e6yundriver.LOC_ONCE_OK".equals(intent.getAction())) {
			lon = uspf_telphone.getLocBean().getLon();
			lat = uspf_telphone.getLocBean().getLat();
			address = uspf_telphone.getLocBean().getAdress();
			if (lon != null && !"".equals(lon) && lat != null
					&& !"".equals(lat)) {
				if (dialog != null) {
					if (dialog.isShowing())
						dialog.dismiss();
				}
			} else {
				if (dialog != null) {
					if (dialog.isShowing())
						dialog.dismiss();
				}
			}

		}
	}

	/**
	 * Returns with a toast when there are no points. Otherwise it shows a loading dialog, starts
	 * the one-shot location service and opens the points on the map. The LOC_ONCE_OK broadcast
	 * closes the dialog in dealReceiver.
	 */
	public void showPositions() {
		if (positionBeans.isEmpty()) {
			ToastUtils.show("无经纬度数据", Toast.LENGTH_LONG);
			return;
		}
		Intent intent = new Intent(this,ETMSShowPositionsActivity.class);
		intent.putExtra("selectId", -1);
		intent.putExtra("positionBeans", positionBeans);

		dialog = LoadingDialogUtil.createLoadingDialog(OrderDetailActivity.this, "正在加载数据，请稍后...", true);
		dialog.show();
		startService(new Intent(OrderDetailActivity.this, BDLocByOneService.class));
		startActivity(intent);
	}

	/**
	 * Tap target of lay_back; it runs the platform back behaviour directly.
	 */
	public void back(View v) {
		super.onBackPressed();
	}

	/**
	 * Uses the name and phone from the last reply, which are empty strings before any reply
	 * arrives.
	 */
	public void callPhone(View v) {
		CallPhoneUtil.callPhone(createName, createTel, OrderDetailActivity.this);
	}

	// 跳转到更新列表
	public void toUpdateList(View v) {
		// Passes the plan number, the customer ticket number, which is null before a reply, and
		// the status code, which is 0 before a reply.
		Intent inte = new Intent(OrderDetailActivity.this, UpdateListActivity.class);
		inte.putExtra("planNo", planNo);
		inte.putExtra("customPlanNO", customerPlanNO); //自定义票号
		inte.putExtra("transportStatus", transportStatus);  //运单状态码
		startActivity(inte);
	}

	// 跳转到更新事件
	public void updateEvent(View v) {
		// Opens the popup anchored at the tapped view and also starts UpdateEventActivity for
		// result, so its return reloads the details.
		showPopupWindow(v);
		Intent intent = new Intent(OrderDetailActivity.this,
				UpdateEventActivity.class);
		intent.putExtra("planNo", planNo);
		startActivityForResult(intent, UPDATE_RESULT);
	}

	private void showPopupWindow(View v) {
		// The popup content is inflated once; the two option views are looked up from it and kept
		// in fields for the listeners attached below.
		if (popupWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.popupwindow_layout, null);

			tv_update = (TextView) view.findViewById(R.id.tv_update);
			tv_tem_check = (TextView) view.findViewById(R.id.tv_tem_check);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A focusable popup that allows outside touches and has a background drawable is closed by
		// the platform when the user taps outside it or presses back.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// The width was set as WRAP_CONTENT, which is -2, so the first term is 1; view.getWidth()
		// is 0 until the content has been laid out, so the first offset is 1, and after a layout
		// of width w it becomes 1 + w/2.
		int xOffset= - popupWindow.getWidth()/2+view.getWidth()/2;
		// Shown 4 pixels below the anchor, whether the anchor is tv_operate or the popup icon.
		popupWindow.showAsDropDown(v, xOffset, 4);

		// Listeners are attached again on every call; each replaces the previous one, so only one
		// copy runs per tap.
		tv_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the update screen with the same request code as updateEvent, so its result
				// also reloads the details, and then closes the popup.
				Intent intent = new Intent(OrderDetailActivity.this,
						UpdateEventActivity.class);
				intent.putExtra("planNo", planNo);
				startActivityForResult(intent, UPDATE_RESULT);
				popupWindow.dismiss();
			}
		});

		tv_tem_check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(OrderDetailActivity.this, HdcBrowserActivity.class);
				i.putExtra("title", "温度数据");
				// The temperature page URL is the H5 base URL with planNo appended as a query
				// parameter.
				i.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl()+"/H5/Task/TemperatureList?planno="+planNo);
				startActivity(i);
				popupWindow.dismiss();
			}
		});


	}

	/**
	 * 如果为空，则显示--
	 */
	public String formatTime(String value) {
		// Only an exactly empty string becomes "--"; null and the text "null" pass through
		// unchanged.
		if ("".equals(value)) {
			return "--";
		} else {
			return value;
		}
	}

	/**
	 * Renders one row per stop from a list shared with the activity, so a notifyDataSetChanged
	 * after handleData clears it shows the cleared state.
	 */
	class MyAdapter extends BaseAdapter {
		private List<OrderDetailBean> orderList;
		private Activity activity;

		public MyAdapter(Activity a, List<OrderDetailBean> orderList) {
			activity = a;
			this.orderList = orderList;
		}

		@Override
		public int getCount() {
			return this.orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, since the beans carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OrderDetailBean itemBean = orderList.get(position);
			View view = convertView;
			ViewHolder holder;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.activity_orderdetail_listitembak, null);
				holder = new ViewHolder();

				holder.lay_item = (LinearLayout) view.findViewById(R.id.lay_item);
				holder.the_height_line = (TextView) view
						.findViewById(R.id.the_height_line);
				holder.waybill_lay = (LinearLayout) view
						.findViewById(R.id.waybill_lay);
				holder.sn_name_tv = (TextView) view
						.findViewById(R.id.sn_name_tv);
				holder.point_name_tv = (TextView) view
						.findViewById(R.id.point_name_tv); //地点名（XX装货点）
				holder.position_tv = (TextView) view
						.findViewById(R.id.position_tv);
				holder.the_line = (TextView) view
						.findViewById(R.id.the_line_tv);

				holder.to_arrival_lay = (LinearLayout) view
						.findViewById(R.id.to_arrival_lay); //跳转到装货界面
				holder.total_arr_numtv = (TextView) view
						.findViewById(R.id.total_arr_numtv); //针对总数
				holder.to_getgoods_lay = (LinearLayout) view
						.findViewById(R.id.to_getgoods_lay); //跳转到交货界面
				holder.total_get_numtv = (TextView) view
						.findViewById(R.id.total_get_numtv); //针对总数
				holder.the_desc_lay = (LinearLayout) view
						.findViewById(R.id.the_desc_lay);//描述界面
				holder.ask_arr_lay = (LinearLayout) view
						.findViewById(R.id.ask_arr_lay);
				holder.ask_time_arr_tv = (TextView) view
						.findViewById(R.id.ask_time_arr_tv);

				holder.ask_leave_lay = (LinearLayout) view
						.findViewById(R.id.ask_leave_lay);
				holder.ask_time_leave_tv = (TextView) view
						.findViewById(R.id.ask_time_leave_tv);

				holder.real_arr_lay = (LinearLayout) view
						.findViewById(R.id.real_arr_lay);
				holder.arrival_time_tv = (TextView) view
						.findViewById(R.id.arrival_time_tv);

				holder.real_leave_lay = (LinearLayout) view
						.findViewById(R.id.real_leave_lay);
				holder.leave_time_tv = (TextView) view
						.findViewById(R.id.leave_time_tv);

				holder.arrival_status_tv = (TextView) view
						.findViewById(R.id.arrival_status_tv);
				holder.leave_status_tv = (TextView) view
						.findViewById(R.id.leave_status_tv);

				holder.the_line_tv1 = (TextView) view
						.findViewById(R.id.the_line_tv1);
				holder.the_line_tv2 = (TextView) view
						.findViewById(R.id.the_line_tv2);

				holder.arrivePanelLay = (LinearLayout) view.findViewById(R.id.lay_arrive_panel);
				holder.leavePanelLay = (LinearLayout) view.findViewById(R.id.lay_leave_panel);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			/**收货和送货默认均不显示*/
			holder.to_getgoods_lay.setVisibility(View.GONE);
			holder.to_arrival_lay.setVisibility(View.GONE);
			holder.the_line_tv1.setVisibility(View.GONE);
			holder.the_line_tv2.setVisibility(View.GONE);

			/**装货和交货*/
			String loadStr = itemBean.getLoadingConfirmStr();
			String checkInStr =itemBean.getCheckInConfirmStr();
			/**装货不为空，显示值*/
			if( loadStr!= null && !"".equals(loadStr)
					&& !"null".equals(loadStr) && loadStr.length() > 0){
				holder.to_arrival_lay.setVisibility(View.VISIBLE);

				holder.the_line_tv1.setVisibility(View.VISIBLE);
			}
			if(checkInStr != null && !"".equals(checkInStr)
					&& !"null".equals(checkInStr) && checkInStr.length() > 0){
				holder.to_getgoods_lay.setVisibility(View.VISIBLE);

				holder.the_line_tv2.setVisibility(View.VISIBLE);
			}

			// The fixed confirmation phrase is removed and a total prefix added; for example a
			// LoadingConfirmStr of "3订单需要装货确认" becomes "共3".
			holder.total_arr_numtv.setText("共"+itemBean.getLoadingConfirmStr().replace("订单需要装货确认", ""));
			holder.total_get_numtv.setText("共"+itemBean.getCheckInConfirmStr().replace("订单需要交货确认",""));
			final String numName = Integer.toString(itemBean.getSequenceNO());
			String askArrTime = itemBean.getExpArriveTime();
			final String askLeaveTime = itemBean.getExpLeaveTime();
			/**是否准点到达*/
			int isOntimeArrive = itemBean.getIsOntimeArrive();
			// A planned time of "--" hides the punctuality label; otherwise an on-time flag of 0
			// shows the late text in red, and any other value shows the on-time text in blue.
			if("--".equals(askArrTime)){
				holder.arrival_status_tv.setVisibility(View.GONE);
			}else{
				holder.arrival_status_tv.setVisibility(View.VISIBLE);
				if(isOntimeArrive == 0){
					holder.arrival_status_tv.setText("(晚点)");
					holder.arrival_status_tv.setTextColor(getResources().getColor(R.color.red));
				}else{
					holder.arrival_status_tv.setText("(准点)");
					holder.arrival_status_tv.setTextColor(getResources().getColor(R.color.tx_blue_3097ef));

				}
			}

			int isOntimeLeave = itemBean.getIsOntimeLeave();
			if("--".equals(askLeaveTime)){
				holder.leave_status_tv.setVisibility(View.GONE);
			}else{
				holder.leave_status_tv.setVisibility(View.VISIBLE);
				if(isOntimeLeave == 0){
					holder.leave_status_tv.setText("(晚点)");
					holder.leave_status_tv.setTextColor(getResources().getColor(R.color.red));
				}else{
					holder.leave_status_tv.setText("(准点)");
					holder.leave_status_tv.setTextColor(getResources().getColor(R.color.tx_blue_3097ef));

				}
			}
			holder.ask_time_arr_tv.setText(askArrTime);
			holder.ask_time_leave_tv.setText(askLeaveTime);

			// Planned-time rows are hidden for "--" and for any value StringUtils.isNull treats as
			// empty.
			if("--".equals(askArrTime) || StringUtils.isNull(askArrTime)){
				holder.ask_arr_lay.setVisibility(View.GONE);
			}else{
				holder.ask_arr_lay.setVisibility(View.VISIBLE);
			}
			if("--".equals(askLeaveTime) || StringUtils.isNull(askLeaveTime)){
				holder.ask_leave_lay.setVisibility(View.GONE);
			}else {
				holder.ask_leave_lay.setVisibility(View.VISIBLE);
			}
			// Operate status 1 hides both actual-time rows, 2 shows the actual arrival only, and 3
			// shows both arrival and leave times; any other value leaves these rows as the
			// recycled view had them.
			int operateStatus = itemBean.getOperateStatus();
			if(operateStatus == 1){
				holder.real_arr_lay.setVisibility(View.GONE);
				holder.real_leave_lay.setVisibility(View.GONE);

			}else if(operateStatus == 2){
				holder.real_arr_lay.setVisibility(View.VISIBLE);
				holder.real_leave_lay.setVisibility(View.GONE);
				holder.arrival_time_tv.setText(itemBean.getRealArriveTime());
				holder.leave_time_tv.setVisibility(View.GONE);

			}else if(operateStatus == 3){
				holder.real_arr_lay.setVisibility(View.VISIBLE);
				holder.real_leave_lay.setVisibility(View.VISIBLE);
				holder.leave_time_tv.setVisibility(View.VISIBLE);
				holder.arrival_time_tv.setText(itemBean.getRealArriveTime());
				holder.leave_time_tv.setText(itemBean.getRealLeaveTime());
			}

			// Each panel is derived from the visibility of its planned and actual rows, so this
			// step must come after those rows are set above.
			if(!(holder.ask_arr_lay.getVisibility() == View.VISIBLE)&&!(holder.real_arr_lay.getVisibility() == View.VISIBLE)){
				holder.arrivePanelLay.setVisibility(View.GONE);
			}else{
				holder.arrivePanelLay.setVisibility(View.VISIBLE);
			}
			if(!(holder.ask_leave_lay.getVisibility() == View.VISIBLE)&&!(holder.real_leave_lay.getVisibility() == View.VISIBLE)){
				holder.leavePanelLay.setVisibility(View.GONE);
			}else{
				holder.leavePanelLay.setVisibility(View.VISIBLE);
			}
			/**到达和离开都不显示时，隐藏分割线和描述界面*/
			if(holder.arrivePanelLay.getVisibility() == View.GONE&&holder.leavePanelLay.getVisibility() == View.GONE){
				holder.the_line.setVisibility(View.GONE);
				holder.the_desc_lay.setVisibility(View.GONE);
			}else{
				holder.the_line.setVisibility(View.VISIBLE);
				holder.the_desc_lay.setVisibility(View.VISIBLE);
			}
			holder.sn_name_tv.setText(numName);
			// A tap on the sequence number replaces positionBeans with this stop alone and opens
			// the map through showPositions; Lat and Lon are parsed from the stop's strings at tap
			// time.
			holder.sn_name_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					positionBeans.clear();
					ETMSPositionBean poi = new ETMSPositionBean();
					poi.setId(0);
					poi.setNum(itemBean.getSequenceNO());
					poi.setLat(Double.parseDouble(itemBean.getLat()));
					poi.setLon(Double.parseDouble(itemBean.getLon()));
					poi.setAreaName(itemBean.getPointName());
					poi.setPosition(itemBean.getPointAddress());
					positionBeans.add(poi);
					showPositions();
				}
			});

			String pointNameStr = itemBean.getPointName();
			String pointPositionStr = itemBean.getPointAddress();
			// Name and address rows are shown only for non-null, non-empty text.
			if(pointNameStr != null && !"".equals(pointNameStr)){
				holder.point_name_tv.setVisibility(View.VISIBLE);
				holder.point_name_tv.setText(pointNameStr);
			}else{
				holder.point_name_tv.setVisibility(View.GONE);
			}

			if(pointPositionStr != null && !"".equals(pointPositionStr)){
				holder.position_tv.setVisibility(View.VISIBLE);
				holder.position_tv.setText(pointPositionStr);
			}else{
				holder.position_tv.setVisibility(View.GONE);
			}
			// Opens the loading-confirmation screen for this plan and this stop's line id; the
			// delivery link below opens the delivery screen with the same two extras.
			holder.to_arrival_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intentn = new Intent(OrderDetailActivity.this, NewZhuanghuoActivity.class);
					intentn.putExtra("planno", planNo);
					intentn.putExtra("lineId", itemBean.getLineId());
					startActivity(intentn);
				}
			});

			holder.to_getgoods_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderDetailActivity.this, NewJiaohuoActivity.class);
					intent.putExtra("planno", planNo);
					intent.putExtra("lineId", itemBean.getLineId());
					startActivity(intent);
				}
			});

			return view;
		}

		/**
		 * Appends to the shared list without notifying, so the caller must call
		 * notifyDataSetChanged for the new row to appear.
		 */
		public void addNewsItem(OrderDetailBean item) {
			orderList.add(item);
		}

		/**
		 * Caches the row's child views so a recycled row skips the findViewById lookups.
		 */
		public class ViewHolder {
			LinearLayout lay_item;
			TextView the_height_line;
			LinearLayout waybill_lay;
			TextView sn_name_tv;
			TextView point_name_tv;
			TextView position_tv; //显示地址
			TextView the_line; // 时间区域的分割线
			LinearLayout to_arrival_lay;// 装货
			TextView total_arr_numtv;//装货总数
			LinearLayout to_getgoods_lay;// 交货
			TextView total_get_numtv; //交货总数
			LinearLayout the_desc_lay; //描述界面
			LinearLayout ask_arr_lay;// 预计到达
			TextView ask_time_arr_tv; //预计到达时间
			LinearLayout ask_leave_lay;//预计离开
			TextView ask_time_leave_tv;//预计离开时间
			LinearLayout real_arr_lay;// 实际到达
			TextView arrival_time_tv;
			LinearLayout real_leave_lay;// 实际离开
			TextView leave_time_tv;
			TextView arrival_status_tv;//到达准或晚点
			TextView leave_status_tv;//离开是否晚点
			LinearLayout arrivePanelLay;//预计到达或者实际到达两个选项的布局
			LinearLayout leavePanelLay;//预计离开或者实际离开两个选项的布局
			TextView the_line_tv1; //装货分割线
			TextView the_line_tv2; //交货分割线
		}
	}
}
