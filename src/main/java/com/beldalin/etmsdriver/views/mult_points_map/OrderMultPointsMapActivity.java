/*
 * Shows an order's route points as numbered markers on a Baidu map, lists them in a bottom drawer,
 * and lets the driver pick one to confirm or navigate to. The JSON from the "pointsData" intent
 * extra is kept as a string and parsed again by initPointsData whenever the markers are redrawn.
 * Taps, the search box, close and refresh each clear the map, call initPointsData, then re-add the
 * location marker, because clearing removes it too. A selection made through a marker or a list
 * row lands in curClickPoint, which clickPointInfoShow renders and which doTaskClick and
 * toNavClick use. A one-shot location fix fills locLat and locLon.
 */
package com.beldalin.etmsdriver.views.mult_points_map;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.bean.MultPointsMapItemBean;
import com.beldalin.etmsdriver.utils.GPSUtils;
import com.beldalin.etmsdriver.utils.NavUtils;
import com.beldalin.etmsdriver.views.adapter.MultPointsMapItemAdapter;
import com.beldalin.etmsdriver.views.dialog.IknowCommenDialog;
import com.beldalin.etmsdriver.views.dialog.NavBaiduGaodeDialog;
import com.beldalin.e6yundriver.view.BottomDrawerLayout;
import com.beldalin.etmsdriver.views.widget.MyListView;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 订单地图
 *
 */
public class OrderMultPointsMapActivity extends FinalActivity implements View.OnClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerClickListener {

    /**
     * 返回按钮
     */
    @ViewInject(id = R.id.imv_back, click = "toBack")
    private ImageView backImv;


    /**
     * 关闭
     */
    @ViewInject(id = R.id.imv_close, click = "toCloseBtLay")
    private ImageView closeImv;

    /**
     * 点确定操作
     */
    @ViewInject(id = R.id.tv_do_task, click = "doTaskClick")
    private TextView doTaskTv;


    /**
     * 导航
     */
    @ViewInject(id = R.id.tv_to_nav, click = "toNavClick")
    private TextView toNavTv;


