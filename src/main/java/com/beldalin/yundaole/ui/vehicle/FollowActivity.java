/*
 * Shows one vehicle's live position on a Baidu map and keeps it refreshed, along with its address,
 * alarms, door and channel readings, a short track and nearby logistics areas. initData waits one
 * second, then starts a one-second countdown timer and asks MapDataPresenter for map data. The
 * presenter answers through the IMapDataView callbacks, and requestMapDataSuccess stores cenpt and
 * the latest status, starts reverse geocoding and redraws the map via addVehicleMark. When the
 * countdown on myHandler reaches zero, the next load starts, and a separate 60-second timer
 * re-requests area data. addVehicleMark clears the whole map and replays the cached areaInfo
 * through requestAreaInfoSuccess before drawing the track and marker, so every redraw rebuilds all
 * overlays.
 */
package com.beldalin.yundaole.ui.vehicle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.android.util.TimeBean;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.BottomDrawerLayout;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.etmsdriver.utils.GPSUtils;
import com.beldalin.etmsdriver.utils.NavUtils;
import com.beldalin.etmsdriver.views.dialog.IknowCommenDialog;
import com.beldalin.etmsdriver.views.dialog.NavBaiduGaodeDialog;
import com.beldalin.etmsdriver.views.dialog.ShareWXDiolog2;
import com.beldalin.etmsdriver.views.vehicle.adapter.CarSelectAdapter;
import com.beldalin.etmsdriver.views.vehicle.adapter.DoorMapAdapter;
import com.beldalin.etmsdriver.views.vehicle.adapter.RoadMapAdapter;
import com.beldalin.etmsdriver.views.vehicle.bean.AllEventBean;
import com.beldalin.etmsdriver.views.vehicle.bean.AreaInfoBean;
import com.beldalin.etmsdriver.views.vehicle.bean.DriverCarBean;
import com.beldalin.etmsdriver.views.vehicle.bean.FollowBean;
import com.beldalin.etmsdriver.views.vehicle.bean.HTBean;
import com.beldalin.etmsdriver.views.vehicle.bean.OverLayOptionBean;
import com.beldalin.etmsdriver.views.vehicle.bean.QuickPhotoBean;
import com.beldalin.etmsdriver.views.vehicle.iview.IMapDataView;
import com.beldalin.etmsdriver.views.vehicle.presenter.MapDataPresenter;
import com.beldalin.etmsdriver.views.widget.MyListView;
import com.beldalin.etmsdriver.wxchat.WechatShareManager;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;
import com.beldalin.yundaole.utils.E6Log;
import com.google.gson.Gson;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆定位实时跟踪页面
 */
public class FollowActivity extends FinalActivity implements IMapDataView {

    public static final String TAG = "FollowActivity";
    /**
     * Fields marked with ViewInject are bound from activity_follow by id once setContentView runs.
     * Those declared with click = "onClick" send their taps to onClick below, which dispatches on
     * the view id.
     */
    @ViewInject(id = R.id.follow_mapview)
    MapView mapView;
    @ViewInject(id = R.id.follow_refreshTv)
    TextView refreshTv;
    @ViewInject(id = R.id.follow_carNumberTv)
    TextView carNumberTv;
    @ViewInject(id = R.id.follow_refreshIv)
    ImageView refreshIv;
    @ViewInject(id = R.id.follow_speedTimeTv)
    TextView speedTimeTv;
    @ViewInject(id = R.id.follow_logoIv)
    ImageView logoIv;
    @ViewInject(id = R.id.follow_moonIv)
    ImageView moonIv;
    @ViewInject(id = R.id.follow_conditionIv)
    ImageView conditionIv;
    @ViewInject(id = R.id.follow_levelIv, click = "onClick")
    ImageView levelIv;
    @ViewInject(id = R.id.follow_logisAreaIv, click = "onClick")
    ImageView logisAreaIv;
    @ViewInject(id = R.id.follow_addIv, click = "onClick")
    ImageView addIv;
    @ViewInject(id = R.id.follow_reduceIv, click = "onClick")
    ImageView reduceIv;
    @ViewInject(id = R.id.follow_backIv, click = "onClick")
    ImageView backIv;
    @ViewInject(id = R.id.follow_locIv, click = "onClick")
    ImageView locIv;

    @ViewInject(id = R.id.follow_roadListview)
    MyListView roadListview;
    @ViewInject(id = R.id.follow_doorListview)
    MyListView doorListview;
    @ViewInject(id = R.id.follow_carGridview)
    MyGridView carGridview;
    @ViewInject(id = R.id.follow_addressTv)
    TextView addressTv;
    @ViewInject(id = R.id.follow_errorTv)
    TextView errorTv;
    @ViewInject(id = R.id.follow_arrow1Iv)
    ImageView arrow1Iv;
    @ViewInject(id = R.id.follow_arrow2Iv)
    ImageView arrow2Iv;
    @ViewInject(id = R.id.bottom_drawer_layout)
    BottomDrawerLayout drawerLayout;

    @ViewInject(id = R.id.follow_levelLay)
    LinearLayout levelLay;
    @ViewInject(id = R.id.follow_logoLay, click = "onClick")
    LinearLayout logoLay;
    @ViewInject(id = R.id.follow_moonLay, click = "onClick")
    LinearLayout moonLay;
    @ViewInject(id = R.id.follow_conditionLay, click = "onClick")
    LinearLayout conditionLay;
    @ViewInject(id = R.id.follow_refreshLay, click = "onClick")
    FrameLayout refreshLay;

    @ViewInject(id = R.id.follow_changeCarTv, click = "onClick")
    TextView changeCarTv;
    @ViewInject(id = R.id.follow_naviTv, click = "onClick")
    TextView naviTv;
    @ViewInject(id = R.id.follow_shareTv, click = "onClick")
    TextView shareTv;


