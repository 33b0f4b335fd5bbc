/*
 * Replays a vehicle's recorded track on a Baidu map and shows statistics for a chosen time range.
 * onCreate reads the vehicle, driver list and optional range from the intent, wires up the views,
 * and calls initData. initData fires the point list, run statistics, temperature, stop list and
 * alarm requests, and their success callbacks parse the JSON with Gson to fill the map and the
 * bottom drawer. Polylines and stop markers are drawn one per posted Runnable and collected in
 * optionsList, which MyOverlayManager uses to fit the camera. Playback steps mMoveTask through
 * mTrackPointList every PLAY_SPAN ms. Pausing reverse-geocodes the current point and then requests
 * area info for an info window.
 */
package com.beldalin.yundaole.ui.vehicle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.pickerview.TimePickerView;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.BottomDrawerLayout;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.model.bean.TrackPointBean;
import com.beldalin.etmsdriver.utils.E6yunUtil;
import com.beldalin.etmsdriver.utils.TimeUtils;
import com.beldalin.etmsdriver.views.callpolice.activity.CallPoliceActivity;
import com.beldalin.etmsdriver.views.callpolice.bean.CallPoliceBean;
import com.beldalin.etmsdriver.views.callpolice.iview.ICallPoliceView;
import com.beldalin.etmsdriver.views.callpolice.presenter.CallPolicePresenter;
import com.beldalin.etmsdriver.views.drivedynamics.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.vehicle.adapter.AlarmAdapter;
import com.beldalin.etmsdriver.views.vehicle.adapter.HumAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.AreaInfoBean;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.vehicle.bean.HistoryPointsBean;
import com.beldalin.etmsdriver.views.vehicle.bean.PointListBean;
import com.beldalin.etmsdriver.views.vehicle.bean.RunStatDataBean;
import com.beldalin.etmsdriver.views.vehicle.bean.StopCarListBean;
import com.beldalin.etmsdriver.views.vehicle.bean.TempDetailsBean;
import com.beldalin.etmsdriver.views.vehicle.iview.IRouteView;
import com.beldalin.etmsdriver.views.vehicle.presenter.RoutePresenter;
import com.beldalin.etmsdriver.views.widget.MyDragChildScrollView;
import com.beldalin.etmsdriver.views.widget.MyListView;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;
import com.beldalin.yundaole.utils.DateUtils;
import com.beldalin.yundaole.utils.overlayutil.OverlayManager;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 轨迹回放
 */
