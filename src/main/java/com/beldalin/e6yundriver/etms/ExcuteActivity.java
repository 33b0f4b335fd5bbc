/*
 * Shows the driver's running plan and lets the driver confirm arrival at or departure from each
 * stop. initData posts to the running-plan endpoint, and handleData parses the reply into the
 * header views, the stop list (excuteList, drawn by MyAdapter) and the map positions. Arrive/leave
 * works in two asynchronous stages: arrivalClick takes one location fix, asks the distance
 * endpoint and shows a confirmation dialog; on submit it stores arrType/arrSequenceNO, sets tomap
 * to false and starts BDLocByOneService. That service's "excuteac" broadcast reaches dealReceiver,
 * which uses the stored location to either open the map (tomap true) or post LeaveOrArrive.
 * Screens opened for a result trigger a reload when they return.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.etms.bean.ExcuteItemBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.view.E6ViewPullDownScrollView;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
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
 * 当前任务页面
 *
 */
public class ExcuteActivity extends FinalActivity {
	private final String TAG = "ExcuteActivity";
	private UserSharedPreferences userMsg;//用户基本信息类	
	private UserSharedPreferences uspf_telphone; // 记录用户手机号
	
	private String localVersion = "";
	
	/**
	 * The click attribute binds a tap on lay_back to the method named "back" taking a View, so
	 * renaming that method breaks the binding; the other click attributes in this class work the
	 * same way.
	 */
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;// 返回按钮	
	@ViewInject(id=R.id.excute_list)
	ExpandListView  excute_list;//列表
	/**
	 * havedata_lay and nodata_image are switched as a pair, one visible and the other gone, to
	 * move between the plan view and the empty state.
	 */
	@ViewInject(id=R.id.havedata_lay)
	LinearLayout havedata_lay;
	
	@ViewInject(id=R.id.nodata_image)
	ImageView nodata_image;
	@ViewInject(click = "toMap", id = R.id.show_points_image)
	ImageView show_points_image;// 查看所有站点地图
	@ViewInject(id=R.id.waybill_no_tv)
	TextView waybill_no_tv;
	@ViewInject(id=R.id.send_time_tv)
	TextView send_time_tv;
	@ViewInject(id=R.id.total_type_tv)
	TextView total_type_tv;
	@ViewInject(id=R.id.total_num_tv)
	TextView total_num_tv;
	/**
	 * Filled from EventCount in handleData; now_status_tv below is filled from EventFailCount.
	 */
	@ViewInject(id=R.id.update_num_tv)
	TextView update_num_tv;
	@ViewInject(id=R.id.now_status_tv)
	TextView now_status_tv;
	
	/**
	 * Posted by initData; its reply is parsed by handleData.
	 */
	private final String urlPrex = YunDaoleUrlHelper.getEtmsUrl()+"/GetRuningWaybill";//接口地址前置
	
	/**
	 * Posted by dealReceiver once the driver has confirmed an arrival or departure and a location
	 * broadcast has arrived.
	 */
	private final String leaveOrArriveUrl = YunDaoleUrlHelper.getEtmsUrl() + "/LeaveOrArrive";
	
	/**
	 * Posted by arrivalClick with the current fix, before the confirmation dialog is shown.
	 */
	private final String GetDistanceUrl = YunDaoleUrlHelper.getEtmsUrl() + "/GetDistance";
	
	
	/**
	 * Set only by handleData from PlanNO, after the empty-plan check, and stays null until the
	 * first load that returns a plan; it is passed to every child screen and to both arrive/leave
	 * requests.
	 */
	private String planNo;
	/**
	 * Falls back to planNo when the server sends an empty string; it is only displayed and passed
	 * to UpdateListActivity.
	 */
	private String customPlanNO;
	/**
	 * This layout and to_orderdetail_tv below both open the order detail screen through
	 * toOrderDetail.
	 */
	@ViewInject(click = "toOrderDetail", id = R.id.to_detail_lay)
	LinearLayout to_detail_lay;
	
	@ViewInject(click = "toOrderDetail", id = R.id.to_orderdetail_tv)
	TextView to_orderdetail_tv;
	
	@ViewInject(click = "toUpdateList", id = R.id.update_lay)
	LinearLayout update_lay;//未上报的事件
	
	/**
	 * Cleared and refilled on each load; each new MyAdapter is given this same list object.
	 */
	private ArrayList<ExcuteItemBean> excuteList=new ArrayList<ExcuteItemBean>();//站点的list
	
	
	/**
	 * One loading-dialog field shared by every request. Each new request replaces it, so a
	 * callback dismisses whichever dialog the field holds when that callback runs.
	 */
	private Dialog dialog;
	/**
	 * Written by dealReceiver from the stored location bean and sent with the arrive/leave
	 * request.
	 */
	private String lon = "0",lat = "0";
	
	@ViewInject(id = R.id.sv_task_main)
	E6ViewPullDownScrollView mSvMain;// 有头步的下拉刷新
	
	@ViewInject(id = R.id.llay_task_main)
	LinearLayout mLlayMain;
	
	
	/**
	 * Shown only when havewaybill is 1 and the loaded plan has a plan number.
	 */
	@ViewInject(click="updateEvent",id = R.id.tv_operate)
	TextView tv_operate;//上报按钮
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;// 头标
	
	/**
	 * Read from the launching intent's "havewaybill" extra, which defaults to 0.
	 */
	private int havewaybill;//1为有上报权限，其他为没有
	
	/**
	 * Request codes for startActivityForResult; onActivityResult reloads for each of them, except
	 * that DETAIL_RESULT may show the empty state instead.
	 */
	private final int UPDATE_RESULT=2;//上报返回结果
	private final int DETAIL_RESULT=3;//结束计划之类的
	private final int TO_ARRIVAL=4;
	private final int TO_GETGOODS=5;
	
