/*
 * Shows the signed-in driver's profile screen: the phone number, the audit status taken from
 * locally stored login data, and one row per vehicle plate loaded from the profile endpoint.
 * onCreate calls init, which registers a broadcast receiver for audit changes and an EventBus
 * subscriber, builds the title bar, paints the audit status and starts initData. initData posts
 * the request, and dealDataRet fills the views from a "1" status reply. onDestroy undoes both
 * registrations, so it relies on init having run. onClick on the confirm button either offers a
 * hotline call (audited or pending) or opens the data-entry screen.
 */
package com.beldalin.e6yundriver.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.MyCarBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.drivercommunity.ViewPagerActivity;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.register.InputUserDataAcivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的界面
 */
public class E6ActivityPersonDetailNew extends FinalActivity implements View.OnClickListener
{
	/**
	 * These annotated views are filled by FinalActivity's view injection once setContentView runs,
	 * so they are null before that call in onCreate.
	 */
	@ViewInject(id = R.id.tv_person_detail_username)
	TextView mTvUsername ;
	@ViewInject(id = R.id.tv_person_detail_phone)
	TextView mTvPhone ;
	@ViewInject(id = R.id.iv_person_detail_certification)
	ImageView mIvCertification ;
	@ViewInject(id = R.id.tv_person_detail_certification)
	TextView mTvCertifixation ;

	@ViewInject(id = R.id.img_person_main_auds)
	ImageView img_person_main_auds ;

	@ViewInject(id = R.id.sv_content)
	ScrollView sv_content ;
	@ViewInject(id = R.id.linear_loading_failed)
	private LinearLayout linear_loading_failed ;
	/**
	 * The click attribute binds this view to onRefresh(View), which reloads the profile after a
	 * failed request.
	 */
	@ViewInject(id = R.id.tv_loading_failed_refresh, click = "onRefresh")
	private TextView tv_loading_failed_refresh ;
	@ViewInject(id = R.id.tv_person_audsate)
	TextView tv_person_audsate ;


	@ViewInject(id = R.id.rb_person_detail_credibility)
	RatingBar mRbCredibility ;
	// 诚信度
	@ViewInject(id = R.id.tv_person_detail_credibility)
	TextView mTvCredibility ;
	@ViewInject(id = R.id.lay_top)
	LinearLayout lay_top ;
	@ViewInject(id = R.id.layout_vechile_infor)
	LinearLayout layout_vechile_infor ;

	@ViewInject(id = R.id.carnum_lay)
	LinearLayout carnum_lay ;

	/**
	 * Holds the loading dialog of the latest initData call; each call replaces it, and onDestroy
	 * dismisses the one still referenced.
	 */
	private Dialog dialog ;

	@ViewInject(id = R.id.tv_vechile_pre)
	TextView tv_vechile_pre ;

	private UserSharedPreferences uspf ;

	/**
	 * Preferences scoped by the stored phone number; updataAuditStatus and onClick read the login
	 * bean's audit status from here.
	 */
	private UserSharedPreferences uspf_telphone ;

	private List<Bitmap> bitmapList = new ArrayList<Bitmap>() ;

	/**
	 * Profile endpoint URL, resolved once when the activity object is built.
	 */
	private String urlPrex = UrlBean.getGetMyProfile() ;

	private String type = "0" ;

	/**
	 * Sent to InputUserDataAcivity as "mycararr" only when it holds at least one entry.
	 */
	private ArrayList<MyCarBean> myCarArr = new ArrayList<MyCarBean>() ;

	private ArrayList<String> imgs = new ArrayList<String>() ;