public class RouteActivity extends FinalActivity implements IRouteView,
		ICallPoliceView {
	public static final String TAG = "RouteActivity";

	/**
	 * FinalActivity binds each ViewInject field to the view with that id when the layout is set; a
	 * click value of "onClick" routes that view's taps to onClick(View), and an empty value binds
	 * no handler.
	 */
	@ViewInject(id = R.id.route_mapView, click = "")
	MapView mapView;

	@ViewInject(id = R.id.route_carnumerTv, click = "")
	TextView carnumerTv;

	@ViewInject(id = R.id.route_searchTv, click = "onClick")
	TextView searchTv;

	@ViewInject(id = R.id.route_chooseCarnumberTv, click = "onClick")
	TextView chooseCarnumberTv;

	@ViewInject(id = R.id.route_carGridview, click = "")
	MyGridView carGridview;

	@ViewInject(id = R.id.route_todayRb, click = "")
	RadioButton todayRb;

	@ViewInject(id = R.id.route_yestdayRb, click = "")
	RadioButton yestdayRb;

	@ViewInject(id = R.id.route_threeDayRb, click = "")
	RadioButton threeDayRb;

	@ViewInject(id = R.id.route_customRb, click = "")
	RadioButton customRb;

	@ViewInject(id = R.id.route_searchLay, click = "")
	LinearLayout searchLay;

	@ViewInject(id = R.id.route_dateTv, click = "")
	TextView dateTv;

	@ViewInject(id = R.id.route_cancelTv, click = "onClick")
	Button cancelTv;

	@ViewInject(id = R.id.route_sureTv, click = "onClick")
	Button sureTv;

	@ViewInject(id = R.id.route_timeRg, click = "")
	RadioGroup timeRg;

	@ViewInject(id = R.id.route_locIv, click = "onClick")
	ImageView locIv;

	@ViewInject(id = R.id.route_timeTv, click = "")
	TextView timeTv;

	@ViewInject(id = R.id.route_startTimeLay, click = "")
	RelativeLayout startTimeLay;

	@ViewInject(id = R.id.route_startTimeTv, click = "onClick")
	TextView startTimeTv;

	@ViewInject(id = R.id.route_endTimeLay, click = "")
	RelativeLayout endTimeLay;

	@ViewInject(id = R.id.route_endTimeTv, click = "onClick")
	TextView endTimeTv;

	@ViewInject(id = R.id.route_moonIv, click = "onClick")
	ImageView moonIv;

	@ViewInject(id = R.id.route_tipIv, click = "onClick")
	ImageView tipIv;

	@ViewInject(id = R.id.route_conditionIv, click = "onClick")
	ImageView conditionIv;

	@ViewInject(id = R.id.route_backIv, click = "onClick")
	ImageView backIv;

	@ViewInject(id = R.id.route_addIv, click = "onClick")
	ImageView addIv;

	@ViewInject(id = R.id.route_reduceIv, click = "onClick")
	ImageView reduceIv;

	@ViewInject(id = R.id.route_tipLay, click = "")
	LinearLayout tipLay;

	@ViewInject(id = R.id.route_speedLay, click = "")
	LinearLayout speedLay;

	@ViewInject(id = R.id.route_paddrsTv, click = "")
	TextView paddrsTv;

	@ViewInject(id = R.id.route_drivetimeTv, click = "")
	TextView drivetimeTv;

	@ViewInject(id = R.id.route_stopcountTv, click = "")
	TextView stopcountTv;

	@ViewInject(id = R.id.route_bottomLay, click = "")
	LinearLayout bottomLay;

	@ViewInject(id = R.id.route_playIv, click = "onClick")
	ImageView playIv;

	@ViewInject(id = R.id.route_toolLay, click = "")
	LinearLayout toolLay;

	/**
	 * Toggles the speed multiplier list (speedLevelLay); its text shows the chosen multiplier.
	 */
	@ViewInject(id = R.id.route_speedLevelTv, click = "onClick")
	TextView speedTv;

	/**
	 * Colour legend row; it is hidden whenever playback is started or stopped.
	 */
	@ViewInject(id = R.id.route_colorLay, click = "")
	LinearLayout coolLay;

	@ViewInject(id = R.id.route_speed025Tv, click = "onClick")
	TextView speed025Tv;

	@ViewInject(id = R.id.route_speed05Tv, click = "onClick")
	TextView speed05Tv;

	@ViewInject(id = R.id.route_speed1Tv, click = "onClick")
	TextView speed1Tv;

	@ViewInject(id = R.id.route_speed2Tv, click = "onClick")
	TextView speed2Tv;

	@ViewInject(id = R.id.route_speed4Tv, click = "onClick")
	TextView speed4Tv;

	@ViewInject(id = R.id.route_speedLevelLay, click = "")
	LinearLayout speedLevelLay;

	@ViewInject(id = R.id.route_allmilTv, click = "")
	TextView allmilTv;

	@ViewInject(id = R.id.route_pmilTv, click = "")
	TextView pmilTv;

	@ViewInject(id = R.id.route_maxSpeedTv, click = "")
	TextView maxSpeedTv;

	@ViewInject(id = R.id.route_minSpeedTv, click = "")
	TextView minSpeedTv;

	@ViewInject(id = R.id.route_meanSpeedTv, click = "")
	TextView meanSpeedTv;

	@ViewInject(id = R.id.route_meanSpeed2Tv, click = "")
	TextView meanSpeed2Tv;

	@ViewInject(id = R.id.route_startAddressTv, click = "")
	TextView startAddressTv;

	@ViewInject(id = R.id.route_pointStartTimeTv, click = "")
	TextView pointStartTimeTv;

	@ViewInject(id = R.id.route_endAddressTv, click = "")
	TextView endAddressTv;

	@ViewInject(id = R.id.route_pointEndTimeTv, click = "")
	TextView pointEndTimeTv;

	@ViewInject(id = R.id.route_alarmListview, click = "")
	MyListView alarmListview;

	@ViewInject(id = R.id.route_alarmLay, click = "")
	LinearLayout alarmLay;

	@ViewInject(id = R.id.route_alarmTv, click = "")
	TextView alarmTv;

	@ViewInject(id = R.id.route_policeDetailTv, click = "onClick")
	TextView policeDetailTv;

	@ViewInject(id = R.id.route_humListview, click = "")
	MyListView humListview;

	@ViewInject(id = R.id.route_humLay, click = "")
	LinearLayout humLay;

	/**
	 * Drawer holding the statistics; it is hidden while the search panel is open and after a load
	 * with no track data.
	 */
	@ViewInject(id = R.id.bottom_drawer_layout, click = "")
	BottomDrawerLayout drawerLayout;

	@ViewInject(id = R.id.route_meterTv, click = "")
	TextView meterTv;

	@ViewInject(id = R.id.route_hoursTv, click = "")
	TextView hoursTv;

	@ViewInject(id = R.id.route_arrow1Iv, click = "")
	ImageView arrow1Iv;

	@ViewInject(id = R.id.route_arrow2Iv, click = "")
	ImageView arrow2Iv;

	@ViewInject(id = R.id.route_startAddressLay, click = "")
	LinearLayout startAddressLay;

	@ViewInject(id = R.id.route_endAddressLay, click = "")
	LinearLayout endAddressLay;

	@ViewInject(id = R.id.route_statusLay, click = "")
	LinearLayout statusLay;

	@ViewInject(id = R.id.route_ellipsisTv, click = "")
	TextView ellipsisTv;

	@ViewInject(id = R.id.route_scrollView, click = "")
	MyDragChildScrollView scrollView;

	/**
	 * Comes from the "vehicleId" extra (0 when missing) and is replaced when a car is picked in
	 * the grid; every request in initData uses it.
	 */
	private int vehicleId;// 车辆ID

	private String vehicleName;// 车辆名称

	/**
	 * Replaced by the intent's serialized list, so it may be null if the caller passed none; it is
	 * shared with CarSelectAdapter and forwarded to CallPoliceActivity.
	 */
	private List<DriverCarBean.ResultBean> driverList = new ArrayList<>();

	/**
	 * prodia is the page loading dialog from showPageLoding; prodia2 covers stop-marker drawing
	 * and is dismissed by drawMarkerTask after the last marker.
	 */
	private Dialog prodia, prodia2;

	private List<StopCarListBean.ResultBean.DataBean> list;

	private HumAdapter humAdapter;

	private CarSelectAdapter carSelectAdapter;

	private AlarmAdapter alarmAdapter;

	private RoutePresenter presenter;

	private CallPolicePresenter callPolicePresenter;

	/**
	 * startImg and endImg are fixed marker icons; carImg is overwritten on every playback step
	 * with a snapshot of iconView.
	 */
	private BitmapDescriptor startImg, endImg, carImg;

	/**
	 * Latest stop list response; drawMarkerTask reads its data list by lineIndex2, so it must be
	 * set before that task is posted.
	 */
	private StopCarListBean stopCarListBean;

	/**
	 * mMarkerCar is created on the first playback step and is removed and nulled when playback
	 * reaches the end or data is reloaded, so the next step adds a fresh marker.
	 */
	private Marker mMarkerBegin, mMarkerEnd, mMarkerCar;

	private BaiduMap baiduMap;

	/**
	 * lineIndex is the next hisPointsLst segment for drawLinesTask; lineIndex2 is the next stop
	 * for drawMarkerTask; both are reset to 0 before their task is first posted.
	 */
	private int lineIndex, lineIndex2;

	/**
	 * Inflated once and reused; each step rewrites its speed text and heading image before it is
	 * rendered into a bitmap.
	 */
	private View iconView;

	/**
	 * Each flag is flipped by its own button and decides whether the matching panel, map type or
	 * list is shown.
	 */
	private boolean isShowCar, isShowSearch, isOpenMoon, isOpenTip,
			isSpeedShow;

	/**
	 * Used to parse GPS time strings and to format point times; updateInfoBar relies on its output
	 * being 19 characters long.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * Point shown by the latest playback step; the area-info callbacks measure elapsed time and
	 * distance from mTrackPointList's first point to it.
	 */
	private TrackPointBean newPoint;

	/**
	 * Previous point while the track is being split; each new speed segment starts with it so
	 * coloured lines join without gaps.
	 */
	private LatLng preLatlon = null;

	/**
	 * Track split into runs of one speed band; the play button refuses to start when it is empty.
	 */
	private List<HistoryPointsBean> hisPointsLst = new ArrayList<HistoryPointsBean>();

	/**
	 * Coordinates of the first and last data points, used for the start and end markers.
	 */
	private double startLat, startLon, endLat, endLon;

	private int preSpeed;

	/**
	 * Every overlay option placed on the map (start/end markers, polylines, stop markers), kept so
	 * showAllOverlay can fit them all; initData clears it.
	 */
	private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

	/**
	 * Zoom level used during playback, never below 13.
	 */
	private float playLevel = 13f;

	private LatLng newCarLatLng;

	/**
	 * Delay in ms between playback steps. The speed buttons set 500 divided by the multiplier
	 * (0.25x gives 2000, 4x gives 125). Because it is static it outlives the activity, and
	 * onDestroy puts it back to 500.
	 */
	private static int PLAY_SPAN = 500; // 轨迹回放速度

	private static final int PX1_TIME = 500;

	/**
	 * Parsed track points in time order, consumed by mMoveTask; index 0 is the baseline for
	 * elapsed time and mileage in the area-info callbacks.
	 */
	private List<TrackPointBean> mTrackPointList = new LinkedList<TrackPointBean>();

	/**
	 * False until the first play after a load; that first play raises the zoom, and later plays
	 * keep the user's zoom.
	 */
	private boolean isFirst = false;

	/**
	 * Query range start. Presets write "yyyy-MM-dd HH:mm:ss", while the date picker writes
	 * "yyyy-MM-dd HH:mm".
	 */
	private String startTime;

	private String endTime;

	/**
	 * Whole hours of driving from the run statistics (seconds / 3600 with integer division); it is
	 * the divisor for mean speed, so a drive under one hour gives 0 and no mean speed is shown.
	 */
	private int hour;

	// 初始查询
	public RouteActivity() {
		// Defaults to today 00:00:00–23:59:59 before onCreate, so initGetIntent can override both
		// only when both extras are present.
		this.startTime = TimeUtils.getNowDate() + " 00:00:00";
		this.endTime = TimeUtils.getNowDate() + " 23:59:59";
	}

	/**
	 * Created in initViews, used only by pause(), and destroyed in onDestroy.
	 */
	private GeoCoder mSearch = null;

	/**
	 * Address from the latest reverse geocode, with the semantic description appended after "|";
	 * it is appended to both area-info windows.
	 */
	private String pauseAddress;

	private TimePickerView pvTime;

	/**
	 * Opens the screen for today's range; the list is cast to Serializable, so passing a List
	 * implementation that is not Serializable throws ClassCastException here.
	 */
	public static void start(Context context, int carId, String carName,
							 List<DriverCarBean.ResultBean> driverList) {
		Intent intent = new Intent(context, RouteActivity.class);
		intent.putExtra("driverList", (Serializable) driverList);
		intent.putExtra("vehicleId", carId);
		intent.putExtra("vehicleName", carName);
		context.startActivity(intent);
	}

	/**
	 * Same as the other start, with an explicit range; the strings go into startTime and endTime
	 * unchanged, so they should match the "yyyy-MM-dd HH:mm:ss" form used by the presets.
	 */
	public static void start(Context context, int carId, String carName,
							 List<DriverCarBean.ResultBean> driverList, String startTime,
							 String endTime) {
		Intent intent = new Intent(context, RouteActivity.class);
		intent.putExtra("driverList", (Serializable) driverList);
		intent.putExtra("vehicleId", carId);
		intent.putExtra("vehicleName", carName);
		intent.putExtra("startTime", startTime);
		intent.putExtra("endTime", endTime);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route);
		// The intent must be read before initViews, which dereferences vehicleName and hands
		// driverList to the grid adapter.
		initGetIntent();
		initViews();
		initData();
		// The second callback of the privacy check closes the screen; the first one does nothing,
		// so the screen stays as already loaded.
		G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByBdMap(this, ()->{

			return null;
		}, ()->{
			finish();
			return null;
		});
	}

	/**
	 * Clears overlays and points, stops any running playback, then shows the loading dialog and
	 * sends all five requests for the current vehicle and range.
	 */
	private void initData() {
		optionsList.clear();
		mTrackPointList.clear();
		// playIv.performClick flips isPlay to false (which runs pause) only when hisPointsLst is
		// not empty; the state is then reset so the next play starts from zoom 13 without a car
		// marker. optionsList is already empty at this point.
		if (isPlay) {
			mCurrPtIndex = 0;
			playIv.performClick();
			mHandler.removeCallbacks(mMoveTask);
			isFirst = false;
			playLevel = 13f;
			statusLay.setVisibility(View.GONE);
			if (mMarkerCar != null) {
				mMarkerCar.remove();
				mMarkerCar = null;
			}
			showAllOverlay();
		}
		if (presenter == null) {
			presenter = new RoutePresenter(this);
		}
		showPageLoding();
		presenter.requestPointList(vehicleId, this.startTime, this.endTime);// 获取车辆轨迹点的具体信息
		presenter.requestRunStatData(vehicleId, this.startTime, this.endTime);// 行驶统计数据
		presenter.requestTempDetailsForTrack(vehicleId, this.startTime,
				this.endTime);
		presenter.requestFindStopCarList(vehicleId, this.startTime, this.endTime);
		if (callPolicePresenter == null) {
			callPolicePresenter = new CallPolicePresenter(this);
		}
		// The alarm list for the same vehicle and range fills alarmAdapter in
		// requestCallPoliceSuccess.
		callPolicePresenter.requestPoliceList(true, 1, 50, vehicleId,
				vehicleName, this.startTime, this.endTime, -1);
	}

	private void initGetIntent() {
		if (getIntent() != null) {
			vehicleId = getIntent().getIntExtra("vehicleId", 0);
			vehicleName = getIntent().getStringExtra("vehicleName");
			driverList = (List<DriverCarBean.ResultBean>) getIntent()
					.getSerializableExtra("driverList");
			// Both extras must be present; if only one is given, the defaults from the constructor
			// stay.
			if (getIntent().hasExtra("startTime")
					&& getIntent().hasExtra("endTime")) {
				startTime = getIntent().getStringExtra("startTime");
				endTime = getIntent().getStringExtra("endTime");
			}
		}
	}

	private void initViews() {
		// Names over 21 characters keep their first and last 10 characters around "...": a
		// 25-character name loses characters 10–14 and becomes 23 characters long.
		if (vehicleName.length() > 21) {
			StringBuilder vehicle = new StringBuilder(vehicleName);
			vehicle.replace(10, vehicleName.length() - 10, "...");
			chooseCarnumberTv.setText(vehicle.toString());
			carnumerTv.setText(vehicle.toString());
		} else {
			chooseCarnumberTv.setText(vehicleName);
			carnumerTv.setText(vehicleName);
		}
		baiduMap = mapView.getMap();
		// Tapping empty map closes any info window and centres on the tapped point.
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				if (baiduMap != null) {
					baiduMap.hideInfoWindow();
					baiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLng(latLng));
				}
			}

			@Override
			public void onMapPoiClick(MapPoi mapPoi) {

			}
		});
		// Builds the info-window text from the marker's extraInfo bundle according to its "place"
		// value. The start and end markers set the first two labels, and the playback car sets
		// "轨迹点". Stop markers store their address under "place", so they reach the last branch.
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker place) {
				Bundle info = place.getExtraInfo();
				LatLng latlng = place.getPosition();
				baiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(latlng));
				// Shows one decimal place at most, so an odometer of "12.34" reads 12.3.
				DecimalFormat df = new DecimalFormat("#.#");
				String infoStr = "";
				String myplace = info.getString("place");
				if ("起点".equals(myplace)) {
					infoStr = "起点 " + "\n时间："
							+ info.getString("stime");
					// The area line appears only when the bundle has an area name.
					if(!StringUtils.isNull(info.getString("startArea")))
						infoStr+="\n区域："+info.getString("startArea");
					infoStr+="\n位置："+info.getString("startPlace");
				} else if ("终点".equals(myplace)) {
					infoStr = "终点 " + "\n时间："
							+ info.getString("etime") + "\n里程："
							+ info.getString("mileage") + " km ";
					if(!StringUtils.isNull(info.getString("endArea")))
						infoStr+="\n区域："+info.getString("endArea");
					infoStr+="\n位置："+info.getString("endPlace");
				} else if ("轨迹点".equals(myplace)) {
					infoStr = "时间："
							+ info.getString("time") + "\n里程："
							+ df.format(Double.valueOf(info.getString("curOdom")))
							+ " km \n速度：" + info.getString("speed")
							+ " km/h \n方向：" + info.getString("direction");
					String address = info.getString("address");
					if(!StringUtils.isNull(address)){
						infoStr += "\n位置："+address;
					}
				} else {
					// Only an exactly empty area name drops the area line; a null one takes the
					// else branch and prints "null".
					if ("".equals(info.getString("areaName"))) {
						infoStr = "停车："
								+ info.getString("stopSec")
								+ "\n开始："
								+ info.getString("sTime")
								+ "\n结束："
								+ info.getString("eTime")
								+ "\n里程："
								+ df.format(Double.valueOf(info
								.getString("curOdom")))
								+ " km \n" + "位置："
								+ info.getString("place");
					} else {
						infoStr = "停车："
								+ info.getString("stopSec")
								+ "\n开始："
								+ info.getString("sTime")
								+ "\n结束："
								+ info.getString("eTime")
								+ "\n里程："
								+ df.format(Double.valueOf(info
								.getString("curOdom")))
								+ " km \n区域："
								+ info.getString("areaName")
								+"\n位置："
								+ info.getString("place");
					}
				}

				View v = getLayoutInflater().inflate(
								R.layout.activity_locus_map_infowin, null);
				TextView tv = (TextView) v.findViewById(R.id.tv_msg);
				tv.setText(infoStr);
				InfoWindow infow = new InfoWindow(v,
						place.getPosition(), getResources()
						.getDimensionPixelSize(R.dimen.dim_15));
				baiduMap.showInfoWindow(infow);
				// Tapping a marker during playback stops it. The zoom is handled like the play
				// button, but pause() is not called, so no reverse geocode or area window follows.
				if (isPlay) {
					isPlay = !isPlay;
					playIv.setImageResource(isPlay ? R.mipmap.icon_his_pause
							: R.mipmap.icon_his_play);
					coolLay.setVisibility(View.GONE);
					toolLay.setVisibility(View.VISIBLE);
					if (baiduMap != null) {
						if (!isFirst) {
							isFirst = true;
							playLevel = baiduMap.getMapStatus().zoom;
							if (playLevel < 13f) {
								playLevel = 13f;
							} else {
								playLevel = playLevel + 1;
							}
						} else {
							playLevel = baiduMap.getMapStatus().zoom;
						}
						baiduMap.setMapStatus(MapStatusUpdateFactory
								.zoomTo(playLevel));
					}
					mHandler.removeCallbacks(mMoveTask);
				}
				return true;
			}
		});
		// Removes the MapView child at index 2, so this relies on the child order the SDK builds.
		mapView.removeViewAt(2);// 去掉缩放控件
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// The scale control can only be placed once the map has loaded.
				mapView.setScaleControlPosition(new Point(15, 200));
			}
		});
		startImg = BitmapDescriptorFactory.fromResource(R.mipmap.mapstart);
		endImg = BitmapDescriptorFactory.fromResource(R.mipmap.mapend);
		carImg = BitmapDescriptorFactory.fromResource(R.mipmap.truck0);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			// Stores the result location as the info-window anchor and shows the address. It then
			// asks for area info at the paused coordinates, and the answer arrives in
			// requestAreaInfoSuccess or requestAreaInfoFailue. Any exception, such as a null
			// result, is printed, and then nothing is shown.
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					ll = result.getLocation();
					String addr = result.getAddress();
					if (!TextUtils.isEmpty(result.getSematicDescription())) {
						addr = addr + "|"
								+ result.getSematicDescription();
					}
					pauseAddress = addr;
					if (!TextUtils.isEmpty(pauseAddress)) {
						paddrsTv.setText(pauseAddress);
						paddrsTv.setVisibility(View.VISIBLE);
						if (presenter != null) {
							presenter.requestAreaInfo(new LatLng(pausedLat,
									pausedLon));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		drawerLayout.setMinShow(getResources().getDimensionPixelSize(
				R.dimen.dim_130));
		drawerLayout.setOnDrawerStatusChanged(new BottomDrawerLayout.OnDrawerStatusChanged() {

			@Override
			public void onChanged(int status, int oldStatus, float offset) {
				// Offsets above 0.4 point the arrows at 0°, otherwise they turn to 180°.
				float rotation = offset > 0.4f ? 0f : 180f;
				arrow1Iv.setRotation(rotation);
				arrow2Iv.setRotation(rotation);
			}
		});
		// Presets write the range directly; "three days" spans two days ago 00:00:00 to today
		// 23:59:59. Picking custom changes nothing until a time is chosen, so the last preset
		// range stays in effect until then.
		timeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				if (todayRb.isChecked()) {
					startTime = TimeUtils.getNowDate() + " 00:00:00";
					endTime = TimeUtils.getNowDate() + " 23:59:59";
				} else if (yestdayRb.isChecked()) {
					startTime = TimeUtils.getOldDate(-1) + " 00:00:00";
					endTime = TimeUtils.getOldDate(-1) + " 23:59:59";
				} else if (threeDayRb.isChecked()) {
					startTime = TimeUtils.getOldDate(-2) + " 00:00:00";
					endTime = TimeUtils.getNowDate() + " 23:59:59";
				}
				startTimeLay.setVisibility(customRb.isChecked() ? View.VISIBLE
						: View.GONE);
				endTimeLay.setVisibility(customRb.isChecked() ? View.VISIBLE
						: View.GONE);
			}
		});
		// Initial custom labels; compareTime and the 10-day check read these texts, not startTime
		// and endTime.
		startTimeTv.setText(TimeUtils.getNowDate() + " 00:00");
		endTimeTv.setText(TimeUtils.getNowDate() + " 23:59");
		carSelectAdapter = new CarSelectAdapter(this, driverList,
				new CarSelectAdapter.onItemViewClickListener() {
					// Marks only the tapped car, switches the vehicle and title, and closes the
					// grid. No reload happens until the sure button is pressed.
					public void onItemViewClick(DriverCarBean.ResultBean bean,
												int position) {
						for (int i = 0; i < carSelectAdapter.getList().size(); i++) {
							carSelectAdapter.getList().get(i).setCheck(false);
						}
						carSelectAdapter.getList().get(position).setCheck(true);
						carSelectAdapter.notifyDataSetChanged();
						vehicleId = bean.getVehicleId();
						vehicleName = bean.getRegName();
						if (bean.getRegName().length() > 21) {
							StringBuilder vehicle = new StringBuilder(bean.getRegName());
							vehicle.replace(10, bean.getRegName().length() - 10, "...");
							chooseCarnumberTv.setText(vehicle.toString());
							carnumerTv.setText(vehicle.toString());
						} else {
							chooseCarnumberTv.setText(bean.getRegName());
							carnumerTv.setText(bean.getRegName());
						}
						chooseCarnumberTv.performClick();
					}
				});
		carGridview.setAdapter(carSelectAdapter);
		// Both lists start empty and are replaced by the temperature and alarm callbacks.
		alarmAdapter = new AlarmAdapter(this, new ArrayList<>());
		alarmListview.setAdapter(alarmAdapter);
		humAdapter = new HumAdapter(this, new ArrayList<>());
		humListview.setAdapter(humAdapter);
	}

	@Override
	public void requestAreaInfoSuccess(String data) {
		Gson gson = new Gson();
		// Elapsed ms is split into parts. For 93,784,000 ms: days = 1, hours = 7,384,000 /
		// 3,600,000 = 2, minutes = 184,000 / 60,000 = 3, seconds = 93,784 − 86,400 − 7,200 − 180 =
		// 4, shown as 1天2时3分4秒. Zero parts are left out.
		long days = (newPoint.getTimes() - mTrackPointList.get(0).getTimes()) / (1000 * 60 * 60 * 24);
		long hours = (newPoint.getTimes() - mTrackPointList.get(0).getTimes() - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (newPoint.getTimes() - mTrackPointList.get(0).getTimes() - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (newPoint.getTimes() - mTrackPointList.get(0).getTimes()) / 1000 - 24 * days * 60 * 60 - 60 * 60 * hours - 60 * minutes;
		DecimalFormat df = new DecimalFormat("#.#");
		// The first point's curOdom is 0, because requestPointListSuccess stores odometers
		// relative to the first point, so this difference equals newPoint's curOdom.
		String str = "时间："+sdf.format(newPoint.getTime())+"\n速度："+ newPoint.getSpeed()+" km/h "+"\n里程："+ df.format(Double.valueOf(newPoint.getCurOdom()) - Double.valueOf(mTrackPointList.get(0).getCurOdom()))
				+" km "+"\n时长："+(days==0?"":days+"天")+(hours==0?"":hours+"时")+(minutes==0?"":minutes+"分")+(seconds==0?"":seconds+"秒");
		AreaInfoBean areaInfoBean = gson.fromJson(data, AreaInfoBean.class);
		if ( areaInfoBean.getCode() == 1 && areaInfoBean.getResult() != null ){
			String s = "";
			for (int i = 0; i < areaInfoBean.getResult().size(); i++) {
				s+=areaInfoBean.getResult().get(i).getAreaName()+",";
			}
			// Drops the trailing comma from the joined area names; an empty result list leaves
			// "区域：" followed by nothing.
			s = s.length()>0?s.substring(0,s.length()-1):s;
			str+="\n区域："+s;
		}
		str += "\n位置："+pauseAddress;
		View v = getLayoutInflater().inflate(R.layout.activity_locus_map_infowin,
				null);
		TextView tv = (TextView) v.findViewById(R.id.tv_msg);
		tv.setText(str);
		InfoWindow infow = new InfoWindow(v, ll, getResources()
				.getDimensionPixelSize(R.dimen.dim_20));
		baiduMap.showInfoWindow(infow);
	}

	@Override
	public void requestAreaInfoFailue() {
		long days = (newPoint.getTimes() - mTrackPointList.get(0).getTimes()) / (1000 * 60 * 60 * 24);
		long hours = (newPoint.getTimes() - mTrackPointList.get(0).getTimes() - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (newPoint.getTimes() - mTrackPointList.get(0).getTimes() - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (newPoint.getTimes() - mTrackPointList.get(0).getTimes()) / 1000 - 24 * days * 60 * 60 - 60 * 60 * hours - 60 * minutes;
		DecimalFormat df = new DecimalFormat("#.#");
		String str = "时间："+sdf.format(newPoint.getTime())+"\n速度："+ newPoint.getSpeed()+" km/h "+"\n里程："+ df.format(Double.valueOf(newPoint.getCurOdom()) - Double.valueOf(mTrackPointList.get(0).getCurOdom()))
				+" km "+"\n时长："+(days==0?"":days+"天")+(hours==0?"":hours+"时")+(minutes==0?"":minutes+"分")+(seconds==0?"":seconds+"秒")+"\n位置："+pauseAddress;
		View v = getLayoutInflater().inflate(R.layout.activity_locus_map_infowin,
				null);
		TextView tv = (TextView) v.findViewById(R.id.tv_msg);
		tv.setText(str);
		InfoWindow infow = new InfoWindow(v, ll, getResources()
				.getDimensionPixelSize(R.dimen.dim_20));
		baiduMap.showInfoWindow(infow);
	}

	/**
	 * Single click handler for every injected view whose click value is "onClick"; it declares
	 * Exception because initDateTimePicker does.
	 */
	public void onClick(View v) throws Exception {
		switch (v.getId()) {
			case R.id.route_backIv:
				finish();
				break;
			case R.id.route_chooseCarnumberTv:
				isShowCar = !isShowCar;
				carGridview.setVisibility(isShowCar ? View.VISIBLE:View.GONE);
				break;
			case R.id.route_cancelTv:
				// Cancel reuses the search toggle to close the panel.
				searchTv.performClick();
				break;
			case R.id.route_policeDetailTv:
				// Marks the current vehicle as checked before handing the list over, and passes
				// the track's displayed start and end times as the alarm range.
				for (int i = 0; i < driverList.size(); i++) {
					driverList.get(i).setCheck(false);
					if (driverList.get(i).getVehicleId() == vehicleId) {
						driverList.get(i).setCheck(true);
					}
				}
				CallPoliceActivity.start(this, vehicleId, vehicleName, pointStartTimeTv.getText().toString(), pointEndTimeTv.getText().toString(), driverList);
				break;
			case R.id.route_sureTv:
				// A custom range is rejected when the start is later than the end or when
				// DateUtils counts more than 10 days between them; otherwise the panel closes and
				// data reloads.
				if (customRb.isChecked()) {
					if (compareTime(startTimeTv.getText().toString(),
							endTimeTv.getText().toString())) {
						ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_not_allowed));
						return;
					}
					if (DateUtils.daysBetweenHM(startTimeTv.getText().toString(), endTimeTv.getText().toString()) > 10) {
						ToastUtils.show(getResources().getString(R.string.tip_time_start_larger_end_10_day));
						return;
					}
					searchTv.performClick();
					initData();
				} else {
					searchTv.performClick();
					initData();
				}
				break;
			case R.id.route_searchTv:
				isShowSearch = !isShowSearch;
				// The search panel and bottom bar open together, and the drawer is hidden while
				// they are open.
				searchLay.setVisibility(isShowSearch ? View.VISIBLE:View.GONE);
				bottomLay.setVisibility(isShowSearch ? View.VISIBLE:View.GONE);
				drawerLayout.setVisibility(isShowSearch ? View.GONE:View.VISIBLE);
				break;
			case R.id.route_locIv:
				initData();
				break;
			case R.id.route_startTimeTv:
				initDateTimePicker(0, startTimeTv.getText().toString());
				break;
			case R.id.route_endTimeTv:
				initDateTimePicker(1, endTimeTv.getText().toString());
				break;
			case R.id.route_moonIv:
				isOpenMoon = !isOpenMoon;
				moonIv.setImageResource(isOpenMoon ? R.mipmap.icon_map_type_chk:R.mipmap.icon_map_type_default);
				if(baiduMap!=null){
					baiduMap.setMapType(isOpenMoon?BaiduMap.MAP_TYPE_SATELLITE:BaiduMap.MAP_TYPE_NORMAL);
				}
				break;
			case R.id.route_tipIv:
				isOpenTip = !isOpenTip;
				tipLay.setVisibility(isOpenTip ? View.VISIBLE:View.GONE);
				break;
			case R.id.route_conditionIv:
				// If the map reference is null, the else branch still calls setTrafficEnabled on
				// it.
				if(baiduMap != null && baiduMap.isTrafficEnabled()){
					baiduMap.setTrafficEnabled(false);
					conditionIv.setImageResource(R.mipmap.icon_traff_default);
				} else {
					baiduMap.setTrafficEnabled(true);
					conditionIv.setImageResource(R.mipmap.icon_traff_chk);
				}
				break;
			case R.id.route_addIv:
				if(baiduMap!=null){
					baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
				}
				break;
			case R.id.route_reduceIv:
				if(baiduMap!=null){
					baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
				}
				break;
			case R.id.route_playIv:
				// Without speed segments there is nothing to replay, so isPlay is left unchanged.
				if(hisPointsLst.size()==0){
					ToastUtils.show("无该车轨迹线路数据");
					return;
				}
				isPlay = !isPlay;
				playIv.setImageResource(isPlay ? R.mipmap.icon_his_pause:R.mipmap.icon_his_play);
				coolLay.setVisibility(View.GONE);
				toolLay.setVisibility(View.VISIBLE);
				// On the first play after a load, zoom 11 becomes 13 and zoom 15 becomes 16. Later
				// plays keep whatever zoom the user set.
				if(baiduMap != null){
					if(!isFirst){
						isFirst = true;
						playLevel = baiduMap.getMapStatus().zoom;
						if(playLevel < 13f){
							playLevel = 13f;
						} else {
							playLevel = playLevel+1;
						}
					} else {
						playLevel = baiduMap.getMapStatus().zoom;
					}
					baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(playLevel));
				}
				// Starting hides any open info window; stopping runs pause(), which may open the
				// area info window.
				if ( isPlay ){
					play();
					baiduMap.hideInfoWindow();
				}else{
					pause();
				}
				coolLay.setVisibility(View.GONE);
				toolLay.setVisibility(View.VISIBLE);
				break;
			case R.id.route_speedLevelTv:
				isSpeedShow = !isSpeedShow;
				speedLevelLay.setVisibility(isSpeedShow ? View.VISIBLE:View.GONE);
				break;
			// Sets the step delay, closes the speed list, then forces isPlay to true so playIv's
			// click flips it to false. When track data exists, a speed change therefore always
			// ends paused.
			case R.id.route_speed025Tv:// 0.25倍
				speedTv.setText(getResources().getString(R.string.tv_speed_025));
				PLAY_SPAN = 2000;
				speedTv.performClick();
				isPlay = true;
				playIv.performClick();
				break;
			case R.id.route_speed05Tv:// 0.5倍
				speedTv.setText(getResources().getString(R.string.tv_speed_05));
				PLAY_SPAN = 1000;
				speedTv.performClick();
				isPlay = true;
				playIv.performClick();
				break;
			case R.id.route_speed1Tv:// 1倍
				speedTv.setText(getResources().getString(R.string.tv_speed_1));
				PLAY_SPAN = 500;
				speedTv.performClick();
				isPlay = true;
				playIv.performClick();
				break;
			case R.id.route_speed2Tv:// 2倍
				speedTv.setText(getResources().getString(R.string.tv_speed_2));
				PLAY_SPAN = 250;
				speedTv.performClick();
				isPlay = true;
				playIv.performClick();
				break;
			case R.id.route_speed4Tv:// 4倍
				speedTv.setText(getResources().getString(R.string.tv_speed_4));
				PLAY_SPAN = 125;
				speedTv.performClick();
				isPlay = true;
				playIv.performClick();
				break;
			default:
				break;
		}
	}

	/**
	 * Removing pending steps before posting keeps exactly one step chain running.
	 */
	public void play(){
		statusLay.setVisibility(View.VISIBLE);
		paddrsTv.setVisibility(View.GONE);
		if(mTrackPointList.size() > 0){
			statusLay.setVisibility(View.VISIBLE);
			mHandler.removeCallbacks(mMoveTask);
			mHandler.post(mMoveTask);
		} else {
			ToastUtils.show("暂无轨迹数据");
		}
	}

	/**
	 * At index 0 no point has been shown, so only the pending step is cancelled. Otherwise the
	 * last shown point's coordinates are kept for the area request and sent to the geocoder.
	 */
	public void pause(){
		if(mCurrPtIndex!=0){
			try {
				pausedLat = Double.valueOf(placeLat);
				pausedLon = Double.valueOf(placeLon);
				Log.d("fan_sss",pausedLat+"---"+pausedLon);
				mSearch
						.reverseGeoCode(new ReverseGeoCodeOption()
								.location(new LatLng(
										E6yunUtil.formatDouble_6(pausedLat),
										E6yunUtil.formatDouble_6(pausedLon))));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mHandler.removeCallbacks(mMoveTask);
	}

	/**
	 * type 0 edits the start time and type 1 the end time. Seconds are hidden, and the result is
	 * zero-padded, so month 3, day 7, 9:05 gives "-03-07 09:05". Both the label and the query
	 * string are updated.
	 */
	private void initDateTimePicker(final int type, String timeText)
			throws Exception {
		pvTime = new TimePickerView.Builder(RouteActivity.this, new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date, View v) {
				Calendar cd = Calendar.getInstance();
				cd.setTime(date);
				int year = cd.get(Calendar.YEAR);
				int month = cd.get(Calendar.MONTH) + 1;
				int day = cd.get(Calendar.DAY_OF_MONTH);
				int hour = cd.get(Calendar.HOUR_OF_DAY);
				int minute = cd.get(Calendar.MINUTE);
				String time = year
						+ "-"
						+ (month < 10 ? ("0" + month) : month)
						+ "-"
						+ (day < 10 ? "0" + day : day)
						+ " "
						+ (hour < 10 ? "0" + hour : hour)
						+ ":"
						+ (minute < 10 ? "0" + minute : minute);
				switch (type) {
					case 0:
						startTimeTv.setText(time);
						startTime = time;
						break;
					case 1:
						endTimeTv.setText(time);
						endTime = time;
						break;
					default:
						break;
				}
			}
		}).setType(new boolean[]{true, true, true, true, true, false})
				.setLabel("年", "月", "日", "时", "分", "秒")
				.setDate(TimeUtils.converToDate(timeText))
				.build();
		pvTime.show();
	}

	/**
	 * Returns true only when time1 is strictly later than time2; equal times or text that fails to
	 * parse give false.
	 */
	public boolean compareTime(String time1, String time2) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		try {
			Date date1 = sdf.parse(time1);
			Date date2 = sdf.parse(time2);
			if (date1.getTime() > date2.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void requestPointListSuccess(ResponseInfo<Object> responseInfo) {
		PointListBean pointListBean = new Gson().fromJson(responseInfo.result.toString(), PointListBean.class);
		if (pointListBean.getCode() == 1) {
			baiduMap.clear();
			hisPointsLst.clear();
			mTrackPointList.clear();
			mCurrPtIndex = 0;
			preSpeed = 0;
			preLatlon = null;
			mMapPoints = new LinkedList<LatLng>();
			HistoryPointsBean hpb = new HistoryPointsBean();
			LinkedList<LatLng> llTemp = new LinkedList<LatLng>();
			if (pointListBean.getResult() != null && pointListBean.getResult().getData() != null && pointListBean.getResult().getData().size() > 0) {

				drawerLayout.setVisibility(View.VISIBLE);
				cancelTv.setVisibility(View.VISIBLE);
				searchLay.setVisibility(View.GONE);
				bottomLay.setVisibility(View.GONE);

				int maxSpeed = 0;
				int minSpeed = 0;
				boolean isFirstMinSpeed = false;
				// Each point is recorded for playback and placed in a speed band. A band change
				// closes the current segment and opens a new one starting at the previous point.
				for (int i = 0; i < pointListBean.getResult().getData()
						.size(); i++) {
					double lon = Double.valueOf(pointListBean.getResult()
							.getData().get(i).getLon());
					double lat = Double.valueOf(pointListBean.getResult()
							.getData().get(i).getLat());
					int speed = pointListBean.getResult().getData().get(i)
							.getSpeed();
					// Odometer relative to the first point, so playback mileage starts at 0.
					double curOdom = pointListBean.getResult().getData().get(i)
							.getOdometer()
							- pointListBean.getResult().getData().get(0)
							.getOdometer();
					// A point whose time does not parse is left out of mTrackPointList but still
					// drawn, so playback may step over fewer points than the line shows.
					try {
						// 添加轨迹点
						mTrackPointList.add(new TrackPointBean(
								pointListBean.getResult().getData().get(i)
										.getLat(),
								pointListBean.getResult().getData().get(i)
										.getLon(), String.valueOf(pointListBean
								.getResult().getData().get(i).getDirection()),
								sdf.parse(pointListBean.getResult().getData().get(i).getGpsTime()),
								String.valueOf(curOdom), String
								.valueOf(pointListBean.getResult()
										.getData().get(i).getSpeed()),pointListBean.getResult().getData().get(i).getGpsTimeMillisecond()));
					} catch (ParseException e) {
						e.printStackTrace();
					}

					LatLng ll = new LatLng(lat, lon);
					mMapPoints.add(ll);
					if (i == 0) {
						preSpeed = speed;
						preLatlon = ll;
						// Bands are below 40, 40–79, 80–99 and from 100 up, stored as levels 1–4
						// and coloured blue, green, orange and red by drawLinesTask.
						if (speed < 40) {
							hpb.setSpeedLevel(1);
						} else if (speed >= 40 && speed < 80) {
							hpb.setSpeedLevel(2);
						} else if (speed >= 80 && speed < 100) {
							hpb.setSpeedLevel(3);
						} else if (speed >= 100) {
							hpb.setSpeedLevel(4);
						}
						llTemp.add(ll);
					} else {
						// Example with speeds 30, 35, 50, 90. p0 and p1 form level 1. At p2 that
						// segment closes and [p1, p2] opens as level 2. At p3 it closes and [p2,
						// p3] opens as level 3, which is added because p3 is the last point,
						// giving three segments.
						if (preSpeed < 40) {
							if (speed < 40) {
								llTemp.add(ll);
							} else {
								hpb.setLl(llTemp);
								hisPointsLst.add(hpb);
								hpb = new HistoryPointsBean();
								llTemp = new LinkedList<LatLng>();
								if (speed < 40) {
									hpb.setSpeedLevel(1);
								} else if (speed >= 40 && speed < 80) {
									hpb.setSpeedLevel(2);
								} else if (speed >= 80 && speed < 100) {
									hpb.setSpeedLevel(3);
								} else if (speed >= 100) {
									hpb.setSpeedLevel(4);
								}
								llTemp.add(preLatlon);
								llTemp.add(ll);
							}
						} else if (preSpeed >= 40 && preSpeed < 80) {
							if (speed >= 40 && speed < 80) {
								llTemp.add(ll);
							} else {
								hpb.setLl(llTemp);
								hisPointsLst.add(hpb);
								hpb = new HistoryPointsBean();
								llTemp = new LinkedList<LatLng>();
								if (speed < 40) {
									hpb.setSpeedLevel(1);
								} else if (speed >= 40 && speed < 80) {
									hpb.setSpeedLevel(2);
								} else if (speed >= 80 && speed < 100) {
									hpb.setSpeedLevel(3);
								} else if (speed >= 100) {
									hpb.setSpeedLevel(4);
								}
								llTemp.add(preLatlon);
								llTemp.add(ll);
							}
						} else if (preSpeed >= 80 && preSpeed < 100) {
							if (speed >= 80 && speed < 100) {
								llTemp.add(ll);
							} else {
								hpb.setLl(llTemp);
								hisPointsLst.add(hpb);
								hpb = new HistoryPointsBean();
								llTemp = new LinkedList<LatLng>();
								if (speed < 40) {
									hpb.setSpeedLevel(1);
								} else if (speed >= 40 && speed < 80) {
									hpb.setSpeedLevel(2);
								} else if (speed >= 80 && speed < 100) {
									hpb.setSpeedLevel(3);
								} else if (speed >= 100) {
									hpb.setSpeedLevel(4);
								}
								llTemp.add(preLatlon);
								llTemp.add(ll);
							}
						} else if (preSpeed >= 100) {
							if (speed >= 100) {
								llTemp.add(ll);
							} else {
								hpb.setLl(llTemp);
								hisPointsLst.add(hpb);
								hpb = new HistoryPointsBean();
								llTemp = new LinkedList<LatLng>();
								if (speed < 40) {
									hpb.setSpeedLevel(1);
								} else if (speed >= 40 && speed < 80) {
									hpb.setSpeedLevel(2);
								} else if (speed >= 80 && speed < 100) {
									hpb.setSpeedLevel(3);
								} else if (speed >= 100) {
									hpb.setSpeedLevel(4);
								}
								llTemp.add(preLatlon);
								llTemp.add(ll);
							}
						}
						// Only the else branch adds the final segment, so a track with one point
						// leaves hisPointsLst empty and play is refused.
						if (i == pointListBean.getResult().getData().size() - 1) {
							hpb.setLl(llTemp);
							hisPointsLst.add(hpb);
						}
						preSpeed = speed;
						preLatlon = ll;
					}

					// Zero speeds are ignored, so minSpeed is the slowest moving speed and stays 0
					// if the vehicle never moved.
					if (speed > 0) {
						if (speed > maxSpeed) {
							maxSpeed = speed;
						}
						if (!isFirstMinSpeed) {
							minSpeed = speed;
							isFirstMinSpeed = true;
						}
						if (speed < minSpeed) {
							minSpeed = speed;
						}
					}
				}
				DecimalFormat df = new DecimalFormat("#.#");
				if (pointListBean.getResult().getData().size() > 0) {
					startLat = Double.valueOf(pointListBean.getResult()
							.getData().get(0).getLat());
					startLon = Double.valueOf(pointListBean.getResult()
							.getData().get(0).getLon());
					endLat = Double.valueOf(pointListBean.getResult().getData()
							.get(pointListBean.getResult().getData().size() - 1)
							.getLat());
					endLon = Double.valueOf(pointListBean.getResult().getData()
							.get(pointListBean.getResult().getData().size() - 1)
							.getLon());
				}
				LatLng llStart = new LatLng(startLat, startLon);
				LatLng llEnd = new LatLng(endLat, endLon);
				Bundle stInfo = new Bundle();
				// 起点位置
				stInfo.putString("place", "起点");
				stInfo.putString("startPlace", pointListBean.getResult()
						.getStartPlaceName().getPlaceName());
				stInfo.putString("stime", pointListBean.getResult()
						.getStartPlaceName().getGpsTime());
				stInfo.putString("startArea",pointListBean.getResult()
						.getStartPlaceName().getAreaName());
				startAddressTv.setText(pointListBean.getResult()
						.getStartPlaceName().getPlaceName());
				pointStartTimeTv.setText(pointListBean.getResult()
						.getStartPlaceName().getGpsTime());
				if (TextUtils.isEmpty(pointListBean.getResult()
						.getStartPlaceName().getGpsTime())) {
					pointStartTimeTv.setVisibility(View.GONE);
				} else {
					pointStartTimeTv.setVisibility(View.VISIBLE);
				}
				OverlayOptions oStart = new MarkerOptions().position(llStart).zIndex(10)
						.draggable(false).icon(startImg).extraInfo(stInfo)
						.anchor(0.5f, 0.9f);
				mMarkerBegin = (Marker) baiduMap.addOverlay(oStart);
				optionsList.add(oStart);
				// Total distance is the end place's odometer minus the start place's; it is
				// rounded half-up to one decimal, so 12.36 shows as 12.4.
				allMeter = pointListBean.getResult().getEndPlaceName()
						.getOdometer()
						- pointListBean.getResult().getStartPlaceName()
						.getOdometer();
				double cur = new BigDecimal(allMeter).setScale(1,
						BigDecimal.ROUND_HALF_UP).doubleValue();
				meterTv.setText(cur + "");
				Bundle stopInfo = new Bundle();
				// 终点位置
				stopInfo.putString("place", "终点");
				stopInfo.putString("endPlace", pointListBean.getResult().getEndPlaceName().getPlaceName());
				stopInfo.putString("etime", pointListBean.getResult().getEndPlaceName().getGpsTime());
				stopInfo.putString("endArea", pointListBean.getResult().getEndPlaceName().getAreaName());
				stopInfo.putString("mileage", cur + "");
				endAddressTv.setText(pointListBean.getResult().getEndPlaceName().getPlaceName());
				pointEndTimeTv.setText(pointListBean.getResult().getEndPlaceName().getGpsTime());
				if (StringUtils.isNull(pointListBean.getResult().getEndPlaceName().getGpsTime())) {
					pointEndTimeTv.setVisibility(View.GONE);
				} else {
					pointEndTimeTv.setVisibility(View.VISIBLE);
				}
				OverlayOptions oStop = new MarkerOptions().position(llEnd)
						.zIndex(10).draggable(false).icon(endImg)
						.extraInfo(stopInfo).anchor(0.5f, 0.9f);
				mMarkerEnd = (Marker) baiduMap.addOverlay(oStop);
				optionsList.add(oStop);
				// Mean speed is set here and in requestRunStatDataSuccess, so whichever response
				// arrives second, with both values known, fills it. For example, 250 over 3 hours
				// gives 83.3KM/H.
				if (allMeter != 0 && hour != 0) {
					BigDecimal speedValue = (new BigDecimal(allMeter)).divide(new BigDecimal(
							hour), 1, RoundingMode.HALF_UP);
					meanSpeedTv.setText((String.valueOf(speedValue)) + "KM/H");
					meanSpeed2Tv.setText((String.valueOf(speedValue)) + "KM/H");
				}
				allmilTv.setText(cur + "");
				maxSpeedTv.setText(maxSpeed + "KM/H");
				minSpeedTv.setText(minSpeed + "KM/H");

				// Fits the camera to the start and end markers before any polyline exists, then
				// starts drawing the segments one per message.
				showAllOverlay();
				statusLay.setVisibility(View.GONE);
				lineIndex = 0;
				dlinesHandler.removeCallbacks(drawLinesTask);
				dlinesHandler.post(drawLinesTask);
			} else {
				Toast.makeText(RouteActivity.this, "无该车轨迹线路数据", Toast.LENGTH_LONG).show();
				statusLay.setVisibility(View.GONE);
				drawerLayout.setVisibility(View.GONE);
				searchLay.setVisibility(View.VISIBLE);
				bottomLay.setVisibility(View.VISIBLE);
				cancelTv.setVisibility(View.GONE);
			}
		}else{
			statusLay.setVisibility(View.GONE);
			drawerLayout.setVisibility(View.GONE);
			searchLay.setVisibility(View.VISIBLE);
			bottomLay.setVisibility(View.VISIBLE);
			cancelTv.setVisibility(View.GONE);
			Toast.makeText(RouteActivity.this, "无该车轨迹线路数据", Toast.LENGTH_LONG).show();
		}

		// Collapses the drawer 50 ms later after every response, whether or not data came back.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				drawerLayout.smoothSlideToMin();
			}
		}, 50);
	}

	@Override
	public void requestRunStatDataSuccess(
			ResponseInfo<Object> responseInfo) {
		RunStatDataBean runStatDataBean = new Gson().fromJson(responseInfo.result.toString(), RunStatDataBean.class);
		if (runStatDataBean.getCode() == 1) {
			drivetimeTv.setText(TextUtils.isEmpty(runStatDataBean.getResult()
					.getDriveTimeView()) ? "0" : runStatDataBean.getResult()
					.getDriveTimeView());
			stopcountTv.setText(runStatDataBean.getResult().getStopCount()
					+ "");
			// Integer division drops partial hours, so 9000 s gives 2 and 3599 s gives 0.
			hour = runStatDataBean.getResult().getDriveTime() / 60 / 60;
			if (allMeter != 0 && hour != 0) {
				BigDecimal distanceValue = new BigDecimal(allMeter);
				BigDecimal hourValue = new BigDecimal(hour);
				BigDecimal speedValue = distanceValue.divide(hourValue, 1, RoundingMode.HALF_UP);
				meanSpeedTv.setText((String.valueOf(speedValue)) + "KM/H");
				meanSpeed2Tv.setText((String.valueOf(speedValue)) + "KM/H");
			}
		}
	}

	@Override
	public Context getViewContext() {
		return this;
	}

	@Override
	public void requestTempDetailsForTrackSuccess(
			ResponseInfo<Object> responseInfo) {
		TempDetailsBean tempDetailsBean = new Gson().fromJson(responseInfo.result.toString(), TempDetailsBean.class);
		if (tempDetailsBean.getCode() == 1) {
			// The temperature block is shown only when the result list is not empty.
			humLay.setVisibility(tempDetailsBean.getResult() != null && tempDetailsBean.getResult().size() != 0 ? View.VISIBLE:View.GONE);
			if (humAdapter != null) {
				humAdapter.setNewList(tempDetailsBean.getResult());
			}
		}
	}

	@Override
	public void requestFindStopCarListSuccess(
			ResponseInfo<Object> responseInfo) {
		stopCarListBean = new Gson().fromJson(responseInfo.result.toString(), StopCarListBean.class);
		// Markers are drawn only when there are stops; the dialog stays up until drawMarkerTask
		// places the last one.
		if(stopCarListBean.getResult() != null &&  stopCarListBean.getResult().getData() != null && stopCarListBean.getResult().getData().size() > 0){
			lineIndex2 = 0;
			prodia2 = LoadingDialogUtil.createLoadingDialog(this, "正在获取数据，请稍等...", true);
			prodia2.show();
			prodia2.setCanceledOnTouchOutside(false);
			dMarksHandler.removeCallbacks(drawMarkerTask);
			dMarksHandler.post(drawMarkerTask);
		}
	}

	/**
	 * Builds a manager over the current optionsList, puts those overlays on the map and fits the
	 * camera to them.
	 */
	protected void showAllOverlay() {
		MyOverlayManager manager = new MyOverlayManager(baiduMap);
		manager.setData(optionsList);
		manager.addToMap();
		manager.zoomToSpan();
	}

	@Override
	public void requestCallPoliceSuccess(ResponseInfo responseInfo,
										 boolean isRefresh) {
		CallPoliceBean callPoliceBean = new Gson().fromJson(responseInfo.result.toString(), CallPoliceBean.class);
		if (callPoliceBean.getCode() == 1) {
			if (alarmAdapter != null) {
				alarmAdapter.setNewList(callPoliceBean.getResult().getList());
				alarmLay.setVisibility(callPoliceBean.getResult().getList() != null && callPoliceBean.getResult().getList().size() != 0 ? View.VISIBLE : View.GONE);
				alarmTv.setText("报警 " + callPoliceBean.getResult().getTotalCount());
				// The ellipsis appears when more than 6 alarms are returned.
				ellipsisTv.setVisibility(callPoliceBean.getResult().getList() != null && callPoliceBean.getResult().getList().size() > 6 ? View.VISIBLE : View.GONE);
			}
		} else {
			alarmLay.setVisibility(View.GONE);
		}
	}

	@Override
	public void requestCallPoliceFailure() {

	}

	/**
	 * Feeds the activity's overlay options to OverlayManager. setData stores the caller's list
	 * itself, so later additions to optionsList are visible to it.
	 */
	public class MyOverlayManager extends OverlayManager {

		public MyOverlayManager(BaiduMap baiduMap) {
			super(baiduMap);
		}

		private List<OverlayOptions> optionsList = new ArrayList<OverlayOptions>();

		@Override
		public List<OverlayOptions> getOverlayOptions() {
			return optionsList;
		}

		public void setData(List<OverlayOptions> optionsList) {
			this.optionsList = optionsList;
		}

		@Override
		public boolean onMarkerClick(Marker marker) {
			return true;
		}

		@Override
		public boolean onPolylineClick(Polyline polyline) {
			return false;
		}
	}

	/**
	 * Created with the activity on its thread, so the drawing tasks run there and draw one overlay
	 * per message, letting the UI run between draws.
	 */
	private Handler dlinesHandler = new Handler();

	private Handler dMarksHandler = new Handler();

	private Runnable drawLinesTask = new Runnable() {

		@Override
		public void run() {
			try {
				// No segments means nothing to draw, so the chain stops.
				if (hisPointsLst.size() == 0) {
					dlinesHandler.removeCallbacks(drawLinesTask);
					return;
				}
				int locus_color = getResources().getColor(R.color.locus_blue);
				HistoryPointsBean hpb = hisPointsLst.get(lineIndex);
				if (hpb.getSpeedLevel() == 1) {
					locus_color = getResources().getColor(R.color.locus_blue);
				} else if (hpb.getSpeedLevel() == 2) {
					locus_color = getResources().getColor(R.color.locus_green);
				} else if (hpb.getSpeedLevel() == 3) {
					locus_color = getResources().getColor(R.color.locus_orange);
				} else if (hpb.getSpeedLevel() == 4) {
					locus_color = getResources().getColor(R.color.locus_red);
				}
				OverlayOptions options = null;
				// A polyline needs at least two points; shorter segments are skipped but the index
				// still advances.
				if (hpb.getLl().size() >= 2) {
					options = new PolylineOptions().points(
							hpb.getLl()).color(locus_color)
							.width(10).zIndex(5);
					baiduMap.addOverlay(options);
					optionsList.add(options);
				}
				// After the last segment the task stops reposting itself; an exception also ends
				// the chain, because the catch does not repost.
				if (lineIndex == hisPointsLst.size() - 1) {
					dlinesHandler.removeCallbacks(drawLinesTask);
					return;
				}
				lineIndex++;
				dlinesHandler.post(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Runnable drawMarkerTask = new Runnable() {

		@Override
		public void run() {
			// Each run adds one stop marker whose bundle keys are the ones the marker click
			// handler's stop branch reads. zIndex 9 puts it above the lines (5) and below the
			// start and end markers (10) and the car (11).
			List<StopCarListBean.ResultBean.DataBean> list = stopCarListBean.getResult().getData();
			int length = list.size();
			if (length > 0) {
				double lon = Double.valueOf(list.get(lineIndex2).getLon());
				double lat = Double.valueOf(list.get(lineIndex2).getLat());
				String stopSec = list.get(lineIndex2).getDurationStr();
				String sTime = list.get(lineIndex2).getBeginTimeStr();
				String eTime = list.get(lineIndex2).getEndTimeStr();
				String place = list.get(lineIndex2).getStopPlaceName();
				String areaName = list.get(lineIndex2).getAreaName();
				String odometer = String.valueOf(list.get(lineIndex2).getOdometer());
				String curOdom = String.valueOf(list.get(lineIndex2).getOdometer());
				BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.mipmap.mapparking);
				Bundle myInfo = new Bundle();
				myInfo.putString("lon", String.valueOf(lon));
				myInfo.putString("lat", String.valueOf(lat));
				myInfo.putString("stopSec", stopSec);
				myInfo.putString("sTime", sTime);
				myInfo.putString("eTime", eTime);
				myInfo.putString("place", place);
				myInfo.putString("areaName", areaName);
				myInfo.putString("odometer", odometer);
				myInfo.putString("curOdom", curOdom);
				LatLng point = new LatLng(lat, lon);
				OverlayOptions option = new MarkerOptions().position(point).draggable(false).icon(bitmap).zIndex(9).extraInfo(myInfo).anchor(0.5f, 0.5f);
				optionsList.add(option);
				baiduMap.addOverlay(option);
				// The last stop ends the chain and closes the drawing dialog.
				if (lineIndex2 == length - 1) {
					dMarksHandler.removeCallbacks(drawMarkerTask);
					if (prodia2 != null) {
						prodia2.dismiss();
					}
					return;
				}
				lineIndex2++;
				dMarksHandler.post(this);
			}
		}
	};

	/**
	 * Drives playback steps; onDestroy clears everything pending on it.
	 */
	private Handler mHandler = new Handler();

	private boolean isPlay;

	/**
	 * Start-to-end odometer difference of the latest track, also shown as the end marker's
	 * mileage.
	 */
	private double allMeter;

	/**
	 * Each run shows point mCurrPtIndex + 1, so index 0 is never shown. It updates the car marker
	 * and info bar, and then either reschedules after PLAY_SPAN while isPlay is true or finishes
	 * at the last point.
	 */
	public Runnable mMoveTask = new Runnable() {
		public void run() {
			int ptCount = mTrackPointList.size();
			if (ptCount <= 0) {
				return;
			}

			int nextPtIdx = mCurrPtIndex + 1;
			if (nextPtIdx == -1) {
				nextPtIdx = ptCount - 1;
			}
			// The heading in degrees picks one of eight icons in bands about 45° wide: 0–21 and
			// 338–359 are north, so 100 maps to the east icon. Anything outside 0–337 that misses
			// every band gets the north-west icon.
			int direction = Integer.valueOf(mTrackPointList.get(nextPtIdx)
					.getDirection());
			if ((direction >= 0 && direction < 22)
					|| (direction >= 338 && direction < 360)) {
				drawTruck = R.mipmap.gj0;
				directionDesc = "正北方向";
			} else if (direction >= 22 && direction < 67) {
				drawTruck = R.mipmap.gj1;
				directionDesc = "东北方向";
			} else if (direction >= 67 && direction < 111) {
				drawTruck = R.mipmap.gj2;
				directionDesc = "正东方向";
			} else if (direction >= 111 && direction < 157) {
				drawTruck = R.mipmap.gj3;
				directionDesc = "东南方向";
			} else if (direction >= 157 && direction < 202) {
				drawTruck = R.mipmap.gj4;
				directionDesc = "正南方向";
			} else if (direction >= 202 && direction < 247) {
				drawTruck = R.mipmap.gj5;
				directionDesc = "西南方向";
			} else if (direction >= 247 && direction < 293) {
				drawTruck = R.mipmap.gj6;
				directionDesc = "正西方向";
			} else {
				drawTruck = R.mipmap.gj7;
				directionDesc = "西北方向";
			}

			newPoint = mTrackPointList.get(nextPtIdx);

			newCarLatLng = new LatLng(newPoint.getLat(), newPoint.getLon());
			Log.d("fan_latlng", newCarLatLng.toString());

			// Kept as strings so pause() can reverse-geocode the last shown point.
			placeLon = String.valueOf(newPoint.getLon());
			placeLat = String.valueOf(newPoint.getLat());
			Bundle trackInfo = new Bundle();
			trackInfo.putString("lon", placeLon);
			trackInfo.putString("lat", placeLat);
			trackInfo.putString("direction", directionDesc);
			trackInfo.putString("time", sdf.format(newPoint.getTime()));
			trackInfo.putString("speed", newPoint.getSpeed());
			trackInfo.putString("place", "轨迹点");
			trackInfo.putString("address", newPoint.getAddress());
			trackInfo.putString("curOdom", newPoint.getCurOdom());
			// The same view is reused for every step and only its contents change.
			if (iconView == null) {
				iconView = getLayoutInflater().inflate(R.layout.marker_car_history, null,false);
			}
			TextView txt = (TextView) iconView.findViewById(R.id.tv_speed);
			ImageView img = (ImageView) iconView.findViewById(R.id.imv_icon);
			txt.setText(newPoint.getSpeed());
			img.setImageResource(drawTruck);
			carImg = BitmapDescriptorFactory.fromView(iconView);
			OverlayOptions oCar = new MarkerOptions()
					.position(newCarLatLng).draggable(false)
					.icon(carImg).zIndex(11).extraInfo(trackInfo)
					.anchor(0.5f, 0.9f);
			if (mMarkerCar == null) {
				mMarkerCar = (Marker) baiduMap.addOverlay(oCar);
			} else {
				mMarkerCar.setIcon(carImg);
				mMarkerCar.setPosition(newCarLatLng);
				mMarkerCar.setExtraInfo(trackInfo);
			}
			// Recentres only when the car's screen position falls outside the map view's bounds;
			// while the car stays visible the camera does not move.
			Projection projection = baiduMap.getProjection();
			Point point = projection
					.toScreenLocation(newCarLatLng);
			int x = point.x;
			int y = point.y;
			projection.fromScreenLocation(point);
			int width = mapView.getWidth();
			int height = mapView.getHeight();
			int y_ = height / 3;
			// 车辆移出可视区域时把地图中心移到车辆位置
			if (x < 0 || x > width || y < 0 || y > height) {
				baiduMap.setMapStatus(MapStatusUpdateFactory
						.newLatLng(newCarLatLng));
			}
			updateInfoBar(newPoint);
			mCurrPtIndex = nextPtIdx;
			// At the last point playback stops, the car marker is removed and the camera fits all
			// overlays again.
			if (mCurrPtIndex == mTrackPointList.size() - 1) {
				onReachEnd();
				statusLay.setVisibility(View.GONE);
				if(mMarkerCar!=null){
					mMarkerCar.remove();
					mMarkerCar = null;
				}
				showAllOverlay();
			} else {
				if (isPlay) {
					mHandler.postDelayed(mMoveTask, PLAY_SPAN);
				}
			}
		}
	};

	/**
	 * Shows the point's date, time and relative mileage in the playback status bar.
	 */
	public void updateInfoBar(TrackPointBean newPoint) {
		if (newPoint != null) {
			String gpsTime = sdf.format(newPoint.getTime());
			double curOdom = new java.math.BigDecimal(
					newPoint.getCurOdom()).setScale(1,
					java.math.BigDecimal.ROUND_HALF_UP).doubleValue();
			String date = "", time = "";
			// sdf output is 19 characters long. substring(5, 11) gives "MM-dd " with its trailing
			// space, and substring(11) gives "HH:mm:ss"; any other length leaves both blank.
			if (gpsTime.length() == 19) {
				date = gpsTime.substring(5, 11);
				time = gpsTime.substring(11);
			}

			dateTv.setText(date);
			timeTv.setText(time);
			pmilTv.setText(curOdom + "");
		}
	}

	/**
	 * Coordinates of the point where playback paused; the geocode result sends them to
	 * requestAreaInfo.
	 */
	private double pausedLat;
	private double pausedLon;
	/**
	 * placeLon and placeLat stay "0" until the first step; pause() only reads them once
	 * mCurrPtIndex is not 0.
	 */
	private String placeLon = "0", placeLat = "0",directionDesc = "正南方向";
	/**
	 * mCurrPtIndex is the index of the last shown point, and 0 means playback is at the start;
	 * drawTruck holds the heading icon resource.
	 */
	private int mCurrPtIndex, drawTruck = 0;
	/**
	 * Anchor for the area info window, taken from the reverse geocode result.
	 */
	private LatLng ll;

	/**
	 * mCurrPtIndex is reset before playIv's click turns play off, so the pause() that click
	 * triggers skips the reverse geocode; zoom state is reset for the next replay.
	 */
	private void onReachEnd() {
		mCurrPtIndex = 0;
		playIv.performClick();
		mHandler.removeCallbacks(mMoveTask);
		isFirst = false;
		playLevel = 13f;
		ToastUtils.show("轨迹回放完毕");
	}

	/**
	 * Every point of the latest load in order, rebuilt by requestPointListSuccess.
	 */
	private List<LatLng> mMapPoints;

	@Override
	public void showPageLoding() {
		// A new dialog is created for each call, and prodia keeps only the latest one.
		prodia = LoadingDialogUtil.createLoadingDialog(this, "正在获取数据，请稍等...", true);
		prodia.show();
	}

	@Override
	public void hidePageLoading() {
		if (prodia != null) {
			prodia.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the drawing chains and closes dialogs before the map is destroyed, so no queued
		// task touches a destroyed map.
		dlinesHandler.removeCallbacks(drawLinesTask);
		dMarksHandler.removeCallbacks(drawMarkerTask);
		if (prodia2 != null) {
			prodia2.dismiss();
		}
		if (prodia != null) {
			prodia.dismiss();
		}
		if (mSearch != null) {
			mSearch.destroy();
		}
		mapView.onDestroy();
		super.onDestroy();
		if (mHandler != null) {
			// Drops any pending playback step and restores the static step delay to 1x for the
			// next instance.
			mHandler.removeCallbacksAndMessages(null);
			PLAY_SPAN = 500;
		}
	}
}
