/*
 * Shows an invoice application in one of two modes, chosen by whether an invoice id arrives with
 * the intent. Without an id, the screen previews the amount, recipient and three certificate
 * images passed in by the caller, and lets the user submit a new application. With an id, it loads
 * the stored application from the server and shows its status, delivery tracking and the review
 * result for each certificate. Album picks arrive through a broadcast receiver and camera shots
 * through onActivityResult, and both are routed by showPic to the slot named in curPhotoTag.
 * uploadPic compresses each image to a temp file, posts it and stores the returned URL on its
 * UploadPhotoBean; then a new application submits once all three beans hold URLs, while an
 * existing one syncs that single URL through updatePicUrl.
 */
package com.beldalin.e6yundriver.person.invoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.InvoiceDetailBean;
import com.beldalin.e6yundriver.bean.UploadPhotoBean;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoSelectDialog;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.DialPhone;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.RoundProgressBar;
import com.beldalin.etmsdriver.model.http.HttpUtils;

import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 *@功能描述: Activity描述 发票详情
 */
public class InvoiceDetailsActivity extends Activity implements View.OnClickListener {

	@ViewInject(R.id.tv_title)
	private TextView tv_title;//标题
	@ViewInject(R.id.tv_back)
	private TextView tv_back;//返回
	@ViewInject(R.id.tv_hotline)
	private TextView tv_hotline;//热线电话
	@ViewInject(R.id.ll_hotline)
	private LinearLayout ll_hotline;//热线电话区域
	
	@ViewInject(R.id.rl_exp)
	private RelativeLayout rl_exp;//物流详情
	@ViewInject(R.id.tv_exptime)
	private TextView tv_exptime;//物流时间
	@ViewInject(R.id.tv_expmsg)
	private TextView tv_expmsg;//物流信息

	@ViewInject(R.id.tv_status)
	private TextView tv_status;//订单状态


	@ViewInject(R.id.tv_totalmon)
	private TextView tv_totalmon;//发票总金额
	@ViewInject(R.id.tv_name)
	private TextView tv_name;//收票人 + 电话
	@ViewInject(R.id.tv_addr)
	private TextView tv_addr;//收票地址

	@ViewInject(R.id.ll_yyzz_status)
	private LinearLayout ll_yyzz_status;//营业执照信息
	@ViewInject(R.id.rl_yyzz)
	private RelativeLayout rl_yyzz;//上传营业执照
	@ViewInject(R.id.img_yyzz_status)
	private ImageView img_yyzz_status;//营业执照按钮
	@ViewInject(R.id.tv_yyzz_hint)
	private TextView tv_yyzz_hint;//营业执照提示信息
	@ViewInject(R.id.img_yyzz)
	private ImageView img_yyzz;//营业执照

	@ViewInject(R.id.ll_swdjz_status)
	private LinearLayout ll_swdjz_status;//税务登记证信息
	@ViewInject(R.id.rl_swdjz)
	private RelativeLayout rl_swdjz;//上传税务登记证
	@ViewInject(R.id.img_swdjz_status)
	private ImageView img_swdjz_status;//税务登记证按钮
	@ViewInject(R.id.tv_swdjz_hint)
	private TextView tv_swdjz_hint;//税务登记证提示信息
	@ViewInject(R.id.img_swdjz)
	private ImageView img_swdjz;//税务登记证

	@ViewInject(R.id.ll_khxkz_status)
	private LinearLayout ll_khxkz_status;//开户许可证信息
	@ViewInject(R.id.rl_khxkz)
	private RelativeLayout rl_khxkz;//上传开户许可证
	@ViewInject(R.id.img_khxkz_status)
	private ImageView img_khxkz_status;//开户许可证按钮
	@ViewInject(R.id.tv_khxkz_hint)
	private TextView tv_khxkz_hint;//开户许可证提示信息
	@ViewInject(R.id.img_khxkz)
	private ImageView img_khxkz;//开户许可证

	@ViewInject(R.id.ll_zhengJian)
	private LinearLayout ll_zhengJian;//三证
	@ViewInject(R.id.ll_khxkz)
	private LinearLayout ll_khxkz;//开户许可证


	@ViewInject(R.id.rl_bills)
	private RelativeLayout rl_bills;//可开发票订单
	@ViewInject(R.id.tv_billnum)
	private TextView tv_billnum;//发票编号
	@ViewInject(R.id.tv_billtime)
	private TextView tv_billtime;//开票时间


