/*
 * Shows one freight bill to a driver and lets them act on it. The detail is fetched, decrypted and
 * bound to the views, and the bill status picks which single action button appears. That button
 * runs a one-shot location fix and a check-in post (daka); at settlement it first collects an
 * evaluation and then checks in. Photos taken or picked become tiles that are uploaded on a
 * background task and then linked to the bill, with a retry for each step. The fields billNo,
 * billStatus, picList and buffer are shared across these paths, and a successful check-in reloads
 * the detail so the screen moves to the next step.
 */
package com.beldalin.e6yundriver.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.util.TimeBean;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.e6.hdcdes.DesUtil;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.FileBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder.OnCancleClickListener;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder.OnSubmitClickListener;
import com.beldalin.e6yundriver.dialog.EvaluateDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.drivercommunity.ViewPagerActivity;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoMultiSelectActivity;
import com.beldalin.e6yundriver.motocade.TeamDetailActivity;
import com.beldalin.e6yundriver.person.pay.CompleteInfoActivity;
import com.beldalin.e6yundriver.person.pay.HdcPayDealActivity;
import com.beldalin.e6yundriver.rank.RewardActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.BitmapUtil;
import com.beldalin.e6yundriver.util.CustomMultipartEntity;
import com.beldalin.e6yundriver.util.FileUtils;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;

import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * Every static control in initView uses this activity as its click listener, and onClick routes
 * the clicks by view id in one switch.
 */
public class MyBillDetailActivity extends Activity implements OnClickListener {

	/**
	 * Holds this activity so that anonymous listeners and network callbacks can pass it without
	 * writing MyBillDetailActivity.this.
	 */
	private Activity mActivity;
	/**
	 * Rebuilt from the response's share object on each successful detail load. It stays null until
	 * then, and share() checks for that before opening its dialog.
	 */
	private ShareBean shareBean; // 分享的实体类
	/**
	 * uspf supplies the logged-in user's phone number, and uspf_telphone is opened with that
	 * number, so it can only be created after uspf. shareToDynamic reads the driver and last
	 * location from uspf_telphone.
	 */
	private UserSharedPreferences uspf, uspf_telphone;
	/**
	 * billNo comes from the launching intent or from onNewIntent and is sent with every request.
	 * billStatus and isCpled are copied from the detail response and are only compared with
	 * literal codes in updateUi and onClick. The goods-owner name and phone feed the owner call
	 * dialog.
	 */
	private String billNo, corpId, billStatus, isCpled, goodsOwnerPhoneNumber,
			goodsOwnerName;
	/**
	 * Size shared by every local photo tile: a square a third of the screen width on each side,
	 * set in initData. On a 1080 px wide screen each tile is 360 × 360 px with 7 px side margins.
	 */
	private LayoutParams layoutParams;
	private TextView tv_end_time_hint, tv_my_star_time, tv_my_star_content,
			tv_his_star_content, tv_his_star_time, tv_loading_failed_refresh,
			tv_photo, tv_complain, tv_submit, tv_goods_info, tv_remark,
			tv_corp_name, tv_call_corp_contacter, tv_corp_contacter,
			tv_billno, tv_from, tv_to, tv_price, tv_distance,
			tv_start_time_hint, tv_start_time, tv_end_time, tv_share,
			tihuo_name, tihuo_num, tihuo_time, xiehuo_name, xiehuo_num;
	private HorizontalScrollView hsv_photo;
	private LinearLayout linear_photo, linear_loading_failed, linear_my_star,
			linear_his_star, linear_remark, linear_end_time,
			linear_crop_detail,linear_security, linear_content,tihuo_lay,tihuo_time_lay,xiehuo_lay,linear_ziliao;
	private RelativeLayout relative_back;
	private FinalBitmap fb;
	private PhotoDialogBuilder photoDialogBuilder;
	protected String photoPath;
	private View view_photo, line_star;
	private RatingBar rb_his_star, rb_my_star;
	private BroadcastReceiver receiver;
	/**
	 * Ensures the fromPay actions in getBillInfo run on the first successful load only, not on the
	 * reloads that follow complaints or check-ins.
	 */
	private boolean isFirstIn = true;
	/**
	 * Full-size image addresses (server url or local file path) in the same order as the children
	 * of linear_photo. Both are always inserted at index 0 together, which keeps them aligned. The
	 * photo viewer is opened with a child index into this list, and deleting a tile removes the
	 * entry at that index.
	 */
	private ArrayList<String> picList = new ArrayList<String>();
	/**
	 * Collects "photoId,thumbUrl;" entries. It is reset and refilled from the server photos on
	 * each detail load, and an entry is appended after each new photo is linked to the bill.
	 * shareToDynamic sends it, without the last semicolon, as the pic parameter.
	 */
	private StringBuffer buffer = new StringBuffer();
	/**
	 * Thumbnail addresses of the server photos only, handed to shareBean at the end of each load.
	 */
	private ArrayList<String> imgUrls = new ArrayList<String>();
	// 提货人、提货电话、提货时间、卸货人、卸货电话
	String loadn = "", loadp = "", loadtm = "", recen = "", recep = "";

	/**
	 * Endpoints built once from UrlBean prefixes when the activity is constructed. Only the detail
	 * endpoint's reply is decrypted before parsing; the other replies are parsed directly as JSON.
	 */
	private String URL_BILL_DETAIL_INFO = UrlBean.getUrlPrex() + "/GetGoodSourceDetialASCII";
	private String URL_UPLOAD_PIC = UrlBean.getUrlUpLoad() + "/appupload";
	private String URL_PHOTO_CALLBACK = UrlBean.getUrlPrex() + "/UploadOrderImg";
	private String URL_COMPLAIN = UrlBean.getUrlPrex() + "/InsComplaint";
	private String URL_SHARE = UrlBean.getUrlPrex() + "/PublishDynamic";
	private String URL_DISTANCE = UrlBean.getUrlPrex() + "/GetDistanceBetweenTwoPlace";
	private final String URL_wancheng = UrlBean.getBaseUrl() + "/AppV3/CompleteOrder";

