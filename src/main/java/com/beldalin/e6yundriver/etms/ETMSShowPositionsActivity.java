/*
 * Plots a list of ETMSPositionBean points as markers on a Baidu map, lets the user pick one as the
 * destination, and hands the current position and that destination to the Baidu Map app for
 * navigation. The points and an optional preselected index come from intent extras in initData.
 * addAllOverlays and addOverLay then draw markers and collect the map bounds, and onMapLoaded fits
 * the camera to them. The start point arrives separately: getNowPosition starts a location
 * service, and the showposition broadcast lets dealReceiver read the stored location into startLL.
 * Marker clicks change selectId and endLL, and toPosition goes through startDh and the handler to
 * launch navigation.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class ETMSShowPositionsActivity extends FinalActivity {
	private static final String TAG = "ETMSShowPositionsActivity";
	/**
	 * Assigned in onCreate; BaiduSDKReceiver uses it as the Context for its toasts.
	 */
	public static ETMSShowPositionsActivity instance = null; // 全局变量

	/**
	 * MapView 是地图主控件
	 */
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	// UI相关
	private Bitmap markerNormal = null;
	/**
	 * Marker icons are decoded once in initData; addOverLay picks one per point from getNum and
	 * whether the point is selected.
	 */
	private Bitmap markerStart = null;
	private Bitmap markerEnd = null;
	private Bitmap markerSelected = null;
	private Bitmap markerStartSelected = null;
	private Bitmap markerEndSelected = null;
	private Bitmap nowLocation = null;
	@ViewInject(click = "getNowLocation", id = R.id.ib_location_find)
	ImageButton ib_locationFinad;
	@ViewInject(id = R.id.ib_location_zoom_in)
	ImageButton ib_locationZoomIn;
	@ViewInject(id = R.id.ib_location_zoom_out)
	ImageButton ib_locationZoomOut;
	@ViewInject(id = R.id.iv_marker)
	ImageView iv_marker;
	@ViewInject(click = "toPosition",id = R.id.to_position_lay)
	LinearLayout to_position_lay;
	@ViewInject(id = R.id.lay_top)
	LinearLayout lay_top;
	@ViewInject(id = R.id.tv_location_now)
	TextView tv_location_now;

	@ViewInject(id = R.id.tv_location_current)
	TextView tv_location;
	@ViewInject(id = R.id.tv_num)
	TextView tv_num;

	/**
	 * Recreated by every addAllOverlays call and filled with each drawn point; onMapLoaded fits
	 * the camera to its bounds.
	 */
	private LatLngBounds.Builder builder = null;
	private MapStatusUpdate msu = null;

	FrameLayout mMapViewContainer = null;

	EditText indexText = null;
	int index = 0;

	/**
	 * 标示是否存在可选择点
	 */
	private boolean hasOnePoint = false;

	/**
	 * Marker titles carry bean ids, and the click handler uses the parsed id as an index into this
	 * list, so ids must equal list positions.
	 */
	private ArrayList<ETMSPositionBean> positionBeans;

	/**
	 * -1 means no selection; otherwise an index into positionBeans that addOverLay compares with
	 * bean ids to choose the selected icon.
	 */
	private int selectId;

	private MyBroadcast receiver;
	private UserSharedPreferences userMsg;
	private UserSharedPreferences uspf_telphone;
	static BDLocation lastLocation;
	private Activity mActivity;
	private int heightPixels;
	private int widthPixels;

	/**
	 * startDh refuses to navigate until both startLL and endLL are set; startLL comes only from
	 * dealReceiver.
	 */
	private LatLng startLL = null;
	private LatLng endLL = null;
	Dialog prodia;
	LocationClient mLocClient;
	/**
	 * Read from the optional "navigation" extra; 1 hides the navigation button for the whole
	 * session.
	 */
	private int navigation = 0;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	ProgressDialog progressDialog;
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		instance = this; // 全局变量的赋值
		ActivityManager.getScreenManager().pushActivity(instance);
		// The map SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());

		setContentView(R.layout.chat_baidumap);
		mActivity = this;
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("com.beldalin.e6yundriver.showposition");
		receiver = new MyBroadcast();

		// The receiver is registered before getNowPosition starts the location service, so the
		// showposition broadcast that fills startLL is not missed.
		receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
			@Override
			public void onReceiver(Context context, Intent intent) {
				dealReceiver(intent);


			}
		});

		registerReceiver(receiver, intentfilter);

		userMsg = new UserSharedPreferences(ETMSShowPositionsActivity.this);
		// Preferences scoped to the user's phone number; dealReceiver reads the last stored
		// location from here.
		uspf_telphone = new UserSharedPreferences(ETMSShowPositionsActivity.this, userMsg.getPhoneNum());

		getNowPosition();

		// initUI must run before initData, which calls mMapView.getMap().
		initUI();

		initData();
		// The first callback does nothing; the second closes the screen.
		G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByBdMap(this, () -> {

			return null;
		}, () -> {
			finish();
			return null;
		});
	}

	private void initUI() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		ib_locationFinad.setVisibility(View.VISIBLE);
		iv_marker.setVisibility(View.GONE);
		tv_num.setVisibility(View.VISIBLE);
	}

	/**
	 * Bound by the ViewInject click attribute; startDh ignores its argument.
	 */
	public void toPosition(View view){
		startDh(1);
	}
	/**
	 * 初始化数据
	 */
	public void initData() {
		// 构建Marker图标
		markerNormal = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_dot);
		markerStart = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_start);
		markerEnd = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_end);
		markerSelected = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_dot_selected);
		markerStartSelected = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_start_selected);
		markerEndSelected = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_end_selected);
		nowLocation = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_now_position);

		Intent intent = this.getIntent();
		// This extra is required: addAllOverlays and the selection code call size() and get() on
		// it without a null check.
		positionBeans = (ArrayList<ETMSPositionBean>) intent.getSerializableExtra("positionBeans");
		selectId = intent.getIntExtra("selectId", -1);

		String title = "地图导航";
		// The mere presence of the extra switches the title, while only the value 1 hides the
		// navigation button.
		if (intent.hasExtra("navigation")) {
			navigation = intent.getIntExtra("navigation", 0);
			title = "位置信息";
		}
		if (navigation == 1) {
			to_position_lay.setVisibility(View.GONE);
		}
		Topbuilder top = new Topbuilder(mActivity, title);
		View topBuilder = top.getTopBuilder();
		lay_top.addView(topBuilder);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				try {
					// Reverses the marker title set in addOverLay back into a list index.
					int targetId = Integer.parseInt(marker.getTitle());

					// The last list entry is the one getNowLocation treats as the current
					// position, so navigating to it is not offered.
					if (targetId == positionBeans.size() - 1) {
						to_position_lay.setVisibility(View.GONE);
					} else {
						to_position_lay.setVisibility(View.VISIBLE);
					}

					// The map is cleared and redrawn so that the old selection goes back to its
					// normal icon and the new one gets the selected icon.
					mBaiduMap.clear();
					selectId = targetId;
					addAllOverlays();
					setLocationMsg(selectId);

					if (selectId != -1) {
						ETMSPositionBean bean = positionBeans.get(selectId);
						endLL = new LatLng(bean.getLat(), bean.getLon());
						msu = MapStatusUpdateFactory.newLatLng(new LatLng(bean.getLat(), bean.getLon()));
						mBaiduMap.animateMapStatus(msu);
					}


				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
		});

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			// 地图加载完成回调接口
			@Override
			public void onMapLoaded() {
				// With no drawable point, the camera is centred on a fixed coordinate and a "no
				// coordinates" toast appears.
				if (!hasOnePoint) {
					msu = MapStatusUpdateFactory.newLatLng(new LatLng(22.547180, 114.059500));
					mBaiduMap.animateMapStatus(msu);
					ToastUtils.show("无经纬度数据", Toast.LENGTH_LONG);
				} else {
					// Fits every drawn point, then zooms out half a level so markers at the edges
					// are not flush with the border; for example, a fitted zoom of 15 becomes
					// 14.5.
					msu = MapStatusUpdateFactory.newLatLngBounds(builder.build());
					mBaiduMap.setMapStatus(msu);
					mBaiduMap.setMapStatus(
							MapStatusUpdateFactory.zoomTo(mBaiduMap.getMapStatus().zoom - (float) 0.5));
				}

			}

		});
		// Depends on mMapView being set by initUI; removes the map view's child at index 2.
		hideZoomView();

		addAllOverlays();

		// Without a preselection, a list of one or two points selects index 0. The button is then
		// hidden for one point and shown for two, overriding the earlier GONE. Zero or three or
		// more points leave the user to choose.
		if (selectId == -1) {
			if (positionBeans.size() == 1||positionBeans.size() == 2) {
				mBaiduMap.clear();
				selectId = 0;
				to_position_lay.setVisibility(View.GONE);
				addAllOverlays();
				setLocationMsg(selectId);
				ETMSPositionBean bean = positionBeans.get(selectId);
				endLL = new LatLng(bean.getLat(), bean.getLon());
				msu = MapStatusUpdateFactory.newLatLng(new LatLng(bean.getLat(), bean.getLon()));
				mBaiduMap.animateMapStatus(msu);
				if (positionBeans.size() == 1) {
					to_position_lay.setVisibility(View.GONE);
				} else if (positionBeans.size() == 2) {
					to_position_lay.setVisibility(View.VISIBLE);
				}
			} else {
				setLocationMsg(-1);
				to_position_lay.setVisibility(View.GONE);

			}
		} else {
			setLocationMsg(selectId);
		}
		//构造广播监听类，监听 SDK key 验证以及网络异常广播
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mBaiduReceiver = new BaiduSDKReceiver();
		registerReceiver(mBaiduReceiver, iFilter);

		/**
		 * 监听放大缩小
		 */
		ib_locationZoomIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Zooming in is allowed while the zoom is at most 18, so a tap at 18 reaches 19
				// and the next tap disables the button. Either zoom button re-enables the other.
				if (mBaiduMap.getMapStatus().zoom <= 18) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());

					ib_locationZoomOut.setEnabled(true);
				} else {
					ToastUtils.show("已经放至最大", Toast.LENGTH_LONG);
					ib_locationZoomIn.setEnabled(false);
				}

			}
		});

		ib_locationZoomOut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Mirrors the zoom-in rule with a lower limit of 4: a tap at 5 zooms out, and a
				// tap at 4 or below shows a toast and disables the button.
				if (mBaiduMap.getMapStatus().zoom > 4) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());

					ib_locationZoomIn.setEnabled(true);
				} else {
					ToastUtils.show("已经缩至最小", Toast.LENGTH_LONG);
					ib_locationZoomOut.setEnabled(false);
				}

			}
		});
	}

	public void getNowPosition() {

		// The "showposition" type matches the action registered in onCreate, which dealReceiver
		// handles.
		Intent intent = new Intent(this, BDLocByOneService.class);
		intent.putExtra("type", "showposition");

		startService(intent);
	}

	// 处理定位结果广播，记录导航起点
	private void dealReceiver(Intent intent) {
		// The intent carries no coordinates, so the start point is read from the stored location
		// bean; a non-numeric string makes Double.parseDouble throw.
		if ("com.beldalin.e6yundriver.showposition".equals(intent.getAction())) {
			double slat = Double.parseDouble(uspf_telphone.getLocBean().getLat());
			double slon = Double.parseDouble(uspf_telphone.getLocBean().getLon());
			startLL =  new LatLng(slat,slon);
		}
	}

	/**
	 * Selects the last list entry as the destination; an empty list gives index -1, and get
	 * throws.
	 */
	public void getNowLocation(View view) {
		mBaiduMap.clear();
		selectId = positionBeans.size() - 1;
		to_position_lay.setVisibility(View.GONE);
		addAllOverlays();
		setLocationMsg(selectId);
		ETMSPositionBean bean = positionBeans.get(selectId);
		endLL = new LatLng(bean.getLat(), bean.getLon());
		msu = MapStatusUpdateFactory.newLatLng(new LatLng(bean.getLat(), bean.getLon()));
		mBaiduMap.animateMapStatus(msu);

	}

	/**
	 * Runs on the main thread after startDh posts an empty message. On success it closes the
	 * dialog and leaves this screen. If the Baidu Map app cannot navigate, it shows an install
	 * prompt and redraws the markers that startDh cleared.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message arg0) {
			NaviParaOption para = new NaviParaOption();
			para.startPoint(startLL);
			para.startName("从这里开始");
			para.endPoint(endLL);
			para.endName("到这里结束");
			try {
				BaiduMapNavigation.openBaiduMapNavi(para, ETMSShowPositionsActivity.this);
				prodia.dismiss();
				onBackPressed();
			} catch (BaiduMapAppNotSupportNaviException e) {
				e.printStackTrace();
				prodia.dismiss();
				ToastUtils.show("请先安装百度地图APP",Toast.LENGTH_LONG);
				addAllOverlays();


			}
			return false;
		}
	});

	public void startDh(int resId) {
		// Both endpoints are checked first, so a missing start or end only shows a toast and
		// leaves the map untouched.
		if (startLL == null) {
			Toast.makeText(this, "正在获取起点", Toast.LENGTH_SHORT).show();
			return;
		}
		if (endLL == null) {
			Toast.makeText(this, "请选择终点", Toast.LENGTH_SHORT).show();
			return;
		}

		// The markers are cleared before the dialog appears; only the handler's failure path draws
		// them again.
		mBaiduMap.clear();
		prodia = LoadingDialogUtil.createLoadingDialog(this, "正在获取导航线路，请稍候...",true);
		prodia.show();

		Message message = new Message();
		handler.sendMessage(message);

	}

	// 添加marker覆盖物
	public void addAllOverlays() {
		// A point with lat or lon exactly 0.0 is treated as missing. For example, a bean with lat
		// 0 and lon 114 gets no marker and is left out of the bounds.
		builder = new LatLngBounds.Builder();
		// 遍历实体类
		for (int i = 0, size = positionBeans.size(); i < size; i++) {
			ETMSPositionBean positionBean = positionBeans.get(i);
			if (positionBean.getLon() != 0.0 && positionBean.getLat() != 0.0) {
				addOverLay(positionBean);
				hasOnePoint = true;
				LatLng point = new LatLng(positionBean.getLat(), positionBean.getLon());
				builder.include(point);
			}
		}
	}

	/**
	 * Updates the info bar and, as a side effect, sets endLL for any valid index. A num of 0 shows
	 * the start label, 999 the end label, 10086 the current-position text, and -1 hides the
	 * number; any other num is shown as text.
	 */
	public void setLocationMsg(int selectId) {
		if (selectId == -1) {
			tv_num.setVisibility(View.INVISIBLE);
			tv_location_now.setVisibility(View.VISIBLE);
			tv_location_now.setText("请在地图上选择目的地");
			tv_location.setVisibility(View.GONE);
			return;
		}
		ETMSPositionBean positionBean = positionBeans.get(selectId);
		endLL = new LatLng(positionBean.getLat(), positionBean.getLon());
		tv_location.setVisibility(View.VISIBLE);
		tv_num.setVisibility(View.VISIBLE);

		if(positionBean.getNum() == 0){
			tv_num.setText("起");
			tv_location_now.setVisibility(View.GONE);
		}else if(positionBean.getNum() == 999){
			tv_num.setText("终");
			tv_location_now.setVisibility(View.GONE);
		}else if(positionBean.getNum() == 10086){
			tv_num.setText("");
			tv_location_now.setVisibility(View.VISIBLE);
			tv_location_now.setText("当前位置");
		}else{
			tv_location_now.setVisibility(View.GONE);

			if(positionBean.getNum() == -1){
				tv_num.setVisibility(View.INVISIBLE);
			}else{
				tv_num.setText(String.valueOf(positionBean.getNum()));
			}
		}
		// An empty position text falls back to the area name only when lat is nonzero; otherwise
		// the position text is shown even if it is empty.
		if (StringUtils.isNull(positionBean.getPosition())&&positionBean.getLat()!=0) {

			tv_location.setText(positionBean.getAreaName());

		} else {

			tv_location.setText(positionBean.getPosition());

		}
	}

	private void hideZoomView() {
		LogUtil.printd(TAG, "hideZoomView");
		mMapView.removeViewAt(2);
	}

	@Override
	protected void onPause() {
		// The MapView lifecycle calls are forwarded from each activity callback, as the map SDK
		// requires.
		if (mMapView != null)
			mMapView.onPause();
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onPause();
		lastLocation = null;
	}

	@Override
	protected void onResume() {

		mMapView.onResume();
		if (mLocClient != null) {
			mLocClient.start();
		}
		super.onResume();

	}

	/**
	 * 自定义类 继承于 BroadcastReceiver
	 */
	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.print("哈哈哈哈哈哈");
			String action = intent.getAction();

			String s_on = getResources().getString(R.string.network_anomalies);
			if (action.equals("permission check error")) {

				String s_off = getResources().getString(R.string.please_check);

				Toast.makeText(ETMSShowPositionsActivity.instance, s_off, Toast.LENGTH_SHORT).show();

			} else if (action.equals("network error")) {

				Toast.makeText(ETMSShowPositionsActivity.instance, s_on, Toast.LENGTH_SHORT).show();
			}
		}

	}

	private BaiduSDKReceiver mBaiduReceiver;

	@Override
	protected void onDestroy() {

		if (mLocClient != null) {
			// 退出时销毁定位
			mLocClient.stop();
		}
		// Both receivers registered earlier are unregistered here; the showposition receiver only
		// if it was created.
		mMapView.onDestroy();

		if (receiver != null)
			unregisterReceiver(receiver);
		// 取消BaiduSDKReceiver注册
		unregisterReceiver(mBaiduReceiver);
		super.onDestroy();
	}

	// 将一个实体类添加到地图上
	public void addOverLay(ETMSPositionBean positionBean) {
		LatLng point = new LatLng(positionBean.getLat(), positionBean.getLon());
		MarkerOptions options;

		Bitmap bitmaps = null;
		if (positionBean.getNum() == 0) {
			if (selectId == positionBean.getId()) {
				bitmaps = markerStartSelected;
			} else {
				bitmaps = markerStart;
			}
		} else if (positionBean.getNum() == 999) {
			if (selectId == positionBean.getId()) {
				bitmaps = markerEndSelected;
			} else {
				bitmaps = markerEnd;
			}
		} else if (positionBean.getNum() == 10086) {
			if (selectId == positionBean.getId()) {
				bitmaps = nowLocation;
			} else {
				bitmaps = nowLocation;
			}
		} else {
			if (selectId == positionBean.getId()) {
				bitmaps = markerSelected;
			} else {
				bitmaps = markerNormal;
			}
		}

		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(bitmaps);
		options = new MarkerOptions()
				.title("" + positionBean.getId())
				.position(point)
				.icon(bitmap)
				.zIndex(10).draggable(false);


		mBaiduMap.addOverlay(options);
	}

	// 将GPS设备采集的原始GPS坐标转换成百度坐标
	public LatLng converterLatLng(LatLng latLng) {
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(latLng);
		// Converts from raw GPS coordinates into the map's coordinates.
		converter.from(CoordinateConverter.CoordType.GPS);
		LatLng desLatLng = converter.convert();
		return desLatLng;
	}

	private Bitmap createBitmap(String str_i, Bitmap resId) {
		// Copies the base icon into a new ARGB_8888 bitmap of the same size and draws white text
		// on it. With integer maths, a 48-pixel-wide icon gets text size 32, x 12 and baseline 40.
		Bitmap icon = Bitmap.createBitmap(resId.getWidth(), resId.getHeight(), Bitmap.Config.ARGB_8888);
		Paint myCanvasPaint = new Paint();
		myCanvasPaint.setDither(true);
		myCanvasPaint.setFilterBitmap(true);

		Rect src = new Rect(0, 0, resId.getWidth(), resId.getHeight());
		Rect dst = new Rect(0, 0, resId.getWidth(), resId.getHeight());

		Canvas canvas = new Canvas(icon);
		canvas.drawBitmap(resId, src, dst, myCanvasPaint);

		Paint myPaint = new Paint();
		// 字体大小为图标宽度的2/3
		myPaint.setTextSize(resId.getWidth() * 2 / 3);
		// 设置字体为默认字体
		Typeface font = Typeface.DEFAULT;
		myPaint.setTypeface(font);
		// 设置字体颜色
		myPaint.setColor(Color.WHITE);
		// 绘制卡片序号
		canvas.drawText(str_i, resId.getWidth() * 1 / 4, resId.getWidth() * 5 / 6, myPaint);
		return icon;
	}

	/**
	 * A view click handler that simply closes the screen.
	 */
	public void back(View v) {
		finish();
	}

}