    /**
     * Last parsed map response. It stays null until the first successful load, and the share
     * button does nothing while it or its result is null.
     */
    private FollowBean followBean;
    private BaiduMap baiduMap;
    /**
     * Positions appended on each MAP_NORMAL redraw, which addVehicleMark draws as the track. A
     * refresh or a vehicle switch clears it, so the line starts over.
     */
    private List<LatLng> mMapPoints;
    private int vehicleId;//车辆Id
    private int count = 10;
    /**
     * Toggled by the level icon and only controls whether levelLay is visible.
     */
    private boolean isOpenLevel;// 电子围栏显示状态
    private boolean isOpenArea;// 物流区域默认关闭
    /**
     * While false, the next MAP_NORMAL draw centres the map at zoom 15 and sets it true. A refresh
     * or vehicle switch resets it, so the first draw for a new load zooms again.
     */
    private boolean hasCusZoom = false;
    private boolean isOpenMoon;//卫星地图  false为默认地图
    /**
     * Counts MAP_NORMAL redraws so that every fifth one recentres the camera on the vehicle.
     */
    private int moveCnt = 0;
    /**
     * curVelSts, curDirection and curSpeed cache the last response so the icon-style and area
     * toggles can redraw the marker without a new request.
     */
    private int curVelSts = 0;
    private int curDirection = 0;
    private String curSpeed = "0";
    private boolean isOpenLogo;
    /**
     * Raw JSON of the last area response. addVehicleMark replays it after clearing the map,
     * because baiduMap.clear removes the area overlays as well.
     */
    private String areaInfo = "";
    private GeoCoder mSearch = null;
    private ShareWXDiolog2 shareQQandWXDiolog;
    private String vehicleIds = "";
    /**
     * Set from each response's vehicle number and overwritten by the names chosen in the share
     * dialog. It goes into the share title and description.
     */
    private String vehicleNames;
    /**
     * Captured once when the page opens. The quick-photo and all-event queries both use it as
     * their start, so they cover everything since then.
     */
    private String startTime = "";
    private String endTime = "";
    private MapDataPresenter mapDataPresenter;
    private Animation refreshAnimation;
    private List<DriverCarBean.ResultBean> driverList;//车辆列表
    private CarSelectAdapter carSelectAdapter;
    /**
     * Vehicle position from the latest response. It is null until the first success, and the area
     * timer, navigation and addVehicleMark all check it before use.
     */
    private LatLng cenpt;//当前位置坐标
    /**
     * Inflated once and reused. Each redraw updates its speed text and icon and then snapshots it
     * into a new marker bitmap.
     */
    private View iconView;
    private Dialog prodia;
    /**
     * True only from a tap on the logistics-area icon until the area result has been handled. This
     * lets the server's error message be toasted for user taps but not for timer-driven refreshes.
     */
    private boolean isChkClick;
    /**
     * Point name from the response. The geocode listener puts it in brackets in front of the
     * address.
     */
    private String pointInfo;
    private boolean isShowCar;
    /**
     * Number of areas in the last parsed area response. It is set to 0 when the result is empty or
     * areas are hidden, and the toggle's toast reports it.
     */
    private int areaLen;// 当前区域的数量
    /**
     * Puts the vehicle id and list into the intent. The list is cast to Serializable, so the
     * caller must pass an implementation that is Serializable, such as ArrayList, or the cast
     * throws ClassCastException.
     */
    public static void start(Context context, int vehicleId, List<DriverCarBean.ResultBean> driverList) {
        Intent starter = new Intent(context, FollowActivity.class);
        starter.putExtra("vehicleId", vehicleId);
        starter.putExtra("driverList", (Serializable) driverList);
        context.startActivity(starter);
    }
    /**
     * Runs setup in a fixed order. The intent is read first because initViews builds
     * CarSelectAdapter from driverList. The loading dialog is shown before initData starts the
     * first request, which the success callback later dismisses. The area timer starts last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        initGetIntent();
        initViews();
        showPageLoding();
        initData();
        initTimer();
        // The first callback does nothing and the second finishes the activity. Which one runs is
        // decided inside the helper.
        G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByBdMap(this,
                (Function0<Unit>) () -> {
                    return null;
                },
                (Function0<Unit>) () -> {
                    finish();
                    return null;
                });
    }
    /**
     * vehicleId falls back to 0 when the extra is absent. driverList stays null if no list was
     * passed.
     */
    private void initGetIntent() {
        if (getIntent() != null) {
            vehicleId = getIntent().getIntExtra("vehicleId", 0);
            driverList = (List<DriverCarBean.ResultBean>) getIntent().getSerializableExtra("driverList");
        }
    }
    private void initViews() {

        // Page-open time. It is not updated on refresh or vehicle switch.
        startTime = TimeBean.getCurrentTime();
        mShareManager = WechatShareManager.getInstance(this);
        //获取地理编码检索实例
        mSearch = GeoCoder.newInstance();
        // Reverse-geocode results arrive asynchronously after requestMapDataSuccess calls
        // reverseGeoCode. Address "X", semantic description "Y" and pointInfo "A" give "【A】X|Y".
        // An empty address with no description shows the title_province_picker string instead.
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                try {
                    result.getLocation();
                    String addrJson = result.getAddress();
                    if (!TextUtils.isEmpty(result.getSematicDescription())) {
                        addrJson += "|" + result.getSematicDescription();
                    }

                    if (!TextUtils.isEmpty(addrJson)) {
                        addressTv.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(pointInfo)) {
                            addrJson = "【" + pointInfo + "】" + addrJson;
                        }
                        addressTv.setText(addrJson);
                    } else {
                        addressTv.setText(getResources().getString(R.string.title_province_picker));
                    }

                    // flag is false only for the first address after the page opens or a vehicle
                    // is picked. The drawer is slid to half height 50 ms later, and flag is set so
                    // later refreshes leave the drawer where the user put it.
                    if (!flag) {
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                flag = true;
                                drawerLayout.smoothSlideTo(0.5f);
                            }
                        }, 50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mapAreaLst = new ArrayList<OverLayOptionBean>();
        // Picking a vehicle checks only that grid item and shows its name. Names longer than 21
        // characters keep the first 10 and last 10 characters around "...": a 25-character name
        // has characters 10 to 14 replaced, giving 23 characters. The track, countdown timer and
        // zoom flag are then reset before reloading, exactly as for the refresh button, and flag
        // is cleared so the drawer slides again.
        carSelectAdapter = new CarSelectAdapter(this, driverList, new CarSelectAdapter.onItemViewClickListener() {
            @Override
            public void onItemViewClick(DriverCarBean.ResultBean item, int position) {
                flag = false;
                for (int i = 0; i < carSelectAdapter.getList().size(); i++) {
                    carSelectAdapter.getList().get(i).setCheck(false);
                }
                carSelectAdapter.getList().get(position).setCheck(true);
                carSelectAdapter.notifyDataSetChanged();
                if (item.getRegName().length() > 21) {
                    StringBuilder stringBuilder = new StringBuilder(item.getRegName());
                    stringBuilder.replace(10, item.getRegName().length() - 10, "...");
                    carNumberTv.setText(stringBuilder.toString());
                } else {
                    carNumberTv.setText(item.getRegName());
                }
                vehicleId = item.getVehicleId();
                if (mMapPoints != null) {
                    mMapPoints.clear();
                }
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                hasCusZoom = false;
                showPageLoding();
                initData();
            }
        });
        carGridview.setAdapter(carSelectAdapter);

