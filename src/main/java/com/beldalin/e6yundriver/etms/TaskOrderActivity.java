package com.beldalin.e6yundriver.etms;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.NewZhuanghuoBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 站点任务单：the orders of plan "planno" at stop "sequenceNO" (extras, with "pointAddress" shown on
 * top). A row opens TaskorderDetailActivity; leaving returns RESULT_OK so the executing screen
 * reloads.
 */
public class TaskOrderActivity extends FinalActivity {
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(id = R.id.tv_point_address)
	TextView tv_point_address;
	@ViewInject(id = R.id.no_data_tv)
	TextView no_data_tv;
	@ViewInject(id = R.id.taskorder_list)
	ListView taskorder_list;

	private final String urlPrex = YunDaoleUrlHelper.getGetOrderListByPlanNoAjax();
	private String planNo;
	private int sequenceNO;
	private ArrayList<NewZhuanghuoBean> orders = new ArrayList<NewZhuanghuoBean>();
	private Dialog prodia;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskorder);
		ActivityManager.getScreenManager().pushActivity(this);
		planNo = getIntent().getStringExtra("planno");
		sequenceNO = getIntent().getIntExtra("sequenceNO", 0);
		tv_point_address.setText(getIntent().getStringExtra("pointAddress"));
		taskorder_list.setAdapter(adapter);
		taskorder_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewZhuanghuoBean bean = orders.get(position);
				Intent intent = new Intent(TaskOrderActivity.this, TaskorderDetailActivity.class);
				intent.putExtra("WaybillNO", bean.getWaybillNO());
				intent.putExtra("customWaybillNO", bean.getCustomWaybillNO());
				intent.putExtra("ContactMan", bean.getCustomName());
				intent.putExtra("planno", planNo);
				intent.putExtra("sequenceNO", sequenceNO);
				startActivityForResult(intent, 1);
			}
		});
		loadOrders();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		loadOrders();
	}

	public void back(View view) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private void loadOrders() {
		UserSharedPreferences userMsg = new UserSharedPreferences(this);
		UserSharedPreferences uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		AjaxParams params = new AjaxParams();
		params.put("m", HdcUtil.getUserPhoneIMIE(this));
		params.put("p", userMsg.getPhoneNum());
		params.put("tk", uspf_telphone.getLogonBean().getToken());
		params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		params.put("apptp", userMsg.getAppType() + "");
		params.put("planNo", planNo);
		params.put("sn", String.valueOf(sequenceNO));
		params.put("waybillStaus", "-1");
		prodia = LoadingDialogUtil.createLoadingDialog(this, getString(R.string.str_loading_data), true);
		prodia.show();
		HttpUtils.getSSLFinalClinet().post(urlPrex, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String data) {
				prodia.dismiss();
				orders.clear();
				try {
					JSONObject jobj = new JSONObject(data);
					JSONArray arr = "1".equals(jobj.optString("status")) ? jobj.optJSONArray("WaybillArr") : null;
					for (int i = 0; arr != null && i < arr.length(); i++) {
						JSONObject item = arr.getJSONObject(i);
						NewZhuanghuoBean bean = new NewZhuanghuoBean();
						bean.setWaybillNO(item.optString("WaybillNo"));
						bean.setCustomWaybillNO(item.optString("CustomWaybillNo"));
						bean.setCustomName(item.optString("WaybillCustomerName"));
						bean.setWaybillStatusStr(item.optString("WaybillStatusStr"));
						orders.add(bean);
					}
				} catch (Exception e) {
					Toast.makeText(TaskOrderActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
				}
				no_data_tv.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				prodia.dismiss();
				Toast.makeText(TaskOrderActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
			}
		});
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return orders.size();
		}

		@Override
		public Object getItem(int position) {
			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.activity_taskorder_item, parent, false);
			}
			NewZhuanghuoBean bean = orders.get(position);
			((TextView) convertView.findViewById(R.id.order_num_tv)).setText(bean.getCustomWaybillNO());
			((TextView) convertView.findViewById(R.id.customer_name_tv)).setText(bean.getCustomName());
			((TextView) convertView.findViewById(R.id.order_status_tv)).setText(bean.getWaybillStatusStr());
			return convertView;
		}
	};
}
