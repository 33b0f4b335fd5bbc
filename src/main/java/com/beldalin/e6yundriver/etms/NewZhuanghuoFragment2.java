/*
 * Lists the waybills waiting to be loaded for one plan, lets the driver tick them singly or all at
 * once, and confirms loading only after a location check. initData posts the plan number and line
 * id and builds normalList from the response, and it runs again after a successful confirmation.
 * Pressing the confirm button takes one location fix, sends it to the electronic fence endpoint
 * and, if the position is inside and the driver accepts the dialog, submit posts every waybill's
 * goods quantities. The select-all box and the adapter's per-row callback keep isCheckeds, the
 * counter text and the box in step. onActivityResult writes edited or added goods back into
 * normalList.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.bean.E6EventType;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBean;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBeanitem;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.NoDataAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewZhuanghuoFragment2 extends Fragment{
	
	/**
	 * Request codes that onActivityResult matches; 88 appends goods to a waybill and 66 replaces
	 * one goods entry's quantities.
	 */
	private static final int TO_ADD_GOODS = 88;
	private static final int TO_CHANGE_ZHUANGHUO = 66;
	private final String TAG = "NewZhuanghuoFragment2";
	/**
	 * Set both by allSelect and by the CheckAll callback, but read only inside allSelect, right
	 * after allSelect sets it.
	 */
	boolean flag;
	ListView all_list ;
	TextView no_data_tv; // 无数据提示
	CheckBox cb_button_all;
	TextView tv_checknum; // 已选择数量
	Button to_sure_btn;
	LinearLayout lay_all_check ;
	/**
	 * Keyed by list position 0..n-1; it is recreated on every initData, and allSelect hands this
	 * same instance to the adapter.
	 */
	SparseBooleanArray isCheckeds ;
	/**
	 * True only while CheckAll unticks the select-all box in the mixed case, so that allSelect
	 * does not clear the rows the driver ticked.
	 */
	private boolean ignoreAllCheck = false;
	
	private Activity mActivity;
	private Fragment mfragment ;
	private View fgView;
	
	private NewZhuanghuoActivity newZhuanghuoActivity;
	private ArrayList<NewZhuanghuoBean> normalList = new ArrayList<NewZhuanghuoBean>();
	private ArrayList<NewZhuanghuoBean> updateList = new ArrayList<NewZhuanghuoBean>();  // 最后提交的数据
	
	private NewZhuanghuoFragment2Adapter adapter;
	private UserSharedPreferences userMsg;
	private UserSharedPreferences uspf_telphone;
	private String localVersion = "";
	
	// 获取等待装货的数据接口
	private final String urlPrex = YunDaoleUrlHelper.getGetOrderListByPlanNoAjax();
	// 装货确认接口地址
	private final String shipmentConfirm = YunDaoleUrlHelper.getShipmentConfirm();
	
	/**
	 * Shared by the loading dialog in initData and the fence-check dialog; hiddenLoading dismisses
	 * whichever one was stored last.
	 */
	private Dialog prodia;
	/**
	 * Reset on each button press so that only the first location callback for that press is
	 * handled.
	 */
	private boolean locFlag = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The view must be inflated and the activity stored before initView and initData, because
		// both use fgView and mActivity.
		fgView = inflater.inflate(R.layout.fragment_zhuanghuo2, container,false);
		mActivity = getActivity();
		newZhuanghuoActivity = (NewZhuanghuoActivity) getActivity();
		mfragment = this;
		
		initView();
		initData();
		return fgView;
	}
	
	private void initView() {
		all_list = (ListView) fgView.findViewById(R.id.all_list);
		no_data_tv = (TextView) fgView.findViewById(R.id.no_data_tv);
		cb_button_all = (CheckBox) fgView.findViewById(R.id.cb_all_button);
		tv_checknum = (TextView) fgView.findViewById(R.id.tv_checknum);
		to_sure_btn = (Button) fgView.findViewById(R.id.to_sure_btn);
		lay_all_check = (LinearLayout) fgView.findViewById(R.id.lay_all_check);
		
		cb_button_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (ignoreAllCheck) {
					return;
				}
				allSelect();
			}
		});
		
		// 定位后校验电子围栏，通过后确认装货
		to_sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Clearing locFlag here lets a later press run again after an earlier fix has
				// already been handled.
				locFlag = false;
				prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在提交数据，请稍后...", false);
				prodia.show();
				final BDLocByOneService2 location = new BDLocByOneService2(mActivity.getApplicationContext());
				location.start();
				location.setListener(new BDLocationListener() {
					@Override
					public void onReceiveLocation(BDLocation bdLocation) {
						// The locator is stopped on the first fix, and locFlag drops any callback
						// that still arrives afterwards.
						location.stop();
						if (locFlag) {
							return;
						}
						locFlag = true;
						// Coordinates are sent as strings built by concatenation, for example 30.5
						// becomes "30.5".
						final String theLat = bdLocation.getLatitude() + "";
						final String theLon = bdLocation.getLongitude() + "";
						final String theAddress = bdLocation.getAddrStr();
						
						try {
							AjaxParams params = ReqParams.getParams(mActivity);
							params.put("planNo",mActivity.getIntent().getStringExtra("planno"));
							params.put("lon", theLon);
							params.put("lat", theLat);
							params.put("address",theAddress);
							params.put("lineId",mActivity.getIntent().getStringExtra("lineId"));
							LogUtil.printd("电子围栏接口-->", params.toString());
							HttpUtils.getSSLFinalClinet().post(YunDaoleUrlHelper.getCheckIsInElectronicFenceAjax(),params,new AjaxCallBack<String>(){
								@Override
								public void onSuccess(String t) {
									// The loading dialog is closed before the reply is parsed, so
									// a JSONException below leaves no dialog and no message on
									// screen.
									hiddenLoading();
									LogUtil.printd("ChcekInElectronic", t);
									try {
										JSONObject object = new JSONObject(t);
										 int ajaxStatus = object.getInt("status");
									 	if (ajaxStatus ==1 ) {
									 		JSONObject jsonObject = object.getJSONObject("data");
									 		// IsIn is compared as a string, so a boolean true in
									 		// the JSON also matches because getString turns it
									 		// into "true"; any other value takes the distance
									 		// branch.
									 		String isInOut = jsonObject.getString("IsIn");
												if ("true".equals(isInOut)) {
													CommonAlertDialog dialog = new CommonAlertDialog(mActivity, "装货确认", "确认装货信息已核对？");
													dialog.show();
													dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
														@Override
														public void onSubmitClick() {
															submit(theLon, theLat, theAddress);
														}
													});
												}else {
													// Distance is required here; if it is missing, the
													// JSONException is swallowed and no dialog is shown.
													String distance = jsonObject.getString("Distance");
													CommonAlertDialog dialog = new CommonAlertDialog(mActivity, "提示", "您当前距离目的地还有约"+distance+"km,到达后才可操作", "知道了","");
													dialog.setPartner();
													dialog.show();
												}
									 	}else if (ajaxStatus == 6) {	
										}else if (8 == ajaxStatus || 8 == object.optInt("s")) {
											InvaliDailog.show(mActivity, "");
										}else {
											ToastUtils.show("电子围栏接口未通过!");
										}
									 	
									} catch (JSONException e) {
									}
								}
								@Override
								public void onFailure(Throwable t,String strMsg) {
									// A network failure only closes the dialog and shows no
									// message to the driver.
									hiddenLoading();
								}
								});
						} catch (Exception e) {
							hiddenLoading();
						}
					}
				});
				
			}
		});
	}
	
	/**
	 * 提交装货信息
	 */
	private void submit(final String lon,final String lat,final String Address){
		// updateList is refilled with every waybill in normalList; the checkbox selection is not
		// consulted here.
		updateList.clear();
		for (int i = 0; i < normalList.size(); i++) {
			updateList.add(normalList.get(i));
		}
		// Uses its own cancelable dialog rather than prodia, so both dialogs are dismissed on the
		// failure paths.
		final Dialog prodialog = LoadingDialogUtil.createLoadingDialog(mActivity, "正在提交数据，请稍后...", true);
		prodialog.show();
		try {
			JSONArray jay = new JSONArray();
			for (int i = 0; i < updateList.size(); i++) {
				ArrayList<NewZhuanghuoBeanitem> items = updateList.get(i).getItemList();
				JSONArray jaychild = new JSONArray();
				for (int j = 0; j < items.size(); j++) {
					NewZhuanghuoBeanitem item2 = items.get(j);
					JSONObject json = new JSONObject();
					json.put("GoodsSequenceNO", item2.getGoodsSequenceNO());
					json.put("GoodsID", item2.getGoodsId());
					json.put("GoodsName", item2.getGoodsName());
					// The placeholder "--" is sent as "0"; for example, count "--" and volume
					// "1.5" become RealLoadNum "0" and RealLoadVolume "1.5".
					json.put("RealLoadNum",	"--".equals(item2.getGoodsCount()) ? "0" : item2.getGoodsCount());
					json.put("RealLoadVolume","--".equals(item2.getGoodsVolume())? "0" : item2.getGoodsVolume());
					json.put("RealLoadWeight","--".equals(item2.getGoodsWeight())? "0" : item2.getGoodsWeight());
					json.put("WaybillGoodsID", item2.getWaybillGoodsID());
					
					jaychild.put(json);
				}
				// Each waybill becomes {LoadingList:[goods...], OrderNO:waybillNo}, and the whole
				// array is sent as one string parameter.
				JSONObject jsonob = new JSONObject();
				jsonob.put("LoadingList", jaychild);
				jsonob.put("OrderNO", updateList.get(i).getWaybillNO());
				jay.put(jsonob);
			}
			
			AjaxParams ajaxParams = ReqParams.getParams(mActivity);
			ajaxParams.put("planNo", mActivity.getIntent().getStringExtra("planno"));
			ajaxParams.put("lon", lon);
			ajaxParams.put("lat", lat);
			ajaxParams.put("address", Address);
			ajaxParams.put("loadingConfirmArr", jay.toString()); 
			LogUtil.printd("装货数据2--->>", ajaxParams.toString());
			HttpUtils.getSSLFinalClinet().post(shipmentConfirm, ajaxParams, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					prodialog.dismiss();
					LogUtil.printd(TAG, t);
					try {
						JSONObject json = new JSONObject(t);
						int status = json.getInt("status");
						if (status == 1) {
							// On success the screen is closed through the event bus, one fresh
							// location fix is uploaded, and the list is reloaded.
							Toast.makeText(mActivity, "装货确认成功！", Toast.LENGTH_LONG).show();
							// 通知关闭装货页面
							sendMsgToCloseZhAc(E6EventType.CLOSE_ZH_PAGE.ordinal());
							// 位置监控上传
							final BDLocByOneService2 location = new BDLocByOneService2(mActivity.getApplicationContext());
							location.start();
							location.setListener(new BDLocationListener() {
								@Override
								public void onReceiveLocation(BDLocation bdLocation) {
									try {
										// The locator is stopped on the first fix; upload errors
										// are only printed so that they cannot break the callback.
										location.stop();
										UploadLocationUtil upu = new UploadLocationUtil(mActivity);
										upu.uploadLocationData(bdLocation);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
							initData();
						} else if (status == 6) {
							
						} else if (status == 8) {
							// For status 8 the server's "auth" value is passed to the dialog,
							// while other statuses show the server's "msg" in a toast.
							InvaliDailog.show(mActivity, json.getString("auth"));
						} else {
							Toast.makeText(mActivity,json.getString("msg"),Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						LogUtil.printe(TAG, e.getMessage());
					}
				}
				@Override
				public void onFailure(Throwable t, String strMsg) {
					hiddenLoading();
					prodialog.dismiss();
					ToastUtils.show(mActivity.getResources().getString(R.string.network_anomalies));
				}
			});
		} catch (Exception e) {
			hiddenLoading();
			prodialog.dismiss();
			LogUtil.printe(TAG, e.getMessage());
		}
	}
	
	private void hiddenLoading(){
		// The null check covers the case where no dialog has been created yet, for example when
		// onDestroy runs early.
		if (null != prodia && prodia.isShowing()) {
			prodia.dismiss();
		}
	}
	
	private void sendMsgToCloseZhAc(int what){
		// Subscribers get an android.os.Message whose bundle key "type" holds the ordinal of an
		// E6EventType.
		Bundle b = new Bundle();
		b.putInt("type", what);
		Message msg = new Message();
		msg.setData(b);
		EventBus.getDefault().post(msg);
	}
	
	private void initData() {
		// Clearing both lists and replacing isCheckeds drops any earlier selection before the
		// reload.
		normalList.clear(); 
		updateList.clear();
		isCheckeds = new SparseBooleanArray();
		userMsg = new UserSharedPreferences(mActivity);
		uspf_telphone = new UserSharedPreferences(mActivity,
				userMsg.getPhoneNum());
		
		try {
			PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
			// The version code is kept as a decimal string, for example 42 becomes "42".
			localVersion = String.valueOf(packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		try {
			// Login parameters are built by hand from saved preferences and the device id, unlike
			// the other requests, which use ReqParams.
			AjaxParams ajp = new AjaxParams();
			ajp.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
			ajp.put("p", userMsg.getPhoneNum());
			ajp.put("tk", uspf_telphone.getLogonBean().getToken());
			ajp.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
			ajp.put("apptp", userMsg.getAppType() + "");
			ajp.put("planNo", mActivity.getIntent().getStringExtra("planno"));
			ajp.put("lineId", mActivity.getIntent().getStringExtra("lineId"));
			ajp.put("waybillStaus", "1720");
			
			prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", true);
			prodia.show();
			HttpUtils.getSSLFinalClinet().post(urlPrex, ajp,new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String result) {
					hiddenLoading();
					LogUtil.printd("data:", result);
					try {
						JSONObject json = new JSONObject(result);
						// The status is compared as a string, so both 1 and "1" pass; status "8"
						// opens InvaliDailog, and every other failure returns silently.
						if (!json.has("status") || !"1".equals(json.getString("status"))) {
							if ("8".equals(json.optString("status"))) {
								InvaliDailog.show(mActivity, "");
							}
							return;
						}
						if (json.has("WaybillArr")) {
							JSONArray ja = json.getJSONArray("WaybillArr");
							if (ja == null || ja.length() <= 0) {
								// An empty list shows a single placeholder row through
								// NoDataAdapter and hides the select-all bar; adapter is set to
								// null.
								adapter = null;
								List<String> list = new ArrayList<String>();
								list.add("暂无数据");
								NoDataAdapter noDataAdapter = new NoDataAdapter(getActivity(), list);
								all_list.setAdapter(noDataAdapter);
								lay_all_check.setVisibility(View.GONE);
							} else {
								no_data_tv.setVisibility(View.GONE);
								all_list.setVisibility(View.VISIBLE);
								lay_all_check.setVisibility(View.VISIBLE);
								
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jsondata = ja.getJSONObject(i);
									NewZhuanghuoBean bean = new NewZhuanghuoBean();
									if (jsondata.has("WaybillNo")) {
										bean.setWaybillNO(jsondata.getString("WaybillNo"));
									}
									if (jsondata.has("WaybillCustomerName")) {
										bean.setCustomName(jsondata.getString("WaybillCustomerName"));
									}
									if (jsondata.has("CustomWaybillNo")) {
										bean.setCustomWaybillNO(jsondata.getString("CustomWaybillNo"));
									}
									if (jsondata.has("WaybillStatus")) {
										bean.setWaybillStatus(jsondata.getInt("WaybillStatus"));
									}
									if (jsondata.has("WaybillStatusStr")) {
										bean.setWaybillStatusStr(jsondata.getString("WaybillStatusStr"));
									}
									// Each goods entry starts with its actual count, volume and
									// weight equal to the estimates, while the Yuji copies keep
									// the estimates after edits; a missing key throws and stops
									// the parse, so no adapter is set.
									if (ja.getJSONObject(i).has("GoodsList")) {
										ArrayList<NewZhuanghuoBeanitem> items = new ArrayList<NewZhuanghuoBeanitem>();
										
										JSONArray ja2 = ja.getJSONObject(i).getJSONArray("GoodsList");
										for (int j = 0; j < ja2.length(); j++) {
											JSONObject jd2 = ja2.getJSONObject(j);
											NewZhuanghuoBeanitem item = new NewZhuanghuoBeanitem();
											item.setGoodsId(jd2.getString("GoodsId"));
											item.setGoodsName(jd2.getString("GoodsName"));
											item.setGoodsCount(jd2.getString("EstimateNum"));
											item.setYujigoodsCount(jd2.getString("EstimateNum"));
											item.setGoodsVolume(jd2.getString("EstimateVolume"));
											item.setYujigoodsVolume(jd2.getString("EstimateVolume"));
											item.setGoodsWeight(jd2.getString("EstimateWeight"));
											item.setYujigoodsWeight(jd2.getString("EstimateWeight"));
											item.setUnitVolume(jd2.getString("UnitVolume"));
											item.setUnitWeight(jd2.getString("UnitWeight"));
											item.setGoodsSequenceNO(jd2.getString("GoodsSequenceNO"));
											item.setWaybillGoodsID(jd2.getString("WaybillGoodsID"));
											item.setCandelete(false);
											items.add(item);
										}
										bean.setItemList(items);
									}
									normalList.add(bean);
								}
								
								// The adapter shares normalList itself, so later edits to the list
								// are seen after refresh or notifyDataSetChanged.
								adapter = new NewZhuanghuoFragment2Adapter(mActivity,mfragment, normalList);
								adapter.setCheckedAllListener(new NewZhuanghuoFragment2Adapter.CheckedAllListener() {
									@Override
									public void CheckAll(SparseBooleanArray isCheckeds) {
										int posF = isCheckeds.indexOfValue(false);
										int posT = isCheckeds.indexOfValue(true);
										System.out.println(posF + "----" + posT);
										int num = 0;
										// The count reads keys 0..size-1, matching the positions
										// written by allSelect; for example, with three orders and
										// two ticked it shows "已选择2个订单" and the mixed branch below
										// unticks the box.
										for (int i = 0; i < isCheckeds.size(); i++) {
											if (isCheckeds.get(i)) {
												num++;
											}
										}
										tv_checknum.setText("已选择" + num + "个订单");
										
										// Calling setChecked on cb_button_all fires its listener,
										// so allSelect runs and rewrites every entry of
										// isCheckeds, except in the mixed case where it is
										// skipped; the isChecked() guards keep this from firing
										// when the box already shows the wanted state.
										if (isCheckeds.indexOfValue(true) < 0) {
											if (cb_button_all.isChecked()) {
												flag = false;
												cb_button_all.setChecked(false);
											}
										} else if (isCheckeds.indexOfValue(false) < 0) {
											if (!cb_button_all.isChecked()) {
												flag = false;
												cb_button_all.setChecked(true);
											}
										} else if (isCheckeds.indexOfValue(false) >= 0 && isCheckeds.indexOfValue(true) >= 0) {
											if (cb_button_all.isChecked()) {
												flag = true;
												ignoreAllCheck = true;
												cb_button_all.setChecked(false);
												ignoreAllCheck = false;
											}
										}
									}
								});
								all_list.setAdapter(adapter);
							}
						}
						if (json.has("orderCount")) {
							JSONObject onc = json.getJSONObject("orderCount");
							// WaitLoading is required, and a missing value aborts through
							// JSONException; AllCount falls back to "" through optString.
							String count2 = onc.getString("WaitLoading");
							String count1 = onc.optString("AllCount");
							if (newZhuanghuoActivity != null) {
								newZhuanghuoActivity.setTitleNum(count2, count1);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					hiddenLoading();
					// A load failure leaves the previous list contents on screen.
					Toast.makeText(mActivity,mActivity.getResources().getString(R.string.network_anomalies),Toast.LENGTH_LONG).show();
				}
			});
			
		} catch (Exception e) {
			LogUtil.printe(TAG, e.getMessage());
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog so it does not outlive the fragment.
		hiddenLoading();
	}
	
	public void allSelect() {
		System.out.println("========>>>>>>" + cb_button_all.isChecked());
		// The box's new state decides everything: ticked selects all normalList.size() orders, and
		// unticked selects none.
		if (cb_button_all.isChecked()) {
			flag = true;
			tv_checknum.setText("已选择" + normalList.size() + "个订单");
		} else {
			flag = false;
			tv_checknum.setText("已选择0个订单");
		}
		if (flag) {
			for (int i = 0; i < normalList.size(); i++) {
				isCheckeds.put(i, true);
			}
			// The static adapter setter receives the same isCheckeds instance, and
			// notifyDataSetChanged then redraws every row's checkbox.
			NewZhuanghuoFragment2Adapter.setIsSelected(isCheckeds);
		} else {
			for (int i = 0; i < normalList.size(); i++) {
				isCheckeds.put(i, false);
			}
			NewZhuanghuoFragment2Adapter.setIsSelected(isCheckeds);
		}
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case TO_CHANGE_ZHUANGHUO:
				if (data == null) {
					return;
				}
				// Both indexes default to 0 when absent, so an intent without them edits the first
				// goods entry of the first waybill.
				int position = data.getIntExtra("position", 0);
				int positionParent = data.getIntExtra("positionParent", 0);
				
				String goodscount = data.getStringExtra("goodscount");
				String goodsweight = data.getStringExtra("goodsweight");
				String goodsvolume = data.getStringExtra("goodsvolume");
				
				NewZhuanghuoBeanitem item = normalList.get(positionParent).getItemList().get(position);
				item.setGoodsCount(goodscount);
				item.setGoodsWeight(goodsweight);
				item.setGoodsVolume(goodsvolume);
				
				// The same object is stored back, so this set changes nothing beyond the setters
				// above.
				normalList.get(positionParent).getItemList().set(position, item);
				
				adapter.refresh(normalList);
				break;
			case TO_ADD_GOODS:
				int positionParent2 = data.getIntExtra("positionParent", 0);
				@SuppressWarnings("unchecked")
				ArrayList<NewZhuanghuoBeanitem> alltemp2 = (ArrayList<NewZhuanghuoBeanitem>) data.getSerializableExtra("datalist");
				// The returned goods are appended to the chosen waybill's list, and the next
				// submit sends them with the rest.
				normalList.get(positionParent2).getItemList().addAll(alltemp2);
				adapter.refresh(normalList);
				break;
			}
		}
	}
	
}
