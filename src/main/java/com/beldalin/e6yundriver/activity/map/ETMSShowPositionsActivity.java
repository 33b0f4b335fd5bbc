/*
 * Shows a list of ETMSPositionBean points from the launching Intent as markers on a Baidu map,
 * lets the user pick one as the destination, and hands the device position and that destination to
 * the Baidu Maps app for driving navigation. onCreate requests a one-shot location fix into
 * startLL, then initData reads the Intent, draws the markers through addAllOverlays and
 * addOverLay, and picks an initial selection. Marker taps, the locate button and the initial
 * selection all follow the same steps: clear the map, set selectId, redraw every marker, refresh
 * the text bar with setLocationMsg, store endLL and pan to the point. startDh checks both
 * endpoints and posts a message whose handler launches navigation or, on failure, offers to
 * download the app.
 */
package com.beldalin.e6yundriver.activity.map;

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
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.dialog.apkupdate.UpdateAlertDialog;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class ETMSShowPositionsActivity extends BaseFinalActivity {
    @ViewInject(id = R.id.lay_top)
    LinearLayout lay_top;

    @ViewInject(id = R.id.tv_num)
    TextView tv_num;
    @ViewInject(id = R.id.tv_location_now)
    TextView tv_location_now;
    @ViewInject(id = R.id.tv_location_current)
    TextView tv_location;
    /**
     * The click attribute names the public method getNowLocation(View) of this class as a string,
     * so renaming either side breaks the binding.
     */
    @ViewInject(id = R.id.ib_location_find, click = "getNowLocation")
    ImageButton ib_locationFinad;
    @ViewInject(id = R.id.ib_location_zoom_in)
    ImageButton ib_locationZoomIn;
    @ViewInject(id = R.id.ib_location_zoom_out)
    ImageButton ib_locationZoomOut;
    @ViewInject(id = R.id.iv_marker)
    ImageView iv_marker;
    @ViewInject(id = R.id.to_position_lay, click = "toPosition")
    LinearLayout to_position_lay;
    private static final String TAG = "ETMSShowPositionsActivity";
    private MapView mMapView = null;
    private BaiduMap mBaiduMap;
    private BaiduSDKReceiver mBaiduReceiver;
    static BDLocation lastLocation = null;
    /**
     * Static reference to the most recently created instance, set in onCreate and used as the
     * Context for the SDK receiver's toasts.
     */
    public static ETMSShowPositionsActivity instance = null;
    private Activity mActivity;
    LocationClient mLocClient;
    ProgressDialog progressDialog;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private int heightPixels;
    private int widthPixels;
    /**
     * Marker icons decoded once in initData; addOverLay picks one per point by its num and whether
     * it is the selected point.
     */
    private Bitmap
            markerNormal = null,
            markerStart = null,
            markerEnd = null,
            markerSelected = null,
            markerStartSelected = null,
            markerEndSelected = null,
            nowLocation = null;
    /**
     * Recreated by every addAllOverlays call, so it holds only the points drawn in that pass;
     * onMapLoaded fits the camera to it.
     */
    private LatLngBounds.Builder builder = null;
    private MapStatusUpdate msu = null;
    FrameLayout mMapViewContainer = null;
    public NotifyLister mNotifyer = null;
    EditText indexText = null;
    int index = 0;
    /**
     * Becomes true once any point with non-zero coordinates is drawn and is never reset, so
     * onMapLoaded can tell whether builder has anything to fit.
     */
    private boolean hasOnePoint = false;
    private ArrayList<ETMSPositionBean> positionBeans;
    /**
     * Index into positionBeans of the selected point, or -1 for none; markers compare it with each
     * bean's id and taps parse the id back as an index, so the code relies on each bean's id
     * matching its list position.
     */
    private int selectId;
    private int navigation = 0;
    /**
     * Device position from the one-shot fix, stored without converterLatLng; null until the fix
     * arrives, and startDh refuses to run while it is null.
     */
    private LatLng startLL=null;
    /**
     * Destination in the bean's raw coordinates, not passed through converterLatLng.
     */
    private LatLng endLL=null;
    private PlanNode startNode=null;
    private PlanNode endNode= null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SDK is initialised before setContentView because the layout inflates the MapView;
        // initUI must run before initData, which uses mMapView.
        super.onCreate(savedInstanceState);
        instance = this;
        ActivityManager.getScreenManager().pushActivity(instance);
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.chat_baidumap);
        mActivity = this;
        getNowPosition();
        initUI();
        initData();
    }

    /**
     * The MapView is looked up by hand because it is not an injected field; the locate button and
     * number badge are shown and the centre marker image hidden.
     */
    private void initUI(){
        mMapView = (MapView) findViewById(R.id.bmapView);
        ib_locationFinad.setVisibility(View.VISIBLE);
        iv_marker.setVisibility(View.GONE);
        tv_num.setVisibility(View.VISIBLE);
    }
    /**
     * Starts navigation from startLL to the current endLL.
     */
    public void toPosition(View v){
        startDh(1);
    }

    public void initData() {
        markerNormal = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dot);
        markerStart = BitmapFactory.decodeResource(getResources(), R.drawable.ic_start);
        markerEnd = BitmapFactory.decodeResource(getResources(), R.drawable.ic_end);
        markerSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ic_dot_selected);
        markerStartSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ic_start_selected);
        markerEndSelected = BitmapFactory.decodeResource(getResources(), R.drawable.ic_end_selected);
        nowLocation = BitmapFactory.decodeResource(getResources(), R.drawable.ic_now_position);

        Intent intent = getIntent();
        // Unchecked cast; without this extra the list is null and the size checks below throw.
        positionBeans = (ArrayList<ETMSPositionBean>) intent.getSerializableExtra("positionBeans");
        selectId = intent.getIntExtra("selectId", -1);
        String titleName = "地图导航";
        // The title switches to 位置信息 (location info) whenever the extra is present, whatever its
        // value, but only the value 1 hides the navigation entry.
        if (intent.hasExtra("navigation")) {
            navigation = intent.getIntExtra("navigation", 0);
            titleName = "位置信息";
        }
        if(navigation==1) {
            to_position_lay.setVisibility(View.GONE);
        }
        Topbuilder top = new Topbuilder(mActivity, titleName);
        View view = top.getTopBuilder();
        lay_top.addView(view);
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Marker titles hold the bean id written by addOverLay, parsed back into a list
                // index; choosing the last point hides the navigation entry.
                int id = Integer.parseInt(marker.getTitle());
                if (id == positionBeans.size() - 1) {
                    to_position_lay.setVisibility(View.GONE);
                } else {
                    to_position_lay.setVisibility(View.VISIBLE);
                }
                // The whole map is cleared and redrawn so the previously selected marker returns
                // to its normal icon; addAllOverlays also rebuilds builder.
                mBaiduMap.clear();
                selectId = id;
                addAllOverlays();
                setLocationMsg(selectId);
                ETMSPositionBean bean = positionBeans.get(selectId);
                endLL= new LatLng(bean.getLat(),bean.getLon());
                // The pan uses converted coordinates while endLL keeps the raw ones.
                msu = MapStatusUpdateFactory.newLatLng(converterLatLng(new LatLng(bean.getLat(), bean.getLon())));
                mBaiduMap.animateMapStatus(msu);
                return false;
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // By the time the map has loaded, addAllOverlays has filled builder; with no valid
                // point the camera centres on a fixed fallback coordinate and shows 无经纬度数据 (no
                // coordinate data), otherwise it fits all drawn points.
                if (!hasOnePoint) {
                    msu = MapStatusUpdateFactory.newLatLng(converterLatLng(new LatLng(22.54718, 114.0595)));
                    mBaiduMap.animateMapStatus(msu);
                    ToastUtil.show(mActivity, "无经纬度数据");
                } else {
                    msu = MapStatusUpdateFactory.newLatLngBounds(builder.build());
                    mBaiduMap.animateMapStatus(msu);
                }
            }
        });
        hideZoomView();
        addAllOverlays();
        // Without a preselection, one or two points auto-select index 0; for two points the
        // navigation entry ends up visible and endLL is point 0, for one it stays hidden. Zero or
        // three or more points show the choose-a-destination prompt instead.
        if (selectId == -1) {
            if (positionBeans.size() == 1||positionBeans.size() == 2) {
                mBaiduMap.clear();
                selectId=0;
                to_position_lay.setVisibility(View.GONE);
                addAllOverlays();
                setLocationMsg(selectId);
                ETMSPositionBean bean = positionBeans.get(selectId);
                endLL= new LatLng(bean.getLat(),bean.getLon());
                msu = MapStatusUpdateFactory.newLatLng(converterLatLng(new LatLng(bean.getLat(), bean.getLon())));
                mBaiduMap.animateMapStatus(msu);
                if(positionBeans.size()==1) {
                    to_position_lay.setVisibility(View.GONE);
                }
                else if(positionBeans.size()==2) {
                    to_position_lay.setVisibility(View.VISIBLE);
                }
            } else {
                to_position_lay.setVisibility(View.GONE);
                setLocationMsg(-1);
            }
        } else {
            // A preselected index gets the text bar and endLL but no pan; its marker is already
            // highlighted because selectId was set before addAllOverlays ran above.
            setLocationMsg(selectId);
        }
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mBaiduReceiver = new BaiduSDKReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(mBaiduReceiver, iFilter);
        // 点击放大
        ib_locationZoomIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit is checked before stepping, so one step can pass it: at zoom 18 a
                // press zooms to 19, and the next press toasts and disables the button. Each
                // successful step re-enables the opposite button.
                if (mBaiduMap.getMapStatus().zoom <= 18) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
                    ib_locationZoomOut.setEnabled(true);
                } else {
                    ToastUtil.show(mActivity, "已经放至最大");
                    ib_locationZoomIn.setEnabled(false);
                }
            }
        });

        // 点击缩小
        ib_locationZoomOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zooming out is allowed while the level is above 4; at 4 or below the press
                // toasts and disables this button.
                if (mBaiduMap.getMapStatus().zoom > 4) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
                    ib_locationZoomIn.setEnabled(true);
                } else {
                    ToastUtil.show(mActivity, "已经缩至最小");
                    ib_locationZoomOut.setEnabled(false);
                }
            }
        });
    }

    public void getNowPosition() {
        // The reported position is stored as given, without converterLatLng, and is the only place
        // startLL is set.
        BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
        location.start();
        location.setListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                startLL = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            }
        });
    }

    public void getNowLocation(View v) {
        // Selects the last entry of positionBeans, hiding the navigation entry as the marker
        // listener does for that index, and pans to it; an empty list makes selectId -1 and get
        // throws.
        mBaiduMap.clear();
        selectId=positionBeans.size() - 1;
        to_position_lay.setVisibility(View.GONE);
        addAllOverlays();
        setLocationMsg(selectId);
        ETMSPositionBean bean = positionBeans.get(selectId);
        endLL= new LatLng(bean.getLat(),bean.getLon());
        msu = MapStatusUpdateFactory.newLatLng(converterLatLng(new LatLng(bean.getLat(), bean.getLon())));
        mBaiduMap.animateMapStatus(msu);
    }

    public void startDh(int type) {
        // startLL comes from the location fix and endLL from the last selection; each missing one
        // stops here with a toast.
        if (startLL == null) {
            Toast.makeText(this,"正在获取起点",Toast.LENGTH_SHORT).show();
            return;
        }
        if (endLL == null) {
            Toast.makeText(this,"请选择终点",Toast.LENGTH_SHORT).show();
            return;
        }
        // Markers are cleared before the loading dialog; the handler redraws them only on failure.
        mBaiduMap.clear();
        prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, "正在获取导航线路，请稍候", true);
        prodia.show();
        Message m = new Message();
        // The handler field is created during construction on the main thread, so the launch runs
        // after this method returns and the dialog has been shown.
        handler.sendMessage(m);

    }
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            // Only one kind of message is ever sent, so msg is not inspected; both endpoints go to
            // the Baidu Maps app in raw coordinates with fixed start and end names.
            NaviPara para = new NaviPara();
            para.startPoint=startLL;
            para.startName="从这里开始";
            para.endPoint=endLL;
            para.endName ="到这里结束";
            try {
                //调起百度APP地图进行驾车导航
                BaiduMapNavigation.openBaiduMapNavi(para,ETMSShowPositionsActivity.this);
                // On success the dialog is dismissed and the activity closed via onBackPressed,
                // leaving the Baidu Maps app in front.
                prodia.dismiss();
                onBackPressed();
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
                prodia.dismiss();
                addAllOverlays();
                //未安装百度地图App或版本过低时，提示下载安装
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                widthPixels = dm.widthPixels;
                heightPixels = dm.heightPixels;
                // This local builder is the download dialog and shadows the LatLngBounds field of
                // the same name.
                final UpdateAlertDialog builder = new UpdateAlertDialog(ETMSShowPositionsActivity.this, "");
                View view=builder.show();
                // The download dialog is 80% of the screen width: on a 1080-pixel-wide screen,
                // 1080 * 0.8 = 864 pixels.
                view.setLayoutParams(new FrameLayout.LayoutParams((int) (widthPixels* 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
                final Button bt_login = (Button) view.findViewById(R.id.bt_login);
                final Button bt_exit = (Button) view.findViewById(R.id.bt_exit);
                final ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
                final TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                // The text says the Baidu Maps app is missing or too old, that the latest version
                // costs about 33M of data, and asks to confirm installing it.
                tv_content.setText("您尚未安装百度地图app或app版本过低，最新版本大约消耗33M流量，确认安装？");
                bt_login.setText("确认");
                bt_exit.setText("取消");
                bt_login.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both buttons are hidden so the dialog cannot be confirmed twice or
                        // cancelled through them while the SDK fetches the latest app.
                        bt_login.setVisibility(View.GONE);
                        bt_exit.setVisibility(View.GONE);
                        tv_content.setText("正在下载,请稍候");
                        BaiduMapNavigation.getLatestBaiduMapApp(ETMSShowPositionsActivity.this);
                    }
                });
                bt_exit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        builder.hidden();
                    }
                });
            }
            return false;
        }
    });

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the SDK's key-check and network error actions are registered; any other action
            // falls through both branches.
            String s = intent.getAction();
            String st3 = getResources().getString(R.string.network_anomalies);
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                String st1 = getResources().getString(R.string.please_check);
                Toast.makeText(instance, st1, Toast.LENGTH_SHORT).show();
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                Toast.makeText(instance, st3, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void addAllOverlays() {
        // Points with a zero latitude or longitude count as missing and are neither drawn nor put
        // in the bounds; for example [(0, 114.1), (22.5, 114.0)] draws one marker.
        builder = new LatLngBounds.Builder();
        int length = positionBeans.size();
        for (int i = 0; i < length; i++) {
            ETMSPositionBean bean = positionBeans.get(i);
            if (bean.getLon() == 0 || bean.getLat() == 0)
                continue;
            addOverLay(bean);
            hasOnePoint = true;
            LatLng latLng = converterLatLng(new LatLng(bean.getLat(), bean.getLon()));
            builder.include(latLng);
        }
    }

    public void setLocationMsg(int id) {
        // -1 shows the 请在地图上选择目的地 (choose a destination on the map) prompt and hides the address
        // line.
        if (id == -1) {
            tv_num.setVisibility(View.INVISIBLE);
            tv_location_now.setVisibility(View.VISIBLE);
            tv_location_now.setText("请在地图上选择目的地");
            tv_location.setVisibility(View.GONE);
        } else {
            ETMSPositionBean bean = positionBeans.get(id);
            // Any shown point also becomes the navigation destination.
            endLL= new LatLng(bean.getLat(),bean.getLon());
            tv_location.setVisibility(View.VISIBLE);
            tv_num.setVisibility(View.VISIBLE);
            // The badge depends on num: 0 shows 起, 999 shows 终, 10086 shows no text plus the 当前位置
            // (current position) line, -1 hides the badge, and any other value shows the number,
            // e.g. num 3 gives "3".
            if (bean.getNum() == 0) {
                tv_num.setText("起");
                tv_location_now.setVisibility(View.GONE);
            } else if (bean.getNum() == 999) {
                tv_num.setText("终");
                tv_location_now.setVisibility(View.GONE);
            } else if (bean.getNum() == 10086) {
                tv_num.setText("");
                tv_location_now.setVisibility(View.VISIBLE);
                tv_location_now.setText("当前位置");
            } else {
                tv_location_now.setVisibility(View.GONE);
                if (bean.getNum() == -1) {
                    tv_num.setVisibility(View.INVISIBLE);
                } else {
                    tv_num.setText(String.valueOf(bean.getNum()));
                }
            }
            // The area name replaces an empty position only when latitude is non-zero; otherwise
            // position is shown even if empty.
            if(StringUtils.isNull(bean.getPosition())&&bean.getLat()!=0){
                tv_location.setText(bean.getAreaName());
            }else {
                tv_location.setText(bean.getPosition());
            }
        }
    }

    /**
     * 隐藏缩放控件
     */
    private void hideZoomView() {
        E6Log.printd(TAG, "hideZoomView");

        // Searches the MapView's direct children for the built-in ZoomControls and hides it so
        // only this activity's zoom buttons remain; the code relies on such a child existing.
        View zoom = null;
        int childCount = mMapView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        zoom.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        // MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
        mMapView.onPause();
        // The MapView is paused before super, mirroring onResume, and lastLocation is reset on
        // every pause.
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
        lastLocation = null;
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
        mMapView.onResume();
        if (mLocClient != null)
            mLocClient.start();
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        if (mLocClient != null)
            mLocClient.stop();
        // MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
        mMapView.onDestroy();
        // Undoes the registerReceiver call in initData.
        unregisterReceiver(mBaiduReceiver);
        super.onDestroy();
    }

    public void addOverLay(ETMSPositionBean bean) {
        Bitmap bm = null;
        LatLng latLng = converterLatLng(new LatLng(bean.getLat(), bean.getLon()));

        // The selected variant is used when selectId equals the bean's id; num 10086 gets the same
        // icon either way.
        if (bean.getNum() == 0) {
            if (selectId == bean.getId()) {
                bm = markerStartSelected;
            } else {
                bm = markerStart;
            }
        } else if (bean.getNum() == 999) {
            if (selectId == bean.getId()) {
                bm = markerEndSelected;
            } else {
                bm = markerEnd;
            }
        } else if (bean.getNum() == 10086) {
            //  位置图标
            if (selectId == bean.getId()) {
                bm = nowLocation;
            } else {
                bm = nowLocation;
            }
        } else {
            if (selectId == bean.getId()) {
                bm = markerSelected;
            } else {
                bm = markerNormal;
            }
        }
        BitmapDescriptor bd = BitmapDescriptorFactory.fromBitmap(bm);
        // The title carries the bean id as text, which onMarkerClick parses back into a list
        // index.
        OverlayOptions ooA = new MarkerOptions().title(String.valueOf(bean.getId())).position(latLng).icon(bd)
                .zIndex(10).draggable(false);
        mBaiduMap.addOverlay(ooA);
    }

    /**
     * 将常用坐标转换为百度坐标
     *
     * @param latLng
     *            待转换的经纬度
     * @return 百度坐标系下的经纬度
     */
    public LatLng converterLatLng(LatLng latLng) {
        // A new converter is made per call; every marker position and pan goes through it, while
        // startLL and endLL do not.
        CoordinateConverter converter = new CoordinateConverter();
        converter.coord(latLng);
        converter.from(CoordinateConverter.CoordType.COMMON);

        LatLng convertLatLng = converter.convert();
        return convertLatLng;
    }

    /**
     * 在标记图上绘制文字，生成新的标记图
     */
    private Bitmap createBitmap(String letter, Bitmap marker) {
        // Sizes derive from the marker width with integer division: for a 48-pixel marker the text
        // is 32 pixels high, starting 12 pixels from the left with its baseline at 40.
        Bitmap imgTemp = Bitmap.createBitmap(marker.getWidth(), marker.getHeight(),
                Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        Rect src = new Rect(0, 0, marker.getWidth(), marker.getHeight());
        Rect dst = new Rect(0, 0, marker.getWidth(), marker.getHeight());
        Canvas canvas = new Canvas(imgTemp);
        // 画到 canvas
        canvas.drawBitmap(marker, src, dst, paint);
        Paint textPaint = new Paint();
        textPaint.setTextSize(marker.getWidth() * 2 / 3);
        textPaint.setTypeface(Typeface.DEFAULT);
        textPaint.setColor(Color.WHITE);
        canvas.drawText(letter, marker.getWidth() * 1 / 4, marker.getWidth() * 5 / 6,
                textPaint);
        return imgTemp;
    }

    public void back(View v) {
        // Closes the activity without starting navigation.
        finish();
    }

    /**
     * 定位SDK监听函数
     */
    public class NotifyLister extends BDNotifyListener {
        @Override
        public void onNotify(BDLocation mlocation, float distance) {
        }
    }

    /**
     * Loading dialog created in startDh and dismissed by the handler on both success and failure.
     */
    Dialog prodia;
}
