/*
 * Shows one dispatch of a driver's work as a header plus a list of stops, and lets the driver
 * confirm each stop's action against the server. initData sends an encrypted request for the
 * dispatch. handleData fills the header fields, rebuilds orderList and positionBeans, and hands
 * orderList to MyAdapter. MyAdapter.getView picks each row's look and its action values from
 * sendCarType, the stop's SN and its WaybillStatus. Tapping a row's action stores that row's views
 * in clickLayout, clickTv1, clickTv2 and finishTv, then calls arrivalClick, which submits the
 * action with a one-shot location fix or opens the exception screen. The server reply, or
 * onActivityResult, then updates those stored views, closes the screen when the whole dispatch is
 * done, or reloads through initData.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.map.ETMSShowPositionsActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.bean.OrderDetailBean;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.dialog.FinishDialog;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CallPhoneUtil;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.beldalin.e6yundriver.view.E6ViewPullDownScrollView;
import com.beldalin.e6yundriver.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one dispatch, identified by the wayBillTeamNo intent extra. The fields below
 * annotated with ViewInject are bound from the layout set in onCreate, so none of them may be
 * touched before setContentView.
 */
public class OrderDetailActivity extends BaseFinalActivity {
	/**
	 * Registered as the head view of the pull-down scroll view in onCreate.
	 */
	@ViewInject(id = R.id.llay_task_main)
	LinearLayout mLlayMain; //主体
	/**
	 * The click attribute binds taps to the method named callPhone(View), so that method must keep
	 * this exact name and a single View parameter.
	 */
	@ViewInject(click = "callPhone", id = R.id.call_lay)
	LinearLayout call_lay; //联系人框
	@ViewInject(click = "toGoodsDetail", id = R.id.goods_lay)
	LinearLayout goods_lay; //货物框
	/**
	 * Taps go to toUpdateList(View), found by name, and touches are also forwarded to the
	 * pull-down view in init.
	 */
	@ViewInject(click = "toUpdateList", id = R.id.update_lay)
	LinearLayout update_lay; //上报条数框
	/**
	 * Taps go to updateEvent(View). Hidden in init when the screen was opened for a new dispatch.
	 */
	@ViewInject(click = "updateEvent", id = R.id.tv_operate)
	TextView tv_operate; //上报按钮
	@ViewInject(id = R.id.reg_num_tv)
	TextView reg_num_tv; //车号字段
	@ViewInject(id = R.id.send_time_tv)
	TextView send_time_tv; //调车时间字段
	@ViewInject(id = R.id.waybillno_tv)
	TextView waybillno_tv; //运单号字段
	@ViewInject(id = R.id.send_time_ask_tv)
	TextView send_time_ask_tv; //发车时间字段
	@ViewInject(id = R.id.goods_tv)
	TextView goods_tv; //货物详情
	@ViewInject(id = R.id.create_tv)
	TextView create_tv; //负责人
	@ViewInject(id = R.id.now_status_tv)
	TextView now_status_tv; //上报失败条数
	@ViewInject(id = R.id.update_num_tv)
	TextView update_num_tv; //上报条数
	/**
	 * Taps go to back(View), which behaves like the system back key.
	 */
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;  //回退按钮	
	@ViewInject(id = R.id.order_detail_list)
	ExpandListView order_detail_list; //订单详情列表框
	/**
	 * Pull-down container; its refresh listener calls initData, and onRefreshComplete is called on
	 * both the success and the failure path of that request.
	 */
	@ViewInject(id = R.id.sv_task_main)
	E6ViewPullDownScrollView mSvMain; //下拉刷新框
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag; //标签
	
	/**
	 * Rows of the stop list. The adapter is given this same list instance, so clearing or filling
	 * it here changes what the adapter shows after notifyDataSetChanged.
	 */
	private ArrayList<OrderDetailBean> orderList = new ArrayList<OrderDetailBean>();
	
	/**
	 * Points passed to the map screen. handleData adds one per stop whose lat and lon parse.
	 * Tapping a row's number label replaces the contents with that one stop, and showPositions
	 * appends the device's own position before starting the map.
	 */
	private ArrayList<ETMSPositionBean> positionBeans = new ArrayList<ETMSPositionBean>();
	
	/**修改底部两侧点击框**/
	private LinearLayout clickLayout;
	
	/**点击框文字**/
	private TextView clickTv1;
	/**
	 * Together with clickLayout, clickTv1 and finishTv, these are the views of the row whose
	 * action button was tapped last; the LeaveOrArrive reply and onActivityResult write into them,
	 * so they are only meaningful after a row click.
	 */
	private TextView clickTv2;
	
	/**点击框类型文本**/
	private TextView finishTv;
	
	/**
	 * Created anew in handleData whenever the response has at least one stop.
	 */
	private MyAdapter adapter;
	private final String TAG = "OrderDetailActivity";
	/**
	 * Loading dialog reused for every request; each request creates a new one and assigns it here
	 * before showing it, and the callbacks dismiss whatever this field holds at that time.
	 */
	private Dialog prodia;
	/**
	 * Source of the user id sent in every request and bundle; set in init before initData first
	 * reads it.
	 */
	private UserMsgSharedPreference userMsg;
	//当前版本
	private String localVersion = "";
	//网络地址【获取订单详情接口】
	private final String urlPrex = UrlBean.getUrlEtms()+"/GetWayBillDetail";
	//网络地址【提货、签收、完成接口】
	private final String leaveOrArriveUrl = UrlBean.getUrlEtms()+"/LeaveOrArrive";
	/**
	 * Read from the intent extra of the same name in init; sent in every request and forwarded to
	 * the goods, report list and report screens.
	 */
	private String wayBillTeamNo; //运输队号
	/**
	 * Set from Info.SendCarType; 1 to 4 select the title and the branch each row takes in getView.
	 * It stays 0 until a response sets it, and a row rendered with any other value keeps the
	 * default action values type 0 and waybill "0".
	 */
	private int sendCarType; //派车单类型
	private int teamStatus;
	/**
	 * Filled from CreateTel and from the name choice in handleData; callPhone dials with these, so
	 * before the first response they are empty strings.
	 */
	private	String createTel = ""; //负责人电话
	private String createName = ""; //负责人姓名
	
