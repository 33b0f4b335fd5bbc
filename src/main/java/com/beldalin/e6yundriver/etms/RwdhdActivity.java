/*
 * Shows a driver's task receipts in two sections: a current task list and a paged history of
 * returned receipts, both filtered by the plan number typed into the search box. getData starts
 * two independent POST requests, initData for the current list and initHisoryData for the history,
 * and clears the flags day7Ret and historyRet first. Each response sets its own flag, and only
 * when both are set does the screen choose between the no-data tips and the scroll view.
 * Pull-down, search, and coming back from the receipt upload screen all reset to page 1 and reload
 * both sections. Pull-up fetches only the next history page.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.RwhdBean;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.bean.HistoryWayBillBean;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.etmsdriver.views.adapter.HistoryWayBillAdapter;
import com.beldalin.etmsdriver.views.widget.MyListView;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RwdhdActivity extends FinalActivity{

	/**
	 * Request code that makes onActivityResult close this screen, whatever result comes back.
	 */
	public static final int NEW_TO_DETAIL = 3;
	public static final int TO_LINES = 4;
	/**
	 * Request code used by the upload button in each current-task row; its result reloads both
	 * sections from page 1.
	 */
	private static final int TO_CALLBACK_UPDATE = 5;

	public static final int TYPE_LOAD_MORE = 2;

	/**
	 * FinalActivity fills these ViewInject fields from the layout once setContentView has run, so
	 * none of them can be used before onCreate sets the content view.
	 */
	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.tv_count)
	TextView tv_count;

	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.tv_title)
	TextView tv_title;

	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.lay_refresh)
	LinearLayout lay_refresh;

	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.lv_new_waybill)
	MyListView lv_newWaybill;

	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.tv_midd)
	TextView middTv;

	@net.tsz.afinal.annotation.view.ViewInject(id = R.id.lay_day7_cnt)
	LinearLayout day7Lay;

	@ViewInject(id = R.id.tv_day7_nodata)
	TextView day7NodataTv;

	@ViewInject(id = R.id.lay_history_cnt)
	LinearLayout historyCntLay;
	@ViewInject(id = R.id.tv_history_count)
	TextView historyCntTv;
	@ViewInject(id = R.id.lv_history_waybill)
	MyListView lv_historyWaybill;

	@ViewInject(id = R.id.pulltorefresh_scrollview)
	PullToRefreshScrollView panelScrollView;
	@ViewInject(id = R.id.tv_history_nodata)
	TextView historyNodataTv;
	
	@ViewInject(id = R.id.havedata_lay)
	LinearLayout havedata_lay;

	@ViewInject(id = R.id.nodata_image)
	ImageView nodata_image;

	@ViewInject(id = R.id.nodata_tv)
	TextView nodata_tv;
	
	/**
	 * The click attribute names a public method on this activity that takes the tapped View; it is
	 * bound when the views are injected.
	 */
	@ViewInject(id = R.id.imv_clear, click = "toClearSearchEt")
	ImageView clearImv;
	@ViewInject(id = R.id.et_planno)
	EditText searchEt;
	@ViewInject(id = R.id.tv_query, click = "toSearchPlanno")
	TextView queryTv;

	@ViewInject(id = R.id.lay_nodata_tips)
	LinearLayout nodataTipsLay;
	@ViewInject(id = R.id.tv_nodata_tips)
	TextView nodataTipsTv;

	/**
	 * Completion flags for the current-list request and the history request. getData clears both,
	 * and each response sets one, so the shared visibility decision runs only once both have
	 * answered.
	 */
	private boolean day7Ret = false;
	private boolean historyRet = false;
	/**
	 * Stays null until the first history response arrives. Pull-up and history item clicks check
	 * it before use.
	 */
	private HistoryWayBillAdapter historyWayBillAdapter;

	private MyAdapter adapter;
	private UserSharedPreferences userMsg;
	private UserSharedPreferences uspf_telphone;

	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;

	private String localVersion = "";
	private String loadDataUrl = YunDaoleUrlHelper.getGetRwhdLst();
	/**
	 * The same list object is passed to MyAdapter, so clearing it here also empties the adapter in
	 * use.
	 */
	private ArrayList<RwhdBean> newOrderList = new ArrayList<RwhdBean>();
	private Dialog dialog = null;

	private String TAG = "RwdhdActivity";


	private String lon = "0";
	private String lat = "0";
	private int haveneworder = 0;
	private String billNo = "";

	private int currentType = 0;
	private int count=0;// 运单数量

	/**
	 * 1-based history page requested next. A value of 1 means the history adapter is replaced
	 * rather than appended to.
	 */
	private int pageIndex = 1;
	/**
	 * Total history records on the server, taken from TotalRecord; compared with the adapter count
	 * to decide when to add the end-of-data footer.
	 */
	private int recordCount;
	private int pageSize = 20;

	private MyBroadcast receiver;

	private View allDataView;
	private String historyUrl = YunDaoleUrlHelper.getRwhdHistory();
	private static String address = "";
	private static String theTime = "";
	/**
	 * Tracks whether allDataView is attached, so the footer is never added twice or removed when
	 * absent.
	 */
	private boolean hasFooter = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registers the activity with the screen manager and runs init only after setContentView,
		// because init reads the injected views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rwdhd);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}
	private void init() {

		tv_title.setText("任务回单");

		// Starts in pull-down-only mode. initHisoryData switches to BOTH on page 1, and the footer
		// logic switches back once every record is loaded.
		panelScrollView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新...");
		panelScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		panelScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// A full reload restarts history paging and drops the end-of-data footer before
				// both requests go out again.
				pageIndex = 1;
				removeAllDataFooter();
				//刷新时刷新两个
				getData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if(null != historyWayBillAdapter){
					// The next page comes from the rows already shown: with 40 rows and pageSize
					// 20 it asks for page 40/20+1 = 3.
					pageIndex = historyWayBillAdapter.getCount()/pageSize+1;
					initHisoryData();
				} else {
					// With no history adapter yet there is nothing to page, so the spinner is
					// simply stopped.
					panelScrollView.onRefreshComplete();
				}
			}
		});


		lv_historyWaybill.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if(null == historyWayBillAdapter){
					return;
				}
				Intent intent = new Intent(RwdhdActivity.this, OrderDetailActivity.class);
				// Opens the order detail for the tapped history row, passing its PlanNO (stored as
				// WayBillId) as "planNo".
				intent.putExtra("planNo", historyWayBillAdapter.getHwbLst().get(position).getWayBillId());
				startActivity(intent);
			}
		});

		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The clear icon is visible only while the search box holds text.
				if(!StringUtils.isNull(searchEt.getText().toString())){
					clearImv.setVisibility(View.VISIBLE);
				}else{
					clearImv.setVisibility(View.GONE);
				}
			}
		});

		// Inflated once and reused by addAllDataFooter and removeAllDataFooter, so the add and
		// remove calls refer to the same view.
		allDataView = getLayoutInflater().inflate(R.layout.footer_all_data_finished, null);

		// 获取已登录手机号
		userMsg = new UserSharedPreferences(this);
		// A second preferences object keyed by the logged-in phone number gives per-user settings
		// such as the current order type.
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		currentType = uspf_telphone.getCurOrderType();

		// 通过包管理器，获取当前安装应用的versionCode
		try {
			localVersion = String.valueOf(this.getPackageManager()
					.getPackageInfo(this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		// Until both requests answer, the refresh indicator and the no-data tips are shown and the
		// list area is hidden.
		lay_refresh.setVisibility(View.VISIBLE);
		
		nodataTipsLay.setVisibility(View.VISIBLE);
		panelScrollView.setVisibility(View.GONE);
		

		getData();
	}
	
	/**
	 * Both flags are cleared before either request is sent, so a response from the earlier round
	 * cannot complete the new one.
	 */
	private void getData(){
		
		day7Ret = false;
		historyRet = false;
		initData();
		initHisoryData();
		
	}

	/**
	 * Parses one history page. On page 1 it replaces the adapter; on later pages it appends. It
	 * adds the end-of-data footer once all TotalRecord rows are shown. Any parse exception is only
	 * printed.
	 */
	private void dealHistoryData(String result){
		try {

			// Marking history done first lets the refresh indicator close here if the current-list
			// request has already answered.
			historyRet = true;
			if(day7Ret){
				lay_refresh.setVisibility(View.GONE);
				panelScrollView.onRefreshComplete();
			}
			JSONObject jso = new JSONObject(result);

			if ("1".equals(jso.optString("status"))) {
				JSONObject dataObj = jso.optJSONObject("data");

				// Records is read with getJSONArray, so a missing array throws and stops this page
				// in the catch block.
				recordCount = dataObj.optInt("TotalRecord");
				JSONArray jsonArray = dataObj.getJSONArray("Records");

				List<HistoryWayBillBean> hwbLst = new ArrayList<HistoryWayBillBean>();

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jso_oec = jsonArray.getJSONObject(i);

					HistoryWayBillBean hwb = new HistoryWayBillBean();
					hwb.setBackOrderTime(jso_oec.optString("ReturnTime"));

					// ReturnUrls is a semicolon-separated list: "a.jpg;b.jpg" gives first picture
					// "a.jpg", count "2", and a two-item picture list.
					String[] picUrls = jso_oec.optString("ReturnUrls").split(";");
					if(!StringUtils.isNull(jso_oec.optString("ReturnUrls"))){
						hwb.setFirstPicUrl(picUrls != null ? picUrls[0] : "");
						hwb.setPicCnt(String.valueOf(picUrls != null ? picUrls.length : 0));
					}

					hwb.setSendPerson(jso_oec.optString("CreatedUserName"));
					hwb.setSendTime(jso_oec.optString("CreatedTime"));
					hwb.setTransCar(jso_oec.optString("VehicleNO"));
					hwb.setWayBillId(jso_oec.optString("PlanNO"));
					hwb.setWayBillNo(jso_oec.optString("ViewPlanNO"));

					ArrayList<String> picLst = new ArrayList<String>();
					for(int k = 0 ; k < picUrls.length ; k++){
						picLst.add(picUrls[k]);
					}
					hwb.setPicUrlLst(picLst);
					hwbLst.add(hwb);
				}

				// Page 1 always gets a fresh adapter, even an empty one, so a new search cannot
				// leave older rows on screen.
				if(pageIndex == 1){
					if (hwbLst.size() > 0) {

						historyWayBillAdapter = new HistoryWayBillAdapter(this,
								hwbLst);
						lv_historyWaybill.setAdapter(historyWayBillAdapter);
						historyCntLay.setVisibility(View.VISIBLE);
						historyCntTv.setText(String.valueOf(recordCount));
						historyNodataTv.setVisibility(View.GONE);
						int theCount = historyWayBillAdapter.getCount();

						// When the whole history fits in one page, for example 15 records with
						// pageSize 20, the footer is added and pull-up is turned off.
						if(recordCount <= pageSize){
							if(theCount <= recordCount){
								addAllDataFooter();
								panelScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							}
						}


					} else {

						historyCntLay.setVisibility(View.GONE);
						historyNodataTv.setVisibility(View.VISIBLE);
						historyWayBillAdapter = new HistoryWayBillAdapter(this,
																			hwbLst);	
						lv_historyWaybill.setAdapter(historyWayBillAdapter);
					}
					
					 
					 // Runs only if the current-list response has already set day7Ret. The list
					 // area is shown when either section has rows; otherwise the tips are shown.
					 if(day7Ret && historyRet){
						 
						 if ((adapter != null && adapter.getCount() > 0)
									|| (historyWayBillAdapter != null && historyWayBillAdapter.getCount() > 0)) {
								nodataTipsLay.setVisibility(View.GONE);
								panelScrollView.setVisibility(View.VISIBLE);
								
							} else {
								nodataTipsLay.setVisibility(View.VISIBLE);
								panelScrollView.setVisibility(View.GONE);
								
							} 
					 }
					
				} else {
					// Later pages are appended to the existing adapter. If that adapter is
					// missing, the page is dropped.
					if (historyWayBillAdapter != null) {
						historyWayBillAdapter.addMoreLst(hwbLst);
						historyWayBillAdapter.notifyDataSetChanged();
						
						// For example, with 45 records, page 3 brings 5 rows to make 45, so the
						// footer appears and pull-up stops.
						if(historyWayBillAdapter.getCount() == recordCount){
							addAllDataFooter();
							panelScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}
			} else {
				
				// Uses the server's msg field, or the built-in failure text when msg is missing.
				ToastUtils.show(jso.optString("msg","获取任务回单历史数据失败"));
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Requests one history page for pageIndex and pageSize, sending the same identity fields as
	 * initData. The response goes to dealHistoryData.
	 */
	public void initHisoryData() {

		historyRet = false;
		if(pageIndex == 1){
			// Page 1 turns pull-up back on, since a new query may have more than one page.
			panelScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		}

		String token = YunDaoleApplication.getInstance().getCore().getModelUser().getToken();
		String phone = YunDaoleApplication.getInstance().getCore().getModelUser().getPhone();
		AjaxParams ap = new AjaxParams();
		ap.put("m", HdcUtil.getUserPhoneIMIE(this));
		ap.put("p", phone);
		ap.put("tk", token);
		ap.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
		ap.put("apptp", userMsg.getAppType()+"");
		// The search box text is sent as viewPlanNO, so an empty box asks for all records.
		ap.put("viewPlanNO",searchEt.getText().toString());
		ap.put("pageIndex", String.valueOf(pageIndex));// 页碼
		ap.put("pageSize", String.valueOf(pageSize));// 每页条数

		HttpUtils.getSSLFinalClinet().post(historyUrl, ap,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {

						dealHistoryData(result);

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {

						// On failure the history counts as answered. The list area is shown only
						// if the current list has already answered and either section holds rows;
						// in every case the refresh indicator and spinner close.
						historyRet = true;
						if (day7Ret && ((adapter != null && adapter.getCount() > 0)
								|| (historyWayBillAdapter != null && historyWayBillAdapter.getCount() > 0))) {
							nodataTipsLay.setVisibility(View.GONE);
							panelScrollView.setVisibility(View.VISIBLE);
						}
						lay_refresh.setVisibility(View.GONE);
						panelScrollView.onRefreshComplete();
					}
				});
	}

	/**
	 * Requests the current task list without paging, filtered by the same search text. It rebuilds
	 * MyAdapter from the rows returned or clears it through noDataShow.
	 */
	public void initData() {

		AjaxParams ap = new AjaxParams();
		ap.put("m", HdcUtil.getUserPhoneIMIE(this));
		String token = YunDaoleApplication.getInstance().getCore()
				.getModelUser().getToken();
		ap.put("p", YunDaoleApplication.getInstance().getCore()
				.getModelUser().getPhone());
		ap.put("tk", token);
		ap.put("vc", String.valueOf(HdcUtil.getVersionCode(RwdhdActivity.this)));
		ap.put("apptp", userMsg.getAppType()+"");
		ap.put("viewPlanNO",searchEt.getText().toString());

		HttpUtils.getSSLFinalClinet().post(loadDataUrl, ap,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String result) {
						System.out.println("任务回单数据--->>" + result);
						// Marks the current list as answered before parsing, so the refresh
						// indicator closes if history has already answered, even when the body
						// then fails to parse.
						day7Ret = true;
						 if(day7Ret && historyRet){
							 lay_refresh.setVisibility(View.GONE);
							 panelScrollView.onRefreshComplete();
						 }
						try {
							JSONObject jso = new JSONObject(result);

							JSONArray jsonArray = null;
							int status = jso.getInt("status");
							
							if (status==1) {// 第一种，有数据时

								// A missing "data" key or an empty string means no rows.
								// noDataShow clears the section and a toast says so.
								if (jso.has("data") && !"".equals(jso.getString("data"))) {
									jsonArray = jso.getJSONArray("data");

								}

								else { // 第二种，无数据时
									noDataShow();
									Toast.makeText(RwdhdActivity.this, "无数据!", Toast.LENGTH_LONG).show();
								}

								if (jsonArray != null && jsonArray.length() != 0) {
									count = jsonArray.length();
									tv_count.setText(count+"");
									// Clearing before refilling keeps rows from an earlier load
									// from being repeated.
									newOrderList.clear();
									for (int i = 0; i < jsonArray.length(); i++) {

										JSONObject jso_oec = jsonArray.getJSONObject(i);
										RwhdBean entity = new RwhdBean();

										// Each field is copied only when its key is present, so
										// absent keys leave the bean's default value.
										if (jso_oec.has("EAreaName")) {
											entity.setEAreaName(jso_oec.getString("EAreaName"));
										}
										if (jso_oec.has("BAreaName")) {
											entity.setBAreaName(jso_oec.getString("BAreaName"));
										}
										if (jso_oec.has("BAddress")) {
											entity.setBAddress(jso_oec.getString("BAddress"));
										}
										if (jso_oec.has("EAddress")) {
											entity.setEAddress(jso_oec.getString("EAddress"));
										}
										if (jso_oec.has("ViewPlanNO")) {
											entity.setViewPlanNO(jso_oec.getString("ViewPlanNO"));
										}
										if (jso_oec.has("PlanNO")) {
											entity.setPlanNO(jso_oec.getString("PlanNO"));
										}
										if (jso_oec.has("ExpectSendCarTime")) {
											entity.setExpectSendCarTime(jso_oec.getString("ExpectSendCarTime"));
										}
										if (jso_oec.has("LineCount")) {
											entity.setLineCount(jso_oec.getString("LineCount"));
										}
										if (jso_oec.has("PlanName")) {
											entity.setPlanName(jso_oec.getString("PlanName"));
										}
										newOrderList.add(entity);
									}
									adapter = new MyAdapter(RwdhdActivity.this, newOrderList);
									lv_newWaybill.setAdapter(adapter);

									day7NodataTv.setVisibility(View.GONE);
									middTv.setVisibility(View.GONE);
									day7Lay.setVisibility(View.VISIBLE);
									
									// Same visibility decision as in the history handler, taken
									// here when history answered first.
									if(day7Ret && historyRet){
										if ((adapter != null && adapter.getCount() > 0)
												|| (historyWayBillAdapter != null && historyWayBillAdapter
														.getCount() > 0)) {
											nodataTipsLay.setVisibility(View.GONE);
											panelScrollView.setVisibility(View.VISIBLE);
											
										} else {
											nodataTipsLay.setVisibility(View.VISIBLE);
											panelScrollView.setVisibility(View.GONE);
											
										} 
							
									}

								} else if (jsonArray != null) {
									// A present but empty array is treated the same as missing
									// data.
									noDataShow();
									Toast.makeText(RwdhdActivity.this, "无数据!", Toast.LENGTH_LONG).show();
								}
							}  else if (status == 6) {

							} else { // 第三种，异常时
								// Any status other than 1 and 6 clears the current list; status 6
								// leaves the screen as it is.
								noDataShow();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						lay_refresh.setVisibility(View.GONE);
						panelScrollView.onRefreshComplete();
						Toast.makeText(RwdhdActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
					}
				});
	}
	public void toClearSearchEt(View v){
		// Clearing the text only hides the clear icon through the text watcher. The lists reload
		// only when search is tapped.
		searchEt.setText("");
	}
	public void toSearchPlanno(View v){

		// A search restarts history at page 1, drops the footer, and reloads both sections with
		// the new filter.
		lay_refresh.setVisibility(View.VISIBLE);
		pageIndex = 1;
		removeAllDataFooter();
		getData();
	}

	private void addAllDataFooter(){
		if(!hasFooter){
			lv_historyWaybill.addFooterView(allDataView);
			hasFooter = true;
		}
	}
	
	private void removeAllDataFooter(){
		if(hasFooter){
			lv_historyWaybill.removeFooterView(allDataView);
			hasFooter = false;
		}
	}

	// 自定义Adapter
	class MyAdapter extends BaseAdapter {

		/**
		 * Holds the list passed in directly (newOrderList), so changes to that list show up after
		 * notifyDataSetChanged.
		 */
		private ArrayList<RwhdBean> bean;
		private Activity mActivity;

		public MyAdapter(Activity activily, ArrayList<RwhdBean> bean) {
			this.bean = bean;
			this.mActivity = activily;
		}

		@Override
		public int getCount() {
			return bean.size();
		}

		@Override
		public Object getItem(int position) {
			return bean.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder tag = null;
			View view = convertView;
			// A new row view is inflated only when there is none to recycle. Its ViewHolder is
			// stored as the tag, so recycled rows skip the findViewById calls.
			if (null == convertView) {
				tag = new ViewHolder();
				LayoutInflater inflater = mActivity.getLayoutInflater();
				view = inflater.inflate(R.layout.activity_rwdhd_item, null);

				tag.item_lay = (LinearLayout) view.findViewById(R.id.item_lay);
				tag.tv_lay = (LinearLayout) view.findViewById(R.id.tv_lay);
				tag.tv_qssj = (TextView) view.findViewById(R.id.tv_qssj);
				tag.tv_name_start = (TextView) view.findViewById(R.id.tv_name_start);
				tag.tv_start = (TextView) view.findViewById(R.id.tv_start);
				tag.lay_start = (LinearLayout) view.findViewById(R.id.lay_start);
				tag.tv_name_end = (TextView) view.findViewById(R.id.tv_name_end);
				tag.tv_end = (TextView) view.findViewById(R.id.tv_end);
				tag.lay_end = (LinearLayout) view.findViewById(R.id.lay_end);
				tag.tv_ddh = (TextView) view.findViewById(R.id.tv_ddh);
				tag.lay_kh = (LinearLayout) view.findViewById(R.id.lay_kh);
				tag.tv_kh = (TextView) view.findViewById(R.id.tv_kh);
				tag.tv_schd = (TextView) view.findViewById(R.id.tv_schd);
				tag.tv_zs = (TextView) view.findViewById(R.id.tv_zs);


				view.setTag(tag);
			} else {
				tag = (ViewHolder) view.getTag();
			}

			tag.tv_qssj.setText(bean.get(position).getExpectSendCarTime());

			String startPlaceName = bean.get(position).getBAreaName();
			String startPlacePosition = bean.get(position).getBAddress();
			String startAddress = "";
			// The address is added in parentheses only when it is present: area "A" with address
			// "B" shows "A(B)", and a blank address shows just "A".
			if(!StringUtils.isNull(startPlacePosition)){
				startAddress = startPlaceName +"("+startPlacePosition+")";
			}else{
				startAddress = startPlaceName;
			}
			tag.tv_name_start.setText(startAddress);
			//得到终点名字和地址、设置地址栏
			String endPlaceName = bean.get(position).getEAreaName();
			String endPlacePosition = bean.get(position).getEAddress();
			String endAddress = "";
			if(!StringUtils.isNull(endPlacePosition)){
				endAddress = endPlaceName +"("+endPlacePosition+")";
			}else{
				endAddress = endPlaceName;
			}
			tag.tv_name_end.setText(endAddress);
			tag.tv_ddh.setText(bean.get(position).getViewPlanNO());
			tag.tv_zs.setText(bean.get(position).getLineCount());

			String kh = bean.get(position).getPlanName();
			// The literal "null" is also hidden, because org.json getString turns a JSON null into
			// that text.
			if(kh==null || "".equals(kh) || "null".equals(kh)){
				tag.lay_kh.setVisibility(View.GONE);
			}else{
				tag.lay_kh.setVisibility(View.VISIBLE);
				tag.tv_kh.setText(kh);
			}

			final String planNo = bean.get(position).getPlanNO();
			// Both waybillNO and planNo extras carry the row's PlanNO; viewPlanNO carries the
			// displayed plan number.
			final String waybillno = bean.get(position).getPlanNO();
			final String viewPlanNO = bean.get(position).getViewPlanNO();

			tag.tv_schd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity, CallBackNewActivity.class);
					intent.putExtra("waybillNO", waybillno);
					intent.putExtra("viewPlanNO", viewPlanNO);
					intent.putExtra("planNo",planNo);
					intent.putExtra("callbacktype", "1");
					intent.putExtra("type", "2");
					// Started for a result, so onActivityResult reloads both sections when the
					// upload screen returns.
					startActivityForResult(intent, TO_CALLBACK_UPDATE);
				}
			});

			tag.item_lay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent intent = new Intent(mActivity, OrderDetailActivity.class);
					intent.putExtra("planNo",planNo);
					startActivity(intent);
				}
			});

			return view;
		}

		class ViewHolder {
			LinearLayout item_lay;
			LinearLayout tv_lay;
			TextView tv_start_position;
			TextView tv_time;
			TextView tv_qssj;
			TextView tv_end_position;
			LinearLayout lay_ddh;
			TextView tv_name_start;
			TextView tv_start;
			LinearLayout lay_start;
			TextView tv_name_end;
			TextView tv_end;
			LinearLayout lay_end;
			TextView tv_ddh;
			LinearLayout lay_kh;
			TextView tv_kh;
			TextView tv_schd;
			TextView tv_zs;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The result code is not checked: any return from these requests closes the screen or
		// reloads it.
		if (requestCode == NEW_TO_DETAIL) {
			this.finish();
		} else if (requestCode == TO_CALLBACK_UPDATE){
			lay_refresh.setVisibility(View.VISIBLE);
			pageIndex = 1;
			removeAllDataFooter();
			getData();
		}
	}
	public void back(View v) {
		onBackPressed();
	}


	/**
	 * Reloads both sections but keeps pageIndex and the footer as they are, unlike the pull-down
	 * and search paths.
	 */
	public void onRefresh() {
		getData();
	}

	/**
	 * An empty string becomes "--"; any other value, including null, is returned unchanged.
	 */
	public String formatTime(String tiem) {
		String content;
		if ("".equals(tiem)) {
			content = "--";
		} else {
			content = tiem;
		}
		return content;
	}

	/**
	 * Swaps in an empty adapter over the cleared shared list, shows the current-list no-data text,
	 * and hides that section's count row.
	 */
	public void noDataShow() {

		newOrderList.clear();
		adapter = new MyAdapter(RwdhdActivity.this, newOrderList);
		lv_newWaybill.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		day7NodataTv.setVisibility(View.VISIBLE);
		middTv.setVisibility(View.VISIBLE);
		day7Lay.setVisibility(View.GONE);
		
		 // Repeats the shared visibility decision so an empty current list still shows the history
		 // section if it has rows.
		 if(day7Ret && historyRet){
				if ((adapter != null && adapter.getCount() > 0)
						|| (historyWayBillAdapter != null && historyWayBillAdapter
								.getCount() > 0)) {
					nodataTipsLay.setVisibility(View.GONE);
					panelScrollView.setVisibility(View.VISIBLE);
					
				} else {
					nodataTipsLay.setVisibility(View.VISIBLE);
					panelScrollView.setVisibility(View.GONE);
					
				} 
	
		}
		
	}

	public void dividePage() {

	}

}