	@ViewInject(R.id.rl_progress)
	private RelativeLayout rl_progress;//上传进度
	@ViewInject(R.id.pb_loading)
	private RoundProgressBar pb_loading;//上传进度圈
	@ViewInject(R.id.ll_content)
	private LinearLayout ll_content;//主页面内容
	@ViewInject(R.id.tv_commit)
	private TextView tv_commit;//提交审核按钮
	/**
	 * Endpoint for a new application, posted by submit with the three image URLs, the recipient
	 * fields and the order ids.
	 */
	private final String URL_submit = UrlBean.getBaseUrl()
			+ "/AppV48/ApplyForInvorice";
	/**
	 * Queried by getExpMsg with the carrier name and tracking number to fetch the latest location
	 * and time.
	 */
	private final String URL_expmsg = UrlBean.getBaseUrl()
			+ "/Tools/ExpressDeliveryAPI";
	/**
	 * Posted by updatePicUrl to attach one re-uploaded image URL to an application that already
	 * exists.
	 */
	private final String URL_update_pic = UrlBean.getBaseUrl() + "/AppV48/InvoicePictureChange";

	@ViewInject(R.id.ll_commit)
	private LinearLayout ll_commit;//提交审核按钮
	@ViewInject(R.id.ll_applytime)
	private LinearLayout ll_applytime;//申请时间

	@ViewInject(R.id.tv_applytime)
	private TextView tv_applytime;//申请

	/**
	 * Invoice id; when empty or null, initData, showPic and uploadPic all follow the
	 * new-application path, otherwise the history path.
	 */
	private String invid;
	/**
	 * Order ids, only carried through to submit; they are never shown on screen.
	 */
	private String oids;
	private String totalmon;
	private String recna;
	private String recph;
	private String recarea;
	private String recaddr;
	private String expressna;//物流公司名称
	private String trackno; //物流运单号
	/**
	 * Each bean holds the photo type sent on upload, a local path after a pick, and the server
	 * URL; onClick treats an empty URL as meaning the photo still needs uploading.
	 */
	UploadPhotoBean yyzzBean; //营业执照
	UploadPhotoBean swdjzBean; //税务登记证
	UploadPhotoBean khxkzBean; //开户许可证
	/**
	 * Number of photos in the current batch; onLoading divides each upload's percentage by it. It
	 * starts at 1, so a single upload started from showPic before any commit maps its own
	 * percentage onto the whole bar.
	 */
	private int imgCount = 1;//图片张数
	/**
	 * Status code last read from the server; updatePicUrl compares against it to detect a change.
	 */
	private String nowStatus;//当前状态
	private Activity mActivity;
	private BroadcastReceiver mBroadcast;

	/**
	 * Photo type of the slot tapped last; kept in instance state because the camera or album can
	 * outlive this activity, and read by showPic when the image comes back.
	 */
	private int curPhotoTag;
	/**
	 * Camera output file chosen before launching the camera, then read back in onActivityResult.
	 */
	private String tmpPhotoPath;
	private PhotoSelectDialog photoSelectDialog;
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	/**
	 * Mirrors whether the upload overlay is visible; set only by showProgress and checked before
	 * showing loading dialogs, so two indicators never stack.
	 */
	private boolean isCommitingpic;
	/**
	 * Combined upload progress from 0 to 100, accumulated across the uploads of one batch in
	 * onLoading.
	 */
	private int mCurrentRate=0;//当前进度
	private final String urlGetDetails = UrlBean.getBaseUrl() + "/AppV48/GetInvoiceDetial";
	/**
	 * Multipart upload endpoint used by uploadPic; its reply uses the key "status" rather than
	 * "s".
	 */
	private final String urlUploadPic = UrlBean.getUrlUpLoad() + "/appUpload";


	/**
	 * Opens the history view: only the invoice id is passed, and every other field is filled later
	 * from the server by getDetails.
	 */
	public static void start(Context context, String invid) {
		Intent intent = new Intent(context, InvoiceDetailsActivity.class);
		intent.putExtra("invid", invid);
		context.startActivity(intent);
	}

