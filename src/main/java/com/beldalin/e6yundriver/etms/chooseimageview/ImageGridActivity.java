/*
 * Shows gallery images in a grid so the user can pick up to five, then either hands the choice
 * back to the caller or reports it as a receipt upload. submit merges the adapter's selected paths
 * into the shared Bimp.drr list; with theType 2 it reads the waybill extras and calls updateImage,
 * which shows a loading dialog and starts the location service. The report request is sent from
 * dealReceiver when the imagegrid broadcast arrives, using the location saved in preferences. On
 * success the event ID and paths are stored, and handler starts the image upload, either through a
 * binder it already holds or by binding UploadImageService through conn.
 */
package com.beldalin.e6yundriver.etms.chooseimageview;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.service.UploadImageService;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个是进入相册显示所有图片的界面
 */
public class ImageGridActivity extends FinalActivity {

	GridView gridView;
	ImageGridAdapter adapter; // 自定义的适配器
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(id = R.id.tv_operate)
	TextView tv_operate;
	@ViewInject(id = R.id.tv_operate_2, click = "submit")
	TextView tv_operate_2;
	@ViewInject(id = R.id.lay_back, click = "back")
	LinearLayout lay_back;
	AlbumHelper helper;
	public static final String EXTRA_IMAGE_LIST = "imagelist";

	List<ImageItem> dataList;
	private UserSharedPreferences userMsg;
	private UserSharedPreferences uspf_telphone;
	private Dialog prodia;
	/**
	 * Set in onCreate from the theType extra: 1 returns to the caller, 2 uploads a receipt, and
	 * any other value just closes on submit.
	 */
	private int theType = 0;

	/**
	 * Filled from the stored location in dealReceiver and sent as lon, lat and address.
	 */
	private String theLon = "";
	private String theLat = "";
	private String theAddress = "";
	private MyBroadcast receiver;
	Intent intent;
	private YunDaoleApplication application;

	private String reportEventUrl = YunDaoleUrlHelper.getEtmsUrl()
			+ "/ReportTransportEvent";
	private String uploadFileUrl = YunDaoleUrlHelper.getEtmsUrl() + "/UploadFileOrImg";

	private final String TAG = "ImageGridActivity";
	private List<ImageItem> iList;
	/**
	 * Sent as the type parameter of the report request; nothing here changes it.
	 */
	private int file_type = 2;
	private int sequenceNO;
	/**
	 * App versionCode as text, parsed back to an int when the upload is started.
	 */
	private String localVersion = "";

	private String waybillno = "";

