/*
 * Shows the goods of one team waybill and returns the item the driver taps. init reads
 * wayBillTeamNo and checkedId from the starting intent and reads the app's versionCode. initData
 * then sends userid, version and waybillteamno as DES3-encrypted JSON in the "sid" parameter to
 * GetTeamGoodsDetail, behind a loading dialog. A reply with status "1" and a non-empty GoodsArr
 * fills checkList and attaches MyAdapter to the list view. Tapping a row returns its
 * waybillGoodsID, goodsName and waybillNO with RESULT_OK and finishes.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.CheckGoodsBean;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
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

public class CheckGoodsActivity extends BaseFinalActivity{
	private final String TAG = "ExcuteActivity";
	private Dialog prodia;
	private UserMsgSharedPreference userMsg;
	private String localVersion = "";// 本地安装版本号
	private String waybillTeamNO;//运单编号
	private String checkedId;//已选货物ID
	/**
	 * Built once per instance when the field is initialized, from UrlBean.getUrlEtms().
	 */
	private final String urlPrex = UrlBean.getUrlEtms() + "/GetTeamGoodsDetail";
	private ArrayList<CheckGoodsBean> checkList = new ArrayList<CheckGoodsBean>();
	@ViewInject(click="back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(id = R.id.checkgoods_list)
	ListView checkgoods_list;
	private MyAdapter adapter;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_checkgoods);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}
	
	private void init(){
		waybillTeamNO = getIntent().getStringExtra("wayBillTeamNo");
		checkedId = getIntent().getStringExtra("checkedId");
		tv_tag.setText("选择货物");//设置标题
		userMsg = new UserMsgSharedPreference(this);
		// 获取当前版本号
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			// If the package lookup fails, localVersion stays the empty string and is sent that
			// way.
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initData();
	}
	
	private void initData(){
		try {
			JSONObject obj = new JSONObject();
			obj.put("userid", userMsg.getUserId());//用户ID
			obj.put("version", localVersion);//版本号
			obj.put("waybillteamno", waybillTeamNO);//运单编号
			
			DES3 des3 = new DES3();
			String instr = des3.encrypt(obj.toString());
			// Every '+' in the ciphertext is sent as the text %2B instead of a raw plus sign.
			instr = instr.replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			// The dialog is shown before the request and dismissed first thing in both onSuccess
			// and onFailure.
			prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, getResources().getString(R.string.str_loading_data), true);
			prodia.show();
			FinalHttp fh = new FinalHttp();
			fh.post(urlPrex, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					prodia.dismiss();
					E6Log.printd("data:", t);
					try {
						JSONObject jsonObj = new JSONObject(t);
						// A missing status, a status other than "1", or a missing or empty
						// GoodsArr ends here silently: no adapter is set and no message is shown.
						if(jsonObj.has("status")){
							String status=jsonObj.getString("status");
							if("1".equals(status)){
								if(jsonObj.has("GoodsArr")){
									//解析货物列表
									JSONArray objArr=jsonObj.getJSONArray("GoodsArr");
									if(objArr!=null&&objArr.length()>0){
										for(int i=0; i<objArr.length(); i++){
											JSONObject obj = objArr.getJSONObject(i);
											CheckGoodsBean itemBean = new CheckGoodsBean();
											// Keys absent from an item are skipped, so that field
											// of the bean is not set.
											if(obj.has("WaybillNO"))
												itemBean.setWaybillNO(obj.getString("WaybillNO"));
											if(obj.has("WaybillGoodsID"))
												itemBean.setWaybillGoodsID(obj.getString("WaybillGoodsID"));
											if(obj.has("GoodsName"))
												itemBean.setGoodsName(obj.getString("GoodsName"));
											checkList.add(itemBean);
										}
										// The adapter is made only after the whole array is
										// parsed, and it holds the same checkList object.
										adapter = new MyAdapter(CheckGoodsActivity.this, checkList);  
									    checkgoods_list.setAdapter(adapter);
									}
								}
							}
						}
					} catch (JSONException e) {
						// Parse errors are only printed. The dialog is already dismissed, and
						// items added before the error stay in checkList with no adapter attached.
						e.printStackTrace();
					}
				}


				@Override
				public void onFailure(Throwable t, String strMsg) {
					prodia.dismiss();
					Toast.makeText(CheckGoodsActivity.this, getResources().getString(R.string.network_anomalies),
							Toast.LENGTH_LONG).show();
				}

			});
		} catch (Exception e) {
			// Errors while building or encrypting the request are only logged.
			E6Log.printe(TAG, e.getMessage());
		}
	}
	
	/**
	 * 返回功能
	 * @param v
	 */
	public void back(View v){
		onBackPressed();
	}

	//adapter相关
	class MyAdapter extends BaseAdapter {
		private Activity activity;  
		private List<CheckGoodsBean> checkList;  

		public MyAdapter(Activity activity, List<CheckGoodsBean> excuteList) {
			this.activity = activity;  
			checkList = excuteList;  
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
			// Positions double as IDs.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent){
			ViewHolder viewHolder;
			final CheckGoodsBean itemBean = checkList.get(position);
			if (convertView == null) {
				convertView = activity.getLayoutInflater().inflate(R.layout.activity_checkgoods_listitem, null);  
		        viewHolder = new ViewHolder();  
				viewHolder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		        convertView.setTag(viewHolder);  
		    } else {  
		        viewHolder = (ViewHolder) convertView.getTag();  
		    }
			// Text, color and click listener are set on every call, because a recycled row still
			// carries the previous item's values.
			viewHolder.content_tv.setText(itemBean.getGoodsName());
			// Only the row whose WaybillGoodsID equals checkedId is drawn in money_yellow. For
			// example, with checkedId "7" the item with ID "7" is highlighted and every other row
			// uses black_text.
			if(checkedId.equals(itemBean.getWaybillGoodsID())){
				viewHolder.content_tv.setTextColor(getResources().getColor(R.color.money_yellow));
			}else{
				viewHolder.content_tv.setTextColor(getResources().getColor(R.color.black_text));
			}
			
			//监听物品列表点击动作
			viewHolder.content_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					//返回所选货物
					Intent intent = new Intent();
					intent.putExtra("waybillGoodsID", itemBean.getWaybillGoodsID());
					intent.putExtra("goodsName", itemBean.getGoodsName());
					intent.putExtra("waybillNO", itemBean.getWaybillNO());
					// setResult comes before finish, so the caller's onActivityResult receives
					// these three extras.
					setResult(RESULT_OK, intent);
					finish();
				}
			});
			
			return convertView;  
		}

		public void addNewsItem(CheckGoodsBean item) {  
			// Appends to the list object shared with the activity's checkList.
			checkList.add(item);  
		}
		
		public class ViewHolder  
		{
			TextView content_tv;
		} 
	}
}
