/*
 * Runs the delivery confirmation screen for one waybill: it loads the waybill's goods from the
 * server, lets the driver edit delivered, damaged and refused amounts plus a remark per item,
 * attach up to five photos, and submit. init reads the waybill, plan and custom order numbers from
 * the launching intent, registers the acceptgoods broadcast receiver and calls initData, which
 * fills goodsList and hands that same list to MyAdapter. Row editors write straight into the
 * goodsList beans, so submission serializes whatever was typed. Photos live in the static Bimp
 * lists, which the grid adapter decodes on a worker thread. Submission is split: makeSure starts a
 * location service, dealReceiver posts the data when the broadcast arrives, and on success with an
 * event id the first photo goes to UploadImageService.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.NewJiaohuoBeanitem;
import com.beldalin.e6yundriver.etms.chooseimageview.AlbumHelper;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.e6yundriver.etms.chooseimageview.FileUtils;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageBucket;
import com.beldalin.e6yundriver.etms.chooseimageview.ImageGridActivity;
import com.beldalin.e6yundriver.etms.chooseimageview.PhotoActivity;
import com.beldalin.e6yundriver.etms.dialog.ChooseReasonDialog;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.service.UploadImageService;
import com.beldalin.e6yundriver.etms.util.InfoHelper;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 编辑交货界面
 */
public class AcceptGoodsEditActivity extends FinalActivity {
	/**
	 * Request code for the camera intent started in photo(); onActivityResult acts only on this
	 * code.
	 */
	private static final int TAKE_PICTURE = 0x000000;
	/**
	 * Message what-value telling handler to start the photo upload, either through an existing
	 * binder or by starting and binding UploadImageService.
	 */
	private static final int START_SERVICE = 1;
	/**
	 * Request code for the album pick in ImageGridActivity, and also the last argument passed to
	 * binder.start.
	 */
	private static final int LATE_IMAGE = 2;
	/**
	 * Image buckets loaded in init; the album button flattens every bucket's imageList into one
	 * list for ImageGridActivity.
	 */
	List<ImageBucket> dataList;
	AlbumHelper helper;