	private String planNo = "";
	private String thisLarge = "";
	/**
	 * Static, so the event ID from the last successful report is shared by handler and conn, and
	 * across instances of this activity.
	 */
	private static int staticEventID;
	private UploadImageService.DownloadBinder binder;
	/**
	 * Receives what 0 from the adapter when an image is tapped while five are already chosen.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ToastUtils.show("最多选择5张图片", 400);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_grid);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());

		// 注册我的广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.imagegrid");
		receiver = new MyBroadcast();
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
			@Override
			public void onReceiver(Context context, Intent intent) {
				dealReceiver(intent);
			}
		});
		registerReceiver(receiver, filter);

		// The caller must pass the image list; if the extra is missing, dataList is null and
		// size() throws.
		dataList = (List<ImageItem>) getIntent().getSerializableExtra(EXTRA_IMAGE_LIST);
		List<ImageItem> tmpDataList = new ArrayList<ImageItem>();
		// Only the first 500 images are kept, so a larger gallery is cut to exactly 500 entries.
		if (dataList.size() > 500) {
			for (int i = 0; i < 500; i++) {
				tmpDataList.add(dataList.get(i));
			}
			dataList = tmpDataList;
		}

		theType = getIntent().getIntExtra("theType", 0);

		userMsg = new UserSharedPreferences(this);
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		try {
			localVersion = String.valueOf(getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		initView();
	}

	/**
	 * 初始化，给的View绑定数据
	 */
	private void initView() {
		tv_tag.setText("选择照片");
		tv_operate.setVisibility(View.GONE);
		// num is read once here, so the counter adds the adapter's count to the images already in
		// Bimp.drr when the grid opened; e.g. 2 earlier plus 1 picked shows 提交3/5.
		final int num = Bimp.drr.size();
		tv_operate_2.setText("提交" + num + "/5");
		tv_operate_2.setVisibility(View.VISIBLE);
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(ImageGridActivity.this, dataList,
				mHandler);
		gridView.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			public void onListen(int count) {
				int ss = num;
				int sss = ss + count;
				tv_operate_2.setText("提交" + sss + "/5");
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps on the image itself are handled by the adapter; a cell click only redraws
				// the grid.
				adapter.notifyDataSetChanged();
			}

		});
	}

	public void submit(View view) {
		// 回调提交多张照片到服务器
		List<String> list = new ArrayList<String>();
		// The map values are the selected paths; each is added unless it is already present or
		// Bimp.drr already holds five, so the list never goes past five.
		for (String path : adapter.map.values()) {
			list.add(path);
		}
		for (int i = 0; i < list.size(); i++) {
			if (Bimp.drr.size() < 5 && !Bimp.drr.contains(list.get(i))) {
				Bimp.drr.add(list.get(i));
				System.out.println("图片地址--->>>" + list.get(i));
			}
		}
		// Nothing else happens unless Bimp.act_bool is set.
		if (Bimp.act_bool) {
			if (theType == 1) {
				// 这个是通知上一个界面关闭操作
				Intent intentData = new Intent();
				// The paths are left in Bimp.drr rather than put in the result intent.
				intentData.putExtra("image_type", 2);
				setResult(Activity.RESULT_OK, intentData);
				finish();
			} else if (theType == 2) {
				System.out.println("上传回单照片");
				// 这个是调用服务器的接口上传照片
				waybillno = getIntent().getStringExtra("waybillno");
				planNo = getIntent().getStringExtra("planNo");
				sequenceNO = getIntent().getIntExtra("sequenceNO", 0);
				updateImage();
			} else {
				finish();
			}
		}
	}

	/**
	 * 对广播进行处理
	 * 
	 * @param intent
	 */
	private void dealReceiver(Intent intent) {
		if ("com.beldalin.e6yundriver.imagegrid".equals(intent.getAction())) {
			theLon = uspf_telphone.getLocBean().getLon();
			theLat = uspf_telphone.getLocBean().getLat();
			theAddress = uspf_telphone.getLocBean().getAdress();

			// A report is sent only when at least one image is selected; with an empty Bimp.drr
			// the broadcast is ignored.
			if (Bimp.drr.size() > 0) {
				try {
					AjaxParams params = new AjaxParams();
					String imei = HdcUtil.getUserPhoneIMIE(this);
					params.put("m", imei);
					params.put("p", userMsg.getPhoneNum());
					params.put("tk", uspf_telphone.getLogonBean().getToken());
					params.put("vc", String.valueOf(HdcUtil
							.getVersionCode(ImageGridActivity.this)));
					params.put("apptp", userMsg.getAppType() + "");
					params.put("waybillgoodsid", "");
					params.put("waybillno", waybillno);
					params.put("planno", planNo);
					params.put("type", file_type + "");
					params.put("firsttype", "回单上传");
					params.put("secondtype", "");
					params.put("remark", "");
					params.put("lon", theLon);
					params.put("lat", theLat);
					params.put("address", theAddress);
					params.put("sn", sequenceNO + "");
					// Every outcome of the post dismisses prodia, which updateImage created.
					HttpUtils.getSSLFinalClinet().post(reportEventUrl, params,
							new AjaxCallBack<String>() {
								@Override
								public void onSuccess(String arg0) {
									prodia.dismiss();
									LogUtil.printd(TAG, arg0);
									try {
										JSONObject resData = new JSONObject(
												arg0);
										int status = resData.getInt("status");
										// Status 1 is success; status 6 ends without a message,
										// and any other status shows the server's msg text.
										if (status == 1) {
											Toast.makeText(
													ImageGridActivity.this,
													"回单成功！", Toast.LENGTH_LONG)
													.show();
											int eventID = 0;
											// Without an eventID the paths are not recorded and
											// staticEventID keeps its earlier value, but the
											// upload is still started.
											if (resData.has("eventID")) {
												eventID = resData
														.getInt("eventID");
												staticEventID = eventID;
												StringBuffer sBuffer = new StringBuffer();
												// Joins the paths with ';', appending one after
												// every path including the last, e.g. a.jpg;b.jpg;.
												for (int i = 0; i < Bimp.drr
														.size(); i++) {
													sBuffer.append(Bimp.drr
															.get(i));
													if (i < Bimp.drr.size()) {
														sBuffer.append(";");
													}
												}
												// 记住上传图片的路径与对应的eventID
												userMsg.setEventIDPath(
														eventID,
														sBuffer.toString());
											}
											// The START_SERVICE message is handled after this
											// callback returns, so the upload begins after finish
											// has been called; handler uses the application
											// context for the service.
											Message msg = new Message();
											msg.what = START_SERVICE;
											handler.sendMessage(msg);

											Intent intent = new Intent();
											intent.putExtra("closs", 1);
											setResult(Activity.RESULT_OK,
													intent);
											finish();
										} else if (status != 6) {
											Toast.makeText(
													ImageGridActivity.this,
													resData.getString("msg"),
													Toast.LENGTH_LONG).show();
										}
									} catch (JSONException e) {
										prodia.dismiss();
										LogUtil.printe(TAG, e.getMessage());
									}
								}

								@Override
								public void onFailure(Throwable t,
													  String strMsg) {
									prodia.dismiss();
									ToastUtils
											.show(getResources()
															.getString(
																	R.string.network_anomalies),
													Toast.LENGTH_LONG);
								}
							});
				} catch (Exception e) {
					prodia.dismiss();
					LogUtil.printe(TAG, e.getMessage());
				}
			}
		}
	}

	public void updateImage() {
		// Stored in prodia so the response callbacks in dealReceiver can dismiss it.
		prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...",
				true);
		prodia.show();
		Intent intent = new Intent(ImageGridActivity.this,
				BDLocByOneService.class);
		// Only the location service is started here; the report goes out when the imagegrid
		// broadcast reaches dealReceiver.
		intent.putExtra("type", "imagegrid");
		startService(intent);
	}

	public void back(View view) {
		onBackPressed();
	}

	private static final int START_SERVICE = 1;
	private static final int LATE_IMAGE = 2;

	/**
	 * Returning false lets the Handler's own handleMessage run as well, which does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == START_SERVICE) {
				// With a binder from an earlier connection the upload starts at once with the
				// first path in Bimp.drr; otherwise the service is started and bound, and conn
				// starts it.
				if (binder != null) {
					String firstImage = Bimp.drr.get(0);
					binder.start(0, Integer.parseInt(localVersion),
							staticEventID, firstImage, uploadFileUrl, 2);
				} else {
					intent = new Intent(getApplicationContext(),
							UploadImageService.class);
					getApplicationContext().startService(intent);
					getApplicationContext().bindService(intent, conn,
							Context.BIND_AUTO_CREATE);
				}
			}
			// A message with what 10086 re-runs updateImage.
			if (msg.what == 10086) {
				updateImage();
			}
			return false;
		}
	});

	// 服务
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder iBinder) { // 获取服务对象时的操作
			// The binder is kept so later START_SERVICE messages call start directly; the binding
			// is dropped right after starting, while the service was also started with
			// startService.
			binder = (UploadImageService.DownloadBinder) iBinder;
			binder.start(0, Integer.parseInt(localVersion), staticEventID,
					thisLarge, uploadFileUrl, 2);
			getApplicationContext().unbindService(this);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) { // 无法获取到服务对象时的操作
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; once the activity is destroyed, later
		// broadcasts are not handled.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
