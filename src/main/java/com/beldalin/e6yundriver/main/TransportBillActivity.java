/*
 * Shows the in-transit state of one order and lets the driver check in at each stage. On creation,
 * on a refresh broadcast or on a new intent, getDetails posts the order id to the details
 * endpoint. It then uses the isupload and isfach flags to fill in the route, the check-in times,
 * the tips and the submit button's label. A tap on that button reads the label to choose stage 1,
 * 2 or 3 and asks for confirmation, then daka takes a single location fix and posts it with the
 * stage to the check-in endpoint. A successful stage 1 or 2 check-in calls getDetails again to
 * advance the label, while stage 3 closes the screen and broadcasts a refresh.
 */
package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.MyBillDetailActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 当前在途运单的界面
 */

public class TransportBillActivity extends Activity implements View.OnClickListener{
	@ViewInject(R.id.iv_close)
	private ImageView iv_close;
	@ViewInject(R.id.tv_fromto)
	private TextView tv_fromto;
	@ViewInject(R.id.tv_billno)
	private TextView tv_billno;
	@ViewInject(R.id.line1)
	private View line1;
	@ViewInject(R.id.iv_kaotai)
	private ImageView iv_kaotai;//靠台
	@ViewInject(R.id.iv_fache)
	private ImageView iv_fache;//发车
	@ViewInject(R.id.tv_kaotai_time)
	private TextView tv_kaotai_time;//打卡靠台时间
	@ViewInject(R.id.tv_fache_time)
	private TextView tv_fache_time;//打卡发车时间
	@ViewInject(R.id.line2)
	private View line2;
	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;
	@ViewInject(R.id.tv_submitaddr)
	private TextView tv_submitaddr;
	@ViewInject(R.id.ll_details)
	private LinearLayout ll_details;
	@ViewInject(R.id.tv_tips)
	private TextView tv_tips;
	private Activity mActivity;
	/**
	 * The endpoint URLs are built once, when the activity instance is constructed, from the base
	 * URLs in UrlBean.
	 */
	private final String URL_details= UrlBean.getBaseUrl()+"/AppV48/GetOrderTransportInfo";
	private final String URL_daka= UrlBean.getBaseUrl()+"/AppV48/ShippingGoods";
	private final String urlSubmitAddr = UrlBean.getAddrUpUrl() + "/SignInPosition";
	private final String URL_wancheng= UrlBean.getBaseUrl()+"/AppV3/CompleteOrder";
	/**
	 * Read from the "oid" extra in onCreate and onNewIntent, or from the saved state. Sent as the
	 * "oid" parameter by getDetails and daka, and passed on to MyBillDetailActivity.
	 */
	private String oid;// 当前显示的运单id
	/**
	 * Launches this screen for one order; the id travels as the "oid" extra that onCreate and
	 * onNewIntent read.
	 */
	public static void startMe(Activity context, String oid){
		context.startActivity(new Intent(context, TransportBillActivity.class).putExtra("oid",oid));
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transport_bill);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView
		// and precede initView, which attaches listeners to those fields.
		ViewUtils.inject(this);
		mActivity = this;
		ActivityManager.getScreenManager().pushActivity(mActivity);		
		MobclickAgent.updateOnlineConfig(mActivity);
		// The intent extra takes priority; the saved copy is used only when the extra is empty and
		// a saved state exists.
		oid = getIntent().getStringExtra("oid");
		if(TextUtils.isEmpty(oid)&&null!=savedInstanceState){
			oid = savedInstanceState.getString("oid");
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("ACTION_CLOSR_TRANSPORT_BILL");//关闭当前界面的action
		filter.addAction("ACTION_REFRESH_TRANSPORT_BILL");//刷新数据的action
		// Registered here and unregistered in onDestroy; the close action finishes the screen and
		// the refresh action fetches the details again.
		registerReceiver(receiver, filter);
		initView();
		getDetails();
	}
	/**
	 * Created as a field initializer, so it already exists when onCreate registers it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if("ACTION_CLOSR_TRANSPORT_BILL".equals(intent.getAction())){
				finish();
			}else if("ACTION_REFRESH_TRANSPORT_BILL".equals(intent.getAction())){
				getDetails();
			}
		};
	};
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The new extra replaces oid and the details are fetched for that order.
		oid = intent.getStringExtra("oid");
		getDetails();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept so that onCreate can restore the order id when the recreating intent carries none.
		outState.putString("oid", oid);
	}
	
	private void initView() {
		iv_close.setOnClickListener(this);
		ll_details.setOnClickListener(this);
		tv_submitaddr.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}
	
	//获取详细信息
	private void getDetails() {
		final Dialog loading = LoadingDialogUtil.createLoadingDialog(mActivity,
				"请稍候...", true);
		// The null check lets a missing dialog skip showing, and later dismissal is guarded the
		// same way.
		if (loading != null && !loading.isShowing()) {
			loading.show();
		}
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("oid", oid);
		HttpUtils mLoadHttp = new HttpUtils();
		try{
			// If building the socket factory throws, the exception is only printed and the request
			// is still sent without this configuration.
			mLoadHttp.configSSLSocketFactory(new MySSLSocketFactory(null));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (UnrecoverableKeyException e) {
			e.printStackTrace();
		}
		mLoadHttp.send(HttpRequest.HttpMethod.POST, URL_details, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(R.string.server_error);
				// Dismissal is skipped once the activity is finishing, since the response can
				// arrive after the screen has closed.
				if (mActivity != null && !mActivity.isFinishing()&&loading!=null&&loading.isShowing()) {
					loading.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					JSONObject jobj = JSON.parseObject(info.result);
					// The status is in "s": "0" only shows the message "m" if it is present, "1"
					// carries the data in "da", and "8" passes "auth" to InvaliDailog. Any other
					// status leaves the views unchanged.
					if ("0".equals(jobj.getString("s"))) {
						if(!TextUtils.isEmpty(jobj.getString("m"))){
							ToastUtils.show(jobj.getString("m"));
						}
					}else if("1".equals(jobj.getString("s"))){//访问成功
						JSONObject json = jobj.getJSONObject("da");
						tv_fromto.setText(json.getString("fc")+" - "+json.getString("tc"));
						tv_billno.setText(json.getString("shipno"));
						//靠台
						if("1".equals(json.getString("isupload"))){
							String uploadtm = json.getString("uploadtm");
							if(!TextUtils.isEmpty(uploadtm)){
								// For a timestamp shaped yyyy-MM-dd HH:mm:ss, characters 5 to 15
								// give MM-dd HH:mm, shown on two lines once the space becomes a
								// newline. A string shorter than 16 characters throws and ends in
								// the data_error toast.
								String time = uploadtm.substring(5, 16);
								tv_kaotai_time.setText(time.replace(" ", "\n"));
								tv_kaotai_time.setVisibility(View.VISIBLE);
							}
							tv_submit.setText("发车打卡");
							tv_tips.setText("注：车辆装货离开时，请点击“发车打卡”进行打卡");
							iv_kaotai.setImageResource(R.mipmap.yuandian_green);
						}//靠台end
						//发车
						if("1".equals(json.getString("isfach"))){
							String fachtm = json.getString("fachtm");
							if(!TextUtils.isEmpty(fachtm)){
								String time = fachtm.substring(5, 16);
								tv_fache_time.setText(time.replace(" ", "\n"));
								tv_fache_time.setVisibility(View.VISIBLE);
							}
							tv_submit.setText("卸货打卡");
							tv_tips.setText("注：请一直开启APP，运费结算才会更及时");
							// Colors line1 to join the two completed stages, alongside the
							// departure dot.
							line1.setBackgroundColor(Color.parseColor("#25ae5f"));
							iv_fache.setImageResource(R.mipmap.yuandian_green);
						}
						//发车end
					}else if("8".equals(jobj.getString("s"))){
						InvaliDailog.show(mActivity, jobj.getString("auth"));
					}
				} catch (Exception e) {
					ToastUtils.show(R.string.data_error);
				}finally {
					if (mActivity != null && !mActivity.isFinishing()&&loading!=null&&loading.isShowing()) {
						loading.dismiss();
					}
				}
			}
		});
	}

	/**
	 *
	 * @param type
	 * @描述 打卡。 1：靠台打卡，2：发车打卡，3：卸货打卡
	 */
	private void daka(final String type){
		// Checked first, so when offline no dialog is shown and the button is left enabled.
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtils.show(R.string.net_error);
			return;
		}
		final Dialog loading = LoadingDialogUtil.createLoadingDialog(mActivity,
				"请稍候...", true);
		loading.show();
		// Stays disabled until an outcome is known. The location callback re-enables it when
		// nothing was posted; otherwise the post's success or failure callback does.
		tv_submit.setEnabled(false);
		// A new client is created for each check-in and stopped inside its own callback after the
		// first fix.
		final LocationClient mLocationClient = new LocationClient(mActivity);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				boolean posted = false;
				// Only GPS and network fixes count; a null location or any other fix type leads to
				// the prompt to open the location settings.
				if(null!=location&&(location.getLocType() == BDLocation.TypeGpsLocation||(location.getLocType() == BDLocation.TypeNetWorkLocation))){
					// A zero latitude or longitude is treated as no usable position, which gives
					// the failure toast and no post.
					if ((location.getLongitude() != 0 && location.getLatitude() != 0)) {
						AjaxParams params = ReqParams.getParams(mActivity);
						params.put("lat", String.valueOf(location.getLatitude()));
						params.put("lon", String.valueOf(location.getLongitude()));
						params.put("addr", location.getAddrStr());
						params.put("oid",oid);
						params.put("type", type);
						// Posts the position, the address, the order id and the stage number
						// chosen in onClick.
						com.beldalin.etmsdriver.model.http.HttpUtils.getSSLFinalClinet().post(URL_daka, params,new AjaxCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								try {
									JSONObject jobj = JSON.parseObject(t);
									String s= jobj.getString("s");
									if ("0".equals(s)) {
										if(!TextUtils.isEmpty(jobj.getString("m"))){
											ToastUtils.show(jobj.getString("m"));
										}
									}else if("1".equals(s)){
										// Stages 1 and 2 refetch the details, which moves the
										// button to its next label. Stage 3 closes this screen and
										// broadcasts so the current-order screen refreshes.
										if("1".equals(type)||"2".equals(type)){
											getDetails();
										}else if("3".equals(type)){
											closeSelf();
											Intent intent = new Intent("CURRENT_BILL_MSG_REFRESH");//发送广播通知刷新当前运单
											sendBroadcast(intent);
										}
										if(!TextUtils.isEmpty(jobj.getString("m"))){
											ToastUtils.show(jobj.getString("m"));
										}
									}else if("8".equals(s)){
										InvaliDailog.show(mActivity, jobj.getString("auth"));
									}
								} catch (Exception e) {
									ToastUtils.show(R.string.data_error);
								}finally{
									if (mActivity != null && !mActivity.isFinishing()&&loading!=null&&loading.isShowing()) {
										loading.dismiss();
									}
									tv_submit.setEnabled(true);
								}
							}
							@Override
							public void onFailure(Throwable t, String strMsg) {
								ToastUtils.show(R.string.server_error);
								tv_submit.setEnabled(true);
								if (mActivity != null && !mActivity.isFinishing()&&loading!=null&&loading.isShowing()) {
									loading.dismiss();
								}
							}
						});
						// From here the HTTP callbacks own dismissing the dialog and re-enabling
						// the button.
						posted = true;
					}else{
						ToastUtils.show("获取位置失败");
					}
					// A single fix is all that is needed, so the client is stopped in both
					// branches.
					mLocationClient.stop();
				}else{
					ToastUtils.show("未获取到位置，请重新打卡");
					AlertDialogBuilder builder = new AlertDialogBuilder(
							mActivity, "提示", "未获取到当前位置，请启用位置服务", "启用", "取消");
					builder.setCancleAble(true);
					builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							Intent localIntent = new Intent(
									"android.settings.LOCATION_SOURCE_SETTINGS");
							mActivity.startActivity(localIntent);
						}
					});
					builder.show();
					mLocationClient.stop();
				}
				// A post hands release to the HTTP callbacks; releasing here as well would
				// re-enable the button before the response arrives.
				if (posted) {
					return;
				}
				if (mActivity != null && !mActivity.isFinishing()&&loading!=null&&loading.isShowing()) {
					loading.dismiss();
				}
				tv_submit.setEnabled(true);
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");  // 设置坐标类型
		option.setServiceName("com.beldalin.e6yundriver");
		option.setAddrType("all");
		option.setScanSpan(0);//只定位一次
		option.setPriority(2);
		option.setOpenGps(true);
		option.disableCache(true);
		option.setTimeOut(10000);
		mLocationClient.setLocOption(option);
		// start followed by requestLocation triggers the single fix delivered to the listener
		// registered above.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				closeSelf();
				break;
			case R.id.ll_details:
				MyBillDetailActivity.start(mActivity,oid);
				break;
			case R.id.tv_submit://靠台、发车、卸货打卡

				// The stage is chosen by matching the button's current text, so these strings must
				// equal the labels getDetails sets. A label matching none of the three does
				// nothing.
				if("靠台打卡".equals(tv_submit.getText().toString())){
					AlertDialogBuilder builder = new AlertDialogBuilder(
							mActivity, "靠台打卡", "如未靠台就提前打卡，运费结算可能会不及时，是否确定打卡?");
					builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							daka("1");
						}
					});
					builder.show();
				}else if("发车打卡".equals(tv_submit.getText().toString())){
					AlertDialogBuilder builder = new AlertDialogBuilder(
							mActivity, "发车打卡", "如未装货发车就提前打卡，运费结算可能会不及时，是否确定打卡?");
					builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							daka("2");
						}
					});
					builder.show();
				}else if("卸货打卡".equals(tv_submit.getText().toString())){
					AlertDialogBuilder builder = new AlertDialogBuilder(
							mActivity, "卸货打卡", "如未到达目的地就提前打卡，运费结算可能会不及时，是否确定打卡?");
					builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
						@Override
						public void onSubmitClick() {
							daka("3");
						}
					});
					builder.show();
				}

				break;
		}

	}
	@Override
	public void onBackPressed() {
		// The superclass call already finishes the activity; closeSelf adds the slide-out exit
		// animation.
		super.onBackPressed();
		closeSelf();
	}
	
	private void closeSelf(){
		finish();
		// Called right after finish so the transition applies to this exit; 0 gives the screen
		// underneath no enter animation.
		overridePendingTransition(0,R.anim.side_out_bottom);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the page end and pause calls in onPause, so each visible period is counted
		// once.
		MobclickAgent.onPageStart("TransportBillActivity");
		MobclickAgent.onResume(mActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("TransportBillActivity");
		MobclickAgent.onPause(mActivity);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the stack push and the receiver registration made in onCreate.
		ActivityManager.getScreenManager().popActivity(this);
		unregisterReceiver(receiver);
	}
}
