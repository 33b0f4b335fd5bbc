/*
 * Shows the driver's red-packet (cash bonus) balance and a paged list of its transactions, fetched
 * from the server by POST at 20 records per page. onCreate reads the stored login data, shows a
 * loading dialog, requests page 1 and registers with EventBus. Scrolling to the bottom attaches a
 * footer and requests the next page, and pull-to-refresh reloads page 1; every response callback
 * clears the footer and the dialog. The withdraw button opens PickUpRedAmtActivity only for
 * approved users with a balance of at least 10. A refresh event reloads the list and shows a share
 * overlay built from the public static fields.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.login.StartActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedEvnActivity extends Activity implements XListView.XListViewListener{
	
	private Activity mActivity;
	private LinearLayout ll_xuanyao;
	private LinearLayout topLay;
	private TextView redAmtTv;
	private Button getAmtBtn;
	private XListView redPckDetailLst;
	private RedEvnAdapter redEvnAdapter;
	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot never add or remove it twice;
	 * onScrollStateChanged also uses it to block a second page request while one is loading.
	 */
	private Boolean hasFoot = false;
	private View footView;
	private Dialog dialog;
	private TextView tv_xuanyao;
	/**
	 * Total record count across all pages, taken from "tCt" in the latest response; paging stops
	 * once the adapter holds this many rows.
	 */
	private int RecordCount = 0;

	/**
	 * Read when the refresh event arrives to build the tip text, and shareMsg becomes the shared
	 * content; this class only reads these fields.
	 */
	public static String money="";
	public static String bkName="";
	public static String cardId="";
	public static String shareMsg = "";
	private TextView tv_tips;
	String auditStatus;// 审核状态
	UserSharedPreferences uspf;
	UserSharedPreferences uspf_telphone;
	String token;
	
	private String redPickUrl = UrlBean.getUrlPrex()+"/GetRedpacketTradeListByUser";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.red_evn_dt);
		
		mActivity = this;
		ActivityManager.getScreenManager().pushActivity(this);
		
		MobclickAgent.updateOnlineConfig(this);

		uspf = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		
		auditStatus = uspf_telphone.getLogonBean().getAuditStatus();// 0:审核中        1:已经审核通过
		token = uspf_telphone.getLogonBean().getToken();
		
		initViews();
		// The dialog must exist before initData runs, because both response callbacks call
		// dialog.isShowing() without a null check.
		dialog = LoadingDialogUtil.createLoadingDialog(this, RedEvnActivity.this.getResources().getString(R.string.str_loading), true);
		dialog.show();
		initData(1);
		EventBus.getDefault().register(this);
	}
	//EventBus 主线程事件回调
	public void onEventMainThread(String event) {
		// Reloads page 1 and shows the share overlay. cardId must hold at least four characters:
		// for a 16-digit card number, substring(12, 16) gives the last four digits.
		if ("hdc.red.pick.up.refresh".equals(event)) {
			initData(1);
			ll_xuanyao.setVisibility(View.VISIBLE);
			
			tv_tips.setText("您已成功转出￥" + money + "元到" + bkName + "（尾号："
					+ cardId.substring(cardId.length() - 4, cardId.length()) + "）储蓄卡，到账时间为：7日内到账");
		}
	}
	public void initViews(){
		topLay = (LinearLayout) findViewById(R.id.lay_top);
		
		redAmtTv = (TextView) findViewById(R.id.tv_red_pck_amt);
		getAmtBtn = (Button) findViewById(R.id.btn_get_red_amt);
		redPckDetailLst = (XListView) findViewById(R.id.lst_red_pck_detail);
		ll_xuanyao=(LinearLayout)findViewById(R.id.ll_xuanyao);
		ll_xuanyao.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//这个方法截获 touch 事件,这样就不会触发点击了。
				return true;
			}
		});
		tv_tips=(TextView)findViewById(R.id.tv_tips);
		tv_xuanyao=(TextView)findViewById(R.id.tv_xuanyao);
		// Sharing and then hiding the overlay is the only way off it here, because onBackPressed
		// ignores back while the overlay is visible.
		tv_xuanyao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showTime(shareMsg);
				ll_xuanyao.setVisibility(View.INVISIBLE);
			}
		});
		initTopView();
		
		redPckDetailLst.register("RedEvnActivity");

		redPckDetailLst.setXListViewListener(this);
		
		// Inflated once and reused by addFoot and removeFoot, so hasFoot always refers to this
		// same view.
		footView = this.getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		
		getAmtBtn.setOnClickListener(clickListener);
		
	}
	/**
	 * Picks one share channel in order: WeChat if supported, otherwise QQ Zone, otherwise a
	 * screenshot.
	 */
	private void showTime(String msg) {
		ShareBean b = new ShareBean();
		b.setTitle(HdcUtil.getName(uspf.getAppType())+"红包提现");
		b.setContent(msg);
		b.setWebUrl(ConfigInfoSP.getInstance().getAndroidUrl());
		if (HdcShare.isSuportWXShare(mActivity)) {
			HdcShare.wxShare(mActivity, b, 1);
		} else if (HdcShare.isSuportQQShare(mActivity)) {
			HdcShare.QzoneShare(mActivity, b);
		}else{
			HdcShare.screenShot(mActivity);
		}
	}
	public void initTopView(){
		Topbuilder tb = new Topbuilder(this, "现金红包");
		View view = tb.getTopBuilder();
		topLay.addView(view,tb.getTilebarParam());
		
		LinearLayout backLay = (LinearLayout) view.findViewById(R.id.lay_back);
		backLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When this is the only activity in the ActivityManager stack, opens StartActivity
				// before finishing instead of only finishing.
				int size = ActivityManager.getActivityList().size();
				if (size <= 1) {
					Intent intent = new Intent(mActivity, StartActivity.class);
					mActivity.startActivity(intent);
					mActivity.finish();
					
				}else {
					mActivity.finish();
				}
			}
		});
	}
	
	public void addFoot(){
		if(!hasFoot){
			redPckDetailLst.addFooterView(footView);
			hasFoot = true;
		}
	}
	
	public void removeFoot(){
		if(hasFoot){
			redPckDetailLst.removeFooterView(footView);
			hasFoot = false;
		}
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			
			case R.id.btn_get_red_amt:
				doGetRedAmt();
				break;
				
			}
			
		}
	};
	
	public void doGetRedAmt(){
		//判断认证状态
		if("1".equals(auditStatus)){
			
			// The balance text is "￥" plus the amount set by initData. For "￥12.50", stripping the
			// symbol leaves "12.50", which parses to 12.5, and 12.5 >= 10 lets the withdrawal
			// screen open.
			String amt = redAmtTv.getText().toString().replace("￥","");
			
			if(Double.parseDouble(amt) >= 10){
				
				Intent intent = new Intent();
				
				intent.putExtra("amt", amt);
				
				intent.setClass(RedEvnActivity.this, PickUpRedAmtActivity.class);
				
				startActivity(intent);
				
			}else{
				
				ToastUtils.show("低于10元不能提现");
			}
			
		} else {
			// For users who are not approved: a token equal to the default value opens the login
			// dialog, status "0" opens the waiting dialog, and anything else opens the
			// authentication dialog.
			if ("XXXXXXXXXXXXXXXX".equals(token)) {// 默认的
				AudstDialog.logonDialog(mActivity, 1);
			} else if ("0".equals(auditStatus)) {// 审核中 认证审核中时，所有需要认证的功能都不能使用。
				AudstDialog.waitDialog(mActivity);
			} else {// 未认证
				AudstDialog.authDialog(mActivity);
			}
		}
		
	}
	
	/**
	 * Posts the driver id, page number pg and page size 20. Page 1 builds a new adapter that
	 * replaces the list contents; later pages append to the existing adapter.
	 */
	public void initData(int pg){
		
  		AjaxParams params = ReqParams.getParams(RedEvnActivity.this);

  		
		params.put("drId", uspf_telphone.getLogonBean().getDriverID());
		
		params.put("pg", String.valueOf(pg));
		
		params.put("sz", String.valueOf(20));
		
		HttpUtils.getSSLFinalClinet().post(redPickUrl, params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				try {
					
					JSONObject json = new JSONObject(t);
					
					// The response counts as successful only when "s" is "1". A missing "s"
					// defaults to "0" and shows message "m" or the fallback text.
					if("1".equals(json.optString("s","0"))){
						
						String amt = json.optString("rbl","0");
						
						String count = json.optString("tCt");
						
						json.optString("tPc");
						
						RecordCount = Integer.valueOf(count);
						redAmtTv.setText("￥" + amt);
						
						List<RedEvnBean> temList = new ArrayList<RedEvnBean>();
						
						// getString throws JSONException when "da" is absent, which the catch
						// block turns into the data_error placeholder.
						String dataStr = json.getString("da");
						
						if(!StringUtils.isNull(dataStr)){
						
							JSONArray jsonArray = new JSONArray(dataStr);
							
							if(jsonArray.length() == 0){
								
								redPckDetailLst.setAdapter(new NoDataAdapter(mActivity,"多参与司机邦活动就能得红包",R.mipmap.no_red_bag,null));
								
							}else{
								
								for (int i = 0; i < jsonArray.length();i++){
									
									JSONObject obj = jsonArray.getJSONObject(i);
									
									String tp = obj.getString("tp");
									String tpNm = obj.getString("tpNm");
									String time = obj.getString("tm");
									String amtity = obj.getString("amt");
									String remk = obj.getString("rk");
									String stat = obj.getString("stat");
									
									RedEvnBean redBean = new RedEvnBean();
									redBean.setTp(tp);
									redBean.setAmt(amtity);
									redBean.setRemark(remk);
									redBean.setTime(time);
									redBean.setTpName(tpNm);
									redBean.setStat(stat);
									
									// Appending assumes an earlier page-1 load created
									// redEvnAdapter; onScrollStateChanged only requests later
									// pages when the adapter is non-null.
									if(pg > 1){
										redEvnAdapter.addNewItem(redBean);
									}else{
										temList.add(redBean);
									}
									
								}
								if(pg <= 1){
									redEvnAdapter = new RedEvnAdapter(mActivity, temList);
									redPckDetailLst.setAdapter(redEvnAdapter);
								}
							}
						}else{
							redPckDetailLst.setAdapter(new NoDataAdapter(mActivity,"多参与司机邦活动就能得红包",R.mipmap.no_red_bag,null));
						}
						// Needed so rows appended through addNewItem appear. After an empty result
						// the old adapter can still exist here even though the list now shows a
						// NoDataAdapter.
						if(redEvnAdapter != null)
							redEvnAdapter.notifyDataSetChanged();
					}else{
						ToastUtils.show(json.optString("m","红包记录获取失败"));
					} 
				}catch(JSONException e){
					e.printStackTrace();
					redPckDetailLst.setAdapter(new NoDataAdapter(mActivity,R.string.data_error,R.mipmap.no_red_bag,null));
				}finally{
					redPckDetailLst.onRefreshComplete();
					removeFoot();
				}
				if(dialog.isShowing())
					dialog.dismiss();
				
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				redPckDetailLst.onRefreshComplete();
				removeFoot();
				super.onFailure(t, strMsg);
				// The failure placeholder carries a retry handler that calls setRefreshing on the
				// list.
				redPckDetailLst.setAdapter(new NoDataAdapter(mActivity,R.string.server_error,R.mipmap.loading_failed,new NoDataAdapter.OnClickRefreshListener() {
					
					@Override
					public void onClickRefresh() {
						redPckDetailLst.setRefreshing();
					}
				}));
				if(dialog.isShowing())
					dialog.dismiss();
			}
		});
		
	}
	
	
	@Override
	public void onRefresh() {
		initData(1);	
	}

	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(int scrollState) {
		// Scroll state 0 is idle; the end is reached when the last visible position is the list's
		// last index.
		Boolean isEnd = scrollState == 0 && redPckDetailLst.getLastVisiblePosition() == (redPckDetailLst.getCount() - 1);
				
		// Because addFoot sets hasFoot before the request and the callbacks clear it, only one
		// page request runs at a time.
		if(isEnd && !hasFoot && redEvnAdapter != null && redEvnAdapter.getCount() < RecordCount){
				
			// The next page number comes from the rows already loaded, using the same page size of
			// 20 as the request: with 40 rows, 40/20 + 1 = 3.
			int pg = (redEvnAdapter.getCount()/20 + 1);
			
			addFoot();
			
			initData(pg);
		}
		
	}

	/**
	 * Works on the list it was given: addNewItem appends to that same list object, and getCount
	 * reflects each append after notifyDataSetChanged.
	 */
	class RedEvnAdapter extends BaseAdapter{

		private Activity activity;
		private List<RedEvnBean> redList;
		
		public RedEvnAdapter(Activity activity,List<RedEvnBean> redList){
			
			this.activity = activity;
			
			this.redList = redList;
		}
		
		@Override
		public int getCount() {
			return redList.size();
		}

		@Override
		public Object getItem(int position) {
			return redList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled rows keep their earlier visibility and text, so every branch below sets
			// both explicitly.
			if(convertView == null){
				
				convertView = activity.getLayoutInflater().inflate(R.layout.red_pck_item,null);
				
			}
			
			TextView noData = (TextView) convertView.findViewById(R.id.tv_red_no_data);
			
			LinearLayout lay = (LinearLayout) convertView.findViewById(R.id.lay_red_item_data);
			
			// Beans start with isData true and initData never changes it, so in this code only
			// setData(false) would show the no-data text.
			if(!redList.get(position).isData){
				
				noData.setVisibility(View.VISIBLE);
				
				lay.setVisibility(View.GONE);
			}else{
				
				noData.setVisibility(View.GONE);
				
				lay.setVisibility(View.VISIBLE);
				
				TextView itemNmTxt = (TextView) convertView.findViewById(R.id.tv_itemNm);
				
				itemNmTxt.setText(redList.get(position).getTpName());
				
				
				TextView timeTxt = (TextView) convertView.findViewById(R.id.tv_time);
				
				timeTxt.setText(redList.get(position).getTime());
				
				TextView amtTxt = (TextView) convertView.findViewById(R.id.tv_amt);
				
				// Type "1" is shown as a credit with "+" in orange, type "2" as a debit with "-"
				// in grey, and any other type shows the bare amount in black_text.
				if("1".equals(redList.get(position).getTp())){
					amtTxt.setText("+" + redList.get(position).getAmt());
					amtTxt.setTextColor(Color.parseColor("#ff6825"));
				}else if("2".equals(redList.get(position).getTp())){
					amtTxt.setText("-" + redList.get(position).getAmt());
					amtTxt.setTextColor(Color.parseColor("#999999"));
				}else{
					amtTxt.setText(redList.get(position).getAmt());
					amtTxt.setTextColor(RedEvnActivity.this.getResources().getColor(R.color.black_text));
				}
				
				TextView rmkTxt = (TextView) convertView.findViewById(R.id.tv_itemRk);
				
				rmkTxt.setText(redList.get(position).getRemark());
				
				TextView stat = (TextView) convertView.findViewById(R.id.tv_red_stat);
				
				String status = redList.get(position).getStat();
				
				// Status "2" shows in-transfer, "3" shows success except on type "1" rows, and
				// "-1" shows failure; any other status hides and clears the label so recycled rows
				// keep no stale text.
				if("2".equals(status)){
					stat.setVisibility(View.VISIBLE);
					stat.setText("转账中");
				}else if("3".equals(status) && !"1".equals(redList.get(position).getTp())){
					stat.setVisibility(View.VISIBLE);
					stat.setText("转账成功");
				}else if("-1".equals(status)){
					stat.setVisibility(View.VISIBLE);
					stat.setText("转账失败");
				}else{
					stat.setVisibility(View.GONE);
					stat.setText("");
				}
			}			
			return convertView;
		}
		
		public void addNewItem(RedEvnBean redEvnBean){
			this.redList.add(redEvnBean);
		}
	}
	
	/**
	 * Holds one transaction row, with values copied as strings from the response keys tp, tpNm,
	 * tm, amt, rk and stat.
	 */
	class RedEvnBean{
		
	
		private boolean isData = true;
		
		private String time;
		
		private String tpName;
		
		private String amt;
		
		private String remark;
		
		private String stat;
		
		private String tp;
		
		
		public String getTpName() {
		
			return tpName;
		}

		public void setTpName(String tpName) {
		
			this.tpName = tpName;
		}

		public String getTime() {
			
			return time;
		}

		public void setTime(String time) {
		
			this.time = time;
		}

		public String getAmt() {
		
			return amt;
		}

		public void setAmt(String amt) {
		
			this.amt = amt;
		}

		public String getRemark() {
		
			return remark;
		}

		public void setRemark(String remark) {
		
			this.remark = remark;
		}

		public String getStat() {
		
			return stat;
		}

		public void setStat(String stat) {
		
			this.stat = stat;
		}

		public boolean isData() {
		
			return isData;
		}

		public void setData(boolean isData) {
		
			this.isData = isData;
		}

		public String getTp() {
		
			return tp;
		}

		public void setTp(String tp) {
		
			this.tp = tp;
		}
		
		
	}
	
	@Override
	public void onBackPressed() {
		// Back is swallowed while the share overlay is visible, so the user has to tap the share
		// text to leave it.
		if (ll_xuanyao.getVisibility()==View.VISIBLE) {
			return;

		}
		finish();
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RedEvnActivity"); 
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RedEvnActivity"); //统计页面
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate. The dialog is dismissed so it does not outlive
		// the window, and popActivity pairs with the pushActivity call in onCreate.
		EventBus.getDefault().unregister(this);
		if(dialog != null){
			dialog.dismiss();
		}
		ActivityManager.getScreenManager().popActivity(this);
	}
}
