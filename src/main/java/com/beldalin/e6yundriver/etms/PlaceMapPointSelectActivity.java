/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. onCreate shows a
 * loading dialog, registers for the "com.beldalin.e6yundriver.mappoint" broadcast and starts
 * BDLocByOneService. When that broadcast arrives, dealReceiver reads the stored fix, centres the
 * map with a marker, creates the POI search and runs a nearby search, so map features work only
 * after it. Each search result rebuilds the list as a checked recommended row (from the intent
 * extras) followed by the POIs. List taps set the shared sure* fields, map taps start a new
 * search, and btnSure returns those fields as strings.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.permissionreq.G7CommonPersonalPrivacyCheckHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PlaceMapPointSelectActivity extends FinalActivity implements BaiduMap.OnMapClickListener, XListView
        .XListViewListener {
    /**
     * Coordinates of the current fix, holding these defaults until dealReceiver overwrites them.
     * Being static, they are shared by every instance in the process and keep the last fix after
     * the activity closes; showLocMapCenter recentres on them.
     */
    private static double cLon = 108.956662;
    private static double cLat = 34.261415;
    /**
     * Result coordinates. They stay 0 until a fix, the listed (checked) recommended row or a list
     * pick sets them.
     */
    private static double sureLon = 0;
    private static double sureLat = 0;
    private MyBroadcast receiver;
    private UserSharedPreferences userMsg;
    private UserSharedPreferences uspf_telphone;
    /**
     * Marker icon drawn by resetCenterOverlay; recycled in onDestroy.
     */
    private BitmapDescriptor bitmap;
    Dialog prodia;
    @ViewInject(id = R.id.bmv_map_place_select)
    private MapView mplaceMapView;
    @ViewInject(id = R.id.lst_map_place)
    private XListView mPlaceLst;
    // 定位当前位置Button
    @ViewInject(click = "showLocMapCenter", id = R.id.mButtonVehicleLocation)
    private ImageButton locPioBtn;
    @ViewInject(click = "toZoomIn", id = R.id.btn_activity_track_zoomin)
    private ImageButton zoomInImbtn;
    @ViewInject(click = "toZoomOut", id = R.id.btn_activity_track_zoomout)
    private ImageButton zoomOutmbtn;
    @ViewInject(click = "toBack", id = R.id.lay_back)
    private LinearLayout backBtn;
    @ViewInject(id = R.id.lay_operate)
    private LinearLayout okBtn;
    @ViewInject(click="btnSure",id=R.id.tv_operate_2)
    TextView tv_operate;
    @ViewInject(id=R.id.tv_tag)
    TextView tv_tag;
    // BaiduMap对象，配置地图时，主要通过操作BaiduMap来实现
    private BaiduMap mBaiduMap;
    private LatLng cenpt;
    private MapPointAdapter mpointAdapter;
    /**
     * Last row picked from the list; a map tap resets it to null and the next row click fills it
     * again.
     */
    private PlacePointBean selPointBean = null;
    private PoiSearch mPoiSearch;
    private String sureAddress = "";

    /**
     * Recommended point read from the launching intent; each search result parses it with
     * Double.parseDouble, so the extras must be numeric strings.
     */
    private String locationLon = "";
    private String locationLat = "";
    private String loactionAddress = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Baidu SDK must be initialised before setContentView inflates the MapView in the
        // layout.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_map_place_select);
        tv_tag.setText("我的位置");
        tv_operate.setVisibility(View.VISIBLE);
        tv_operate.setText("确定");
        // IntentFilter：通过该函数创建一个IntentFilter类
        IntentFilter intent = new IntentFilter();
        // IntentFilter.addAction：通过该函数筛选我们需要的Action
        intent.addAction("com.beldalin.e6yundriver.mappoint");
        // 构造广播接收者对象
        receiver = new MyBroadcast();
        // 自定义注册、接收消息方法
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {

            @Override
            public void onReceiver(Context context, Intent intent) {
                dealReceiver(intent);
            }
        });
        // Registered before startService below, so the activity is already listening when the
        // location request begins; it is unregistered in onDestroy.
        registerReceiver(receiver, intent);

        userMsg = new UserSharedPreferences(this);
        // Preferences scoped to the logged-in phone number; dealReceiver reads the location bean
        // from this store, not from the broadcast intent.
        uspf_telphone = new UserSharedPreferences(this, userMsg.getPhoneNum());

        locationLon = getIntent().getStringExtra("locationLon");
        locationLat = getIntent().getStringExtra("locationLat");
        loactionAddress = getIntent().getStringExtra("loactionAddress");

        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在提交数据，请稍候...", true);
        // Dismissed only in dealReceiver, so it stays up until the matching broadcast arrives.
        prodia.show();

        Intent intentSer = new Intent(this, BDLocByOneService.class);
        intentSer.putExtra("type", "mappoint");
        startService(intentSer);

        // 构建Marker图标
        bitmap = BitmapDescriptorFactory
                .fromResource(R.mipmap.ic_now_position);

        // If the privacy helper invokes the second callback the activity finishes; the first
        // callback does nothing, leaving the flow started above running.
        G7CommonPersonalPrivacyCheckHelper.INSTANCE.checkByBdMap(this, () -> {
            return null;
        }, () -> {
            finish();
            return null;
        });
    }

    private void dealReceiver(Intent intent) {
        // Other actions are ignored, so the map is set up only in response to this one.
        if ("com.beldalin.e6yundriver.mappoint".equals(intent.getAction())) {
            // The stored strings must be numeric, or parseDouble throws here.
            cLon = Double.parseDouble(uspf_telphone.getLocBean().getLon());
            cLat = Double.parseDouble(uspf_telphone.getLocBean().getLat());
            sureAddress = uspf_telphone.getLocBean().getAdress();
            // The fix is the first answer. It stays the answer if the search yields no list,
            // because only a non-null result replaces it with the recommended point.
            sureLon = cLon;
            sureLat = cLat;

            mBaiduMap = mplaceMapView.getMap();
            // Click handling is wired in the same call that creates mPoiSearch just below, so the
            // click callbacks only run once the search exists.
            mBaiduMap.setOnMapClickListener(this);
            mplaceMapView.removeViewAt(2);

            cenpt = new LatLng(cLat, cLon);
            resetCenterOverlay(cLat + "", cLon + "");

            mPoiSearch = PoiSearch.newInstance();
            mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

            // Searches for residential compounds ("小区") within 500 m of the fix, at most 20 per
            // page; results arrive in poiListener.
            PoiNearbySearchOption nearSearchOption = new PoiNearbySearchOption().location(cenpt).keyword("小区").pageCapacity(20).radius(500);
            mPoiSearch.searchNearby(nearSearchOption);

            prodia.dismiss();
        }

    }

    public void toZoomIn(View view) {
        if (mBaiduMap == null) return;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
    }

    public void toZoomOut(View view) {
        if (mBaiduMap == null) return;
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
    }

    /**
     * Replaces every overlay with one marker and moves the camera to it at zoom 13. It takes
     * strings because callers pass row text or concatenated doubles such as "34.261415", and
     * Double.valueOf throws on non-numeric input. It needs mBaiduMap, so it works only after
     * dealReceiver.
     */
    public void resetCenterOverlay(String lat, String lon) {

        // 先清除图层
        mBaiduMap.clear();

        LatLng position = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
        MapStatusUpdate mapStatusUpdate;
        MapStatus mapStatus = null;

        mapStatus = new MapStatus.Builder().target(position).zoom(13).build();

        mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mapStatusUpdate);

        MarkerOptions overlay;
        // Anchor 0.5, 0.5 puts the centre of the icon on the coordinate.
        overlay = new MarkerOptions().position(position).icon(bitmap).anchor(0.5f, 0.5f);

        mBaiduMap.addOverlay(overlay);

    }

    /**
     * Returns to the last fix (cLat, cLon), discarding whatever point is marked.
     */
    public void showLocMapCenter(View view) {
        if (mBaiduMap == null) return;
        cenpt = new LatLng(cLat, cLon);
        resetCenterOverlay(cLat + "", cLon + "");
    }

    @Override
    public void onMapClick(LatLng arg0) {
        LogUtil.printi("msg", "baidu map click" + arg0.latitude + "--" + arg0
                .longitude);
        // A map tap drops the previous pick and the marker. The new result then rebuilds the list
        // and resets the answer to the recommended row.
        selPointBean = null;
        mBaiduMap.clear();

        PoiNearbySearchOption nearSearchOption = new PoiNearbySearchOption().location(arg0).keyword("小区").pageCapacity(20).radius(500);

        mPoiSearch.searchNearby(nearSearchOption);
        LogUtil.printi("msg", "start search near poi");
    }

    @Override
    public void onMapPoiClick(MapPoi mapPoi) {
        // Tapping a map POI searches around it without clearing the marker or selPointBean.
        mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mapPoi.getPosition()).keyword("小区").pageCapacity(20).radius(500));
    }

    OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResult result) {
            // A null list takes the else branch below; an empty non-null list still shows the
            // recommended row alone.
            List<PoiInfo> pfLst = result.getAllPoi();

            List<PlacePointBean> ppbLst = null;

            if (pfLst != null) {
                ppbLst = new ArrayList<PlacePointBean>();

                // Always index 0 and checked, ahead of the search results, so it is also the
                // point that the confirm returns until another row is tapped.
                PlacePointBean aByRecomm = new PlacePointBean();
                aByRecomm.setName("推荐位置");
                aByRecomm.setAddress(loactionAddress);
                aByRecomm.setLat(locationLat);
                aByRecomm.setLon(locationLon);
                aByRecomm.setCheck(true);
                // Each new result also resets the answer here, so a pick made before a map tap is
                // discarded. parseDouble throws if the extras are missing or non-numeric.
                sureLon = Double.parseDouble(locationLon);
                sureLat = Double.parseDouble(locationLat);
                sureAddress = loactionAddress;

                ppbLst.add(aByRecomm);

                for (int i = 0, len = pfLst.size(); i < len; i++) {
                    PoiInfo pfi = pfLst.get(i);
                    PlacePointBean ppb = new PlacePointBean();
                    ppb.setName(pfi.name);
                    ppb.setAddress(pfi.address);
                    // Coordinates are stored as text because the adapter writes them into the
                    // row's TextViews and the click handler parses them back.
                    ppb.setLat(pfi.location.latitude + "");
                    ppb.setLon(pfi.location.longitude + "");

                    ppbLst.add(ppb);
                }

                // A fresh adapter for each result; the click listener reads the mpointAdapter
                // field when tapped, so it works on the current list.
                mpointAdapter = new MapPointAdapter
                        (PlaceMapPointSelectActivity.this, ppbLst);

                mPlaceLst.setAdapter(mpointAdapter);
                if (mPlaceLst.getVisibility() != View.VISIBLE) {
                    mPlaceLst.setVisibility(View.VISIBLE);
                }

                mPlaceLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                            long arg3) {

                        LogUtil.printi("msg", "item click index:" + arg2);
                        // Values come from the tapped row's views, not from a bean, so the lat and
                        // lon TextViews in the row layout must hold the coordinates.
                        String name = ((TextView) arg1.findViewById(R.id.tv_poi_name)).getText()
                                .toString();
                        String addr = ((TextView) arg1.findViewById(R.id.tv_poi_addrs))
                                .getText()
                                .toString();
                        String lat = ((TextView) arg1.findViewById(R.id.tv_poi_lat)).getText()
                                .toString();
                        String lon = ((TextView) arg1.findViewById(R.id.tv_poi_lon)).getText()
                                .toString();

                        if (selPointBean == null)
                            selPointBean = new PlacePointBean();
                        selPointBean.setAddress(addr);
                        selPointBean.setLat(lat);
                        selPointBean.setLon(lon);
                        selPointBean.setName(name);

                        sureLon = Double.parseDouble(lon);
                        sureLat = Double.parseDouble(lat);
                        sureAddress = addr;

                        // 只勾选被点击的项（列表带头部，下标减一）
                        List<PlacePointBean> mLst = new ArrayList<PlacePointBean>();
                        mLst = mpointAdapter.getPpbLst();
                        // Example: the header takes position 0, so tapping the recommended row
                        // gives arg2 1 and checks index 0, and the first POI row gives arg2 2 and
                        // checks index 1.
                        for (int i = 0, len = mLst.size(); i < len; i++) {
                            if (i == arg2 - 1) {
                                mLst.get(i).setCheck(true);
                            } else {
                                mLst.get(i).setCheck(false);
                            }

                        }
                        mpointAdapter.setPpbLst(mLst);
                        mpointAdapter.notifyDataSetChanged();

                        // Moves the marker to the picked point; sure* were set above, so
                        // confirming now returns this row.
                        resetCenterOverlay(lat, lon);
                    }

                });

            } else {
                // With no result the list is hidden, and sureLon, sureLat and sureAddress keep
                // their previous values, such as the fix set by dealReceiver.
                ToastUtils.show("未找到附近的地标");
                mPlaceLst.setVisibility(View.GONE);
            }

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult arg0) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult arg0) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

        }
    };

    @Override
    public void dividePage() {

    }

    @Override
    public void onRefresh() {

    }


    /**
     * Returns the checked row's point (the recommended row until another is picked), or the fix
     * while no list has been shown.
     */
    public void btnSure(View v) {
        Intent intent = new Intent();
        intent.putExtra("status", "sucess");
        intent.putExtra("lon", String.valueOf(sureLon)); // the caller reads them as strings
        intent.putExtra("lat", String.valueOf(sureLat));
        intent.putExtra("address", sureAddress);
        // Only this path sets RESULT_OK; leaving through toBack or the back key sets no result, so
        // the caller sees RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void toBack(View v) {
        this.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView follows the activity lifecycle: it is resumed after super.onResume and
        // paused before super.onPause.
        mplaceMapView.onResume();
    }

    @Override
    protected void onPause() {
        mplaceMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Teardown runs in this order before super.onDestroy: the map view, then the POI search
        // (null if the broadcast never arrived), then the marker bitmap and the receiver.
        mplaceMapView.onDestroy();
        // 退出时销毁POI检索
        if (mPoiSearch != null)
            mPoiSearch.destroy();
        // 回收 bitmap 资源
        if (bitmap != null) {
            bitmap.recycle();
        }

        // 取消注册的广播
        if (receiver != null) {
            PlaceMapPointSelectActivity.this.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    /**
     * Row adapter for the point list. It holds the list by reference, so setCheck calls made on
     * getPpbLst() in the click handler change what it draws.
     */
    class MapPointAdapter extends BaseAdapter {
        private Activity activity;

        private List<PlacePointBean> ppbLst;

        public MapPointAdapter(Activity activity, List<PlacePointBean> ppbLst) {
            this.activity = activity;
            this.ppbLst = ppbLst;
        }

        @Override
        public int getCount() {
            return ppbLst.size();
        }

        @Override
        public Object getItem(int arg0) {
            return ppbLst.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            // No holder is used: views are looked up on each bind, and every field is set again
            // below.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.activity_map_place_select_item, null);

            }
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_poi_name);
            tv_name.setText(ppbLst.get(position).getName());
            TextView tv_adds = (TextView) convertView.findViewById(R.id.tv_poi_addrs);
            tv_adds.setText(ppbLst.get(position).getAddress());
            // Coordinates are written into the row so onItemClick can read them back from the
            // views.
            TextView tv_lat = (TextView) convertView.findViewById(R.id.tv_poi_lat);
            tv_lat.setText(ppbLst.get(position).getLat());
            TextView tv_lon = (TextView) convertView.findViewById(R.id.tv_poi_lon);
            tv_lon.setText(ppbLst.get(position).getLon());
            ImageView img_sel = (ImageView) convertView.findViewById(R.id.img_point_sel);
            // Both branches set the icon and colours because convertView may be a recycled row
            // that was checked. INVISIBLE keeps the icon's space so the text doesn't shift.
            // getResources() belongs to the enclosing activity, since this is an inner class.
            if (ppbLst.get(position).isCheck()) {
                img_sel.setVisibility(View.VISIBLE);
                tv_name.setTextColor(getResources().getColor(R.color.excute_yellow));
                tv_adds.setTextColor(getResources().getColor(R.color.excute_yellow));
            } else {
                img_sel.setVisibility(View.INVISIBLE);
                tv_name.setTextColor(getResources().getColor(R.color.black_text));
                tv_adds.setTextColor(getResources().getColor(R.color.black_text));
            }
            return convertView;
        }

        public List<PlacePointBean> getPpbLst() {
            return ppbLst;
        }

        public void setPpbLst(List<PlacePointBean> ppbLst) {
            this.ppbLst = ppbLst;
        }

    }
}
