/*
 * Lets a driver register a waiting-for-cargo trip (from city, to city, day) and, when the server
 * reports one already active, shows matched cargo as a card that the driver flips through by
 * shaking the phone. On create it asks the server for the last waiting status. Depending on the
 * reply, it goes on to MainActivity, reveals the setup form, or loads the matched goods into
 * matchedGoodsList. Each request shows the shared loadingDialog. The exit paths check fromWhere so
 * that a "fromStart" launch opens MainActivity instead of just closing. The accelerometer listener
 * lives between onResume and onPause and only acts after isYYY is set.
 */
package com.beldalin.e6yundriver.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.e6.hdcdes.DesUtil;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.GoodsBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dictionaries.AreaProvinceCityUtil;
import com.beldalin.e6yundriver.dictionaries.ProvinceSelectActivity;
import com.beldalin.e6yundriver.graborder.GrabOrderDetailActivity;
import com.beldalin.e6yundriver.person.E6ActivityPersonDetail;
import com.beldalin.e6yundriver.supplyhall.GoodSEvaluation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.MyGifView;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SetWaitingActivty extends FinalActivity implements View.OnClickListener,SensorEventListener {

	/**
	 * Holds this activity so anonymous callbacks and dialogs can use it as their context.
	 */
	private Activity mContext;
	/**
	 * Static, and replaced with a fresh instance on every onCreate; it supplies the phone number
	 * that keys uspf_telphone.
	 */
	public static UserSharedPreferences uspf;
	private final String URL_SET_WAITING=UrlBean.getUrlPrex()+"/SetWaitToBeLoadedRoute";//设置待货行程
	private final String URL_LAST_SET_WAITING=UrlBean.getUrlPrex()+"/GetWaitToBeLoadStatus";//获取最后一次设置的待货状态
	/**
	 * Unlike the other endpoints, the reply body from this one is passed through DesUtil.decrypt
	 * before it is parsed as JSON.
	 */
	private final String URL_MATCHED_GOODS=UrlBean.getUrlPrex()+"/GetWaitVehicleMatchGoodsASCII";//获取匹配的货源列表
	private final String URL_CANCEL=UrlBean.getUrlPrex()+"/DeleteWaitVehicle";
	/**
	 * Posted with no callback after matched goods are shown, so its reply and any failure are
	 * ignored.
	 */
	private final String URL_UPDATE_STATUS=UrlBean.getUrlPrex()+"/UpdateMatchGoodsMessageStatus";
	/**
	 * Only the value "fromStart" changes behaviour: every close, back, success or failure path
	 * then starts MainActivity before finishing.
	 */
	private String fromWhere;
	/**
	 * Starts empty and is replaced as a whole in getMatchedGoods; position and the tv_call tag
	 * index into it.
	 */
	private List<GoodsBean> matchedGoodsList=new ArrayList<GoodsBean>();
	@ViewInject(id = R.id.img_sub)
	private TextView img_sub;
	// 声明传感器管理
	private SensorManager mSensorManager = null;
	//声明震动器
	private Vibrator mVibrator = null;
	//声明变量,判断加速度的控制
	private float lastX;
	private float lastY;
	private float lastZ;
	/**
	 * Time in milliseconds of the last accepted shake. It starts at 0, so the first strong shake
	 * always passes the one-second throttle.
	 */
	private long lastYaoTime;
	/**
	 * Set true only after a non-empty goods list arrives. Until then onSensorChanged ignores every
	 * event.
	 */
	private boolean isYYY;
	/**
	 * Wraps modulo the list size on each shake. For example, with 3 goods, position 2 becomes
	 * (2+1)%3 = 0.
	 */
	private int position=0;//当前显示的货源的位置
	/**
	 * Preferences scoped to the logged-in phone number; setWaiting reads the last location from it
	 * and the call flow reads the audit status.
	 */
	public static UserSharedPreferences uspf_telphone;
	/**
	 * Views whose annotation has click="onClick" are wired to the shared onClick dispatcher; views
	 * without it get no click handling from the injection.
	 */
	@ViewInject( id = R.id.iv_close,click="onClick" )
	private ImageView iv_close;
	@ViewInject( id = R.id.iv_from )
	private ImageView iv_from;
	@ViewInject( id = R.id.iv_time )
	private ImageView iv_time;
	@ViewInject( id = R.id.iv_to )
	private ImageView iv_to;
	@ViewInject( id = R.id.ll_from,click="onClick" )
	private LinearLayout ll_from;
	@ViewInject( id = R.id.ll_time,click="onClick" )
	private LinearLayout ll_time;
	@ViewInject( id = R.id.ll_to,click="onClick" )
	private LinearLayout ll_to;
	@ViewInject( id = R.id.tv_submit,click="onClick" )
	private TextView tv_submit;
	@ViewInject( id = R.id.tv_from )
	private TextView tv_from;
	@ViewInject( id = R.id.tv_to )
	private TextView tv_to;
	@ViewInject( id = R.id.tv_time )
	private TextView tv_time;
	@ViewInject( id = R.id.gifview )
	private MyGifView gifview;
	@ViewInject( id = R.id.ll_setwaiting )
	private LinearLayout ll_setwaiting;
	@ViewInject( id = R.id.ll_nogoods )
	private LinearLayout ll_nogoods;
	@ViewInject( id = R.id.ll_goods_card )
	private LinearLayout ll_goods_card;
	@ViewInject( id = R.id.tv_goods )
	private TextView tv_goods;
	@ViewInject( id = R.id.tv_company )
	private TextView tv_company;
	@ViewInject( id = R.id.tv_price )
	private TextView tv_price;
	@ViewInject( id = R.id.tv_citys )
	private TextView tv_citys;
	@ViewInject( id = R.id.tv_call,click="onClick" )
	private TextView tv_call;
	@ViewInject( id = R.id.tv_cancel,click="onClick" )
	private TextView tv_cancel;
	@ViewInject( id = R.id.tv_fromto )
	private TextView tv_fromto;
	/**
	 * Shared by getLastSetStatus, setWaiting and cancelSetWaiting, each of which creates a new
	 * one. onDestroy dismisses whichever is still showing.
	 */
	private Dialog loadingDialog;
	@ViewInject( id = R.id.ll_card)
	private RelativeLayout ll_card;
	@ViewInject( id =R.id.tv_sub)
	private TextView tv_sub;
	@ViewInject( id = R.id.the_btn_lay,click="onClick")
	private RelativeLayout the_btn_lay;
	@ViewInject( id =R.id.iv_ensure)
	private ImageView iv_ensure;
	@ViewInject( id =R.id.iv_teltag)
	private ImageView iv_teltag;
	@ViewInject( id = R.id.iv_yaoyiyao)
	private ImageView iv_yaoyiyao;
	@ViewInject( id = R.id.tv_yaoyiyao)
	private TextView tv_yaoyiyao;
	/**
	 * The only way shown to pass fromWhere; callers choose whether this screen later hands over to
	 * MainActivity.
	 */
	public static void starMe(Activity mContext,String fromWhere){
		mContext.startActivity(new Intent(mContext, SetWaitingActivty.class).putExtra("fromWhere", fromWhere));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jiehuo);
		mContext=this;
		fromWhere=getIntent().getStringExtra("fromWhere");
		getLastSetStatus();
		MobclickAgent.updateOnlineConfig(this);
		ActivityManager.getScreenManager().pushActivity(this);
		uspf=new UserSharedPreferences(SetWaitingActivty.this);
		uspf_telphone=new UserSharedPreferences(this, uspf.getPhoneNum());

		// The "(MM-dd)" pattern yields text like "(03-07)". The time tag "1" means today and "2"
		// means tomorrow, and setWaiting sends it as rtmnew.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("(MM-dd)");
		String today = formatter.format(c.getTime());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// At 15:00 or later the default becomes tomorrow. For example, at 16:30 the hour is 16,
		// which is at least 15, so one day is added; Calendar carries month and year ends.
		if (hour>=15) {//如果现在时间大于下午3点，默认为明天
			c.add(Calendar.DAY_OF_MONTH,1);
			String tomorrow = formatter.format(c.getTime());
			tv_time.setTag("2");
			tv_time.setText("明天"+tomorrow );
		}else{
			tv_time.setTag("1");
			tv_time.setText("今天"+today);
		}

		// The located city pre-fills the origin only when it maps to a city id. The display drops
		// "市", while the tag keeps the id that submit requires.
		String cityName = uspf.getAppNowCityName();//定位的地点
		if (!TextUtils.isEmpty(cityName)) {
			String cityId = AreaProvinceCityUtil.getCityIdByCityName(cityName);

			if (!TextUtils.isEmpty(cityId)) {
				tv_from.setText(cityName.replace("市", ""));
				tv_from.setTag(cityId);
			}
		}
		// 使用软件绘制
		try {
			// Forces software rendering for the gif view on API levels above HONEYCOMB; any
			// exception here is only printed.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
				gifview.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		//获取感应器管理器
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		//获取震动
		mVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Paired with the unregister in onDestroy; events arrive at onEventMainThread.
		EventBus.getDefault().register(this);
	}
	/**
	 * Sends only the default request params, with a null callback, so nothing reacts to the
	 * outcome.
	 */
	private void updateGoodsStatus(){
		FinalHttp fh = HttpUtils.getSSLFinalClinet();

		AjaxParams params=ReqParams.getParams(this);
		fh.post(URL_UPDATE_STATUS, params,null);
	}
	private void getLastSetStatus(){
		loadingDialog=LoadingDialogUtil.createLoadingDialog(this, "请稍候",false);
		loadingDialog.show();
		FinalHttp fh = HttpUtils.getSSLFinalClinet();

		AjaxParams params=ReqParams.getParams(this);
		// A network failure ends the screen; a "fromStart" launch first opens MainActivity.
		fh.post(URL_LAST_SET_WAITING, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
				ToastUtils.show(R.string.server_error);
				if ("fromStart".equals(fromWhere)) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jo = JSON.parseObject(t);
					// getInteger returns a boxed value. If "s" or "status" is missing, unboxing
					// throws, and the catch below dismisses the dialog and shows a failure toast.
					if(jo.getInteger("s")==1){
						//进入页面直接判断状态
						int status =jo.getInteger("status");
						// Marks the waiting state active and no longer needed. Outside a
						// "fromStart" launch it fetches goods with the "dirc" text for the empty
						// view; the dialog is left open for getMatchedGoods to dismiss.
						if (status==0) {//智能匹配
							ConfigInfoSP.getInstance().setJiehuoStatus(1);
							ConfigInfoSP.getInstance().setIsNeedJieHuo(false);

							if ("fromStart".equals(fromWhere)) {
								startActivity(new Intent(mContext, MainActivity.class));
								finish();
							}else{
								String tv_to = jo.getString("dirc");
								getMatchedGoods(loadingDialog,tv_to);
							}
						} else if(status==2) {
							HdcUtil.dismissDialog(loadingDialog);
							ll_setwaiting.setVisibility(View.VISIBLE);
							ConfigInfoSP.getInstance().setJiehuoStatus(0);
							ConfigInfoSP.getInstance().setIsNeedJieHuo(false);
							if ("fromStart".equals(fromWhere)) {
								startActivity(new Intent(mContext, MainActivity.class));
								finish();
							}
						}else if(status==1){//不需要待货
							HdcUtil.dismissDialog(loadingDialog);
							ll_setwaiting.setVisibility(View.VISIBLE);
							ConfigInfoSP.getInstance().setJiehuoStatus(0);
							ConfigInfoSP.getInstance().setIsNeedJieHuo(false);

						}else{//未设置
							HdcUtil.dismissDialog(loadingDialog);
							ll_setwaiting.setVisibility(View.VISIBLE);
							ConfigInfoSP.getInstance().setJiehuoStatus(0);
							ConfigInfoSP.getInstance().setIsNeedJieHuo(true);
						}
					}else if(jo.getInteger("s")==8){
						HdcUtil.dismissDialog(loadingDialog);
						InvaliDailog.show(mContext, jo.getString("auth"));
					}else{
						HdcUtil.dismissDialog(loadingDialog);
					}
				} catch (Exception e) {
					e.printStackTrace();
					HdcUtil.dismissDialog(loadingDialog);
					ToastUtils.show(R.string.opt_failed);
				}

			}
		});
	}
	/**
	 * Receives the caller's loading dialog so that its finally block closes it on every parsed
	 * outcome. toCity is shown only when no goods match.
	 */
	private void getMatchedGoods(final Dialog loadingDialog, final String toCity){
		FinalHttp fh = HttpUtils.getSSLFinalClinet();

		AjaxParams params=ReqParams.getParams(this);
		fh.post(URL_MATCHED_GOODS, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				HdcUtil.dismissDialog(loadingDialog);
				ToastUtils.show(R.string.server_error);
				if ("fromStart".equals(fromWhere)) {
					startActivity(new Intent(mContext, MainActivity.class));
				}
				finish();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					t=DesUtil.decrypt(t);
					JSONObject jo = JSON.parseObject(t);
					if(jo.getInteger("s")==1){
						// With a count below 1, the no-goods panel shows the destination text;
						// otherwise the goods card is shown. In both cases the cancel button
						// becomes visible.
						if(jo.getInteger("count")<1){//无匹配货源
							ll_nogoods.setVisibility(View.VISIBLE);
							tv_fromto.setText(toCity);
						}else{//有匹配货源
							// Replaces the list and enables shake handling; the goods are read
							// from the "da" string field as an array of GoodsBean.
							matchedGoodsList=JSON.parseArray(jo.getString("da"),GoodsBean.class);
							isYYY = true;
							//添加抖动动画
							RotateAnimation ra1 = new RotateAnimation(-30, 30, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
							ra1.setDuration(200);
							ra1.setRepeatMode(Animation.REVERSE);
							ra1.setRepeatCount(Animation.INFINITE);
							iv_yaoyiyao.startAnimation(ra1);

							ll_goods_card.setVisibility(View.VISIBLE);
							// Restarts at the first goods item and shows it without animation,
							// then reports the messages to URL_UPDATE_STATUS.
							position=0;
							showCard(position,false);
							updateGoodsStatus();
						}
						tv_cancel.setVisibility(View.VISIBLE);

					}else if(jo.getInteger("s")==8){
						InvaliDailog.show(mContext, jo.getString("auth"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(R.string.opt_failed);
				}finally{
					HdcUtil.dismissDialog(loadingDialog);
				}

			}
		});
	}

	/**
	 * Without animation the card fields are filled at once (0 ms delay). With animation the old
	 * card is thrown off over 500 ms before the new content is written.
	 */
	private synchronized void showCard(final int position, boolean anim){

		int delaytime=0;
		if(anim){
			delaytime=500;
			AnimationSet as=new AnimationSet(true);
			// Timeline: 0–50 ms tilt to 20°, 50–500 ms swing to -160° about a pivot 80% down the
			// card, and 100–500 ms slide left by one screen width. The 500 ms delay matches the
			// end of the swing.
			Animation ra1 = new RotateAnimation(0, 20, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
			ra1.setDuration(50);
			Animation ra2 = new RotateAnimation(20, -160, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.8f);
			ra2.setDuration(450);
			ra2.setStartOffset(50);
			Animation ta2 = new TranslateAnimation(0,-HdcUtil.getWidthPixels(mContext),0,0);
			ta2.setDuration(400);
			ta2.setStartOffset(100);
			ta2.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

					// After the slide ends, the card drops in from one screen height above over
					// 1000 ms, now showing the new item.
					Animation ta = new TranslateAnimation(0,0,-HdcUtil.getHeightPixels(mContext),0);
					ta.setDuration(1000);
					ll_card.startAnimation(ta);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			as.addAnimation(ra1);
			as.addAnimation(ra2);
			as.addAnimation(ta2);
			ll_card.startAnimation(as);
		}

		// Posts to the looper of the calling thread. The position parameter, not the field,
		// selects the item, so the content matches the request that scheduled it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				final GoodsBean gb=matchedGoodsList.get(position);
				String citys=gb.getFc()+"  --  "+gb.getTc();
				tv_citys.setText(citys);
				String goods=gb.getWt()+gb.getGn()+" 需 "+gb.getVl()+gb.getVt();

				tv_goods.setText(goods);
				String price=gb.getLoadtm()+"  价格"+gb.getPrc();
				tv_price.setText(price);
				tv_company.setText(gb.getCpn());
				// The tag icon is hidden first, so codes outside 1–5 leave it hidden rather than
				// keeping the previous card's icon.
				iv_teltag.setVisibility(View.GONE);
				int isGrab = gb.getIsgrab();
				int offertype = gb.getOffertp();
				// An isgrab of 0 shows the call button. Any other value shows the grab layout,
				// whose listener set here replaces the injected onClick and opens
				// GrabOrderDetailActivity with the item's rqid as "oid".
				if (isGrab==0){
					tv_call.setVisibility(View.VISIBLE);
					the_btn_lay.setVisibility(View.INVISIBLE);
				}else {//抢单
					tv_call.setVisibility(View.INVISIBLE);
					the_btn_lay.setVisibility(View.VISIBLE);
					the_btn_lay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(mContext, GrabOrderDetailActivity.class);
							intent.putExtra("oid",gb.getRqid());
							mContext.startActivity(intent);
						}
					});
					// An offertp of 1 labels the button "抢"; every other value labels it "报".
					if (offertype==1){
						tv_sub.setText("抢");
					}else{
						tv_sub.setText("报");
					}
				}
				// Maps isct codes "1" to "5" to their icon; the same mapping is used when an
				// evaluation result comes back in onClick.
				switch (gb.getIsct()) {
					case "1"://推荐车老板
						iv_teltag.setVisibility(View.VISIBLE);
						iv_teltag.setImageResource(R.mipmap.tel_tcl);
						break;
					case "2"://好运主
						iv_teltag.setVisibility(View.VISIBLE);
						iv_teltag.setImageResource(R.mipmap.tel_hyz);
						break;
					case "3"://问题车主
						iv_teltag.setVisibility(View.VISIBLE);
						iv_teltag.setImageResource(R.mipmap.tel_wtc);
						break;
					case "4"://问题经纪
						iv_teltag.setVisibility(View.VISIBLE);
						iv_teltag.setImageResource(R.mipmap.tel_wjt);
						break;
					case "5"://问题车货运
						iv_teltag.setVisibility(View.VISIBLE);
						iv_teltag.setImageResource(R.mipmap.tel_wchy);
						break;
					default:
						break;
				}
				// "1".equals is null-safe, so a missing isgt hides the badge.
				if ("1".equals(gb.getIsgt())) {// 1 代表担保过
					iv_ensure.setVisibility(View.VISIBLE);
				} else {
					iv_ensure.setVisibility(View.GONE);
				}
				// Stores the index as a boxed Integer; the tv_call branch of onClick casts it back
				// to pick the bean.
				tv_call.setTag(position);
			}
		}, delaytime);
	}
	/**
	 * Relies on onClick having checked the from and to tags. The time tag is always set by
	 * onCreate or onActivityResult.
	 */
	private void setWaiting(){
		loadingDialog=LoadingDialogUtil.createLoadingDialog(this, "请稍候",false);
		loadingDialog.show();
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		AjaxParams params=ReqParams.getParams(this);
		params.put("fid", tv_from.getTag().toString());
		params.put("tid", tv_to.getTag().toString());
		params.put("rtmnew", tv_time.getTag().toString());
		params.put("lat", uspf_telphone.getLocBean().getLat());
		params.put("lon", uspf_telphone.getLocBean().getLon());
		params.put("location", uspf_telphone.getLocBean().getAdress());//现在的位置
		fh.post(URL_SET_WAITING, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				HdcUtil.dismissDialog(loadingDialog);
				ToastUtils.show(R.string.server_error);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jo = JSON.parseObject(t);
					if(jo.getInteger("s")==1){
						// The server's "count" is placed into the toast text. The flags are then
						// set to active and not needed, and the screen closes.
						Toast.makeText(mContext, "已通知"+jo.getString("count")+"位货主，有合适的货源会立即通知你", Toast.LENGTH_LONG).show();
						ConfigInfoSP.getInstance().setJiehuoStatus(1);
						ConfigInfoSP.getInstance().setIsNeedJieHuo(false);
						if ("fromStart".equals(fromWhere)) {
							startActivity(new Intent(mContext, MainActivity.class));
							finish();
						}else{
							finish();
							overridePendingTransition(0, R.anim.side_out_bottom);
						}

					}else if(jo.getInteger("s")==8){
						InvaliDailog.show(mContext, jo.getString("auth"));
					}else{
						// The non-1, non-8 codes have no handling yet beyond the dialog dismissal
						// in finally.
						switch (jo.getInteger("s")) {
							case 2:
								break;

							default:
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(R.string.opt_failed);
				}finally{
					HdcUtil.dismissDialog(loadingDialog);
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()  ) {
			// Request codes 1 (from), 2 (to) and 3 (time) are matched in onActivityResult. Only
			// the destination picker receives the "allPC" extra.
			case R.id.ll_to:
				Intent intent = new Intent();
				intent.setClass(SetWaitingActivty.this, ProvinceSelectActivity.class);
				intent.putExtra("retClass", getClass());
				intent.putExtra("allPC", "allPC");
				intent.putExtra("reqcode", 2);
				startActivityForResult(intent, 2);
				break;
			case R.id.ll_from:
				Intent intent1 = new Intent();
				intent1.setClass(SetWaitingActivty.this, ProvinceSelectActivity.class);
				intent1.putExtra("retClass", getClass());
				intent1.putExtra("reqcode", 1);
				startActivityForResult(intent1, 1);
				break;
			case R.id.ll_time:
				startActivityForResult(new Intent(this,SetWaitingTimeChooseActivity.class), 3);
				break;
			case R.id.tv_submit:
				// The tags hold city ids set by onCreate or onActivityResult; an empty or null tag
				// blocks submission with a prompt.
				if(TextUtils.isEmpty((String) tv_from.getTag())){
					ToastUtils.show("请设置出发城市");
					return;
				}
				if(TextUtils.isEmpty((String) tv_to.getTag())){
					ToastUtils.show("请设置目的城市");
					return;
				}
				setWaiting();
				break;
			case R.id.iv_close:
				if ("fromStart".equals(fromWhere)) {
					startActivity(new Intent(mContext, MainActivity.class));
					finish();
				}else{
					finish();
					overridePendingTransition(0, R.anim.side_out_bottom);
				}
				break;
			case R.id.tv_cancel:
				// cancelSetWaiting runs from this dialog's cancel-click listener; no submit
				// listener is set.
				AlertDialogBuilder dialog = new AlertDialogBuilder(mContext, "取消待货", "取消待货后，你的找货需求将不再展示给货主，有合适的新货源也不会再推送给你，你确定要取消待货？", "继续待货", "确定");
				dialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
					@Override
					public void onCancleClick() {
						cancelSetWaiting();
					}
				});
				dialog.show();
				break;
			case R.id.tv_call:
				// The index comes from the tag written by the latest showCard run.
				final GoodsBean gb=matchedGoodsList.get((int)tv_call.getTag());
				String stryKefu = gb.getCn();
				final String str = gb.getP();
				if (TextUtils.isEmpty(stryKefu)) {
					stryKefu = "联系电话";
				}
				// If the contact name is empty, the text becomes "联系电话:" followed by the phone
				// number.
				stryKefu += ":" + str;
				/** 未认证通过不能打电话 **/
				final AlertDialogBuilder dialog1 = new AlertDialogBuilder(mContext, "拨打电话", stryKefu,"拨打", "取消");
				dialog1.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						dialog1.hidden();
						// Records the call, dials directly with ACTION_CALL, then prepares an
						// evaluation dialog 4/5 of the screen width that cannot be dismissed by
						// back or outside touch.
						HdcUtil.callHistory(gb.getRqid(), gb.getTp(),mContext,"1",str,new HdcUtil.CallHistoryCallBack() {
							@Override
							public void onCallHistoryOk() {

							}
						});
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CALL);
						intent.setData(Uri.parse("tel:"+str));
						mContext.startActivity(intent);
						final Dialog evaDialog = new Dialog(mContext, R.style.dialog);
						GoodSEvaluation evaluation = new GoodSEvaluation(gb.getTp(),gb.getRqid(),mContext);
						View view = evaluation.getView();
						evaDialog.setContentView(view);
						evaDialog.setCancelable(false);
						evaDialog.setCanceledOnTouchOutside(false);
						FrameLayout fl = (FrameLayout) view.findViewById(R.id.fl_evaluation);
						FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
								HdcUtil.getWidthPixels(mContext)*4/5,
								FrameLayout.LayoutParams.WRAP_CONTENT);
						fl.setLayoutParams(layoutParams);

						evaluation.setOnEvalution(new GoodSEvaluation.OnEvalution() {

							@Override
							public void evaluationOk(int star) {
								// Hides the icon, then shows the one matching the chosen star. It
								// writes the star into the bean as isct, so showing this card
								// again keeps the new icon.
								iv_teltag.setVisibility(View.GONE);
								switch (star) {
									case 1://推荐车老板
										iv_teltag.setVisibility(View.VISIBLE);
										iv_teltag.setImageResource(R.mipmap.tel_tcl);
										break;
									case 2://好运主
										iv_teltag.setVisibility(View.VISIBLE);
										iv_teltag.setImageResource(R.mipmap.tel_hyz);
										break;
									case 3://问题车主
										iv_teltag.setVisibility(View.VISIBLE);
										iv_teltag.setImageResource(R.mipmap.tel_wtc);
										break;
									case 4://问题经纪
										iv_teltag.setVisibility(View.VISIBLE);
										iv_teltag.setImageResource(R.mipmap.tel_wjt);
										break;
									case 5://问题车货运
										iv_teltag.setVisibility(View.VISIBLE);
										iv_teltag.setImageResource(R.mipmap.tel_wchy);
										break;
									default:
										break;
								}
								gb.setIsct(star+"");
							}

							@Override
							public void evaluationClicked() {
								// The evaluation view's own click callback is the only place shown
								// that closes this dialog.
								if (evaDialog!=null&&evaDialog.isShowing()) {
									evaDialog.dismiss();
								}
							}
						});
						// The rating dialog shows three seconds after the call starts, the main thread free.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// Skips showing if the dialog is already up or the activity is
								// finishing, which avoids adding a window to a closing activity.
								if (!evaDialog.isShowing() && !mContext.isFinishing()) {
									evaDialog.show();
								}
							}
						}, 3000);
					}
				});
				dialog1.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
					@Override
					public void onCancleClick() {
						dialog1.hidden();
					}
				});
				//未认证通过提示
				final AlertDialogBuilder dialog2 = new AlertDialogBuilder(mContext, "提示", "你还未认证通过，无法进行该操作，请上传驾驶证、行驶证、车辆照片进行认证", "去认证", "取消");
				dialog2.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						dialog2.hidden();
						Intent intent = new Intent();
						intent.setClass(mContext, E6ActivityPersonDetail.class);
						startActivity(intent);
					}
				});
				dialog2.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
					@Override
					public void onCancleClick() {
						dialog2.hidden();
					}
				});

				//正在审核
				final AlertDialogBuilder dialog3 = new AlertDialogBuilder(mContext, "提示", "资料审核中，审核通过后才能进行该操作", "咨询客服", "取消");
				dialog3.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						dialog3.hidden();
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_DIAL);
						// ACTION_DIAL only opens the dialer with the hotline filled in; the user
						// still places the call.
						intent.setData(Uri.parse("tel:" + mContext.getResources().getString(R.string.str_hotline)));
						startActivity(intent);
					}
				});
				dialog3.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {
					@Override
					public void onCancleClick() {
						dialog3.hidden();
					}
				});
				// An audit status of "1" opens the call dialog and "0" the in-review dialog; any
				// other value, null included, opens the prompt to submit credentials.
				String auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
				if("1".equals(auditStatus)){//审核通过
					dialog1.show();
				}else if("0".equals(auditStatus)){//正在审核
					dialog3.show();
				}else{//未认证通过
					dialog2.show();
				}
				break;
			default:
				break;
		}


	}
	/**
	 * On success it resets the waiting flags to inactive and not needed, then closes the screen
	 * like the other exit paths.
	 */
	private void cancelSetWaiting(){
		loadingDialog=LoadingDialogUtil.createLoadingDialog(this, "请稍候",false);
		loadingDialog.show();
		FinalHttp fh = HttpUtils.getSSLFinalClinet();

		AjaxParams params=ReqParams.getParams(this);
		fh.post(URL_CANCEL, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				HdcUtil.dismissDialog(loadingDialog);
				ToastUtils.show(R.string.server_error);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					JSONObject jo = JSON.parseObject(t);
					if(jo.getInteger("s")==1){
						// The server message is shown only when "m" is non-empty.
						if (!TextUtils.isEmpty(jo.getString("m"))) {
							ToastUtils.show(jo.getString("m"));
						}
						ConfigInfoSP.getInstance().setJiehuoStatus(0);
						ConfigInfoSP.getInstance().setIsNeedJieHuo(false);
						if ("fromStart".equals(fromWhere)) {
							startActivity(new Intent(mContext, MainActivity.class));
							finish();
						}else{
							finish();
							overridePendingTransition(0, R.anim.side_out_bottom);
						}

					}else if(jo.getInteger("s")==8){
						InvaliDailog.show(mContext, jo.getString("auth"));
					}else{
						switch (jo.getInteger("s")) {
							case 2:
								break;

							default:
								break;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(R.string.opt_failed);
				}finally{
					HdcUtil.dismissDialog(loadingDialog);
				}

			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			tv_from.setText(data.getStringExtra("cName").replace("市", ""));
			tv_from.setTag(data.getStringExtra("cId"));
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			tv_to.setText(data.getStringExtra("cName").replace("市", ""));
			tv_to.setTag(data.getStringExtra("cId"));
		}else if (requestCode == 3 && resultCode == RESULT_OK) {
			tv_time.setText(data.getStringExtra("time"));
			tv_time.setTag(data.getStringExtra("timeTag"));
		}
	}
	@Override
	public void onBackPressed() {
		if ("fromStart".equals(fromWhere)) {
			startActivity(new Intent(mContext, MainActivity.class));
			finish();
		}else{
			finish();
			overridePendingTransition(0, R.anim.side_out_bottom);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes this screen from the activity stack helper and EventBus, and closes any loading
		// dialog a pending request left open.
		super.onDestroy();
		ActivityManager.getScreenManager().popActivity(this);
		EventBus.getDefault().unregister(this);
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			loadingDialog=null;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops accelerometer updates while in the background; onResume registers them again, so
		// shakes only count while visible.
		mSensorManager.unregisterListener(this);
		MobclickAgent.onPageEnd("SetWaitingActivty");
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the normal sensor rate; events are ignored until isYYY is set.
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		MobclickAgent.onPageStart("SetWaitingActivty");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (isYYY) {
			int sensorType = event.sensor.getType();
			float[] values = event.values;
			if (sensorType == Sensor.TYPE_ACCELEROMETER) {
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];

				float changeX = lastX;
				float changeY = lastY;
				float changeZ = lastZ;

				lastX = x;
				lastY = y;
				lastZ = z;

				if ((Math.abs(x) > 16 || Math.abs(y) > 16 || Math.abs(z) > 16)){
					SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss SSS");
					Date curDate = new Date(System.currentTimeMillis());//获取当前时间
					String str = formatter.format(curDate);
					Log.d("yaoyiyao",str);
					long currentTime = System.currentTimeMillis();
					// Shakes accepted less than 1000 ms after the last accepted one are dropped
					// without updating the time. For example, shakes at 0, 400 and 1200 ms: the
					// first passes, the second is dropped, and the third passes (1200 - 0 ≥ 1000).
					if (currentTime - lastYaoTime < 1000) { //允许摇奖的频率为两次之间 间隔一秒
						return;
					}
					lastYaoTime = currentTime;
					// Sound and vibration need the value "1". Silent ringer mode disables both,
					// and ringtone audio mode disables only the sound.
					UserSharedPreferences sp = new UserSharedPreferences(mContext);
					String hasSound = sp.getHasSound();
					String hasVibrate = sp.getHasVibrate();
					//获取当前模式
					AudioManager am = (AudioManager) mContext.getSystemService(AUDIO_SERVICE);
					//如果是静音模式，不响铃也不震动
					if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
						hasSound = "0";
						hasVibrate = "0";
					} else {
						//如果正在响铃，不播放声音
						if (am.getMode() == AudioManager.MODE_RINGTONE) {
							hasSound = "0";
						}
					}

					if ("1".equals(hasVibrate)) {
						mVibrator.vibrate(200);
					}
					if ("1".equals(hasSound)) {
						new Thread(new Runnable() {
							public void run() {
								// create returns null if the sound cannot be prepared, so both
								// uses are guarded. The player releases itself when playback
								// completes.
								final MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.shake_sound_male);
								if (null != mediaPlayer) {
									mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
										@Override
										public void onCompletion(MediaPlayer mp) {
											mediaPlayer.release();
										}
									});
								}
								if (null != mediaPlayer && !mediaPlayer.isPlaying()) {
									mediaPlayer.start();
								}
							}
						}).run();
					}
					//查询是否有货源
					int count = matchedGoodsList.size();
					if(count<2){
						ToastUtils.show("没有摇到新货源，请过会再来试试");
					}else{
						++position;
						position=position%count;
						showCard(position, true);
					}
				}
			}
		}
	}
	/**
	 * EventBus handler for String events, delivered on the main thread; its body is empty, so such
	 * events currently have no effect.
	 */
	public void onEventMainThread(String data){
	}
}
