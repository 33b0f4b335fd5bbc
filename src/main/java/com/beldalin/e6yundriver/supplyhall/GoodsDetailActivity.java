/*
 * Shows the details of one supply or vehicle order whose id and type come from the launching
 * intent. initData posts the request, decrypts the reply and hands it to dealGradDetailRet, which
 * fills the views and starts getDistance for the mileage. The phone button checks the stored audit
 * status and then offers a call, a customer-service dial, or the verification page. After a call,
 * a rating dialog opens after a delay and its score goes to the static PhoneCallBack. When the
 * record allows direct dispatch, the accept and refuse buttons post a response and close the page.
 */
package com.beldalin.e6yundriver.supplyhall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.e6.hdcdes.DesUtil;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.motocade.TeamDetailActivity;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcHttp;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.HttpParams;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 货源详情页面
 * 
 */
public class GoodsDetailActivity extends FinalActivity {
	/**
	 * FinalActivity binds fields marked ViewInject when setContentView runs; a click attribute
	 * names the public method of this class, taking a View, that receives the click.
	 */
	@ViewInject(id = R.id.tv_regName)
	private TextView tv_title;// 标题栏
	@ViewInject(id = R.id.tv_fromCity)
	private TextView fromCityTv;// 发货地
	@ViewInject(id = R.id.tv_toCity)
	private TextView toCityTv;// 到达地
	@ViewInject(id = R.id.tv_getGoodsTime)
	private TextView getGoodsTimeTv;// 获取时间
	@ViewInject(id = R.id.tv_price)
	private TextView priceTv;// 费用
	@ViewInject(id = R.id.tv_goods) // 货物概要
	private TextView tv_goods;
	@ViewInject(id = R.id.tv_intruction)
	private TextView intructionTv;// 备注

	@ViewInject(id = R.id.tv_company)
	private TextView companyTv;// 车队长公司名称
	@ViewInject(id = R.id.iv_company)
	private ImageView iv_company;
	
	@ViewInject(id = R.id.ll_ensure) // 放空赔付
	private LinearLayout ll_ensure;
	@ViewInject(id = R.id.ll_data) // 整个的数据
	private LinearLayout ll_data;
	// 加载失败
	@ViewInject(id = R.id.linear_loading_failed)
	private LinearLayout ll_fail;
	
	@ViewInject(id = R.id.tv_loading_failed_refresh)
	private TextView tv_refresh;
	

	@ViewInject(id = R.id.ll_back)
	private LinearLayout ll_back;
	
	@ViewInject(click = "toPhoneCall", id = R.id.btn_phone)
	private Button btn_phone;
	@ViewInject(click = "toTeamDetail", id = R.id.lay_corpzoom)
	private LinearLayout lay_corpzoom;
	@ViewInject(id = R.id.lay_intruction)
	private LinearLayout lay_intruction;
	@ViewInject(id = R.id.tv_miles)
	private TextView tv_miles;
	private Dialog dialogLoading;
	private Dialog evaluationDialog;
	private Activity mContext;
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	private long time = -1;// 计算访问时间
	/**
	 * Stays empty until dealGradDetailRet reads "cpid", so toTeamDetail opens nothing before the
	 * detail has loaded.
	 */
	private String corpId = "";// 车队长id
	/**
	 * Only type "1" keeps the company icon and lets toTeamDetail open the team page.
	 */
	private String type;// 货单或车单
	private String id;// 货单或车单id
	/**
	 * Filled from "lp" by dealGradDetailRet; until then toPhoneCall finds it blank and only shows
	 * a toast.
	 */
	private String concatPhone = "";// 联系人电话，发货人或车主的电话
	private String concatName = "";// 联系人姓名，发货人或车主的姓名
	private String gradCount = "-1";// 此货单总经历了多少次。

	/**
	 * The body returned by this endpoint is decrypted with DesUtil before it is parsed, and only
	 * on a successful response.
	 */
	private String urlGradDetail = UrlBean.getUrlPrex() + "/GetGoodSourceDetialASCII";// 货源详情
	
	/**
	 * Takes the order id as "rId" and "tp" as "1" to accept or "0" to refuse, as sent by
	 * directSendCar.
	 */
	private String urlPrex = UrlBean.getUrlPrex() + "/ForceBillResponse";// 一键发车、拒绝发车