	/**
	 * Opens the new-application preview; any bean may be null, and onCreate then substitutes an
	 * empty bean with the right photo type.
	 */
	public static void start(Context context, String oids, String totalmon, String recna, String recph, String recarea, String recaddr,
							 UploadPhotoBean yyzzBean, UploadPhotoBean swdjzBean, UploadPhotoBean khxkzBean) {
		Intent intent = new Intent(context, InvoiceDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("oids", oids);
		bundle.putString("totalmon", totalmon);
		bundle.putString("recna", recna);
		bundle.putString("recph", recph);
		bundle.putString("recarea", recarea);
		bundle.putString("recaddr", recaddr);
		bundle.putParcelable("yyzzBean", yyzzBean);
		bundle.putParcelable("swdjzBean", swdjzBean);
		bundle.putParcelable("khxkzBean", khxkzBean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invoice_details);
		ViewUtils.inject(this);
		// Only one of the two start methods' extras is present, so the fields of the other mode
		// stay null here.
		invid = getIntent().getStringExtra("invid");
		oids = getIntent().getStringExtra("oids");
		totalmon = getIntent().getStringExtra("totalmon");
		recna = getIntent().getStringExtra("recna");
		recph = getIntent().getStringExtra("recph");
		recarea = getIntent().getStringExtra("recarea");
		recaddr = getIntent().getStringExtra("recaddr");
		yyzzBean = getIntent().getParcelableExtra("yyzzBean");
		swdjzBean = getIntent().getParcelableExtra("swdjzBean");
		khxkzBean = getIntent().getParcelableExtra("khxkzBean");

		// Saved state overrides the intent because it holds beans updated after uploads, plus the
		// pending camera path and slot tag.
		if (savedInstanceState != null) {
			invid = savedInstanceState.getString("invid");
			oids = savedInstanceState.getString("oids");
			totalmon = savedInstanceState.getString("totalmon");
			recna = savedInstanceState.getString("recna");
			recph = savedInstanceState.getString("recph");
			recarea = savedInstanceState.getString("recarea");
			recaddr = savedInstanceState.getString("recaddr");
			yyzzBean = savedInstanceState.getParcelable("yyzzBean");
			swdjzBean = savedInstanceState.getParcelable("swdjzBean");
			khxkzBean = savedInstanceState.getParcelable("khxkzBean");
			tmpPhotoPath = savedInstanceState.getString("tmpPhotoPath");
			curPhotoTag = savedInstanceState.getInt("curPhotoTag");
		}

		// Defaults guarantee every bean has a photo type for uploadPic; the numbers match the tags
		// set in onClick and the cases in showPic.
		if (yyzzBean == null) {
			yyzzBean = new UploadPhotoBean();
			yyzzBean.setPhotoType(61);
		}
		if (swdjzBean == null) {
			swdjzBean = new UploadPhotoBean();
			swdjzBean.setPhotoType(10002);
		}
		if (khxkzBean == null) {
			khxkzBean = new UploadPhotoBean();
			khxkzBean.setPhotoType(137);
		}
		mActivity = this;
		// Pushed onto the shared screen stack here and popped again in onDestroy.
		ActivityManager.getScreenManager().pushActivity(mActivity);
		MobclickAgent.updateOnlineConfig(mActivity);
		// Listens for album results. The flag filters out broadcasts meant for other screens, and
		// each selected photo goes to showPic. If several arrive they all land in the same slot
		// and the last one wins, and in history mode each one also starts an upload.
		mBroadcast = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// 接受从多图选择页面返回的所选图片路径
				if ("SINGLE_SELECT_OK".equals(intent.getAction())) {
					if ("InvoiceDetailsActivity".equals(intent.getStringExtra("flag"))){
						List<PhotoBean> photoList = AlbumData.getCurrentSelectedPhotos();
						int size = photoList.size();
						for (int i = 0; i < size; i++) {
							PhotoBean bean = photoList.get(i);
							showPic(bean.getPath());
						}
					}

				}
			}

		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("SINGLE_SELECT_OK");
		// The receiver is registered for the activity's whole life and unregistered in onDestroy.
		registerReceiver(mBroadcast, filter);
		uspf = new UserSharedPreferences(this);
		// Preferences scoped to the current phone number; the login token for the tracking page
		// URL is read from here.
		uspf_telphone = new UserSharedPreferences(this,uspf.getPhoneNum());
		initView();
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the same keys that onCreate reads back, so a recreated activity resumes with its
		// uploaded URLs and any pending camera capture.
		savedInstanceState.putString("invid", invid);
		savedInstanceState.putString("oids", oids);
		savedInstanceState.putString("totalmon", totalmon);
		savedInstanceState.putString("recna", recna);
		savedInstanceState.putString("recph", recph);
		savedInstanceState.putString("recarea", recarea);
		savedInstanceState.putString("recaddr", recaddr);
		savedInstanceState.putParcelable("yyzzBean", yyzzBean);
		savedInstanceState.putParcelable("swdjzBean", swdjzBean);
		savedInstanceState.putParcelable("khxkzBean", khxkzBean);
		savedInstanceState.putString("tmpPhotoPath", tmpPhotoPath);
		savedInstanceState.putInt("curPhotoTag", curPhotoTag);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("InvoiceDetailsActivity");
		MobclickAgent.onResume(mActivity);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("InvoiceDetailsActivity");
		MobclickAgent.onPause(mActivity);
	}

	@Override
	protected void onDestroy() {
		if(mBroadcast != null){
			unregisterReceiver(mBroadcast);
		}
		// Clears the album's static selection so a later screen does not receive these photos
		// again.
		AlbumData.clear();
		ActivityManager.getScreenManager().popActivity(mActivity);
		super.onDestroy();
	}

