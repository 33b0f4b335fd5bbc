/*
 * Shows the driver's list of waybills that have not been started and lets the driver start one.
 * initData posts an encrypted request to the new-bill endpoint and parses the returned WayBillArr
 * into NewBillBean objects in newOrderList. It then either builds MyAdapter over that list or
 * notifies the existing adapter, and adds or removes the footer by comparing the row count with
 * the server's recordCount. XListView callbacks drive refresh (type 1) and paging
 * (TYPE_LOAD_MORE). The start button in each row gets one location fix, posts it to the
 * start-waybill endpoint and passes the reply to handleData2, which offers to open ExcuteActivity.
 * Paging counters and the last location fix are static fields, so every instance of this activity
 * shares them.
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

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.NewBillBean;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.JSONUtil;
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

/**
 * Implements XListViewListener so the list's pull-to-refresh and load-more gestures call onRefresh
 * and dividePage.
 */
public class NewOrderActivity extends BaseFinalActivity implements XListView.XListViewListener {

	@ViewInject(id=R.id.havedata_lay)LinearLayout havedata_lay;
	@ViewInject(id=R.id.nodata_image)ImageView nodata_image;
	@ViewInject(id=R.id.lv_new_waybill)XListView lv_newWaybill;
	@ViewInject(click="back",id=R.id.lay_back)LinearLayout lay_back;
	@ViewInject(id=R.id.tv_tag)TextView tv_tag;
	@ViewInject(id=R.id.lay_refresh)LinearLayout lay_refresh;
	/**
	 * Footer inflated once in init and reused by addFoot and removeFoot; hasFoot records whether
	 * it is currently attached to the list.
	 */
	private View footView;
	/** 是否加载更多FootView */
	Boolean hasFoot = false;
	private MyAdapter adapter;
	private String localVersion = "";//版本号
	private UserMsgSharedPreference userMsg;
	private String loadWaybillUrl = UrlBean.getUrlEtms()+"/GetNewBillList";
	private String startWaybillUrl = UrlBean.getUrlEtms()+"/StartWayBill"; //开始运单
	/**
	 * MyAdapter keeps this same list reference, so clearing or appending here and then calling
	 * notifyDataSetChanged is enough to update the rows.
	 */
	private ArrayList<NewBillBean> newOrderList = new ArrayList<NewBillBean>();
	/**
	 * Request code used when opening ExcuteActivity; onActivityResult finishes this screen when a
	 * result arrives under it.
	 */
	public static final int NEW_TO_DETAIL = 3;
	/**
	 * Progress dialog for the start-waybill request, created on each start tap and dismissed by
	 * either the success or the failure callback.
	 */
	private Dialog prodia = null;
	private String TAG = "NewOrderActivity";

	/**
	 * Extra from the launching intent: 1 shows the list layout at once, and any other value shows
	 * the empty image until the first load returns.
	 */
	private int haveneworder = 0; //有新运单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_neworder);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	private void init() {
		tv_tag.setText("未执行任务");
		haveneworder = getIntent().getIntExtra("haveneworder", 0);
		lv_newWaybill.setXListViewListener(this);
		// Inflated with a null parent, so it only appears once addFoot puts it into the list.
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		userMsg = new UserMsgSharedPreference(this);
		PackageInfo info;
		try {
			// The versionCode is sent as "version" in every request; on NameNotFoundException
			// localVersion keeps its empty initial value.
			info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(haveneworder==1){
			havedata_lay.setVisibility(View.VISIBLE);
			nodata_image.setVisibility(View.GONE);
		}else {
			havedata_lay.setVisibility(View.GONE);
			nodata_image.setVisibility(View.VISIBLE);
		}
		// Type 0 is the first load: it shows the refresh indicator and always creates a new
		// adapter on success.
		initData(0);
	}