	/**
	 * Position of the last fix taken in arrivalClick. These three are static, so every instance of
	 * this screen shares them, and each fix overwrites them just before they are put into the
	 * request.
	 */
	private static double cLon = 0;
	private static double cLat = 0;
	private static String address = "";
	
	/**
	 * Replaced by a new dialog on every call to arrivalClick.
	 */
	private FinishDialog finishDialog;
	
	/**
	 * Request codes told apart in onActivityResult: EXCEPTION_RESULT for the exception screen
	 * started from the dialog, UPDATE_RESULT for the report screen.
	 */
	private final int EXCEPTION_RESULT = 1;
	private final int UPDATE_RESULT = 2;
	
	/**
	 * Stays 0 until the first pull-down refresh sets it to 1; while it is 1 initData loads without
	 * showing the loading dialog. It is static and nothing in this class sets it back to 0, so the
	 * value carries over to later instances in the same process.
	 */
	private static int notFirstRefresh = 0; //不是第一次刷新
	
	/**
	 * 1 hides the report button, the report count box and every row's action block; any other
	 * value, including the default when the extra is missing, shows them.
	 */
	private int isNewOrder = 0; //是否是新派车单
	/**
	 * Set from Info.CustomTrainNO and passed to the report list screen; null until a response
	 * carries it.
	 */
	private String customTrainNO; //任务编号
	
