/*
 * Shows the waybills of one trip, named by the "wayBillTeamNo" intent extra. init gathers that
 * extra, the signed-in user id and the app's version code, then initData sends them as one
 * encrypted "sid" form field to the GetTeamWaybillGoodsInfo endpoint while a loading dialog is
 * shown. On a reply whose status is "1", the totals fill the header text and each WBArr entry
 * becomes a SendCarOrderBean in sendList, which MyAdapter then renders as list rows. Tapping a
 * row's contact area passes that entry's contact name and number to CallPhoneUtil.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.SendCarOrderBean;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CallPhoneUtil;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;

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
 * 车次运单
 */
public class SendCarOrderActivity extends BaseFinalActivity {

	private final String TAG = "SendcarOrderActivity";

	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	@ViewInject(id = R.id.tv_waybill_count)
	TextView tv_waybill_count;

	@ViewInject(id = R.id.sendcar_order_list)
	ListView sendcar_order_list;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;

	private UserMsgSharedPreference userMsg;
	private String wayBillTeamNo;
	/**
	 * Stays empty if the package lookup fails, and the request then sends an empty "version".
	 */
	private String localVersion = "";

	/**
	 * Opened in initData before the request; both onSuccess and onFailure dismiss it.
	 */
	private Dialog prodia;
	/**
	 * Built once per instance from YunDaoleUrlHelper's ETMS base address.
	 */
	private final String urlPrex = YunDaoleUrlHelper.getEtmsUrl() + "/GetTeamWaybillGoodsInfo";