	/**
	 * Views are bound by the afinal ViewInject annotation; a click attribute names the activity
	 * method that runs on tap, such as back for lay_back and makeSure for submit_btn.
	 */
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(id = R.id.acceptgoods_edit_list)
	ListView acceptgoods_edit_list;
	@ViewInject(click = "makeSure", id = R.id.submit_btn)
	Button submit_btn;
	@ViewInject(id = R.id.waybill_no_tv)
	TextView waybill_no_tv;
	@ViewInject(id=R.id.lay_operate)
	LinearLayout lay_operate;
	@ViewInject(id = R.id.add_photo_gridview)
	GridView add_photo_gridview;
	/**
	 * Loading dialog shared by initData and makeSure; it is replaced on each use and dismissed in
	 * the matching HTTP callback.
	 */
	private Dialog prodia;
	/**
	 * Assigned in the instance initializer near the end of the class, so it exists before handler
	 * can pass it to bindService.
	 */
	private ServiceConnection conn;
	Intent intent;
	/**
	 * Stays null until conn connects; handler uses it to choose between starting the upload
	 * directly and binding the service first.
	 */
	private UploadImageService.DownloadBinder binder;
	/**
	 * App version code from HdcUtil, passed to every binder.start call.
	 */
	private int localVersion;
	private MyAdapter adapter;
	private GridAdapter gridadapter;
	private MyBroadcast receiver;
	// 运单号
	private String waybillno = "";
	private final String TAG = "AcceptGoodsEditActivity";
	/**
	 * Filled once by initData and shared by reference with MyAdapter, so text edits in the rows
	 * change these same beans that dealReceiver serializes.
	 */
	private ArrayList<NewJiaohuoBeanitem> goodsList = new ArrayList<NewJiaohuoBeanitem>();
	private String customWaybillNO = "";// 自定义运单号
	private String planNo;
	/**
	 * Endpoint that returns the waybill's goods list; goodsArrivePrex is the endpoint that
	 * receives the delivery confirmation.
	 */
	private final String urlPrex = YunDaoleUrlHelper
			.getGetActualGoodsListByWbNoAjax();
	/**
	 * Location values sent with the confirmation; dealReceiver fills them from the location bean
	 * stored in uspf_telphone.
	 */
	private String theLon = "";
	private String theLat = "";
	private String theAddress = "";
	private final String goodsArrivePrex = YunDaoleUrlHelper
			.getAppConfirmDeliveryAjax();
	/**
	 * Sent as fileType; makeSure sets it before each submit, and the value 2 also decides whether
	 * a photo upload starts after success.
	 */
	private int file_type = 1;// 1-无图片 2-有图片
	/**
	 * Sent as ImgURL inside the confirmation object; makeSure sets it to "0" only when photos are
	 * queued.
	 */
	private String imgStr = "";
	/**
	 * userMsg uses the default preferences and supplies the phone number; uspf_telphone is the
	 * preference set named by that number, where the location bean is read.
	 */
	private UserSharedPreferences userMsg, uspf_telphone;
	private String uploadFileUrl = YunDaoleUrlHelper.getEtmsUrl()+"/UploadFileOrImg";
	/**
	 * Event id returned by a successful submission; handler and conn pass it to binder.start so
	 * the upload is tied to that event.
	 */
	private static int staticEventID;
	/**
	 * Output path of the last camera shot, set in photo() and appended to Bimp.drr in
	 * onActivityResult.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acceptgoods_edit);
		// Registers this screen with the app's ActivityManager stack.
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	private void init() {
		localVersion = HdcUtil.getVersionCode(AcceptGoodsEditActivity.this);

		// 初始化图片库
		helper = AlbumHelper.getHelper();
		// The helper needs the application context before getImagesBucketList can query the
		// device's images.
		helper.init(getApplicationContext());
		dataList = helper.getImagesBucketList(false);

		// Missing extras leave these fields null; waybillno goes into both HTTP requests,
		// customWaybillNO only into the header label.
		waybillno = getIntent().getStringExtra("WaybillNO");
		planNo = getIntent().getStringExtra("planno");
		customWaybillNO = getIntent().getStringExtra("customWaybillNO");

		userMsg = new UserSharedPreferences(this);
		// Preferences keyed by the phone number from userMsg, so each user's stored location stays
		// separate.
		uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());
		tv_tag.setText("交货确认");

		// The receiver registered here is what carries submission from makeSure to dealReceiver;
		// onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.acceptgoods");
		receiver = new MyBroadcast();
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {

			@Override
			public void onReceiver(Context context, Intent intent) {
				dealReceiver(intent);
			}
		});
		registerReceiver(receiver, filter);

		// A transparent selector keeps the grid from drawing a highlight over the tapped photo.
		add_photo_gridview.setSelector(new ColorDrawable(0));
		gridadapter = new GridAdapter(this);
		// Bimp is static, so paths already queued in Bimp.drr are decoded and shown as soon as the
		// screen opens.
		gridadapter.update();
		add_photo_gridview.setAdapter(gridadapter);

		add_photo_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The grid has one extra cell after the photos, so position Bimp.bmp.size() is the
				// add button; with two photos, position 2 opens the picker popup, while 0 and 1
				// open PhotoActivity with that index as "ID".
				if (position == Bimp.bmp.size()) {
					new PopupWindows(AcceptGoodsEditActivity.this,
							add_photo_gridview);
				} else {
					Intent intent = new Intent(AcceptGoodsEditActivity.this,
							PhotoActivity.class);
					intent.putExtra("ID", position);
					startActivity(intent);

				}
			}
		});
		// Called last, once views, receiver and grid are ready, because its callbacks touch the
		// list view and prodia.
		initData();
	}

	public String getString(String string) {
		if (string == null)
			return "";
		for (int i = string.length() - 1; i > 0; i++) {
			string.charAt(i);
		}
		return null;
	}

	@Override
	protected void onRestart() {
		// After the camera, album or PhotoActivity returns, update decodes any newly added paths
		// in Bimp.drr so the grid shows them.
		gridadapter.update();
		super.onRestart();
	}

	/**
	 * Shows the bitmaps in Bimp.bmp plus a trailing add cell; shape and selectedPosition are only
	 * stored and returned here.
	 */
	public class GridAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private boolean shape;
		private int selectedPosition = -1;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		public void update() {
			loading();
		}

