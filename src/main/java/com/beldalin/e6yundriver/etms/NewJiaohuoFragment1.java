/*
 * Shows the delivery orders of one plan in a list that can be filtered by text, and starts the
 * next step for each order from its row. initData posts the plan number and line id from the host
 * activity's intent to the order-list endpoint. It fills normalList with every returned order and
 * showList with those matching the current search text, then hands the per-status counts to
 * NewJiaohuoActivity. The search watcher rebuilds showList in place and MyAdapter reads that same
 * list, so both paths only need notifyDataSetChanged. Row buttons depend on the order status and
 * either open another screen with a request code or post a request tagged with the current
 * location; each of those request codes, and a successful proxy sign, calls initData again to
 * reload.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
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
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.NoDataAdapter;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 交货订单列表
 */
public class NewJiaohuoFragment1 extends Fragment {

	private Activity mActivity;
	/**
	 * Kept so the row click handlers inside the adapter can start screens through the fragment,
	 * which makes the results arrive in this fragment's onActivityResult rather than only in the
	 * activity's.
	 */
	private Fragment mFragment;
	private final String TAG = "NewZhuanghuoFragment1";
	private UserSharedPreferences userMsg; //用户表
	private UserSharedPreferences uspf_telphone;
	/**
	 * Filled from the package versionCode in initData; the list request reads the version again
	 * through HdcUtil rather than using this field.
	 */
	private String localVersion = "";

	/**
	 * Request codes for the screens opened from row buttons; onActivityResult reloads the list for
	 * each of these six.
	 */
	private static final int TO_JIAOHUO_EDIT = 1;
	private static final int TO_CALLBACK_NEW = 2;//新版回单
	private static final int TO_ACCEPT_GOODS = 3;
	private static final int TO_CREATE_QRCODE = 4;
	private static final int TO_CALLBACK_UPDATE = 5;
	private static final int TO_REFUSE_SIGN = 6;

	/**
	 * Endpoint that returns both the order list and the per-status counts; submitUrl is the one
	 * the proxy-sign action posts to.
	 */
	private final String urlPrex = YunDaoleUrlHelper.getGetDeliveryOrderListAjax();
	private final String submitUrl = YunDaoleUrlHelper.getAppConfirmSignAjax();
	private Dialog prodia;
	ListView all_list;
	EditText search_et;
	TextView no_data_tv;

	private MyAdapter adapter;
	private NewJiaohuoActivity newJiaohuoActivity;