	private MyBroadcast receiver ;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState) ;
		// Must come before init because init uses the injected views such as lay_top.
		setContentView(R.layout.e6_activity_person_detail) ;
		// Registered with the shared activity stack here and removed again in onDestroy.
		ActivityManager.getScreenManager().pushActivity(this) ;
		MobclickAgent.updateOnlineConfig(this) ;
		init() ;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy() ;
		// Dismissing before the activity goes away keeps a showing dialog from outliving its
		// window.
		if(dialog != null)
		{
			dialog.dismiss() ;
			dialog = null ;
		}

		// Both unregistrations match the registrations in init; unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered.
		EventBus.getDefault().unregister(this) ;
		unregisterReceiver(receiver) ;
		ImageUtil.clearBitmap(bitmapList) ;
		ActivityManager.getScreenManager().popActivity(this) ;
	}

	/**
	 * EventBus calls this on the main thread for every posted String; only the PERSON_DETAIL key
	 * triggers a reload.
	 */
	public void onEventMainThread(String key)
	{
		if("com.beldalin.e6yundriver.PERSON_DETAIL".equals(key))
		{
			initData() ;
		}
	}

	@Override
	public void onPause()
	{
		super.onPause() ;
		MobclickAgent.onPageEnd("E6ActivityPersonDetail") ;
		MobclickAgent.onPause(this) ;
	}

	@Override
	protected void onResume()
	{
		super.onResume() ;
		MobclickAgent.onPageStart("E6ActivityPersonDetail") ;
		MobclickAgent.onResume(this) ;
		// The phone shown here comes from preferences; a later successful load overwrites it with
		// the server's value.
		if(uspf == null)
		{
			uspf = new UserSharedPreferences(this) ;
		}
		mTvPhone.setText(uspf.getPhoneNum()) ;
	}

	public void init()
	{
		// getStringExtra returns null when the extra is absent, so type may become null despite
		// its "0" default.
		this.type = getIntent().getStringExtra("PerDetailType") ;
		uspf = new UserSharedPreferences(this) ;
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum()) ;
		IntentFilter filter = new IntentFilter() ;
		filter.addAction("com.beldalin.e6yundriver.audsChanged") ;
		receiver = new MyBroadcast() ;

		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
			@Override
			public void onReceiver(Context context, Intent intent)
			{
				if("com.beldalin.e6yundriver.audsChanged".equals(intent.getAction()))
				{
					updataAuditStatus() ;
				}
			}
		}) ;
		// Registered before the first status paint so later audit broadcasts repaint the status
		// views.
		registerReceiver(receiver, filter) ;
		EventBus.getDefault().register(this) ;

		Topbuilder tb = new Topbuilder(this, "我的资料") ;
		lay_top.addView(tb.getTopBuilder(), tb.getTilebarParam()) ;
		// The status is painted from local data first, without waiting for the network reply.
		updataAuditStatus() ;
		initData() ;
	}

	/**
	 * 获取车辆信息
	 */
	public void initData()
	{
		dialog = LoadingDialogUtil.createLoadingDialog(this, getResources().getString(R.string.str_loading), false) ;
		dialog.show() ;
		FinalHttp fh = HttpUtils.getSSLFinalClinet() ;
		AjaxParams param = ReqParams.getParams(this) ;
		fh.post(urlPrex, param, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String result)
			{
				super.onSuccess(result) ;
				LogUtil.printd("cardata--->>>", result) ;
				// The content is shown on any HTTP success, even when dealDataRet then finds an
				// error status in the body.
				sv_content.setVisibility(View.VISIBLE) ;
				linear_loading_failed.setVisibility(View.GONE) ;
				dealDataRet(result) ;
				if(dialog != null)
				{
					dialog.dismiss() ;
				}
			}

			@Override
			public void onFailure(Throwable t, String strMsg)
			{
				super.onFailure(t, strMsg) ;
				if(dialog != null)
				{
					dialog.dismiss() ;
				}

				// On failure the content is replaced by the retry panel, whose refresh text calls
				// onRefresh.
				sv_content.setVisibility(View.GONE) ;
				linear_loading_failed.setVisibility(View.VISIBLE) ;
			}
		}) ;
	}

	/**
	 * 处理返回数据
	 */
	public void dealDataRet(String ret)
	{
		try
		{
			JSONObject object = JSON.parseObject(ret) ;
			// Success is keyed on "status" equal to "1", while the fallback branches read the "s",
			// "auth" and "m" keys.
			if(object.containsKey("status") && "1".equals(object.getString("status")))
			{
				JSONObject data = object.getJSONObject("data") ;
				// The server phone replaces the value set from preferences in onResume.
				String phone = data.getString("Phone") ;
				mTvPhone.setText(phone) ;
				JSONArray array = data.getJSONArray("DriverList") ;

				// One row is added per vehicle, numbered from 1; index 0 shows "车辆1". The rows of an
				// earlier load are removed first.
				carnum_lay.removeAllViews() ;
				// A missing DriverList leaves array null; the resulting NullPointerException is
				// caught below after the old rows were already removed.
				for(int i = 0 ; i < array.size() ; i++ )
				{
					JSONObject carobject = array.getJSONObject(i) ;
					View carView = getLayoutInflater().inflate(R.layout.car_listitem, null) ;
					TextView tv_vechile_info = (TextView) carView.findViewById(R.id.tv_vechile_info) ;
					TextView tv_person_detail_plate = (TextView) carView.findViewById(R.id.tv_person_detail_plate) ;
					tv_vechile_info.setText("车辆" + (i + 1)) ;
					tv_person_detail_plate.setText(carobject.getString("VehicleNo")) ;
					carnum_lay.addView(carView) ;
				}
			}
			else if("8".equals(object.getString("s")))
			{
				InvaliDailog.show(this, object.getString("auth")) ;
			}
			else
			{
				ToastUtils.show(object.getString("m")) ;
			}
		}
		catch (Exception e)
		{
			// Parse and view errors are only printed; the screen keeps whatever was set before the
			// exception.
			e.printStackTrace() ;
		}
	}

	public void onRefresh(View v)
	{
		initData() ;
	}

	private void browserBigPic(int position)
	{
		// Opens the image pager on the entry at position within imgs.
		ViewPagerActivity.start(this, position, imgs, false) ;
	}

	public void updataAuditStatus()
	{
		// The status comes from the stored login bean, not from the profile response.
		String badAudsate = uspf_telphone.getLogonBean().getAuditStatus() ;
		// Icon and colour are reset first so a previous verified icon or red failure colour does
		// not carry over; a status outside the listed values keeps the earlier text.
		img_person_main_auds.setImageResource(R.mipmap.unauds_icon) ;
		tv_person_audsate.setTextColor(getResources().getColor(R.color.item_color)) ;
		if("1".equals(badAudsate))// 认证成功
		{
			img_person_main_auds.setImageResource(R.mipmap.auds_icon) ;
			tv_person_audsate.setText("已认证") ;
		}
		else if("0".equals(badAudsate))// 审核中
		{
			tv_person_audsate.setText("审核中") ;
		}
		else if("-1".equals(badAudsate))// 未提交
		{
			tv_person_audsate.setText("未认证") ;
		}
		else if("2".equals(badAudsate))// 认证失败
		{
			tv_person_audsate.setText("认证失败") ;
			tv_person_audsate.setTextColor(getResources().getColor(R.color.red_text)) ;
		}
		else if("3".equals(badAudsate))
		{
			tv_person_audsate.setText("账户已冻结") ;
		}
		else if("-2".equals(badAudsate))
		{
			tv_person_audsate.setText("未认证") ;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Only the confirm button is handled; clicks on other views do nothing.
		if(v.getId() == R.id.btn_comfirm)
		{
			String badAudsate = uspf_telphone.getLogonBean().getAuditStatus() ;
			// Audited ("1") and pending ("0") drivers cannot edit; they get a dialog offering the
			// hotline instead.
			if("1".equals(badAudsate) || "0".equals(badAudsate))
			{
				String message = "" ;
				if("1".equals(badAudsate))
				{
					message = "您已通过认证，如需重新认证请联系客服" + HdcUtil.getPhoneCall(uspf.getAppType()) + "修改认证状态." ;
				}
				else if("0".equals(badAudsate))
				{
					message = "资料审核中，如需修改资料请拨打客服电话" + HdcUtil.getPhoneCall(uspf.getAppType()) + "进行修改" ;
				}
				AlertDialogBuilder ad = new AlertDialogBuilder(this, "提示", message, "联系客服", "取消") ;
				ad.setCancleAble(true) ;
				ad.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
					@Override
					public void onSubmitClick()
					{
						// The dialled number comes from the str_hotline resource, while the
						// message text uses HdcUtil.getPhoneCall for the app type.
						String callPhone = getResources().getString(R.string.str_hotline) ;
						Intent intent = new Intent() ;
						// ACTION_CALL places the call directly and needs the CALL_PHONE permission
						// on Android.
						intent.setAction(Intent.ACTION_CALL) ;
						intent.setData(Uri.parse("tel:" + callPhone)) ;
						startActivity(intent) ;
					}
				}) ;
				ad.show() ;
				return ;
			}
			// Any other status, including null, opens the data-entry screen with the phone,
			// optional car list and the name text.
			Intent intent = new Intent() ;
			intent.setClass(this, InputUserDataAcivity.class) ;
			intent.putExtra("phoneNumber", uspf.getPhoneNum()) ;
			if(myCarArr != null && myCarArr.size() != 0)
			{
				intent.putExtra("mycararr", myCarArr) ;
			}
			intent.putExtra("driverName", mTvUsername.getText().toString()) ;
			startActivity(intent) ;
		}
	}
}