	private void initView() {
		//动态确定 三证的高度
		int zhengHeight = (HdcUtil.getWidthPixels(mActivity)-HdcUtil.dip2px(mActivity, 30))/2;
		//设置三证的尺寸
		LinearLayout.LayoutParams zhengLp = new LinearLayout.LayoutParams(HdcUtil.getWidthPixels(mActivity),zhengHeight);
		ll_zhengJian.setLayoutParams(zhengLp);
		//设置开户许可证的尺寸
		LinearLayout.LayoutParams khxkzLp = (LinearLayout.LayoutParams) ll_khxkz.getLayoutParams();
		// One params object now serves both rows: full width, the computed height, a top margin of
		// zero and a bottom margin equal to the top margin the licence row had before.
		zhengLp.bottomMargin = khxkzLp.topMargin;
		ll_khxkz.setLayoutParams(zhengLp);

		tv_title.setText("发票信息");
		tv_back.setOnClickListener(this);
		tv_hotline.setOnClickListener(this);
		rl_yyzz.setOnClickListener(this);
		rl_swdjz.setOnClickListener(this);
		rl_khxkz.setOnClickListener(this);
		rl_exp.setOnClickListener(this);
		rl_bills.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
		// The overlay consumes every touch, so nothing beneath it can be tapped while an upload
		// runs.
		rl_progress.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		photoSelectDialog = new PhotoSelectDialog(this);
		photoSelectDialog
				.setOnPhotoAlbum(new PhotoSelectDialog.OnPhotoAlbumClickListner() {

					@Override
					public void onPhotoAlbum() {
						try {
							// The flag passed here must match the string the receiver checks, or
							// the picked photo is ignored.
							PhotoSingleSelectActivity.start(mActivity,
									"InvoiceDetailsActivity");
							overridePendingTransition(R.anim.pop_window_in,R.anim.empty_anim);
						} catch (Exception e) {
							ToastUtils.show("找不到系统相册");
						}
					}
				});
		photoSelectDialog
				.setOnPhotoCamera(new PhotoSelectDialog.OnPhotoCameraClickListner() {

					@Override
					public void onPhotoCamera() {
						try {
							// The output path is stored before launch because onActivityResult
							// receives no path; request code 1 is the case handled there.
							Intent it = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							String fileName = "Img_"
									+ System.currentTimeMillis() + ".jpg";
							tmpPhotoPath = SDCardCache.getCachePath(mActivity)
									+ File.separator + fileName;
							it.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(tmpPhotoPath)));
							startActivityForResult(it, 1);
						} catch (Exception e1) {
							ToastUtils.show("找不到系统相机");
						}
					}
				});
		photoSelectDialog
				.setOnBtncancle(new PhotoSelectDialog.OnBtnCancleClickListner() {

					@Override
					public void onBtnCancle() {
						photoSelectDialog.hidden();
					}
				});
	}

	private void initData() {
		// New-application mode hides the status, tracking, apply time, order and hotline sections,
		// which all need server data.
		if (TextUtils.isEmpty(invid)) {//上传信息提交
			rl_exp.setVisibility(View.GONE);//物流详情
			tv_status.setVisibility(View.GONE);//订单状态
			ll_applytime.setVisibility(View.GONE);//申请时间

			rl_bills.setVisibility(View.GONE);//可开发票订单
			ll_hotline.setVisibility(View.GONE);//拨打热线电话
			ll_commit.setVisibility(View.VISIBLE);//提交审核申请按钮

			// The images came from the previous screen, so their slots cannot be tapped to replace
			// them here.
			rl_yyzz.setEnabled(false);
			rl_swdjz.setEnabled(false);
			rl_khxkz.setEnabled(false);
			// 开票信息
			tv_totalmon.setText(totalmon);
			tv_name.setText(recna + "    " + recph);
			tv_addr.setText(recarea + recaddr);

			// A local path is preferred over the URL, since a photo picked earlier but not yet
			// uploaded has only a path.
			BitmapUtils bu = new BitmapUtils(mActivity);
			if(!TextUtils.isEmpty(yyzzBean.getPhotoPath())){
				bu.display(img_yyzz, yyzzBean.getPhotoPath());
			}else{
				bu.display(img_yyzz, yyzzBean.getUrl());
			}

			if(!TextUtils.isEmpty(swdjzBean.getPhotoPath())){
				bu.display(img_swdjz, swdjzBean.getPhotoPath());
			}else{
				bu.display(img_swdjz, swdjzBean.getUrl());
			}

			if(!TextUtils.isEmpty(khxkzBean.getPhotoPath())){
				bu.display(img_khxkz, khxkzBean.getPhotoPath());
			}else{
				bu.display(img_khxkz, khxkzBean.getUrl());
			}

		} else {//历史数据展示
			// History mode fills everything from the server response instead.
			getDetails();
		}
	}

	private void getDetails() {
		// Reply codes shared by this screen's requests: s "1" means success with the payload in
		// "da", "2" opens the invalid-session dialog with "auth", and anything else shows the
		// message in "m".
		AjaxParams params = ReqParams.getParams(InvoiceDetailsActivity.this);
		params.put("invid", invid);
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(
				InvoiceDetailsActivity.this,
				getResources().getString(R.string.str_loading), true);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlGetDetails, params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtils.show(R.string.server_error);
					}

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = JSON.parseObject(t);
							if ("1".equals(json.getString("s"))) {
								InvoiceDetailBean invBean = JSONObject
										.parseObject(json.getString("da"),
												InvoiceDetailBean.class);
								expressna = invBean.getExpressna();
								trackno = invBean.getTrackno();
								//申请时间
								tv_applytime.setText(invBean.getTm());
								// 开票信息
								tv_totalmon.setText(invBean.getInvmy());
								// The recipient name and phone are joined with no separator here,
								// unlike the spacing used in initData.
								tv_name.setText(invBean.getRecna()
										+ invBean.getRecph());
								tv_addr.setText(invBean.getRecarea()
										+ invBean.getRecaddr());
								// 三证信息
								yyzzBean.setUrl(invBean.getBusurl());
								swdjzBean.setUrl(invBean.getTaxurl());
								khxkzBean.setUrl(invBean.getAccturl());
								BitmapUtils bUtils = new BitmapUtils(
										mActivity);
								bUtils.display(img_yyzz,
										invBean.getBusurl());
								bUtils.display(img_swdjz,
										invBean.getTaxurl());
								bUtils.display(img_khxkz,
										invBean.getAccturl());
								// For each certificate, "0" hides the badge, "1" shows a passed
								// badge and locks the slot, and "2" shows a failed badge but
								// leaves the slot tappable for a replacement; any other value
								// changes nothing.
								switch (invBean.getBusauth()) {
									case "0"://未审核
										ll_yyzz_status.setVisibility(View.GONE);
										break;
									case "1"://审核通过
										rl_yyzz.setEnabled(false);
										ll_yyzz_status.setVisibility(View.VISIBLE);
										tv_yyzz_hint.setText("已通过");
										img_yyzz_status
												.setImageResource(R.mipmap.auth_ok);
										break;
									case "2"://审核未通过
										ll_yyzz_status
												.setVisibility(View.VISIBLE);
										tv_yyzz_hint.setText("未通过");
										img_yyzz_status
												.setImageResource(R.mipmap.audit_failed);
										break;
								}
								switch (invBean.getTaxauth()) {
									case "0"://未审核
										ll_swdjz_status.setVisibility(View.GONE);
										break;
									case "1"://审核通过
										rl_swdjz.setEnabled(false);
										ll_swdjz_status.setVisibility(View.VISIBLE);
										tv_swdjz_hint.setText("已通过");
										img_swdjz_status
												.setImageResource(R.mipmap.auth_ok);
										break;
									case "2"://审核未通过
										ll_swdjz_status
												.setVisibility(View.VISIBLE);
										tv_swdjz_hint.setText("未通过");
										img_swdjz_status
												.setImageResource(R.mipmap.audit_failed);
										break;
								}
								switch (invBean.getAcctauth()) {
									case "0"://未审核
										ll_khxkz_status.setVisibility(View.GONE);
										break;
									case "1"://审核通过
										rl_khxkz.setEnabled(false);
										ll_khxkz_status.setVisibility(View.VISIBLE);
										tv_khxkz_hint.setText("已通过");
										img_khxkz_status
												.setImageResource(R.mipmap.auth_ok);
										break;
									case "2"://审核未通过
										ll_khxkz_status
												.setVisibility(View.VISIBLE);
										tv_khxkz_hint.setText("未通过");
										img_khxkz_status
												.setImageResource(R.mipmap.audit_failed);
										break;
								}
								// 开票单信息
								tv_billnum.setText(invBean.getOdrnum());
								tv_billtime.setText(invBean.getTmlt());
								nowStatus = invBean.getStatus();
								// Status "1" re-enables all three slots and hides every badge,
								// overriding the per-certificate results set just above, so this
								// switch has to run after them. Status "4" loads tracking only
								// when there is a tracking number.
								switch (nowStatus) {
									case "1"://待审核
										tv_status.setText("待审核");
										ll_yyzz_status.setVisibility(View.GONE);
										ll_swdjz_status.setVisibility(View.GONE);
										ll_khxkz_status.setVisibility(View.GONE);
										rl_yyzz.setEnabled(true);
										rl_swdjz.setEnabled(true);
										rl_khxkz.setEnabled(true);
										break;
									case "2"://审核未通过
										tv_status.setText("审核不通过");
										break;
									case "3"://待开票
										tv_status.setText("待开票");
										break;
									case "4"://已发出
										tv_status.setText("已发出");
										if (!TextUtils.isEmpty(trackno)) {
											rl_exp.setVisibility(View.VISIBLE);
											getExpMsg();
										}
										break;
									case "5"://待开票
										tv_status.setText("待开票");
										break;
								}
							} else if ("2".equals(json.getString("s"))) {
								InvaliDailog.show(mActivity ,json.getString("auth"));
							} else {
								ToastUtils.show(json.getString("m"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The loading dialog is dismissed whatever happened, including parse
							// errors caught above.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
	}

	private void showPic(String photoPath) {
		Bitmap bitmap = null;
		// 缩放
		bitmap = BitmapUtil.getBitmap(photoPath, 400, 400);
		// A tag other than the three photo types, such as the default 0, leaves every slot
		// unchanged.
		switch (curPhotoTag) {
			case 61://营业执照
				img_yyzz.setImageBitmap(bitmap);
				img_yyzz_status.setVisibility(View.GONE);
				tv_yyzz_hint.setVisibility(View.GONE);
				// Clearing the URL makes onClick count this slot as needing upload; in history
				// mode the upload starts at once and progress restarts from zero.
				yyzzBean.setUrl("");
				yyzzBean.setPhotoPath(photoPath);
				if (!TextUtils.isEmpty(invid)){//已申请过发票，需把照片上传到服务器
					ll_yyzz_status.setVisibility(View.GONE);
					mCurrentRate = 0;
					uploadPic(yyzzBean);
				}
				break;
			case 10002://税务登记证
				img_swdjz.setImageBitmap(bitmap);
				img_swdjz_status.setVisibility(View.GONE);
				tv_swdjz_hint.setVisibility(View.GONE);
				swdjzBean.setUrl("");
				swdjzBean.setPhotoPath(photoPath);
				if (!TextUtils.isEmpty(invid)){//已申请过发票，需把照片上传到服务器
					ll_swdjz_status.setVisibility(View.GONE);
					mCurrentRate = 0;
					uploadPic(swdjzBean);
				}
				break;
			case 137://开户许可证
				img_khxkz.setImageBitmap(bitmap);
				img_khxkz_status.setVisibility(View.GONE);
				tv_khxkz_hint.setVisibility(View.GONE);
				khxkzBean.setUrl("");
				khxkzBean.setPhotoPath(photoPath);
				if (!TextUtils.isEmpty(invid)){//已申请过发票，需把照片上传到服务器
					ll_khxkz_status.setVisibility(View.GONE);
					mCurrentRate = 0;
					uploadPic(khxkzBean);
				}
				break;
		}
	}

	private void submit() {
		// The dialog is shown only when the upload overlay is hidden, which is the case when
		// commit finds all three URLs already present; when chained from uploadPic the overlay
		// stands in for it.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity,
				"请稍候...", true);
		if (!isCommitingpic) {
			dialog.show();
		}
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("busurl", yyzzBean.getUrl());
		params.put("taxurl", swdjzBean.getUrl());
		params.put("accturl", khxkzBean.getUrl());
		params.put("recna", recna);
		params.put("recph", recph);
		params.put("recarea", recarea);
		params.put("recaddr", recaddr);
		params.put("oids", oids);
		fh.post(URL_submit, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				ToastUtils.show(R.string.server_error);
				showProgress(false);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = JSON.parseObject(t);
					// On success the confirmation screen opens, APPLY_INVOICE_OK is broadcast for
					// other listeners, and this screen closes.
					if ("1".equals(json.getString("s"))) {
						startActivity(new Intent(mActivity,
								InvoiceOkActivity.class).putExtra("type", "1"));
						sendBroadcast(new Intent("APPLY_INVOICE_OK"));
						finish();
					} else if ("2".equals(json.getString("s"))) {
						InvaliDailog.show(mActivity,json.getString("auth"));
					} else {
						ToastUtils.show(json.getString("m"));
					}
				} catch (Exception e) {
					ToastUtils.show(R.string.data_error);
				} finally {
					// Hiding the overlay here ends the progress display that uploadPic started for
					// the batch.
					showProgress(false);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}
		});
	}

	/**
	 * Fills the tracking row with the latest location and time; it runs without a loading dialog
	 * and only after getDetails sees status "4".
	 */
	private void getExpMsg() {
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("expressna", expressna);
		params.put("trackno", trackno);
		fh.post(URL_expmsg, params, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				ToastUtils.show(R.string.server_error);
			}

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject json = JSON.parseObject(t);
					if ("1".equals(json.getString("s"))) {
						tv_expmsg.setText(json.getString("expcurloc"));
						tv_exptime.setText(json.getString("excurtm"));
					} else if ("2".equals(json.getString("s"))) {
						InvaliDailog.show(mActivity,json.getString("auth"));
					} else {
						ToastUtils.show(json.getString("m"));
					}
				} catch (Exception e) {
					ToastUtils.show(R.string.data_error);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_yyzz:
				curPhotoTag = 61;
				photoSelectDialog.show(curPhotoTag);
				break;
			case R.id.rl_swdjz:
				curPhotoTag = 10002;
				photoSelectDialog.show(curPhotoTag);
				break;
			case R.id.rl_khxkz:
				curPhotoTag = 137;
				photoSelectDialog.show(curPhotoTag);
				break;
			case R.id.rl_exp:// 物流详情
				// The tracking page gets the carrier, tracking number, device id, phone, login
				// token and version code as query parameters for HdcBrowserActivity.
				startActivity(
						new Intent(mActivity, HdcBrowserActivity.class)
								.putExtra("webUrl",UrlBean.getBaseUrl()
										+ "/Tools/ExpressDelivery?"
										+ "expressna="
										+ expressna
										+ "&trackno="
										+ trackno
										+ "&m="
										+ HdcUtil
										.getUserPhoneIMIE(mActivity)
										+ "&p="
										+ uspf.getPhoneNum()
										+ "&tk="
										+ uspf_telphone
										.getLogonBean().getToken()
										+ "&vc="
										+ HdcUtil.getVersionCode(mActivity)
						).putExtra("title", "物流详情"));
				break;
			case R.id.tv_commit:// 提交审核
				HdcUtil.loadViewSate(v);
				if (!NetworkUtil.isNetworkOk()) {
					ToastUtils.show(R.string.net_error);
					return;
				}
				// Counts the slots still lacking a URL. For example, with two missing, imgCount is
				// 2 and both uploads start at once; whichever finishes last sees all three URLs
				// and calls submit.
				imgCount = 0;
				mCurrentRate = 0;
				if(TextUtils.isEmpty(yyzzBean.getUrl())){
					imgCount++;
				}
				if(TextUtils.isEmpty(swdjzBean.getUrl())){
					imgCount++;
				}
				if(TextUtils.isEmpty(khxkzBean.getUrl())){
					imgCount++;
				}
				if (imgCount > 0) {
					if(TextUtils.isEmpty(yyzzBean.getUrl())){
						uploadPic(yyzzBean);
					}
					if(TextUtils.isEmpty(swdjzBean.getUrl())){
						uploadPic(swdjzBean);
					}
					if(TextUtils.isEmpty(khxkzBean.getUrl())){
						uploadPic(khxkzBean);
					}
				} else {//图片全部上传后执行
					submit();
				}
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.rl_bills:
				// Opens the list of orders attached to this invoice, passing "2" and the invoice
				// id.
				InvoiceAcitivity.startMe(mActivity, "2", invid);
				break;
			case R.id.tv_hotline:
				DialPhone.dial(mActivity, "联系客服",getResources()
								.getString(R.string.str_hotline),
						getResources().getString(
								R.string.str_hotline));
				break;
		}
	}

	/**
	 * Also resets the progress ring when hiding, so the next batch starts from zero.
	 */
	private void showProgress(boolean showProgress) {
		isCommitingpic = showProgress;
		if (isCommitingpic) {
			rl_progress.setVisibility(View.VISIBLE);
		} else {
			rl_progress.setVisibility(View.GONE);
			pb_loading.setProgress(0);
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the camera request (code 1) is handled; a cancelled capture leaves the slot as it
		// was.
		switch (requestCode) {
			case 1:
				if (resultCode != RESULT_OK) {
					return;
				}
				ToastUtils.show("拍照成功");
				showPic(tmpPhotoPath);
				break;
		}
	}

	//上传三证照片，每次上传一张
	private void uploadPic(final UploadPhotoBean bean) {
		// The overlay is shown before anything else so later requests skip their own dialogs and
		// the screen stays blocked during the upload.
		showProgress(true);

		RequestParams params = new RequestParams();
		params.addBodyParameter("userID",
				"0");
		params.addBodyParameter("userType",
				"0");
		params.addBodyParameter("vc",
				String.valueOf(HdcUtil.getVersionCode(InvoiceDetailsActivity.this)));
		params.addBodyParameter("photoType",
				String.valueOf(bean.getPhotoType()));
		// The compressed image stream (1080 by 1920 bounds) is copied into a timestamped temp file
		// because the multipart body takes a File. If the copy fails, the temp file is removed,
		// the overlay is hidden and no request is sent.
		InputStream is = ImageUtil.getCmpImg2Stream(bean.getPhotoPath(), 1080.00f, 1920.00f);
		final File file = new File(SDCardCache.getCachePath(mActivity),
				"tmp_" + System.currentTimeMillis());
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buffer = new byte[1024 * 4];
			int len;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			if (file.exists()) {
				file.delete();
			}
			showProgress(false);
			return;
		}
		params.addBodyParameter("file", file);
		// A separate client from the one used for the other requests, set up with an SSL socket
		// factory before sending.
		com.lidroid.xutils.HttpUtils h = new com.lidroid.xutils.HttpUtils();
		h.configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory());
		h.send(HttpRequest.HttpMethod.POST, urlUploadPic, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> t) {
						if (file != null && file.exists()) {
							file.delete();
						}
						JSONObject json;
						try {
							json = JSON.parseObject(t.result);
						} catch (Exception e) {
							json = null;
						}
						// A missing or unparsable reply, or any status other than "1", just hides
						// the overlay, and the bean keeps its empty URL.
						if (json == null || !"1".equals(json.getString("status"))) {
							showProgress(false);
							return;
						}
						if (json.containsKey("status"))
							if ("1".equals(json.getString("status"))) {
								// An empty imgurl leaves the URL that showPic cleared, so this
								// slot still counts as missing at the next commit.
								if(!TextUtils.isEmpty(json.getString("imgurl"))){
									bean.setUrl(json.getString("imgurl"));
								}
								// In new-application mode each finished upload checks all three
								// URLs, so only the last successful upload of the batch calls
								// submit.
								if(TextUtils.isEmpty(invid)){//新申请，三张图片都上传后提交
									if (!TextUtils.isEmpty(yyzzBean.getUrl())
											&& !TextUtils.isEmpty(swdjzBean
											.getUrl())
											&& !TextUtils.isEmpty(khxkzBean
											.getUrl())) {
										submit();
									}
								}else{//已有发票申请，同步图片地址到服务器
									updatePicUrl(bean);
								}

							}
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
						// Only upload progress counts toward the bar; download progress for the
						// reply is ignored.
						if (!isUploading)
							return;
						// Example with imgCount 3: at 50% subRate is 16, so mCurrentRate = 0*2/3 +
						// 16 = 16; at 100% subRate is 33, so mCurrentRate = 16*2/3 + 33 = 43,
						// using integer division throughout.
						int subRate = (int) ((current * 100) / total/imgCount);

						// 计算总共三张图的进度
						if(imgCount>1) {
							mCurrentRate = mCurrentRate * (imgCount - 1)
									/ imgCount + subRate;
						}else{
							mCurrentRate = subRate;
						}
						pb_loading.setProgress(mCurrentRate);
					}

					@Override
					public void onFailure(HttpException t, String strMsg) {
						// A failed upload leaves its bean's URL empty, so in a batch the other
						// uploads may succeed but submit is never reached.
						if (file != null && file.exists()) {
							file.delete();
						}
						showProgress(false);
					}
				});
	}

	private void updatePicUrl(final UploadPhotoBean bean) {
		// Sends the invoice id, the photo type and the new URL so the server can replace that one
		// certificate.
		AjaxParams params = ReqParams.getParams(InvoiceDetailsActivity.this);
		params.put("invid", invid);
		params.put("type", bean.getPhotoType() + "");
		params.put("url", bean.getUrl());
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(
				this,
				"图片上传中，请稍候...", true);
		// The dialog only appears if the overlay is already hidden; it normally stays up from
		// uploadPic until this request ends.
		if (!isCommitingpic) {
			dialog.show();
		}
		FinalHttp fh = HttpUtils.getSSLFinalClinet();
		// Retries up to three times on this client before onFailure is called.
		fh.configRequestExecutionRetryCount(3);
		fh.post(URL_update_pic, params,
				new AjaxCallBack<String>() {

					@Override
					public void onFailure(Throwable t, String strMsg) {
						showProgress(false);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ToastUtils.show(R.string.server_error);
					}

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject json = JSON.parseObject(t);
							if ("1".equals(json.getString("s"))) {
								ToastUtils.show("图片上传成功");
								String newStatus = json.getString("status");
								//状态变更了需更新界面
								if(!nowStatus.equals(newStatus)){
									switch (newStatus) {
										case "1"://待审核
											tv_status.setText("待审核");
											break;
										case "2"://审核未通过
											tv_status.setText("审核不通过");
											break;
										case "3"://待开票
											tv_status.setText("待开票");
											break;
										case "4"://已发出
											tv_status.setText("已发出");
											break;
									}
									//状态变更了需通知列表刷新
									sendBroadcast(new Intent("REFRESH_INVOICE_HISTORY"));
									nowStatus = newStatus;
								}
							} else if ("2".equals(json.getString("s"))) {
								InvaliDailog.show(mActivity ,json.getString("auth"));
							} else {
								ToastUtils.show(json.getString("m"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// The overlay started by uploadPic is hidden here whatever the
							// outcome, which closes the whole replace-photo flow.
							showProgress(false);
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					}
				});
	}
}