	/**
	 * 开始自己
	 * 
	 * @param context
	 * @param billNO
	 *            运单号
	 */
	public static void start(Context context, String billNO) {
		// This entry point passes fromPay "0", so the first-load call dialog and info page in
		// getBillInfo do not open when the screen is started this way.
		Intent intent = new Intent(context, MyBillDetailActivity.class);
		intent.putExtra("fromPay", "0");
		intent.putExtra("billNo", billNO);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill_detail);
		mActivity = this;
		ActivityManager.getScreenManager().pushActivity(this);
		MobclickAgent.updateOnlineConfig(this);
		// The order matters. initView must run first because initData and getBillInfo touch the
		// views, and initData reads billNo from the intent before getBillInfo sends it.
		initView();
		initData();
		getBillInfo();
		// Listens for two app broadcasts. A complaint result for this bill triggers a reload, and
		// a multi-select result adds each chosen picture as an uploading tile.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BILL_COMPLAIN_OK");
		filter.addAction("MULTI_SELECT_OK");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				if ("BILL_COMPLAIN_OK".equals(intent.getAction())) {
					// Reloads only when the broadcast's billNo matches this screen's bill, so
					// complaint results for other bills are ignored.
					if (billNo.equals(intent.getExtras().getString("billNo"))) {
						getBillInfo();
					}
				} else if ("MULTI_SELECT_OK".equals(intent.getAction())) {
					String flag = intent.getStringExtra("flag");
					// initPhotoDialog starts the picker with this same flag. Selections that carry
					// a different flag are not added here.
					if ("MyBillDetailActivity".equals(flag)) {
						List<PhotoBean> selectedList = AlbumData
								.getCurrentSelectedPhotos();
						int size = selectedList.size();
						for (int i = 0; i < size; i++) {
							String imgPath = selectedList.get(i).getPath();
							// 处理多选返回的地址列表
							Bitmap bmpphoto = BitmapUtil.getBitmap(imgPath,
									200, 200);
							// Each selected path is decoded at 200 × 200 only for the tile
							// preview. The upload task reads the file again from its original
							// path.
							showPhoto(bmpphoto, imgPath);
						}
					}
				}

			}
		};

		// Stays registered until onDestroy, so picker and complaint results that arrive while
		// another activity is in front are still handled.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces billNo and the stored intent before reloading, so the fromPay check in
		// getBillInfo reads the new extras rather than the old ones.
		billNo = intent.getStringExtra("billNo");
		setIntent(intent);
		getBillInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page name to the analytics SDK; onPause ends it with onPageEnd.
		MobclickAgent.onPageStart("MyBillDetailActivity");
		MobclickAgent.onResume(this);
	}

	/** 结束页面统计 **/
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyBillDetailActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the picker's shared current selection so it does not carry over into the next
		// screen that opens the picker.
		unregisterReceiver(receiver);
		AlbumData.clear();
		ActivityManager.getScreenManager().popActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ、QQ空间分享回调
		if (requestCode == 10104 || requestCode == 10103) {
			// The result is forwarded to the shared HdcShare listener whatever the resultCode is.
			Tencent.handleResultData(data, HdcShare.myIUiListener);
		}

		// 拍照处理结果
		if (requestCode == 8 && resultCode == RESULT_OK) {
			// Code 8 is the one used to launch the camera in initPhotoDialog. The image is read
			// from photoPath, which was set before launch because the camera writes to that file
			// instead of returning the image in data.
			ToastUtils.show("拍照成功");
			final Bitmap bitmap = ImageUtil.getPathBitMap(photoPath,
					HdcUtil.initPhotoWidth(this),
					HdcUtil.initPhotoHeight(this));
			if (bitmap == null) {
				// 照片读取失败时延迟2秒重试
				final Dialog dialog = LoadingDialogUtil.createLoadingDialog(
						this, "请稍候", true);
				dialog.show();
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						Bitmap bm = ImageUtil.getPathBitMap(photoPath,
								HdcUtil.initPhotoWidth(mActivity),
								HdcUtil.initPhotoHeight(mActivity));
						// If the second read also fails, the photo is dropped without any message.
						// Only one retry is made.
						if (bm == null) {
							return;
						}
						showPhoto(bm, photoPath);
					}
				}, 2000);
			} else {
				showPhoto(bitmap, photoPath);
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 初始化各个控件 **/
	private void initView() {

		// 返回
		relative_back = (RelativeLayout) findViewById(R.id.relative_back);
		// 两个基本信息
		linear_content = (LinearLayout) findViewById(R.id.linear_content);
		// These two rows are shown only when the detail's ispaidsdp is "2". Tapping them opens the
		// info-completion page and the security page.
		linear_ziliao = (LinearLayout) findViewById(R.id.linear_ziliao);
		// 分享
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_from = (TextView) findViewById(R.id.tv_from);
		tv_to = (TextView) findViewById(R.id.tv_to);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_billno = (TextView) findViewById(R.id.tv_billno);
		// 里程
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		// 装货时间/预计到达时间
		tv_start_time_hint = (TextView) findViewById(R.id.tv_start_time_hint);
		tv_start_time = (TextView) findViewById(R.id.tv_start_time);
		linear_end_time = (LinearLayout) findViewById(R.id.linear_end_time);
		tv_end_time_hint = (TextView) findViewById(R.id.tv_end_time_hint);
		tv_end_time = (TextView) findViewById(R.id.tv_end_time);
		// 货物信息
		tv_goods_info = (TextView) findViewById(R.id.tv_goods_info);
		// 备注
		tv_remark = (TextView) findViewById(R.id.tv_remark);
		// 公司名称
		tv_corp_name = (TextView) findViewById(R.id.tv_corp_name);
		// 拨打电话
		tv_call_corp_contacter = (TextView) findViewById(R.id.tv_call_corp_contacter);
		// 公司联系人
		tv_corp_contacter = (TextView) findViewById(R.id.tv_corp_contacter);
		// 商户详情
		linear_crop_detail = (LinearLayout) findViewById(R.id.linear_crop_detail);
		// 照片
		linear_security = (LinearLayout) findViewById(R.id.linear_security);
		hsv_photo = (HorizontalScrollView) findViewById(R.id.hsv_photo);
		linear_photo = (LinearLayout) findViewById(R.id.linear_photo);
		linear_remark = (LinearLayout) findViewById(R.id.linear_remark);
		// 货源的历史评价
		linear_his_star = (LinearLayout) findViewById(R.id.linear_his_star);
		rb_his_star = (RatingBar) findViewById(R.id.rb_his_star);
		tv_his_star_content = (TextView) findViewById(R.id.tv_his_star_content);
		tv_his_star_time = (TextView) findViewById(R.id.tv_his_star_time);
		line_star = findViewById(R.id.line_star);
		// 对货源的评价
		linear_my_star = (LinearLayout) findViewById(R.id.linear_my_star);
		rb_my_star = (RatingBar) findViewById(R.id.rb_my_star);
		tv_my_star_content = (TextView) findViewById(R.id.tv_my_star_content);
		tv_my_star_time = (TextView) findViewById(R.id.tv_my_star_time);
		view_photo = findViewById(R.id.view_photo);
		tv_photo = (TextView) findViewById(R.id.tv_photo);
		tv_complain = (TextView) findViewById(R.id.tv_complain);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		// 网络请求失败的页面
		linear_loading_failed = (LinearLayout) findViewById(R.id.linear_loading_failed);
		tv_loading_failed_refresh = (TextView) findViewById(R.id.tv_loading_failed_refresh);
		// 提货人 卸货人
		tihuo_lay = (LinearLayout) findViewById(R.id.tihuo_lay);
		tihuo_name = (TextView) findViewById(R.id.tihuo_name);
		tihuo_num = (TextView) findViewById(R.id.tihuo_num);
		tihuo_time_lay = (LinearLayout) findViewById(R.id.tihuo_time_lay);
		tihuo_time = (TextView) findViewById(R.id.tihuo_time);
		xiehuo_lay = (LinearLayout) findViewById(R.id.xiehuo_lay);
		xiehuo_name = (TextView) findViewById(R.id.xiehuo_name);
		xiehuo_num = (TextView) findViewById(R.id.xiehuo_num);

		// All of these route to onClick. Photo tiles get their own listeners when they are
		// created.
		relative_back.setOnClickListener(this);
		tv_share.setOnClickListener(this);
		linear_security.setOnClickListener(this);
		linear_ziliao.setOnClickListener(this);
		tv_call_corp_contacter.setOnClickListener(this);
		linear_crop_detail.setOnClickListener(this);
		tv_photo.setOnClickListener(this);
		tv_complain.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		tv_loading_failed_refresh.setOnClickListener(this);
		tihuo_num.setOnClickListener(this);
		xiehuo_num.setOnClickListener(this);

	}

	/** 初始化业务数据 **/
	private void initData() {
		layoutParams = new LayoutParams(HdcUtil.getWidthPixels(this) / 3,
				HdcUtil.getWidthPixels(this) / 3);
		// The margins are raw pixels, not density-scaled units.
		layoutParams.setMargins(7, 0, 7, 0);
		// 个人信息
		uspf = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
		// 照片缓存
		fb = FinalBitmap.create(mActivity);
		// FinalBitmap loads and caches server thumbnails. The same default image shows while a
		// thumbnail loads and when it fails to load.
		fb.configLoadfailImage(R.mipmap.img_default);
		fb.configLoadingImage(R.mipmap.img_default);
		initPhotoDialog();
		// 获取传过来的billno
		billNo = getIntent().getStringExtra("billNo");
	}

	private void initPhotoDialog() {
		// Sets up three callbacks. The album callback opens the multi-select picker tagged with
		// this screen's name. The camera callback launches a capture into a new file. Cancel hides
		// the dialog.
		photoDialogBuilder = new PhotoDialogBuilder(mActivity);
		photoDialogBuilder
				.setOnPhotoAlbum(new PhotoDialogBuilder.OnPhotoAlbumClickListner() {
					@Override
					public void onPhotoAlbum() {
						try {
							// The picked photos come back through the MULTI_SELECT_OK broadcast,
							// not through onActivityResult.
							PhotoMultiSelectActivity.start(mActivity, 0, "MyBillDetailActivity");
							overridePendingTransition(R.anim.pop_window_in,R.anim.empty_anim);
						} catch (Exception e) {
							ToastUtils.show("找不到系统相册");
						}
					}

				});
		photoDialogBuilder
				.setOnPhotoCamera(new PhotoDialogBuilder.OnPhotoCameraClickListner() {
					@Override
					public void onPhotoCamera() {
						try {
							// Builds photoPath as external-storage root / HDCImg / "Img_" +
							// current date + ".jpg", creating the folder if needed. photoPath must
							// be set before startActivityForResult because onActivityResult reads
							// the captured image back from it.
							String st = Environment
									.getExternalStorageDirectory()
									.getAbsolutePath();
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							String fileName = "Img_"
									+ TimeBean.getCurrentDate() + ".jpg"; // 图片命名
							File dir = new File(st, "HDCImg");
							if (!dir.exists()) {
								dir.mkdirs();
							}
							photoPath = st + File.separator + "HDCImg"
									+ File.separator + fileName; // 图片的存放路径
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(photoPath)));
							startActivityForResult(intent, 8);
						} catch (Exception e) {
							// Any failure, such as no camera app being available, shows only this
							// toast.
							ToastUtils.show("找不到系统相机");
						}
					}
				});
		photoDialogBuilder
				.setOnBtncancle(new PhotoDialogBuilder.OnBtnCancleClickListner() {
					@Override
					public void onBtnCancle() {
						photoDialogBuilder.hidden();
					}
				});

	}

	/** 获取运单详情 **/
	private void getBillInfo() {
		// With no network, a NET_STATE_CHANGED event is posted on the EventBus and the failure
		// page with its refresh button replaces the content. No request is sent.
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			linear_loading_failed.setVisibility(View.VISIBLE);
			linear_content.setVisibility(View.GONE);
			return;
		}
		// ReqParams supplies the shared request fields. sourceid carries the bill number, and tp
		// is fixed at "3".
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("sourceid", billNo);
		params.put("tp", "3");
		// The loading dialog cannot be cancelled. It is dismissed in the finally block of
		// onSuccess or in onFailure.
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
				getResources().getString(R.string.str_loading), false);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(URL_BILL_DETAIL_INFO, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {

						try {
							// The body is decrypted with DesUtil before parsing. Status "1" binds
							// the data, "0" shows the failure page, and "2" shows the
							// invalid-login dialog with the auth value. Any other status leaves
							// the screen unchanged, apart from closing the loading dialog.
							JSONObject jsonObject = JSON.parseObject(DesUtil
									.decrypt(t));
							if ("1".equals(jsonObject.getString("s"))) {
								if (!StringUtils.isNull(jsonObject.getString("da"))) {
									JSONObject object = jsonObject
											.getJSONObject("da");
									// billStatus must be set before updateUi runs, because
									// updateUi reads it to choose the action button.
									billStatus = object.getString("ost");
									updateUi();
									String shipNo = object.getString("shipno");
									tv_billno.setText(shipNo);
									// 出发城市
									String fc = object.getString("fc");
									// 到达城市
									String tc = object.getString("tc");
									String prc = object.getString("prc");
									String gsinfo = object.getString("gsinfo");
									String stm = object.getString("stm");
									String etm = object.getString("etm");
									String rmk = object.getString("rmk");
									String cpna = object.getString("cpna");
									goodsOwnerName = object.getString("rna");
									goodsOwnerPhoneNumber = object.getString("rp");
									String isGTCompleteds = object
											.getString("isgt");
									isCpled = object.getString("iscpled");
									String isApreded = object.getString("isapred");
									// The five contact fields are replaced only when the key is
									// present. A key missing from a later response keeps the
									// earlier value, or the empty-string default on the first
									// load.
									if(object.containsKey("loadn")){
										loadn = object.getString("loadn");
									}
									if(object.containsKey("loadp")){
										loadp = object.getString("loadp");
									}
									if(object.containsKey("loadtm")){
										loadtm = object.getString("loadtm");
									}
									if(object.containsKey("recen")){
										recen = object.getString("recen");
									}
									if(object.containsKey("recep")){
										recep = object.getString("recep");
									}
									
									// The pickup row depends on the name, not the phone. A row
									// with a name but no phone still shows, and tapping its empty
									// number only gives the "number empty" toast in onClick.
									if (!StringUtils.isNull(loadn)) {
										tihuo_lay.setVisibility(View.VISIBLE);
										tihuo_name.setText(loadn);
										tihuo_num.setText(loadp);
									}else {
										tihuo_lay.setVisibility(View.GONE);
									}
									if (!StringUtils.isNull(loadtm)) {
										tihuo_time_lay.setVisibility(View.VISIBLE);
										tihuo_time.setText(loadtm);
									}else {
										tihuo_time_lay.setVisibility(View.GONE);
									}
									if (!StringUtils.isNull(recen)) {
										xiehuo_lay.setVisibility(View.VISIBLE);
										xiehuo_name.setText(recen);
										xiehuo_num.setText(recep);;
									}else {
										xiehuo_lay.setVisibility(View.GONE);
									}
									// The distance comes from a separate request using the two
									// city ids. tv_distance is filled whenever that reply arrives,
									// independently of this one.
									getDistance(object.getString("fcid"),
											object.getString("tcid"));

									// corpId comes from the top-level tm object, not from da. If
									// tm is absent, corpId keeps its previous value, and the
									// company row does nothing while it is empty.
									if (!StringUtils.isNull(jsonObject.getString("tm"))) {
										JSONObject tmObject = jsonObject
												.getJSONObject("tm");
										corpId = tmObject.getString("vtId");
									}
									//货源的历史星星
									String osc = object
											.getString("osc");
									// A non-empty osc is parsed as a float rating. A value that is
									// not a number throws into the catch below, which shows the
									// failure page.
									if (!StringUtils.isNull(osc)) {
										rb_his_star.setRating(Float
												.parseFloat(osc));
										linear_his_star.setVisibility(View.VISIBLE);
										line_star.setVisibility(View.VISIBLE);
									} else {
										linear_his_star.setVisibility(View.GONE);
										line_star.setVisibility(View.GONE);
									}
									// The comment text is set only when present, so an empty value
									// leaves the text from the previous load in place.
									String octt = object
											.getString("octt");
									if (!StringUtils.isNull(octt)) {
										tv_his_star_content.setText(octt);
									}
									String osctm = object
											.getString("osctm");
									if (!StringUtils.isNull(osctm)) {
										tv_his_star_time.setVisibility(View.VISIBLE);
										tv_his_star_time.setText(osctm);
									} else {
										tv_his_star_time.setVisibility(View.GONE);
									}
									//我对货源的星星
									String msc = object
											.getString("msc");
									if (!StringUtils.isNull(msc)) {
										rb_my_star.setRating(Float
												.parseFloat(msc));
										linear_my_star.setVisibility(View.VISIBLE);
									} else {
										linear_my_star.setVisibility(View.GONE);
									}
									String mctt = object
											.getString("mctt");
									if (!StringUtils.isNull(mctt)) {
										tv_my_star_content.setText(mctt);
									}
									String msctm = object
											.getString("msctm");
									if (!StringUtils.isNull(msctm)) {
										tv_my_star_time.setVisibility(View.VISIBLE);
										tv_my_star_time.setText(msctm);
									} else {
										tv_my_star_time.setVisibility(View.GONE);
									}
									// shareBean is rebuilt on every load. Its image is set inside
									// the photo loop below, from array entry 0.
									String pic = jsonObject.getString("pic");
									JSONObject shareObject = jsonObject
											.getJSONObject("share");
									shareBean = new ShareBean();
									shareBean.setTitle(shareObject.getString("Title"));
									shareBean.setContent(shareObject.getString("Content"));
									shareBean.setWebUrl(shareObject.getString("ActionUrl"));
									// When pic is non-empty, the tiles, buffer and thumbnail list
									// are reset and rebuilt, which also removes local tiles added
									// since the last load. An empty array hides the strip. When
									// pic is empty, the strip is hidden but its children are not
									// removed.
									if (!StringUtils.isNull(pic)) {
										hsv_photo.setVisibility(View.VISIBLE);
										view_photo.setVisibility(View.VISIBLE);
										linear_photo.removeAllViews();
										buffer.setLength(0);
										imgUrls.clear();
										// 照片列表
										JSONArray array = jsonObject
												.getJSONArray("pic");
										// picList is replaced by a new list rather than cleared.
										// The tile listeners and showPhoto read the field when
										// they run, so they see the new list.
										picList = new ArrayList<String>();
										if(array.size() == 0){
											hsv_photo.setVisibility(View.GONE);
											view_photo.setVisibility(View.GONE);
										}
										
										for (int i = 0; i < array.size(); i++) {
											JSONObject object2 = array
													.getJSONObject(i);
											// 缩略图
											final String surl = object2
													.getString("surl");
											// 原图
											final String url = object2
													.getString("url");
											// 照片id
											String phIdString = object2
													.getString("phId");
											// Array entry 0 supplies the share image. Because
											// every tile is inserted at index 0, that entry ends
											// up as the rightmost tile.
											if (i == 0) {
												shareBean.setImgUrl(surl);
											}
											buffer.append(phIdString + "," + surl + ";");
											final ImageView imageView = new ImageView(mActivity);
											LayoutParams imglp = new LayoutParams(
													LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT);
											imageView.setLayoutParams(imglp);
											imageView.setScaleType(ScaleType.CENTER_CROP);
											final LinearLayout layout = new LinearLayout(
													mActivity);
											layout.setLayoutParams(new LayoutParams(
													HdcUtil.getWidthPixels(mActivity) / 3,
													HdcUtil.getWidthPixels(mActivity) / 3));
											layout.setPadding(10, 0, 10, 0);
											layout.addView(imageView,
													new LayoutParams(
															LayoutParams.MATCH_PARENT,
															LayoutParams.MATCH_PARENT));
											// Inserting at index 0 reverses the array order on
											// screen. For three photos A, B and C, the strip shows
											// C, B, A.
											linear_photo.addView(layout, 0);
											fb.display(
													imageView,
													surl,
													HdcUtil.initPhotoWidth(mActivity),
													HdcUtil.initPhotoWidth(mActivity),
													true);
											// 点击查看图片
											layout.setTag(array.size() - i - 1);
											// The tile's tag is its final position after all
											// inserts. With three photos, i = 0 gets tag 2 and i =
											// 2 gets tag 0, which matches the order picList is
											// built in by add(0, url). showPhoto later replaces
											// these listeners with ones that look up the live
											// child index.
											layout.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													ViewPagerActivity
															.start(mActivity,
																	(Integer) layout
																			.getTag(),
																	picList,
																	false);
												}
											});
											imgUrls.add(surl);
											// picList holds the full-size url, while the tile and
											// buffer use the thumbnail, so the viewer opens the
											// full-size images.
											picList.add(0, url);
										}
										

										
									} else {
										hsv_photo.setVisibility(View.GONE);
									}
									// 起始城市
									tv_from.setText(fc);
									// 到达城市
									tv_to.setText(tc);
									// 运费
									tv_price.setText(prc);
									// 预计到达时间
									if ("2".equals(object.getString("ispaidsdp"))) {
										// ispaidsdp "2" relabels the start time as loading time
										// and fills it from dtm, hides the end-time row, and shows
										// the security and info rows. Otherwise stm is shown, etm
										// fills the end time, and the end-time row is hidden when
										// etm is empty.
										tv_start_time_hint.setText("装货时间");
										tv_start_time.setText(object.getString("dtm"));
										linear_end_time.setVisibility(View.GONE);
										linear_security.setVisibility(View.VISIBLE);
										linear_ziliao.setVisibility(View.VISIBLE);
									} else {
										linear_security.setVisibility(View.GONE);
										linear_ziliao.setVisibility(View.GONE);
										tv_start_time.setText(stm);
										if (!StringUtils.isNull(etm)) {
											tv_end_time.setText(etm);
										} else {
											linear_end_time.setVisibility(View.GONE);
										}
									}
									// Runs only on the first successful load, and only when the
									// current intent has fromPay "1". It opens the owner call
									// dialog through performClick and, when isndpic is "1", the
									// info-completion page. isFirstIn is then cleared so later
									// reloads skip this block.
									if (isFirstIn
											&& "1".equals(getIntent()
													.getStringExtra("fromPay"))) {
										// 去拨打电话
										tv_call_corp_contacter.performClick();
										if ("1".equals(object.getString("isndpic"))) {// 需要上传资料
											CompleteInfoActivity.start(
													mActivity, billNo);
										}

										isFirstIn = false;
									}
									// 货物信息
									if (!StringUtils.isNull(gsinfo)) {
										tv_goods_info.setText(gsinfo);
									} else {
										tv_goods_info.setText("无");
									}
									// 备注信息
									if (!StringUtils.isNull(rmk)) {
										// The remark goes through StringUtils.formatContent with
										// 25. The remark row is hidden when rmk is empty.
										tv_remark.setText(StringUtils.formatContent(rmk,
												25));
										linear_remark.setVisibility(View.VISIBLE);
									} else {
										linear_remark.setVisibility(View.GONE);
									}
									// 公司名称
									tv_corp_name.setText(cpna);
									// 公司联系人
									tv_corp_contacter.setText(goodsOwnerName);
									// 公司电话
									tv_call_corp_contacter
											.setText(goodsOwnerPhoneNumber);

									// The content is made visible only at the end, after every
									// field has been bound, and the failure page is hidden.
									shareBean.setUrlList(imgUrls);
									linear_loading_failed
											.setVisibility(View.GONE);
									linear_content.setVisibility(View.VISIBLE);
								}else {
									ToastUtils.show("暂无运单详情");
								}

							} else if ("0".equals(jsonObject.getString("s"))) {
								linear_loading_failed.setVisibility(View.VISIBLE);
								linear_content.setVisibility(View.GONE);
							} else if ("2".equals(jsonObject.getString("s"))) {
								InvaliDailog.show(mActivity,
										jsonObject.getString("auth"));
							}

						} catch (Exception e) {
							// Any exception while binding, including a decryption or parse
							// failure, shows the data-error toast and the failure page. Views
							// already updated before the exception keep their new values.
							ToastUtils.show(R.string.data_error);
							linear_loading_failed.setVisibility(View.VISIBLE);
							linear_content.setVisibility(View.GONE);
						} finally {
							dialog.dismiss();
						}

					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// A transport failure shows the failure page, whose refresh button calls
						// this method again.
						linear_loading_failed.setVisibility(View.VISIBLE);
						linear_content.setVisibility(View.GONE);
						dialog.dismiss();
					}
				});
	}

	/** 获取两地距离 **/
	private void getDistance(String fcid, String tcid) {
		// Sends the shared request fields plus the two city ids. The reply is parsed as plain JSON
		// without decryption. Parse errors are swallowed and no failure handler is set, so the
		// previous distance text stays in either case.
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("fcid", fcid);
		params.put("tcid", tcid);
		FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		finalHttp.post(URL_DISTANCE, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							JSONObject object = JSONObject.parseObject(t);
							tv_distance.setText(object.getString("dist"));
						} catch (Exception e) {
						}

					}
				});

	}

	/** 根据状态修改ui **/
	private void updateUi() {
		// Starts from hidden, so status 21 or any unlisted code leaves no stale button from an
		// earlier load. Statuses 1, 8, 2, 9 and 20 show a button, and each label matches the
		// branch in onClick that handles it.
		tv_submit.setVisibility(View.GONE);
		// Statuses 3 and 7 relabel the end-time hint as the completion time, and 4 to 6 as the
		// stop time. These statuses show no button.
		if ("3".equals(billStatus) || "7".equals(billStatus)) {
			tv_end_time_hint.setText("完成时间");

		} else if ("4".equals(billStatus) || "5".equals(billStatus)
				|| "6".equals(billStatus)) {
			tv_end_time_hint.setText("中止时间");

		} else if ("9".equals(billStatus)) {
			tv_submit.setVisibility(View.VISIBLE);
			tv_submit.setText("回单寄出");
		} else if("20".equals(billStatus)){
			tv_submit.setVisibility(View.VISIBLE);
			tv_submit.setText("结款");
		}else if ("21".equals(billStatus)) {
			// 该状态下不显示操作按钮
		} else if ("1".equals(billStatus)) {
			tv_submit.setVisibility(View.VISIBLE);
			tv_submit.setText("靠台打卡");
		} else if ("8".equals(billStatus)) {
			tv_submit.setVisibility(View.VISIBLE);
			tv_submit.setText("发车打卡");
		} else if ("2".equals(billStatus)) {
			tv_submit.setVisibility(View.VISIBLE);
			tv_submit.setText("卸货打卡");
		}

	}

	/**
	 * Adds a taken or picked photo as a new tile at the left of the strip and starts its upload; a
	 * null bitmap is ignored. The FileBean carries the file path and the tile's delete icon,
	 * progress bar and status text to the upload task and to dealPhoto.
	 */
	private void showPhoto(final Bitmap bitmap, String path) {
		if (bitmap != null) {
			final String filepath = path;
			final FileBean fileBean = new FileBean();
			fileBean.setFilePath(filepath);
			// 设置各个状态的ui
			final View itemView = LayoutInflater.from(mActivity).inflate(
					R.layout.photomodel, null);
			FrameLayout fl = (FrameLayout) itemView
					.findViewById(R.id.img_photo_frame);
			final ImageView imgPhot = (ImageView) itemView
					.findViewById(R.id.img_photo);
			ImageView delImageView = (ImageView) itemView
					.findViewById(R.id.img_delete);
			ProgressBar progressBar = (ProgressBar) itemView
					.findViewById(R.id.progress_img);
			TextView textView = (TextView) itemView.findViewById(R.id.tv_upfail);
			fl.setLayoutParams(layoutParams);
			// The corner icon stays hidden until dealPhoto(true) runs after the photo is linked to
			// the bill, so only linked photos can be deleted.
			delImageView.setImageResource(R.mipmap.icon_sus);
			delImageView.setVisibility(View.GONE);
			fileBean.setDelView(delImageView);
			fileBean.setProgressBar(progressBar);
			fileBean.setTextView(textView);
			imgPhot.setImageBitmap(bitmap);
			imgPhot.setScaleType(ScaleType.CENTER_CROP);
			delImageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final AlertDialogBuilder builder = new AlertDialogBuilder(
							mActivity, "删除照片", "删除照片");
					builder.setCancleAble(true);
					builder.setOnSubmitClickListener(new OnSubmitClickListener() {

						@Override
						public void onSubmitClick() {
							// On confirm, recycles the image view's drawing cache and then removes
							// the tile and its picList entry. The index is read before removeView,
							// because afterwards the tile is no longer a child. No request is
							// sent, and the photo's buffer entry is kept.
							imgPhot.setDrawingCacheEnabled(true);
							Bitmap bm = imgPhot.getDrawingCache();
							clearBitmap(bm);
							imgPhot.setDrawingCacheEnabled(false);
							int index = linear_photo.indexOfChild(itemView);
							if (index >= 0) {
								picList.remove(index);
							}
							linear_photo.removeView(itemView);
						}
					});
					builder.show();
				}

			});
			hsv_photo.setVisibility(View.VISIBLE);
			view_photo.setVisibility(View.VISIBLE);
			// The tile and its path are both inserted at index 0, which keeps picList aligned with
			// the children of linear_photo.
			linear_photo.addView(itemView, 0);
			picList.add(0, filepath);
			// 点击查看图片
			for (int i = 0; i < linear_photo.getChildCount(); i++) {
				// Replaces the click listener of every child, server tiles included, with one that
				// computes the index at click time. This keeps viewer positions correct after
				// later inserts and deletions.
				final int pos = i;
				final View v = linear_photo.getChildAt(pos);
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						ViewPagerActivity.start(mActivity, linear_photo.indexOfChild(v), picList, false);
					}
				});
			}

			// Each new tile starts its own upload task right away, with its own FileBean.
			new PhotoUpLoadAsyncTask(this, fileBean).execute();
			// 记录bitmap
			bmpList.add(bitmap);
		}
	}

	/**
	 * Recycles only a bitmap that is non-null and not already recycled, so repeated calls are
	 * harmless.
	 */
	private void clearBitmap(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}

	}

	private List<Bitmap> bmpList = new ArrayList<Bitmap>();

	// 压缩并上传照片
	class PhotoUpLoadAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * The upload task copies the photo into a temporary cache file and posts it as multipart
		 * form data, reporting progress as it goes. On success it hands the returned id and
		 * address to photoCallBack. doInBackground runs off the main thread, while the pre,
		 * progress and post steps update the tile's views.
		 */
		private Activity context;
		private FileBean fileBean;
		/**
		 * Set from the multipart length just before the request runs. The progress listener
		 * divides by it during the transfer.
		 */
		private long totalSize;

		public PhotoUpLoadAsyncTask(Activity context, FileBean fileBean) {
			this.context = context;
			this.fileBean = fileBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The bar starts full and shrinks as bytes are sent, so it works as an overlay on the
			// tile; the status text is cleared.
			fileBean.getTextView().setTextColor(
					getResources().getColor(R.color.white));
			fileBean.getProgressBar().setVisibility(View.VISIBLE);
			fileBean.getProgressBar().setProgress(100);
			fileBean.getTextView().setText("");
		}

		@Override
		protected String doInBackground(String... params) {
			// Fallback result kept whenever the request does not return HTTP 200 or throws.
			// fastjson's default parsing accepts the single quotes, so onPostExecute sees status
			// 0, shows the server-error text and marks the tile for retry.
			String result = "{'status':'0','message':'"
					+ getResources().getString(R.string.server_error) + "'}";
			HttpClient httpClient = new DefaultHttpClient();
			// The connect timeout and the read timeout are both 30 seconds.
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					30 * 1000);
			HttpPost httpPost = new HttpPost(URL_UPLOAD_PIC);
			OutputStream outStream = null;
			InputStream inputStream = null;
			File file = null;
			try {
				CustomMultipartEntity multipartContent = new CustomMultipartEntity(
						new CustomMultipartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
								// Turns bytes sent into a whole percent; for example, 51,200 of
								// 204,800 bytes gives 25.
								publishProgress((int) ((num / (float) totalSize) * 100));
							}
						});

				// The temp file is named "temp_" + current date + the source file's extension and
				// sits in the app cache directory. It is deleted in the finally block whether the
				// upload succeeds or not.
				String tempPath = FileUtils.getCachePath(context);
				String fileName = "temp_" + TimeBean.getCurrentDate() + "."
						+ FileUtils.getFileFormat(fileBean.getFilePath());
				file = new File(tempPath, fileName);
				if (!file.exists()) {
					file.createNewFile();
				}

				// The stream ImageUtil returns for the original path, called with 1080 and 1920,
				// is copied into the temp file in 1 KB chunks. If that stream is null, an empty
				// file is uploaded.
				inputStream = ImageUtil.getCmpImg2Stream(
						fileBean.getFilePath(), 1080, 1920);
				outStream = new FileOutputStream(file);

				int len;
				byte[] buf = new byte[1024];
				if (inputStream != null) {
					while ((len = inputStream.read(buf)) != -1) {
						outStream.write(buf, 0, len);
					}
				}

				// picStream carries the file. The other three parts are fixed values sent as
				// written.
				multipartContent.addPart("picStream", new FileBody(file));
				// 用户id
				multipartContent.addPart("userID", new StringBody("0"));
				// 用户类型
				multipartContent.addPart("userType", new StringBody("0"));
				// 照片类型
				multipartContent.addPart("photoType", new StringBody("81"));

				// Measured after every part has been added, so the total covers both the file and
				// the text fields.
				totalSize = multipartContent.getContentLength();
				httpPost.setEntity(multipartContent);
				HttpResponse response = httpClient.execute(httpPost);
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					result = EntityUtils.toString(response.getEntity());
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Both streams are closed and the connection manager shut down in every outcome;
				// each task builds and discards its own HttpClient.
				FileUtils.closeOutputStream(outStream);
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				httpClient.getConnectionManager().shutdown();
				if (file != null && file.exists()) {
					file.delete();
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// The bar is set to 100 minus the percent, and the text shows the percent. At 25
			// percent, the bar is at 75 and the text reads "25%".
			fileBean.getProgressBar().setProgress(100 - values[0]);
			fileBean.getTextView().setText(values[0] + "%");
		}

		@Override
		protected void onPostExecute(String strResult) {
			super.onPostExecute(strResult);
			try {
				JSONObject jsonObject = JSON.parseObject(strResult);
				// Status 1 stores the server id and address on the FileBean before linking, so a
				// failed link can be retried without uploading again. Any other status marks the
				// tile for retry and shows the server's message.
				if ("1".equals(jsonObject.getString("status"))) {
					// 保存图片服务器地址
					String photoId = jsonObject.getString("photoID");
					String photoUrl = jsonObject.getString("imgurl");
					fileBean.setPhotoId(photoId);
					fileBean.setPhotoUrl(photoUrl);
					// 将照片id和地址回传给运单
					photoCallBack(fileBean);
				} else {
					dealPhoto(false, fileBean);
					String message = jsonObject.getString("message");
					ToastUtils.show(message);
				}
			} catch (JSONException e) {
				// A reply that is not valid JSON also marks the tile for retry.
				dealPhoto(false, fileBean);
				e.printStackTrace();
			}

		}

		@Override
		protected void onCancelled() {
		}

	}

	/** 照片回传 **/
	private void photoCallBack(final FileBean fileBean) {
		// Links an uploaded photo to this bill by sending its id, its address and the bill number.
		// Status 1 appends the photo to buffer and enables deletion. Status 2 shows the
		// invalid-login dialog. Any other outcome, including a parse or transport failure, marks
		// the tile for retry.
		AjaxParams params = ReqParams.getParams(mActivity);
		params.put("pId", fileBean.getPhotoId());
		params.put("pUrl", fileBean.getPhotoUrl());
		params.put("bNo", billNo);
		FinalHttp finalHttp = HttpUtils.getSSLFinalClinet();
		finalHttp.post(URL_PHOTO_CALLBACK, params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject jsonObject = JSON.parseObject(t);
							if ("1".equals(jsonObject.getString("s"))) {
								// Only photos that finished both steps enter buffer.
								// shareToDynamic therefore sends the server photos plus local
								// photos that were fully linked.
								buffer.append(fileBean.getPhotoId() + ","
										+ fileBean.getPhotoUrl() + ";");
								// 处理照片
								dealPhoto(true, fileBean);
							} else if ("2".equals(jsonObject.getString("s"))) {
								InvaliDailog.show(mActivity,
										jsonObject.getString("auth"));
								dealPhoto(false, fileBean);
							} else {
								dealPhoto(false, fileBean);
								String msg = jsonObject.getString("m");
								ToastUtils.show(msg);
							}
						} catch (JSONException e) {
							dealPhoto(false, fileBean);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						dealPhoto(false, fileBean);
					}
				});
	}

	/** 根据上传结果更新照片状态 **/
	private void dealPhoto(boolean isSuccess, final FileBean fileBean) {
		// On success, clears the status text and shows the delete icon. On failure, shows the
		// retry label and makes it clickable. A tap then picks the step to repeat: an empty photo
		// id means the upload never succeeded, so the whole upload reruns; otherwise only the link
		// request is sent again.
		final TextView tvUpFail = fileBean.getTextView();
		if (isSuccess) {
			fileBean.getTextView().setText("");
			tvUpFail.setClickable(false);
			fileBean.getDelView().setVisibility(View.VISIBLE);
		} else {
			tvUpFail.setText("重新上传");
			tvUpFail.setClickable(true);
			tvUpFail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					tvUpFail.setText("");
					// Clickability is off until the next result arrives, so a second tap cannot
					// start a duplicate retry.
					tvUpFail.setClickable(false);
					if (StringUtils.isNull(fileBean.getPhotoId())) {
						new PhotoUpLoadAsyncTask(mActivity, fileBean)
								.execute();
					} else {
						photoCallBack(fileBean);
					}

				}

			});
		}
	}

	/**
	 * Confirms a complaint, then posts it with the bill number and tp "1". On status 1 with st 1,
	 * isCpled becomes "1" locally, so the next tap on the complaint button shows the
	 * already-submitted notice without a reload. The server message is shown in both status-1
	 * cases.
	 */
	public void showComplainDialog() {
		final AlertDialogBuilder builder = new AlertDialogBuilder(mActivity,
				"投诉申请", "亲，提交投诉申请后，"
						+ HdcUtil.getName(uspf.getAppType())
						+ "客服会在十分钟之内致电您。", "提交", "取消");
		builder.setOnSubmitClickListener(new OnSubmitClickListener() {

			@Override
			public void onSubmitClick() {
				// Hides the confirmation before the loading dialog appears.
				builder.hidden();

				final Dialog dialog = LoadingDialogUtil.createLoadingDialog(
						mActivity, "请稍候", true);
				dialog.show();
				FinalHttp httpUtils = HttpUtils.getSSLFinalClinet();
				AjaxParams params = ReqParams.getParams(mActivity);
				params.put("id", billNo);
				params.put("tp", "1");
				httpUtils.post(URL_COMPLAIN,
						params, new AjaxCallBack<String>() {

							@Override
							public void onFailure(Throwable t, String strMsg) {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								ToastUtils.show(R.string.server_error);
							}

							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								dialog.dismiss();
								try {
									JSONObject jsonObject = JSON
											.parseObject(t);
									// Reads s as an int here, unlike the string comparisons
									// elsewhere, so both a number 1 and a string "1" match.
									if (jsonObject.getIntValue("s") == 1) {

										if (jsonObject.getIntValue("st") == 1) {
											isCpled = "1";
										}
										ToastUtils.show(jsonObject
												.getString("msg"));
									} else if (jsonObject.getIntValue("s") == 2) {
										InvaliDailog.show(mActivity,jsonObject.getString("auth"));
									} else if (jsonObject.getIntValue("s") == 0) {
										ToastUtils.show(jsonObject
												.getString("m"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.show(R.string.opt_failed);
								} finally {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								}

							}
						});
			}
		});
		builder.setOnCancleClickListener(new OnCancleClickListener() {

			@Override
			public void onCancleClick() {
				builder.hidden();
			}
		});
		builder.show();
	}

	/**
	 * Shows an information dialog for a bill that already has a complaint. The dialog is
	 * four-fifths of the screen width and closes with its button or the back key.
	 */
	public void showHasComplain() {
		// 定义模态Dialog
		final Dialog proDia = new Dialog(mActivity, R.style.dialog);
		// 获取布局
		View dialogView = this.getLayoutInflater().inflate(R.layout.hdcdialog1,
				null);

		proDia.setCancelable(true);
		proDia.setContentView(dialogView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		proDia.show();
		FrameLayout tvFress = (FrameLayout) dialogView
				.findViewById(R.id.framedialog);
		tvFress.setLayoutParams(new FrameLayout.LayoutParams(HdcUtil
				.getWidthPixels(this) * 4 / 5, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		TextView tvHeader = (TextView) dialogView.findViewById(R.id.tv_header);
		tvHeader.setText("投诉申请");
		TextView tvContent = (TextView) dialogView
				.findViewById(R.id.tv_content);
		tvContent.setText("亲，您的投诉我们正在处理");
		Button btnSubmit = (Button) dialogView.findViewById(R.id.btn_submit);
		btnSubmit.setText("我知道了");
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != proDia) {
					proDia.dismiss();
				}
			}
		});
	}

	/***************** 评价结算 **************************/

	private String urlEvaluate = UrlBean.getUrlPrex() + "/EvaluateOrder";

	/** 提交评价 **/
	private void evaluateBill(int starts, String content) {
		// Sends the star count and the text for the bill. On status 1 it calls daka("5") right
		// away, so settlement also needs a location fix and goes through the check-in endpoint.
		// Otherwise the server message is shown and no check-in is made.
		AjaxParams params = ReqParams.getParams(this);
		params.put("bNo", billNo);
		params.put("sc", String.valueOf(starts));
		params.put("Rez", content);
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(this,
				"正在提交评价，请稍后...", false);
		dialog.show();
		HttpUtils.getSSLFinalClinet().post(urlEvaluate,
				params, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject = JSON.parseObject(t);
							if ("1".equals(jsonObject.getString("s"))) {
								ToastUtils.show("评价成功！");
								daka("5");
							} else {
								ToastUtils.show(jsonObject
										.getString("m"));
							}
						} catch (JSONException e) {
							ToastUtils.show(R.string.data_error);
						} finally {
							dialog.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						dialog.dismiss();
						ToastUtils.show(R.string.server_error);
					}
				});
	}
	
	/***
	 * 分享至动态
	 */
	private void shareToDynamic() {
		// Posts the bill to the in-app feed. It sends the driver data and last saved location from
		// uspf_telphone, plus the share content after HdcUtil.repalceBlank. The loading dialog is
		// dismissed in both callbacks.
		Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "分享中", false);
		dialog.show();
		AjaxParams params = ReqParams.getParams(this);
		params.put("drId", uspf_telphone.getLogonBean().getDriverID());
		params.put("drNm", uspf_telphone.getLogonBean().getDriverName());
		params.put("regN", uspf_telphone.getLogonBean().getRegName());
		params.put("tp", String.valueOf(2));
		params.put("rk", HdcUtil.repalceBlank(shareBean.getContent()));
		params.put("lon", uspf_telphone.getLocBean().getLon());
		params.put("lat", uspf_telphone.getLocBean().getLat());
		params.put("loc", uspf_telphone.getLocBean().getAdress());
		params.put("isl", String.valueOf(1));
		// Only the trailing separator is dropped: "12,a;34,b;" becomes "12,a;34,b". An empty
		// buffer, or one without any semicolon, is sent unchanged.
		String pic = buffer.toString();
		if ("".equals(pic) || !pic.contains(";")) {
			pic = buffer.toString();
		} else {
			pic = pic.substring(0, pic.length() - 1);
		}
		params.put("pic", pic);// 图片：ID,url 以分号分隔
		params.put("auto", "1");
		HttpUtils.getSSLFinalClinet().post(URL_SHARE, params,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject jsonObject = JSON.parseObject(t);
							if ("1".equals(jsonObject.getString("s"))) {
								ToastUtils.show("分享成功");
								// On success, a broadcast tells other screens that a share was
								// posted. When the reply has da, its reward fields open
								// RewardActivity.
								sendBroadcast(new Intent("com.beldalin.e6yundriver.DRIVER_SHARE_DYNAMIC"));

								JSONObject dataJSON = jsonObject.getJSONObject("da");
								if (dataJSON != null) {
									String type = dataJSON.getString("tp");
									String responseMsg = dataJSON.getString("msg");
									String prize = dataJSON.getString("expce");
									String isUpgrade = dataJSON.getString("isupgrad");
									String level = dataJSON.getString("gradid");
									String upgradeDesc = dataJSON.getString("upmsg");

									RewardActivity.startSelf(mActivity, type, responseMsg, prize, isUpgrade, level, upgradeDesc);
								}

							} else if ("2".equals(jsonObject.getString("s"))) {// 非法登录
								InvaliDailog.show(mActivity,
										jsonObject.getString("auth"));
							} else {
								ToastUtils.show(jsonObject.getString("m"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						if (dialog != null) {
							dialog.dismiss();
						}
						ToastUtils.show(R.string.server_error);
					}
				});

	}

	/** 分享 **/
	private void share() {
		// Needs a loaded detail. Before the first successful load shareBean is null, and only a
		// toast appears.
		if (shareBean == null) {
			ToastUtils.show("未获取到数据，请刷新后重试");
			return;
		}
		// A blank web address falls back to a fixed page. Otherwise an address without "?oId="
		// gets "?oId=" plus billNo appended, and later calls see the marker and leave it alone.
		// The result is written back to shareBean.
		String shareUrl = shareBean.getWebUrl();
		if (StringUtils.isNull(shareUrl)) {
			shareUrl = "http://m.freight.example/mobile.html";
		} else if (!shareUrl.contains("?oId=")) {
			shareUrl += "?oId=" + this.billNo;
		}
		shareBean.setWebUrl(shareUrl);
		View dialogView = mActivity.getLayoutInflater().inflate(
				R.layout.bill_share_dialog, null);
		final Dialog proDia = new Dialog(mActivity,
				R.style.photoDialog);
		proDia.setCancelable(true);
		proDia.setContentView(dialogView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		Window window = proDia.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// The dialog sits at the bottom of the screen at full width and closes when the user taps
		// outside it.
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		proDia.setCanceledOnTouchOutside(true);
		FrameLayout tvFress = (FrameLayout) dialogView
				.findViewById(R.id.framedialog);
		tvFress.setLayoutParams(new FrameLayout.LayoutParams(HdcUtil
				.getWidthPixels(mActivity),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		Button btn_wxf = (Button) dialogView.findViewById(R.id.btn_wxf);
		Button btn_wxfc = (Button) dialogView.findViewById(R.id.btn_wxfc);
		Button btn_qq = (Button) dialogView.findViewById(R.id.btn_qq);
		Button btn_qz = (Button) dialogView.findViewById(R.id.btn_qz);

		Button btn_dynamic = (Button) dialogView.findViewById(R.id.btn_dynamic);

		Button btn_comfirm = (Button) dialogView.findViewById(R.id.btn_comfirm);
		btn_comfirm.setText("取消");
		proDia.show();
		btn_wxf.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proDia.dismiss();
				// Each platform button closes the dialog, then copies the title, content, address
				// and image into a new ShareBean for HdcShare. The two wxShare buttons differ only
				// in passing 0 or 1.
				ShareBean bena = new ShareBean();
				bena.setTitle(shareBean.getTitle());
				bena.setContent(shareBean.getContent());
				bena.setWebUrl(shareBean.getWebUrl());
				bena.setImgUrl(shareBean.getImgUrl());
				HdcShare.wxShare(mActivity, bena, 0);
			}
		});
		btn_wxfc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proDia.dismiss();
				ShareBean bena = new ShareBean();
				bena.setTitle(shareBean.getTitle());
				bena.setContent(shareBean.getContent());
				bena.setWebUrl(shareBean.getWebUrl());
				bena.setImgUrl(shareBean.getImgUrl());
				HdcShare.wxShare(mActivity, bena, 1);
			}
		});
		btn_qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proDia.dismiss();
				ShareBean bena = new ShareBean();
				bena.setTitle(shareBean.getTitle());
				bena.setContent(shareBean.getContent());
				bena.setWebUrl(shareBean.getWebUrl());
				bena.setImgUrl(shareBean.getImgUrl());
				HdcShare.QqShare(mActivity, bena);
			}
		});
		btn_qz.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proDia.dismiss();
				ShareBean bena = new ShareBean();
				bena.setTitle(shareBean.getTitle());
				bena.setContent(shareBean.getContent());
				bena.setWebUrl(shareBean.getWebUrl());
				bena.setImgUrl(shareBean.getImgUrl());
				HdcShare.QzoneShare(mActivity, bena);
			}
		});
		// Closes the dialog first, then posts to the feed through shareToDynamic.
		btn_dynamic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proDia.dismiss();
				shareToDynamic();
			}
		});
		btn_comfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				proDia.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// A new Intent is created on every click, but only the company-detail case uses it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tihuo_num:
			// The pickup and unloading phone cases work the same way. A blank number only shows a
			// toast. Otherwise a confirm dialog, titled with the contact's name or a generic label
			// when the name is blank, dials the number with ACTION_CALL when confirmed.
			if(StringUtils.isBlank(loadp)){
				ToastUtils.show("电话号码为空");
				break;
			}
			String title = "";
			if(StringUtils.isBlank(loadn)){
			    title = "联系电话";
			}else {
				title = loadn;
			}
			String content = title+":"+loadp;
			final AlertDialogBuilder tihuoDialog = new AlertDialogBuilder(
					mActivity, "提货人电话", content, "拨打", "取消");
			tihuoDialog.setOnSubmitClickListener(new OnSubmitClickListener() {

				@Override
				public void onSubmitClick() {
					tihuoDialog.hidden();
					Intent callaction = new Intent();
					callaction.setAction(Intent.ACTION_CALL);
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// needs the call-phone permission.
					callaction.setData(Uri.parse("tel:"
							+ loadp));
					mActivity.startActivity(callaction);
				}
			});
			tihuoDialog.setOnCancleClickListener(new OnCancleClickListener() {

				@Override
				public void onCancleClick() {
					tihuoDialog.hidden();
				}
			});
			tihuoDialog.show();
			break;
		case R.id.xiehuo_num:
			if(StringUtils.isBlank(recep)){
				ToastUtils.show("电话号码为空");
				break;
			}
			// title and content were declared in the pickup case and are reused here, because all
			// switch cases share one scope.
			title = "";
			if(StringUtils.isBlank(recen)){
			    title = "联系电话";
			}else {
				title = recen;
			}
			content = title+":"+recep;
			final AlertDialogBuilder xiehuoDialog = new AlertDialogBuilder(
					mActivity, "卸货人电话", content, "拨打", "取消");
			xiehuoDialog.setOnSubmitClickListener(new OnSubmitClickListener() {

				@Override
				public void onSubmitClick() {
					xiehuoDialog.hidden();
					Intent callaction = new Intent();
					callaction.setAction(Intent.ACTION_CALL);
					callaction.setData(Uri.parse("tel:"
							+ recep));
					mActivity.startActivity(callaction);
				}
			});
			xiehuoDialog.setOnCancleClickListener(new OnCancleClickListener() {

				@Override
				public void onCancleClick() {
					xiehuoDialog.hidden();
				}
			});
			xiehuoDialog.show();
			break;
		// isCpled comes from the detail's iscpled field. "0" opens the complaint form and "1"
		// opens the already-submitted notice. Any other value, including null before the first
		// load, does nothing.
		case R.id.tv_complain:
			// 投诉 判断是否提交过投诉运单
			if ("0".equals(isCpled)) {
				showComplainDialog();
			} else if ("1".equals(isCpled)) {

				showHasComplain();
			}
			break;
		case R.id.relative_back:
			finish();
			break;

		case R.id.linear_crop_detail:
			// 公司详情
			if (!StringUtils.isNull(corpId)) {
				// Opens the company page only after a detail with a tm object has supplied corpId.
				intent.setClass(mActivity, TeamDetailActivity.class);
				intent.putExtra("corpId", corpId);
				intent.putExtra("intenType", "BillDesc");
				startActivity(intent);
			}
			break;
		case R.id.linear_ziliao:
			CompleteInfoActivity.start(mActivity, billNo);
			break;
		case R.id.linear_security:
			//安全保障
			HdcPayDealActivity.start(mActivity, "2");
			break;
		// Shows the same dialog as the contact cases, but confirming also records the call through
		// HdcUtil.callHistory. The dial does not wait for that record; its completion callback is
		// empty.
		case R.id.tv_call_corp_contacter:
			// 拨打电话
			if (StringUtils.isBlank(goodsOwnerPhoneNumber)) {
				ToastUtils.show("电话号码为空");
				break;
			}
			String title1 = "";
			if(StringUtils.isBlank(goodsOwnerName)){
			    title1 = "联系电话";
			}else {
				title1 = goodsOwnerName;
			}
			String contains = title1+":"+goodsOwnerPhoneNumber;
			final AlertDialogBuilder callDialog = new AlertDialogBuilder(
					mActivity, "货主电话", contains, "拨打", "取消");
			callDialog.setOnSubmitClickListener(new OnSubmitClickListener() {

				@Override
				public void onSubmitClick() {
					callDialog.hidden();
					// 通话记录
					HdcUtil.callHistory(billNo, "2", mActivity, "2",
							goodsOwnerPhoneNumber, new HdcUtil.CallHistoryCallBack() {

								@Override
								public void onCallHistoryOk() {

								}
							});
					Intent callaction = new Intent();
					callaction.setAction(Intent.ACTION_CALL);
					callaction.setData(Uri.parse("tel:"
							+ goodsOwnerPhoneNumber));
					mActivity.startActivity(callaction);
				}
			});
			callDialog.setOnCancleClickListener(new OnCancleClickListener() {

				@Override
				public void onCancleClick() {
					callDialog.hidden();
				}
			});
			callDialog.show();
			break;
		case R.id.tv_loading_failed_refresh:
			// 重新获取
			getBillInfo();
			break;
		// Opens the photo source choice. Results come back through onActivityResult with code 8 or
		// through the MULTI_SELECT_OK broadcast.
		case R.id.tv_photo:
			// 照片，底部弹出拍照或相册
			photoDialogBuilder.show();
			break;
		case R.id.tv_share:
			share();
			break;
		case R.id.tv_submit:
			// Each status with a button maps to a check-in type after a confirm dialog: status 1
			// sends "1", 8 sends "2", 2 sends "3" and 9 sends "4". Status 20 confirms, collects
			// stars and text in EvaluateDialog, and submits them through evaluateBill, which then
			// sends type "5".
			if ("1".equals(billStatus)) {
				// 靠台打卡
				AlertDialogBuilder builderkaotai = new AlertDialogBuilder(mActivity,
						"靠台打卡", "如未靠台就提前打卡，运费结算可能会不及时，是否确定打卡?");
				builderkaotai.setOnSubmitClickListener(new OnSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						daka("1");
					}
				});
				builderkaotai.show();
			} else if ("8".equals(billStatus)) {
				// 发车打卡
				AlertDialogBuilder builderfache = new AlertDialogBuilder(mActivity,
						"发车打卡", "如未装货发车就提前打卡，运费结算可能会不及时，是否确定打卡?");
				builderfache.setOnSubmitClickListener(new OnSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						daka("2");
					}
				});
				builderfache.show();
			} else if ("2".equals(billStatus)) {
				// 卸货打卡
				AlertDialogBuilder builderxiehuo = new AlertDialogBuilder(mActivity,
						"卸货打卡", "如未到达目的地就提前打卡，运费结算可能会不及时，是否确定打卡?");
				builderxiehuo.setOnSubmitClickListener(new OnSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						daka("3");
					}
				});
				builderxiehuo.show();
			} else if ("9".equals(billStatus)) {
				// 回单寄出
				final AlertDialogBuilder builderhuidan = new AlertDialogBuilder(mActivity,
						"回单寄出", "回单已寄出请点击'确定'，如未寄出，请点击'取消'");
				builderhuidan.setOnSubmitClickListener(new OnSubmitClickListener() {

					@Override
					public void onSubmitClick() {
						daka("4");
					}
				});
				builderhuidan.show();
			} else if("20".equals(billStatus)){
				// 结款
				AlertDialogBuilder builderjiekuan = new AlertDialogBuilder(
						mActivity, "结款", "货主已结清运费请点击'确定'，并给货主做出评价");
				builderjiekuan
						.setOnSubmitClickListener(new OnSubmitClickListener() {
							@Override
							public void onSubmitClick() {
								EvaluateDialog evaluateDialog = new EvaluateDialog(mActivity, "匿名评价货主", true);
								evaluateDialog.setOnSubmitClickListener(new EvaluateDialog.OnSubmitClickListener(){

									@Override
									public void onSubmitClick(int score, String evaluate) {
										evaluateBill(score,evaluate);
									}
									
								});
								evaluateDialog.show();
							}

						});

				builderjiekuan.show();
			} 
			break;

		default:
			break;
		}
	}

	private void wancheng(final int starts, final String content) {
		final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(
				mActivity, "请稍候...", true);
		loadingDialog.show();
		final RequestParams paramss = ReqParams.getParams2(mActivity);
		paramss.addBodyParameter("bNo", billNo);
		paramss.addBodyParameter("sc", starts + "");
		paramss.addBodyParameter("Rez", content);
		com.lidroid.xutils.HttpUtils utils = new com.lidroid.xutils.HttpUtils();
		utils.send(HttpRequest.HttpMethod.POST,
				URL_wancheng, paramss,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(R.string.server_error);
						loadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = JSON
									.parseObject(responseInfo.result);
							if ("0".equals(jsonObject.getString("s"))) {
								if (TextUtils.isEmpty(jsonObject
										.getString("m")) == false) {
									ToastUtils.show(jsonObject
											.getString("m"));
								}

							} else if ("1".equals(jsonObject
									.getString("s"))) {
								ToastUtils.show("操作成功");
								getBillInfo();
								mActivity.sendBroadcast(new Intent("com.beldalin.e6yundriver.ORDER_REFRESH"));
								mActivity.sendBroadcast(new Intent("ACTION_CLOSR_TRANSPORT_BILL"));
							} else if ("2".equals(jsonObject
									.getString("s"))) {
								InvaliDailog.show(mActivity,
										jsonObject.getString("auth"));
							}
						} catch (Exception e) {
							ToastUtils.show(R.string.data_error);
						} finally {
							loadingDialog.dismiss();
						}

					}

				});
	}

	/**
	 * 打卡
	 * 
	 * @param opertype
	 * 1代表靠台，2代表发车，3代表卸货，4代表回单，5代表结款
	 */

	private final String URL_daka = UrlBean.getBaseUrl()
			+ "/AppV48/ShippingGoods";

	/**
	 * Performs a check-in by getting one location fix, then posting its coordinates and address
	 * with the bill number and operation type. The submit button is disabled at the start and
	 * re-enabled on every ending: zero coordinates, no usable fix, HTTP failure, or the finally
	 * block after a reply.
	 */
	private void daka(final String opertype) {
		// 打卡
		if (!NetworkUtil.isNetworkOk()) {
			// Without a network only a toast is shown; the button was never disabled.
			ToastUtils.show(R.string.net_error);
			return;
		}
		final Dialog loadingDialog = LoadingDialogUtil.createLoadingDialog(
				mActivity, "请稍候...", true);
		loadingDialog.show();
		tv_submit.setEnabled(false);
		// A new LocationClient is created for each call and stopped inside the listener after the
		// first result.
		final LocationClient mLocationClient = new LocationClient(mActivity); // 声明LocationClient类
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation loc) {
				// Only GPS and network fixes count. Any other location type is treated as no
				// location: the client is stopped and a dialog offers to open the system location
				// settings.
				if (null != loc
						&& (loc.getLocType() == BDLocation.TypeGpsLocation || loc
								.getLocType() == BDLocation.TypeNetWorkLocation)) {
					// A longitude or latitude of exactly zero is treated as a failed fix.
					if (loc.getLongitude() == 0 || loc.getLatitude() == 0) {
						ToastUtils.show("获取位置失败");
						loadingDialog.dismiss();
						tv_submit.setEnabled(true);
					} else {
						AjaxParams param = ReqParams.getParams(mActivity);
						param.put("lat", String.valueOf(loc.getLatitude()));
						param.put("lon", String.valueOf(loc.getLongitude()));
						param.put("addr", loc.getAddrStr());
						param.put("oid", billNo);
						param.put("type", opertype);
						HttpUtils.getSSLFinalClinet().post(URL_daka, param,
								new AjaxCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										try {
											JSONObject jsonObject = JSON
													.parseObject(t);
											String flag = jsonObject
													.getString("s");
											// Status 0 shows the server message if there is one.
											// Status 1 does the same, then reloads the detail so
											// billStatus and the button move to the next step, and
											// broadcasts a refresh to other bill screens. Type "3"
											// also sends the close and current-message refresh
											// intents. Status 2 shows the invalid-login dialog.
											if ("0".equals(flag)) {
												if (TextUtils
														.isEmpty(jsonObject
																.getString("m")) == false) {
													ToastUtils.show(jsonObject
															.getString("m"));
												}

											} else if ("1".equals(flag)) {
												if (TextUtils
														.isEmpty(jsonObject
																.getString("m")) == false) {
													ToastUtils.show(jsonObject
															.getString("m"));
												}
												getBillInfo();
												mActivity.sendBroadcast(new Intent("ACTION_REFRESH_TRANSPORT_BILL"));
												mActivity.sendBroadcast(new Intent("com.beldalin.e6yundriver.ORDER_REFRESH"));
												// 卸货打卡时额外通知关闭运输运单并刷新当前运单消息
												if ("3".equals(opertype)) {
													mActivity.sendBroadcast(new Intent("ACTION_CLOSR_TRANSPORT_BILL"));
													mActivity.sendBroadcast(new Intent("CURRENT_BILL_MSG_REFRESH"));
												}
											} else if ("2".equals(flag)) {
												InvaliDailog.show(
														mActivity,
														jsonObject
																.getString("auth"));
											}
										} catch (Exception e) {
											ToastUtils.show(R.string.data_error);
										} finally {
											loadingDialog.dismiss();
											tv_submit.setEnabled(true);
										}
									}

									@Override
									public void onFailure(Throwable t,
											String strMsg) {
										ToastUtils.show(R.string.server_error);
										loadingDialog.dismiss();
										tv_submit.setEnabled(true);
									}
								});
					}
					// Stops the location client right after queuing the post. The HTTP callback
					// then dismisses the dialog and re-enables the button.
					mLocationClient.stop();
				} else {
					ToastUtils.show("未获取到位置，请重新打卡");
					mLocationClient.stop();
					loadingDialog.dismiss();
					tv_submit.setEnabled(true);
					final AlertDialogBuilder locBuilder = new AlertDialogBuilder(
							mActivity, "提示",
							"未获取到当前位置，请启用位置服务", "启用", "取消");
					locBuilder.setCancleAble(true);
					locBuilder
							.setOnSubmitClickListener(new OnSubmitClickListener() {

								@Override
								public void onSubmitClick() {
									Intent gpsIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									mActivity.startActivity(gpsIntent);
								}
							});
					locBuilder.show();
				}
			}
		});

		// scanSpan 0 asks for a single fix instead of periodic updates. The fix uses a 10,000 ms
		// timeout, no cache, and network-first priority with GPS allowed. start followed by
		// requestLocation triggers the fix that reaches the listener above.
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.beldalin.e6yundriver");
		option.setAddrType("all");
		option.setScanSpan(0);
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setOpenGps(true);
		option.disableCache(true);
		option.setTimeOut(10000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/** 定位并上报位置 **/
	private void submitAddr() {
		tv_submit.setText("定位中...");
		tv_submit.setEnabled(false);
		final String urlSubmitAddr = UrlBean.getAddrUpUrl()
				+ "/SignInPosition";
		final LocationClient mLocationClient = new LocationClient(mActivity); // 声明LocationClient类
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation loc) {
				if (null != loc
						&& (loc.getLocType() == BDLocation.TypeGpsLocation || loc
								.getLocType() == BDLocation.TypeNetWorkLocation)) {
					if (loc.getLongitude() == 0 || loc.getLatitude() == 0) {
						ToastUtils.show("获取位置失败");
					} else {
						AjaxParams param = ReqParams.getParams(mActivity);
						param.put("lat", String.valueOf(loc.getLatitude()));
						param.put("lon", String.valueOf(loc.getLongitude()));
						param.put("addr", loc.getAddrStr());
						param.put("orderid", billNo);
						HttpUtils.getSSLFinalClinet().post(urlSubmitAddr, param,
								new AjaxCallBack<String>() {

									@Override
									public void onSuccess(String t) {
										JSONObject jsonObject = JSON
												.parseObject(t);
										String flag = jsonObject.getString("s");
										if ("0".equals(flag)) {
											ToastUtils.show(jsonObject
													.getString("m"));

										} else if ("1".equals(flag)) {
											ToastUtils.show("上报位置成功");
										} else if ("2".equals(flag)) {
											InvaliDailog.show(mActivity,
													jsonObject.getString("auth"));
										}

									}

									@Override
									public void onFailure(Throwable t,
											String strMsg) {
										ToastUtils.show("位置上传失败");
									}
								});
					}
					mLocationClient.stop();
				} else {
					ToastUtils.show("获取位置信息失败");
					final AlertDialogBuilder locBuilder = new AlertDialogBuilder(
							mActivity, "提示",
							"未获取到当前位置，请启用位置服务", "启用", "取消");
					locBuilder.setCancleAble(true);
					locBuilder
							.setOnSubmitClickListener(new OnSubmitClickListener() {

								@Override
								public void onSubmitClick() {
									Intent gpsIntent = new Intent(
											android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									mActivity.startActivity(gpsIntent);
								}
							});
					locBuilder.show();
				}
				tv_submit.setText("上报位置");
				tv_submit.setEnabled(true);
			}
		});

		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setServiceName("com.beldalin.e6yundriver");
		option.setAddrType("all");
		option.setScanSpan(0);
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setOpenGps(true);
		option.disableCache(true);
		option.setTimeOut(10000);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}
}
