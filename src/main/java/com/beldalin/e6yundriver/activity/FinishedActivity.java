/*
 * Shows the finished trips for the stored user as a paged list, fetched from the
 * GetFinishedWaybills endpoint. initData builds a JSON request from the user id, app version code,
 * page index and page size, encrypts it into a single "sid" parameter and posts it. The success
 * callback flattens each TeamArr entry's DateArr into finishedList, which the inner adapter holds
 * by reference. XListView's pull-to-refresh and paging callbacks call initData again with other
 * request types. addFoot and removeFoot compare the loaded count with the server's record count to
 * decide whether the "load more" footer shows.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.FinishedBean;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.beldalin.e6yundriver.view.XListView;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FinishedActivity extends BaseFinalActivity implements XListView.XListViewListener{
	@ViewInject(id=R.id.lay_refresh)
	LinearLayout lay_refresh;
	@ViewInject(id=R.id.tv_waybill_count)
	TextView tv_waybill_count;//完成车次总数
	@ViewInject(id=R.id.finished_list)
	XListView finished_list;
	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot never add it twice or remove
	 * a footer that is not there.
	 */
	Boolean hasFoot = false;
	private MyAdapter adapter;
	@ViewInject(click="back",id=R.id.lay_back)
	LinearLayout lay_back;
	/**
	 * Holds the package versionCode as text and is sent as "version". It stays empty if the
	 * package lookup fails.
	 */
	private String localVersion = "";
	private Dialog prodia = null;
	private String TAG = "FinishedActivity";
	private String getFinishedUrl = UrlBean.getUrlEtms()+"/GetFinishedWaybills";
	private ArrayList<FinishedBean> finishedList = new ArrayList<FinishedBean>();
	/**
	 * These paging fields are static, so their values are shared by every instance of this
	 * activity and outlive a single screen.
	 */
	private static int recordCount; 	//总记录数
	private static int pageCount; 		//总页数
	/**
	 * In the shown code pageindex is only read, so the first load and pull-to-refresh both request
	 * page 1.
	 */
	private static int pageindex = 1; 	//当前页
	private static int pagesize = 5;	//每页条数
	private UserMsgSharedPreference userMsg;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finished);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}
	
	private void init() {
		tv_tag.setText("已完成车次");
		finished_list.setXListViewListener(this);
		// The footer is inflated once and reused by addFoot and removeFoot.
		footView = this.getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		userMsg =new UserMsgSharedPreference(FinishedActivity.this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initData(0);
		
	}
	/**
	 * type is 0 for the first load (shows the lay_refresh overlay), 1 for pull-to-refresh and
	 * TYPE_LOAD_MORE (2) for paging. Types 0 and 1 replace the list, while type 2 appends to it.
	 */
	public  void initData(final int type) {
		try {
			JSONObject obj = new JSONObject();
			int currentPage = 0;
			// Load-more derives the next page from rows already held, which needs adapter to be
			// non-null, as dividePage checks. For example, 10 rows with pagesize 5 gives 10/5+1 =
			// 3, and 7 rows gives 7/5+1 = 2.
			if(type == TYPE_LOAD_MORE){
				currentPage = adapter.getCount() / pagesize + 1;
			}else{
				currentPage = pageindex;
			}
			obj.put("userid", userMsg.getUserId());
			obj.put("version",localVersion);
			obj.put("pageindex", currentPage);
			obj.put("pagesize", pagesize);

			String instr = obj.toString();
			DES3 des = new DES3();
			String sid = des.encrypt(instr);
		    // Each '+' in the encrypted text becomes "%2B" before it is put into the form
		    // parameter.
		    sid = sid.replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", sid);
			if (type == 0) {
				lay_refresh.setVisibility(View.VISIBLE);
			}
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(getFinishedUrl, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// The pull-to-refresh header is reset on every response, whatever the request
					// type.
					finished_list.onRefreshComplete();
					if (type == 0) {
						lay_refresh.setVisibility(View.GONE);
					}
					try {
						JSONObject object = new JSONObject(t);
						int status = object.getInt("status");
						if (status == 1) {
							// recordCount drives the footer decision below. When the field is
							// absent it becomes 0, which sends the flow to the no-data branches.
							if (object.has("recordcount")) {
								recordCount = object.getInt("recordcount");
								pageCount = object.getInt("pagecount");
								
							} else {
								recordCount = 0;
								
							}
							// The summary uses FinishTeamCount and ExceptionCount when the server
							// sends them. Otherwise it falls back to recordCount with zero
							// exceptions.
							if(object.has("ExceptionCount")){
								int finishCount = object.getInt("FinishTeamCount");
								int ExceptionCount = object.getInt("ExceptionCount");
								tv_waybill_count.setText("共完成"+finishCount+"个车次，"+ExceptionCount+"个异常完成(近六个月)");
							}
							else{ 
							    tv_waybill_count.setText("共完成"+recordCount+"个车次，0个异常完成(近三个月)");
							}
							// jsonArr stays null when TeamArr is missing. That skips both list
							// branches below, so the "no data" toast shows once and not twice.
							JSONArray jsonArr = null;
							if (object.has("TeamArr")) {
								jsonArr = object.getJSONArray("TeamArr");
							} else {
								noDataShow();
								Toast.makeText(FinishedActivity.this, "无数据!", Toast.LENGTH_LONG).show();
							}
							
							if (recordCount != 0 && jsonArr != null && jsonArr.length() != 0) {
								// Clearing happens only after a non-empty page arrives, so a
								// refresh that returns nothing leaves the old rows on screen.
								if(type==1||type==0){
									finishedList.clear(); // 数据回调前，清除旧数据
								}
								// Rows are flattened in server order, team by team and then date
								// by date. Each absent field keeps the FinishedBean default.
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject json = jsonArr.getJSONObject(i);
									JSONArray jsonArr1 = null;
									if (json.has("DateArr")) {
										jsonArr1 = json.getJSONArray("DateArr");
									}
									if (jsonArr1 != null && jsonArr1.length() > 0) {
										for (int j = 0; j < jsonArr1.length(); j++) {
											JSONObject wayBillJson = jsonArr1.getJSONObject(j);
											FinishedBean billBean = new FinishedBean();
											if (wayBillJson.has("WaybillTeamNO")) {
												billBean.setWaybillTeamNO(wayBillJson.getString("WaybillTeamNO"));
											}
											if (wayBillJson.has("SendCarType")) {
												billBean.setSendCarType(wayBillJson.getInt("SendCarType"));
											}
											if (wayBillJson.has("CustomTrainNO")) {
												billBean.setCustomTrainNO(wayBillJson.getString("CustomTrainNO"));
											}
											if (wayBillJson.has("StateNum")) {
												billBean.setStateNum(wayBillJson.getInt("StateNum"));
											}
											if (wayBillJson.has("TeamStatus")) {
												billBean.setTeamStatus(wayBillJson.getInt("TeamStatus"));
											}
											if (wayBillJson.has("CorpName")) {
												billBean.setCorpName(wayBillJson.getString("CorpName"));
											}
											if (wayBillJson.has("SendTime")) {
												billBean.setSendTime(wayBillJson.getString("SendTime"));
											}
											if (wayBillJson.has("VehicleNO")) {
												billBean.setVehicleNO(wayBillJson.getString("VehicleNO"));
											}
											if (wayBillJson.has("FinishTime")) {
												billBean.setFinishTime(wayBillJson.getString("FinishTime"));
											}

											finishedList.add(billBean);
										}
									}
								}
								// 首次有数据时（包括首次加载无数据后的刷新）创建适配器
								if (type == 0 || adapter == null) {
									// A new adapter is bound on the first load, or when earlier
									// loads never created one. Refresh and load-more only notify,
									// because the adapter already holds finishedList.
									adapter = new MyAdapter(FinishedActivity.this,finishedList);
									finished_list.setAdapter(adapter);
								} else if(type==1||type==2){
									adapter.notifyDataSetChanged();
								}
								// If all records are loaded, the footer is removed and the user is
								// told. If fewer are loaded, the footer is added. If total exceeds
								// recordCount, the footer is left as it is.
								int total = adapter.getCount();
								if(total == recordCount) {
									removeFoot();
									ToastUtil.show(FinishedActivity.this, "数据全部加载完成");
								}else if (total < recordCount) {
									addFoot();
								} 
								
							} else if (jsonArr != null) {
								noDataShow();
								Toast.makeText(FinishedActivity.this, "无数据!", Toast.LENGTH_LONG).show();
							}

						} else if (status == 6) {
							UpdateUtil.needUpdate(FinishedActivity.this, object);
						} else {
							removeFoot();
							noDataShow();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 请求出错
				@Override
				public void onFailure(Throwable t, String strMsg) {
					// lay_refresh is hidden for every request type, even though only type 0 showed
					// it.
					lay_refresh.setVisibility(View.GONE);
					finished_list.onRefreshComplete();
					Toast.makeText(FinishedActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			Log.e("msg", e.getMessage());
		}
	}
	private String oldTime = "";

	/**
	 * 下拉刷新监听事件
	 */
	@Override
	public void onRefresh() {
		// Cleared before the refresh.
		oldTime = "";
		initData(1);
	}
	/**
	 * Called by XListView when it asks for the next page. Nothing is requested until a first load
	 * has created the adapter, or once every record is held.
	 */
	@Override
	public void dividePage(){
		if(adapter!= null && adapter.getCount() < recordCount){
			initData(TYPE_LOAD_MORE);
		}
	}
	/**
	 * 返回按键
	 * @param v
	 */
	public void back(View v){
		onBackPressed();
		
	}
	/**
	 * 无数据显示
	 */
	public void noDataShow(){
		
	}
	
	//ListView底部View
	private View footView;
	//加载更多的标识
	public static final int TYPE_LOAD_MORE = 2;
	
	//加底部View
	public void addFoot(){
		// hasFoot must match the list's real footer state, because both helpers check only the
		// flag.
		if(!hasFoot){
			finished_list.addFooterView(footView);
			hasFoot = true;
		}
		
	}
	//移除底部View
	public void removeFoot(){
		if(hasFoot){
			finished_list.removeFooterView(footView);
			hasFoot = false;
		}
		
	}
	/**
	 * 时间格式化
	 * @param time
	 * @return
	 */
	public String formatTime(String time) {
		// Cuts the first 5 and the last 3 characters. For a 19-character value this keeps
		// characters 5 to 15, 11 characters in all. A non-empty input needs at least 8 characters
		// for both cuts to stay in range, and null or empty input returns "".
		String formatTime = "";
		if (time != null && !"".equals(time) && time.length() > 0) {
			formatTime = time.substring(5);
			formatTime = formatTime.substring(0, formatTime.length() - 3);
		}
		return formatTime;

	}
	/**
	 * Holds the activity's finishedList by reference, so changes made in the network callback show
	 * after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter{
		private ArrayList<FinishedBean> newBillBeans;
		private Activity mActivity;
		public MyAdapter(Activity activity, ArrayList<FinishedBean> newWaybillBeans) {
			newBillBeans = newWaybillBeans;
			mActivity = activity;
		}

		@Override
		public int getCount() {
			return newBillBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return newBillBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views are inflated once per recycled row. The ViewHolder in the tag saves the
			// findViewById lookups when a row view is reused.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.activity_finishedl_listitem, null);
				holder.content_lay = (LinearLayout)convertView.findViewById(R.id.content_lay);
				holder.title_time_tv = (TextView)convertView.findViewById(R.id.title_time_tv);
				holder.send_type_tv = (TextView)convertView.findViewById(R.id.send_type_tv);
				holder.waybill_no_tv = (TextView)convertView.findViewById(R.id.waybill_no_tv);
				holder.station_count_tv = (TextView)convertView.findViewById(R.id.station_count_tv);
				holder.the_station = (TextView)convertView.findViewById(R.id.the_station);
				holder.send_corp_tv = (TextView)convertView.findViewById(R.id.send_corp_tv);
				holder.send_time_tv = (TextView)convertView.findViewById(R.id.send_time_tv);
				holder.reg_num_tv = (TextView)convertView.findViewById(R.id.reg_num_tv);
				holder.finish_time_tv = (TextView)convertView.findViewById(R.id.finish_time_tv);
				holder.img_complete = (ImageView)convertView.findViewById(R.id.img_complete);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			final FinishedBean bean = newBillBeans.get(position);
			// The listener is set again on every bind, so a recycled row opens the bean now shown
			// in it, passing its WaybillTeamNO to OrderDetailActivity.
			holder.content_lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FinishedActivity.this,OrderDetailActivity.class);
					intent.putExtra("wayBillTeamNo", bean.getWaybillTeamNO());
					startActivity(intent);
					
				}
			});
			// The first 10 characters of FinishTime are the day key. A missing or shorter value is
			// used as it is.
			String time = dayOf(bean);
			// oldTime is set to the day of the previous row in the list. A row shows the day header
			// when it is the first row or its day differs from that.
			oldTime = position == 0 ? "" : dayOf(newBillBeans.get(position - 1));
			// An empty previous day also occurs when the previous row's FinishTime is null, so
			// that row's successor shows a header too.
			if("".equals(oldTime)){
				oldTime = time;
				holder.title_time_tv.setVisibility(View.VISIBLE);
				holder.title_time_tv.setText(time);
			}else if(oldTime.equals(time)){
				holder.title_time_tv.setVisibility(View.GONE);
				holder.title_time_tv.setText("");
				
			}else{
				oldTime = time;
				holder.title_time_tv.setVisibility(View.VISIBLE);
				holder.title_time_tv.setText(time);
				
			}
			// Types 1 to 4 set these texts. Any other type clears them.
			if(bean.getSendCarType() == 1){
				holder.send_type_tv.setText("提货");
				holder.the_station.setText("个提货地点");
			}else if(bean.getSendCarType() == 3){
				holder.send_type_tv.setText("配送");
				holder.the_station.setText("个配送地点");
			}else if(bean.getSendCarType() == 2){
				holder.send_type_tv.setText("中转");
				holder.the_station.setText("站");
			}else if(bean.getSendCarType() == 4){
				holder.send_type_tv.setText("整车");
				holder.the_station.setText("站");
			}else{
				holder.send_type_tv.setText("");
				holder.the_station.setText("");
			}
			holder.waybill_no_tv.setText(bean.getCustomTrainNO());
			holder.station_count_tv.setText(bean.getStateNum()+"");
			holder.send_corp_tv.setText(bean.getCorpName()+"派车");
			holder.send_time_tv.setText(formatTime(bean.getSendTime()));
			holder.reg_num_tv.setText(bean.getVehicleNO()+"运输完成");
			holder.finish_time_tv.setText(formatTime(bean.getFinishTime()));
			// Status 8 gets the i_estimate_unusual background, and every other value gets
			// i_estimate_complete.
			int teamStatus = bean.getTeamStatus();
			if(teamStatus == 8){
				holder.img_complete.setBackgroundResource(R.drawable.i_estimate_unusual);
			}else{
				holder.img_complete.setBackgroundResource(R.drawable.i_estimate_complete);
			}
			return convertView;
		}
		/**
		 * Returns "" for a null FinishTime, which the header logic treats like a first row.
		 */
		private String dayOf(FinishedBean b) {
			String t = b.getFinishTime();
			return t == null ? "" : t.substring(0, Math.min(10, t.length()));
		}
		/**
		 * Caches one row's child views so rebinding only sets their values.
		 */
		class ViewHolder{
			LinearLayout content_lay;
			TextView title_time_tv;
			TextView send_type_tv;
			TextView waybill_no_tv;
			TextView station_count_tv;
			TextView the_station;
			TextView send_corp_tv;
			TextView send_time_tv;
			TextView reg_num_tv;
			TextView finish_time_tv;
			ImageView img_complete;
		}
	}
}