		public int getCount() {
			// One extra cell for the add button after the photos.
			return (Bimp.bmp.size() + 1);
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public class ViewHolder {
			public ImageView image;
		}

		/**
		 * Created on the thread that builds the adapter, the main thread in init, so the
		 * notifyDataSetChanged triggered by message 1 runs on the UI thread even though loading
		 * posts from a worker.
		 */
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					gridadapter.notifyDataSetChanged();
					break;
				}
				super.handleMessage(msg);
			}
		};

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a cell only when no recycled view is offered and caches its ImageView in
			// the tag for reuse.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.addgoods_griditem,
						parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The add cell; at position 5 five photos already fill the grid, so it is hidden,
			// matching the five-photo limit in onActivityResult.
			if (position == Bimp.bmp.size()) {
				holder.image.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.mipmap.add_photo_image));
				if (position == 5) {
					holder.image.setVisibility(View.GONE);
				}
			} else {
				// Bimp.bmp and Bimp.drr share indexes, so this is the decoded image of path
				// drr[position].
				holder.image.setImageBitmap(Bimp.bmp.get(position));
			}

			return convertView;
		}

		/**
		 * Decodes every path in Bimp.drr from index Bimp.max onward. Each bitmap is appended to
		 * Bimp.bmp, so bmp and drr stay index-aligned, and max counts how many paths have already
		 * been decoded. Message 1 is posted after each image and once more when max reaches
		 * drr.size(), so the grid redraws as images arrive. One loader runs at a time: a call made
		 * while another decodes waits for it, then carries on from Bimp.max.
		 */
		public void loading() {
			new Thread(new Runnable() {
				public void run() {
					synchronized (Bimp.class) {
						while (true) {
							if (Bimp.max == Bimp.drr.size()) {
								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);
								break;
							} else {
								try {
									String path = Bimp.drr.get(Bimp.max);
									System.out.println(path);
									Bitmap bm = Bimp.revitionImageSize(path);
									Bimp.bmp.add(bm);
									// Keeps only the file name without folder or extension, e.g.
									// "/a/b/IMG_1.jpg" becomes "IMG_1", and saves the scaled
									// bitmap under that name.
									String newStr = path.substring(
											path.lastIndexOf("/") + 1,
											path.lastIndexOf("."));
									FileUtils.saveBitmap(bm, "" + newStr);
									Bimp.max += 1;
									Message message = new Message();
									message.what = 1;
									handler.sendMessage(message);
								} catch (IOException e) {

									e.printStackTrace();
									// On a read failure, a bitmap already stored at index max is
									// skipped; otherwise the failing path is removed, so drr stays
									// aligned with bmp and the loop does not retry it.
									if (Bimp.bmp.size() > Bimp.max) {
										Bimp.max += 1;
									} else {
										Bimp.drr.remove(Bimp.max);
									}
								}
							}
						}
					}
				}
			}).start();
		}
	}

	/**
	 * The target file path is kept in a field because the camera writes the image there and
	 * onActivityResult adds that same path once the result arrives. The file lies in the app's
	 * image folder, handed to the camera through the FileProvider.
	 */
	public void photo() {
		Intent openCameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		String fileName = InfoHelper.getFileName() + ".jpg";
		path = InfoHelper.getImagePath(this) + fileName;
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				InfoHelper.getImageFileUri(this, path));
		startActivityForResult(openCameraIntent, TAKE_PICTURE);
	}

	private void initData() {
		// The header shows the custom order number, while the request below uses the internal
		// waybill number.
		waybill_no_tv.setText("订单号 " + customWaybillNO);

		try {
			// ReqParams supplies the shared request parameters; this call adds the waybill number
			// and type "1".
			AjaxParams ajaxParams = ReqParams.getParams(AcceptGoodsEditActivity.this);

			ajaxParams.put("waybillNo", waybillno);
			ajaxParams.put("type", "1");
			prodia = LoadingDialogUtil.createLoadingDialog(
					AcceptGoodsEditActivity.this, "正在提交数据，请稍后...", true);
			prodia.show();
			HttpUtils.getSSLFinalClinet().post(urlPrex, ajaxParams,
					new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String strResult) {
							prodia.dismiss();
							LogUtil.printd(TAG, strResult);
							try {
								JSONObject obj = new JSONObject(strResult);
								// Status is compared as the string "1"; any other status, or a
								// missing GoodsArr, only dismisses the dialog and leaves the list
								// empty.
								if (obj.has("status")
										&& "1".equals(obj.getString("status"))) {
									if (obj.has("GoodsArr")) {
										JSONArray arr = obj
												.getJSONArray("GoodsArr");
										if (null != arr && arr.length() > 0) {
											for (int i = 0; i < arr.length(); i++) {
												JSONObject jo = arr
														.getJSONObject(i);
												NewJiaohuoBeanitem items = new NewJiaohuoBeanitem();
												// GoodsNo and GoodsId both feed setGoodsId; when
												// both are present, GoodsId wins because it is set
												// later.
												if (jo.has("GoodsNo"))
													items.setGoodsId(jo
															.getString("GoodsNo"));
												if (jo.has("GoodsName"))
													items.setGoodsName(jo
															.getString("GoodsName"));
												if (jo.has("GoodsId"))
													items.setGoodsId(jo
															.getString("GoodsId"));
												if (jo.has("UnitVolume"))
													items.setUnitVolume(jo
															.getString("UnitVolume"));
												if (jo.has("UnitWeight"))
													items.setUnitWeight(jo
															.getString("UnitWeight"));
												// The Actual values become the editable count,
												// volume and weight, and go back to the server as
												// DeliveryNum, DeliveryVolume and DeliveryWeight.
												if (jo.has("ActualNum"))
													items.setGoodsCount(jo
															.getString("ActualNum"));
												if (jo.has("ActualVolume"))
													items.setGoodsVolume(jo
															.getString("ActualVolume"));
												if (jo.has("ActualWeight"))
													items.setGoodsWeight(jo
															.getString("ActualWeight"));
												if (jo.has("GoodsSequenceNO"))
													items.setGoodsSequenceNO(jo
															.getString("GoodsSequenceNO"));
												if (jo.has("WaybillGoodsID"))
													items.setWaybillGoodsID(jo
															.getString("WaybillGoodsID"));
												goodsList.add(items);
											}
											// The adapter is attached only for a non-empty array;
											// with none, dealReceiver sends an empty LoadingList.
											adapter = new MyAdapter(
													AcceptGoodsEditActivity.this,
													goodsList);
											acceptgoods_edit_list
													.setAdapter(adapter);
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Network failure dismisses the loading dialog and shows a toast;
						// goodsList stays empty.
						public void onFailure(Throwable t, String strMsg) {
							prodia.dismiss();
							Toast.makeText(
									AcceptGoodsEditActivity.this,
									getResources().getString(
											R.string.network_anomalies),
									Toast.LENGTH_LONG).show();
						}
					});
		} catch (Exception e) {
			// Catches failures while building or sending the request; the loading dialog is not
			// dismissed on this path.
			LogUtil.printe(TAG, e.getMessage());
		}
	}

	/**
	 * Builds one editable row per goods bean; it holds the same list object as goodsList.
	 */
	class MyAdapter extends BaseAdapter {
		private Activity activity;
		private List<NewJiaohuoBeanitem> mGoodsList;

		public MyAdapter(Activity a, List<NewJiaohuoBeanitem> g) {
			activity = a;
			mGoodsList = g;
		}

		@Override
		public int getCount() {
			return mGoodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View rowView;
			// convertView is ignored and a fresh row is inflated on every call, so each set of
			// TextWatchers is bound to new EditTexts and a recycled row cannot write into another
			// item's bean.
			rowView = activity.getLayoutInflater().inflate(
					R.layout.activity_acceptgoods_edit_item, null);
			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.goods_num = (TextView) rowView
					.findViewById(R.id.goods_num);
			viewHolder.goods_name_tv = (TextView) rowView
					.findViewById(R.id.goods_name_tv);

			viewHolder.count_lay = (LinearLayout) rowView
					.findViewById(R.id.count_lay);
			viewHolder.count_tv = (TextView) rowView
					.findViewById(R.id.count_tv);
			viewHolder.count_edit = (EditText) rowView
					.findViewById(R.id.count_edit);
			viewHolder.count_tag_tv = (TextView) rowView
					.findViewById(R.id.count_tag_tv);
			viewHolder.count_break_edit = (EditText) rowView
					.findViewById(R.id.count_break_edit);
			viewHolder.count_refuse_edit = (EditText) rowView
					.findViewById(R.id.count_refuse_edit);

			viewHolder.weight_lay = (LinearLayout) rowView
					.findViewById(R.id.weight_lay);
			viewHolder.weight_tv = (TextView) rowView
					.findViewById(R.id.weight_tv);
			viewHolder.weight_edit = (EditText) rowView
					.findViewById(R.id.weight_edit);
			viewHolder.weight_tag_tv = (TextView) rowView
					.findViewById(R.id.weight_tag_tv);
			viewHolder.weight_break_edit = (EditText) rowView
					.findViewById(R.id.weight_break_edit);
			viewHolder.weight_refuse_edit = (EditText) rowView
					.findViewById(R.id.weight_refuse_edit);

			viewHolder.volume_lay = (LinearLayout) rowView
					.findViewById(R.id.volume_lay);
			viewHolder.volume_tv = (TextView) rowView
					.findViewById(R.id.volume_tv);
			viewHolder.volume_edit = (EditText) rowView
					.findViewById(R.id.volume_edit);
			viewHolder.volume_tag_tv = (TextView) rowView
					.findViewById(R.id.volume_tag_tv);
			viewHolder.volume_break_edit = (EditText) rowView
					.findViewById(R.id.volume_break_edit);
			viewHolder.volume_refuse_edit = (EditText) rowView
					.findViewById(R.id.volume_refuse_edit);
			viewHolder.remark_edit = (EditText) rowView
					.findViewById(R.id.remark_edit);

			viewHolder.choose_tv = (TextView) rowView.findViewById(R.id.choose_tv);
			viewHolder.dec_tv = (TextView) rowView.findViewById(R.id.dec_tv);
			viewHolder.choose_lay = (LinearLayout) rowView.findViewById(R.id.choose_lay);

			rowView.setTag(viewHolder);
			// Captured by the row's watchers, so every edit goes straight into this bean.
			final NewJiaohuoBeanitem goods = mGoodsList.get(position);
			// One-based label, e.g. position 0 shows "货物1：".
			int flag = position + 1;
			viewHolder.goods_num.setText("货物" + flag + "：");
			viewHolder.goods_name_tv.setText(goods.getGoodsName());

			viewHolder.count_tv.setText(goods.getGoodsCount() + "");
			viewHolder.count_tag_tv.setText("已交货");

			viewHolder.weight_tv.setText(goods.getGoodsWeight() + "");
			viewHolder.weight_tag_tv.setText("已交货");

			viewHolder.volume_tv.setText(goods.getGoodsVolume() + "");
			viewHolder.volume_tag_tv.setText("已交货");


			// The reason chooser, all three measure sections and the remark field are shown and
			// enabled for every row.
			viewHolder.choose_lay.setVisibility(View.VISIBLE);


				viewHolder.count_lay.setVisibility(View.VISIBLE);


				// Fields are filled before the watchers are attached, so this first fill does not
				// call the bean setters.
				viewHolder.count_edit.setText(goods.getGoodsCount() + "");
				viewHolder.count_break_edit.setText(goods.getGoodsCountBreak());
				viewHolder.count_refuse_edit
						.setText(goods.getGoodsCountRefuse());


				viewHolder.weight_lay.setVisibility(View.VISIBLE);

				viewHolder.weight_edit.setText(goods.getGoodsWeight() + "");
				viewHolder.weight_break_edit.setText(goods
						.getGoodsWeightBreak());
				viewHolder.weight_refuse_edit.setText(goods
						.getGoodsWeightRefuse());
			

		
				viewHolder.volume_lay.setVisibility(View.VISIBLE);

				viewHolder.volume_edit.setText(goods.getGoodsVolume() + "");
				viewHolder.volume_break_edit.setText(goods
						.getGoodsVolumeBreak());
				viewHolder.volume_refuse_edit.setText(goods
						.getGoodsVolumeRefuse());
			
			viewHolder.remark_edit.setEnabled(true);
			viewHolder.remark_edit
					.setBackgroundResource(R.drawable.fill_content);
			viewHolder.choose_tv.setEnabled(true);
			viewHolder.remark_edit.setHintTextColor(getResources().getColor(R.color.black_text));
			viewHolder.choose_tv.setTextColor(getResources().getColor(R.color.position_blue));
			viewHolder.dec_tv.setTextColor(getResources().getColor(R.color.black_text));
			// 实时更新
			viewHolder.count_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					goods.setGoodsCount(s.toString());
				}

			});

			viewHolder.count_break_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setGoodsCountBreak(s.toString());
						}

					});

			viewHolder.count_refuse_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setGoodsCountRefuse(s.toString());
						}

					});

			viewHolder.weight_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					goods.setGoodsWeight(s.toString());
				}

			});

			viewHolder.weight_break_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setGoodsWeightBreak(s.toString());
						}

					});

			viewHolder.weight_refuse_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setGoodsWeightRefuse(s.toString());
						}

					});

			viewHolder.volume_edit.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					goods.setGoodsVolume(s.toString());
				}

			});

			viewHolder.volume_break_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setGoodsVolumeBreak(s.toString());
						}

					});

			viewHolder.volume_refuse_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setGoodsVolumeRefuse(s.toString());
						}

					});

			String remark = goods.getRemark();
			if (!"".equals(remark)||remark != null){
				viewHolder.remark_edit.setText(remark);
			}

			viewHolder.remark_edit
					.addTextChangedListener(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							goods.setRemark(s.toString());
						}

					});
			//选择
			viewHolder.choose_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChooseReasonDialog chooseReasonDialog = new ChooseReasonDialog(AcceptGoodsEditActivity.this);
					chooseReasonDialog.show();
					//点击物品损坏时处理方式
					chooseReasonDialog.setOnBreakClickListener(new ChooseReasonDialog.OnBreakClickListener() {
						@Override
						public void onBreakClick() {
							viewHolder.remark_edit.setText("物品损坏");
						}
					});
					//点击包装破损时处理方式
					chooseReasonDialog.setOnBagBreakClickListener(new ChooseReasonDialog.OnBagBreakClickListener() {
						@Override
						public void onBagBreakClick() {
							viewHolder.remark_edit.setText("包装破损");
						}
					});
					//点击货物变质时处理方式
					chooseReasonDialog.setOnGoodsBreakClickListener(new ChooseReasonDialog.OnGoodsBreakClickListener() {
						@Override
						public void onGoodsBreakClick() {
							viewHolder.remark_edit.setText("货物变质");
						}
					});
					//点击实际数量差异时处理方式
					chooseReasonDialog.setOnNormalListener(new ChooseReasonDialog.OnNormalListener() {
						@Override
						public void onNormalClick() {
							viewHolder.remark_edit.setText("实际数量差异");
						}
					});
				}
			});

			return rowView;
		}

		/**
		 * Appends to the shared list without calling notifyDataSetChanged.
		 */
		public void addNewsItem(NewJiaohuoBeanitem items) {
			this.mGoodsList.add(items);
		}

		public class ViewHolder {
			TextView goods_num;
			TextView goods_name_tv;

			LinearLayout count_lay;
			TextView count_tv;
			EditText count_edit;
			TextView count_tag_tv;
			EditText count_break_edit;
			EditText count_refuse_edit;

			LinearLayout weight_lay;
			TextView weight_tv;
			EditText weight_edit;
			TextView weight_tag_tv;
			EditText weight_break_edit;
			EditText weight_refuse_edit;

			LinearLayout volume_lay;
			TextView volume_tv;
			EditText volume_edit;
			TextView volume_tag_tv;
			EditText volume_break_edit;
			EditText volume_refuse_edit;
			EditText remark_edit;

			LinearLayout choose_lay;
			TextView choose_tv;
			TextView dec_tv;
		}
	}

	/**
	 * Decodes pending Bimp.drr paths the same way as GridAdapter.loading, but posts only one
	 * message, with what 10086, to the activity's handler once every path is done.
	 */
	public void loading() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (Bimp.class) {
					while (true) {
						if (Bimp.max == Bimp.drr.size()) {
							Message message = new Message();
							message.what = 10086;
							handler.sendMessage(message);
							break;
						} else {
							try {
								String path = Bimp.drr.get(Bimp.max);
								System.out.println(path);
								Bitmap bm = Bimp.revitionImageSize(path);
								Bimp.bmp.add(bm);
								String newStr = path.substring(
										path.lastIndexOf("/") + 1,
										path.lastIndexOf("."));
								FileUtils.saveBitmap(bm, "" + newStr);
								Bimp.max += 1;
							} catch (IOException e) {

								e.printStackTrace();
								if (Bimp.bmp.size() > Bimp.max) {
									Bimp.max += 1;
								} else {
									Bimp.drr.remove(Bimp.max);
								}
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Building an instance shows the popup at once; the grid's add cell only constructs it and
	 * keeps no reference.
	 */
	public class PopupWindows extends PopupWindow {

		public PopupWindows(Context mContext, View parent) {

			View view = View
					.inflate(mContext, R.layout.item_popupwindows, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_ins));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			// Full-screen size with a background drawable, focus and outside touch lets a tap
			// outside the panel dismiss the popup.
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();

			Button bt1 = (Button) view.findViewById(R.id.item_popupwindows_camera);
			Button bt2 = (Button) view.findViewById(R.id.item_popupwindows_Photo);
			Button bt3 = (Button) view.findViewById(R.id.item_popupwindows_cancel);
			bt1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// photo() starts the camera; the new path reaches Bimp.drr in onActivityResult
					// and the grid in onRestart.
					photo();
					dismiss();
				}
			});
			bt2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Every bucket's images are merged into one raw list and passed as a
					// Serializable extra.
					List list = new ArrayList();
					for (int i = 0; i < dataList.size(); i++) {
						list.addAll(dataList.get(i).imageList);
					}
					Intent intent = new Intent(AcceptGoodsEditActivity.this, ImageGridActivity.class);
					intent.putExtra("imagelist", (Serializable) list);
					startActivityForResult(intent, LATE_IMAGE);
					dismiss();
				}
			});
			bt3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dismiss();
				}
			});

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case TAKE_PICTURE:
				// A shot is queued only when the camera reports success and fewer than five paths
				// are queued; decoding happens later in onRestart.
				if (Bimp.drr.size() < 5 && resultCode == RESULT_OK) {
					Bimp.drr.add(path);
				}
				break;
		}
	}

	/**
	 * Submission happens in two stages. This handler only picks the file type, asks for
	 * confirmation and starts BDLocByOneService with type "acceptgoods". The delivery data itself
	 * is posted later, in dealReceiver, when the "com.beldalin.e6yundriver.acceptgoods" broadcast
	 * registered in init arrives.
	 */
	public void makeSure(View v) {
		// Any queued photo means file type 2 with ImgURL "0"; with none the type is 1.
		if(Bimp.drr.size()>0){
			file_type = 2;
			imgStr = "0";
		}else{
			file_type = 1;
		}
		final CommonAlertDialog commonAlertDialog = new CommonAlertDialog(
				AcceptGoodsEditActivity.this, "交货确认", "交货信息已核对？", "确认", "取消");
		commonAlertDialog.show();
		commonAlertDialog
				.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
					@Override
					public void onSubmitClick() {
						prodia = LoadingDialogUtil.createLoadingDialog(
								AcceptGoodsEditActivity.this,"正在提交数据，请稍后...",
								true);
						prodia.show();
						Intent serv = new Intent(AcceptGoodsEditActivity.this,
								BDLocByOneService.class);
						serv.putExtra("type", "acceptgoods");
						startService(serv);
					}
				});

	}

	private void dealReceiver(Intent intent) {
		String action = intent.getAction();
		if ("com.beldalin.e6yundriver.acceptgoods".equals(action)) {
			// 交货确认
			theLon = uspf_telphone.getLocBean().getLon();
			theLat = uspf_telphone.getLocBean().getLat();
			theAddress = uspf_telphone.getLocBean().getAdress();
			try {
				JSONArray confirmDeliveryArr = new JSONArray();
				// This loop runs once, so confirmDeliveryArr holds one object: {LoadingList:[...],
				// OrderNO, ImgURL}.
				for (int i = 0; i < 1; i++) {
					JSONArray loadingListArr = new JSONArray();
					for (int j = 0; j < goodsList.size(); j++) {
						NewJiaohuoBeanitem jbi = goodsList.get(j);
						JSONObject child = new JSONObject();
						// Delivery values come from the edited main fields, Damage values from the
						// break fields and Rejecte values from the refuse fields of each bean.
						child.put("GoodsSequenceNO", jbi.getGoodsSequenceNO());
						child.put("GoodsID", jbi.getGoodsId());
						child.put("Remark", jbi.getRemark());
						child.put("DeliveryNum", jbi.getGoodsCount());
						child.put("DeliveryWeight", jbi.getGoodsWeight());
						child.put("DeliveryVolume", jbi.getGoodsVolume());
						child.put("DamageLoadNum", jbi.getGoodsCountBreak());
						child.put("DamageLoadWeight",
								jbi.getGoodsWeightBreak());
						child.put("DamageLoadVolume",
								jbi.getGoodsVolumeBreak());
						child.put("RejecteLoadNum", jbi.getGoodsCountRefuse());
						child.put("RejecteLoadWeight",
								jbi.getGoodsWeightRefuse());
						child.put("RejecteLoadVolume",
								jbi.getGoodsVolumeRefuse());
						loadingListArr.put(child);
					}
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("LoadingList", loadingListArr);
					jsonObject.put("OrderNO", waybillno);
					jsonObject.put("ImgURL", imgStr);
					confirmDeliveryArr.put(jsonObject);
				}
				// The request carries fileType, location, planNo and the JSON array as one string
				// parameter.
				AjaxParams ajaxParams = ReqParams.getParams(this);
				ajaxParams.put("fileType", "" + file_type);
				ajaxParams.put("lon", theLon);
				ajaxParams.put("lat", theLat);
				ajaxParams.put("address", theAddress);
				ajaxParams.put("planNo", planNo);
				ajaxParams.put("confirmDeliveryArr",
						confirmDeliveryArr.toString());
				HttpUtils.getSSLFinalClinet().post(goodsArrivePrex,
						ajaxParams, new AjaxCallBack<String>() {

							@Override
							public void onSuccess(String s) {
								prodia.dismiss();
								LogUtil.printd(TAG, s);
								try {
									JSONObject jsonObject = new JSONObject(s);

									// org.json's getInt also accepts a numeric string, and a
									// missing status throws into the catch below.
									int status = jsonObject.getInt("status");

									if (status == 1) {
										Toast.makeText(
												AcceptGoodsEditActivity.this,
												"交货成功！", Toast.LENGTH_LONG)
												.show();
										// After success a one-shot location request starts; its
										// listener stops it on the first fix and uploads that fix.
										final BDLocByOneService2 request = new BDLocByOneService2(
												getApplicationContext());
										request.start();
										request.setListener(new BDLocationListener() {

											@Override
											public void onReceiveLocation(
													BDLocation bdlocation) {
												try {
													request.stop();
													UploadLocationUtil ull = new UploadLocationUtil(
															AcceptGoodsEditActivity.this);
													ull.uploadLocationData(bdlocation);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

										});
										if(jsonObject.has("eventID") && jsonObject.getInt("eventID")>0){
											staticEventID = jsonObject.getInt("eventID");// 服务端返回的EventID
											StringBuilder builder = new StringBuilder();
											for (int i = 0; i < Bimp.drr.size(); i++) {
												builder.append(Bimp.drr.get(i));
												if (i < Bimp.drr.size()) {
													builder.append(";");
												}
											}
											// Photo paths are stored in preferences under the
											// event id.
											userMsg.setEventIDPath(jsonObject.getInt("eventID"),builder.toString());//存入SharePreference中

											// The upload is only requested when photos were
											// attached; handler then starts it through the binder
											// or the service connection.
											if (file_type == 2) {//有图片容需要进行上传
												Message message = new Message();
												message.what = START_SERVICE;
												handler.sendMessage(message);
											}
										}
										// Returns isclose = 1 to the caller and closes the screen.
										Intent extra = new Intent();
										extra.putExtra("isclose", 1);
										setResult(RESULT_OK, extra);
										finish();

									}else if(status != 6){
										Toast.makeText(
												AcceptGoodsEditActivity.this,
												jsonObject.getString("msg"),
												Toast.LENGTH_LONG).show();
									}

								} catch (JSONException e) {
									LogUtil.printe(TAG, e.getMessage());
								}

							}

							@Override
							public void onFailure(Throwable t, String s) {
								prodia.dismiss();
								ToastUtils.show(getResources().getString(
										R.string.network_anomalies));
							}
						});
			} catch (Exception e) {
				// A JSON or parameter error here dismisses the dialog and logs the message;
				// nothing is sent.
				prodia.dismiss();
				LogUtil.printe(TAG, e.getMessage());
			}
		}
	}
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case START_SERVICE:
					// A binder kept from an earlier connection starts the upload of photo 0
					// directly; otherwise the service is started and bound, and conn starts the
					// upload once connected.
					if (binder != null) {
						//上传第一张需要上传的图片
						binder.start(0, localVersion, staticEventID, Bimp.drr.get(0), uploadFileUrl,LATE_IMAGE);
					} else {
						intent = new Intent(getApplicationContext(), UploadImageService.class);
						getApplicationContext().startService(intent);
						getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
					}
					break;
				default:
					break;
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}
	});

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Matches the registerReceiver call in init.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	{
		// Runs before the constructor body, so conn is ready before any message reaches handler.
		// On connect it stores the binder, starts the first photo's upload and unbinds; the
		// service was also started with startService, so unbinding does not stop it.
		conn = new ServiceConnection() {

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				binder = (UploadImageService.DownloadBinder) service;
				//上传交货提交中第一张需要上传的图片
				String path = Bimp.drr.get(0);
				binder.start(0, localVersion, staticEventID, path, uploadFileUrl,LATE_IMAGE);
				getApplicationContext().unbindService(this);
			}
		};
	}


	public void back(View v) {
		// Bimp is static and shared with the picker screens, so its photos and decode index are
		// reset before leaving; the caller receives type 0.
		Bimp.bmp.clear();
		Bimp.drr.clear();
		Bimp.max = 0;
		Intent extra = new Intent();
		extra.putExtra("type", 0);
		setResult(RESULT_OK, extra);
		finish();
	}

}
