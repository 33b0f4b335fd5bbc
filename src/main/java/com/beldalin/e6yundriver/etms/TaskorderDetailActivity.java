/*
 * Shows one waybill's details: init reads the waybill number and display mode from the launching
 * Intent, then initData posts the user's identity, login token and waybill number to the
 * order-details endpoint and fills the header, status icon, addresses, two contact lists and the
 * goods list from the JSON reply. Pull-to-refresh reruns initData, and each successful reply
 * clears and refills the shared lists that the inner adapters read. MyAdapter builds count, weight
 * and volume lines per goods row according to isSignOrArr, and MyAdapterContact shows dialable
 * contacts. Leaving returns isclose 0 to the caller, while a FINISH_ALL result with isclose 1 is
 * passed upward.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.ConfirmGoodsBean;
import com.beldalin.e6yundriver.util.CallPhoneUtil;
import com.beldalin.e6yundriver.etms.view.E6ViewPullDownScrollView;
import com.beldalin.e6yundriver.etms.view.ExpandListView;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskorderDetailActivity extends FinalActivity {
	/**
	 * Log tag passed to LogUtil when logging the raw reply and request errors.
	 */
	private final String TAG = "TaskorderDetailActivity";
	@ViewInject(id = R.id.waybill_no_tv)
	TextView waybill_no_tv;
	@ViewInject(id = R.id.acceptgoods_list)
	ExpandListView acceptgoods_list;
	/**
	 * Base preferences; they supply the phone number, the app type and the key used to open
	 * uspf_telphone.
	 */
	private UserSharedPreferences userMsg;
	/**
	 * Preferences opened with the user's phone number; initData reads the login token from its
	 * logon bean, so it must be built in init before the first request.
	 */
	private UserSharedPreferences uspf_telphone;
	/**
	 * Goods adapter; it stays null until a reply with a non-empty GoodsList arrives, and each such
	 * reply replaces it.
	 */
	private MyAdapter adapter;
	/**
	 * Package versionCode as text, filled in init; it stays empty if the package lookup throws.
	 */
	private String localVersion = "";
	/**
	 * Order-details endpoint that every initData call posts to.
	 */
	private final String urlPrex = YunDaoleUrlHelper.getGetOrderDetailsAjax();

	@ViewInject(id = R.id.shouhuoren_list)// 收货人列表
	ExpandListView shouhuoren_list;
	/**
	 * Receiver contact adapter, recreated over recList each time a reply has a non-empty
	 * RecLinkmanList.
	 */
	MyAdapterContact recAdapter;
	@ViewInject(id = R.id.fahuoren_list)// 发货人列表
	ExpandListView fahuoren_list;
	/**
	 * Sender contact adapter, recreated over sendList each time a reply has a non-empty
	 * SendLinkmanList.
	 */
	MyAdapterContact sendAdapter;
	Intent intent;
	/**
	 * Internal waybill number sent as the waybillNo request parameter; customWaybillNO is the one
	 * put in the header.
	 */
	private String waybillno = "";
	private String customWaybillNO = "";// 显示给用户的运单号
	@ViewInject(id = R.id.getgoods_address)// 收货地
	TextView getgoods_address;
	@ViewInject(id = R.id.send_address)// 发货地
	TextView send_address;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	/**
	 * MyAdapter holds this same list object, so clearing or filling it here changes what the
	 * adapter shows once it is notified.
	 */
	private ArrayList<ConfirmGoodsBean> goodsList = new ArrayList<ConfirmGoodsBean>();// 货物清单列表
	/**
	 * Contact rows as maps with optional Name and Phone keys; the same list objects are reused
	 * across refreshes.
	 */
	private ArrayList<Map<String, String>> recList = new ArrayList<Map<String, String>>();
	private ArrayList<Map<String, String>> sendList = new ArrayList<Map<String, String>>();
	@ViewInject(id = R.id.llay_task_main)
	LinearLayout mLlayMain;// 主页面主要布局
	@ViewInject(id = R.id.sv_task_main)
	E6ViewPullDownScrollView mSvMain;

	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	/**
	 * Receiver name and phone used by callGetgoodsMan; they keep their previous values when a
	 * reply lacks the keys.
	 */
	private String RecName;
	private String RecPhone;
	private String RecAddr;
	/**
	 * Sender phone and address; the phone is paired with sendName in callSendMan.
	 */
	private String SendPhone;
	private String SendAddr;
	@ViewInject(id = R.id.lay_cmp)//客户
	private LinearLayout cmpLay;
	@ViewInject(id = R.id.tv_company)
	private TextView companyTv;
	/**
	 * Status code from the last reply, compared against fixed codes to pick the status icon.
	 */
	private int WaybillStatus;
	@ViewInject(id = R.id.tv_sts_posun)
	TextView posunStsTv;
	@ViewInject(id = R.id.tv_order_status)
	TextView orderStsTv;
	@ViewInject(id = R.id.tv_sts_juqian)
	TextView jushouStsTv;
	@ViewInject(id = R.id.imv_order_status)
	ImageView orderStsImv;
	@ViewInject(id = R.id.tv_remark)
	private TextView remarkTv;
	@ViewInject(id = R.id.lay_rk)
	private LinearLayout rkLay;
	@ViewInject(id = R.id.lay_rk_cmp)
	private LinearLayout rkCmpLay;
	private int sequenceNO;
	private String planNo;
	/**
	 * Request code whose result, when it carries isclose 1, makes this screen pass isclose 1 to
	 * its own caller and finish.
	 */
	private static final int FINISH_ALL = 222;
	/**
	 * Loading dialog, created anew by each initData call and dismissed by both request callbacks.
	 */
	private Dialog prodia;
	/**
	 * Static, so it is shared by every instance; onCreate resets it to 0 and a pull refresh sets
	 * it to 1, so the loading dialog only appears on the first load after creation.
	 */
	private static int notFirstRefresh;
	private String customName;

	@// 系统自带
			Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// afinal's FinalActivity binds the @ViewInject fields during setContentView, so mSvMain,
		// tv_tag and the other views are null before this call.
		setContentView(R.layout.activity_taskorder_detail);
		// Registers this screen on the app's activity stack kept by ActivityManager.
		ActivityManager.getScreenManager().pushActivity(TaskorderDetailActivity.this);
		mSvMain.addScrollHeadView(mLlayMain);
		notFirstRefresh = 0;
		init();
	}

	private void init() {
		// 接收参数
		waybillno = getIntent().getStringExtra("WaybillNO");
		// affirm, personname, sequenceNO and planNo are stored in fields; isSignOrArr (default 0)
		// decides how MyAdapter renders each goods row.
		affirm = getIntent().getIntExtra("Affirm", 0);
		personname = getIntent().getStringExtra("ContactMan");
		isSignOrArr = getIntent().getIntExtra("isSignOrArr", 0);
		sequenceNO = getIntent().getIntExtra("sequenceNO", 0);
		planNo = getIntent().getStringExtra("planno");
		customWaybillNO = getIntent().getStringExtra("customWaybillNO");// 获取返回的参数
		tv_tag.setText("订单详情");
		waybill_no_tv.setText(customWaybillNO);
		userMsg = new UserSharedPreferences(this);
		// Must follow userMsg, because its key is the stored phone number; initData reads the
		// token from it.
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		try {
			// getPackageInfo throws NameNotFoundException when the package is not found, in which
			// case localVersion stays empty.
			localVersion = String.valueOf(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.acceptgoods");

		// First load; it runs before the refresh listener is attached and with notFirstRefresh at
		// 0, so the loading dialog shows.
		initData();

		mSvMain.setVisibility(View.VISIBLE);
		mSvMain.setonRefreshListener(mOnRefreshListener);
		mSvMain.setRefreshable(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Pull-to-refresh callback: marks later loads as refreshes so no loading dialog is shown, then
	 * reloads the same waybill.
	 */
	private E6ViewPullDownScrollView.OnRefreshListener mOnRefreshListener = new E6ViewPullDownScrollView.OnRefreshListener() {
		@Override
		public void onRefresh() {
			notFirstRefresh = 1;
			initData();
		}
	};

	@SuppressWarnings("unused")
	private void initData() {
		try {
			AjaxParams par = new AjaxParams();
			// Identity and auth parameters: device identifier from HdcUtil, phone number, token,
			// app version code and app type; type is sent as the fixed value 3.
			par.put("m", HdcUtil.getUserPhoneIMIE(TaskorderDetailActivity.this));
			par.put("p", userMsg.getPhoneNum());
			par.put("tk", uspf_telphone.getLogonBean().getToken());
			par.put("vc", String.valueOf(HdcUtil.getVersionCode(TaskorderDetailActivity.this)));
			par.put("apptp", userMsg.getAppType() + "");
			par.put("waybillNo", waybillno);
			par.put("type", "3");
			prodia = LoadingDialogUtil.createLoadingDialog(this,
					"正在提交数据，请稍后...", true);

			if (notFirstRefresh == 0) {
				prodia.show();// 启动提交的时候立马显示弹出框
			}
			// Asynchronous post; the callbacks run later, so the dialog and refresh state are
			// cleared inside them rather than here.
			HttpUtils.getSSLFinalClinet().post(urlPrex, par,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String arg0) {
							// Refresh state and dialog are cleared before parsing, so they end
							// even when the status is not 1 or the JSON fails to parse.
							mSvMain.onRefreshComplete();
							prodia.dismiss();
							LogUtil.printd(TAG, arg0);
							try {
								JSONObject jo = new JSONObject(arg0);
								if (jo.has("status")) {
									String status = jo.getString("status");
									// Any other status, or a reply without a status key, leaves
									// the screen as it was and shows no message.
									if ("1".equals(status)) {
										JSONObject jo2 = jo.getJSONObject("data");
										String customerName = jo2.optString("CustomerName");
										String remark = jo2.optString("Remark");
										// These sections are only ever made visible here, so a
										// refresh without the value leaves an earlier section and
										// its text in place; rkCmpLay shows when either customer
										// name or remark is present.
										if(!StringUtils.isNull(customerName)){
											companyTv.setText(customerName);
											cmpLay.setVisibility(View.VISIBLE);
											rkCmpLay.setVisibility(View.VISIBLE);
										}
										if(!StringUtils.isNull(remark)){
											remarkTv.setText(remark);
											rkLay.setVisibility(View.VISIBLE);
											rkCmpLay.setVisibility(View.VISIBLE);
										}
										
										// optInt yields 0 when WaybillStatus is absent, which
										// falls to the plain truck icon; for example 3000 selects
										// the selected-truck icon, 1500 the alarm icon and 2000
										// the plain truck.
										WaybillStatus = jo2.optInt("WaybillStatus");
										orderStsTv.setText(jo2.optString("WaybillStatusStr"));
										if(WaybillStatus == 3000){
											orderStsImv.setImageResource(R.mipmap.icon_truck_selected);
										}else if(WaybillStatus == 2800 || WaybillStatus == 2900 
												|| WaybillStatus == 1300 || WaybillStatus == 1400
												|| WaybillStatus == 1500 || WaybillStatus == 1600){
											orderStsImv.setImageResource(R.mipmap.icon_tips_alarm);
										}else{
											orderStsImv.setImageResource(R.mipmap.icon_truck);
										}
										// Each sender and receiver field is set only when its key
										// exists, so a missing key keeps the value from the
										// previous reply.
										if(jo2.has("SendName")){
											sendName = jo2.getString("SendName");
										}
										if(jo2.has("SendPhone")){
											SendPhone = jo2.getString("SendPhone");
										}
										if(jo2.has("SendAddr")){
											SendAddr = jo2.getString("SendAddr");
											send_address.setText(SendAddr);
										}
										if(jo2.has("RecName")){
											RecName = jo2.getString("RecName");
										}
										if(jo2.has("RecPhone")){
											RecPhone = jo2.getString("RecPhone");
										}
										if(jo2.has("RecAddr")){
											RecAddr = jo2.getString("RecAddr");
											getgoods_address.setText(RecAddr);
										}
										// Clearing and notifying before parsing empties the old
										// rows even when the new reply has no RecLinkmanList.
										recList.clear();
										if(recAdapter != null){
											recAdapter.notifyDataSetChanged();
										}
										if(jo2.has("RecLinkmanList")){
											JSONArray recListJa = jo2.getJSONArray("RecLinkmanList");
											if(recListJa != null && recListJa.length() > 0){
												for(int i = 0; i < recListJa.length(); i++){
													JSONObject tmpJo = recListJa.getJSONObject(i);
													Map<String, String> mapRec = new HashMap<String, String>();
													if(tmpJo.has("Name")){
														mapRec.put("Name", tmpJo.getString("Name"));
													}
													if(tmpJo.has("Phone")){
														mapRec.put("Phone", tmpJo.getString("Phone"));
													}
													recList.add(mapRec);
												}
												// A new adapter is bound only when there is at least
												// one entry; a missing Name or Phone simply leaves
												// that key out of the map.
												recAdapter = new MyAdapterContact(TaskorderDetailActivity.this, recList);
												shouhuoren_list.setAdapter(recAdapter);
											}
										}
										// Same clear-then-rebuild step for the sender contacts.
										sendList.clear();
										if(sendAdapter != null){
											sendAdapter.notifyDataSetChanged();
										}
										if(jo2.has("SendLinkmanList")){
											JSONArray sendListJa = jo2.getJSONArray("SendLinkmanList");
											if(sendListJa != null && sendListJa.length() > 0){
												for(int i = 0; i < sendListJa.length(); i++){
													JSONObject tmpJo = sendListJa.getJSONObject(i);
													Map<String, String> mapSend = new HashMap<String, String>();
													if(tmpJo.has("Name")){
														mapSend.put("Name", tmpJo.getString("Name"));
													}
													if(tmpJo.has("Phone")){
														mapSend.put("Phone", tmpJo.getString("Phone"));
													}
													sendList.add(mapSend);
												}
												sendAdapter = new MyAdapterContact(TaskorderDetailActivity.this, sendList);
												fahuoren_list.setAdapter(sendAdapter);
											}
										}
										// Goods rows are cleared first for the same reason;
										// posunStsTv and jushouStsTv keep their visibility when
										// the reply has no goods.
										goodsList.clear();
										if(adapter != null){
											adapter.notifyDataSetChanged();
										}
										if(jo2.has("GoodsList")){
											JSONArray goodslist = jo2.getJSONArray("GoodsList");
											if(goodslist != null && goodslist.length() > 0){
												// Set when any goods entry has a positive damage or
												// rejection amount, and used after the loop to show
												// or hide the two status tags.
												boolean posunDisplay = false;
												boolean rejectDisplay = false;
												for (int i = 0; i < goodslist.length(); i++) {
													JSONObject jj = goodslist
															.getJSONObject(i);
													ConfirmGoodsBean bean = new ConfirmGoodsBean();
													// Each bean field is copied only when its key
													// exists; absent keys leave the bean's own defaults.
													if(jj.has("WaybillGoodsID")){
														bean.setWaybillGoodsID(jj.getInt("WaybillGoodsID"));
													}
													if(jj.has("GoodName")){
														bean.setGoodName(jj.getString("GoodName"));
													}
													if(jj.has("TotalWeight")){
														bean.setTotalWeight(jj.getString("TotalWeight"));
													}
													if(jj.has("SignWeight")){
														bean.setSignWeight(jj.getString("SignWeight"));
													}
													if(jj.has("DamageWeight")){
														bean.setDamageWeight(jj.getString("DamageWeight"));
													}
													if(jj.has("DenyWeight")){
														bean.setDenyWeight(jj.getString("DenyWeight"));
													}
													if(jj.has("EstimateWeight")){
														bean.setEstimateWeight(jj.getString("EstimateWeight"));
													}
													if(jj.has("TotalVolume")){
														bean.setTotalVolume(jj.getString("TotalVolume"));
													}
													if(jj.has("SignVolume")){
														bean.setSignVolume(jj.getString("SignVolume"));
													}
													if(jj.has("DamageVolume")){
														bean.setDamageVolume(jj.getString("DamageVolume"));
													}
													if(jj.has("DenyVolume")){
														bean.setDenyVolume(jj.getString("DenyVolume"));
													}
													if(jj.has("EstimateVolume")){
														bean.setEstimateVolume(jj.getString("EstimateVolume"));
													}
													if(jj.has("TotalNumber")){
														bean.setTotalNumber(jj.getString("TotalNumber"));
													}
													if(jj.has("SignNumber")){
														bean.setSignNumber(jj.getString("SignNumber"));
													}
													if(jj.has("DamageNumber")){
														bean.setDamageNumber(jj.getString("DamageNumber"));
													}
													if(jj.has("DenyNumber")){
														bean.setDenyNumber(jj.getString("DenyNumber"));
													}
													if(jj.has("EstimateNumber")){
														bean.setEstimateNumber(jj.getString("EstimateNumber"));
													}
													if(jj.has("SignRemark")){
														bean.setSignRemark(jj.getString("SignRemark"));
													}
													if(jj.has("GoodsSequenceNO")){
														bean.setGoodsSequenceNO(jj.getString("GoodsSequenceNO"));
													}
													// optString gives an empty string when GoodsRemark
													// is absent, which hides the remark row in
													// MyAdapter.
													bean.setGoodsRk(jj.optString("GoodsRemark"));
													try{
														// optDouble returns NaN for a missing or non-numeric
														// value and NaN > 0 is false, so such values never
														// set the flags; for example DamageNumber "2" sets
														// posunDisplay, while DenyWeight "0" leaves
														// rejectDisplay unchanged.
														if(jj.optDouble("DamageWeight") > 0 
																|| jj.optDouble("DamageVolume") > 0
																|| jj.optDouble("DamageNumber") > 0){
															posunDisplay = true;
														}
														if(jj.optDouble("DenyWeight") > 0
																|| jj.optDouble("DenyVolume") > 0
																|| jj.optDouble("DenyNumber") > 0){
															rejectDisplay = true;
														}
													}catch(Exception e){
														e.printStackTrace();
													}
													goodsList.add(bean);
												}
												// The adapter wraps goodsList itself, so
												// onActivityResult can refill the same list and only
												// notify.
												adapter = new MyAdapter(TaskorderDetailActivity.this, goodsList);
												acceptgoods_list.setAdapter(adapter);
												if(posunDisplay){
													posunStsTv.setVisibility(View.VISIBLE);
												}else{
													posunStsTv.setVisibility(View.GONE);
												}
												if(rejectDisplay){
													jushouStsTv.setVisibility(View.VISIBLE);
												}else{
													jushouStsTv.setVisibility(View.GONE);
												}
												
												// Returns the scroll view to the top after the goods
												// list is rebuilt.
												mSvMain.smoothScrollTo(0, 0);
											}
										}
									} 
								}
							} catch (JSONException e) {
								// A JSON error stops parsing midway; sections already filled keep
								// their new values.
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							prodia.dismiss();
							mSvMain.onRefreshComplete();
							Toast.makeText(TaskorderDetailActivity.this,
									getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG)
									.show();
						}
					});
		} catch (Exception e) {
			// Exceptions thrown while building or posting the request, such as while reading the
			// token, are only logged.
			LogUtil.printe(TAG, e.getMessage());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == TO_EDIT) {
			// A null result Intent under TO_EDIT is ignored.
			if (data == null) {
				return;
			}
			int type = data.getIntExtra("type", 0);
			// Only type 1 replaces the goods; it relies on adapter having been created by an
			// earlier reply with goods, since it calls notifyDataSetChanged on it.
			if (type == 1) {
				goodsList.clear();
				ArrayList<ConfirmGoodsBean> tmploadnoticelist = (ArrayList<ConfirmGoodsBean>) data
						.getSerializableExtra("goodsList");
				goodsList.addAll(tmploadnoticelist);
				adapter.notifyDataSetChanged();
			}
		} else if (requestCode == FINISH_ALL) {
			// A missing result Intent counts as isclose 0, which keeps this screen open.
			int isclose = data == null ? 0 : data.getIntExtra("isclose", 0);
			if (isclose == 1) {
				Intent intent = new Intent();// 创建Intent对象
				// Passes the close request on so the caller can close too.
				intent.putExtra("isclose", 1);
				setResult(RESULT_OK, intent);// 返回页面1的结果码
				finish();
			}
		}
	}

	/**
	 * Renders goods rows from a list it shares with the activity; each row shows count, weight and
	 * volume lines built from the bean's string values.
	 */
	class MyAdapter extends BaseAdapter {
		private List<ConfirmGoodsBean> mGoodsList;
		private Activity activity;

		public MyAdapter(Activity activity, List<ConfirmGoodsBean> mGoodsList) {
			this.activity = activity;
			this.mGoodsList = mGoodsList;
		}

		@Override
		public int getCount() {
			return mGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row and caches its views in a ViewHolder only when no recycled row is
			// given; recycled rows reuse the cached holder from the tag.
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.activity_acceptgoods_listitem, null);
				holder = new ViewHolder();
				holder.goods_num = (TextView) view.findViewById(R.id.goods_num);
				holder.goods_name_tv = (TextView) view.findViewById(R.id.goods_name_tv);
				holder.count_lay = (LinearLayout) view.findViewById(R.id.count_lay);
				holder.goods_count_tv = (TextView) view.findViewById(R.id.goods_count_tv);
				holder.weight_lay = (LinearLayout) view.findViewById(R.id.weight_lay);
				holder.goods_weight_tv = (TextView) view.findViewById(R.id.goods_weight_tv);
				holder.volume_lay = (LinearLayout) view.findViewById(R.id.volume_lay);
				holder.goods_volume_tv = (TextView) view.findViewById(R.id.goods_volume_tv);
				holder.remark_lay = (LinearLayout) view.findViewById(R.id.remark_lay);
				holder.remark_tv = (TextView) view.findViewById(R.id.remark_tv);
				holder.goods_weight_red_tv = (TextView) view
						.findViewById(R.id.goods_weight_red_tv);
				holder.goods_count_red_tv = (TextView) view.findViewById(R.id.goods_count_red_tv);
				holder.goods_volume_red_tv = (TextView) view
						.findViewById(R.id.goods_volume_red_tv);
				holder.goods_rk_lay = (LinearLayout) view.findViewById(R.id.goods_rk_lay);
				holder.goods_rk_tv = (TextView) view.findViewById(R.id.goods_rk_tv);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Recycled rows keep the last row's visibility, so all optional sections are hidden
			// first and reopened below only when they have content.
			holder.goods_weight_red_tv.setVisibility(View.GONE);
			holder.goods_count_red_tv.setVisibility(View.GONE);
			holder.goods_volume_red_tv.setVisibility(View.GONE);
			holder.count_lay.setVisibility(View.GONE);
			holder.weight_lay.setVisibility(View.GONE);
			holder.volume_lay.setVisibility(View.GONE);
			ConfirmGoodsBean bean = mGoodsList.get(position);
			holder.goods_num.setText("货物" + bean.getGoodsSequenceNO());
			holder.goods_name_tv.setText(bean.getGoodName());
			// Damage and rejection suffix, where only the exact string "0" counts as zero; for
			// example DamageNumber "2" and DenyNumber "0" give "(破损2)", "2" and "1" give
			// "(破损2，拒收1)", and both "0" leave it empty.
			String tmpredCnt = "";
			if(!"0".equals(bean.getDamageNumber()) && !"0".equals(bean.getDenyNumber())){
				tmpredCnt = "(破损"+bean.getDamageNumber()+"，拒收"+bean.getDenyNumber()+")";
			}else if(!"0".equals(bean.getDamageNumber()) && "0".equals(bean.getDenyNumber())){
				tmpredCnt = "(破损"+bean.getDamageNumber()+")";
			}else if("0".equals(bean.getDamageNumber()) && !"0".equals(bean.getDenyNumber())){
				tmpredCnt = "(拒收"+bean.getDenyNumber()+")";
			}
			// Builds a comma-separated line, skipping null or empty values and the placeholder
			// "--"; each part ends with a comma that is cut off below.
			String tmpCnt = "";
			if(!StringUtils.isNull(bean.getEstimateNumber()) && !"--".equals(bean.getEstimateNumber())){
				tmpCnt += "预计"+bean.getEstimateNumber()+",";
			}
			if(!StringUtils.isNull(bean.getTotalNumber()) && !"--".equals(bean.getTotalNumber())){
				tmpCnt += "实际"+bean.getTotalNumber()+",";
			}
			// Mode 1 also appends the signed amount and shows the red suffix; any other mode shows
			// only estimate and actual, without the suffix.
			if (isSignOrArr == 1) {
				if(!StringUtils.isNull(bean.getSignNumber()) && !"--".equals(bean.getSignNumber())){
					tmpCnt += "已签收"+bean.getSignNumber()+",";
				}
				// Drops the trailing comma; for example estimate "5", actual "4" and signed "4"
				// give "预计5,实际4,已签收4".
				if(tmpCnt.length() > 0  ){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_count_tv.setText(tmpCnt);
				if(!"".equals(tmpredCnt)){
					holder.goods_count_red_tv.setVisibility(View.VISIBLE);
					holder.goods_count_red_tv.setText(tmpredCnt);
					// A non-empty suffix alone is enough to show the count section, even when the
					// count line is empty.
					holder.count_lay.setVisibility(View.VISIBLE);
				}else{
					holder.goods_count_red_tv.setVisibility(View.GONE);
					holder.goods_count_red_tv.setText(tmpredCnt);
				}
			} else if (isSignOrArr == 2) {
				if(tmpCnt.length()>0){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_count_tv.setText(tmpCnt);
			} else {
				if(tmpCnt.length()>0){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_count_tv.setText(tmpCnt);
			}
			// The section is also shown whenever the line has text.
			if(!StringUtils.isNull(tmpCnt)){
				holder.count_lay.setVisibility(View.VISIBLE);
			}
			// Same steps for weight, with 吨 after each amount; in mode 1, estimate "10", actual
			// "9.5" and signed "9" give "预计10吨,实际9.5吨,已签收9吨".
			tmpredCnt = "";
			if(!"0".equals(bean.getDamageWeight()) && !"0".equals(bean.getDenyWeight())){
				tmpredCnt = "(破损"+bean.getDamageWeight()+"，拒收"+bean.getDenyWeight()+")";
			}else if(!"0".equals(bean.getDamageWeight()) && "0".equals(bean.getDenyWeight())){
				tmpredCnt = "(破损"+bean.getDamageWeight()+")";
			}else if("0".equals(bean.getDamageWeight()) && !"0".equals(bean.getDenyWeight())){
				tmpredCnt = "(拒收"+bean.getDenyWeight()+")";
			}
			tmpCnt = "";
			if(!StringUtils.isNull(bean.getEstimateWeight()) && !"--".equals(bean.getEstimateWeight())){
				tmpCnt += "预计"+bean.getEstimateWeight()+"吨,";
			}
			if(!StringUtils.isNull(bean.getTotalWeight()) && !"--".equals(bean.getTotalWeight())){
				tmpCnt += "实际"+bean.getTotalWeight()+"吨,";
			}
			if (isSignOrArr == 1) {
				if(!StringUtils.isNull(bean.getSignWeight()) && !"--".equals(bean.getSignWeight())){
					tmpCnt += "已签收"+bean.getSignWeight()+"吨,";
				}
				if(tmpCnt.length() > 0  ){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_weight_tv.setText(tmpCnt);
				if(!"".equals(tmpredCnt)){
					holder.goods_weight_red_tv.setVisibility(View.VISIBLE);
					holder.goods_weight_red_tv.setText(tmpredCnt);
					holder.weight_lay.setVisibility(View.VISIBLE);
				}else{
					holder.goods_weight_red_tv.setVisibility(View.GONE);
					holder.goods_weight_red_tv.setText(tmpredCnt);
				}
			} else if (isSignOrArr == 2) {
				if(tmpCnt.length()>0){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_weight_tv.setText(tmpCnt);
			} else {
				if(tmpCnt.length()>0){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_weight_tv.setText(tmpCnt);
			}
			if(!StringUtils.isNull(tmpCnt)){
				holder.weight_lay.setVisibility(View.VISIBLE);
			}
			// Same steps for volume, with m³ after each amount.
			tmpredCnt = "";
			if(!"0".equals(bean.getDamageVolume()) && !"0".equals(bean.getDenyVolume())){
				tmpredCnt = "(破损"+bean.getDamageVolume()+"，拒收"+bean.getDenyVolume()+")";
			}else if(!"0".equals(bean.getDamageVolume()) && "0".equals(bean.getDenyVolume())){
				tmpredCnt = "(破损"+bean.getDamageVolume()+")";
			}else if("0".equals(bean.getDamageVolume()) && !"0".equals(bean.getDenyVolume())){
				tmpredCnt = "(拒收"+bean.getDenyVolume()+")";
			}
			tmpCnt = "";
			if(!StringUtils.isNull(bean.getEstimateVolume()) && !"--".equals(bean.getEstimateVolume())){
				tmpCnt += "预计"+bean.getEstimateVolume()+"m³,";
			}
			if(!StringUtils.isNull(bean.getTotalVolume()) && !"--".equals(bean.getTotalVolume())){
				tmpCnt += "实际"+bean.getTotalVolume()+"m³,";
			}
			if (isSignOrArr == 1) {
				if(!StringUtils.isNull(bean.getSignVolume()) && !"--".equals(bean.getSignVolume())){
					tmpCnt += "已签收"+bean.getSignVolume()+"m³,";
				}
				if(tmpCnt.length() > 0  ){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_volume_tv.setText(tmpCnt);
				if(!"".equals(tmpredCnt)){
					holder.goods_volume_red_tv.setVisibility(View.VISIBLE);
					holder.goods_volume_red_tv.setText(tmpredCnt);
					holder.volume_lay.setVisibility(View.VISIBLE);
				}else{
					holder.goods_volume_red_tv.setVisibility(View.GONE);
					holder.goods_volume_red_tv.setText(tmpredCnt);
				}
			} else if (isSignOrArr == 2) {
				if(tmpCnt.length()>0){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_volume_tv.setText(tmpCnt);
			} else {
				if(tmpCnt.length()>0){
					tmpCnt = tmpCnt.substring(0, tmpCnt.length() -1);
				}
				holder.goods_volume_tv.setText(tmpCnt);
			}
			if(!StringUtils.isNull(tmpCnt)){
				holder.volume_lay.setVisibility(View.VISIBLE);
			}
			// The sign remark appears only in mode 1 and only when non-empty; remark_lay is hidden
			// first because rows are recycled.
			String remark = bean.getSignRemark();
			holder.remark_lay.setVisibility(View.GONE);
			if (isSignOrArr == 1) {
				if(!StringUtils.isNull(remark)){
					holder.remark_lay.setVisibility(View.VISIBLE);
				}
				holder.remark_tv.setText(remark);
			}
			// The per-goods remark is shown in every mode whenever it is non-empty.
			if(StringUtils.isNull(bean.getGoodsRk())){
				holder.goods_rk_lay.setVisibility(View.GONE);
			}else{
				holder.goods_rk_lay.setVisibility(View.VISIBLE);
				holder.goods_rk_tv.setText(bean.getGoodsRk());
			}
			
			return view;
		}

		/**
		 * Caches a row's views so findViewById runs once per inflated row.
		 */
		public class ViewHolder {
			TextView goods_num;
			LinearLayout count_lay;
			TextView goods_name_tv;
			TextView goods_count_tv;
			LinearLayout weight_lay;
			TextView goods_weight_tv;
			LinearLayout volume_lay;
			TextView goods_volume_tv;
			LinearLayout remark_lay;
			TextView remark_tv;
			TextView goods_count_red_tv;
			TextView goods_weight_red_tv;
			TextView goods_volume_red_tv;
			LinearLayout goods_rk_lay;
			TextView goods_rk_tv;
		}

		/**
		 * Appends to the activity's goodsList directly without notifying; the row appears after
		 * the next notifyDataSetChanged.
		 */
		public void addNewsItem(ConfirmGoodsBean mAffiche) {
			goodsList.add(mAffiche);
		}
	}

	/**
	 * Renders name and phone rows from recList or sendList; tapping a phone number dials it
	 * through CallPhoneUtil.
	 */
	class MyAdapterContact extends BaseAdapter {
		private List<Map<String, String>> mContactList;
		private Activity activity;

		public MyAdapterContact(Activity activity, List<Map<String, String>> mContactList) {
			this.activity = activity;
			this.mContactList = mContactList;
		}

		@Override
		public int getCount() {
			return mContactList.size();
		}

		@Override
		public Object getItem(int position) {
			return mContactList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = activity.getLayoutInflater().inflate(
						R.layout.activity_acceptgoods_contact_item, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Map<String,String> map = mContactList.get(position);
			// Either value is null when the reply entry lacked that key.
			final String name = map.get("Name");
			final String phone = map.get("Phone");

			holder.tv_name.setText(name);
			holder.tv_phone.setText(phone);
			// The listener is set on every bind, so a recycled row dials the number of its current
			// entry, not the one it showed before.
			holder.tv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0){
					CallPhoneUtil.callPhone(name, phone, TaskorderDetailActivity.this);
				}
			});

			return view;
		}
		public class ViewHolder {
			TextView tv_name;
			TextView tv_phone;
		}

		/**
		 * Like MyAdapter.addNewsItem, this appends to the activity's goodsList, not to this
		 * adapter's contacts.
		 */
		public void addNewsItem(ConfirmGoodsBean mAffiche) {
			goodsList.add(mAffiche);
		}
	}

	private int affirm=0;
	private String theLon="";
	private String theLat="";
	private String theAddress="";
	private String personname="";
	/**
	 * Display mode from the launching Intent: 1 adds signed amounts, damage and rejection suffixes
	 * and sign remarks to goods rows; other values show estimate and actual only.
	 */
	private int isSignOrArr = 0;
	private int isSign = 0;
	/**
	 * Request code matched in onActivityResult for an edited goods list.
	 */
	private final int TO_EDIT = 1;
	private String twoDimensionCode = "";
	/**
	 * Sender name from the last reply, used with SendPhone by callSendMan.
	 */
	private String sendName;

	public void back(View view) {
		Intent intent = new Intent();// 创建Intent对象
		intent.putExtra("isclose", 0);
		setResult(RESULT_OK, intent);// 返回页面1的结果码
		finish();
	}
	/**
	 * Dials the receiver from the last reply; RecName and RecPhone stay null until a reply
	 * contains them, and the View argument is ignored.
	 */
	public void callGetgoodsMan(View view){
		CallPhoneUtil.callPhone(RecName, RecPhone, this);
	}

	/**
	 * Dials the sender using sendName and SendPhone from the last reply.
	 */
	public void callSendMan(View view){
		CallPhoneUtil.callPhone(sendName, SendPhone, this);
	}
	
	/** 安卓物理按键点击监听 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key sets the same isclose 0 result as the back view before finishing.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Intent intent = new Intent();
			intent.putExtra("isclose", 0);
			setResult(RESULT_OK, intent);
			finish();// 返回上一页
		}
		// Every key, back included, is still passed on to the superclass.
		return super.onKeyDown(keyCode, event);
	}

}