	private ArrayList<NewJiaohuoBean> normalList = new ArrayList<>();//原绑定数据
	private ArrayList<NewJiaohuoBean> searchList = new ArrayList<>();//查询结果
	/**
	 * This is the list object MyAdapter holds, so it is only cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<NewJiaohuoBean> showList = new ArrayList<>();//用于列表页显示

	private View fgView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// fgView must be set before initView and initData, since both look up views through it.
		fgView = inflater.inflate(R.layout.fragment_zhuanghuo1,container,false);

		mActivity = getActivity();
		// The host must be a NewJiaohuoActivity or this cast throws; the reference is used to push
		// the status counts into its title.
		newJiaohuoActivity = (NewJiaohuoActivity) getActivity();
		mFragment = this;

		// initView runs first because initData binds the adapter to all_list and reads search_et
		// while filtering the loaded rows.
		initView();
		initData();

		return fgView;
	}

	private void initView() {
		all_list = fgView.findViewById(R.id.all_list);
		no_data_tv = fgView.findViewById(R.id.no_data_tv);
		search_et = fgView.findViewById(R.id.search_et);
		search_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change rebuilds the result from normalList, so deleting characters widens
				// the match again. A row matches when its customer name or custom waybill number
				// contains the text; with rows named A and B and the text "A", showList ends
				// holding only A.
				searchList.clear();
				if (s != null && !"".equals(s)) {
					for (int i = 0; i < normalList.size(); i++) {
						NewJiaohuoBean itemBean = normalList.get(i);
						String waybillNO = itemBean.getCustomWaybillNO();

						if (itemBean.getCustomName().contains(s) || waybillNO.contains(s)) {
							searchList.add(itemBean);
						}
					}

					showList.clear();
					showList.addAll(searchList);
				} else {
					// Restores the full list when the box is cleared.
					showList.clear();
					showList.addAll(normalList);
				}

				// adapter is null before the first load and while the no-data placeholder is
				// shown, so the notify step is skipped then.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Reloads the whole list. The three lists are cleared first and the server rows are then
	 * appended to normalList, and those matching the search text to showList, so a reload replaces
	 * the old rows instead of adding to
	 * them. It also fetches the per-status counts for the host title.
	 */
	private void initData() {
		normalList.clear();
		searchList.clear();
		showList.clear();
		// Notified at once so the list shows empty while the request runs instead of pointing at
		// rows that were just cleared.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		userMsg = new UserSharedPreferences(mActivity);
		// A second preferences store keyed by the phone number, used to read the logon token for
		// the request.
		uspf_telphone = new UserSharedPreferences(mActivity, userMsg.getPhoneNum());
		//版本
		try {
			PackageManager manager = mActivity.getPackageManager();
			PackageInfo localPackageInfo = manager.getPackageInfo(mActivity.getPackageName(), 0);
			localVersion = String.valueOf(localPackageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		try {
			AjaxParams params = new AjaxParams();

			params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
			params.put("p", userMsg.getPhoneNum());
			params.put("tk", uspf_telphone.getLogonBean().getToken());// token，动态密码
			params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));// 当前android客户端版本号
			params.put("apptp", userMsg.getAppType() + "");
			// Plan number and line id come from the host activity's intent, so every reload
			// queries the same plan.
			params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
			params.put("lineId", mActivity.getIntent().getStringExtra("lineId"));
			params.put("waybillStaus", "-1");//订单状态，所有传-1

			// Kept in prodia so the callbacks and onDestroy can dismiss it.
			prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", false);
			prodia.show();

			HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String data) {
					prodia.dismiss();
					System.out.println("待交货data:" + data);
					LogUtil.printd("待交货data:", data);

					try {
						JSONObject obj = new JSONObject(data);
						// Only status "1" is treated as success; status "8" opens InvaliDailog,
						// and any other status leaves the list empty with no message.
						if (obj.has("status") && "1".equals(obj.getString("status"))) {
							if (obj.has("deliveryOrderArr")) {
								JSONArray dataArr = obj.getJSONArray("deliveryOrderArr");

								// If the key is missing, the existing adapter stays bound to the
								// now-cleared showList, so the list shows empty.
								if (null != dataArr && dataArr.length() > 0 ) {
									no_data_tv.setVisibility(View.GONE);
									all_list.setVisibility(View.VISIBLE);

									for (int i = 0; i < dataArr.length(); i++) {
										JSONObject object = dataArr.getJSONObject(i);
										NewJiaohuoBean itemBean = new NewJiaohuoBean();

										// CouldDriverSign is stored twice, as a string through
										// setIsDq and as an int through setCouldDriverSign below;
										// getView reads the int.
										if (object.has("CouldDriverSign")) {
											itemBean.setIsDq(object.getString("CouldDriverSign"));
										}
										if(object.has("WaybillNo")) {
											String WaybillNo = object.getString("WaybillNo");
											itemBean.setWaybillNO(WaybillNo);
										}
										if(object.has("WaybillCustomerName")){
											String ContactMan = object.getString("WaybillCustomerName");
											itemBean.setCustomName(ContactMan);
										}
										if(object.has("CustomWaybillNo")){
											String CustomWaybillNo = object.getString("CustomWaybillNo");
											itemBean.setCustomWaybillNO(CustomWaybillNo);
										}
										if(object.has("WaybillStatus")){
											itemBean.setWaybillStatus(object.getInt("WaybillStatus"));
										}
										if(object.has("WaybillStatusStr")){
											itemBean.setWaybillStatusStr(object.getString("WaybillStatusStr"));
										}
										if(object.has("CouldDriverSign")){
											itemBean.setCouldDriverSign(object.getInt("CouldDriverSign"));
										}

										normalList.add(itemBean);
										// The key is read from the search box for each row, so
										// rows that arrive after the user has typed are filtered
										// the same way as in the watcher; an empty key keeps every
										// row.
										String key = search_et.getText().toString();
										if ("".equals(key) || itemBean.getCustomName().contains(key) || itemBean.getCustomWaybillNO().contains(key)) {
											showList.add(itemBean);
										}
									}

									// A fresh adapter on each successful load also starts with
									// locFlag false.
									adapter = new MyAdapter(mActivity, showList);
									all_list.setAdapter(adapter);
								} else {
									// Set to null so the search watcher does not notify while the
									// placeholder adapter is shown.
									adapter = null;
									List<String> noLsit = new ArrayList<>();
									noLsit.add("暂无数据");
									NoDataAdapter adapter_no = new NoDataAdapter(getActivity(), noLsit);
									all_list.setAdapter(adapter_no);
								}
							}
							if (obj.has("orderCount")) {
								JSONObject orderCount = obj.getJSONObject("orderCount");
								// getString throws JSONException when a count is missing, which
								// skips setNumTitle; AllCount is read with optString, so its
								// absence alone does not stop the title update.
								String WaitDeliveryCount = orderCount.getString("WaitDelivery"); //待交货
								String WaitSignCount = orderCount.getString("WaitSign");    //已配送未签收
								String WaitReceiptCount = orderCount.getString("WaitReceipt"); //待回单
								String AllCount = orderCount.optString("AllCount");        //总数

								newJiaohuoActivity.setNumTitle(WaitDeliveryCount, WaitSignCount, WaitReceiptCount, AllCount);

							}

						} else {
							if ("8".equals(obj.getString("status"))) {
								InvaliDailog.show(mActivity, "");
							}
						}

					} catch (JSONException e) {
						// A parse error stops handling at that point: rows already added stay in
						// normalList and showList, and no new adapter is bound.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable exception, String errorMsg) {
					// The loading dialog is dismissed before the network error toast so the user
					// is not left blocked.
					prodia.dismiss();
					Toast.makeText(mActivity, getResources().getString(R.string.network_anomalies),
							Toast.LENGTH_LONG).show();
				}

			});

		} catch (Exception e) {
			// Exceptions thrown while building or sending the request are only logged, and the
			// list stays empty.
			LogUtil.printe(TAG, e.getMessage());
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still showing when the fragment is destroyed, so it is not
		// left attached to a finishing activity.
		if(null != prodia && prodia.isShowing()) {
			prodia.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored; resultCode and data are not checked, so returning from
		// a child screen by cancelling also reloads.
		switch (requestCode) {
			case TO_JIAOHUO_EDIT :
				initData();
				break;
			case TO_CALLBACK_NEW:
				initData();
				break;
			case TO_ACCEPT_GOODS:
				initData();
				break;
			case TO_CREATE_QRCODE :
				initData();
				break;
			case TO_CALLBACK_UPDATE:
				initData();
				break;
			case TO_REFUSE_SIGN :
				initData();
				break;
		}
	}

	/*=============================================自定义ListView的Adapter=============================================*/
	class MyAdapter extends BaseAdapter {
		private Activity activity;
		/**
		 * The same list object that was passed in, which is showList when built by initData, so
		 * search changes appear after notifyDataSetChanged.
		 */
		private List<NewJiaohuoBean> checkList;
		/**
		 * One flag for the whole adapter, not one per row. The delivery-confirm action resets it
		 * to false before asking for a fix, and the first fix sets it, so later fixes for the same
		 * click are ignored.
		 */
		private boolean locFlag = false; //是否已获取到相应操作的位置

		public MyAdapter(Activity a, List<NewJiaohuoBean> checkList) {
			this.activity = a;
			this.checkList=checkList;
		}

		@Override
		public int getCount() {
			return checkList.size();
		}

		@Override
		public Object getItem(int position) {
			return checkList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id; no stable ids are used.
			return position;
		}

		/**
		 * Appends to the shared backing list without notifying, so the caller must call
		 * notifyDataSetChanged for the row to appear.
		 */
		public void addNewsItem(NewJiaohuoBean bean) {
			checkList.add(bean);
		}

		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;
			final NewJiaohuoBean itemBean = checkList.get(position);
			// Rows are inflated only when no recycled view is given; the holder cached in the tag
			// saves repeated view lookups.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.fragment_newjiaohuo1_item, null);
				holder = new ViewHolder();
				holder.item_lay = convertView.findViewById(R.id.item_lay);
				holder.order_num_tv = convertView.findViewById(R.id.order_num_tv);
				holder.tv_dq = convertView.findViewById(R.id.tv_dq);
				holder.order_status_tv = convertView.findViewById(R.id.order_status_tv);
				holder.customer_name_tv = convertView.findViewById(R.id.customer_name_tv);
				holder.lay_button = convertView.findViewById(R.id.lay_button);
				holder.lay_dq = convertView.findViewById(R.id.lay_dq);
				holder.to_sure_btn = convertView.findViewById(R.id.to_sure_btn);
				holder.to_cancle_btn = convertView.findViewById(R.id.to_cancle_btn);
				holder.to_qrcode_btn = convertView.findViewById(R.id.to_qrcode_btn);
				holder.cb_qs = convertView.findViewById(R.id.cb_qs);
				holder.custNameLay = convertView.findViewById(R.id.lay_customer_name);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// Listeners are set again on every bind because a recycled row may have shown another
			// order; each captures this position's itemBean.
			holder.item_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, TaskorderDetailActivity.class);
					intent.putExtra("WaybillNO", itemBean.getWaybillNO());
					intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
					intent.putExtra("ContactMan", itemBean.getCustomName());
					// Passed as 1 to the detail screen, the same value the delivery-edit screen
					// receives.
					intent.putExtra("isSignOrArr", 1);
					startActivity(intent);
				}
			});

			//显示单号和姓名
			holder.order_num_tv.setText(itemBean.getCustomWaybillNO());
			holder.customer_name_tv.setText(itemBean.getCustomName());
			// Button visibility is reset to defaults on every bind because a recycled row may
			// still carry the state set for another status.
			holder.lay_button.setVisibility(View.VISIBLE);
			holder.to_sure_btn.setVisibility(View.VISIBLE);
			holder.to_cancle_btn.setVisibility(View.GONE);
			holder.to_qrcode_btn.setVisibility(View.GONE);
			holder.order_status_tv.setText(itemBean.getWaybillStatusStr());
			if (!StringUtils.isNull(itemBean.getCustomName())) {
				holder.custNameLay.setVisibility(View.VISIBLE);
			} else {
				holder.custNameLay.setVisibility(View.GONE);
			}
			// Captured as final so the click handler acts on the status the row had when it was
			// bound, not on a later reload.
			final int billStatus = itemBean.getWaybillStatus();
			//订单状态；待收货:2100;待回单:2200;已配送未结算:2300;已完成(已结算):2310;待卸货:2010
			if (2010 == billStatus) {
				holder.to_sure_btn.setText("确认交货");
			} else if (2100 == billStatus) {
				// For status 2100 a CouldDriverSign of 1 shows the proxy-sign button plus the
				// refuse button; any other value hides the main button and shows the QR button
				// instead.
				if (1 == itemBean.getCouldDriverSign()) {
					holder.to_sure_btn.setText("代签");
					holder.to_cancle_btn.setVisibility(View.VISIBLE);
				} else {
					holder.to_sure_btn.setVisibility(View.GONE);
					holder.to_qrcode_btn.setVisibility(View.VISIBLE);
				}

			} else if (2300 == billStatus || 2310 == billStatus) {
				holder.to_sure_btn.setText("修改回单");
			} else if (2200 == billStatus) {
				holder.to_sure_btn.setText("上传回单");
			} else {
				// Any status not handled above hides the whole button bar.
				holder.lay_button.setVisibility(View.GONE);
			}

			// This button is shown only for status 2100 without proxy signing; it opens the same
			// QR screen as the main button's matching branch.
			holder.to_qrcode_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//不是代签，点击生成二维码，可以直接在APP端内确认签收
					Intent intent = new Intent(mActivity, CreateQRCodeActivity.class);
					intent.putExtra("qrcode", "0");
					intent.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));
					intent.putExtra("waybillNO", itemBean.getWaybillNO());
					intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
					intent.putExtra("personname", itemBean.getCustomName());
					intent.putExtra("issign", 0);//0为未签收的，1为已签收的
					mFragment.startActivityForResult(intent, TO_CREATE_QRCODE);
				}
			});

			holder.to_sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (2010 == billStatus) {
						locFlag = false;
						//==========================获取地址==============================
						final BDLocByOneService2 location = new BDLocByOneService2(mActivity.getApplicationContext());
						location.start();
						location.setListener(new BDLocationListener() {
							@Override
							public void onReceiveLocation(BDLocation location1) {
								location.stop();
								if (locFlag) {
									return;
								}
								locFlag = true;
								// Coordinates are sent as decimal strings built by concatenation.
								String lat = "" + location1.getLatitude();
								String lon = "" + location1.getLongitude();
								String addrStr = location1.getAddrStr();
								String url = YunDaoleUrlHelper.getCheckIsInElectronicFenceAjax();
								try {
									final AjaxParams params = ReqParams.getParams(mActivity);
									params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
									params.put("lon", lon);
									params.put("lat", lat);
									params.put("address", addrStr);
									params.put("lineId", mActivity.getIntent().getStringExtra("lineId"));
									// Asks the server whether this position is inside the plan's
									// fence for the given line id.
									HttpUtils.getSSLFinalClinet().post(url, params,
											new AjaxCallBack<String>() {

												@Override
												public void onSuccess(String data) {
													prodia.dismiss();
													LogUtil.printd("ChcekInElectronic", data);
													try {
														JSONObject obj = new JSONObject(data);
														int status = obj.getInt("status");
														if (status == 1) {
															JSONObject obj1 = obj.getJSONObject("data");
															String isin = obj1.getString("IsIn");
															// IsIn is compared as the text "true", so only that
															// exact value opens the delivery screen; otherwise
															// the dialog shows Distance, for example "3.5" as
															// about 3.5 km.
															if ("true".equals(isin)) {

																Intent intent = new Intent(mActivity, AcceptGoodsEditActivity.class);
																intent.putExtra("WaybillNO", itemBean.getWaybillNO());
																intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
																intent.putExtra("ContactMan", itemBean.getCustomName());
																intent.putExtra("isSignOrArr", 1);
																intent.putExtra("planno", mActivity.getIntent().getStringExtra("planno"));
																// The return is handled by the reload in
																// onActivityResult.
																mFragment.startActivityForResult(intent, TO_ACCEPT_GOODS);
															} else {
																String mile = obj1.getString("Distance");
																CommonAlertDialog dialog = new CommonAlertDialog(mActivity, "提示", "您当前距离目的地还有约" + mile + "km,到达后才可操作");
																dialog.show();
															}

														} else if (status == 6) {
															// 状态6不做处理
														} else if (8 == status || 8 == obj.optInt("s")) {
															// Status 8, or a field s equal to 8, shows
															// InvaliDailog as the list load does for status 8.
															InvaliDailog.show(mActivity, "");
														}
													} catch (JSONException e) {
													}
												}

												@Override
												public void onFailure(Throwable t, String strMsg) {
													prodia.dismiss();
												}

											});
								} catch (Exception e) {
									prodia.dismiss();
								}
							}
						});
					} else if (2100 == billStatus) {
						if (1 == itemBean.getCouldDriverSign()) {
							// A one-element array so the anonymous listener can change a flag
							// owned by this click; unlike locFlag it is separate for each
							// confirmation.
							final boolean[] signLocFlag = {false};
							//可以代签， 点击代签，完成签收操作
							CommonAlertDialog dialog = new CommonAlertDialog(mActivity, "代签", "确认代收货人签收此订单？");
							dialog.show();
							dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
								@Override
								public void onSubmitClick() {
									try {
										// Builds confirmSignArr as a JSON array holding one object
										// with this row's WaybillNo, sent as text.
										final JSONArray arrList = new JSONArray();
										for (int i = 0; i < 1; i++) {
											JSONObject itemInfo = new JSONObject();
											itemInfo.put("WaybillNo", itemBean.getWaybillNO());
											arrList.put(itemInfo);
										}

										// Replaces prodia with a new loading dialog that the sign
										// callbacks dismiss.
										prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", false);
										prodia.show();
										//==========================获取地址==============================
										final BDLocByOneService2 service = new BDLocByOneService2(mActivity.getApplicationContext());
										service.start();
										service.setListener(new BDLocationListener() {
											@Override
											public void onReceiveLocation(BDLocation location) {
												// The first fix stops the service and later fixes
												// are dropped, so the sign request is posted once
												// per confirmation.
												service.stop();
												if (signLocFlag[0]) {
													return;
												}
												signLocFlag[0] = true;

												String llax = "" + location.getLatitude();
												String lloy = "" + location.getLongitude();
												String addr = location.getAddrStr();

												AjaxParams params = ReqParams.getParams(mActivity);
												params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
												params.put("lon", lloy);
												params.put("lat", llax);
												params.put("address", addr);
												params.put("confirmSignArr", arrList.toString());

												HttpUtils.getSSLFinalClinet().post(submitUrl, params, new AjaxCallBack<String>() {
													@Override
													public void onSuccess(String data) {
														prodia.dismiss();
														LogUtil.printd(TAG, data);

														try {
															JSONObject obj = new JSONObject(data);
															int status = obj.getInt("status");
															if (status == 1) {
																Toast.makeText(mActivity, "代签成功！", Toast.LENGTH_LONG).show();
																// After a successful sign, a second one-shot
																// location service uploads the current position
																// through UploadLocationUtil; errors there are only
																// printed.
																final BDLocByOneService2 service1 = new BDLocByOneService2(mActivity.getApplicationContext());
																service1.start();
																service1.setListener(new BDLocationListener() {
																	@Override
																	public void onReceiveLocation(final BDLocation location1) {
																		try {
																			service1.stop();
																			final UploadLocationUtil util = new UploadLocationUtil(mActivity);
																			util.uploadLocationData(location1);
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																});

																// The reload starts at once without waiting for the
																// position upload.
																initData();
															} else if (status == 6) {
																// 状态6不做处理
															} else if (8 == status || 8 == obj.optInt("s")) {
																InvaliDailog.show(mActivity, "");
															} else {
																// Other statuses show the server's msg; if msg is
																// missing, getString throws and the error is only
																// logged.
																Toast.makeText(mActivity, obj.getString("msg"), Toast.LENGTH_LONG).show();
															}
														} catch (JSONException e) {
															LogUtil.printe(TAG, e.getMessage());
														}
													}

													@Override
													public void onFailure(Throwable t, String strMsg) {
														prodia.dismiss();
														ToastUtils.show(getResources()
																.getString(R.string.network_anomalies));
													}
												});
											}
										});

									} catch (Exception e) {
										// Covers errors from building the JSON array or starting
										// the location service; the loading dialog is closed so
										// the screen is not blocked.
										prodia.dismiss();
										LogUtil.printe(TAG, e.getMessage());
									}
								}
							});

						} else {
							//直接跳转到生成二维码页面，由收货人自己用手机签收
							Intent intent = new Intent(mActivity, CreateQRCodeActivity.class);
							// Same screen and extras as the QR button; the signer uses the code on
							// their own phone.
							intent.putExtra("qrcode", "0");
							intent.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));
							intent.putExtra("waybillNO", itemBean.getWaybillNO());
							intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
							intent.putExtra("personname", itemBean.getCustomName());
							intent.putExtra("issign", 0);//0为未签收的，1为已签收的
							mFragment.startActivityForResult(intent, TO_CREATE_QRCODE);
						}

					} else if (2300 == billStatus || 2310 == billStatus) {
						//跳转到修改回单
						Intent intent = new Intent(mActivity, CallBackNewActivity.class);
						intent.putExtra("waybillNO", itemBean.getWaybillNO());
						intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
						intent.putExtra("personname", itemBean.getCustomName());
						intent.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));
						// Both receipt actions open CallBackNewActivity with type "1";
						// callbacktype "2" here modifies a receipt, while "1" below uploads a new
						// one.
						intent.putExtra("callbacktype", "2");
						intent.putExtra("type", "1");
						mFragment.startActivityForResult(intent, TO_CALLBACK_UPDATE);
					} else if (2200 == billStatus){
						//跳转到上传回单
						Intent intent = new Intent(mActivity, CallBackNewActivity.class);
						intent.putExtra("waybillNO", itemBean.getWaybillNO());
						intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
						intent.putExtra("personname", itemBean.getCustomName());
						intent.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));
						intent.putExtra("callbacktype", "1");
						intent.putExtra("type", "1");
						mFragment.startActivityForResult(intent, TO_CALLBACK_NEW);
					}
				}
			});

			// Shown only for status 2100 with proxy signing allowed; after confirmation it opens
			// the refuse screen, and its return reloads the list.
			holder.to_cancle_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CommonAlertDialog dialog = new CommonAlertDialog(mActivity, "拒签", "确认收货人已拒签此订单？");
					dialog.show();

					dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							//拒签  跳转到拒签页面
							Intent intent = new Intent(mActivity, RefuseSignActivity.class);
							intent.putExtra("waybillNO", itemBean.getWaybillNO());
							intent.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
							intent.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));

							mFragment.startActivityForResult(intent, TO_REFUSE_SIGN);
						}
					});


				}
			});

			return convertView;
		}

		/**
		 * Holds the row's views, looked up once when the row is inflated and reused on every later
		 * bind.
		 */
		public class ViewHolder {
			LinearLayout item_lay;
			TextView order_num_tv;
			TextView tv_dq;
			TextView order_status_tv;
			TextView customer_name_tv;
			LinearLayout lay_button;
			LinearLayout lay_dq;
			Button to_sure_btn;
			Button to_cancle_btn;
			Button to_qrcode_btn;
			CheckBox cb_qs;
			LinearLayout custNameLay;
		}
	}

}