	/**
	 * The set of beans handed to the map. toMap fills it with every stop, and a row's number tap
	 * replaces it with one stop. dealReceiver then appends the current location to it.
	 */
	private ArrayList<ETMSPositionBean> positionBeans=new ArrayList<ETMSPositionBean>();
	
	/**
	 * Every stop from the last load whose coordinates parsed; toMap copies from here, so this list
	 * survives the clearing of positionBeans.
	 */
	private ArrayList<ETMSPositionBean> lotsPositionBeans=new ArrayList<ETMSPositionBean>();
	
	private final int TO_CallBack=100;
	private final int TO_Order_GOODS=101;
	
	/**
	 * Decides what dealReceiver does with the next location broadcast: true opens the map, false
	 * submits the pending arrive/leave. It is set right after the service is started.
	 */
	private boolean tomap=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_excute);
		ActivityManager.getScreenManager().pushActivity(this);
		// init below uses the injected views, so it runs after setContentView.
		mSvMain.addScrollHeadView(mLlayMain);
		init();
	}

	/**
	 * A new adapter is created on every load that has stops, rather than updating this one.
	 */
	private MyAdapter adapter;//行程单的adapter
	private String sendTime;//发车时间
	private int eventCount;//上报事件数
	private int waybillCount;//运单数
	private int eventFailCount;//上报失败数
	/**
	 * Reads the report permission, registers the broadcast receiver, creates the preference
	 * helpers, sets up pull-to-refresh and then starts the first load.
	 */
	private void init() {
		havewaybill=getIntent().getIntExtra("havewaybill", 0);//是否显示上报权限
		tv_tag.setText("正在执行任务");
			// dealReceiver acts only on the "excuteac" action; an intent with any other action has
			// no effect there.
			IntentFilter filter=new IntentFilter();
			filter.addAction("com.beldalin.e6yundriver.LOC_ONCE_OK");
			filter.addAction("com.beldalin.e6yundriver.excuteac");
			receiver=new MyBroadcast();
			receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {				
				@Override
				public void onReceiver(Context context, Intent intent) {					
					dealReceiver(intent);
				}
			});
			// Unregistered in onDestroy.
			registerReceiver(receiver, filter);
		userMsg = new UserSharedPreferences(ExcuteActivity.this);
		// Keyed by the phone number from userMsg, so it has to be created after userMsg. It
		// supplies the login token and the last stored location.
		uspf_telphone = new UserSharedPreferences(ExcuteActivity.this,
				userMsg.getPhoneNum());	
		try {
			// If the package lookup fails, localVersion stays an empty string.
			localVersion = String.valueOf(this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mSvMain.setVisibility(View.VISIBLE);
		mSvMain.setonRefreshListener(mOnRefreshListener);
		mSvMain.setRefreshable(true);// 声明这个scrollView可以下拉刷新
		// Touches are forwarded to the scroll view so a drag that starts on this layout still
		// pulls the list. Returning false lets the layout's own click handler still fire.
		to_detail_lay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSvMain.onTouchEvent(event);//点击时也让ScrollView滚动
				return false;
			}
		});
		update_lay.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mSvMain.onTouchEvent(event);//点击时也让ScrollView滚动
				return false;
			}
		});
		// Returns false without forwarding, so touches on the list get only the list's default
		// handling.
		excute_list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		// First load, flag 0; notFirstRefresh is still 0 unless a refresh already happened, so the
		// loading dialog shows.
		initData(0);
	}

	/**
	 * 数据初始化
	 */
	private void initData(final int flag) {
		// Sends the device id, phone, stored token, version code and app type. flag is only handed
		// on to handleData: 0 for ordinary loads, 1 for the reload after a successful
		// arrive/leave.
		AjaxParams params = new AjaxParams();
		// 参数
		params.put("m", HdcUtil.getUserPhoneIMIE(ExcuteActivity.this));
		params.put("p", userMsg.getPhoneNum());
		params.put("tk", uspf_telphone.getLogonBean().getToken());
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(ExcuteActivity.this)));
		params.put("apptp", userMsg.getAppType()+ "");
		
		 // The dialog is created on every call but shown only while notFirstRefresh is 0. That
		 // field is static, so after any pull-to-refresh in the process, later loads in any
		 // instance show no dialog.
		 dialog = LoadingDialogUtil.createLoadingDialog(
				ExcuteActivity.this, "正在加载数据，请稍后...", true);
		if(notFirstRefresh==0){
			dialog.show();
		}
		
		// The post is asynchronous: initData returns at once, and exactly one of the callbacks
		// below runs later.
		HttpUtils.getSSLFinalClinet().post(urlPrex, params,new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String content) {
						LogUtil.printd(TAG, content);
						// The dialog is dismissed before parsing and the pull header is closed
						// after it, so both end on success.
						dialog.dismiss();
						handleData(content, flag);
						mSvMain.onRefreshComplete();
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dialog.dismiss();
						mSvMain.onRefreshComplete();
						// A failed request switches to the empty state even if a plan was already
						// on screen.
						havedata_lay.setVisibility(View.GONE);
						nodata_image.setVisibility(View.VISIBLE);
						Toast.makeText(ExcuteActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
					}
				});
	}

	
	private void handleData(String content,int flag) {
		try {
			// All three lists are cleared before parsing. After any non-success or malformed
			// reply, the stop list and map positions are empty even where the old views stay
			// visible.
			excuteList.clear();
			positionBeans.clear();
			lotsPositionBeans.clear();
			JSONObject result = new JSONObject(content);
			// A status other than "1" (or none) is a failure. "6" returns silently and leaves the
			// screen as it was; anything else shows "msg" when present and the empty state.
			// Example: {"status":"0","msg":"x"} shows "x" and the empty image.
			if(!result.has("status")||!("1").equals(result.getString("status"))){
				if(result.has("status")&&"6".equals(result.getString("status"))){
					return;
				}else{
					if (result.has("msg")) {
						Toast.makeText(ExcuteActivity.this, result.getString("msg"), Toast.LENGTH_LONG).show();
					}
					nodata_image.setVisibility(View.VISIBLE);
					havedata_lay.setVisibility(View.GONE);
					return;
				}
			}
			
			mSvMain.setVisibility(View.VISIBLE);// 合格后,显示整个主界面

			// A missing or empty PlanNO means there is no running plan: the report button is
			// hidden and the empty state shown.
			if (!result.has("PlanNO")||result.getString("PlanNO").length()<=0) {
				tv_operate.setVisibility(View.GONE);
				nodata_image.setVisibility(View.VISIBLE);
				havedata_lay.setVisibility(View.GONE);
				// flag 1 means this reload follows a successful arrive/leave. If the server no
				// longer returns a plan number, the plan is treated as done and FinishedActivity
				// opens. planNo still holds the previous plan here, because this return comes
				// before it is overwritten.
				if(flag==1){
					finish();
					Intent intent=new Intent(ExcuteActivity.this,FinishedActivity.class);
					intent.putExtra("planno", planNo);
					startActivity(intent);
				}
				
				return;
			}
			
			if(havewaybill==1){
				tv_operate.setText(" 上报");
				tv_operate.setVisibility(View.VISIBLE);
			}else{
				tv_operate.setVisibility(View.GONE);
			}
			nodata_image.setVisibility(View.GONE);
			havedata_lay.setVisibility(View.VISIBLE);
			
			planNo=result.getString("PlanNO");
			// getString throws when CustomerPlanNO is absent, which sends control to the catch
			// below and the empty state, even though a plan number exists.
			customPlanNO=result.getString("CustomerPlanNO");
			if("".equals(customPlanNO)){
				customPlanNO=planNo;
			}
			waybill_no_tv.setText("计划号 "+customPlanNO);
			// Each optional header field updates its view only when present. When absent, the view
			// keeps its previous text and the field its previous value.
			if(result.has("SendTime")){
				sendTime=result.getString("SendTime");
				send_time_tv.setText("发车时间要求："+formatTime(sendTime));
			}
			if(result.has("TotalNum")){
			totalNum=result.getInt("TotalNum");
				total_num_tv.setText(totalNum+"");
			}
			
			if(result.has("EventCount")){
				eventCount=result.getInt("EventCount");
				update_num_tv.setText(eventCount+"条");
			}
			if(result.has("EventFailCount")){
				eventFailCount=result.getInt("EventFailCount");
				now_status_tv.setText(eventFailCount+"条上报失败");
			}
			if(result.has("WaybillCount")){
				waybillCount=result.getInt("WaybillCount");
			}
			
			// Each PointList entry becomes one ExcuteItemBean, and missing keys leave that bean's
			// defaults. Times pass through formatTime, so "" becomes "--", which getView uses to
			// hide the on-time label.
			if (result.has("PointList")) {// 行程单列表
				JSONArray pRate = result.getJSONArray("PointList");
				// With no stops the adapter is not replaced and the view is not scrolled back to
				// the top.
				if (pRate != null && pRate.length() > 0) {
					for (int i = 0; i < pRate.length(); i++) {
						JSONObject bean = pRate.getJSONObject(i);
						ExcuteItemBean excuteBean = new ExcuteItemBean();
						if(bean.has("PointName")){
							excuteBean.setPointName(bean.getString("PointName"));
						}
						if(bean.has("PointAddress")){
							excuteBean.setPointAddress(bean.getString("PointAddress"));
						}
						if(bean.has("ArriveTime")){
							excuteBean.setExpArriveTime(formatTime(bean.getString("ArriveTime")));
						}
						if(bean.has("LeaveTime")){
							excuteBean.setExpLeaveTime(formatTime(bean.getString("LeaveTime")));
						}
						if(bean.has("RealArriveTime")){
							excuteBean.setRealArriveTime(formatTime(bean.getString("RealArriveTime")));
						}
						if(bean.has("RealLeaveTime")){
							excuteBean.setRealLeaveTime(formatTime(bean.getString("RealLeaveTime")));
						}
						if(bean.has("OperateStatus")){
							excuteBean.setOperateStatus(bean.getInt("OperateStatus"));
						}
						if(bean.has("LoadingConfirmStr")){
							excuteBean.setLoadingConfirmStr(bean.getString("LoadingConfirmStr"));
						}
						if(bean.has("CheckInConfirmStr")){
							excuteBean.setCheckInConfirmStr(bean.getString("CheckInConfirmStr"));
						}
						if(bean.has("SequenceNO")){
							excuteBean.setSequenceNO(bean.getInt("SequenceNO"));
						}
						if(bean.has("Lon")){
							excuteBean.setLon(bean.getString("Lon"));
						}
						if(bean.has("Lat")){
							excuteBean.setLat(bean.getString("Lat"));
						}
						if(bean.has("IsEnable")){
							excuteBean.setIsEnable(bean.getInt("IsEnable"));
						}
						if(bean.has("IsOntimeArrive")){
							excuteBean.setIsOntimeArrive(bean.getInt("IsOntimeArrive"));
						}
						if(bean.has("IsOntimeLeave")){
							excuteBean.setIsOntimeLeave(bean.getInt("IsOntimeLeave"));
						}
						if(bean.has("IsNeedConfirm")){
							excuteBean.setIsNeedConfirm(bean.getInt("IsNeedConfirm"));
						}
						excuteList.add(excuteBean);
						ETMSPositionBean b=new ETMSPositionBean() ;
						// The id is the index in PointList, not in positionBeans, so skipped stops
						// leave gaps. Example: three stops where the second lacks coordinates give
						// ids 0 and 2.
						b.setId(i);
						b.setNum(excuteBean.getSequenceNO());
						// parseDouble throws NullPointerException on a missing value or
						// NumberFormatException on bad text, both caught here. continue drops only
						// the map entry; the stop was already added to excuteList.
						try {
							b.setLat(Double.parseDouble(excuteBean.getLat()));
							b.setLon(Double.parseDouble(excuteBean.getLon()));
						} catch (RuntimeException e) {
							e.printStackTrace();
							continue;
						}
						b.setAreaName(excuteBean.getPointName());
						b.setPosition(excuteBean.getPointAddress());
						positionBeans.add(b);
						lotsPositionBeans.add(b);
					}
					// The adapter reads excuteList directly, and the scroll back to the top shows
					// the header first.
					adapter = new MyAdapter(ExcuteActivity.this, excuteList);
					excute_list.setAdapter(adapter);
					mSvMain.smoothScrollTo(0, 0);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure, including a missing required key, ends in the empty state.
			nodata_image.setVisibility(View.VISIBLE);
			havedata_lay.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is never checked: every listed request code reloads with flag 0. The only
		// exception is a DETAIL_RESULT whose data carries isFinish 1, which shows the empty state
		// without a reload.
		int isFinish=0;
			if(requestCode==UPDATE_RESULT){//更新
				initData(0);
			}else if(requestCode==DETAIL_RESULT){
				if(data!=null ){
					isFinish=data.getIntExtra("isFinish", 0);
					if(isFinish==1){
						havedata_lay.setVisibility(View.GONE);
						nodata_image.setVisibility(View.VISIBLE);
					}else{
						initData(0);
					}
					
				}else{
					initData(0);
				}
			}else if(requestCode==TO_CallBack){
				initData(0);
			}else if(requestCode==TO_Order_GOODS){
				initData(0);
			}else if(requestCode==TO_ARRIVAL){
				initData(0);
			}else if(requestCode==TO_GETGOODS){
				initData(0);
			}
	}
	
	public void toOrderDetail(View v) {
		// Its result comes back under DETAIL_RESULT, where an isFinish extra of 1 empties the
		// screen.
		Intent intent=new Intent(this,OrderDetailActivity.class);
		intent.putExtra("planNo", planNo);
		startActivityForResult(intent, DETAIL_RESULT);
	}
	
	
	public void back(View v) {
		onBackPressed();
	}
	
	public void toUpdateList(View v) {
		// Started without a result code, so returning from it does not reload this screen.
		Intent intent=new Intent(this,UpdateListActivity.class);
		intent.putExtra("planNo", planNo);
		intent.putExtra("customPlanNO", customPlanNO);
		startActivity(intent);
	}
	
	
	
	public void updateEvent(View v) {
		// The result comes back as UPDATE_RESULT, which reloads the plan.
		Intent intent=new Intent(this,UpdateEventActivity.class);
		intent.putExtra("planNo", planNo);
		startActivityForResult(intent, UPDATE_RESULT);
	}
	
	
	/**
	 * 下拉刷新
	 */
	private static int notFirstRefresh;
	private int totalNum;//要求装货数
	/**
	 * A pull-to-refresh always reloads with flag 0, so a missing plan only shows the empty state
	 * and never opens FinishedActivity.
	 */
	private E6ViewPullDownScrollView.OnRefreshListener mOnRefreshListener = new E6ViewPullDownScrollView.OnRefreshListener() {
		@Override
		public void onRefresh() {// 刷新
			// Set before the load so the pull header is the only progress indicator from now on.
			notFirstRefresh=1;
			initData(0);
		}
	};
	
	/**
	 * Renders one row per stop from the list it is given, which is the activity's excuteList. As
	 * an inner class it reads planNo and calls arrivalClick and showPositions on the activity.
	 */
	class MyAdapter extends BaseAdapter{
		private Activity activity;
		private List<ExcuteItemBean> excuteList;
		public MyAdapter(Activity activity,List<ExcuteItemBean> excuteList){
			this.activity=activity;
			this.excuteList=excuteList;
		}
		@Override
		public int getCount() {
			return excuteList.size();
		}

		@Override
		public Object getItem(int position) {
			return excuteList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is just its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no view to recycle and caches its children in a
			// ViewHolder. Every visibility is therefore set on each call, because a recycled row
			// still shows the previous stop's state.
			final ExcuteItemBean itemBean=excuteList.get(position);
			ViewHolder viewHolder;
			if(convertView==null){
				convertView=activity.getLayoutInflater().inflate(R.layout.activity_excute_listitembak, null);
				
				viewHolder=new ViewHolder();
				viewHolder.lay_item=(LinearLayout)convertView.findViewById(R.id.lay_item);
				viewHolder.the_height_line=(TextView)convertView.findViewById(R.id.the_height_line);
				viewHolder.the_line_top_tv=(TextView)convertView.findViewById(R.id.the_line_top_tv);
				viewHolder.waybill_lay = (LinearLayout)convertView.findViewById(R.id.waybill_lay);
				viewHolder.sn_name_tv = (TextView)convertView.findViewById(R.id.sn_name_tv);
				viewHolder.point_name_tv = (TextView)convertView.findViewById(R.id.point_name_tv);
				viewHolder.position_tv = (TextView)convertView.findViewById(R.id.position_tv);
				
				viewHolder.send_type_lay = (LinearLayout)convertView.findViewById(R.id.send_type_lay);
				viewHolder.send_type1_tv = (TextView)convertView.findViewById(R.id.send_type1_tv);
				viewHolder.send_type2_tv = (TextView)convertView.findViewById(R.id.send_type2_tv);
				viewHolder.exception_finish_tv = (TextView)convertView.findViewById(R.id.exception_finish_tv);
				viewHolder.the_line = (TextView)convertView.findViewById(R.id.the_line_tv);
				viewHolder.to_arrival_lay = (LinearLayout)convertView.findViewById(R.id.to_arrival_lay);
				viewHolder.total_arr_numtv= (TextView)convertView.findViewById(R.id.total_arr_numtv);
				viewHolder.to_getgoods_lay = (LinearLayout)convertView.findViewById(R.id.to_getgoods_lay);
				viewHolder.total_get_numtv= (TextView)convertView.findViewById(R.id.total_get_numtv);
				
				viewHolder.the_desc_lay=(LinearLayout)convertView.findViewById(R.id.the_desc_lay);
				viewHolder.ask_arr_lay=(LinearLayout)convertView.findViewById(R.id.ask_arr_lay);
				viewHolder.ask_time_arr_tv= (TextView)convertView.findViewById(R.id.ask_time_arr_tv);
				viewHolder.ask_leave_lay=(LinearLayout)convertView.findViewById(R.id.ask_leave_lay);
				viewHolder.ask_time_leave_tv= (TextView)convertView.findViewById(R.id.ask_time_leave_tv);
				viewHolder.real_arr_lay=(LinearLayout)convertView.findViewById(R.id.real_arr_lay);
				viewHolder.arrival_time_tv= (TextView)convertView.findViewById(R.id.arrival_time_tv);
				viewHolder.real_leave_lay=(LinearLayout)convertView.findViewById(R.id.real_leave_lay);
				viewHolder.leave_time_tv= (TextView)convertView.findViewById(R.id.leave_time_tv);
				viewHolder.arrival_status_tv=(TextView)convertView.findViewById(R.id.arrival_status_tv);
				viewHolder.leave_status_tv=(TextView)convertView.findViewById(R.id.leave_status_tv);
				
				viewHolder.the_line_tv1=(TextView)convertView.findViewById(R.id.the_line_tv1);
				viewHolder.the_line_tv2=(TextView)convertView.findViewById(R.id.the_line_tv2);
				
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder)convertView.getTag();
			}
			
			final int sn=itemBean.getSequenceNO();
			final int status=itemBean.getOperateStatus();
			final int enable=itemBean.getIsEnable();
			
			viewHolder.sn_name_tv.setText(sn+"");
			// Both confirm sections and their divider lines are hidden first, so a recycled row
			// does not keep a section this stop doesn't have.
			viewHolder.to_getgoods_lay.setVisibility(View.GONE);
			viewHolder.to_arrival_lay.setVisibility(View.GONE);
			viewHolder.the_line_tv1.setVisibility(View.GONE);
			viewHolder.the_line_tv2.setVisibility(View.GONE);
			
			String loadingConfirmStr=itemBean.getLoadingConfirmStr();
			String checkInConfirmStr=itemBean.getCheckInConfirmStr();
			// The section is shown only for text that is non-null, non-empty and not the literal
			// "null".
			if(loadingConfirmStr!=null  && !"".equals(loadingConfirmStr)&& !"null".equals(loadingConfirmStr)&&loadingConfirmStr.length()>0){
				viewHolder.to_arrival_lay.setVisibility(View.VISIBLE);
				viewHolder.the_line_tv1.setVisibility(View.VISIBLE);
			}
			if(checkInConfirmStr!=null  && !"".equals(checkInConfirmStr)&& !"null".equals(checkInConfirmStr)&&checkInConfirmStr.length()>0){
				viewHolder.to_getgoods_lay.setVisibility(View.VISIBLE);
				viewHolder.the_line_tv2.setVisibility(View.VISIBLE);
				
			}
			// Both texts are set even when their sections stay hidden.
			viewHolder.total_arr_numtv.setText(loadingConfirmStr);
			viewHolder.total_get_numtv.setText(checkInConfirmStr);
			
			final String expArriveTime=itemBean.getExpArriveTime();
			final String expLeaveTime=itemBean.getExpLeaveTime();
			int isOntimeArrive=itemBean.getIsOntimeArrive();
			
			// "--" comes from formatTime and means no required time, so the label is hidden.
			// Otherwise isOntimeArrive 0 shows a red late label and any other value a green
			// on-time label. Example: ArriveTime "" becomes "--", and the label is hidden.
			if("--".equals(expArriveTime)){
				viewHolder.arrival_status_tv.setVisibility(View.GONE);
			}else{
				viewHolder.arrival_status_tv.setVisibility(View.VISIBLE);
				if(isOntimeArrive==0){
					viewHolder.arrival_status_tv.setText("(晚点)");
					viewHolder.arrival_status_tv.setTextColor(getResources().getColor(R.color.red));
				}else{
					viewHolder.arrival_status_tv.setText("(准点)");
					viewHolder.arrival_status_tv.setTextColor(getResources().getColor(R.color.green));
				}
			}
			
			int isOntimeLeave=itemBean.getIsOntimeLeave();
			// Same rule for departure, driven by expLeaveTime and isOntimeLeave.
			if("--".equals(expLeaveTime)){
				viewHolder.leave_status_tv.setVisibility(View.GONE);
			}else{
				viewHolder.leave_status_tv.setVisibility(View.VISIBLE);
				if(isOntimeLeave==0){
					viewHolder.leave_status_tv.setText("(晚点)");
					viewHolder.leave_status_tv.setTextColor(getResources().getColor(R.color.red));
				}else{
					viewHolder.leave_status_tv.setText("(准点)");
					viewHolder.leave_status_tv.setTextColor(getResources().getColor(R.color.green));
				}
			}
	
			viewHolder.ask_time_arr_tv.setText(expArriveTime);
			viewHolder.ask_time_leave_tv.setText(expLeaveTime);
			
			// OperateStatus picks the action area: 1 offers confirm-arrive, 2 offers confirm-leave
			// and shows the real arrival, and 3 and 4 show a completed icon with both real times.
			// Any other value sets none of these views, so a recycled row keeps its old state.
			if(status==1){			
				viewHolder.exception_finish_tv.setVisibility(View.GONE);
				viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
				viewHolder.send_type1_tv.setText("确认");
				viewHolder.send_type2_tv.setText("到达");
				// IsEnable 0 greys out the action area and disables it, so taps never reach
				// arrivalClick.
				if(enable==0){
					viewHolder.send_type1_tv.setBackgroundResource(R.color.excute_light_grey);
					viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
					viewHolder.send_type_lay.setEnabled(false);
				}else{
					viewHolder.send_type1_tv.setBackgroundResource(R.color.excute_light_green);
					viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
					viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_green);
					viewHolder.send_type_lay.setEnabled(true);
				}
				viewHolder.real_arr_lay.setVisibility(View.GONE);
				viewHolder.real_leave_lay.setVisibility(View.GONE);
			}else if(status==2){
				viewHolder.send_type1_tv.setText("确认");
				viewHolder.send_type2_tv.setText("离开");
				viewHolder.send_type2_tv.setVisibility(View.VISIBLE);
				viewHolder.exception_finish_tv.setVisibility(View.GONE);
				if(enable==0){
					viewHolder.send_type1_tv.setBackgroundResource(R.color.excute_light_grey);
					viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
					viewHolder.send_type_lay.setEnabled(false);
				}else{
					viewHolder.send_type1_tv.setBackgroundResource(R.color.excute_blue);
					viewHolder.send_type_lay.setBackgroundResource(R.color.excute_blue);
					viewHolder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
					viewHolder.send_type_lay.setEnabled(true);
				}
				viewHolder.real_arr_lay.setVisibility(View.VISIBLE);
				viewHolder.real_leave_lay.setVisibility(View.GONE);
				viewHolder.arrival_time_tv.setText(itemBean.getRealArriveTime());
				viewHolder.leave_time_tv.setVisibility(View.GONE);
			}else if(status==3){
				viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
				viewHolder.send_type1_tv.setText("");
				viewHolder.send_type1_tv.setBackgroundResource(R.mipmap.icon_completed);
				viewHolder.send_type2_tv.setVisibility(View.GONE);
				viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
				viewHolder.exception_finish_tv.setText("已离开");
				viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
				// Disabled for finished stops, so the click listener set below never fires for
				// statuses 3 and 4.
				viewHolder.send_type_lay.setEnabled(false);
				viewHolder.real_arr_lay.setVisibility(View.VISIBLE);
				viewHolder.real_leave_lay.setVisibility(View.VISIBLE);
				viewHolder.leave_time_tv.setVisibility(View.VISIBLE);
				viewHolder.arrival_time_tv.setText(itemBean.getRealArriveTime());
				viewHolder.leave_time_tv.setText(itemBean.getRealLeaveTime());
			}else if(status==4){
				viewHolder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
				viewHolder.send_type1_tv.setText("");
				viewHolder.send_type1_tv.setBackgroundResource(R.mipmap.icon_completed);
				viewHolder.send_type2_tv.setVisibility(View.GONE);
				viewHolder.exception_finish_tv.setVisibility(View.VISIBLE);
				viewHolder.exception_finish_tv.setText("已到达");
				viewHolder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
				viewHolder.send_type_lay.setEnabled(false);
				viewHolder.real_arr_lay.setVisibility(View.VISIBLE);
				viewHolder.real_leave_lay.setVisibility(View.VISIBLE);
				viewHolder.leave_time_tv.setVisibility(View.VISIBLE);
				viewHolder.arrival_time_tv.setText(itemBean.getRealArriveTime());
				viewHolder.leave_time_tv.setText(itemBean.getRealLeaveTime());
			}
		
			// Tapping the sequence number maps only this stop: positionBeans is replaced by one
			// bean with id 0, then showPositions starts the location step.
			viewHolder.sn_name_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					positionBeans.clear();
					ETMSPositionBean b=new ETMSPositionBean() ;
					b.setId(0);
					b.setNum(itemBean.getSequenceNO());
					b.setLat(Double.parseDouble(itemBean.getLat()));
					b.setLon(Double.parseDouble(itemBean.getLon()));
					b.setAreaName(itemBean.getPointName());
					b.setPosition(itemBean.getPointAddress());
					positionBeans.add(b);
					showPositions();
				}
			});
			
			final String  pname = itemBean.getPointName();
			final String pAddress=itemBean.getPointAddress();
			final int isneed=itemBean.getIsNeedConfirm();
			
			// Name and address are hidden when null or empty.
			if(pname!=null&&!"".equals(pname)){
				viewHolder.point_name_tv.setVisibility(View.VISIBLE);
				viewHolder.point_name_tv.setText(pname);
			}else{
				viewHolder.point_name_tv.setVisibility(View.GONE);
			}
			
			if(pAddress!=null&&!"".equals(pAddress)){
				viewHolder.position_tv.setVisibility(View.VISIBLE);
				viewHolder.position_tv.setText(pAddress);
			}else{
				viewHolder.position_tv.setVisibility(View.GONE);
			}
			
				// The row's status is passed as the action type: status 1 requests an arrival
				// (type 1) and status 2 a departure (type 2).
				viewHolder.send_type_lay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						arrivalClick(status,sn,isneed);
					}
				});
			
			viewHolder.to_arrival_lay.setOnClickListener(new View.OnClickListener() {		
				@Override
				public void onClick(View v) {
					// Both confirm sections open the same order screen with this stop's sequence
					// number. Only the request code differs, and both reload this screen on
					// return.
					Intent intent=new Intent(ExcuteActivity.this,TaskOrderActivity.class);
					intent.putExtra("planno", planNo);
					intent.putExtra("sequenceNO", sn);
					intent.putExtra("pointAddress", itemBean.getPointAddress());
					startActivityForResult(intent, TO_ARRIVAL);
				}
			});
			
			viewHolder.to_getgoods_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(ExcuteActivity.this,TaskOrderActivity.class);
					intent.putExtra("planno", planNo);
					intent.putExtra("sequenceNO", sn);
					intent.putExtra("pointAddress", itemBean.getPointAddress());
					startActivityForResult(intent, TO_GETGOODS);
				}
			});
			
			
			return convertView;
		}
		
		/**
		 * Appends to the same list the activity fills; the list view shows it only after the
		 * adapter is notified or replaced.
		 */
		public void addNewsItem(ExcuteItemBean item) {
			excuteList.add(item);
		}
		
		/**
		 * Cached on each row view with setTag and fetched again when that view is recycled.
		 */
		public class ViewHolder {
			LinearLayout lay_item;
			TextView the_height_line;
			TextView the_line_top_tv;
			LinearLayout the_desc_lay;
			
			LinearLayout ask_arr_lay;//要求到达时间
			TextView ask_time_arr_tv;
			LinearLayout ask_leave_lay;//要求离开时间
			TextView ask_time_leave_tv;
			LinearLayout real_arr_lay;//实际到达时间
			TextView arrival_time_tv;
			LinearLayout real_leave_lay;//实际离开时间
			TextView leave_time_tv;
			TextView arrival_status_tv;//到达状态Text
			TextView leave_status_tv;//离开状态Text
			
			LinearLayout waybill_lay;//运单号Lay
			TextView sn_name_tv;//序号
			TextView point_name_tv;//点名称，点是装卸货点，如**厂3号门
			TextView position_tv;//点的详细地址
			LinearLayout send_type_lay;//上报，离开，判断不让点的背景等;
			TextView send_type1_tv;//确认
			TextView send_type2_tv;//到达
			TextView exception_finish_tv;//离开或到达状态,如果status >=3,则显示.
			TextView the_line;
			
			LinearLayout to_arrival_lay;
			TextView total_arr_numtv;//已装货数
			LinearLayout to_getgoods_lay;
			TextView total_get_numtv;//已收货数
			
			TextView the_line_tv1;
			TextView the_line_tv2;
		}
	}
	
	
	/**
	 * 到达，离开
	 * @param type 1为到达，2为离开
	 */
	
	private int arrType,arrSequenceNO;
	/**
	 * Stage one of arrive/leave: takes a one-off fix, posts it with the plan and sequence number
	 * to the distance endpoint, then shows a confirmation dialog. The actual submission happens
	 * only after the dialog is submitted and the location broadcast reaches dealReceiver.
	 */
	public void arrivalClick(final int type,final int sequenceNO,final int isNeedConfirm){
		dialog = LoadingDialogUtil.createLoadingDialog(ExcuteActivity.this,
				"正在获取数据，请稍候...", true);
		dialog.show();
		final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());  
		location.start();// 定位SDK  
		location.setListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				try {
				location.stop();
				String lon = "" + bdLocation.getLongitude();
				String lat = "" + bdLocation.getLatitude();
				// A coordinate of exactly 0 is treated as no fix: the dialog closes with no
				// message and no request is sent.
				if (bdLocation.getLongitude() == 0 || bdLocation.getLatitude() == 0) {
					dialog.dismiss();
				} else {
					AjaxParams params = ReqParams.getParams(ExcuteActivity.this);
					params.put("sequenceno", sequenceNO+"");
					params.put("planno", planNo);
					params.put("lon", lon);
					params.put("lat", lat);
					HttpUtils.getSSLFinalClinet().post(GetDistanceUrl, params,
							new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String content) {
									try {
										LogUtil.printd(TAG, content);
										dialog.dismiss();
										JSONObject result = new JSONObject(content);
										// This endpoint replies with "s", "da" and "m", not the
										// "status"/"msg" keys the other two endpoints use.
										int status = result.getInt("s");
										if(status==1){
											JSONObject da=result.getJSONObject("da");
											String str_distance=da.getString("distance");
											
											// An empty distance string counts as 0, that is, near
											// the stop.
											double	d=0;
											if(!"".equals(str_distance)){
												d=Double.parseDouble(str_distance);
											}
										String	title="";
										String	desc="";
										String	desc_small="";
										int flag=0;
										if(type==1){
											title="到达";
											// The cast binds before the division, so kilometres
											// are truncated. Example: distance "2500" gives
											// d=2500.0 ≥ 1000, (int)d = 2500, and 2500/1000 = 2,
											// so the note reads about 2 km. A distance of 999.9
											// adds no note.
											if(d<1000){
												desc="确认已到达该站？";
											}else{
												desc_small="(您当前距离目的地约"+(int)d/1000+"公里)";
												desc="确认已到达该站？";
												flag=1;
											}										
										}else	if(type==2){
											title="离开";
											desc="确认离开该站？";													
											// For a departure the extra note appears only when the
											// stop needs confirmation. A type other than 1 or 2
											// leaves the title and text empty.
											if(isNeedConfirm==1){
												desc_small="(该站未确认的订单将默认正常)";
												flag=1;
											}
										}
										final CommonAlertDialog	mDialog=new CommonAlertDialog(ExcuteActivity.this, title, desc);
										if(flag==1){
											mDialog.setHasExtra(desc_small);
										}
										mDialog.show();
										mDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
											@Override
											public void onSubmitClick() {
												// Records what to submit, then asks the location
												// service for a fix. tomap is set to false within
												// this same click handler, so the receiver sees it
												// when the broadcast is delivered later on the main
												// thread.
												dialog=LoadingDialogUtil.createLoadingDialog(ExcuteActivity.this, "正在提交数据，请稍候...", true);
												dialog.show();
												arrType=type;												
												arrSequenceNO=sequenceNO; 
												Intent intent = new Intent(ExcuteActivity.this,BDLocByOneService.class);
												intent.putExtra("type", "excuteac");
												startService(intent);
												tomap=false;
											}
										});
											// The server's "m" text is shown as a toast together
											// with the dialog.
											ToastUtils.show(result.getString("m"),  Toast.LENGTH_LONG);
										}else{	
											Toast.makeText(ExcuteActivity.this, result.getString("m"), Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										dialog.dismiss();
										e.printStackTrace();
									}
								}
								@Override
								public void onFailure(Throwable t, String strMsg) {
									dialog.dismiss(
											);
									Toast.makeText(
											ExcuteActivity.this,
											"网络异常,请检查网络连接或稍后再试",
											Toast.LENGTH_LONG).show();
								}
							});
					}
					} catch (Exception e) {
						// Any exception in the location callback just closes the loading dialog.
						try {
							dialog.dismiss();
							Log.e("msg", e.getMessage());
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
			}
		});
	}
	
	/**
	 * An empty string becomes "--"; any other value, null included, is returned unchanged.
	 * Example: "" gives "--", while "08:30" stays "08:30".
	 */
	public String formatTime(String oldTime){
		if("".equals(oldTime)){
			return "--";
		}
		return oldTime;
	}
	
	/**
	 *百度地图
	 */
	public void toMap(View v){
		// The map shows every stop with valid coordinates, so positionBeans is reset from the full
		// list first.
		positionBeans.clear();
		positionBeans.addAll(lotsPositionBeans);
		showPositions();
	}
	
	/**
	 * Does not open the map itself. It starts the location service with tomap true, and
	 * dealReceiver opens the map when the fix arrives. With no positions it only shows a toast.
	 */
	public void showPositions(){
		if(positionBeans.isEmpty()){
			ToastUtils.show("无经纬度数据", Toast.LENGTH_LONG);
			return ;
		}
			dialog = LoadingDialogUtil.createLoadingDialog(ExcuteActivity.this, "正在加载数据，请稍后...", true);
			dialog.show();
			Intent intent = new Intent(this,BDLocByOneService.class);
			intent.putExtra("type", "excuteac");
			startService(intent);
			tomap=true;
		}
		
		
	
	private MyBroadcast receiver;
	/**
	 * Static, so the last received address is shared across instances.
	 */
	private static String address="";
	/**
	 * Handles only the "excuteac" broadcast, reading lon, lat and address from the location bean
	 * stored under the phone-keyed preferences. Which branch runs depends on tomap at that moment.
	 */
	private void dealReceiver(Intent intent) {
		String atc=intent.getAction();
		if("com.beldalin.e6yundriver.excuteac".equals(atc)){
			lon=uspf_telphone.getLocBean().getLon();
			lat=uspf_telphone.getLocBean().getLat();
			address=uspf_telphone.getLocBean().getAdress();
			if(tomap){
				Intent mIntent=new Intent(this,ETMSShowPositionsActivity.class);
				mIntent.putExtra("selectId", -1);// -1为不需要选定,传递这个目的是用于在站点列表出选定地点和查看所有站点共用一个地图
				dialog.dismiss();
				ETMSPositionBean b=new ETMSPositionBean() ;
				// The current location is appended as an extra bean whose id is the next index.
				// Example: three stops give id 3. The bean stays in positionBeans until toMap or a
				// row tap clears it.
				b.setId(positionBeans.size());
				b.setNum(10086);
				b.setLat(Double.parseDouble(lat));
				b.setLon(Double.parseDouble(lon));
				b.setAreaName("");
				b.setPosition(address);
				positionBeans.add(b);
				mIntent.putExtra("positionBeans", positionBeans);
				this.startActivity(mIntent);
			}else{//到达、离开
				
				try {
					// Stage two of arrive/leave: sends the type and sequence number stored at
					// confirmation together with the location just received.
					AjaxParams params = ReqParams.getParams(this);
					params.put("operatetype", arrType + "");//1为到达，2为离开
					params.put("sequenceno", arrSequenceNO+"");
					params.put("planno", planNo);
					params.put("address", address);
					params.put("lon", lon);
					params.put("lat", lat);

					HttpUtils.getSSLFinalClinet().post(leaveOrArriveUrl, params,
							new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String content) {
									try {
										LogUtil.printd(TAG, content);
										dialog.dismiss( );
										JSONObject result = new JSONObject(content);
										// Status 6 does nothing further; the dialog was already
										// dismissed above. Any status other than 1 or 6 shows
										// "msg".
										int status = result.getInt("status");
										// On success, a second one-off fix is taken and uploaded
										// apart from the screen's own result. If isFinish is 1,
										// this screen closes and FinishedActivity opens.
										// Otherwise the reload with flag 1 lets handleData do the
										// same if the plan has gone.
										if (status == 1) {
											final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());  
											location.start();// 定位SDK  
											location.setListener(new BDLocationListener() {
												
												@Override
												public void onReceiveLocation(BDLocation bdLocation) {
													try {
														location.stop();
														UploadLocationUtil uploadLocationUtil=new UploadLocationUtil(ExcuteActivity.this);
														uploadLocationUtil.uploadLocationData(bdLocation);
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
											});
											
											
											// getInt throws when isFinish is absent, which lands
											// in the catch below with no reload.
											if(result.getInt("isFinish")==1){//已完成。
												tv_operate.setVisibility(View.GONE);
												Toast.makeText(ExcuteActivity.this, "本计划已完成", Toast.LENGTH_LONG).show();
												havedata_lay.setVisibility(View.GONE);
												nodata_image.setVisibility(View.VISIBLE);
												Intent intent=new Intent(ExcuteActivity.this,FinishedActivity.class);
												intent.putExtra("planno", planNo);
												startActivity(intent);
												finish();
											}else{
												initData(1);
											}
											ToastUtils.show(result.getString("msg"), Toast.LENGTH_LONG);
										} else if (status == 6) {

										} else {
											Toast.makeText(ExcuteActivity.this, result.getString("msg"),
													Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										dialog.dismiss( );
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(Throwable t, String strMsg) {
									dialog.dismiss( );
									Toast.makeText(
											ExcuteActivity.this,
											"网络异常,请检查网络连接或稍后再试",
											Toast.LENGTH_LONG).show();
								}
							});
				
				} catch (Exception e) {
					dialog.dismiss( );
					Log.e("msg", e.getMessage()) ;
				}
			}
		
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// receiver is set in init; the null check covers a destroy before init has run.
		if(receiver!=null)
			unregisterReceiver(receiver);
	}
}