	/**
	 * setContentView has to come first because the injected fields used by addScrollHeadView and
	 * init are bound from this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		// Registers this screen with the app's activity stack helper.
		ActivityManager.getScreenManager().pushActivity(this);
		mSvMain.addScrollHeadView(mLlayMain);
		init();
	}
	/***
	 * 初始化
	 */
	private void init() {
		// isNewOrder is read only if the extra exists, otherwise the default 0 applies and the
		// report controls stay visible.
		wayBillTeamNo= getIntent().getStringExtra("wayBillTeamNo");
		if (getIntent().hasExtra("isNewOrder")) {
			isNewOrder = getIntent().getIntExtra("isNewOrder", 0);
		}
		if (isNewOrder == 1) { //收到新派车单
			tv_operate.setVisibility(View.GONE);
			update_lay.setVisibility(View.GONE);
		} else {
			tv_operate.setVisibility(View.VISIBLE);
			// Shows the report button with its label, including the leading space.
			tv_operate.setText(" 上报");
			update_lay.setVisibility(View.VISIBLE);
		}
		// Must be created before initData, which reads the user id from it.
		userMsg = new UserMsgSharedPreference(this);
		// The versionCode becomes the version value sent with every request; if the package lookup
		// fails the trace is printed and the value stays an empty string.
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// First load starts before the refresh listener is attached; notFirstRefresh decides
		// whether its loading dialog is shown.
		initData();
		
		mSvMain.setVisibility(View.VISIBLE);
		mSvMain.setonRefreshListener(mOnRefreshListener);
		mSvMain.setRefreshable(true);
		// These boxes take clicks, so touches that start on them would not reach the pull-down
		// view; each listener forwards the event to mSvMain and returns false, so the box still
		// handles the touch and its click fires.
		update_lay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSvMain.onTouchEvent(event);
				return false;
			}
		});
		
		goods_lay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSvMain.onTouchEvent(event);
				return false;
			}
		});
		
		create_tv.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSvMain.onTouchEvent(event);
				return false;
			}
		});
		
		// Returning true consumes every touch that reaches the list itself, so the list does not
		// scroll on its own; rows forward their touches to mSvMain in getView instead.
		order_detail_list.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}
	/**
	 * 下拉刷新监听
	 */
	private E6ViewPullDownScrollView.OnRefreshListener mOnRefreshListener = new E6ViewPullDownScrollView.OnRefreshListener() {
				
		// Marks later loads as refreshes so that initData skips the loading dialog, then reloads
		// the whole dispatch.
		@Override
		public void onRefresh() {
			notFirstRefresh = 1;
			initData();
		}
	};
	
	/**
	 * Loads the dispatch: the JSON {userid, version, waybillteamno} is encrypted with DES3 and
	 * posted to GetWayBillDetail as the single parameter sid, and the reply text goes to
	 * handleData. Any exception while building or sending is only logged, and then no request is
	 * made.
	 */
	private void initData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userMsg.getUserId());
			obj.put("version", localVersion);
			obj.put("waybillteamno", wayBillTeamNo);

			// Every '+' in the ciphertext is sent as %2B; the LeaveOrArrive request in
			// arrivalClick does the same, so any change to the encoding has to be made in both
			// places.
			String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			// The dialog is created on every call but shown only on the first load; dismiss is
			// still called in both callbacks, which is harmless for a dialog that was never shown.
			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(
					OrderDetailActivity.this, getResources().getString(
							R.string.str_loading_data), true);
			if (notFirstRefresh == 0) {
				prodia.show();
			}
			FinalHttp fh = new FinalHttp();
			fh.post(urlPrex, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					// Dismisses the dialog before parsing the reply, then ends the pull-down
					// animation.
					prodia.dismiss();
					E6Log.printd(TAG, t);
					handleData(t);
					
					mSvMain.onRefreshComplete();
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					
					// On failure the list is left as it was and a network error toast is shown.
					mSvMain.onRefreshComplete();
					Toast.makeText(OrderDetailActivity.this,
							getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e1) {
			E6Log.printe(TAG, e1.getMessage());
		}
	}
	
	/**
	 * Parses the GetWayBillDetail reply. status "1" with Info fills the header and rebuilds the
	 * list; status "6" goes to the update check; any other status shows msg if present. Parsing
	 * stops at the first JSONException, which is only printed, so fields set before it keep their
	 * new values.
	 */
	private void handleData(String postStr) {
		// Clears the shared list and notifies the old adapter first, so stale rows disappear even
		// when the reply has no stops or fails to parse.
		orderList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		try {
			JSONObject jsonObj = new JSONObject(postStr);
			// status is compared as text; org.json returns a numeric 1 as "1" from getString, so
			// either form matches.
			if (jsonObj.has("status")&&"1".equals(jsonObj.getString("status"))) {
				if (jsonObj.has("Info")) {
					JSONObject inObj = jsonObj.getJSONObject("Info");
					// Values other than 1 to 4 leave the title text unchanged, but the value is
					// still stored in sendCarType.
					if (inObj.has("SendCarType")) {
						sendCarType = inObj.getInt("SendCarType");
						if(sendCarType == 1)
							tv_tag.setText("提货运输详情");
						else if(sendCarType == 2)
							tv_tag.setText("中转运输详情");
						else if(sendCarType == 3)
							tv_tag.setText("配送运输详情");
						else if(sendCarType == 4)
							tv_tag.setText("整车运输详情");
					}
					if (inObj.has("RegName")) {
						reg_num_tv.setText(inObj.getString("RegName"));
					}
					if (inObj.has("CreatedTime")) {
						String cTime = inObj.getString("CreatedTime");
						// Drops the last three characters before adding the suffix, so a time
						// ending in "08:30:15" shows as "08:30" followed by the dispatch suffix.
						send_time_tv.setText(cTime.substring(0,cTime.length()-3)+"派车");
					}
					if (inObj.has("CustomTrainNO")) { //任务编号
						customTrainNO = inObj.getString("CustomTrainNO");
						waybillno_tv.setText(customTrainNO);
					}
					if (inObj.has("SendTime")) {
						String sTime = inObj.getString("SendTime");
						send_time_ask_tv.setText(sTime.substring(0,sTime.length()-3)+"发车");
					}
					// Both counts must be present; if either key is missing the text shows zero
					// for both.
					if (inObj.has("WaybillCount")&&inObj.has("GoodsCount")) {
						int wCount = inObj.getInt("WaybillCount");
						int gCount = inObj.getInt("GoodsCount");
					  	goods_tv.setText("共"+wCount+"个运单，"+gCount+"个货物");
					} else {
						goods_tv.setText("共0个运单，0个货物");
					}
					if (inObj.has("CreateTel")) {
						createTel = inObj.getString("CreateTel");
					}
					// Defaults to empty strings so a missing key counts as empty in the choice
					// below.
					String createUser = "",createCorp = "";
					if (inObj.has("CreateCorp")) {
						createCorp = inObj.getString("CreateCorp");
					}
					if (inObj.has("CreateName")) {
						createUser = inObj.getString("CreateName");
					}
					
					// getString returns the text "null" for a JSON null, so that text is treated
					// as empty. With name A and company B the label is "A(B)" and createName is A;
					// with only B the label and createName are both B; with only A both are A;
					// with neither both are empty.
					String str = "";
					if (createUser == null || "".equals(createUser) || "null".equals(createUser)){
						str = createCorp;
						createName = createCorp;
					} else if (createCorp == null || "".equals(createCorp) || "null".equals(createCorp)) {
						str = createUser;
						createName = createUser;
					} else {
						str = createUser+"("+createCorp+")";
						createName = createUser;
					}
					create_tv.setText(str);
					if (inObj.has("TeamStatus")) {
						teamStatus = inObj.getInt("TeamStatus");
					}
					//设置上报总条数
					if (inObj.has("EventCount")) {
						update_num_tv.setText(inObj.getInt("EventCount")+"条");
					}
					//设置失败条数
					if (inObj.has("EventFailCount")) {
						now_status_tv.setText(inObj.getInt("EventFailCount")+"条上报失败");
					}
					// Each element becomes one row in server order. Keys that are absent leave the
					// bean's defaults, which getView then uses.
					if (inObj.has("Olist")) {
						JSONArray objArr = inObj.getJSONArray("Olist");
						if (objArr != null&&objArr.length()>0) {
							for (int i = 0; i < objArr.length();i++) {
								JSONObject obj = objArr.getJSONObject(i);
								OrderDetailBean itemBean = new OrderDetailBean();
								if (obj.has("WaybillNO")) {
									itemBean.setWaybillNO(obj.getString("WaybillNO"));
								}
								if (obj.has("PointName")) {
									itemBean.setPointName(obj.getString("PointName"));
								}
								if (obj.has("Position")) {
									itemBean.setPosition(obj.getString("Position"));
								}
								if (obj.has("SN")) {
									itemBean.setSN(obj.getInt("SN"));
								}
								if (obj.has("ContactMan")) {
									itemBean.setContactMan(obj.getString("ContactMan"));
								}
								if (obj.has("ContactTel")) {
									itemBean.setContactTel(obj.getString("ContactTel"));
								}
								// GoodsDetail is stored as the bean's remark and shown in the
								// row's remark field.
								if (obj.has("GoodsDetail")) {
									itemBean.setRemark(obj.getString("GoodsDetail"));
								}
								if (obj.has("WaybillStatus")) {
									itemBean.setWaybillStatus(obj.getInt("WaybillStatus"));
								}
								if (obj.has("ExceptionWay")) {
									itemBean.setExceptionWay(obj.getString("ExceptionWay"));
								}
								if (obj.has("ArriveTime")) {
									itemBean.setArriveTime(obj.getString("ArriveTime"));
								}
								if (obj.has("FinishStatus")) {
									itemBean.setFinishStatus(obj.getInt("FinishStatus"));
								}
								if (obj.has("lat")) {
									itemBean.setLat(obj.getString("lat"));
								}
								if (obj.has("lon")) {
									itemBean.setLon(obj.getString("lon"));
								}
								//货物条目数
								if (obj.has("GoodsItemCount")) {
									itemBean.setGoodsItemCount(obj.getInt("GoodsItemCount"));
								}
								// Every stop is added to the list, whether or not its coordinates
								// are usable on the map.
								orderList.add(itemBean);
								//当前点的经纬度，用于在地图上显示
								ETMSPositionBean bean = new ETMSPositionBean();
								// The map entry's id is the stop's index in Olist and its num is
								// the stop's SN, so the map can label the points by SN.
								bean.setId(i);
								bean.setNum(itemBean.getSN());
								// lat and lon must be numeric strings. A stop without usable
								// coordinates is left out of the map list.
								if (itemBean.getLat() != null && itemBean.getLon() != null) {
									try {
										bean.setLat(Double.parseDouble(itemBean.getLat()));
										bean.setLon(Double.parseDouble(itemBean.getLon()));
										bean.setAreaName(itemBean.getPointName());
										bean.setPosition(itemBean.getPosition());
										positionBeans.add(bean);
									} catch (NumberFormatException e) {
										E6Log.printe(TAG, "invalid lat/lon for stop " + i);
									}
								}
							}
							// A new adapter is made only when the reply has stops. With an empty
							// or missing Olist the old adapter stays attached to the cleared list,
							// so the screen shows no rows.
							adapter = new MyAdapter(this,orderList);
							order_detail_list.setAdapter(adapter);
							// Returns the pull-down view to the top after new rows are set.
							mSvMain.smoothScrollTo(0, 0);
						}
					}
					
				} else {
					// status 1 without Info only shows a no-data toast; the list stays cleared.
					ToastUtil.show(this, "暂无数据!");
				}
			} else if (jsonObj.has("status")
					&& "6".equals(jsonObj.getString("status"))) {
				
				// Status 6 is passed to UpdateUtil together with the whole reply, and the content
				// view is hidden, so nothing from this reply is shown.
				UpdateUtil.needUpdate(this, jsonObj);
				
				mSvMain.setVisibility(View.GONE);
			} else {
				// Other statuses show the server's msg text, if it has one.
				if (jsonObj.has("msg")) {
					Toast.makeText(this, jsonObj.getString("msg"),Toast.LENGTH_LONG).show();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Inner class, so getView reads the activity's sendCarType, isNewOrder, mSvMain and
	 * positionBeans directly; a change to those fields affects rows as they are next rendered.
	 */
	class MyAdapter extends BaseAdapter {
		private Activity activity;
		/**
		 * The list handed in by handleData, which is the activity's orderList itself, so clearing
		 * that list empties this adapter too.
		 */
		private List<OrderDetailBean> orderList;
		
		public MyAdapter(Activity activity,List<OrderDetailBean> excuteList) {
			this.activity = activity;
			orderList = excuteList;
		}

		@Override
		public int getCount() {
			return orderList.size();
		}

		@Override
		public Object getItem(int position) {
			return orderList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Builds one stop row. The action values type, waybillno and normalStr are chosen per
		 * sendCarType and SN, the look is chosen per WaybillStatus (2 finished, 3 ended by
		 * exception, anything else still to do), and a click passes these values to arrivalClick.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final OrderDetailBean itemBean = orderList.get(position);
			final int sn = itemBean.getSN();
			final int waybillStatus = itemBean.getWaybillStatus();
			// The dash between the exception text and its way is added only when the way text is
			// not the empty string.
			final String exceptionWay = itemBean.getExceptionWay();
			String gang = "";
			if (!"".equals(exceptionWay)) {
				gang = "-";
			}
			// Rows are recycled through convertView with a ViewHolder in its tag. Because of that,
			// every visibility, text, background and enabled state has to be set on each pass, or
			// a row keeps the state of the stop it showed before.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(
						R.layout.activity_orderdetail_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.title_lay = (LinearLayout) convertView.findViewById(R.id.title_lay);
				
				viewHolder.the_line_tv = (TextView) convertView.findViewById(R.id.the_line_tv);
				viewHolder.sn_name_tv = (TextView) convertView.findViewById(R.id.sn_name_tv);
				viewHolder.point_name_tv = (TextView) convertView.findViewById(R.id.point_name_tv);
				viewHolder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
				
				//调配收发按钮
				viewHolder.send_type_lay = (LinearLayout) convertView.findViewById(R.id.send_type_lay);
				viewHolder.send_type1_tv = (TextView) convertView.findViewById(R.id.send_type1_tv);
				viewHolder.send_type2_tv = (TextView) convertView.findViewById(R.id.send_type2_tv);
				viewHolder.exception_finish_tv = (TextView) convertView.findViewById(R.id.exception_finish_tv);
				
				viewHolder.content_lay = (LinearLayout) convertView.findViewById(R.id.content_lay);
				viewHolder.contact_lay = (LinearLayout) convertView.findViewById(R.id.contact_lay);
				viewHolder.contact_man_tv = (TextView) convertView.findViewById(R.id.contact_man_tv);
				viewHolder.contact_tel_tv = (TextView) convertView.findViewById(R.id.contact_tel_tv);
				viewHolder.waybill_no_tv = (TextView) convertView.findViewById(R.id.waybill_no_tv);
				
				//备注
				viewHolder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv);
				//货物条目数
				viewHolder.goodsitem_count_tv = (TextView) convertView.findViewById(R.id.goodsitem_count_tv);
				
				//订单状态区域
				viewHolder.order_status_lay = (LinearLayout) convertView.findViewById(R.id.order_status_lay);
				//订单状态上端文字横线
				viewHolder.the_line = (TextView) convertView.findViewById(R.id.the_line);
				//信息图标
				viewHolder.status_image = (ImageView) convertView.findViewById(R.id.status_image);
				//信息文字
				viewHolder.status_text_tv = (TextView) convertView.findViewById(R.id.status_text_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Content and title areas forward touches to the pull-down view and return false, the
			// same way the header boxes do in init. New listener objects are attached each time
			// the row is rendered.
			viewHolder.content_lay.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mSvMain.onTouchEvent(event);
					return false;
				}
			});
			
			viewHolder.title_lay.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					mSvMain.onTouchEvent(event);
					return false;
				}
			});
			
			// Final copy so the click listener below can reach this row's views.
			final ViewHolder holder = viewHolder;
			//是否显示调配收发按钮区域
			if (isNewOrder == 1)
				viewHolder.send_type_lay.setVisibility(View.GONE);
			else
				viewHolder.send_type_lay.setVisibility(View.VISIBLE);
			
			String snStr = "";
			String normalStr = "";
			//根据编号，货物以及订单状态，设置相关文本和显示界面
			int type = 0;
			// Defaults used when sendCarType is not 1 to 4: click type 0 and waybill "0".
			String waybillno = "0";
			// SN 0 is labelled as the start and hides the contact area; SN 999 is labelled as the
			// end; any other SN is shown as its number, so SN 3 shows "3". The branches by
			// sendCarType below may override these settings.
			if (sn == 0) {
				snStr = "起";
				viewHolder.content_lay.setVisibility(View.GONE);
				viewHolder.the_line_tv.setVisibility(View.GONE);
				viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
				viewHolder.send_type1_tv.setText("装货");
				viewHolder.send_type2_tv.setText("出发");
			} else if (sn == 999) {
				snStr = "终";
				//终点都用绿色，不管是否完成
				viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
			} else {
				snStr = sn+"";
				viewHolder.content_lay.setVisibility(View.VISIBLE);
				viewHolder.the_line_tv.setVisibility(View.VISIBLE);
			}
			viewHolder.sn_name_tv.setText(snStr);
			// Tapping the number label replaces the map list with this single stop, built from its
			// lat and lon strings, and opens the map; the device position is added in
			// showPositions.
			viewHolder.sn_name_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					positionBeans.clear();
					ETMSPositionBean bean = new ETMSPositionBean();
					bean.setId(0);
					bean.setNum(itemBean.getSN());
					bean.setLat(Double.parseDouble(itemBean.getLat()));
					bean.setLon(Double.parseDouble(itemBean.getLon()));
					bean.setAreaName(itemBean.getPointName());
					bean.setPosition(itemBean.getPosition());
					positionBeans.add(bean);
					showPositions();
				}
			});
			//地点名称
			String pointName = itemBean.getPointName();
			//详细位置
			String positionName = itemBean.getPosition();
			// The place name and the detailed address are each shown only when they are not null
			// and not empty.
			if (pointName != null &&!"".equals(pointName)) {
				viewHolder.point_name_tv.setVisibility(View.VISIBLE);
				viewHolder.point_name_tv.setText(pointName);
			} else {
				viewHolder.point_name_tv.setVisibility(View.GONE);
			}
			if (positionName != null &&!"".equals(positionName)) {
				viewHolder.position_tv.setVisibility(View.VISIBLE);
				viewHolder.position_tv.setText(positionName);
			} else {
				viewHolder.position_tv.setVisibility(View.GONE);
			}
			//如果订单状态为完成、终止状态，就只显示当前一条红色或者绿色
			//显示订单状态
			String arrivalTime = formatTime(itemBean.getArriveTime());
			// Pick-up dispatch: SN 999 is the end stop, with click type 4 and waybill "999"; every
			// other SN, including 0, is a pick-up stop with click type 5 and the stop's own
			// waybill number.
			if (sendCarType == 1) { //提货运输
				if (sn == 999){ //终点
					viewHolder.content_lay.setVisibility(View.GONE);
					viewHolder.the_line_tv.setVisibility(View.GONE);
					normalStr = "到达终点，任务完成！";
					type = 4;
					waybillno = "999";
					if (waybillStatus == 2) { //到达终点
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已到达");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						// A disabled layout does not run its click listener, so finished and
						// exception rows cannot submit again.
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"到达终点");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type1_tv.setText("到达");
						viewHolder.send_type2_tv.setText("终点");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
				} else {
					viewHolder.content_lay.setVisibility(View.VISIBLE);
					viewHolder.the_line_tv.setVisibility(View.VISIBLE);
					if (waybillStatus == 2) { //提货完成
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已提货");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"提货完成");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type1_tv.setText("完成");
						viewHolder.send_type2_tv.setText("提货");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
					// Set after the status branch, so the pick-up values apply to every non-end
					// stop, whatever its status.
					type = 5;
					normalStr = "此地点提货完成！";
					waybillno = itemBean.getWaybillNO();
				}
			} else if (sendCarType == 2) { //中转运输
				// Transfer dispatch: SN 0 is the loading start (type 2, waybill "0"); every other
				// SN is treated as the end (type 4, waybill "999"), so middle stops show no
				// content area.
				if (sn == 0) { //装货出发
					//显示业务逻辑
					viewHolder.content_lay.setVisibility(View.GONE);
					viewHolder.the_line_tv.setVisibility(View.GONE);
					
					type = 2;
					normalStr = "装货完成，出发！";
					waybillno = "0";
					if (waybillStatus == 2) { //装货完成
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已出发");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"装货出发");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type1_tv.setText("装货");
						viewHolder.send_type2_tv.setText("出发");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
				} else { //终点
					//显示业务逻辑
					viewHolder.content_lay.setVisibility(View.GONE);
					viewHolder.the_line_tv.setVisibility(View.GONE);
					
					type = 4;
					normalStr = "到达终点，任务完成！";
					waybillno = "999";
					if (waybillStatus == 2) { //到达终点
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已到达");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_text_tv.setText(arrivalTime+"到达终点");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type1_tv.setText("到达");
						viewHolder.send_type2_tv.setText("终点");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
				}
			} else if (sendCarType == 3) { //分送运输
				// Delivery dispatch: SN 0 is the loading start (type 2, waybill "0"); every other
				// SN, including 999, is a sign-off stop (type 3) carrying its own waybill number,
				// with the content area shown.
				if (sn == 0) { //装货出发
					//显示业务逻辑
					viewHolder.content_lay.setVisibility(View.GONE);
					viewHolder.the_line_tv.setVisibility(View.GONE);
					type = 2;
					normalStr = "装货完成，出发！";
					waybillno = "0";
					
					if (waybillStatus == 2) { //装货完成
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已出发");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"装货出发");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type_lay.setEnabled(true);
						viewHolder.send_type1_tv.setText("装货");
						viewHolder.send_type2_tv.setText("出发");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
				} else {
					// Sign-off stops of a delivery dispatch use the green button when still open,
					// like end stops in the other dispatch types.
					if (waybillStatus == 2) { //做已签收操作
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已签收");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"货物签收");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type_lay.setEnabled(true);
						viewHolder.send_type1_tv.setText("货物");
						viewHolder.send_type2_tv.setText("签收");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
					
					// These values and the content visibility are set after the status branch, so
					// they apply to every sign-off stop.
					type = 3;
					normalStr ="运单货物已签收！";
					viewHolder.content_lay.setVisibility(View.VISIBLE);
					viewHolder.the_line_tv.setVisibility(View.VISIBLE);
					waybillno = itemBean.getWaybillNO();
				}
			} else if (sendCarType == 4) { //整车运输
				// Whole-vehicle dispatch: SN 0 is the loading start (type 2, waybill "0"); every
				// other SN is the sign-off at the end (type 3, waybill "999"), with the content
				// area hidden.
				if (sn == 0) { //装货出发
					//显示业务逻辑
					viewHolder.content_lay.setVisibility(View.GONE);
					viewHolder.the_line_tv.setVisibility(View.GONE);
					type = 2;
					normalStr = "装货完成，出发！";
					waybillno = "0";
					
					if (waybillStatus == 2) { //装货出发
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已出发");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"装货出发");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type1_tv.setText("装货");
						viewHolder.send_type2_tv.setText("出发");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
				} else { //货物签收
					//显示业务逻辑
					viewHolder.content_lay.setVisibility(View.GONE);
					viewHolder.the_line_tv.setVisibility(View.GONE);
					
					type = 3;
					normalStr = "运单货物已签收！";
					waybillno = "999";
					if (waybillStatus == 2) { //货物签收
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示√号图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("已签收");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_completed);
						viewHolder.status_text_tv.setText(arrivalTime+"货物签收");
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.green_color));
					} else if (waybillStatus == 3) { //异常结束
						//显示色块
						viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
						//显示异常图片
						viewHolder.send_type1_tv.setText("");
						viewHolder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
						viewHolder.send_type2_tv.setVisibility(View.GONE);
						viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setText("异常结束");
						viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
						viewHolder.send_type_lay.setEnabled(false);
						
						viewHolder.order_status_lay.setVisibility(View.VISIBLE);
						viewHolder.the_line.setVisibility(View.VISIBLE);
						viewHolder.status_image.setBackgroundResource(R.drawable.ic_abnormal);
						viewHolder.status_text_tv.setText(arrivalTime+"异常结束"+gang+exceptionWay);
						viewHolder.status_text_tv.setTextColor(getResources().getColor(R.color.red));
					} else { //未完成
						viewHolder.send_type1_tv.setText("货物");
						viewHolder.send_type2_tv.setText("签收");
						viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
						viewHolder.exception_finish_tv.setVisibility(View.GONE);
						viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
						viewHolder.send_type_lay.setEnabled(true);
						
						viewHolder.order_status_lay.setVisibility(View.GONE);
						viewHolder.the_line.setVisibility(View.GONE);
					}
				}
			}
			// Final copies so the click listener captures the values chosen for this row; the
			// mutable locals cannot be captured.
			final String normalText = normalStr;
			final String waybillNoValue = waybillno;
			final int clickType = type;
			// On click the row's views are stored in the activity fields before arrivalClick runs.
			// The reply handler and onActivityResult later write into them, so the row changes
			// without a reload, unless a reload follows.
			viewHolder.send_type_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//修改底部两侧点击框
					clickLayout = holder.send_type_lay;
					// These fields point at whichever row was tapped last; if a recycled row is
					// rebound before the reply arrives, the reply updates the views that now show
					// another stop.
					clickTv1 = holder.send_type1_tv;
					clickTv2 = holder.send_type2_tv;
					
					//点击框类型文本
					finishTv = holder.exception_finish_tv;
					
					//调到点击事件
					arrivalClick(sn,clickType,waybillNoValue,normalText,itemBean.getPointName(),itemBean.getPosition(),exceptionWay);
				}
			});
			
			
			// The contact area is hidden only when both name and phone are empty strings; with a
			// name but no phone it is shown, but tapping it does nothing.
			String contactMan = itemBean
					.getContactMan();
			String contactTel = itemBean
					.getContactTel();
			//当前条目下是否有可用手机号
			//如果不为空，则表明有
			boolean isCanClick = false;
			if ("".equals(contactMan)&&"".equals(contactTel)) {
				viewHolder.contact_lay.setVisibility(View.GONE);
			} else {
				viewHolder.contact_lay.setVisibility(View.VISIBLE);
				if (!"".equals(contactTel))
					isCanClick = true;
				viewHolder.contact_man_tv.setText(contactMan);
				viewHolder.contact_tel_tv.setText(contactTel);
			}
			// Final copy for the listener: a tap dials only when the row had a non-empty phone at
			// render time.
			final boolean canCall = isCanClick;
			viewHolder.contact_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canCall)
						CallPhoneUtil.callPhone(itemBean.getContactMan(), itemBean.getContactTel(), OrderDetailActivity.this);
				}
			});
			
			// Waybill number, item count and goods detail are set on every row, including rows
			// whose content area is hidden.
			viewHolder.waybill_no_tv.setText("运单号："+itemBean.getWaybillNO());
			viewHolder.goodsitem_count_tv.setText(itemBean.getGoodsItemCount()+"");
			viewHolder.remark_tv.setText(itemBean.getRemark());
			return convertView;
		}

		/**
		 * Appends to the shared list without notifying, so the caller must call
		 * notifyDataSetChanged for the row to appear.
		 */
		public void addNewsItem(OrderDetailBean item) {
			orderList.add(item);
		}

		/**
		 * Holds the views looked up once per inflated row; stored as the row's tag and reused when
		 * the row is recycled.
		 */
		public class ViewHolder {
			LinearLayout title_lay;
			TextView the_line_tv; //中间竖线
			//按钮显示起、终
			TextView sn_name_tv;
			TextView point_name_tv;
			TextView position_tv;
			
			//调配订单收发按钮
			LinearLayout send_type_lay;
			//第一排
			TextView send_type1_tv;
			//第二排
			TextView send_type2_tv;
			//完成或异常结束后显示的状态文字
			TextView exception_finish_tv;
			
			LinearLayout content_lay;//内容框
			LinearLayout contact_lay; //联系人框
			TextView contact_man_tv; //联系人姓名
			TextView contact_tel_tv; //联系人电话
			TextView waybill_no_tv; //运单号数据
			TextView remark_tv; //备注区域
			TextView goodsitem_count_tv; //货物条目数
			
			//订单状态区域，显示订单相关操作文字
			LinearLayout order_status_lay;
			//订单状态上端文字横线
			TextView the_line;
			//信息图标
			ImageView status_image;
			//信息文字
			TextView status_text_tv;
		}
	}
	/**
	 * 点击事件
	 */
	private void arrivalClick(final int sn,final int type,final String waybillno,final String normalStr,final String pointName,final String adr,final String exceptionWay) {
		
		// Offers the row's action: the dialog shows normalStr on one button and the exception
		// label on the other. Submit takes a location fix and posts the action to LeaveOrArrive;
		// the other button opens the exception screen with the same stop values.
		finishDialog = new FinishDialog(this, normalStr, "异常结束");
		finishDialog.setOnSubmitClickListener(new FinishDialog.OnSubmitClickListener() {
			
			@Override
			public void onSubmitClick() {
				// The dialog is shown before the location request and must be dismissed on every
				// path below, including failures.
				prodia = ProgressDialogLoadingBuilder.createLoadingDialog(
						OrderDetailActivity.this, "正在提交数据，请稍候...",
						true);
				prodia.show();
				// One-shot location; the request to the server is sent only from inside its
				// callback, so nothing is posted until a fix arrives.
				BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
				//开始定位
				location.start();
				//注册监听
				location.setListener(new BDLocationListener(){

					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						// The fix goes into the shared static fields first and is read back from
						// them when the JSON payload is built.
						cLon = bdLocation.getLongitude();
						cLat = bdLocation.getLatitude();
						address = bdLocation.getAddrStr();
						
						try {
							// Payload for a normal completion: finishstatus 1, exceptionway 0 and
							// an empty remark, plus the type and waybill number chosen in getView
							// and the row's SN.
							JSONObject obj = new JSONObject();
						
							obj.put("userid", userMsg.getUserId());
							obj.put("version", localVersion);
							obj.put("type", type);
							obj.put("waybillno", waybillno);
							obj.put("waybillteamno", wayBillTeamNo);
							obj.put("address", address);
							obj.put("lon", cLon);
							obj.put("lat", cLat);
							obj.put("remark", "");
							obj.put("finishstatus", 1);
							obj.put("sn", sn);
							obj.put("exceptionway", 0); //正常结束或异常结束，默认是0，异常结束为1
							
							String instr = null;
							
							// Same encryption and '+' escaping as initData; the server reads the
							// result from sid.
							instr = new DES3().encrypt(obj.toString()).replace("+",
									"%2B");
							
							
							AjaxParams params = new AjaxParams();
							params.put("sid", instr);

							FinalHttp fh = new FinalHttp();
							fh.post(leaveOrArriveUrl, params, new AjaxCallBack<String>() {

								@Override
								public void onSuccess(String t) {
									try {
										JSONObject object = new JSONObject(t);
										// getInt accepts a numeric status or a numeric string; a
										// missing status throws and ends in the JSONException
										// branch.
										int status = object.getInt("status");
										if (status == 1) {
											// isFinish is required when status is 1; 1 means the
											// whole dispatch is done and 0 means only this stop
											// is.
											int isFinish = object.getInt("isFinish");//1表示全部完成，0表示未完成
											if (isFinish == 1) {//本车次完成
												String s = "本车次已完成";
												Toast.makeText(OrderDetailActivity.this, s,
														Toast.LENGTH_LONG).show();
												// Tells the caller that the dispatch is finished
												// through the result extra isFinish=1, then closes
												// this screen.
												Intent in = new Intent();
												in.putExtra("isFinish", 1);
												setResult(RESULT_OK,in);
												
												finish();
											} else {
												String s = "";
												//修改底部两侧文字
												clickLayout.setBackgroundResource(R.color.excute_light_grey);
												clickLayout.setEnabled(false);
												finishTv.setVisibility(View.VISIBLE);
											
												// Picks the done label and the toast by type: 2
												// departed, 3 signed, 4 dispatch finished, 5 picked
												// up. Any other type, such as the default 0, only
												// greys the button and shows an empty toast.
												if (type == 2) {
													clickTv1.setText("");
													clickTv1.setBackgroundResource(R.drawable.icon_completed);
													clickTv2.setVisibility(View.GONE);
													finishTv.setText("已出发");
													finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
													
													s = "已成功出发";
												} else if (type == 3) {
													clickTv1.setText("");
													clickTv1.setBackgroundResource(R.drawable.icon_completed);
													clickTv2.setVisibility(View.GONE);
													finishTv.setText("已签收");
													finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
													
													s = "已成功签收";
												} else if (type == 4) { //到达终点
													clickTv1.setText("");
													clickTv1.setBackgroundResource(R.drawable.icon_completed);
													clickTv2.setVisibility(View.GONE);
													finishTv.setText("已完成");
													finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
													s = "本车次已完成";
												} else if (type == 5) { //提货完成
													clickTv1.setText("");
													clickTv1.setBackgroundResource(R.drawable.icon_completed);
													clickTv2.setVisibility(View.GONE);
													
													finishTv.setText("已提货");
													finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));	
													s = "已成功提货";
												}
												Toast.makeText(OrderDetailActivity.this, s,Toast.LENGTH_LONG).show();
											}
											
										} else if (status == 6) {
											// Status 6 is passed on to the update check, as in
											// handleData.
											UpdateUtil.needUpdate(OrderDetailActivity.this, object);
										} else {
											Toast.makeText(OrderDetailActivity.this,
													object.getString("msg"), Toast.LENGTH_LONG)
													.show();
										}
										// Dismissed after handling every status value; the
										// JSONException path dismisses as well.
										prodia.dismiss();
									} catch (JSONException e) {
										prodia.dismiss();
										e.printStackTrace();
									}
								}
								@Override
								public void onFailure(Throwable t, String strMsg) {
									prodia.dismiss();
									Toast.makeText(OrderDetailActivity.this,
											"网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG)
											.show();
								}
							});
						} catch(Exception e) {
							prodia.dismiss();
							Log.e("msg", e.getMessage());
						}
						// Stops the location client after the request has been handed off; the
						// HTTP callbacks run later on their own.
						location.stop();
					}
					
				});
			}
		});
		
		//异常结束签收事件
		finishDialog.setOnCancleClickListener(new FinishDialog.OnCancleClickListener() {
			
			// Opens the exception screen with the same user, version, type, dispatch, waybill,
			// place name, address and SN; the outcome arrives in onActivityResult under
			// EXCEPTION_RESULT.
			@Override
			public void onCancleClick() {
				//跳转异常结束签收页面
				Intent intent = new Intent(OrderDetailActivity.this,ExceptionFinishAcitivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userid", userMsg.getUserId());
				bundle.putString("version", localVersion);
				bundle.putInt("type", type);
				bundle.putString("waybillteamno", wayBillTeamNo);
				bundle.putString("waybillno", waybillno);
				bundle.putString("pointname", pointName);
				bundle.putString("address", adr);
				bundle.putInt("sn", sn);
				intent.putExtras(bundle);
				startActivityForResult(intent, EXCEPTION_RESULT);
			}
		});
		finishDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked: the exception screen is judged only by its data. No data
		// reloads the dispatch; isFinish 1 passes the finish on to this screen's caller and
		// closes; isFinish 0 marks the tapped row, shows a toast by type, then reloads.
		if (requestCode == EXCEPTION_RESULT) {
			if (data != null) {
				int isFinish = data.getIntExtra("isFinish", 0);
				int type = data.getIntExtra("type",0);
				String s = "";
				if (isFinish == 1) {
					s = "本车次异常结束";
					Toast.makeText(OrderDetailActivity.this, s,Toast.LENGTH_LONG).show();
					Intent in = new Intent();
					in.putExtra("isFinish", isFinish);
					setResult(RESULT_OK,in);
					
					finish();
				} else if (isFinish==0) {
					//修改底部两侧文字
					clickLayout.setBackgroundResource(R.color.excute_light_grey);
					// Uses the row views stored by the last row click, so it relies on that click
					// having happened in this instance.
					clickLayout.setEnabled(false);
					finishTv.setVisibility(View.VISIBLE);
					
					// Types 2 and 4 share the same message; 3 and 5 have their own; any other type
					// shows an empty toast.
					if (type == 2) {
						s = "本车次异常结束";
					} else if (type == 3) { //异常结束签收
						s = "异常结束签收";
					} else if (type == 4) { //本车次异常结束
						s = "本车次异常结束";
					} else if (type == 5) { //异常结束提货
						s = "异常结束提货";
					}
					Toast.makeText(OrderDetailActivity.this, s,Toast.LENGTH_LONG).show();
					// The reload rebuilds every row from the server, replacing the marking just
					// applied.
					initData();
				}
			}else {
				initData();
			}
		}else if (requestCode == UPDATE_RESULT) {
			// Returning from the report screen always reloads the dispatch, so the report counts
			// are refreshed.
			initData();
		}
	}
	/**
	 * 显示所有车次所有地点位置
	 */
	public void showPositions() {
		
		// With no usable points only a toast is shown. Otherwise the device position is fetched
		// once, appended as the last entry with id equal to the list size before it was added, and
		// the whole list goes to the map screen with selectId -1.
		if (positionBeans.isEmpty()) {
			ToastUtil.show(this, "无经纬度数据");
		} else {
			Intent intent = new Intent(OrderDetailActivity.this,
				ETMSShowPositionsActivity.class);
			intent.putExtra("selectId", -1);
			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(
					OrderDetailActivity.this, "正在加载地图数据，请稍候...",
					true);
			prodia.show();
			// The map screen is started only from the location callback, so the loading dialog
			// stays until a fix arrives.
			BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
			//开始定位
			location.start();
			//注册监听
			location.setListener(new BDLocationListener(){

				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					prodia.dismiss();
					ETMSPositionBean bean1 = new ETMSPositionBean();
					bean1.setId(positionBeans.size());
					bean1.setNum(10086);
					bean1.setLat(Double.parseDouble(bdLocation.getLatitude()+""));
					bean1.setLon(Double.parseDouble(bdLocation.getLongitude()+""));
					bean1.setAreaName("");
					bean1.setPosition(bdLocation.getAddrStr());
					positionBeans.add(bean1);
					// The list is put into the intent as it is at this moment, including the
					// device position just added.
					intent.putExtra("positionBeans", positionBeans);
					startActivity(intent);
				}
				
			});
			
		}
	}
	/**
	 * Same behaviour as the system back key.
	 */
	public void back(View v) {
		onBackPressed();
	}
	
	/**
	 * Dials the dispatch's responsible person with the name and phone stored by handleData.
	 */
	public void callPhone(View v) {
		CallPhoneUtil.callPhone(createName, createTel, this);
	}
	
	/**
	 * Opens the goods screen for this dispatch; it needs only the dispatch number.
	 */
	public void toGoodsDetail(View v) {
		Intent in = new Intent(OrderDetailActivity.this,
				SendCarOrderActivity.class);
		in.putExtra("wayBillTeamNo", wayBillTeamNo);
		startActivity(in);
	}
	
	/**
	 * Passes the dispatch number and the task number; customTrainNO is null if no reply has set it
	 * yet.
	 */
	public void toUpdateList(View v) {
		Intent in = new Intent(OrderDetailActivity.this,
				UpdateListActivity.class);
		in.putExtra("wayBillTeamNo", wayBillTeamNo);
		in.putExtra("customTrainNO", customTrainNO);
		startActivity(in);
	}
	
	/**
	 * 上报
	 */
	public void updateEvent(View v) {
		// The extra key here is "waybillTeamNo", with a lower-case b, unlike the other screens;
		// UpdateEventActivity must read that exact key. The result comes back as UPDATE_RESULT.
		Intent in = new Intent(OrderDetailActivity.this,
				UpdateEventActivity.class);
		in.putExtra("waybillTeamNo", wayBillTeamNo);
		startActivityForResult(in, UPDATE_RESULT);
	}

	/*
	 * 时间格式化
	 */
	public String formatTime(String time) {
		// For null or empty input the result is "". Otherwise the first five characters and the
		// last three are dropped, so text shaped like YYYY-MM-DD hh:mm:ss becomes MM-DD hh:mm.
		String formatTime = "";
		if (time!=null && !"".equals(time) && time.length()>0 ) {
			String time1 = time.substring(5);
			formatTime = time1.substring(0, time1.length()-3);
		}
			
		return formatTime;
	}
}