	/**
	 * Filled only from the server reply; the adapter receives this same list object, so its rows
	 * are exactly these entries.
	 */
	private ArrayList<SendCarOrderBean> sendList = new ArrayList<SendCarOrderBean>();
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendcar_order);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	private void init() {
		wayBillTeamNo = getIntent().getStringExtra("wayBillTeamNo");
		tv_tag.setText("车次运单");
		userMsg = new UserMsgSharedPreference(this);
		PackageManager manager;
		PackageInfo info = null;
		manager = this.getPackageManager();
		try {
			info = manager.getPackageInfo(this.getPackageName(), 0);
			// The numeric version code, not the version name, is what goes into the request.
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initData();

	}

	private void initData() {
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userMsg.getUserId());
			obj.put("version", localVersion);
			obj.put("waybillteamno", wayBillTeamNo);

			// The JSON payload is encrypted into a single string, and every "+" in it becomes %2B,
			// because in form encoding a bare "+" is read as a space.
			DES3 des3 = new DES3();
			String instr = des3.encrypt(obj.toString());
			instr = instr.replace("+", "%2B");

			AjaxParams params = new AjaxParams();
			params.put("sid", instr);

			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, getResources().getString(R.string.str_loading_data), true);
			prodia.show();

			FinalHttp fh = new FinalHttp();
			// Parse failures and network failures both end with the same network_anomalies toast.
			fh.post(urlPrex, params, new AjaxCallBack<String>() {
				@SuppressWarnings("unused")
				@Override
				public void onSuccess(String t) {
					prodia.dismiss();
					E6Log.printd("data:", t);
					try {
						JSONObject jsonObj;
						jsonObj = new JSONObject(t);
						// A missing status or any value other than "1" leaves the header and list
						// untouched, and no message is shown.
						if (jsonObj.has("status") && "1".equals(jsonObj.getString("status"))) {
							// Both totals are read with getInt, so if either key is missing a
							// JSONException jumps to the catch below and the toast appears
							// instead.
							tv_waybill_count.setText("共" + jsonObj.getInt("WaybillCount") + "个运单，" + jsonObj.getInt("GoodsCount") + "个货物");
							if (jsonObj.has("WBArr")) {
								JSONArray objArr = jsonObj.getJSONArray("WBArr");
								// An empty WBArr creates no adapter, so the list stays blank.
								if (objArr != null && objArr.length() > 0) {
									for (int i = 0; i < objArr.length(); i++) {
										JSONObject obj = objArr.getJSONObject(i);
										SendCarOrderBean itemBean = new SendCarOrderBean();
										// Each field is copied only when its key is present; for
										// an absent key the setter is not called and the bean
										// keeps its own value.
										if (obj.has("WaybillNO")) {
											itemBean.setWaybillNO(obj.getString("WaybillNO"));
										}
										if (obj.has("ContactMan")) {
											itemBean.setContactMan(obj.getString("ContactMan"));
										}
										if (obj.has("ContactTel")) {
											itemBean.setContactTel(obj.getString("ContactTel"));
										}
										if (obj.has("GoodsItemCount")) {
											itemBean.setGoodsItemCount(obj.getInt("GoodsItemCount"));
										}
										if (obj.has("GoodsDetail")) {
											itemBean.setGoodsDetail(obj.getString("GoodsDetail"));
										}
										// Entries are appended; sendList is not cleared before the
										// loop.
										sendList.add(itemBean);
									}
									// The adapter is set only after the whole array is read, so
									// every row appears at once.
									adapter = new MyAdapter(SendCarOrderActivity.this, sendList);
									sendcar_order_list.setAdapter(adapter);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(SendCarOrderActivity.this, getResources().getString(R.string.network_anomalies),
								Toast.LENGTH_LONG).show();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(SendCarOrderActivity.this, getResources().getString(R.string.network_anomalies),
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e1) {
			// Errors while building or sending the request are only logged; the user gets no
			// message.
			E6Log.printe(TAG, e1.getMessage());
		}

	}

	/**
	 * Click handler bound to lay_back through the click attribute of its ViewInject annotation.
	 */
	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Adapter in which row i shows element i of the given list, and the item id is simply i.
	 */
	class MyAdapter extends BaseAdapter {
		private Activity activity;
		private List<SendCarOrderBean> sendList;

		public MyAdapter(Activity activity, List<SendCarOrderBean> excuteList) {
			this.activity = activity;
			this.sendList = excuteList;
		}

		@Override
		public int getCount() {
			return this.sendList.size();
		}

		@Override
		public Object getItem(int position) {
			return sendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SendCarOrderBean itemBean = sendList.get(position);
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is offered; the ViewHolder kept in the
			// view's tag saves the findViewById calls when a row is reused.
			if (convertView == null) {
				convertView = activity.getLayoutInflater()
						.inflate(R.layout.activity_sendcar_order_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.content_lay = (LinearLayout) convertView
						.findViewById(R.id.content_lay);
				viewHolder.contact_lay = (LinearLayout) convertView
						.findViewById(R.id.contact_lay);
				viewHolder.contact_man_tv = (TextView) convertView
						.findViewById(R.id.contact_man_tv);
				viewHolder.contact_tel_tv = (TextView) convertView
						.findViewById(R.id.contact_tel_tv);
				viewHolder.waybill_no_tv = (TextView) convertView
						.findViewById(R.id.waybill_no_tv);
				viewHolder.remark_tv = (TextView) convertView
						.findViewById(R.id.remark_tv);
				viewHolder.goods_count_tv = (TextView) convertView
						.findViewById(R.id.goods_count_tv);
				viewHolder.order_status_lay = (LinearLayout) convertView
						.findViewById(R.id.order_status_lay);
				viewHolder.status_image = (ImageView) convertView
						.findViewById(R.id.status_image);
				viewHolder.status_text_tv = (TextView) convertView
						.findViewById(R.id.status_text_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The listener is set again on every bind, so a recycled row dials the contact of the
			// entry it now shows, not the one it showed before.
			viewHolder.contact_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CallPhoneUtil.callPhone(itemBean.getContactMan(), itemBean.getContactTel(), SendCarOrderActivity.this);
				}
			});

			viewHolder.contact_man_tv.setText(itemBean.getContactMan());
			viewHolder.contact_tel_tv.setText(itemBean.getContactTel());
			viewHolder.waybill_no_tv.setText(itemBean.getWaybillNO());
			// Adding "" turns the int into text; a bare int passed to setText would be taken as a
			// string resource id.
			viewHolder.goods_count_tv.setText(itemBean.getGoodsItemCount()+"");
			viewHolder.remark_tv.setText(itemBean.getGoodsDetail());

			return convertView;
		}

		/**
		 * Child views of one row, cached in the row view's tag.
		 */
		public class ViewHolder {
			LinearLayout content_lay, contact_lay, order_status_lay;
			TextView contact_man_tv, contact_tel_tv, waybill_no_tv,
					remark_tv, goods_count_tv, status_text_tv;
			ImageView status_image;
		}


		/**
		 * Adds to the same list object the adapter reads from.
		 */
		public void addNewsItem(SendCarOrderBean item) {
			sendList.add(item);
		}
	}







}
