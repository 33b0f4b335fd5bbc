/*
 * Loads the delivery orders for the plan and line named in the host activity's intent, requesting
 * waybillStaus 2200, and shows them in a ListView through MyAdapter. The server's orderCount
 * figures are passed to the NewJiaohuoActivity host through setNumTitle. Each row opens
 * TaskorderDetailActivity or, through its button, CallBackNewActivity. Returning from
 * CallBackNewActivity under TO_CALLBACK_UPDATE runs initData again, which empties the shared
 * normalList and posts the request anew. A loading dialog covers the request and is dismissed in
 * either callback or in onDestroy.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBean;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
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

public class NewJiaohuoFragment4 extends Fragment {

	/**
	 * Log tag used when initData's outer catch records an exception.
	 */
	private final String TAG = "NewJiaohuoFragment4";

	private View fgView;
	private Activity mActivity;

	private UserSharedPreferences userMsg;
	/**
	 * Second preferences store opened with the phone number read from userMsg, so it must be built
	 * after userMsg; the request token is read from it.
	 */
	private UserSharedPreferences uspf_telphone;

	/**
	 * Loading dialog shown for the request; hiddenLoading and onDestroy dismiss it.
	 */
	private Dialog prodia;
	/**
	 * Wraps normalList after a non-empty result; set to null when the server returns an empty
	 * order array.
	 */
	private MyAdapter adapter;
	private NewJiaohuoActivity newJiaohuoActivity;
	
	ListView all_list;
	EditText search_et;
	TextView no_data_tv;

	private String localVersion = "";
	private final String urlPrex = YunDaoleUrlHelper.getGetDeliveryOrderListAjax();

	/**
	 * The same list object is handed to MyAdapter, so initData clears and refills it in place
	 * rather than replacing it.
	 */
	private ArrayList<NewJiaohuoBean> normalList = new ArrayList<>();// 货单数据
	
	/**
	 * Request code for CallBackNewActivity launches; onActivityResult reloads the list when it
	 * comes back.
	 */
	private static final int TO_CALLBACK_UPDATE = 5;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fgView = inflater.inflate(R.layout.fragment_zhuanghuo1, container, false);
		mActivity = getActivity();
		// The cast requires the host to be a NewJiaohuoActivity, or a ClassCastException is thrown
		// here.
		newJiaohuoActivity = (NewJiaohuoActivity) getActivity();
		initView();
		// Runs after initView because the response callbacks write to all_list and no_data_tv.
		initData();
		return fgView;
	}

	private void initView() {
		all_list = (ListView) fgView.findViewById(R.id.all_list);
		no_data_tv = (TextView) fgView.findViewById(R.id.no_data_tv);
		search_et = (EditText) fgView.findViewById(R.id.search_et);
		search_et.setVisibility(View.GONE);
	}


	private void initData() {

		// Emptying first keeps a reload from appending duplicates, and notifying the existing
		// adapter keeps the ListView's count in step with the emptied list while the new request
		// runs.
		normalList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

		userMsg = new UserSharedPreferences(mActivity);
		uspf_telphone = new UserSharedPreferences(mActivity, userMsg.getPhoneNum());

		// If the package lookup fails, localVersion keeps its empty initial value.
		try {
			localVersion = String.valueOf(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// An exception while building the parameters or starting the post is only logged, and the
		// list stays empty.
		try {

			AjaxParams params = new AjaxParams();
			params.put("m", HdcUtil.getUserPhoneIMIE(mActivity));
			params.put("p", userMsg.getPhoneNum());
			params.put("tk", uspf_telphone.getLogonBean().getToken());//设置token
			params.put("vc", String.valueOf(HdcUtil.getVersionCode(mActivity)));
			params.put("apptp", userMsg.getAppType() + "");
			// planNo and lineId come from the host intent's "planno" and "lineId" extras; the
			// status filter is fixed at 2200.
			params.put("planNo", mActivity.getIntent().getStringExtra("planno"));
			params.put("lineId", mActivity.getIntent().getStringExtra("lineId"));
			params.put("waybillStaus", "2200");

			prodia = LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", true);
			prodia.show();

			HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// On failure the list is left as cleared above and only a toast is shown.
					hiddenLoading();
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();//网络连接异常
				}

				@Override
				public void onSuccess(String result) {
					hiddenLoading();
					LogUtil.printd("data:",result);

					try {
						JSONObject jsobresult = new JSONObject(result);
						// Only status "1" fills the list; "8" shows InvaliDailog, and any other
						// status leaves the list empty. A JSONException is only printed.
						if (jsobresult.has("status")
								&& ("1".equals(jsobresult.getString("status")))) {// 查询成功
							/**
							 * 货单信息
							 */
							if (jsobresult.has("deliveryOrderArr")) {
								JSONArray orderArr = jsobresult.getJSONArray("deliveryOrderArr");
								if (orderArr != null && orderArr.length()>0) {
									no_data_tv.setVisibility(View.GONE);
									all_list.setVisibility(View.VISIBLE);
									for (int i = 0; i < orderArr.length(); i++) {
										JSONObject jsonObject = orderArr.getJSONObject(i);
										NewJiaohuoBean bean = new NewJiaohuoBean();
										// Each field is copied only when its key is present, so an
										// absent key leaves the bean's default value.
										if(jsonObject.has("WaybillNo")){
											bean.setWaybillNO(jsonObject.getString("WaybillNo"));
										}
										if(jsonObject.has("WaybillCustomerName")){
											bean.setCustomName(jsonObject.getString("WaybillCustomerName"));
										}
										if(jsonObject.has("CustomWaybillNo")){
											bean.setCustomWaybillNO(jsonObject.getString("CustomWaybillNo"));
										}
										if(jsonObject.has("WaybillStatus")){
											// getInt throws JSONException for a non-numeric value,
											// which ends parsing in the catch below before an
											// adapter is set.
											bean.setWaybillStatus(jsonObject.getInt("WaybillStatus"));//运单状态
										}
										if(jsonObject.has("WaybillStatusStr")){
											bean.setWaybillStatusStr(jsonObject.getString("WaybillStatusStr"));
										}
										normalList.add(bean);
									}

									//全部
									adapter = new MyAdapter(mActivity, normalList);
									all_list.setAdapter(adapter);

								} else {
									//没有数据显示
									adapter = null;
									List<String> values = new ArrayList<String>();
									values.add("暂无数据");
									NoDataAdapter adapter = new NoDataAdapter(getActivity(), values);
									all_list.setAdapter(adapter);
								}
							}
							// Read independently of deliveryOrderArr. getString throws if
							// WaitDelivery, WaitSign or WaitReceipt is missing, while optString
							// returns "" for a missing AllCount.
							if (jsobresult.has("orderCount")) {
								JSONObject jsonObject = jsobresult.getJSONObject("orderCount");
								String waitDelivery = jsonObject.getString("WaitDelivery");
								String waitSign = jsonObject.getString("WaitSign");
								String waitReceipt = jsonObject.getString("WaitReceipt");
								String allCount = jsonObject.optString("AllCount");
								newJiaohuoActivity.setNumTitle(waitDelivery, waitSign, waitReceipt, allCount);
							}
							
						}else if("8".equals(jsobresult.optString("status"))){
							InvaliDailog.show(mActivity, "");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			});
		} catch (Exception e) {
			LogUtil.printe(TAG,e.getMessage());
		}
	}
	
	
	/**
	 * Checks for null and for a showing dialog, so it can run from either callback and from
	 * onDestroy.
	 */
	private void hiddenLoading(){
		if(prodia!=null&&prodia.isShowing()){
			prodia.dismiss();
		}
	}


	/**
	 * Holds the list it is given by reference, so changes to normalList show after
	 * notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		private List<NewJiaohuoBean> checkList;
		private Activity activity;

		public MyAdapter(Activity activity, List<NewJiaohuoBean> checkList) {
			this.activity = activity;
			this.checkList = checkList;
		}

		/**
		 * Appends without notifying; the caller must call notifyDataSetChanged.
		 */
		public void addNewsItem(NewJiaohuoBean userItem) {
			checkList.add(userItem);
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final NewJiaohuoBean itemBean = checkList.get(position);
			// A row is inflated once and its child views are cached in the tag; recycled rows
			// reuse that holder.
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.fragment_newjiaohuo1_item, null);
				holder = new ViewHolder();
				holder.item_lay = (LinearLayout) convertView.findViewById(R.id.item_lay);
				holder.order_num_tv = (TextView) convertView.findViewById(R.id.order_num_tv);
				holder.order_status_tv = (TextView) convertView.findViewById(R.id.order_status_tv);
				holder.customer_name_tv = (TextView) convertView.findViewById(R.id.customer_name_tv);
				holder.lay_button = (LinearLayout) convertView.findViewById(R.id.lay_button);
				holder.to_sure_btn = (Button) convertView.findViewById(R.id.to_sure_btn);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind because a recycled row still carries the
			// previous item's listener; itemBean is captured per bind.
			holder.item_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent gotoMessage = new Intent(mActivity, TaskorderDetailActivity.class);
					gotoMessage.putExtra("WaybillNO", itemBean.getWaybillNO());
					gotoMessage.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
					gotoMessage.putExtra("ContactMan", itemBean.getCustomName());
					gotoMessage.putExtra("isSignOrArr", 1);
					startActivity(gotoMessage);
				}
			});
			
			holder.order_num_tv.setText(itemBean.getCustomWaybillNO());
			holder.customer_name_tv.setText(itemBean.getCustomName());
			
			// The button is shown for every row, but its label is set only for statuses 2300, 2310
			// and 2200. For any other status the label stays as the layout or a recycled row left
			// it, and a tap does nothing.
			holder.lay_button.setVisibility(View.VISIBLE);
			holder.to_sure_btn.setVisibility(View.VISIBLE);
			final int billStatus = itemBean.getWaybillStatus();
			holder.order_status_tv.setText(itemBean.getWaybillStatusStr());
			// For example, status 2310 gives "修改回单" and 2200 gives "上传回单".
			if(2300 == billStatus||2310 == billStatus){
				holder.to_sure_btn.setText("修改回单");
			}else if(2200 == billStatus){
				holder.to_sure_btn.setText("上传回单");
			}
			holder.to_sure_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both branches open CallBackNewActivity with the same extras, except
					// callbacktype "2" for 2300/2310, and callbacktype "1" plus type "1" for 2200.
					if(2300 == billStatus||2310 == billStatus){
						Intent gotoMessage = new Intent(mActivity, CallBackNewActivity.class);
						gotoMessage.putExtra("waybillNO", itemBean.getWaybillNO());
						gotoMessage.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
						gotoMessage.putExtra("personname", itemBean.getCustomName());
						gotoMessage.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));
						gotoMessage.putExtra("callbacktype", "2");
						// Started from the fragment, so the result comes back to this fragment's
						// onActivityResult.
						startActivityForResult(gotoMessage, TO_CALLBACK_UPDATE);
					}else if(2200 == billStatus){
						Intent gotoMessage = new Intent(mActivity, CallBackNewActivity.class);
						gotoMessage.putExtra("waybillNO", itemBean.getWaybillNO());
						gotoMessage.putExtra("customWaybillNO", itemBean.getCustomWaybillNO());
						gotoMessage.putExtra("personname", itemBean.getCustomName());
						gotoMessage.putExtra("planNo", mActivity.getIntent().getStringExtra("planno"));
						gotoMessage.putExtra("callbacktype", "1");
						gotoMessage.putExtra("type", "1");
						startActivityForResult(gotoMessage, TO_CALLBACK_UPDATE);
					}
				}
			});

			return convertView;
		}

	   public class ViewHolder {
		   LinearLayout item_lay;
		   TextView order_num_tv;//货单号
		   TextView order_status_tv;//货单状态
		   TextView customer_name_tv;//客户姓名
		   LinearLayout lay_button;//按钮
		   Button to_sure_btn;//上传回单 /修改回单
	    }
	}

	/**
	 * The list reloads on any resultCode, including a cancelled return.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//上传或修改回单页面返回后刷新列表
		switch (requestCode) {
			case TO_CALLBACK_UPDATE:
				initData();
				break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog still showing so it does not outlive the fragment.
		if(prodia!=null&&prodia.isShowing()){
			prodia.dismiss();
		}
	}
	
}