	/**
	 * Both buttons route to directSendCar, which tells them apart by view id.
	 */
	@ViewInject(click = "directSendCar", id = R.id.btn_accept)
	private Button btn_accept;// 承接
	@ViewInject(click = "directSendCar", id = R.id.btn_refuse)
	private Button btn_refuse;// 拒绝
	@ViewInject(id = R.id.ll_directcar)
	private LinearLayout ll_directcar;// 一键发车所占区域
	/**
	 * Static, so it outlives any one page; callers register it with setPhoneCallBack before
	 * opening this activity, and rating scores are reported through it.
	 */
	private static PhoneCallBack phoneCallBack;

	/**
	 * Holds the most recently created instance; it is reassigned on every onCreate.
	 */
	public static GoodsDetailActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);
		// Registered with the screen manager here and removed again in onDestroy.
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		mContext = this;
		instance = this;
		uspf=new UserSharedPreferences(mContext);
		// A second preferences store keyed by the user's phone number holds the logon bean with
		// the token and audit status, so it must be built after uspf.
		uspf_telphone = new UserSharedPreferences(mContext,uspf.getPhoneNum());          
		// init reads "id" and "type" from the intent extras, so the launching intent must carry an
		// extras bundle.
		init();
	}


	public static void setPhoneCallBack(PhoneCallBack phoneCallBack) {
		GoodsDetailActivity.phoneCallBack = phoneCallBack;
	}


	public void init() {
		// Both areas start hidden; the outcome of the request decides which one is shown.
		ll_data.setVisibility(View.GONE);
		ll_fail.setVisibility(View.GONE);
		tv_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				initData();
				
			}
		});
		id = getIntent().getExtras().getString("id");
		type = getIntent().getExtras().getString("type");
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 加载评价Dialog
		evaluationDialog = new Dialog(mContext, R.style.dialog);
		
		// For any type other than "1" the company row loses its icon and gets a plain white
		// background.
		if (!"1".equals(type)) {
			iv_company.setVisibility(View.GONE);
			lay_corpzoom.setBackgroundColor(0xFFFFFFFF);
		}
		
		initData();// 初始化数据
		
	}
	
	public void directSendCar(View view){
		// Accept sends tp "1" and refuse sends tp "0"; any other view id does nothing.
		switch (view.getId()) {
		case R.id.btn_accept:
			dealVechiles("1");
			break;
		case R.id.btn_refuse:
			dealVechiles("0");
			break;

		}
	}
	/**
	 * 处理一键发车请求
	 * 
	 * @param tp
	 */
	public void dealVechiles(final String tp){
		// Reply codes: s "1" shows the message and closes the page, "2" opens the invalid-token
		// dialog, and any other value closes the page and then shows the message.
		FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		AjaxParams params = ReqParams.getParams(this);
		params.put("rId", id);
		params.put("tp", tp);
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
				getResources().getString(R.string.str_loading), false);
		dialog.show();
		finalHttp.post(urlPrex, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {

					JSONObject jsObj = JSON.parseObject(t);
					if ("1".equals(jsObj.getString("s"))) {
						ToastUtils.show(jsObj.getString("m"));
						GoodsDetailActivity.this.finish();
					} else if ("2".equals(jsObj.getString("s"))) {// 如果returnCodes为2，说明token失效
						InvaliDailog
								.show(mContext, jsObj.getString("auth"));
					} else {
						GoodsDetailActivity.this.finish();
						ToastUtils.show(jsObj.getString("m"));
					}
				} catch (Exception e) {
					Log.i("msg", e.getMessage());
				} finally {
					// Dismissed in finally, so the loading dialog closes even when parsing the
					// reply throws.
					dialog.dismiss();
				}

			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				dialog.dismiss();
				ToastUtils.show("请求失败");
			}

		});
	}
	/**
	 * 拨打电话
	 */
	public void toPhoneCall(View v) {
		if (concatPhone != null) {
			// Keeps only the digits, e.g. "010-1234 5678" becomes "01012345678".
			concatPhone = Pattern.compile("[^0-9]").matcher(concatPhone).replaceAll("");// 去掉电话中非数字部分
		}
		if (StringUtils.isBlank(concatPhone)) {// TEL为空时
			ToastUtils.show("电话号码为空");
			return;
		}

		// Falls back to a generic label when no contact name came with the detail.
		String x = StringUtils.isBlank(concatName) ? "联系电话" : concatName;
		final String y = x + ":" + concatPhone;

		// Three dialogs are built on each click, but the audit status check at the end shows only
		// one of them.
		final AlertDialogBuilder alertPhoneBuilder = new AlertDialogBuilder(mContext, "联系货主", y, "拨打", "取消");
		alertPhoneBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				// 添加拨打历史记录
				HdcUtil.callHistory(id, type, mContext, "2", concatPhone, new HdcUtil.CallHistoryCallBack() {

					@Override
					public void onCallHistoryOk() {
					}
				});
				alertPhoneBuilder.hidden();
				Intent intent = new Intent();
				// ACTION_CALL places the call straight away, without the dialer, and needs the
				// call-phone permission.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + concatPhone));
				mContext.startActivity(intent);
				
				// A new rating view replaces the content of the shared evaluationDialog on every
				// call, so earlier ratings do not carry over.
				final GoodSEvaluation se = new GoodSEvaluation(type, id, mContext);
				View view = se.getView();
				evaluationDialog.setContentView(view);
				evaluationDialog.setCancelable(false);
				evaluationDialog.setCanceledOnTouchOutside(false);
				FrameLayout flEdit = (FrameLayout) view.findViewById(R.id.fl_evaluation);

				// The rating box is four fifths of the screen width, e.g. 1080 px gives 864 px.
				FrameLayout.LayoutParams flParams = new FrameLayout.LayoutParams(
						HdcUtil.getWidthPixels(mContext) * 4 / 5, FrameLayout.LayoutParams.WRAP_CONTENT);
				flEdit.setLayoutParams(flParams);
				se.setOnEvalution(new GoodSEvaluation.OnEvalution() {
					@Override
					public void evaluationClicked() {
						if (evaluationDialog != null && evaluationDialog.isShowing()) {
							evaluationDialog.dismiss();
						}

					}
					
					@Override
					public void evaluationOk(int evalution) {
						// The score is forwarded only when "fromWhere" names one of the two list
						// screens and a callback is registered; "position" falls back to -1 when
						// it is missing.
						if ((("SupplyHallActivity").equals(getIntent().getStringExtra("fromWhere")) 
								||("GrabOrderMainActivity").equals(getIntent().getStringExtra("fromWhere")))
								&& null != phoneCallBack) {
							phoneCallBack.onPhoneCallBack(getIntent().getIntExtra("position", -1), evalution);
						}
					}
				});
				// The rating dialog shows three seconds after the call starts, the main thread free.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The delay can outlast the page, so the dialog is shown only if it is not
						// already open and the activity is not finishing.
						if (evaluationDialog != null && !evaluationDialog.isShowing() && !mContext.isFinishing()) {
							evaluationDialog.show();
						}
					}
				}, 3000);
				
			}
		});
		alertPhoneBuilder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {

			@Override
			public void onCancleClick() {
				alertPhoneBuilder.hidden();
			}
		});
		
		// Shown to users who are not verified; its submit button opens the personal detail page
		// where they can get verified.
		final AlertDialogBuilder alertCompanyBuilder = new AlertDialogBuilder(mContext, "提示",
			"你还未认证通过，上传驾驶证、行驶证、车辆照片认证通过后你就可以直接打电话联系货主，还可以享受平台担保的权益", "去认证", "取消");
	
	alertCompanyBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

		@Override
		public void onSubmitClick() {
			alertCompanyBuilder.hidden();
			Intent intent = new Intent();
			intent.setClass(mContext, E6ActivityPersonDetail.class);
			mContext.startActivity(intent);
		}
	});
	
	alertCompanyBuilder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {

		@Override
		public void onCancleClick() {
			alertCompanyBuilder.hidden();
		}
	});
	
	// Shown while review is pending; ACTION_DIAL only opens the dialer with the hotline number
	// filled in.
	final AlertDialogBuilder waitCompanyBuilder = new AlertDialogBuilder(mContext, "提示",
			"资料审核中，审核通过后才能进行该操作", "咨询客服", "取消");
	
	waitCompanyBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

		@Override
		public void onSubmitClick() {
			waitCompanyBuilder.hidden();
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+getResources().getString(R.string.str_hotline)));
			mContext.startActivity(intent);
		}
	});
	
	waitCompanyBuilder.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {

		@Override
		public void onCancleClick() {
			waitCompanyBuilder.hidden();
		}
	});
	String ac = uspf_telphone.getLogonBean().getAuditStatus();//0:待审核;1:审核通过;其他:审核不通过
	if ("1".equals(ac)){
		alertPhoneBuilder.show();
	}else if ("0".equals(ac)){
		waitCompanyBuilder.show();
	}else{
		alertCompanyBuilder.show();
	}
	}

	/**
	 * 查看车队长详情
	 * 
	 * @param v
	 */
	public void toTeamDetail(View v) {
		// Returns early when HdcUtil.initRoles(mContext, 0) reports false; that method decides
		// what is checked.
		if ( !HdcUtil.initRoles(mContext, 0)) {
			
			return;
		}
		
		// The team page needs the company id from the loaded detail and is offered only for type
		// "1".
		if(!StringUtils.isNull(corpId)&&"1".equals(type)){
			Intent intent = new Intent();
			intent.setClass(GoodsDetailActivity.this, TeamDetailActivity.class);
			intent.putExtra("corpId", corpId);
			intent.putExtra("intenType", "GradDesc");
			startActivity(intent);
		}
		
	}
	
	/**
	 * 请求数据
	 */
	public void initData() {
		
		// When offline no request is made, the failure view with its refresh button appears, and
		// the data area stays hidden.
		if (!NetworkUtil.isNetworkOk()) {
			ll_fail.setVisibility(View.VISIBLE);
			return;
		}

		try {
			// The preferences are rebuilt on every request, so a refresh sends the token that is
			// stored at that moment.
			uspf = new UserSharedPreferences(GoodsDetailActivity.this);
			uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

			// The request carries the device id, phone number, token, version code, source id,
			// type and app type.
			HttpParams params = new HttpParams();
			params.put("m", HdcUtil.getUserPhoneIMIE(mContext));
			params.put("p", uspf.getPhoneNum());
			params.put("tk", uspf_telphone.getLogonBean().getToken());
			params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
			params.put("sourceid", id);
			params.put("tp", type);
			params.put("apptp", uspf.getAppType()+"");
			dialogLoading = LoadingDialogUtil.createLoadingDialog(GoodsDetailActivity.this,
					getResources().getString(R.string.str_loading), false);

			if (null != dialogLoading) {
				dialogLoading.show();
			}
			
			HdcHttp hdcHttp = new HdcHttp();  			
			hdcHttp.post(urlGradDetail , params, new HdcHttp.ResultCallBack() {

				@Override
				public void onSuccess(String t) {
					// The data area is shown before parsing; if parsing then throws,
					// dealGradDetailRet also shows the failure view.
					ll_data.setVisibility(View.VISIBLE);
					ll_fail.setVisibility(View.GONE);
					//请求成功的情况下才会对传来的值进行解密，其他情况自己写相应的提示语
					String resultStr = DesUtil.decrypt(t);
					
					// dealGradDetailRet dismisses the loading dialog in its finally block, so this
					// branch does not need to.
					dealGradDetailRet(resultStr);// 处理数据
										
				}
				@Override
				public void onFailure(String t) {
					if (null != dialogLoading && dialogLoading.isShowing()) {
						dialogLoading.dismiss();
					}
					ll_fail.setVisibility(View.VISIBLE);
					ToastUtils.show(R.string.server_error);
				}
			});
		} catch (Exception e) {		
			ll_fail.setVisibility(View.VISIBLE);
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * 根据不同类型设置页面数据不同
	 * 
	 * @param resultStr
	 */
	public void dealGradDetailRet(String resultStr) {
		LogUtil.printI(mContext,"需求单详情："+resultStr);
		try {
			JSONObject jsObj = JSON.parseObject(resultStr);
			
			// 成功
			if ("1".equals(jsObj.getString("s"))) {
				// Every field of the detail, including the contact, company id and city ids, is
				// read from the "da" object.
				JSONObject daJson = jsObj.getJSONObject("da");
				
				String fromCity = daJson.getString("fc");
				String toCity = daJson.getString("tc");
				String dateTime = daJson.getString("dtm");
				String price = daJson.getString("prc");
				String goodsInfo = daJson.getString("gsinfo");
				String companyName = daJson.getString("cpna");
				daJson.getString("rmk");
				String isGet=daJson.getString("isgt");
				concatPhone = daJson.getString("lp");
				concatName =daJson.getString("lpn");
				// Direct dispatch applies when "isdsac" is "1": with "dsacs" "0" the phone button
				// gives way to accept and refuse, and with any other value only the title changes.
				if ("1".equals(daJson.getString("isdsac"))) {
					if ("0".equals(daJson.getString("dsacs"))) {
						btn_phone.setVisibility(View.GONE);
						ll_directcar.setVisibility(View.VISIBLE);
					}else{
						tv_title.setText("运单详情");
					}
				}				
				
				// The time is set only when present, so a missing value leaves the layout's
				// default text.
				if (!StringUtils.isNull(dateTime)) {
					getGoodsTimeTv.setText(dateTime);
				}

				fromCityTv.setText(fromCity);
				toCityTv.setText(toCity);
				String fid=daJson.getString("fcid");
				String tid=daJson.getString("tcid");
				// The distance is fetched on its own and fills tv_miles whenever that reply
				// arrives.
				getDistance(fid,tid);

				try {
					// The colour depends on the second character of the price: "¥500" has "5" and
					// turns orange, while a "0" or a non-digit gives grey; a price shorter than
					// two characters throws, and the catch keeps the current colour.
					if (!price.substring(1, 2).matches("^[1-9]*$")) {
						priceTv.setTextColor(Color.parseColor("#333333"));
					} else {
						priceTv.setTextColor(getResources().getColor(R.color.orange));
					}
				} catch (Exception e) {
				}

				priceTv.setText(price);
				tv_goods.setText(goodsInfo);
				companyTv.setText(companyName);
				corpId = daJson.getString("cpid");
				
				//传进来的值是1时才添加放空赔付
				if("1" .equals(isGet)){
                    ll_ensure.setVisibility(View.VISIBLE);
                    //添加放空赔付的点击事件
    				ll_ensure.setOnClickListener(new View.OnClickListener() {
    					@Override
    					public void onClick(View v) {
    						Intent intent = new Intent(mContext, HdcBrowserActivity.class);
    						// The link is built at click time from the stored compensation URL,
    						// with the current token and version code added as query parameters.
    						intent.putExtra("webUrl", uspf.getEnsureUrl() + "?tk="+
    								uspf_telphone.getLogonBean().getToken()+"&vc="+HdcUtil.getVersionCode(mContext));
    						intent.putExtra("title", "放空赔付");
    						mContext.startActivity(intent);
    					}
    				});
				}else{
					ll_ensure.setVisibility(View.GONE);
				}

				
			} else if ("2".equals(jsObj.getString("s"))) {// 如果returnCodes为2，说明token失效
				InvaliDailog.show(mContext, jsObj.getString("auth"));

			} else {
				ToastUtils.show(jsObj.getString("m"));
			}
		} catch (Exception e) {
			// Any parse failure, for example a missing "da" object, shows the failure view so the
			// user can refresh.
			ll_fail.setVisibility(View.VISIBLE);
			e.printStackTrace();
		} finally{
			// The loading dialog is dismissed whatever the reply code is and whether or not
			// parsing threw.
			if (null != dialogLoading && dialogLoading.isShowing()) {
				dialogLoading.dismiss();
			}
		}
	}

	private String URL_DISTANCE = UrlBean.getUrlPrex() + "/GetDistanceBetweenTwoPlace";
	
	/**
	 * Posts the two city ids and puts the "dist" value into tv_miles. Only success is handled, so
	 * a failed request or bad reply leaves the field unchanged.
	 */
	private void getDistance(String fid,String tid) {
		AjaxParams params = ReqParams.getParams(this);
		params.put("fcid", fid);
		params.put("tcid", tid);
		final FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		finalHttp.post(URL_DISTANCE, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				
				try {
					JSONObject json = JSONObject.parseObject(t);
					tv_miles.setText(json.getString("dist"));
				} catch (Exception e) {
				}
				
			}
		});
	}
	
	/**
	 * Receives the list position passed in the intent and the score chosen in the rating dialog.
	 */
	public static interface PhoneCallBack{
		public void onPhoneCallBack(int position,int evaluation);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page that onResume started, so each visible period is recorded once.
		MobclickAgent.onPageEnd("GoodsDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GoodsDetailActivity");
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses a loading dialog that is still open, so it does not stay attached to the
		// destroyed window.
		if (null != dialogLoading && dialogLoading.isShowing()) {
			dialogLoading.dismiss();
		}
		ActivityManager.getScreenManager().popActivity(this);
	}
	
}