	/**
	 * Load type codes used by initData: 0 is the first load, 1 is a refresh that replaces the
	 * list, and TYPE_LOAD_MORE appends the next page.
	 */
	public static final int TYPE_LOAD_MORE = 2;
	//初始化数据
	public void initData(final int type) {
		// Builds the request JSON, encrypts it into the single sid parameter and posts it; all UI
		// changes happen in the callback, which branches on type.
		try {
			JSONObject obj = new JSONObject();
			int currentPage;
			if(type == TYPE_LOAD_MORE) {
				// Next page is derived from the rows already shown: for example, 10 rows with
				// pagesize 5 gives 10/5+1 = 3. This needs a non-null adapter, which dividePage
				// checks before calling.
				currentPage = adapter.getCount()/pagesize + 1;
			} else {
				// pageindex is not reassigned anywhere in this class, so types 0 and 1 always ask
				// for the first page.
				currentPage = pageindex;
			}
			obj.put("userid", userMsg.getUserId());
			obj.put("version", localVersion);
			obj.put("pageindex", currentPage);
			obj.put("pagesize", pagesize);
			DES3 des3 = new DES3();
			// Each '+' in the encrypted text is replaced by %2B, because a bare '+' in
			// form-encoded data decodes as a space.
			String instr = des3.encrypt(obj.toString()).replace("+", "%2B");
			
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			// Only the first load shows lay_refresh; the success callback hides it for type 0, and
			// the failure callback always hides it.
			if(type==0) {
				lay_refresh.setVisibility(View.VISIBLE);
			}
			FinalHttp fh = new FinalHttp();
			fh.post(loadWaybillUrl, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String t) {
					E6Log.printd(TAG, t);
					// Ends the list's pull-to-refresh state before any parsing, whatever the reply
					// contains.
					lv_newWaybill.onRefreshComplete();
					if(type==0) {
						lay_refresh.setVisibility(View.GONE);
					}
					JSONObject object;
					try {
						object = new JSONObject(t);
						int status = object.getInt("status");
						// Status 1 is success. Status 6 goes to UpdateUtil.needUpdate with the
						// full response. Any other value removes the footer and shows the empty
						// view.
						if(status==1){
							if (object.has("recordCount")) {
								// recordCount is the server total and drives both the footer and
								// dividePage. When it is absent it is set to zero, which leads
								// into the no-data branch below.
								recordCount = object.getInt("recordCount");
								pageCount = object.getInt("pageCount");
							} else {
								recordCount = 0;
							}
							JSONArray jsonArr = null;
							if (object.has("WayBillArr")) {
								jsonArr = object.getJSONArray("WayBillArr");
							}
							// Empty result: for load-more the rows already shown stay, and
							// otherwise the empty image replaces the list. The toast appears in
							// both cases, and returning here leaves the footer as it was.
							if (recordCount == 0 || jsonArr == null || jsonArr.length() == 0) {
								if (type != TYPE_LOAD_MORE) {
									noDataShow();
								}
								Toast.makeText(NewOrderActivity.this, "无数据!", Toast.LENGTH_LONG).show();							    
								return;
							}
							// Types 0 and 1 replace the list contents; TYPE_LOAD_MORE keeps them
							// and appends the new page.
							if(type == 0 || type ==1) {
								newOrderList.clear();
							}
							// Each field is copied only when its key is present, so a missing key
							// leaves that bean property at its default.
							for (int i = 0; i < jsonArr.length(); i++) {
								JSONObject wayBillJson = jsonArr.getJSONObject(i);
								NewBillBean billBean = new NewBillBean();
								if (wayBillJson.has("SendCarType")) {
									billBean.setSendCarType(wayBillJson.getInt("SendCarType"));
								}
								if (wayBillJson.has("WaybillTeamNO")) {
									billBean.setWaybillTeamNO(wayBillJson.getString("WaybillTeamNO"));
								}
								if (wayBillJson.has("CustomTrainNO")) {
									billBean.setCustomTrainNO(wayBillJson.getString("CustomTrainNO"));
								}
								if (wayBillJson.has("StationCount")) {
									billBean.setStationCount(wayBillJson.getInt("StationCount"));
								}
								if (wayBillJson.has("WaybillTeamStatus")) {
									billBean.setWaybillTeamStatus(wayBillJson.getInt("WaybillTeamStatus"));
								}
								if (wayBillJson.has("StartAddress")) {
									billBean.setStartAddress(wayBillJson.getString("StartAddress"));
								}
								if (wayBillJson.has("EndAddress")) {
									billBean.setEndAddress(wayBillJson.getString("EndAddress"));
								}
								if (wayBillJson.has("StartPointName")) {
									billBean.setsPointName(wayBillJson.getString("StartPointName"));
								}
								if (wayBillJson.has("EndPointName")) {
									billBean.setePointName(wayBillJson.getString("EndPointName"));
								}
								if (wayBillJson.has("CorpName")) {
									billBean.setCreatedCorpName(wayBillJson.getString("CorpName"));
								}

								if (wayBillJson.has("CreatedUser")) {
									billBean.setCreatedUser(wayBillJson.getString("CreatedUser"));
								}
								if (wayBillJson.has("CreatedTime")) {
									billBean.setCreatedTime(wayBillJson.getString("CreatedTime"));
								}
								if (wayBillJson.has("SendTime")) {
									billBean.setSendTime(wayBillJson.getString("SendTime"));
								}
								if (wayBillJson.has("VehicleNO")) {
									billBean.setVehicleNO(wayBillJson.getString("VehicleNO"));
								}
								if (wayBillJson.has("ModifyUser")) {
									billBean.setModifyUser(wayBillJson.getString("ModifyUser"));
								}
								if (wayBillJson.has("ModifiedTime")) {
									billBean.setModifiedTime(wayBillJson.getString("ModifiedTime"));
								}
								newOrderList.add(billBean);
							}
							// 首次加载失败后刷新时适配器尚未创建
							if (type == 0 || adapter == null) {
								// Type 0 always binds a fresh adapter over the shared list. Types
								// 1 and TYPE_LOAD_MORE only notify the existing adapter.
								adapter = new MyAdapter(NewOrderActivity.this, newOrderList);
								lv_newWaybill.setAdapter(adapter);
							} else if(type == 1 || type == TYPE_LOAD_MORE){
							    adapter.notifyDataSetChanged();							
							}
							havedata_lay.setVisibility(View.VISIBLE);
							nodata_image.setVisibility(View.GONE);
							int total = adapter.getCount();
							// The footer shows whether more rows remain. For example, 5 rows of a
							// recordCount of 12 adds it, and reaching 12 rows removes it with a
							// toast. A count above recordCount changes neither.
							if(total == recordCount){
								removeFoot();
								ToastUtil.show(NewOrderActivity.this, "数据全部加载完成");
							}else if(total < recordCount){
								addFoot();
							}
						}else if(status==6){
							UpdateUtil.needUpdate(NewOrderActivity.this, object);
						}else{
							removeFoot();
							noDataShow();
						}
					} catch (JSONException e) {
						// A malformed reply only switches to the empty image; newOrderList and the
						// footer keep their previous state.
						e.printStackTrace();
						havedata_lay.setVisibility(View.GONE);
						nodata_image.setVisibility(View.VISIBLE);
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// A network failure hides the list even if earlier pages were loaded, and
					// clears both the refresh indicator and the pull state.
					lay_refresh.setVisibility(View.GONE);
					lv_newWaybill.onRefreshComplete();
					havedata_lay.setVisibility(View.GONE);
					nodata_image.setVisibility(View.VISIBLE);
					Toast.makeText(NewOrderActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
				}

			});
		} catch (Exception e) {
			// Catches failures while building or encrypting the request; in that case no request
			// is posted.
			Log.e("msg", e.getMessage());
		}
	}
	/**
	 * Handles the start-waybill reply. Status is compared as the string "1". If IsCarryWayBill is
	 * 1, the driver is offered ExcuteActivity. Otherwise the start is reported as done, and
	 * cancelling the dialog reloads this list with initData(1). A successful reply without
	 * IsCarryWayBill does nothing.
	 */
	public void handleData2(String postStr, LinearLayout itemlay) {
		JSONObject inObj;
		try {
			inObj = new JSONObject(postStr);
			if(inObj.has("status") && inObj.getString("status").equals("1")) {
				if(inObj.has("IsCarryWayBill"))	{
					if(JSONUtil.getInt(inObj, "IsCarryWayBill", 0) == 1) {
						String content = getResources().getString(R.string.has_order_content);
						CommonAlertDialog cad = new CommonAlertDialog(this, "提示", content, "去完成运单", "取消");
						cad.show();
						cad.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								Intent intent = new Intent(NewOrderActivity.this, ExcuteActivity.class);
								intent.putExtra("havewaybill", 1);
								// finish() follows straight after the launch, so this list closes
								// as ExcuteActivity opens.
								startActivityForResult(intent, NEW_TO_DETAIL);
								finish();
							}
						});
					}else{
						CommonAlertDialog cad = new CommonAlertDialog(this, "已成功发车", "去正在执行任务页面查看?", "立即查看", "稍后");
						cad.show();
						cad.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								Intent intent = new Intent(NewOrderActivity.this, ExcuteActivity.class);
								intent.putExtra("havewaybill", 1);
								startActivityForResult(intent, NEW_TO_DETAIL);
								finish();
							}
						});
						cad.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {

							@Override
							public void onCancleClick() {
								// Keeping the driver here reloads page 1 as a refresh, replacing
								// the list contents.
								initData(1);
							}
						});
					}
				}
			} else if(inObj.has("status") && "6".equals(inObj.getString("status"))){
				// A status of "6" is passed, with the whole reply, to UpdateUtil.needUpdate, the
				// same as status 6 in initData.
				UpdateUtil.needUpdate(this, inObj);
 			} else if(inObj.has("msg")){
				// Any other status shows the server's msg text; if there is no msg, nothing is
				// shown.
				ToastUtil.show(this, inObj.getString("msg"));
			}
		} catch (Exception e) {
			// Parse errors and any failure while building the dialogs are only logged.
			E6Log.printe(TAG, e.getMessage());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return under NEW_TO_DETAIL closes this list; other request codes are ignored.
		if(requestCode==NEW_TO_DETAIL){
			finish();
		}
	}

	/**
	 * Bound through the click attribute of the lay_back injection; it behaves like the system back
	 * key.
	 */
	public void back(View v){
		onBackPressed();
	}
	
	/**
	 * Static paging state shared by every NewOrderActivity instance; recordCount keeps its last
	 * value for as long as the process lives, until a later successful load sets it again.
	 */
	private static int pageindex = 1; //当前页数
	private static int pagesize = 5; // 每页条数
	private static int recordCount;
	private static int pageCount;
	/**
	 * Pull-to-refresh reloads page 1 and replaces the list.
	 */
	@Override
	public void onRefresh() {
		initData(1);
	}
	/**
	 * Load-more only fires when an adapter exists and it holds fewer rows than recordCount;
	 * otherwise nothing is requested.
	 */
	@Override
	public void dividePage() {
	   if(adapter!=null&&adapter.getCount()<recordCount){
			initData(TYPE_LOAD_MORE);
	   }
	}
	
	/**
	 * Adapter over the activity's newOrderList; each row shows one waybill and sets its own click
	 * handlers for opening details and starting the waybill.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<NewBillBean> newBillBeans;
		private Activity mActivity;

		public MyAdapter(Activity activity, ArrayList<NewBillBean> newWaybillBeans) {
			this.newBillBeans = newWaybillBeans;
			this.mActivity = activity;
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

		/**
		 * Rows are recycled through ViewHolder tags, so per-bill state such as visibility, enabled
		 * flags and click listeners is set again on every call.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.activity_neworder_item, null);
				holder.new_order_item_lay = (LinearLayout) convertView.findViewById(R.id.new_order_item1);// 最外层
				holder.tv_etmsType = (TextView) convertView.findViewById(R.id.tv_etms_type);// 单类型标签
				holder.tv_waybill_no = (TextView) convertView.findViewById(R.id.tv_waybill_no);// 单号
				holder.tv_area_name_start = (TextView) convertView.findViewById(R.id.tv_area_name_start);// 区域名
				holder.tv_start = (TextView) convertView.findViewById(R.id.tv_start);// 起点
				holder.start_lay = (LinearLayout) convertView.findViewById(R.id.start_lay);// 起点
				holder.tv_end = (TextView) convertView.findViewById(R.id.tv_end);// 终点
				holder.tv_area_name_end = (TextView) convertView.findViewById(R.id.tv_area_name_end);// 区域名
				holder.end_lay = (LinearLayout) convertView.findViewById(R.id.end_lay);// 终点

				holder.tv_stateNum = (TextView) convertView.findViewById(R.id.tv_state_num);// 地点数
				holder.tv_address_type = (TextView) convertView.findViewById(R.id.tv_address_type);// 地点类型
				holder.total_lay = (LinearLayout) convertView.findViewById(R.id.total_lay);// 总计

				holder.reg_name_tv = (TextView) convertView.findViewById(R.id.reg_name_tv);// 车牌号

				holder.tv_startTime  = (TextView) convertView.findViewById(R.id.tv_start_time);// 发车时间
				holder.tv_createdCorpName  = (TextView) convertView.findViewById(R.id.tv_created_corpname);// 制单人
				holder.tv_createdTime = (TextView) convertView.findViewById(R.id.tv_created_time);// 制单时间
				holder.tv_startWaybill = (TextView) convertView.findViewById(R.id.tv_start_waybill);// 确认发车

				holder.cancle_send_lay = (LinearLayout) convertView.findViewById(R.id.cancle_send_lay);// 取消派车
				holder.cancle_send_tv  = (TextView) convertView.findViewById(R.id.cancle_send_tv);// 取消派车文字
				holder.cancle_send_time_tv  = (TextView) convertView.findViewById(R.id.cancle_send_time_tv);// 取消派车的时间

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final LinearLayout itemlay = holder.new_order_item_lay;
			// Captured by the row click listener below, so whether details can open is fixed when
			// the row is bound.
			final boolean canOpenDetail;
			final NewBillBean bean = newBillBeans.get(position);
			// SendCarType chooses the layout: 1 shows only the end area with a pickup count, 3
			// only the start area with a delivery count, and 2 and 4 show both areas without a
			// count.
			if (bean.getSendCarType() == 1) {//提货
				holder.tv_etmsType.setText("提货");

				holder.start_lay.setVisibility(View.GONE);
				holder.end_lay.setVisibility(View.VISIBLE);

				holder.tv_area_name_end.setText(bean.getEndAddress());
				holder.tv_stateNum.setText(bean.getStationCount()+"");
				holder.tv_address_type.setText("个提货地点");
				holder.total_lay.setVisibility(View.VISIBLE);
			} else if (bean.getSendCarType() == 3) {//配送
				holder.tv_etmsType.setText("配送");

				holder.start_lay.setVisibility(View.VISIBLE);
				holder.end_lay.setVisibility(View.GONE);

				holder.tv_area_name_start.setText(bean.getStartAddress());
				holder.tv_stateNum.setText(bean.getStationCount()+"");
				holder.tv_address_type.setText("个配送地点");
				holder.total_lay.setVisibility(View.VISIBLE);
			} else if (bean.getSendCarType() == 2) {//中转
				holder.tv_etmsType.setText("中转");

				holder.start_lay.setVisibility(View.VISIBLE);
				holder.end_lay.setVisibility(View.VISIBLE);

				holder.tv_area_name_start.setText(bean.getStartAddress());
				holder.tv_area_name_end.setText(bean.getEndAddress());
				holder.total_lay.setVisibility(View.GONE);
			} else if (bean.getSendCarType() == 4) {//整车
				holder.tv_etmsType.setText("整车");

				holder.start_lay.setVisibility(View.VISIBLE);
				holder.end_lay.setVisibility(View.VISIBLE);

				holder.tv_area_name_start.setText(bean.getStartAddress());
				holder.tv_area_name_end.setText(bean.getEndAddress());
				holder.total_lay.setVisibility(View.GONE);
			}
			holder.tv_waybill_no.setText(bean.getCustomTrainNO());//单号
			holder.reg_name_tv.setText(bean.getVehicleNO());
			holder.tv_startTime.setText(formatTime(bean.getSendTime()));
			String createUser = bean.getCreatedUser(); //制单人
			String createCorp = bean.getCreatedCorpName();
			String createdBy = "";
			// Creator label: a user and a corp give "user(corp)", a user alone gives the user, and
			// no user gives the corp value as it is.
			if (createUser == null || "".equals(createUser)) {
				createdBy = createCorp;
			} else {
				if (!(createCorp == null || "".equals(createCorp))) {
					createdBy = createUser +"(" + createCorp + ")";
				} else {
					createdBy = createUser;
				}
			}
			holder.tv_createdCorpName.setText(createdBy);
			holder.tv_createdTime.setText(formatTime(bean.getCreatedTime()));

			// Status 9 marks a cancelled dispatch: the start button is disabled and greyed, and
			// the row refuses to open details. The cancel label is built like the creator label,
			// but from ModifyUser together with the creating corp.
			if (bean.getWaybillTeamStatus() == 9) { //取消派车
				String modifyUser = bean.getModifyUser(); // 修改人
				String cancleStr = "";
				if (modifyUser == null || "".equals(modifyUser)) {
					cancleStr = createCorp;
				} else {
					if (!(createCorp == null || "".equals(createCorp))) {
						cancleStr = modifyUser +"(" + createCorp + ")";
					} else {
						cancleStr = modifyUser;
					}
				}
				holder.cancle_send_lay.setVisibility(View.VISIBLE);
				holder.cancle_send_tv.setText(cancleStr+"已取消派车");
				holder.cancle_send_time_tv.setText(formatTime(bean.getModifiedTime()));
				holder.tv_startWaybill.setEnabled(false);
				holder.tv_startWaybill.setBackgroundResource(R.drawable.fill_content_grey);
				holder.tv_startWaybill.setTextColor(getResources().getColor(R.color.common_disable_text_color));
				canOpenDetail = false;
			} else {
				holder.cancle_send_lay.setVisibility(View.GONE);
				holder.new_order_item_lay.setEnabled(true);
				holder.tv_startWaybill.setEnabled(true);
				holder.tv_startWaybill.setBackgroundResource(R.drawable.btn_selector);
				holder.tv_startWaybill.setTextColor(getResources().getColor(R.color.excute_waybillno_text));
				canOpenDetail = true;
			}
			holder.new_order_item_lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (canOpenDetail) {
						// Opens details for this bill's WaybillTeamNO, passing the extra
						// isNewOrder=1.
						Intent intent = new Intent(NewOrderActivity.this, OrderDetailActivity.class);
						intent.putExtra("wayBillTeamNo", bean.getWaybillTeamNO());
						intent.putExtra("isNewOrder", 1);
						startActivity(intent);
					} else {
						ToastUtil.show(NewOrderActivity.this, "已取消派车，不可查看");
					}

				}
			});

			holder.tv_startWaybill.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A one-shot location fix is requested first, and the start request is only
					// sent from its callback, so nothing is posted until a location arrives.
					BaiduOnceLocation baiduOnceLocation = new BaiduOnceLocation(getApplicationContext());
					baiduOnceLocation.start();
					baiduOnceLocation.setListener(new BDLocationListener() {

						@Override
						public void onReceiveLocation(BDLocation location) {
							// The fix is stored in the static cLon, cLat and address fields, then
							// put into the request as lon, lat and position.
							cLon = location.getLongitude();
							cLat = location.getLatitude();
							address = location.getAddrStr();
							try {
								JSONObject obj = new JSONObject();
								obj.put("userid", userMsg.getUserId());
								obj.put("version", localVersion);
								obj.put("waybillteamno", bean.getWaybillTeamNO());
								obj.put("lon", cLon);
								obj.put("lat", cLat);
								obj.put("position", address);
								DES3 des3 = new DES3();
								String instr = des3.encrypt(obj.toString()).replace("+", "%2B");

								AjaxParams params = new AjaxParams();
								params.put("sid", instr);
								// Shown just before the post and dismissed in both callbacks;
								// mActivity is the activity that created this adapter.
								prodia = ProgressDialogLoadingBuilder.createLoadingDialog(mActivity, getResources().getString(R.string.str_loading_data), true);
								prodia.show();
								FinalHttp fh = new FinalHttp();
								fh.post(startWaybillUrl, params, new AjaxCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										E6Log.printd(TAG, "start-->>"+t);
										// handleData2 runs before the dismiss, so any dialog it
										// opens is created while the progress dialog is still
										// showing.
										handleData2(t, itemlay);
										prodia.dismiss();
									}

									@Override
									public void onFailure(Throwable t, String strMsg) {
										super.onFailure(t, strMsg);
										prodia.dismiss();
									}
								});
							} catch (Exception e) {
								E6Log.printe(TAG, e.getMessage());
							}


						}
					});
				}
			});

			return convertView;
		}

		/**
		 * Holds a row's sub-views, found once at inflation, so recycled rows skip the findViewById
		 * lookups.
		 */
		class ViewHolder {

			LinearLayout new_order_item_lay;
			TextView tv_etmsType;
			TextView tv_waybill_no;
			LinearLayout start_lay;
			TextView tv_start;
			TextView tv_area_name_start;
			LinearLayout end_lay;
			TextView tv_end;
			TextView tv_area_name_end;
			TextView tv_stateNum;
			TextView tv_address_type;
			LinearLayout total_lay;
			TextView reg_name_tv;
			TextView tv_createdCorpName;
			TextView tv_startTime;
			TextView tv_createdTime;
			TextView tv_startWaybill;
			LinearLayout cancle_send_lay;
			TextView cancle_send_tv;
			TextView cancle_send_time_tv;

		}

	}

	/**
	 * Trims a timestamp string by dropping its first five characters and its last three; for a
	 * 19-character input the result is the characters at indexes 5 through 15. Null or empty input
	 * gives an empty string.
	 */
	public String formatTime(String time) {
		String formatTime = "";
		if (!(time == null || "".equals(time)) && time.length() > 0) {
			String time1 = time.substring(5);
			formatTime = time1.substring(0, time1.length() - 3);
		}
		return formatTime;
	}

	/**
	 * Last location fix taken for a start tap; because these fields are static, every instance
	 * shares them.
	 */
	private static double cLon = 0;
	private static double cLat = 0;
	private static String address = "";
	/**
	 * Swaps the list layout for the empty image without touching newOrderList or the footer.
	 */
	public void noDataShow() {
		havedata_lay.setVisibility(View.GONE);
		nodata_image.setVisibility(View.VISIBLE);
	}
	
	/** 添加FootView */
	public void addFoot() {
		// hasFoot keeps addFooterView from running a second time while the footer is already
		// attached.
		if (!hasFoot) {
			lv_newWaybill.addFooterView(footView);
			hasFoot = true;
		}
	}
	/** 移除FootView */
	public void removeFoot() {
		// Removes the footer only when it is attached, so repeated calls after the last page do
		// nothing.
		if (hasFoot) {
			lv_newWaybill.removeFooterView(footView);
			hasFoot = false;
		}
	}
}
