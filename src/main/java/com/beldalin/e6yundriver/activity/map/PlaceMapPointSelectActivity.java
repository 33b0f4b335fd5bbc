/*
 * Lets the user pick a place on a Baidu map and returns its coordinates and address to the calling
 * screen. onCreate reads a recommended point from the intent, shows a loading dialog and starts a
 * one-shot location request. When the fix arrives, the callback binds the map, puts a marker on
 * the fix and starts a nearby POI search. Each search result rebuilds the list with the
 * recommended point first and checked; tapping a row moves the marker and changes the pending
 * result. Map taps start a new search at the tapped point, and btnSure sends the sure* values back
 * and closes.
 */
package com.beldalin.e6yundriver.activity.map;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.view.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

public class PlaceMapPointSelectActivity extends BaseFinalActivity
		implements BaiduMap.OnMapClickListener,
		XListView.XListViewListener {
	
	@ViewInject(id=R.id.bmv_map_place_select)
	private MapView mplaceMapView;
	@ViewInject(id=R.id.lst_map_place)
	private XListView mPlaceLst;
	/**
	 * Stays null until the first location fix arrives, so the button handlers check it first. The
	 * map click listeners are only registered once it is set.
	 */
	private BaiduMap mBaiduMap;
	/**
	 * Created in the location callback right after the click listener is registered, so any map
	 * tap finds it already built.
	 */
	private PoiSearch mPoiSearch;
	/**
	 * Center of the first nearby search. resetCenterOverlay builds its own local point and does
	 * not read this field.
	 */
	private LatLng cenpt;
	@ViewInject(click="showLocMapCenter",id=R.id.mButtonVehicleLocation)
	private ImageButton locPioBtn;
	@ViewInject(click="toZoomIn",id=R.id.btn_activity_track_zoomin)
	private ImageButton zoomInImbtn;
	@ViewInject(click="toZoomOut",id=R.id.btn_activity_track_zoomout)
	private ImageButton zoomOutmbtn;
	@ViewInject(id=R.id.lay_back,click="toBack")
	private LinearLayout backBtn;
	@ViewInject(id=R.id.lay_operate)
	private LinearLayout okBtn;
	@ViewInject(id=R.id.tv_operate_2,click="btnSure")
	TextView tv_operate;
	@ViewInject(id=R.id.tv_tag)
	TextView tv_tag;
	
	private MapPointAdapter mpointAdapter;
	/**
	 * Filled when a row is tapped and cleared on a map tap; the returned result comes from the
	 * sure* fields instead.
	 */
	private PlacePointBean selPointBean = null;
	/** 默认的位置坐标 **/
	private static double cLon = 108.956662;
	private static double cLat = 34.261415;
	/**
	 * Static as well: before the first fix of a new instance, btnSure would return whatever an
	 * earlier instance left here.
	 */
	private static double sureLon = 0;
	private static double sureLat = 0;
	private String sureAddress = "";
	
	/**
	 * Intent extras describing the recommended point; every result list puts it at row 0.
	 */
	private String locationLon = "";
	private String locationLat = "";
	private String loactionAddress = "";
	private BitmapDescriptor bitmap;
	private BaiduOnceLocation location;
	
	public void toZoomIn(View view){
		if(mBaiduMap==null) return;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());  
	}
	
	public void toZoomOut(View view){
		if(mBaiduMap==null) return;
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());  
	}
	
	/**
	 * Clears every overlay, centers the camera on the point at zoom 13 and adds the position
	 * marker anchored at its middle. Only one marker is ever on the map. Callers need mBaiduMap to
	 * be set.
	 */
	public void resetCenterOverlay(String lat,String lon){
		
		mBaiduMap.clear();
		LatLng cenpt = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(
				new MapStatus.Builder().target(cenpt).zoom(13).build());
		mBaiduMap.setMapStatus(msu);
		OverlayOptions option = new MarkerOptions().
				position(cenpt).icon(bitmap).anchor(0.5f, 0.5f);
		mBaiduMap.addOverlay(option);
		
	}
	
	/**
	 * 移动到当前定位中心
	 * */
	public void showLocMapCenter(View view) {
		if(mBaiduMap==null) return;
		// Moves back to the last fix stored in cLat/cLon, not to the currently selected row.
		cenpt = new LatLng(Double.valueOf(cLat), Double.valueOf(cLon));
		resetCenterOverlay(String.valueOf(cLat),String.valueOf(cLon));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_map_place_select);
		tv_tag.setText("我的位置");
		tv_operate.setVisibility(View.VISIBLE);
		tv_operate.setText("确定");
		
		// 接收上个页面的点坐标，查询周边地址
		locationLon = getIntent().getStringExtra("locationLon");
		locationLat = getIntent().getStringExtra("locationLat");
		loactionAddress = getIntent().getStringExtra("loactionAddress");
		
		prodia = ProgressDialogLoadingBuilder.createLoadingDialog(this, 
				"正在加载数据位置信息，请稍候...", true);
		prodia.show();
		// The listener is attached after start; the callback stops the request once it has handled
		// its first fix.
		location = new BaiduOnceLocation(getApplicationContext());
		location.start();
		location.setListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation bdLocation) {
				cLon = bdLocation.getLongitude();
				cLat = bdLocation.getLatitude();
				sureAddress = bdLocation.getAddrStr();
				sureLon = cLon;
				sureLat = cLat;
				
				// The map is only bound here, so the map-dependent handlers do nothing until a fix
				// arrives.
				mBaiduMap = mplaceMapView.getMap();
				mBaiduMap.setOnMapClickListener(PlaceMapPointSelectActivity.this);
				// Removes the map view's child at index 2.
				mplaceMapView.removeViewAt(2);
				
				//初始化中心点坐标
				cenpt = new LatLng(Double.valueOf(cLat),Double.valueOf(cLon));
				// 创建当前位置标志
				resetCenterOverlay(String.valueOf(cLat),String.valueOf(cLon));
				
				mPoiSearch = PoiSearch.newInstance();
				mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
				// 获取以当前位置为中心周边500米内的信息点
				mPoiSearch.searchNearby(new PoiNearbySearchOption().location(cenpt)
						.keyword("小区").pageCapacity(20).radius(500));
				// The dialog is closed once the search is sent, not when its result arrives.
				prodia.dismiss();
				
				location.stop();
				
			}
		});
		
		//创建位置覆盖物Bitmap
		bitmap = BitmapDescriptorFactory.
				fromResource(R.drawable.ic_now_position);
		

	}
	
	OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		
		@Override
		public void onGetPoiResult(PoiResult result) {
			
			// A null list shows a toast and hides the list, and the sure* values are left as they
			// were. A non-null list resets the selection to the recommended row.
			List<PoiInfo> poiLst = result.getAllPoi();
			
			if(poiLst!=null){
				
				List<PlacePointBean> ppbLst = new ArrayList<PlacePointBean>();
				
				// 手动增加传入的位置进入列表
				PlacePointBean bean = new PlacePointBean();
				bean.setName("推荐位置");
				bean.setAddress(loactionAddress);
				bean.setLat(locationLat);
				bean.setLon(locationLon);
				bean.setCheck(true);
				// The checked row is what btnSure returns until another row is clicked.
				sureLon = Double.parseDouble(locationLon);
				sureLat = Double.parseDouble(locationLat);
				sureAddress = loactionAddress;
				ppbLst.add(bean);
				
				int l = poiLst.size();
				for(int i=0; i<l; i++){
					PoiInfo poi = poiLst.get(i);
					PlacePointBean ppb = new PlacePointBean();
					ppb.setName(poi.name);
					ppb.setAddress(poi.address);
					ppb.setLat(String.valueOf(poi.location.latitude));
					ppb.setLon(String.valueOf(poi.location.longitude));
					ppbLst.add(ppb);
				}
				
				// A new adapter replaces the old one on each search, so earlier checks are
				// dropped.
				mpointAdapter = new MapPointAdapter(PlaceMapPointSelectActivity.this,ppbLst);
				mPlaceLst.setAdapter(mpointAdapter);
				
				if(mPlaceLst.getVisibility()!=View.VISIBLE){
					mPlaceLst.setVisibility(View.VISIBLE);
				}
				
				// The listener is registered again on each result. It reads the row's coordinates
				// back from the text views that getView filled.
				mPlaceLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						E6Log.printi("msg", "item click index:"+position);
						TextView pntNameTv = (TextView)view.findViewById(R.id.tv_poi_name);
						String name = pntNameTv.getText().toString();
						TextView addrsTv = (TextView)view.findViewById(R.id.tv_poi_addrs);
						String address = addrsTv.getText().toString();
						TextView latTv = (TextView)view.findViewById(R.id.tv_poi_lat);
						String lat = latTv.getText().toString();
						TextView lonTv = (TextView)view.findViewById(R.id.tv_poi_lon);
						String lon = lonTv.getText().toString();
						
						// Reused across taps and only recreated after a map tap has set it to
						// null.
						if(selPointBean==null){
							selPointBean = new PlacePointBean();
						}
						
						selPointBean.setAddress(address);
						selPointBean.setLat(lat);
						selPointBean.setLon(lon);
						selPointBean.setName(name);
						
						sureLon = Double.parseDouble(lon);
						sureLat = Double.parseDouble(lat);
						sureAddress = address;
						
						List<PlacePointBean> ppbLst = new ArrayList<PlacePointBean>();
						// Takes the adapter's own list; setCheck changes its beans in place, and
						// setPpbLst gives back the same reference.
						ppbLst = mpointAdapter.getPpbLst();
						for (int i = 0; i < ppbLst.size(); i++) {
							// The click position is one ahead of the list index: position 1 checks
							// index 0, the recommended row, and position 3 checks index 2.
							if(i==position-1){
								ppbLst.get(i).setCheck(true);
							}else{
								ppbLst.get(i).setCheck(false);
							}
						}
						mpointAdapter.setPpbLst(ppbLst);
						mpointAdapter.notifyDataSetChanged();
						
						// Moves the camera and marker to the chosen row; the list itself is not
						// searched again.
						resetCenterOverlay(lat,lon);
					}
				});
								
			}else{
				ToastUtil.show(PlaceMapPointSelectActivity.this, "未找到附近的地标");
				mPlaceLst.setVisibility(View.GONE);
			}
			
		}
		
		@Override
		public void onGetPoiDetailResult(PoiDetailResult result) {
			
		}
	};
	
	/**
	 * 点击地图该点的响应事件
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		E6Log.printi("msg", "baidu map click"+latLng.latitude+"--"+latLng.longitude);
		// Clearing the selection and overlays does not touch the sure* values. What btnSure
		// returns changes when a list row is clicked, or when the search's list checks the
		// recommended row again.
		selPointBean = null;
	    // Removes the marker. Nothing is drawn again until a row is tapped, because the new search
	    // only rebuilds the list.
	    mBaiduMap.clear();
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(latLng)
				.keyword("小区").pageCapacity(20).radius(500));
		E6Log.printi("msg", "start search near poi");
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		
		// Searches around the tapped map POI. Unlike onMapClick it keeps the overlays and
		// selPointBean.
		mPoiSearch.searchNearby(new PoiNearbySearchOption().location(mapPoi.getPosition())
				.keyword("小区").pageCapacity(20).radius(500));
		
		return false;
	}

	/**
	 * Sends the current sure* values: the fix, then the recommended row after each non-null
	 * search, then the last tapped row.
	 */
	public void btnSure(View view){
		//将状态和坐标、地址传回去
		Intent in = new Intent();
		in.putExtra("status", "sucess");
		in.putExtra("lon", sureLon);
		in.putExtra("lat", sureLat);
		in.putExtra("address", sureAddress);
		setResult(RESULT_OK, in);
		finish();
	}

	public void toBack(View view){
		onBackPressed();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mplaceMapView.onResume();
	}
	@Override
	protected void onPause() {
		// The map view is paused before the activity's own pause, which mirrors the order in
		// onResume.
		mplaceMapView.onPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Releases the location request, the search and the marker bitmap before the map view is
		// destroyed.
		if(location!=null){
			location.stop();
		}
		if(mPoiSearch!=null){
			mPoiSearch.destroy();
		}
		if(bitmap!=null){
			bitmap.recycle();
		}
		mplaceMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		
	}

	@Override
	public void dividePage() {
		
	}
	
	/**
	 * Loading dialog created in onCreate and dismissed by the location callback.
	 */
	Dialog prodia;
	
	/**
	 * Shows one row per PlacePointBean. The row's name, address and coordinate text views also
	 * carry the data that the row click reads back.
	 */
	class MapPointAdapter extends BaseAdapter{

		private Activity activity;
		private List<PlacePointBean> ppbLst;

		public MapPointAdapter(Activity activity, List<PlacePointBean> ppbLst) {
			super();
			this.activity = activity;
			this.ppbLst = ppbLst;
		}

		@Override
		public int getCount() {
			return ppbLst.size();
		}

		@Override
		public Object getItem(int position) {
			return ppbLst.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the recycled row view, so every field and color is set again below to clear
			// the old row's state.
			if(view==null){
				
				view = activity.getLayoutInflater().inflate(R.layout.activity_map_place_select_item, null);
				
			}
			
			TextView pnameTv = (TextView)view.findViewById(R.id.tv_poi_name);
			pnameTv.setText(ppbLst.get(position).getName());
			TextView paddrsTv = (TextView)view.findViewById(R.id.tv_poi_addrs);
			paddrsTv.setText(ppbLst.get(position).getAddress());
			TextView platTv = (TextView)view.findViewById(R.id.tv_poi_lat);
			platTv.setText(ppbLst.get(position).getLat());
			TextView plonTv = (TextView)view.findViewById(R.id.tv_poi_lon);
			plonTv.setText(ppbLst.get(position).getLon());
			ImageView isChkIv = (ImageView)view.findViewById(R.id.img_point_sel);
			// The checked row shows the mark and yellow text. Others hide the mark with INVISIBLE,
			// which keeps the row layout the same size.
			if(ppbLst.get(position).isCheck()){
				isChkIv.setVisibility(View.VISIBLE);
				pnameTv.setTextColor(getResources().getColor(R.color.excute_yellow));
				paddrsTv.setTextColor(getResources().getColor(R.color.excute_yellow));
			}else{
				isChkIv.setVisibility(View.INVISIBLE);
				pnameTv.setTextColor(getResources().getColor(R.color.black_text));
				paddrsTv.setTextColor(getResources().getColor(R.color.black_text));
			}
			
			return view;
		}

		public List<PlacePointBean> getPpbLst() {
			return ppbLst;
		}

		public void setPpbLst(List<PlacePointBean> ppbLst) {
			this.ppbLst = ppbLst;
		}
		
	}

}