    // 输入停止后展开列表并收起软键盘
    private Handler etHandler = new Handler();
    /**
     * Debounced by the TextWatcher: removed on each text change and reposted 300 ms after it, so
     * it runs once typing pauses.
     */
    private Runnable delayRunnable = new Runnable() {
        public void run() {
            pointsBtLay.maximize();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameEt.getWindowToken(), 0);
        }
    };

    /**
     * 所点击的点信息
     */
    @ViewInject(id = R.id.flay_click_point)
    private FrameLayout clickPointFlay;

    @ViewInject(id = R.id.tv_point_sn)
    private TextView snTv;
    @ViewInject(id = R.id.tv_point_name)
    private TextView pointNameTv;
    @ViewInject(id = R.id.tv_point_address)
    private TextView pointAddressTv;
    @ViewInject(id = R.id.imv_up1)
    private ImageView upImv1;
    @ViewInject(id = R.id.imv_up2)
    private ImageView upImv2;
    @ViewInject(id = R.id.imv_sts)
    private ImageView stsImv;
    /**
     * Point the driver selected, or null when none; set by marker and list taps, cleared by close
     * and refresh, and required by doTaskClick and toNavClick.
     */
    private MultPointsMapItemBean curClickPoint;

    /**
     * 定位功能，回到当前位置
     */
    @ViewInject(id = R.id.mButtonVehicleLocation, click = "toLocation")
    private ImageButton locImvBtn;

    /**
     * 刷新
     */
    @ViewInject(id = R.id.img_shuaxin, click = "toRefreshMap")
    private ImageView refreshImv;

    /**
     * Current-position marker, kept so addLocationMarker can remove the previous one instead of
     * stacking copies.
     */
    private Marker locationMark;
    /**
     * 路况按钮
     */
    @ViewInject(id = R.id.img_lukang, click = "showHiddenLukuang")
    private ImageView lukuangImv;

    /**
     * 地图放大
     */
    @ViewInject(id = R.id.img_zoom_in, click = "toZoomIn")
    private ImageView zoomInImv;
    /**
     * 地图缩小
     */
    @ViewInject(id = R.id.img_zoom_out, click = "toZoomOut")
    private ImageView zoomOutImv;
    @ViewInject(id = R.id.bmapView)
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * 订单地址列表
     */
    @ViewInject(id = R.id.lst_points)
    private MyListView pointsLstView;
    /**
     * Rebuilt by initPointsData on each pass, so its list holds only the points that passed the
     * current filter.
     */
    private MultPointsMapItemAdapter multPointsMapItemAdapter;

    @ViewInject(id = R.id.et_name)
    private EditText nameEt;
    @ViewInject(id = R.id.bottom_drawer_layout)
    private BottomDrawerLayout pointsBtLay;

    /**
     * One-shot locator: the listener stops it after the first fix, and onDestroy stops it as well.
     */
    private BDLocByOneService2 location;

    /**
     * Raw JSON from the "pointsData" extra: an object whose "position" array holds objects with
     * pointAddress, id, pointName, status, lat and lon. It is parsed again on each redraw.
     */
    private String pointsData;

    /**
     * Bounds of the points drawn in the last initPointsData pass; null until a non-empty
     * "position" array is parsed. Used to fit the camera when the map loads and on close or
     * refresh.
     */
    LatLngBounds.Builder llbuilder;

    /**
     * Pixel size of R.dimen.dim_150, used as the drawer's minimum visible height and as the camera
     * fit margin.
     */
    private int d150;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mult_points_map);
        initViews();
        pointsData = getIntent().getStringExtra("pointsData");
        // Location starts before the points are drawn; locLat and locLon stay 0.0 until
        // onReceiveLocation runs.
        location = new BDLocByOneService2(getApplicationContext());
        location.setListener(locationListener);
        location.start();
        d150 = getResources().getDimensionPixelSize(R.dimen.dim_150);
        initPointsData(pointsData, null);
        // Deferred 50 ms so it runs after onCreate returns; the drawer then collapses to d150
        // pixels showing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                pointsBtLay.setMinShow(d150);
                pointsBtLay.smoothSlideToMin();
            }
        }, 50);
        // The first callback does nothing; the second closes this screen.
        G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByBdMap(this, () -> {

        }, () -> finish());
    }

    public void initViews() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(this);
        mBaiduMap.setOnMapClickListener(this);
        mMapView.removeViewAt(2);
        // The bounds fit waits for map load because it uses the MapView's measured width and
        // height. The fit area is the view shrunk by d150 in width and 2*d150 in height; for a
        // 1080x1920 view with d150 = 300 that is 780x1320 pixels.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMapView.setScaleControlPosition(new Point(15, 200));
                if (llbuilder != null) {
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(llbuilder.build(), mMapView.getWidth() - d150, mMapView.getHeight() - d150 * 2));
                }
            }
        });
        pointsLstView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (multPointsMapItemAdapter != null) {
                    // position indexes the adapter's filtered list, so the bean matches the tapped
                    // row even while a search is active.
                    curClickPoint = multPointsMapItemAdapter.getMpmibLst().get(position);
                    // clear() removes every overlay, including the location marker, so the points
                    // are redrawn with this one highlighted and the location marker is added back
                    // afterwards.
                    mBaiduMap.clear();
                    LatLng latLng = new LatLng(curClickPoint.getLat(), curClickPoint.getLon());
                    initPointsData(pointsData, latLng);
                    clickPointInfoShow();
                    addLocationMarker(new LatLng(locLat, locLon));
                    // Zoom 13 centred on the chosen point, the same level onMarkerClick uses.
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(latLng, 13.0f));
                }
            }
        });
        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the pending expand-and-hide step so it runs only after the last change.
                if (delayRunnable != null) {
                    etHandler.removeCallbacks(delayRunnable);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Each edit redraws markers and list through the filter in initPointsData, with no
                // highlight. The drawer expands and the keyboard hides 300 ms after the final
                // edit: three characters typed 100 ms apart redraw three times but run
                // delayRunnable once.
                mBaiduMap.clear();
                initPointsData(pointsData, null);
                addLocationMarker(new LatLng(locLat, locLon));
                etHandler.postDelayed(delayRunnable, 300);
            }
        });
        nameEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pointsBtLay.maximize();//点击时更新折叠视图的位置
            }
        });
    }

    /**
     * 当输入法弹出时改变 scrollview 显示高度位置
     *
     * @param contentView
     * @param scrollContentView
     */
    private void addLayoutListener(final View contentView, final View scrollContentView) {
        // Detects the soft keyboard on each layout pass: when the root view's height exceeds the
        // visible frame's bottom by more than 100 pixels, contentView scrolls up so
        // scrollContentView's bottom meets the visible bottom, capped at a third of the screen
        // height.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                contentView.getWindowVisibleDisplayFrame(r);
                int screenHeight = contentView.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 100) {
                    int[] location = new int[2];
                    scrollContentView.getLocationOnScreen(location);
                    int screenY = location[1];
                    // Example: visible bottom 1200 and scrollContentView ending at 1500 give ret
                    // 300; with a 1920-pixel screen the cap is 640, so the scroll is 300.
                    int ret = screenY + scrollContentView.getHeight() - r.bottom;
                    int maxScroll = HdcUtil.getHeightPixels(OrderMultPointsMapActivity.this) / 3;
                    contentView.scrollTo(0, ret > maxScroll ? maxScroll : ret);
                } else {
                    // Keyboard hidden: return to the unscrolled position.
                    contentView.scrollTo(0, 0);
                }
            }
        });
    }

    /**
     * For each point whose name or address contains the search text, or for all points when the
     * box is empty, adds a numbered marker, a list entry and a bounds point. byClickLocation picks
     * the point drawn with the highlighted icon, or null for none. Missing data or an empty array
     * shows a toast; parse errors are printed and otherwise ignored. The map is not cleared here;
     * callers do that first.
     */
    private void initPointsData(String data, LatLng byClickLocation) {
        try {
            if (!StringUtils.isNull(data)) {
                String filterText = nameEt.getText().toString();
                JSONObject obj = new JSONObject(data);
                JSONArray poses = obj.getJSONArray("position");
                // The search box appears only when there are more than five points.
                if (poses.length() > 5) {
                    nameEt.setVisibility(View.VISIBLE);
                } else {
                    nameEt.setVisibility(View.GONE);
                }
                if (poses.length() > 0) {
                    // A fresh builder per pass, so the bounds cover only the points that pass the
                    // filter.
                    llbuilder = new LatLngBounds.Builder();
                    List<MultPointsMapItemBean> mpmibLst = new ArrayList<>();
                    for (int i = 0; i < poses.length(); i++) {
                        MultPointsMapItemBean mpmib = new MultPointsMapItemBean();
                        JSONObject jobj = poses.getJSONObject(i);
                        String pointAddress = jobj.optString("pointAddress");
                        String pointId = jobj.optString("id");
                        String pointName = jobj.optString("pointName");
                        // A missing status defaults to "0", which getPointIcon draws in grey.
                        String status = jobj.optString("status", "0");// 状态，2为已完成
                        double lat = jobj.optDouble("lat");
                        double lon = jobj.optDouble("lon");
                        // The serial number comes from the position in the full array, not the
                        // filtered list, so numbers stay stable under search: if only the third
                        // point matches, it still shows 3.
                        String sn = String.valueOf(i + 1);
                        // Case-sensitive substring match on name or address.
                        if (StringUtils.isNull(filterText) || pointName.contains(filterText) || pointAddress.contains(filterText)) {
                            mpmib.setPointAddress(pointAddress);
                            mpmib.setPointId(pointId);
                            mpmib.setPointName(pointName);
                            mpmib.setSn(sn);
                            mpmib.setStatus(status);
                            mpmib.setLat(lat);
                            mpmib.setLon(lon);
                            mpmibLst.add(mpmib);
                            LatLng p = new LatLng(lat, lon);
                            llbuilder.include(p);
                            // Highlighted only when the coordinates exactly equal the tapped
                            // location.
                            boolean isClick = byClickLocation != null && (byClickLocation.latitude == lat && byClickLocation.longitude == lon);
                            Bundle bundle = new Bundle();
                            bundle.putString("sn", sn);
                            bundle.putString("id", pointId);
                            bundle.putString("name", pointName);
                            bundle.putString("address", pointAddress);
                            bundle.putString("status", status);
                            bundle.putDouble("lat", lat);
                            bundle.putDouble("lon", lon);
                            // The bundle carries the fields onMarkerClick needs to rebuild the
                            // selected bean.
                            MarkerOptions option = new MarkerOptions().position(p).zIndex(10).draggable(false).icon(getPointIcon(sn, status, isClick)).extraInfo(bundle).anchor(0.5f, 0.9f);
                            mBaiduMap.addOverlay(option);
                        }
                    }
                    // The list is replaced with only the matching points.
                    multPointsMapItemAdapter = new MultPointsMapItemAdapter(this, mpmibLst);
                    pointsLstView.setAdapter(multPointsMapItemAdapter);
                } else {
                    ToastUtils.show("\u6682\u65e0\u9014\u5f84\u70b9\u4fe1\u606f");
                }
            } else {
                ToastUtils.show("\u6682\u65e0\u9014\u5f84\u70b9\u4fe1\u606f");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a marker icon by filling in one shared inflated layout and rendering it. Status "1"
     * or "2" gives blue text and a blue marker, "2" also shows the finished overlay, and anything
     * else is grey; isClick picks the highlighted variant. Because the layout is reused, every
     * field is reset before rendering so nothing carries over from the previous marker.
     */
    private BitmapDescriptor getPointIcon(String sn, String status, boolean isClick) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.maker_blue0);
        if (iconView == null) {
            iconView = getLayoutInflater().inflate(R.layout.marker_point, null, false);
        }
        ImageView imv_maker = (ImageView) iconView.findViewById(R.id.imv_maker);
        ImageView imv_finished = (ImageView) iconView.findViewById(R.id.imv_finished);
        TextView tv_sn = (TextView) iconView.findViewById(R.id.tv_sn);
        tv_sn.setText(sn);
        imv_finished.setVisibility(View.GONE);
        if ("1".equals(status) || "2".equals(status)) {
            tv_sn.setTextColor(getResources().getColor(R.color.tx_blue_3097ef));
            if (isClick) {
                imv_maker.setImageResource(R.mipmap.maker_blue1);
            } else {
                imv_maker.setImageResource(R.mipmap.maker_blue0);
            }
            if ("2".equals(status)) {
                imv_finished.setVisibility(View.VISIBLE);
            }
        } else {
            tv_sn.setTextColor(getResources().getColor(R.color.tx_grey_999999));
            if (isClick) {
                imv_maker.setImageResource(R.mipmap.maker_gray1);
            } else {
                imv_maker.setImageResource(R.mipmap.maker_gray0);
            }
        }
        bitmapDescriptor = BitmapDescriptorFactory.fromView(iconView);
        return bitmapDescriptor;
    }

    /**
     * Inflated on first use by getPointIcon and reused for later marker icons.
     */
    View iconView;

    /**
     * 返回
     */
    public void toBack(View v) {
        this.onBackPressed();
    }

    /**
     * 关闭所点击的点信息
     */
    public void toCloseBtLay(final View v) {
        // Drops the selection, swaps the info panel back for the drawer, redraws with no highlight
        // and refits the camera to the points' bounds.
        clickPointFlay.setVisibility(View.GONE);
        pointsBtLay.setVisibility(View.VISIBLE);
        curClickPoint = null;
        mBaiduMap.clear();
        initPointsData(pointsData, null);
        addLocationMarker(new LatLng(locLat, locLon));
        if (llbuilder != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(llbuilder.build(), mMapView.getWidth() - d150, mMapView.getHeight() - d150 * 2));
        }
    }

    /**
     * 回到自己位置
     */
    public void toLocation(View v) {
        // Before the first fix arrives this centres on 0.0, 0.0.
        LatLng ll = new LatLng(locLat, locLon);
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
    }

    /**
     * Last location fix; 0.0 until the first one arrives.
     */
    private double locLat;
    private double locLon;
    //定位监听回调
    private BDLocationListener locationListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation ml) {
            // Stopped on the first fix, so the location is read once and not updated afterwards.
            location.stop();
            locLat = ml.getLatitude();
            locLon = ml.getLongitude();
            addLocationMarker(new LatLng(locLat, locLon));
        }
    };

    /**
     * Replaces the current-position marker; after mBaiduMap.clear() the old one is already gone,
     * so callers re-add it here after each redraw.
     */
    private void addLocationMarker(LatLng ll) {
        if (locationMark != null) {
            locationMark.remove();
        }
        MarkerOptions option = new MarkerOptions().position(ll).zIndex(10).draggable(false).icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_position)).anchor(0.5f, 0.9f);
        locationMark = (Marker) mBaiduMap.addOverlay(option);
    }

    /**
     * 刷新地图
     */

    public void toRefreshMap(View v) {
        // Same steps as toCloseBtLay: selection cleared, panels swapped back, markers redrawn
        // without a highlight and the camera fitted to the bounds.
        clickPointFlay.setVisibility(View.GONE);
        pointsBtLay.setVisibility(View.VISIBLE);
        curClickPoint = null;
        mBaiduMap.clear();
        initPointsData(pointsData, null);
        addLocationMarker(new LatLng(locLat, locLon));
        if (llbuilder != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(llbuilder.build(), mMapView.getWidth() - d150, mMapView.getHeight() - d150 * 2));
        }
    }

    /**
     * 确定操作
     */
    public void doTaskClick(View v) {
        if (curClickPoint == null) {
            return;
        }
        // Hands the selected bean to EventBus subscribers and closes; nothing happens without a
        // selection.
        EventBus.getDefault().post(curClickPoint);
        finish();
    }

    /**
     * 去导航
     */
    public void toNavClick(View v) {
        if (curClickPoint == null) {
            return;
        }
        final double lat = curClickPoint.getLat();
        final double lon = curClickPoint.getLon();
        // Falls back to the address when the point has no name.
        final String name = StringUtils.isNull(curClickPoint.getPointName()) ? curClickPoint.getPointAddress() : curClickPoint.getPointName();
        // 两个都有
        if (NavUtils.isAvilible(OrderMultPointsMapActivity.this, "com.baidu.BaiduMap") && NavUtils.isAvilible(OrderMultPointsMapActivity.this, "com.autonavi.minimap")) {
            // Both navigation apps are installed, so the driver chooses. The second app's branch
            // passes the coordinates through GPSUtils.bd09_To_Gcj02, while the Baidu branch passes
            // them unchanged.
            new NavBaiduGaodeDialog(OrderMultPointsMapActivity.this, new NavBaiduGaodeDialog.NavItemClickCallBack() {
                @Override
                public void onBaiduClick() {
                    NavUtils.openBaiduNav(OrderMultPointsMapActivity.this, lat, lon, name);
                }

                @Override
                public void onGaodeClick() {
                    double[] gaodeLatlng = GPSUtils.bd09_To_Gcj02(lat, lon);
                    NavUtils.openGaodeNav(OrderMultPointsMapActivity.this, gaodeLatlng[0], gaodeLatlng[1], name);
                }

                @Override
                public void onCancleClick() {
                }
            }).show();
        } else if (NavUtils.isAvilible(OrderMultPointsMapActivity.this, "com.baidu.BaiduMap") && !NavUtils.isAvilible(OrderMultPointsMapActivity.this, "com.autonavi.minimap")) {// 只有百度
            NavUtils.openBaiduNav(OrderMultPointsMapActivity.this, lat, lon, name);
        } else if (!NavUtils.isAvilible(OrderMultPointsMapActivity.this, "com.baidu.BaiduMap") && NavUtils.isAvilible(OrderMultPointsMapActivity.this, "com.autonavi.minimap")) {// 只有高德
            double[] gaodeLatlng = GPSUtils.bd09_To_Gcj02(lat, lon);
            NavUtils.openGaodeNav(OrderMultPointsMapActivity.this, gaodeLatlng[0], gaodeLatlng[1], name);
        } else {// 啥都不是
            // Neither package is installed, so a notice dialog is shown instead.
            new IknowCommenDialog(OrderMultPointsMapActivity.this, "\u63d0\u793a", "\u8bf7\u5148\u4e0b\u8f7d\u9ad8\u5fb7\u5730\u56fe\u6216\u767e\u5ea6\u5730\u56feAPP\uff0c\u624d\u53ef\u4f7f\u7528\u5bfc\u822a\u529f\u80fd", "\u77e5\u9053\u4e86").show();
        }
    }

    /**
     * 放大
     */
    public void toZoomIn(View v) {
        if (mBaiduMap != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    }


    /**
     * 缩小
     */
    public void toZoomOut(View v) {
        if (mBaiduMap != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    }

    /**
     * 显示/隐藏路况
     */
    public void showHiddenLukuang(View v) {
        // Toggles the traffic layer and swaps the button icon to match.
        if (mBaiduMap != null && mBaiduMap.isTrafficEnabled()) {
            mBaiduMap.setTrafficEnabled(false);
            lukuangImv.setImageResource(R.mipmap.icon_traff_default);
        } else {
            mBaiduMap.setTrafficEnabled(true);
            lukuangImv.setImageResource(R.mipmap.icon_traff_chk);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * A tap on the empty map does nothing; a selection is dropped only by close and refresh.
     */
    @Override
    public void onMapClick(LatLng latLng) {

    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {

    }

    /**
     * Point markers carry a Bundle with their data, so a tap rebuilds curClickPoint from it,
     * redraws with that marker highlighted and zooms to it. The location marker has no extra info
     * and lands in the else branch, which only zooms to the current position. Returning true marks
     * the tap as handled.
     */
    @Override
    public boolean onMarkerClick(Marker mark) {
        Bundle bundle = mark.getExtraInfo();
        if (bundle != null) {
            curClickPoint = new MultPointsMapItemBean();
            curClickPoint.setSn(bundle.getString("sn"));
            double lat = bundle.getDouble("lat");
            double lon = bundle.getDouble("lon");
            curClickPoint.setLon(lon);
            curClickPoint.setLat(lat);
            curClickPoint.setStatus(bundle.getString("status"));
            curClickPoint.setPointName(bundle.getString("name"));
            curClickPoint.setPointId(bundle.getString("id"));
            curClickPoint.setPointAddress(bundle.getString("address"));
            mBaiduMap.clear();
            initPointsData(pointsData, mark.getPosition());
            clickPointInfoShow();
            addLocationMarker(new LatLng(locLat, locLon));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 13.0f));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(locLat, locLon), 13.0f));
        }
        return true;
    }

    /**
     * Fills the info panel from curClickPoint and hides the drawer. Status "1" gets white text on
     * a blue circle, "2" shows the status image on a grey circle, and anything else a content
     * circle; the text colour set first stays for the last two.
     */
    private void clickPointInfoShow() {
        if (curClickPoint != null) {
            clickPointFlay.setVisibility(View.VISIBLE);
            pointsBtLay.setVisibility(View.GONE);
            pointAddressTv.setText(curClickPoint.getPointAddress());
            pointNameTv.setText(curClickPoint.getPointName());
            snTv.setText(curClickPoint.getSn());
            if (StringUtils.isNull(curClickPoint.getPointName())) {
                pointNameTv.setVisibility(View.GONE);
            } else {
                pointNameTv.setVisibility(View.VISIBLE);
            }
            snTv.setTextColor(getResources().getColor(R.color.tx_black_666666));
            if ("1".equals(curClickPoint.getStatus())) {
                stsImv.setVisibility(View.GONE);
                snTv.setTextColor(getResources().getColor(R.color.white));
                snTv.setBackgroundResource(R.drawable.fill_circle_blue);
            } else if ("2".equals(curClickPoint.getStatus())) {
                stsImv.setVisibility(View.VISIBLE);
                snTv.setBackgroundResource(R.drawable.fill_circle_grey);
            } else {
                stsImv.setVisibility(View.GONE);
                snTv.setBackgroundResource(R.drawable.fill_content_circle);
            }
        }
    }

    /**
     * MapView must receive the activity's lifecycle calls, so resume and pause are forwarded here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The locator is stopped in case no fix ever arrived. The map view is then destroyed and
        // the field set to null, which the null checks in onResume and onPause rely on.
        if (location != null) {
            location.stop();
        }
        super.onDestroy();
        if (mMapView != null) {
            mMapView.onDestroy();
            mMapView = null;
        }
    }
}