        UserSharedPreferences share = new UserSharedPreferences(this);
        // Preference value 2 selects the car-style icons; setIconColor reads the same preference
        // when it picks the marker bitmap.
        isOpenLogo = share.getCarIconType() == 2;
        logoIv.setImageResource(isOpenLogo ? R.mipmap.icon_car_type2 : R.mipmap.truck2);
        baiduMap = mapView.getMap();
        mapView.removeViewAt(2);
        mapView.setScaleControlPosition(new Point(100, 300));
        baiduMap.setTrafficEnabled(false);
        mMapPoints = new LinkedList<LatLng>();
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return false;
            }
        });

        if (refreshAnimation == null) {
            refreshAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
        }

        //设置抽屉最小显示高度
        drawerLayout.setMinShow(getResources().getDimensionPixelSize(R.dimen.dim_50));
        //监听状态
        drawerLayout.setOnDrawerStatusChanged(new BottomDrawerLayout.OnDrawerStatusChanged() {
            /**
             * 根据滑动比例旋转箭头
             */
            @Override
            public void onChanged(int flag, int fl, float slideOffset) {
                // The arrows point one way while the drawer is more than 40% open and flip 180
                // degrees otherwise. An offset of 0.5 gives 0 degrees, and 0.3 gives 180.
                float rotaVal = slideOffset > 0.4f ? 0 : 1;
                arrow1Iv.setRotation(rotaVal * 180);
                arrow2Iv.setRotation(rotaVal * 180);
            }
        });
    }

    /**
     * The daemon timer first fires after 1 s and then every 60 s. It is independent of the
     * map-data countdown and is only cancelled in onDestroy. The task only posts a message, so the
     * area request runs on the main thread through myHandler.
     */
    private void initTimer() {
        if (areaTimer == null) {
            areaTimer = new Timer(true);
        }
        areaTimer.schedule(new AreaTimeTask(), 1000, 60 * 1000);
    }

    private WechatShareManager mShareManager;
    /**
     * Seconds shown until the next automatic load. The delayed start sets it to 10, and myHandler
     * counts it down.
     */
    private int countdown = 10;
    /**
     * True from the start of a load until its success or failure callback. While it is true,
     * myHandler ignores ticks and the label keeps showing "~".
     */
    private boolean isRefresh = false;
    /**
     * Kept so that a newer initData call or onDestroy can cancel a start that has not run yet.
     */
    private Runnable startLoadRunnable;
    /**
     * 加载车辆信息，倒计时10秒后进行下一次加载
     */
    private void initData() {
        // Freezes the countdown display until the response arrives.
        isRefresh = true;
        refreshTv.setText("~");
        if (refreshAnimation != null) {
            refreshIv.startAnimation(refreshAnimation);
        }
        if (mapDataPresenter == null) {
            mapDataPresenter = new MapDataPresenter(this);
        }
        // After one second, the countdown timer starts ticking every second and the map data
        // request is sent together. A start still pending from an earlier call is dropped first.
        if (startLoadRunnable != null) {
            myHandler.removeCallbacks(startLoadRunnable);
        }
        // Each caller cancels and nulls countdownTimer before calling initData, so a fresh timer
        // is created here and only one CountdownTask ticks. Its first tick fires at once, but it
        // is ignored until the response clears isRefresh.
        startLoadRunnable = new Runnable() {
            @Override
            public void run() {
                countdown = 10;
                if (countdownTimer == null) {
                    countdownTimer = new Timer(true);
                }
                countdownTimer.schedule(new CountdownTask(), 0, 1000);
                mapDataPresenter.requestMapData(vehicleId);
            }
        };
        myHandler.postDelayed(startLoadRunnable, 1000);
    }

    /**
     * Asks for photos taken since startTime. The result goes to requestQuickPhotoSuccess.
     */
    private void requestQuickPhoto() {
        if (mapDataPresenter != null) {
            mapDataPresenter.requestQuickPhoto(startTime, vehicleId);
        }
    }

    /**
     * Resets isChkClick, so a response to this request never toasts the server message. The result
     * comes back through requestAreaInfoSuccess.
     */
    private void requestAreaInfo() {
        isChkClick = false;
        if (mapDataPresenter != null) {
            mapDataPresenter.requestAreaInfo(cenpt);
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.follow_levelIv://电子围栏
                isOpenLevel = !isOpenLevel;
                levelLay.setVisibility(isOpenLevel ? View.VISIBLE : View.GONE);
                break;
            case R.id.follow_addIv://地图放大
                if (baiduMap != null) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                }
                break;
            case R.id.follow_reduceIv://地图缩小
                if (baiduMap != null) {
                    baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                }
                break;
            case R.id.follow_backIv://返回
                finish();
                break;
            // The new style is saved as 2 or 1 before the redraw because setIconColor reads the
            // preference, not isOpenLogo. MAP_ONLY redraws without adding a track point or moving
            // the camera.
            case R.id.follow_logoLay://切换车辆图标样式
                isOpenLogo = !isOpenLogo;// 点击一次，重新渲染下地图图标
                logoIv.setImageResource(isOpenLogo ? R.mipmap.icon_car_type2 : R.mipmap.truck2);
                if (baiduMap != null) {
                    new UserSharedPreferences(this).setCarIconType(isOpenLogo ? 2 : 1);
                    addVehicleMark(MAP_ONLY, curVelSts, curDirection, curSpeed);
                }
                break;
            case R.id.follow_moonLay://卫星地图
                isOpenMoon = !isOpenMoon;
                moonIv.setImageResource(isOpenMoon ? R.mipmap.icon_map_type_chk : R.mipmap.icon_map_type_default);
                if (baiduMap != null) {
                    baiduMap.setMapType(isOpenMoon ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
                }
                break;
            case R.id.follow_conditionLay://路况
                if (baiduMap != null && baiduMap.isTrafficEnabled()) {
                    baiduMap.setTrafficEnabled(false);
                    conditionIv.setImageResource(R.mipmap.icon_traff_default);
                } else {
                    baiduMap.setTrafficEnabled(true);
                    conditionIv.setImageResource(R.mipmap.icon_traff_chk);
                }
                break;
            // isChkClick is set before the redraw so that replaying the cached areaInfo can toast
            // a server error. The redraw passes 0, which is MAP_NORMAL, so it also appends the
            // current position to the track and counts toward the recentre. areaLen has just been
            // recomputed by that replay when the toast reads it.
            case R.id.follow_logisAreaIv://物流区域
                isChkClick = true;
                isOpenArea = !isOpenArea;
                logisAreaIv.setImageResource(isOpenArea ? R.mipmap.icon_show_region : R.mipmap.icon_hide_region);
                addVehicleMark(0, curVelSts, curDirection, curSpeed);
                if (isOpenArea && areaLen > 0) {
                    Toast.makeText(this, "车辆附近有" + areaLen + "个物流区域", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.follow_locIv://定位
                // Recentres on the last position. Only the target is set in this status.
                MapStatusUpdate locStatus = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(cenpt).build());
                baiduMap.setMapStatus(locStatus);
                break;
            // Same reset as picking a vehicle (track, countdown timer, zoom flag) followed by an
            // immediate reload, except that flag stays set, so the drawer is not moved.
            case R.id.follow_refreshLay://刷新
                if (mMapPoints != null) {
                    mMapPoints.clear();
                }
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                    countdownTimer = null;
                }
                hasCusZoom = false;
                showPageLoding();
                initData();
                break;
            case R.id.follow_shareTv://地图分享
                // Sharing needs a loaded response because the dialog shows its vehicle number and
                // the later share text uses its GPS time.
                if (followBean == null || followBean.getResult() == null) {
                    break;
                }

                // Marks only the current vehicle as checked so the dialog opens with it selected.
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                shareQQandWXDiolog = new ShareWXDiolog2(FollowActivity.this, driverList);
                shareQQandWXDiolog.setOnShareClick(new ShareWXDiolog2.OnShareClick() {
                    @Override
                    public void onSure(int isAll, String type, String names) {
                        vehicleNames = names;
                        // The dialog's isAll and type are passed on as getShareUrl's shareType and
                        // url. The result arrives in requestShareUrlSuccess.
                        getShareUrl(isAll, type);

                    }

                    @Override
                    public void onCancle() {
                    }
                });
                shareQQandWXDiolog.setCarInfo(1, String.valueOf(vehicleId), followBean.getResult().getVehicleNo(), new ShareWXDiolog2.OnSelectMulitCar() {
                    @Override
                    public void onSelMulCars() {
                    }
                });
                shareQQandWXDiolog.show();
                break;
            case R.id.follow_picLay://查看图片/视频
                // Asks for all events since startTime. requestAllEventSuccess opens the viewer or
                // shows a toast.
                endTime = TimeBean.getCurrentTime();
                if (mapDataPresenter != null) {
                    mapDataPresenter.requestAllEvent(startTime, String.valueOf(vehicleId));
                }
                break;
            case R.id.follow_naviTv://点击导航
                if (cenpt == null) {
                    Toast.makeText(this, "无车辆位置数据", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The choice depends on which navigation apps are installed. With both, a dialog
                // lets the user choose. With only one, it opens directly. With neither, a notice
                // is shown. The Baidu route gets cenpt unchanged, and the Gaode route gets the
                // pair returned by GPSUtils.bd09_To_Gcj02 in both the dialog and the single-app
                // branch.
                if (NavUtils.isAvilible(this, "com.baidu.BaiduMap") && NavUtils.isAvilible(this, "com.autonavi.minimap")) {
                    new NavBaiduGaodeDialog(this, new NavBaiduGaodeDialog.NavItemClickCallBack() {
                        @Override
                        public void onBaiduClick() {
                            NavUtils.openBaiduNav(FollowActivity.this, cenpt.latitude, cenpt.longitude, "");
                        }

                        @Override
                        public void onGaodeClick() {
                            double[] gcjPoint = GPSUtils.bd09_To_Gcj02(cenpt.latitude, cenpt.longitude);
                            NavUtils.openGaodeNav(FollowActivity.this, gcjPoint[0], gcjPoint[1], "");
                        }

                        @Override
                        public void onCancleClick() {
                        }
                    }).show();
                } else if (NavUtils.isAvilible(this, "com.baidu.BaiduMap") && !NavUtils.isAvilible(this, "com.autonavi.minimap")) {
                    NavUtils.openBaiduNav(this, cenpt.latitude, cenpt.longitude, "");
                } else if (!NavUtils.isAvilible(this, "com.baidu.BaiduMap") && NavUtils.isAvilible(this, "com.autonavi.minimap")) {
                    // 高德导航需转换为火星坐标
                    double[] gcjPoint = GPSUtils.bd09_To_Gcj02(cenpt.latitude, cenpt.longitude);
                    NavUtils.openGaodeNav(this, gcjPoint[0], gcjPoint[1], "");
                } else {
                    new IknowCommenDialog(this, "提示", "请先下载高德地图或百度地图APP，才可使用导航功能", "知道了").show();
                }
                break;
            case R.id.follow_changeCarTv://切换车辆
                // Marks only the current vehicle as checked before toggling the grid. The drawer
                // is collapsed to 0.0 in a posted runnable, which runs after the current click has
                // finished.
                for (int i = 0; i < driverList.size(); i++) {
                    driverList.get(i).setCheck(false);
                    if (driverList.get(i).getVehicleId() == vehicleId) {
                        driverList.get(i).setCheck(true);
                    }
                }
                isShowCar = !isShowCar;
                carGridview.setVisibility(isShowCar ? View.VISIBLE : View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawerLayout.smoothSlideTo(0.0f);
                    }
                }, 0);

                break;
            default:
                break;
        }
    }

    /**
     * Passes both values straight to the presenter.
     */
    public void getShareUrl(int shareType, String url) {
        if (mapDataPresenter != null) {
            mapDataPresenter.requestShareUrl(shareType, url);
        }
    }

    /**
     * Shared by the geocode listener and the vehicle picker. It starts false, so the first address
     * after opening also triggers the half-height slide.
     */
    private boolean flag;

    /**
     * Runs on the Timer's background thread and only posts a message, so all UI updates happen in
     * myHandler on the main thread.
     */
    class CountdownTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2304;
            myHandler.sendMessage(msg);
        }

    }

    /**
     * Fires every 60 s after the first 1 s delay and posts to myHandler, which requests areas only
     * when a position is known.
     */
    class AreaTimeTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2057;
            myHandler.sendMessage(msg);
        }

    }

    /**
     * Cancelled and set to null before every initData call and in onDestroy. The delayed start
     * creates a new one when it is null.
     */
    Timer countdownTimer = null;
    Timer areaTimer = null;
    /**
     * Built with the no-argument constructor while the activity is being constructed on the main
     * thread, so messages from both timer threads are handled there.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2304) {
                // After a response, ticks show 10, 9, … 0. On 0 the timer is cancelled and the
                // next load and photo request start. The decrement that follows leaves -1, but
                // isRefresh is true again by then, and the delayed start resets it to 10.
                if (!isRefresh) {
                    refreshTv.setText(String.valueOf(countdown));
                    if (countdown == 0) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                        initData();
                        requestQuickPhoto();
                    }
                    countdown--;
                }
            } else if (msg.what == 2057) {
                // Area requests wait until the first map response has set a position.
                if (cenpt != null) {
                    requestAreaInfo();
                }
            }
        }
    };


    /**
     * 物流区域覆盖物
     */
    private List<OverLayOptionBean> mapAreaLst;
    /**
     * Every area overlay (icon markers, circles and polygons) is kept here so the next area result
     * can remove it before drawing again.
     */
    private List<Overlay> areaOverlays = new ArrayList<Overlay>();

    // 地图类型
    private static final int MAP_NORMAL = 0;
    /**
     * MAP_NORMAL appends a track point and manages the camera. MAP_ONLY only rebuilds the
     * overlays.
     */
    private static final int MAP_ONLY = 1;

    @Override
    public Context getViewContext() {
        return FollowActivity.this;
    }

    /**
     * Clears isRefresh first so the countdown resumes even when the server returns an error code.
     * A code of 1 means success.
     */
    @Override
    public void requestMapDataSuccess(ResponseInfo<Object> responseInfo) {
        isRefresh = false;
        refreshIv.clearAnimation();
        hidePageLoading();
        Gson gson = new Gson();
        followBean = gson.fromJson(responseInfo.result.toString(), FollowBean.class);
        Log.d("fan_sss", followBean.toString());
        if (followBean.getCode() == 1) {
            pointInfo = followBean.getResult().getPointInfo();
            vehicleNames = followBean.getResult().getVehicleNo();
            // Same shortening as in the vehicle picker: more than 21 characters become the first
            // 10 plus "..." plus the last 10.
            if (followBean.getResult().getVehicleNo().length() > 21) {
                StringBuilder stringBuilder = new StringBuilder(followBean.getResult().getVehicleNo());
                stringBuilder.replace(10, followBean.getResult().getVehicleNo().length() - 10, "...");
                carNumberTv.setText(stringBuilder.toString());
            } else {
                carNumberTv.setText(followBean.getResult().getVehicleNo());
            }
            // Shows the stop description in place of the speed whenever the server sends one.
            if (TextUtils.isEmpty(followBean.getResult().getStopInfo())) {
                speedTimeTv.setText(followBean.getResult().getGpsTime() + "  " + followBean.getResult().getSpeed() + "KM/H");
            } else {
                speedTimeTv.setText(followBean.getResult().getGpsTime() + "  " + followBean.getResult().getStopInfo());
            }

            String strError = "";
            // With several alarms, each becomes its own "info【corp】" line ending in a newline. A
            // single alarm is written without a trailing newline.
            for (int j = 0; j < followBean.getResult().getAlarmVOS().size(); j++) {
                if (followBean.getResult().getAlarmVOS().size() > 1) {
                    strError += followBean.getResult().getAlarmVOS().get(j).getAlarmInfo() + "【" + followBean.getResult().getAlarmVOS().get(j).getCorpName() + "】" + "\n";
                } else {
                    strError = followBean.getResult().getAlarmVOS().get(j).getAlarmInfo() + "【" + followBean.getResult().getAlarmVOS().get(j).getCorpName() + "】";
                }
            }
            // The alarm lines and the extra-info string are combined. If both exist they are
            // joined by a newline, if only one exists it is shown alone, and if neither exists the
            // view is hidden and emptied.
            if (!TextUtils.isEmpty(strError) && !TextUtils.isEmpty(followBean.getResult().getExInfoStr())) {
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText(strError + "\n" + followBean.getResult().getExInfoStr());
            } else if (TextUtils.isEmpty(strError) && !TextUtils.isEmpty(followBean.getResult().getExInfoStr())) {
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText(followBean.getResult().getExInfoStr());
            } else if (!TextUtils.isEmpty(strError) && TextUtils.isEmpty(followBean.getResult().getExInfoStr())) {
                errorTv.setVisibility(View.VISIBLE);
                errorTv.setText(strError);
            } else {
                errorTv.setVisibility(View.GONE);
                errorTv.setText("");
            }

            // The response carries latitude and longitude as strings. Double.valueOf throws
            // NumberFormatException on text that is not numeric.
            cenpt = new LatLng(Double.valueOf(followBean.getResult().getLat()),
                    Double.valueOf(followBean.getResult().getLon()));

            // Asynchronous; the listener set in initViews fills addressTv.
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(cenpt));

            if (cenpt != null) {
                requestAreaInfo();
            }

            // An empty direction is treated as 0 so Integer.valueOf does not throw.
            String tempDirection = TextUtils.isEmpty(followBean.getResult().getDirection()) ? "0" : followBean.getResult().getDirection();
            curDirection = Integer.valueOf(tempDirection);
            curVelSts = followBean.getResult().getStatus();
            curSpeed = followBean.getResult().getSpeed();

            addVehicleMark(MAP_NORMAL, curVelSts, curDirection, curSpeed);

            DoorMapAdapter adapter = new DoorMapAdapter(this, followBean.getResult().getOpenDoorInfos());
            doorListview.setAdapter(adapter);

            // Builds one entry per channel 1 to 4, and only for channels that report a humidity or
            // temperature value.
            List<HTBean> mList = new ArrayList<>();
            if (!TextUtils.isEmpty(followBean.getResult().getH1()) || !TextUtils.isEmpty(followBean.getResult().getT1())) {
                mList.add(new HTBean(1, followBean.getResult().getH1(), followBean.getResult().getT1(), followBean.getResult().getTe1()));
            }

            if (!TextUtils.isEmpty(followBean.getResult().getH2()) || !TextUtils.isEmpty(followBean.getResult().getT2())) {
                mList.add(new HTBean(2, followBean.getResult().getH2(), followBean.getResult().getT2(), followBean.getResult().getTe2()));
            }

            if (!TextUtils.isEmpty(followBean.getResult().getH3()) || !TextUtils.isEmpty(followBean.getResult().getT3())) {
                mList.add(new HTBean(3, followBean.getResult().getH3(), followBean.getResult().getT3(), followBean.getResult().getTe3()));
            }

            if (!TextUtils.isEmpty(followBean.getResult().getH4()) || !TextUtils.isEmpty(followBean.getResult().getT4())) {
                mList.add(new HTBean(4, followBean.getResult().getH4(), followBean.getResult().getT4(), followBean.getResult().getTe4()));
            }

            // Each alarm entry is matched to the channel whose way equals its route, and its
            // status is added to that channel's roadList.
            for (int j = 0; j < mList.size(); j++) {
                // A fresh list per channel. setStatusList runs only when an alarm route matches,
                // so a channel with no matching alarm keeps whatever status list HTBean gives it.
                List<Integer> roadList = new ArrayList<>();
                for (int i = 0; i < followBean.getResult().getAlarmInfo().size(); i++) {
                    if (mList.get(j).getWay() == followBean.getResult().getAlarmInfo().get(i).getRoute()) {
                        roadList.add(followBean.getResult().getAlarmInfo().get(i).getStatus());
                        mList.get(j).setStatusList(roadList);
                    }
                }
            }

            RoadMapAdapter roadadapter = new RoadMapAdapter(this, mList);
            roadListview.setAdapter(roadadapter);
        } else {
            // The countdown still runs, so another attempt follows when it reaches zero.
            ToastUtils.show(followBean.getMessage());
        }
    }

    /**
     * Only clears isRefresh and stops the spinner. The countdown then resumes and retries when it
     * reaches zero.
     */
    @Override
    public void requestMapDataFailure() {
        isRefresh = false;
        refreshIv.clearAnimation();
    }

    @Override
    public void requestShareUrlSuccess(ResponseInfo<Object> responseInfo) {
        try {
            // The share path from the result gets "&source=etms" appended and is sent to WeChat as
            // mini-program content. The title and description use vehicleNames and the last GPS
            // time, which needs followBean to be set. Any other code shows the server message, and
            // malformed JSON is only printed.
            E6Log.printd("FollowActivity", "result " + responseInfo.result.toString());

            JSONObject mObject = new JSONObject(responseInfo.result.toString());
            int code = mObject.optInt("code");
            if (code == 1) {
                String path = mObject.optString("result");
                path += "&source=etms";
                String title = "定位分享：" + vehicleNames;
                String desc = "快运通车辆详情分享[" + vehicleNames + "]  " + followBean.getResult().getGpsTime();
                WechatShareManager.WXMiniShareContentWebpage shareContent = mShareManager.
                        getWXMiniShareContentWebpag(title, desc, path, R.mipmap.fenxiangtubiao);
                mShareManager.shareByWebchat(shareContent, WechatShareManager.WEIXIN_SHARE_TYPE_MINI);
            } else {
                ToastUtils.show(mObject.optString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestAllEventSuccess(String result) {
        // Each event adds one URL and one "type,speed,time,place" line at the same index, with a
        // single space for an empty place. Both lists grow together, so the viewer opens whenever
        // the result has at least one event.
        AllEventBean bean = new Gson().fromJson(result, AllEventBean.class);
        ArrayList<String> UrlList = new ArrayList<>();
        ArrayList<String> infoList = new ArrayList<>();
        if (bean.getCode() == 1) {
            for (int i = 0; i < bean.getResult().size(); i++) {
                UrlList.add(bean.getResult().get(i).getMediaUrl());
                String str = bean.getResult().get(i).getEventTypeName() + "," + bean.getResult().get(i).getSpeed() + "," + bean.getResult().get(i).getGpsTimeView() + "," +
                        (TextUtils.isEmpty(bean.getResult().get(i).getPlaceName()) ? " " : bean.getResult().get(i).getPlaceName());
                infoList.add(str);
            }
            if (infoList.size() > 0 || UrlList.size() > 0) {
                Intent intent = new Intent(this, E6ImagePageSecuritActivity.class);
                intent.putStringArrayListExtra("picUrls", UrlList);
                intent.putStringArrayListExtra("content", infoList);
                startActivity(intent);
            } else {
                ToastUtils.show("暂无图片或视频");
            }
        } else {
            ToastUtils.show(bean.getMessage());
        }
    }

    /**
     * Called for fresh server data and for replays from addVehicleMark. It first removes the
     * previously tracked area overlays. When the result is empty or areas are switched off,
     * nothing is drawn and areaLen becomes 0.
     */
    @Override
    public void requestAreaInfoSuccess(String result) {
        areaInfo = result;
        for (int k = 0; k < areaOverlays.size(); k++) {
            areaOverlays.get(k).remove();
        }
        areaOverlays.clear();
        mapAreaLst.clear();
        Gson gson = new Gson();

        if (TextUtils.isEmpty(result) || !isOpenArea) {
            areaLen = 0;
            logisAreaCountTv.setVisibility(View.GONE);
        } else {
            AreaInfoBean bean = gson.fromJson(result, AreaInfoBean.class);
            if (bean.getCode() == 1 && bean.getResult() != null) {
                areaLen = bean.getResult().size();
                if (areaLen > 0) {
                    logisAreaCountTv.setText(String.valueOf(areaLen));
                    logisAreaCountTv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < bean.getResult().size(); i++) {
                        // Areas whose centre is missing or "0.0,0.0" get no icon. The centre is
                        // split at the comma, and the first number is passed as LatLng's latitude.
                        // The icon marker sits at zIndex 9, below the vehicle marker's 10.
                        if (!TextUtils.isEmpty(bean.getResult().get(i).getLonLatCenterBaid()) && !"0.0,0.0".equals(bean.getResult().get(i).getLonLatCenterBaid())) {
                            String loglat = bean.getResult().get(i).getLonLatCenterBaid();
                            String first = loglat.split(",")[0];
                            String second = loglat.split(",")[1];

                            LatLng point = new LatLng(Double.valueOf(first), Double.valueOf(second));
                            BitmapDescriptor bitmap = BitmapDescriptorFactory
                                    .fromResource(getIcon(bean.getResult().get(i).getImgUrl()));
                            Bundle bundle = new Bundle();
                            bundle.putString("areaName", bean.getResult().get(i).getAreaName());
                            bundle.putString("areaAcReage", String.valueOf(bean.getResult().get(i).getAreaAcReage()));
                            bundle.putString("range", String.valueOf(bean.getResult().get(i).getRange()));
                            bundle.putString("position", bean.getResult().get(i).getPosition());
                            bundle.putBoolean("isShowView", true);
                            OverlayOptions option = new MarkerOptions()
                                    .position(point).draggable(false).icon(bitmap)
                                    .zIndex(9).extraInfo(bundle).anchor(0.5f, 0.5f);
                            Marker marker = (Marker) baiduMap.addOverlay(option);
                            areaOverlays.add(marker);
                        }
                        // Type "3" areas are drawn as circles around the centre, using range as
                        // the radius. All other types are drawn as polygons.
                        if ("3".equals(bean.getResult().get(i).getTypeId())) {
                            if (!TextUtils.isEmpty(bean.getResult().get(i).getLonLatCenterBaid()) && !"0.0,0.0".equals(bean.getResult().get(i).getLonLatCenterBaid())) {
                                String loglat = bean.getResult().get(i).getLonLatCenterBaid();
                                String first = loglat.split(",")[0];
                                String second = loglat.split(",")[1];

                                LatLng point = new LatLng(Double.valueOf(first), Double
                                        .valueOf(second));
                                int range = Integer.valueOf(bean.getResult().get(i).getRange());
                                drawCircle(point, range, bean.getResult().get(i).getAreaColor());
                            }
                        } else {
                            List<LatLng> polygon = new ArrayList<>();
                            if (!TextUtils.isEmpty(bean.getResult().get(i).getAreaLonLatBaid())) {
                                // A polygon needs at least three points, and its pairs must be
                                // separated by ";". For "30.1,120.2;30.2,120.3;30.3,120.1", three
                                // points are drawn. A string without ";" adds no points and draws
                                // nothing. The first number of each pair is passed as LatLng's
                                // latitude.
                                if (bean.getResult().get(i).getAreaLonLatBaid().contains(";")) {
                                    String lonLat = bean.getResult().get(i).getAreaLonLatBaid();
                                    String[] items = lonLat.split(";");
                                    for (int j = 0; j < items.length; j++) {
                                        String[] lonLatarr = items[j].split(",");
                                        double logitude = Double.valueOf(lonLatarr[0]);
                                        double latitude = Double.valueOf(lonLatarr[1]);
                                        LatLng point = new LatLng(logitude, latitude);
                                        polygon.add(point);
                                    }
                                }

                                if (polygon.size() > 2) {
                                    drawPolygon(polygon, bean.getResult().get(i).getAreaColor());
                                }
                            }
                        }
                    }
                } else {
                    logisAreaCountTv.setVisibility(View.GONE);
                }
            } else {
                logisAreaCountTv.setVisibility(View.GONE);
                // The server message appears only when the user has just switched areas on.
                if (isOpenArea && isChkClick) {
                    ToastUtils.show(bean.getMessage());
                }
            }
        }
        // Cleared on every path, so only the first result after a tap can toast.
        isChkClick = false;
    }

    @ViewInject(id = R.id.follow_logisAreaCountTv)
    TextView logisAreaCountTv;

    @ViewInject(id = R.id.follow_picLay, click = "onClick")
    CardView picLay;
    @ViewInject(id = R.id.follow_picIv)
    ImageView picIv;
    @ViewInject(id = R.id.follow_picNumTv)
    TextView picNumTv;

    /**
     * With code 1, a positive count shows the badge and a 256×256 thumbnail when a picture URL
     * exists, and a count of 0 hides the card. Any other code leaves the card as it was.
     */
    @Override
    public void requestQuickPhotoSuccess(String result) {
        QuickPhotoBean bean = new Gson().fromJson(result, QuickPhotoBean.class);
        if (bean.getCode() == 1) {
            if (bean.getResult().getTotalCount() > 0) {
                picNumTv.setText("" + bean.getResult().getTotalCount());
                picLay.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(bean.getResult().getPicUrl())) {
                    FinalBitmap fb = FinalBitmap.create(this);
                    fb.configLoadfailImage(R.mipmap.default_image);
                    //这样使用可防止OOM
                    fb.display(picIv, bean.getResult().getPicUrl(), 256, 256, false);
                }
            } else {
                picLay.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绘制动态圆
     */
    public void drawCircle(LatLng point, int radius, String color) {
        String borderColor = "";
        String bgColor = "";
        // A "#RRGGBB" colour becomes the fill "#50RRGGBB", which is the same colour at alpha 0x50,
        // while the border stays opaque. For example, "#0090ff" gives "#500090ff". Every "#" is
        // replaced, so the input must be a single six-digit colour, or Color.parseColor throws.
        if (!TextUtils.isEmpty(color)) {
            bgColor = color.replace("#", "#50");
            borderColor = color;
        } else {
            bgColor = "#500090ff";
            borderColor = "#0090ff";
        }

        E6Log.printd("msg", "画圆数据:" + borderColor + "===" + bgColor);

        // 画圆
        CircleOptions ooCircle = new CircleOptions()
                .center(point)
                .fillColor(Color.parseColor(bgColor))
                .stroke(new Stroke(getResources().getDimensionPixelSize(R.dimen.dim_1),
                        Color.parseColor(borderColor))).radius(radius);
        Overlay overlay = baiduMap.addOverlay(ooCircle);

        // The overlay is recorded in both lists. Without the areaOverlays entry, the next area
        // result could not remove it.
        OverLayOptionBean bean = new OverLayOptionBean();
        bean.setOverlay(overlay);
        bean.setOverlayOptions(ooCircle);
        mapAreaLst.add(bean);
        areaOverlays.add(overlay);
    }


    /**
     * Uses the same colour rule as drawCircle with a different default: "#6f56ae" gives the fill
     * "#506f56ae". The overlay is tracked the same way for later removal.
     */
    public void drawPolygon(List<LatLng> points, String color) {
        //构建用户绘制多边形的Option对象
        String bgColor = "";
        String borderColor = "";
        if (!TextUtils.isEmpty(color)) {
            bgColor = color.replace("#", "#50");
            borderColor = color;
        } else {
            bgColor = "#506f56ae";
            borderColor = "#6f56ae";
        }

        PolygonOptions polygonOption = new PolygonOptions()
                .points(points)
                .stroke(new Stroke(getResources().getDimensionPixelSize(R.dimen.dim_1),
                        Color.parseColor(borderColor)))
                .fillColor(Color.parseColor(bgColor));

        //在地图上添加多边形Option，用于显示
        Overlay overlay = baiduMap.addOverlay(polygonOption);
        OverLayOptionBean bean = new OverLayOptionBean();
        bean.setOverlay(overlay);
        bean.setOverlayOptions(polygonOption);
        mapAreaLst.add(bean);
        areaOverlays.add(overlay);
    }

    /**
     * Maps the server's icon file name to a bundled resource. For example, "area_icon_7.png" gives
     * area_icon_7, and null or unknown names fall back to area_icon_15.
     */
    private int getIcon(String name) {
        int tempIcon = R.mipmap.area_icon_15;

        if ("area_icon_1.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_1;
        } else if ("area_icon_2.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_2;
        } else if ("area_icon_3.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_3;
        } else if ("area_icon_4.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_4;
        } else if ("area_icon_5.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_5;
        } else if ("area_icon_6.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_6;
        } else if ("area_icon_7.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_7;
        } else if ("area_icon_8.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_8;
        } else if ("area_icon_9.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_9;
        } else if ("area_icon_10.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_10;
        } else if ("area_icon_11.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_11;
        } else if ("area_icon_12.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_12;
        } else if ("area_icon_13.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_13;
        } else if ("area_icon_14.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_14;
        } else if ("area_icon_15.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_15;
        } else if ("area_icon_16.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_16;
        } else if ("area_icon_17.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_17;
        } else if ("area_icon_18.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_18;
        } else if ("area_icon_19.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_19;
        } else if ("area_icon_20.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_20;
        } else if ("area_icon_21.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_21;
        } else if ("area_icon_22.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_22;
        } else if ("area_icon_23.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_23;
        } else if ("area_icon_24.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_24;
        } else if ("area_icon_25.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_25;
        } else if ("area_icon_26.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_26;
        } else if ("area_icon_27.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_27;
        } else if ("area_icon_28.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_28;
        } else if ("area_icon_29.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_29;
        } else if ("area_icon_30.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_30;
        } else if ("area_icon_31.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_31;
        } else if ("area_icon_32.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_32;
        } else if ("area_icon_33.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_33;
        } else if ("area_icon_34.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_34;
        } else if ("area_icon_35.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_35;
        } else if ("area_icon_36.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_36;
        } else if ("area_icon_37.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_37;
        } else if ("area_icon_38.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_38;
        } else if ("area_icon_39.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_39;
        } else if ("area_icon_40.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_40;
        } else if ("area_icon_41.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_41;
        } else if ("area_icon_42.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_42;
        } else if ("area_icon_17.png".equals(name)) {
            tempIcon = R.mipmap.area_icon_17;
        }

        return tempIcon;
    }

    private void addVehicleMark(int mapType, int status, int direction, String speed) {
        // Without a position nothing is drawn and a toast is shown.
        if (cenpt == null) {
            Toast.makeText(this, "无车辆位置数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // clear removes the track, the vehicle marker and the area overlays alike. The area list
        // is emptied to match, and the cached areaInfo is replayed so the areas reappear under the
        // new marker.
        if (baiduMap != null) {
            baiduMap.clear();
            areaOverlays.clear();
        }
        requestAreaInfoSuccess(areaInfo);

        BitmapDescriptor bitmap = null;
        int icon = setIconColor(status, direction);
        // Only MAP_NORMAL moves the camera. The first draw after a reset centres at zoom 15.
        // moveCnt then rises by one per draw, and on the fifth draw the camera recentres and the
        // count returns to 0. The first draw counts as 1, so the recentres fall on draws 5, 10 and
        // so on.
        if (mapType == MAP_NORMAL) {
            mMapPoints.add(cenpt);
            MapStatus.Builder builder = new MapStatus.Builder();
            builder.target(cenpt);
            if (!hasCusZoom) {
                builder.zoom(15.0f);
                hasCusZoom = true;
                MapStatusUpdate status2 = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.setMapStatus(status2);
            }

            if (moveCnt <= 5) {
                moveCnt++;
            }
            if (moveCnt == 5) {
                MapStatusUpdate status2 = MapStatusUpdateFactory.newMapStatus(builder.build());
                baiduMap.setMapStatus(status2);
                moveCnt = 0;
            }
        }

        if (mMapPoints != null) {
            // One point draws no line. Between 2 and 60 points, the whole track is drawn. Beyond
            // 60, only the newest 60 are drawn: with 75 points, indices 15 to 74. The line sits at
            // zIndex 5, under the area icons and the vehicle.
            if (mMapPoints.size() >= 2 && mMapPoints.size() <= 60) {
                OverlayOptions ooPolyline = new PolylineOptions().points(mMapPoints)
                        .color(Color.parseColor("#39a71b")).width(7).zIndex(5);
                baiduMap.addOverlay(ooPolyline);
            } else if (mMapPoints.size() > 60) {
                List<LatLng> linePoint = new LinkedList<LatLng>();
                for (int i = mMapPoints.size() - 60; i < mMapPoints.size(); i++) {
                    linePoint.add(mMapPoints.get(i));
                }
                OverlayOptions ooPolyline = new PolylineOptions().points(linePoint)
                        .color(Color.parseColor("#39a71b")).width(7).zIndex(5);
                baiduMap.addOverlay(ooPolyline);
            }
        }

        if (iconView == null) {
            iconView = getLayoutInflater().inflate(R.layout.marker_vehicle_loc, null, false);
        }
        // The reused view is updated and then turned into a bitmap, so each marker gets its own
        // snapshot of the current speed and icon.
        TextView tvSpeed = iconView.findViewById(R.id.tv_speed);
        ImageView imvIcon = iconView.findViewById(R.id.imv_car_icon);
        tvSpeed.setText(speed);
        imvIcon.setImageResource(icon);
        bitmap = BitmapDescriptorFactory.fromView(iconView);
        // The anchor (0.5, 0.9) puts the point near the bottom centre of the bitmap on the
        // position. zIndex 10 keeps the vehicle above the area icons at 9.
        OverlayOptions option = new MarkerOptions().position(cenpt).zIndex(10).icon(bitmap).anchor
                (0.5f, 0.9f);
        baiduMap.addOverlay(option);
    }

    /**
     * Picks one of eight heading sectors: [338,360) or [0,22) is 0, [22,67) is 1, [67,111) is 2,
     * and so on up to [247,293), which is 6. Everything else, including negative values or 360,
     * falls into sector 7. Status 1, status 2 or 0, status 5 and status 3 each select an icon
     * variant. A preference of 1 picks the truck set and any other value the car set. For example,
     * direction 90 with status 1 and preference 1 gives truck2. Any other status returns 0.
     */
    public int setIconColor(int status, int dirction) {
        int colorIcon = 0;
        int iconType = new UserSharedPreferences(FollowActivity.this).getCarIconType();
        if (dirction >= 0 && dirction < 22 || dirction >= 338 && dirction < 360) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck0 : R.mipmap.icon_run_car0;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc0 : R.mipmap.icon_stop_car0;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj0 : R.mipmap.icon_alarm_car0;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc0 : R.mipmap.icon_exp_car0;
            }
        } else if (dirction >= 22 && dirction < 67) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck1 : R.mipmap.icon_run_car1;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc1 : R.mipmap.icon_stop_car1;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj1 : R.mipmap.icon_alarm_car1;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc1 : R.mipmap.icon_exp_car1;
            }
        } else if (dirction >= 67 && dirction < 111) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck2 : R.mipmap.icon_run_car2;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc2 : R.mipmap.icon_stop_car2;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj2 : R.mipmap.icon_alarm_car2;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc2 : R.mipmap.icon_exp_car2;
            }
        } else if (dirction >= 111 && dirction < 157) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck3 : R.mipmap.icon_run_car3;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc3 : R.mipmap.icon_stop_car3;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj3 : R.mipmap.icon_alarm_car3;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc3 : R.mipmap.icon_exp_car3;
            }
        } else if (dirction >= 157 && dirction < 202) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck4 : R.mipmap.icon_run_car4;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc4 : R.mipmap.icon_stop_car4;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj4 : R.mipmap.icon_alarm_car4;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc4 : R.mipmap.icon_exp_car4;
            }
        } else if (dirction >= 202 && dirction < 247) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck5 : R.mipmap.icon_run_car5;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc5 : R.mipmap.icon_stop_car5;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj5 : R.mipmap.icon_alarm_car5;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc5 : R.mipmap.icon_exp_car5;
            }
        } else if (dirction >= 247 && dirction < 293) {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck6 : R.mipmap.icon_run_car6;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc6 : R.mipmap.icon_stop_car6;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj6 : R.mipmap.icon_alarm_car6;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc6 : R.mipmap.icon_exp_car6;
            }
        } else {
            if (1 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truck7 : R.mipmap.icon_run_car7;
            } else if (2 == status || 0 == status) {
                colorIcon = iconType == 1 ? R.mipmap.trucktc7 : R.mipmap.icon_stop_car7;
            } else if (5 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckbj7 : R.mipmap.icon_alarm_car7;
            } else if (3 == status) {
                colorIcon = iconType == 1 ? R.mipmap.truckyc7 : R.mipmap.icon_exp_car7;
            }
        }

        return colorIcon;
    }

    @Override
    public void showPageLoding() {
        // Each call creates a new dialog, and prodia keeps only the latest one for hidePageLoading
        // to dismiss.
        prodia = LoadingDialogUtil.createLoadingDialog(FollowActivity.this,
                "正在获取数据，请稍等...", true);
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
        // Stops both timers and any pending delayed start so no new request begins after the page
        // closes. Then the geocoder and the map view are released.
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (areaTimer != null) {
            areaTimer.cancel();
            areaTimer = null;
        }
        if (startLoadRunnable != null) {
            myHandler.removeCallbacks(startLoadRunnable);
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        mapView.onDestroy();
    }
}
