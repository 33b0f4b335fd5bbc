/*
 * Shows a pull-to-refresh community feed of posts, with a header grid of theme tags, filtering,
 * liking, sharing, replying and a photo upload chain. onCreateView binds views, then updateStatus
 * refreshes the stored login by token and, whether that succeeds or fails, calls initData, which
 * fills the list from the cached first page, requests a refresh and registers a broadcast
 * receiver. onRefresh loads page one through getData, and onScrollStateChanged pages further
 * through getMoreData; mPageIndex, mPageCount, hasFoot and mData are shared between them. Reply
 * dialogs, like requests and broadcasts from other screens patch items in mData in place and
 * redraw through mListAdapter.
 */
package com.beldalin.e6yundriver.newdriverbang;

import static android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.active.LotteryListActivity;
import com.beldalin.e6yundriver.animations.PriseAnim;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.ActiveBean;
import com.beldalin.e6yundriver.bean.ActiveShareBean;
import com.beldalin.e6yundriver.bean.DriverCommunityBean;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.bean.ReplyBean;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder.OnPhotoAlbumClickListner;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder.OnPhotoCameraClickListner;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.dictionaries.CarBrand;
import com.beldalin.e6yundriver.drivercommunity.DynamicDescActivity;
import com.beldalin.e6yundriver.drivercommunity.MyGridAdapter;
import com.beldalin.e6yundriver.drivercommunity.MyGridAdapter.onBlankClick;
import com.beldalin.e6yundriver.drivercommunity.PassedThemeListActivity;
import com.beldalin.e6yundriver.drivercommunity.PublishDynamicActivity;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic.ReplyFail;
import com.beldalin.e6yundriver.drivercommunity.ReplyDynamic.ReplySuccess;
import com.beldalin.e6yundriver.drivercommunity.active.DynamicActiveActivity;
import com.beldalin.e6yundriver.drivercommunity.active.GetThemeData;
import com.beldalin.e6yundriver.drivercommunity.friends.FriendsActivity;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.logon.GetUserInfoByToken;
import com.beldalin.e6yundriver.person.GradeActivity;
import com.beldalin.e6yundriver.person.headphoto.ImageCropActivity;
import com.beldalin.e6yundriver.rank.IntegralAddedToast;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DialFullCarMessage;
import com.beldalin.e6yundriver.util.GzipUtil;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.SDCardCache;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.view.CircleImageView;
import com.beldalin.e6yundriver.view.EmojiParser;
import com.beldalin.e6yundriver.view.EmoticonView;
import com.beldalin.e6yundriver.view.EmoticonView.OnEmoticonTapListener;
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.e6yundriver.view.XListView.XListViewListener;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;

/**
 * The fragment is its own click listener for the header and bottom operation bar, and the
 * XListView listener that drives refresh and paging.
 */
public class NewbangFrendsFragment extends Fragment implements OnClickListener, XListViewListener{
	
	/**
	 * Host activity captured in onCreateView; inflation, requests and broadcasts in this class go
	 * through it, so none of them may run before onCreateView.
	 */
	private Activity mActivity;
	
	/**
	 * uspf reads app-wide preferences such as the phone number; uspf_telphone is a per-phone store
	 * built from that number and holds the LogonBean (token, driver ID, names) and the location
	 * used in requests.
	 */
	private UserSharedPreferences uspf,uspf_telphone;
	
	/**
	 * mPageCount is the total page count "tPg" from the first page; mPageIndex is the last page
	 * requested. Paging adds one before asking for a page and subtracts one again when that load
	 * fails, so the next scroll to the end asks for the same page again.
	 */
	private  int mPageCount,mPageIndex;
	
	/**
	 * Character limit handed to HdcUtil.DynamicTitle when building each item's remark text.
	 */
	private final int textNumLimit=140;
	
	/**
	 * Last type applied by executeOperateAni (0 shown, 1 hidden); starting at -1 lets the first
	 * call of either type run.
	 */
	private int mOpeAniType=-1;
	
	/**
	 * True while the loading footer is attached; it stops a second load-more from starting and
	 * suppresses bar animations until removeFoot clears it.
	 */
	private boolean hasFoot;
	
	private MyListAdapter mListAdapter;
	
	private MyTagAdapter mTagAdapter;
	
	/**
	 * Receiver for updates from other screens; initData unregisters any earlier one before
	 * creating a new one, and onDestroy unregisters it.
	 */
	private BroadcastReceiver mReceiver;
	
	/**
	 * Set in onDestroy so that the token callback from updateStatus, which may arrive later, skips
	 * initData.
	 */
	private boolean mDestroyed;
	
	private View footView;//加载项
	
	/**
	 * Feed filter sent as "ptp". The four popup options tv_check_all, tv_check_familiar,
	 * tv_check_mine and tv_check_jinghua set "0" to "3". Only "0" results are written to the
	 * cache, and the value also picks the empty-list message in getData.
	 */
	private String mPostType="0";
	
	LinearLayout linear_back,linear_operate;
	
	RelativeLayout relative_header,relative_more,relative_choujiang,
	relative_fatie,relative_shuren;
	
	XListView lv_content;
	
	/**
	 * File path the camera is told to write to in selectHeadPhoto; it is read back when request 2
	 * returns, so the crop screen gets the same file.
	 */
	private String mHeadPhoto;
	
	/**
	 * Endpoints for feed pages, the like operation, the multipart file upload on the separate
	 * upload host, and the follow-up call that registers the uploaded picture.
	 */
	private String urlContent = UrlBean.getUrlPrex()+"/QueryDynamicListNew",
	 			urlPrise = UrlBean.getUrlPrex()+"/OperationRelated",

				urlUploadPic = UrlBean.getUrlUpLoad()+"/appUpload",
				urlUploadPicCompleteCallback = UrlBean.getUrlPrex()+"/UploadImageInfo";
	
	private InputMethodManager imm;
	
	private ImageView img_show_keyboard;
	
	/**
	 * Emoticon panel of the reply dialog. These reply view fields are reassigned each time
	 * showSoftInput builds a new dialog, so they point at the latest one.
	 */
	private EmoticonView ev_keyboard;
	
	private EditText et_reply;
	
	private Button btn_reply;
	
	private List<DriverCommunityBean> mData;
	
	/**
	 * Set true just before code inserts an emoji span into et_reply, so the TextWatcher skips the
	 * change it causes itself; the watcher clears it again on its next call.
	 */
	private boolean flag;
	
	/**
	 * Loading dialog shown while updateStatus refreshes the login.
	 */
	private Dialog prodia;
	
	/**
	 * Slide animations for linear_operate, built lazily by initOperate once the bar's height is
	 * known.
	 */
	private TranslateAnimation mDownAni,mUpAni;
	
	private MyGridView gv_tag;
	
	/**
	 * Container of the theme tag grid; hidden when no cached themes exist.
	 */
	private FrameLayout frameActive;
	
	/**
	 * Height of linear_operate. It stays 0 until the bar has been laid out, which is why
	 * executeOperateAni retries initOperate while it is 0.
	 */
	private float mOperateHeight;
	
	/**
	 * Share link base and title from the last feed response's "share" object; empty until a cached
	 * or fresh page has been read.
	 */
	private String shareUrl="",shareTitle="";
	
	/**
	 * Cache key for the raw first-page response of filter "0", read back by readCache on the next
	 * start.
	 */
	private String cacheKey = "hdc_dynamic_cache.json";
	
	/**
	 * Inflates the feed layout, binds header and bar views, hides the header, pushes the activity
	 * onto ActivityManager's stack and updates analytics config. It then wires listeners in
	 * initView and starts the login refresh in updateStatus; both use the view fields assigned
	 * here, so they must come after the lookups.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view=inflater.inflate(R.layout.activity_driver_help,null);

		mActivity=getActivity();
		ViewUtils.inject(mActivity);
		
		relative_header=(RelativeLayout)view.findViewById(R.id.relative_header);
		linear_back=(LinearLayout)view.findViewById(R.id.linear_back);
		relative_more=(RelativeLayout)view.findViewById(R.id.relative_more);
		
		lv_content=(XListView)view.findViewById(R.id.lv_content);
		
		linear_operate=(LinearLayout)view.findViewById(R.id.linear_operate);
		
		relative_choujiang=(RelativeLayout)view.findViewById(R.id.relative_choujiang);
		relative_fatie=(RelativeLayout)view.findViewById(R.id.relative_fatie);
		relative_shuren=(RelativeLayout)view.findViewById(R.id.relative_shuren);
		
		relative_header.setVisibility(View.GONE);
		
		ActivityManager.getScreenManager().pushActivity(mActivity);
		
		MobclickAgent.updateOnlineConfig(mActivity);

		initView();
		
		updateStatus();
		
		return view;
	}
	
	@Override
	public void onResume() {
		MobclickAgent.onPageStart("DriverHelpActivity"); //统计页面
		MobclickAgent.onResume(mActivity);
		super.onResume();
	}
	
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd("DriverHelpActivity"); 
		MobclickAgent.onPause(mActivity);
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		// Set first, so any callback arriving after this point sees the fragment as gone.
		mDestroyed = true;
		EventBus.getDefault().unregister(this);
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Handles four result paths. Request 1 is the publish screen (refresh on OK), 2 is the camera
	 * (hand the captured file to the crop screen as request 3), and 3 is the crop screen (upload
	 * the file from "head_path"). Codes 10103 and 10104 are forwarded to Tencent.handleResultData
	 * with HdcShare.myIUiListener.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		   if (requestCode == 1 && resultCode == mActivity.RESULT_OK) {
              lv_content.setRefreshing();
		   }
           
		   if(requestCode==2&&resultCode==mActivity.RESULT_OK){
			   ToastUtils.show("拍照成功");
			   startActivityForResult(new Intent(mActivity,ImageCropActivity.class)
	 			.putExtra("photoPath", mHeadPhoto), 3);
		   }
		   
		   if(requestCode == 3){
				// A cancelled crop or a missing result intent ends the flow silently; only an OK
				// result with an empty path shows the failure toast.
				if (Activity.RESULT_OK != resultCode || null == data) {
					return;
				}

				String path = data.getStringExtra("head_path");
				if (!StringUtils.isNull(path)) {
					uploadPic(path);
				} else {
					ToastUtils.show("头像上传失败，请重试！");
				}
			} 
		   
		   if(requestCode==10104 || requestCode==10103){
			 Tencent.handleResultData(data, HdcShare.myIUiListener);
		   }
	}
	
	/**
	 * Adds the theme tag view as a non-selectable list header, prepares the footer view later
	 * attached by addFoot, and connects click and list listeners.
	 */
	private void initView(){
		View view=mActivity.getLayoutInflater().inflate(R.layout.dynamic_active_viewpager, null);
		frameActive=(FrameLayout)view.findViewById(R.id.frame_active);
		gv_tag=(MyGridView)view.findViewById(R.id.gv_tag);
		lv_content.addHeaderView(view,null,false);
		
		footView=LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);
		
		linear_back.setOnClickListener(this);
		relative_more.setOnClickListener(this);
		relative_choujiang.setOnClickListener(this);
		relative_fatie.setOnClickListener(this);
		relative_shuren.setOnClickListener(this);
       
		lv_content.register("DriverHelpActivity");
		lv_content.setXListViewListener(this);
	}
	
	/**
	 * Builds the hide animation (down by the bar height, 100 ms) and the show animation (back up,
	 * 200 ms). setFillAfter keeps the bar at the end position, so after the down animation it
	 * stays off screen until the up animation runs.
	 */
	private void initOperate(){
		mOperateHeight = linear_operate.getHeight();
		
		mDownAni=new TranslateAnimation(0f, 0f, 0f, mOperateHeight);
		mDownAni.setDuration(100);
		mDownAni.setFillAfter(true);
		
		mUpAni=new TranslateAnimation(0f, 0f, mOperateHeight, 0f);
		mUpAni.setDuration(200);
		mUpAni.setFillAfter(true);
	}
	
	/**
	 * Returns at once if the fragment was destroyed while the login request was pending. The
	 * adapter is attached to the empty mData first, then readCache may fill mData with cached
	 * items so content shows before the network answers. After that come the refresh request, the
	 * tag grid, a DRIVER_RELATED_READ broadcast and the receiver registration.
	 */
	private void initData(){
		if (mDestroyed) {
			return;
		}
		mData=new ArrayList<DriverCommunityBean>();
		mListAdapter=new MyListAdapter(mActivity, mData);
		lv_content.setAdapter(mListAdapter);
		readCache();
		lv_content.setRefreshing();
		initTags();
		mActivity.sendBroadcast(new Intent("com.beldalin.e6yundriver.DRIVER_RELATED_READ"));
		// Unregistering any earlier receiver keeps a second initData call from leaving two
		// receivers that each handle every action.
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
		}
		mReceiver=new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				if("com.beldalin.e6yundriver.newrelated".equals(intent.getAction())){
					
				}else if("com.beldalin.e6yundriver.DRIVER_SHARE_DYNAMIC".equals(intent.getAction())){
					lv_content.setRefreshing();
				}else if("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP".equals(intent.getAction())){
					Bundle bundle=intent.getExtras();
					updateDriver(bundle);
				}else if("com.beldalin.e6yundriver.DRIVER_HELP_REFRESH".equals(intent.getAction())){
					lv_content.setRefreshing();
				}
				else if("com.beldalin.e6yundriver.ACTIVE_THEME_COUNT".equals(intent.getAction())){
					initTags();
				}
				else if("com.beldalin.e6yundriver.DRIVER_INTERACTION".equals(intent.getAction())){

				}else if("com.beldalin.e6yundriver.ACTION_THEME_REPLY".equals(intent.getAction())){
					String tId = intent.getStringExtra("tId");
					for(DriverCommunityBean bean : mData){
						if(bean.gettId().equals(tId)){
							String replyCount = intent.getStringExtra("replyCount");
							if(!StringUtils.isNull(replyCount)){
								bean.setRpCt(replyCount);
							}
							
							String replyData = intent.getStringExtra("rep");
							if(!StringUtils.isNull(replyData)){
								bean.setRep(replyData);
							}
							mListAdapter.notifyDataSetChanged();
							break;
						}
					}
					return;
				}else if("com.beldalin.e6yundriver.ACTION_THEME_PRISE".equals(intent.getAction())){

					String tId = intent.getStringExtra("tId");
					for(DriverCommunityBean bean : mData){
						if(bean.gettId().equals(tId)){
							String priseCount = intent.getStringExtra("priseCount");
							if(!StringUtils.isNull(priseCount)){
								bean.setpCt(priseCount);
							}
							
							String isp = intent.getStringExtra("isp");
							if(!StringUtils.isNull(isp)){
								bean.setIsp(isp);
							}
							mListAdapter.notifyDataSetChanged();
							break;
						}
					}
					return;
				}
				else if("SINGLE_SELECT_OK".equals(intent.getAction())&&"DriverHelpActivity".equals(intent.getStringExtra("flag"))){
					List<PhotoBean> list = AlbumData.getCurrentSelectedPhotos();
					int size = list.size();
					for(int i=0;i<size;i++){
						String path = list.get(i).getPath();
						startActivityForResult(new Intent(mActivity,ImageCropActivity.class)
			 			.putExtra("photoPath", path), 3);
						AlbumData.clear();
					}
				}
			}
		};
		
		// The filter decides which actions reach onReceive; an action not added here is never
		// delivered, even if onReceive has a branch for it.
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.beldalin.e6yundriver.newrelated");
		filter.addAction("com.beldalin.e6yundriver.DRIVER_SHARE_DYNAMIC");
		filter.addAction("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP");
		filter.addAction("com.beldalin.e6yundriver.CHANGER_HEADER");
		filter.addAction("com.beldalin.e6yundriver.DRIVER_HELP_REFRESH");
		filter.addAction("com.beldalin.e6yundriver.ACTIVE_THEME_COUNT");
		filter.addAction("com.beldalin.e6yundriver.DRIVER_INTERACTION");
		filter.addAction("com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER");
		filter.addAction("com.beldalin.e6yundriver.ACTION_THEME_REPLY");
		filter.addAction("com.beldalin.e6yundriver.ACTION_THEME_PRISE");
		filter.addAction("SINGLE_SELECT_OK");
		
		mActivity.registerReceiver(mReceiver, filter);
	}
	
	/**
	 * Builds the preference stores, then re-reads user info using the value from
	 * HdcUtil.getUserPhoneIMIE, the phone number and the stored token. On "s" 1 the refreshed
	 * LogonBean is saved. Either outcome dismisses the dialog and continues with initData, so the
	 * feed loads even when the token check fails.
	 */
	private void updateStatus(){
		uspf=new UserSharedPreferences(mActivity);
		uspf_telphone=new UserSharedPreferences(mActivity,uspf.getPhoneNum());
		imm = (InputMethodManager) mActivity.getSystemService(mActivity.INPUT_METHOD_SERVICE);
		
		prodia=LoadingDialogUtil.createLoadingDialog(mActivity, "正在加载数据，请稍后...", true);
		prodia.show();
		
		GetUserInfoByToken.GetInfoByToken(mActivity,HdcUtil.getUserPhoneIMIE(mActivity),uspf.getPhoneNum(), 
				uspf_telphone.getLogonBean().getToken(), new AjaxCallBack<String>() {
				  @Override
					public void onSuccess(String t) {
					  prodia.dismiss();
					  JSONObject jsonParser = JSON.parseObject(t);
						if(jsonParser.getIntValue("s")==1){
							LogonBean bean=GetUserInfoByToken.parseLogin(jsonParser.getJSONObject("da"));
							uspf_telphone.setLogonBean(bean);
						}
						initData();
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						prodia.dismiss();
						initData();
					}
				});
	}
	
	/**
	 * The cached value is the whole raw first-page response: "share" gives title and link, and
	 * "da" is gzip-compressed JSON of items. An empty list shows NoDataAdapter. A missing or
	 * unreadable cache throws and is swallowed, leaving the empty list set up by initData.
	 */
	private void readCache(){
		 try {
				String content  = HdcUtil.readCache(mActivity, cacheKey);
				JSONObject jo = JSONObject.parseObject(content);
				JSONObject share = JSONObject.parseObject(jo.getString("share"));
				shareTitle = share.getString("Title");
				shareUrl = share.getString("ActionUrl");
				List<DriverCommunityBean> list = JSONArray.parseArray(GzipUtil.uncompress(jo.getString("da")), DriverCommunityBean.class);
				if (null == list || list.size() == 0) {
					lv_content.setAdapter(new NoDataAdapter(mActivity,"暂无数据",R.mipmap.icon_nodata,null));
				} else {
					mData.clear();
					mData.addAll(list);
					lv_content.setAdapter(mListAdapter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * Always asks for page 1 with 10 items and spid "0" for the current filter. Without network it
	 * posts NET_STATE_CHANGED on EventBus, shows a toast and ends the refresh animation. In the
	 * response, "s" 1 is success, "0" shows a data error and "2" opens InvaliDailog with "auth";
	 * the finally block ends the refresh state on every parse outcome.
	 */
	private void getData() {
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			lv_content.onRefreshComplete();
			return;
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
		params.addBodyParameter("tp", "0");
		params.addBodyParameter("prv", "");
		params.addBodyParameter("pg", "1");
		params.addBodyParameter("sz", "10");
		params.addBodyParameter("spid", "0");
		params.addBodyParameter("isios", "0");
		params.addBodyParameter("ptp", mPostType);
		http.send(HttpMethod.POST, urlContent, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonParser = JSON.parseObject(responseInfo.result);
							if ("1".equals(jsonParser.getString("s"))) {
								String dyContent = GzipUtil.uncompress(jsonParser.getString("da"));
								// Only the unfiltered feed is cached, so readCache restores "0"
								// content.
								if("0".equals(mPostType)){
									HdcUtil.writeCache(mActivity, cacheKey, responseInfo.result);
								}
								// tPg is the total page count; onScrollStateChanged stops paging
								// once mPageIndex reaches it. For example, tPg "3" allows later
								// loads of pages 2 and 3.
								mPageCount = Integer.parseInt(jsonParser.getString("tPg"));
								JSONObject share = JSONObject.parseObject(jsonParser.getString("share"));
								shareTitle = share.getString("Title");
								shareUrl = share.getString("ActionUrl");
								List<DriverCommunityBean> list = null;
								list = JSONArray.parseArray(dyContent, DriverCommunityBean.class);
								// An empty page swaps in a NoDataAdapter whose message depends on
								// the filter; a later non-empty result reattaches mListAdapter.
								if (null == list || list.size() == 0) {
									String content = "";
									if("0".equals(mPostType)){
										content = "没获取到司机邦的内容，请刷新重试~";
									}else if("1".equals(mPostType)){
										content = "大哥，俺知道你行走江湖多年，结交兄弟无数，进入熟人圈和兄弟们打个招呼~";
									}else if("2".equals(mPostType)){
										content = "大哥，俺知道你行走江湖多年，一定有好多趣事，发个帖分享给大家乐乐~";
									}else if("3".equals(mPostType)){
										content = "大哥，你还没有精华帖哦~";
									}
									
									lv_content.setAdapter(new NoDataAdapter(mActivity,
											content,R.mipmap.sijibang_nodata,null));
								} else {
									mData.clear();
									mData.addAll(list);
									lv_content.setAdapter(mListAdapter);
								}
							} else if  ("0".equals(jsonParser.getString("s"))) {
								ToastUtils.show(R.string.data_error);
							}else if  ("2".equals(jsonParser.getString("s"))){
								InvaliDailog.show(mActivity,jsonParser.getString("auth"));
							}
						} catch (Exception e) {
							ToastUtils.show(R.string.data_error);
						} finally {
							lv_content.onRefreshComplete();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(R.string.server_error);
						lv_content.onRefreshComplete();
					}
				});
	}
	
	/**
	 * Requests page pageIndex, sending the tId of the last loaded item as "spid", and appends the
	 * results. The page index is rolled back when there is no network, on "s" 0, on a parse
	 * failure or on an HTTP failure. The footer is removed on every path, so hasFoot is cleared
	 * for the next attempt.
	 */
	private void getMoreData(final int pageIndex) {
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			removeFoot();
			mPageIndex--;
			return;
		}
		HttpUtils http = new HttpUtils();
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
		params.addBodyParameter("tp", "0");
		params.addBodyParameter("prv", "");
		params.addBodyParameter("pg", String.valueOf(pageIndex));
		params.addBodyParameter("sz", "10");
		params.addBodyParameter("spid", mData.get(mData.size() - 1).gettId());
		params.addBodyParameter("isios", "0");
		params.addBodyParameter("ptp", mPostType);
		http.send(HttpMethod.POST, urlContent, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonParser = JSON.parseObject(responseInfo.result);
							if ("1".equals(jsonParser.getString("s"))) {
								List<DriverCommunityBean> list = JSONArray.parseArray(GzipUtil.uncompress(jsonParser.getString("da")), DriverCommunityBean.class);
								mData.addAll(list);
								mListAdapter.notifyDataSetChanged();
							} else if  ("0".equals(jsonParser.getString("s"))) {
								ToastUtils.show(R.string.data_error);
								--mPageIndex;
							}else if  ("2".equals(jsonParser.getString("s"))){
								InvaliDailog.show(mActivity,jsonParser.getString("auth"));
							}
						} catch (Exception e) {
							ToastUtils.show(R.string.data_error);
							--mPageIndex;
						} finally {
							removeFoot();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(R.string.server_error);
						--mPageIndex;
						removeFoot();
					}
				});
	}
	
	private void addFoot() {
		//listview 添加脚,如果之前没有脚，则添加，否则忽略
		if (!hasFoot) {
			lv_content.addFooterView(footView);
			// The bar is hidden while the footer is attached; removeFoot shows it again.
			linear_operate.setVisibility(View.INVISIBLE);
			hasFoot = true;
		}
	}
	
	private void removeFoot() {
		//list上拉刷新完成，移除脚
		if (hasFoot) {
			lv_content.removeFooterView(footView);
			linear_operate.setVisibility(View.VISIBLE);
			hasFoot = false;
			
			// Runs after hasFoot is cleared, because executeOperateAni returns early while a
			// footer is attached.
			executeOperateAni(0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// LotteryListActivity and posting need a non-empty registered name; without one
		// DialFullCarMessage.dial runs instead. FriendsActivity opens without that check.
		switch (v.getId()) {
		case R.id.relative_more:
			showPopupMore(v);
			break;
		case R.id.relative_choujiang:
			if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
				LotteryListActivity.start(mActivity);
			} else {
				DialFullCarMessage.dial(mActivity);
			}
			break;
		case R.id.relative_fatie:
			if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
				pubLishDynamic(0);
			} else {
				DialFullCarMessage.dial(mActivity);
			}
			break;
		case R.id.relative_shuren:
			FriendsActivity.start(mActivity);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 筛选
	 */
	@SuppressLint("InflateParams")
	private void showPopupMore(View v) {
		// The popup fills the screen. A transparent background drawable together with focusable
		// and outside-touchable lets outside touches dismiss it, and tapping relative_pop
		// dismisses it too.
		View contentView = LayoutInflater.from(mActivity).inflate(R.layout.sijibang_popup_menu, null);
		final PopupWindow pw=new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));
		
		RelativeLayout relative_pop=(RelativeLayout)contentView.findViewById(R.id.relative_pop);
		
		TextView tv_check_all,tv_check_familiar,tv_check_mine,tv_check_jinghua;
	    tv_check_all=(TextView)contentView.findViewById(R.id.tv_check_all);
	    tv_check_familiar=(TextView)contentView.findViewById(R.id.tv_check_familiar);
	    tv_check_mine=(TextView)contentView.findViewById(R.id.tv_check_mine);
	    tv_check_jinghua=(TextView)contentView.findViewById(R.id.tv_check_jinghua);
	    
	    // Highlights the option that matches the current mPostType.
	    if ("0".equals(mPostType)) {
			tv_check_all.setTextColor(getResources().getColor(R.color.light_orange));
	    } else if("1".equals(mPostType)){
	    	tv_check_familiar.setTextColor(getResources().getColor(R.color.light_orange));
	    }else if("2".equals(mPostType)){
	    	tv_check_mine.setTextColor(getResources().getColor(R.color.light_orange));
	    }else if("3".equals(mPostType)){
	    	tv_check_jinghua.setTextColor(getResources().getColor(R.color.light_orange));
	    }
	    
	    relative_pop.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(pw!=null && pw.isShowing()){
					pw.dismiss();
				}
			}
		});
	    
	    // Each option sets mPostType and requests a refresh of the list, so page 1 is reloaded
	    // with the new "ptp".
	    tv_check_all.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPostType="0";
				lv_content.setRefreshing();
				if(pw!=null && pw.isShowing()){
					pw.dismiss();
				}
			}
		});
	    
	    tv_check_familiar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPostType="1";
				lv_content.setRefreshing();
				if(pw!=null && pw.isShowing()){
					pw.dismiss();
				}
			}
		});
	    
	    tv_check_mine.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPostType="2";
				lv_content.setRefreshing();
				if(pw!=null && pw.isShowing()){
					pw.dismiss();
				}
			}
		});
	    
	    tv_check_jinghua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mPostType="3";
				lv_content.setRefreshing();
				if(pw!=null && pw.isShowing()){
					pw.dismiss();
				}
			}
		});
	    
	    pw.showAsDropDown(v);
		
	}
	
	/**
	 * Opens PublishDynamicActivity with request code 1, so onActivityResult refreshes the feed
	 * after an OK result; "retClass" carries this fragment's class.
	 */
	private void pubLishDynamic(int type) {
		Intent intent = new Intent();
		intent.setClass(mActivity, PublishDynamicActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("retClass", getClass());
		startActivityForResult(intent, 1);
	}
	
	/**
	 * XListViewListener callback: resets paging to page 1, reloads the feed and also refreshes
	 * theme data through GetThemeData.
	 */
	@Override
	public void onRefresh() {
		mPageIndex = 1;
		getData();
		GetThemeData.getData(mActivity);
	}
	
	/**
	 * Shows (0) or hides (1) the bottom bar. Animations are built on first use, or rebuilt while
	 * the height is still 0. Calls with the type already applied, and any call while the footer is
	 * attached, do nothing. So a stream of scroll events runs mDownAni once, and the next idle
	 * state runs mUpAni once.
	 */
	private void executeOperateAni(int type) {
		if (mUpAni == null || mOperateHeight == 0) {
			initOperate();
		}
		if (mOpeAniType == type || hasFoot) {  
            return;
        }
		
		mOpeAniType = type;
		//type 0-顯示 1-隐藏
		if(type == 0){
			linear_operate.clearAnimation();
			if(mUpAni != null){
				linear_operate.startAnimation(mUpAni);
			}
		}else{
			linear_operate.clearAnimation();
			if(mDownAni != null){
				linear_operate.startAnimation(mDownAni);
			}
		}
	}
	
	private boolean mIsScrolling = false;
	
	@Override
	public void onScrollStateChanged(int scrollState) {
		// Loads more only at rest on the last row with pages left. For example, mPageCount 3 and
		// mPageIndex 1 add the footer, set mPageIndex to 2 and request page 2; hasFoot blocks
		// another request while that one runs.
		boolean isEnd = scrollState == SCROLL_STATE_IDLE && mPageIndex < mPageCount && lv_content.getLastVisiblePosition() == lv_content.getCount() - 1;
		if (isEnd && mListAdapter != null && !hasFoot) {
			addFoot();
			mPageIndex++;
			getMoreData(mPageIndex);
		}
		// The bar hides while the list moves and returns when it stops; the idle notify re-binds
		// the visible rows.
		if(scrollState == SCROLL_STATE_IDLE){
			mIsScrolling = false;
			executeOperateAni(0);
			mListAdapter.notifyDataSetChanged();
		}else{
			mIsScrolling = true;
			executeOperateAni(1);
		}
	}
	
	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
				
	}
	
	
	/**
	 * Builds a new full-screen reply dialog on each call, with an emoticon panel that swaps with
	 * the soft keyboard, and submits through toReply. The dialog is shown only when repBean is
	 * non-null and its repId does not belong to the current user; otherwise the method returns
	 * without showing it.
	 */
	private void showSoftInput(final ReplyBean repBean, final int type) {
		// A token equal to this fixed string opens AudstDialog.logonDialog instead of the reply
		// box; the like and share handlers make the same check.
		if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
			AudstDialog.logonDialog(mActivity, 1);
			return;
		}
		final Dialog repDialog;
		View view = mActivity.getLayoutInflater().inflate(R.layout.driver_reply, null);
		
		repDialog = new Dialog(mActivity, R.style.repDialog);
		repDialog.setCanceledOnTouchOutside(true);
		repDialog.setCancelable(true);
		repDialog.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		repDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		img_show_keyboard = (ImageView) view.findViewById(R.id.img_show_keyboard);
		ev_keyboard = (EmoticonView) view.findViewById(R.id.ev_keyboard);
		et_reply = (EditText) view.findViewById(R.id.et_reply);
		btn_reply = (Button) view.findViewById(R.id.btn_reply);
		View replyAreaView = view.findViewById(R.id.view_reply);
		
		img_show_keyboard.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the panel is hidden, the keyboard is hidden and the panel shown with the
				// keyboard icon; otherwise the panel is hidden and the keyboard toggled back.
				if (ev_keyboard.getVisibility() == View.GONE) {
					try {
						imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					img_show_keyboard.setImageResource(R.mipmap.keyboard);
					ev_keyboard.setVisibility(View.VISIBLE);
				} else {
					ev_keyboard.setVisibility(View.GONE);
					img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
					try {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		
		ev_keyboard.setOnEmoticonTapListener(new OnEmoticonTapListener() {
			
			@Override
			public void onEmoticonTap(String keyStr) {
				// Inserts the emoji's unicode text, wrapped in a 50×50 ImageSpan, at the cursor;
				// flag is set first so the TextWatcher ignores the insertion. For example, with
				// text length 5, cursor 2 and unicode length 2, the emoji goes in at 2 and the
				// cursor moves to 4. The drawable is looked up as "emoji_" + keyStr in mipmap, and
				// any failure is swallowed.
				try {
					flag = true;
					Editable mEditable = et_reply.getText();
					int curPosition = et_reply.getSelectionEnd();
					String unicode = EmojiParser.getInstance(mActivity)
							.convertToUnicode(keyStr);
					SpannableStringBuilder builder = new SpannableStringBuilder(
							unicode);
					int id = mActivity.getResources().getIdentifier("emoji_" + keyStr,
							"mipmap", mActivity.getPackageName());
					Drawable d = mActivity.getResources().getDrawable(id);
					d.setBounds(0, 0, 50, 50);
					ImageSpan span = new ImageSpan(d);
					builder.setSpan(span, 0, unicode.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					if (curPosition < et_reply.length()) {
						mEditable.insert(curPosition, builder);// 光标所在位置插入
					} else {
						mEditable.append(builder);
					}// 光标在末尾时使用追加
					et_reply.setSelection(curPosition
							+ unicode.length());// 删除或增加之后光标停留到正确位置
				} catch (Exception e) {
				}
				
			}
			
			@Override
			public void onEmoticonDel() {
				// Deletes by sending a DEL key down and up, so the editor treats it like a
				// keyboard backspace before the cursor.
				et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
						KeyEvent.KEYCODE_DEL));
				et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
						KeyEvent.KEYCODE_DEL));
			}
		});
		repDialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				ev_keyboard.setVisibility(View.GONE);
				img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
			}
		});
		et_reply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ev_keyboard.setVisibility(View.GONE);
				img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
				try {
					imm.showSoftInput(et_reply, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Turns typed or pasted emoji text into image spans. The inserted range start..start+count
		// goes through EmojiParser.parseEmoji, and the drawable name is the text between the first
		// "]" and the last "[" of the result. An id of 0 means no such drawable, and the text
		// stays plain. flag is set before replace, so the watcher call that replace triggers
		// returns at once.
		et_reply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int end = start + count;// 最终结束位置
				try {
					String str = s.subSequence(start, end).toString();// 取得输入框中输入的内容
					if (flag || TextUtils.isEmpty(str)) {
						flag = false;
						return;
					}
					SpannableStringBuilder builder = new SpannableStringBuilder(
							str);
					String parseStr = EmojiParser.getInstance(mActivity)
							.parseEmoji(str);
					int id = mActivity
							.getResources()
							.getIdentifier(
									"emoji_"
											+ parseStr.substring(
													parseStr.indexOf("]") + 1,
													parseStr.lastIndexOf("[")),
									"mipmap", mActivity.getPackageName());
					if (id != 0) {

						Drawable d = mActivity.getResources().getDrawable(id);
						d.setBounds(0, 0, 50, 50);
						ImageSpan span = new ImageSpan(d);
						builder.setSpan(span, 0, str.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						flag = true;
						et_reply.getText().replace(start, end, builder);
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String contentStr = et_reply.getText().toString().trim();
				
				// The send button is enabled only while the trimmed text is non-empty.
				if ("".equals(contentStr)) {
					btn_reply.setEnabled(false);
				} else {
					btn_reply.setEnabled(true);
				}
			}
		});
		
		btn_reply.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (repDialog != null && repDialog.isShowing()) {
					repDialog.dismiss();
				}
				toReply(repBean,et_reply.getText().toString().trim(),type);
			}
		});
		replyAreaView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
				if (repDialog != null && repDialog.isShowing()) {
					repDialog.dismiss();
				}
			}
		});
		// The hint names the person being answered. The dialog opens, and the keyboard toggle is
		// posted so it runs on a later pass of the main looper, after show().
		if (repBean != null) {
			if (HdcUtil.belongsToCurrentUser(mActivity, repBean.getRepId())) {
				return;
			}
			et_reply.setHint("回复" + repBean.getRepHitPerson());
			if(!repDialog.isShowing()){
				repDialog.show();
			}
			et_reply.requestFocus();
			Handler handle = new Handler();
			handle.post(new Runnable() {
				@Override
				public void run() {
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
					et_reply.requestFocus();
				}
			});
			return;
		}
	}
	
	/**
	 * Hides the keyboard, shows a sending dialog and sends through ReplyDynamic with the text and
	 * the stored longitude, latitude and address. On "s" 1 with a "rep" value, the matching item's
	 * reply count and decompressed reply JSON are replaced in place. Without "rep", the whole list
	 * refreshes. "s" 2 opens InvaliDailog, and any other code shows message "m".
	 */
	private void toReply(final ReplyBean repBean,String contentStr,int type){
		imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
		final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "发送中", true);
		dialog.show();
		ReplyDynamic repDynamic = new ReplyDynamic(mActivity);
		repDynamic.setRepSuccess(new ReplySuccess() {
			
			@Override
			public void onRepSuccess(String responseInfo) {
				dialog.dismiss();
				// Input is cleared and the hint reset on every success callback, before the
				// response code is checked.
				et_reply.setText("");
				et_reply.setHint("点击回复...");
				try {  
					JSONObject jsonParser = JSON.parseObject(responseInfo);
					if ("1".equals(jsonParser.getString("s"))) {
						if (!StringUtils.isNull(jsonParser.getString("rep"))) {
							for(DriverCommunityBean bean : mData){
								if(bean.gettId().equals(repBean.gettId())){
									bean.setRpCt(jsonParser.getString("rpc"));
									bean.setRep(GzipUtil.uncompress(jsonParser.getString("rep")));
									mListAdapter.notifyDataSetChanged();
									return;
								}
							}
						}else{
							lv_content.setRefreshing();
						}
					}else if ("2".equals(jsonParser.getString("s"))){
						InvaliDailog.show(mActivity,jsonParser.getString("auth"));
					}else{
						ToastUtils.show(jsonParser.getString("m"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		repDynamic.setRepFail(new ReplyFail() {
			
			@Override
			public void onFail() {
				dialog.dismiss();
				ToastUtils.show(R.string.server_error);
			}
		});
		
		// A reply is sent only when repBean is non-null.
		if (repBean != null) {
			repBean.setFlon(uspf_telphone.getLocBean().getLon());
			repBean.setFlat(uspf_telphone.getLocBean().getLat());
			repBean.setLoc(uspf_telphone.getLocBean().getAdress());
			repBean.setRk(contentStr);
			repDynamic.reply(repBean, type);
		}
	}
	
	/**
	 * Posts a like ("tp" 1) for post tId and disables the like control for the duration. On "s" 1
	 * the count from "da" and isp "1" are stored and the control stays disabled, matching the
	 * liked state getView draws. On "s" 2, on "s" 0 and on HTTP failure the control is re-enabled.
	 */
	private void priseDynamic(final String tId ,final View layPrise) {
		HttpUtils http = new HttpUtils();
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("tId", tId);
		params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
		params.addBodyParameter("tp", "1");
		layPrise.setEnabled(false);
		http.send(HttpMethod.POST, urlPrise, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(mActivity!=null){
							try {
								JSONObject jsonParser = JSON.parseObject(responseInfo.result);
								if ("1".equals(jsonParser.getString("s"))) {
									if (jsonParser.containsKey("da")) {
										for(DriverCommunityBean bean : mData){
											if(tId.equals(bean.gettId())){
												bean.setpCt(String.valueOf(jsonParser.getIntValue("da")));
												bean.setIsp("1");
												mListAdapter.notifyDataSetChanged();
												break;
											}
										}
									}
									
									// The fields expce, isupgrad, gradid and upmsg of an optional
									// "d" object are passed to IntegralAddedToast.
									JSONObject d=jsonParser.getJSONObject("d");
									if(d!=null){
										String expce=d.getString("expce");
										String isupgrad=d.getString("isupgrad");
										String gradid=d.getString("gradid");
										String upmsg=d.getString("upmsg");
										
										IntegralAddedToast.show(mActivity, expce, isupgrad, gradid, upmsg);
									}
								}else if ("2".equals(jsonParser.getString("s"))){
									layPrise.setEnabled(true);
									InvaliDailog.show(mActivity,jsonParser.getString("auth"));
								}else if ("0".equals(jsonParser.getString("s"))) {
									layPrise.setEnabled(true);
									ToastUtils.show(jsonParser.getString("m"));
								}
							} catch (Resources.NotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						layPrise.setEnabled(true);
					}
				});
	}
	
	/**
	 * Reads the cached theme list; a missing or unparsable cache leaves an empty list and hides
	 * the header frame. Otherwise MyTagAdapter appends its extra entry, so the grid shows the
	 * cached themes plus one more link.
	 */
	private void initTags(){
		List<ActiveBean> list = new ArrayList<ActiveBean>();
		String content = HdcUtil.readCache(mActivity, "hdc_dynamic_active.json");
		if(!StringUtils.isNull(content)){
			try {
				list = JSON.parseArray(content, ActiveBean.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(list.size() <= 0){
			frameActive.setVisibility(View.GONE);
		}else{
			frameActive.setVisibility(View.VISIBLE);
			mTagAdapter = new MyTagAdapter(mActivity, list);
			gv_tag.setAdapter(mTagAdapter);
			mTagAdapter.notifyDataSetChanged();
		}
	}
	
	
	/**
	 * Binds each DriverCommunityBean to a row with author, badges, text, pictures,
	 * like/share/reply controls and up to two replies. It reads the shared mData list directly, so
	 * changes made elsewhere appear after notifyDataSetChanged.
	 */
	private class MyListAdapter extends BaseAdapter{
		private List<DriverCommunityBean> list;
		/**
		 * Separate loaders let heads and post pictures use different loading and failure images;
		 * both cache on disk and in memory.
		 */
		private BitmapUtils buHead,buPic;
		/**
		 * Rebuilt for each row in getView and handed to that row's grid adapter and share bean, so
		 * these fields hold the URLs of the last bound row.
		 */
		ArrayList<String> thumbUrls=new ArrayList<String>();
		ArrayList<String> bigUrls=new ArrayList<String>();
		
		public MyListAdapter(Context context,List<DriverCommunityBean> list) {
			buHead=new BitmapUtils(mActivity);
			buHead.configDiskCacheEnabled(true)
			.configMemoryCacheEnabled(true)
			.configDefaultLoadFailedImage(R.mipmap.default_head)
			.configDefaultLoadingImage(R.mipmap.default_head)
			.configDefaultAutoRotation(true);
			buPic=new BitmapUtils(mActivity);
			buPic.configDiskCacheEnabled(true)
			.configMemoryCacheEnabled(true)
			.configDefaultLoadFailedImage(R.mipmap.sijibang_list_default)
			.configDefaultLoadingImage(R.mipmap.sijibang_list_default)
			.configDefaultAutoRotation(true);
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are looked up once per inflated row and reused through the view tag when the
			// row is recycled.
			ViewHolder holder = null;
			if(convertView==null){
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.helpdynamicitem, null);
				holder.img_head = (CircleImageView)convertView.findViewById(R.id.img_head);
				holder.img_auth_state = (ImageView)convertView.findViewById(R.id.img_auth_state);
				holder.tv_drivername = (TextView)convertView.findViewById(R.id.tv_drivername);
				holder.tv_regname = (TextView)convertView.findViewById(R.id.tv_regname);
				holder.img_car_brand = (ImageView)convertView.findViewById(R.id.img_car_brand);
				holder.img_grade = (ImageView)convertView.findViewById(R.id.img_grade);
				holder.tv_shuren = (TextView)convertView.findViewById(R.id.tv_shuren);
				holder.tv_count=(TextView)convertView.findViewById(R.id.tv_count);
				holder.tv_zhiding = (TextView)convertView.findViewById(R.id.tv_zhiding);
				holder.tv_jinghua = (TextView)convertView.findViewById(R.id.tv_jinghua);
				holder.tv_jiangli = (TextView)convertView.findViewById(R.id.tv_jiangli);
				holder.img_loc = (ImageView)convertView.findViewById(R.id.img_loc);
				holder.tvLine = convertView.findViewById(R.id.view_relply_line);
				holder.tv_locationdes = (TextView)convertView.findViewById(R.id.tv_locationdes);
				holder.tv_remark = (TextView)convertView.findViewById(R.id.tv_remark);
				holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
				holder.lay_prise = (FrameLayout)convertView.findViewById(R.id.lay_prise);
				holder.tv_prise=(TextView)convertView.findViewById(R.id.tv_prise);
				holder.tv_share=(TextView)convertView.findViewById(R.id.tv_share);
				holder.tv_reply=(TextView)convertView.findViewById(R.id.tv_reply);
				holder.tv_addone = (TextView)convertView.findViewById(R.id.tv_addone);
				holder.layout_reply = (LinearLayout)convertView.findViewById(R.id.layout_reply);
				holder.gv_pics = (MyGridView)convertView.findViewById(R.id.gv_pics);
			
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			final DriverCommunityBean bean = list.get(position);
			// Author type "stp" "2" gets the head URL from ConfigInfoSP, a fixed badge and a red
			// name, and hides the brand and acquaintance marks. Other authors use their own
			// picture, grade, brand and "isfr" flag. Each branch sets its views both ways because
			// rows are recycled.
			if("2".equals(bean.getStp())){
				buHead.display(holder.img_head, ConfigInfoSP.getInstance().getDuoDuoHeadUrl());
				holder.img_auth_state.setImageResource(R.mipmap.audit_duoduo);
				holder.tv_drivername.setTextColor(getResources().getColor(R.color.red_text));
				holder.img_car_brand.setVisibility(View.GONE);
				holder.tv_shuren.setVisibility(View.GONE);
				holder.img_grade.setVisibility(View.VISIBLE);
				holder.img_grade.setImageResource(R.mipmap.icon_tongshuai);
			}else{
				buHead.display(holder.img_head, bean.getDpic());
				if (!StringUtils.isNull(bean.getGrdid())) {
					// getGradePic gives the grade image in [0] and the auth badge in [1]; null
					// clears both.
					int[] stateRes = HdcUtil.getGradePic(Integer
							.parseInt(bean.getGrdid()));
					if (stateRes != null) {
						holder.img_grade.setImageResource(stateRes[0]);
						holder.img_auth_state.setImageResource(stateRes[1]);
						holder.img_grade.setVisibility(View.VISIBLE);
					} else {
						holder.img_auth_state.setImageBitmap(null);
						holder.img_grade.setVisibility(View.GONE);
					}
				} else {
					holder.img_auth_state.setImageBitmap(null);
					holder.img_grade.setVisibility(View.GONE);
				}
				holder.tv_drivername.setTextColor(getResources().getColor(R.color.light_blue));
				if (!StringUtils.isNull(bean.getVbid())) {
					// CarBrand.getBrand returns 0 when the id has no logo, which hides the brand
					// image.
					int brandId = CarBrand.getBrand(Integer.parseInt(bean
							.getVbid()));
					if (brandId != 0) {
						holder.img_car_brand.setImageResource(brandId);
						holder.img_car_brand.setVisibility(View.VISIBLE);
					} else {
						holder.img_car_brand.setVisibility(View.GONE);
					}
				} else {
					holder.img_car_brand.setVisibility(View.GONE);
				}
				if(!StringUtils.isNull(bean.getIsfr())&&"1".equals(bean.getIsfr())){
					holder.tv_shuren.setVisibility(View.VISIBLE);
				}else{
					holder.tv_shuren.setVisibility(View.GONE);
				}
			}
			// The divider is hidden by default and shown again only when the row has replies.
			holder.tvLine.setVisibility(View.GONE);
			holder.tv_drivername.setText(bean.getDrNm());
			String regname = bean.getRegN();
			holder.tv_regname.setText(regname);
			if("1".equals(bean.getIstop())){
				holder.tv_zhiding.setVisibility(View.VISIBLE);
			}else{
				holder.tv_zhiding.setVisibility(View.GONE);
			}
			if("1".equals(bean.getIsess())){
				holder.tv_jinghua.setVisibility(View.VISIBLE);
			}else{
				holder.tv_jinghua.setVisibility(View.GONE);
			}
			if("1".equals(bean.getIsprz())){
				holder.tv_jiangli.setVisibility(View.VISIBLE);
			}else{
				holder.tv_jiangli.setVisibility(View.GONE);
			}
			if (!StringUtils.isNull(bean.getRk())) {
				holder.tv_remark.setText(HdcUtil.DynamicTitle(mActivity,bean.getTit(),bean.getRk(), textNumLimit));
				holder.tv_remark.setVisibility(View.VISIBLE);
			} else {
				holder.tv_remark.setVisibility(View.GONE);
			}
			
			holder.tv_reply.setText("回复  " + bean.getRpCt());
			// The liked state shows "已赞" and disables the control, but a token equal to the fixed
			// string always sees the unliked text with an enabled control.
			if("1".equals(bean.getIsp()) && !"XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
				holder.tv_prise.setText("已赞"+bean.getpCt());
				holder.lay_prise.setEnabled(false);
			}else{
				holder.tv_prise.setText("赞"+bean.getpCt());
				holder.lay_prise.setEnabled(true);
			}
			
			// "isl" "1" shows the location line; the icon appears only when a location text
			// exists.
			if("1".equals(bean.getIsl())){
				holder.tv_locationdes.setVisibility(View.VISIBLE);
				if(!StringUtils.isNull(bean.getLoc())){
					holder.img_loc.setVisibility(View.VISIBLE);
					holder.tv_locationdes.setText(bean.getLoc());
				}else{
					holder.img_loc.setVisibility(View.GONE);
					holder.tv_locationdes.setText("");
				}
				
			}else{
				holder.img_loc.setVisibility(View.GONE);
				holder.tv_locationdes.setText(mActivity.getResources().getString(R.string.str_hideloc));
				holder.tv_locationdes.setVisibility(View.GONE);
			}
			
			String dcount=bean.getZtcnt();
			// The read count is hidden when missing or "0"; for example, "12" shows "12人已阅".
			if(StringUtils.isNull(dcount) || "0".equals(dcount)){
				holder.tv_count.setVisibility(View.GONE);
			}
			else{
				holder.tv_count.setText(dcount+"人已阅");
				holder.tv_count.setVisibility(View.VISIBLE);
			}
			
			holder.tv_time.setText(bean.getTmnew());
			
			final ShareBean shareBean=new ShareBean();
			
			// Per-post share link: shareUrl plus "?tId=<post id>&drId=<current driver>", or a
			// fixed address while no share link has been loaded.
			final String shareSpaceUrl = StringUtils.isNull(shareUrl)? "http://m.site.example/mobile.html" : shareUrl + "?tId=" + bean.gettId() + "&drId=" + uspf_telphone.getLogonBean().getDriverID();
			
			thumbUrls=new ArrayList<String>();
			bigUrls=new ArrayList<String>();
			// "url" holds comma-separated thumbnail URLs and "urls" the matching large ones; the
			// first thumbnail becomes the share image. Both are read only when "url" is non-empty.
			if(!StringUtils.isNull(bean.getUrl())){
				String[] pics = bean.getUrl().split(",");
				for (int i = 0; i < pics.length; i++) {
					if(i==0){
						shareBean.setImgUrl(pics[i]);
					}
					thumbUrls.add(pics[i]);
				}
				
				String[] bPics = bean.getUrls().split(",");
				for (int i = 0; i < bPics.length; i++) {
					bigUrls.add(bPics[i]);
				}
			}
			
			
			// The grid adapter is kept in gv_pics' tag, so a recycled row reuses it and only swaps
			// its URL lists. A click on its blank area is forwarded to the row that owns the grid,
			// which opens the post detail.
			MyGridAdapter gridAdapter = (MyGridAdapter)holder.gv_pics.getTag();
			
			if(gridAdapter == null){
				gridAdapter = new MyGridAdapter(mActivity, thumbUrls, bigUrls);
				final View itemView = convertView;
				gridAdapter.setBlankClick(new onBlankClick() {
					
					@Override
					public void onClick() {
						itemView.performClick();
					}
				});
				holder.gv_pics.setTag(gridAdapter);
			}
			holder.gv_pics.setAdapter(gridAdapter);
			gridAdapter.setThumbUrls(thumbUrls);
			gridAdapter.setBigUrls(bigUrls);
			gridAdapter.notifyDataSetChanged();
			
			shareBean.setTitle(shareTitle);
			// The share content is the remark text just rendered, so this must run after tv_remark
			// is set.
			shareBean.setContent(holder.tv_remark.getText().toString());
			shareBean.setWebUrl(shareSpaceUrl);
			shareBean.setUrlList(thumbUrls);
			
			// "rep" is a JSON array of replies; old reply views are removed, and at most the first
			// two are rebuilt. An empty array hides the reply block.
			if(!StringUtils.isNull(bean.getRep())){
				holder.tvLine.setVisibility(View.VISIBLE);
				holder.layout_reply.setVisibility(View.VISIBLE);
				holder.layout_reply.removeAllViews();
				try {
					int replaySize = 0;
					final org.json.JSONArray array = new org.json.JSONArray(bean.getRep());
					replaySize=array.length();
					if(replaySize==0){
						holder.layout_reply.setVisibility(View.GONE);
					}else{
						holder.layout_reply.setVisibility(View.VISIBLE);
					}
					if(replaySize > 2){
						replaySize = 2;
					}

					for (int i = 0; i < replaySize; i++) {
						org.json.JSONObject repJson = array.getJSONObject(i);
						String stp = HdcUtil.getJsonVal(repJson, "stp");
						final String rkId=HdcUtil.getJsonVal(repJson, "rkId");
						final String fId=HdcUtil.getJsonVal(repJson, "fId");
						final String fNm=HdcUtil.getJsonVal(repJson, "fNm");
						final String fReg=HdcUtil.getJsonVal(repJson, "fReg");
						final String fk=HdcUtil.getJsonVal(repJson, "fk").trim();
						String tstp=HdcUtil.getJsonVal(repJson, "tstp");
						final String ttId=HdcUtil.getJsonVal(repJson, "ttId");
						final String tNm=HdcUtil.getJsonVal(repJson, "tNm");
						final String tReg=HdcUtil.getJsonVal(repJson, "tReg");
						final TextView tempTv = new TextView(mActivity);
						tempTv.setTextSize(13);
						tempTv.setPadding(10, 3, 10, 3);
						tempTv.setTextColor(mActivity.getResources().getColor(R.color.person_dsc_tv));
						
						// A reply written by the current user gets a white background and is
						// disabled, so it cannot be answered; others get the pressable background.
						if(HdcUtil.belongsToCurrentUser(mActivity, fId)){
							tempTv.setEnabled(false);
							tempTv.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
						}else{
							tempTv.setEnabled(true);
							tempTv.setBackgroundResource(R.drawable.btn_dialog_color);
						}
						// With a target name "tNm" the line reads from + "回复" + to + "：",
						// otherwise from + "：", and the current user's name becomes "我". The
						// target colour starts at from.length()+2 to skip the two characters of
						// "回复"; for example, from "我" and a 4-character target gives the range
						// 3..7. Author type "2" is red, others blue.
						if (!StringUtils.isNull(tNm)) {
							String from = fNm + " " + fReg;
							if (HdcUtil.belongsToCurrentUser(mActivity, fId)) {
								from = "我";
							}
							String to = tNm + " " + tReg;
							if (HdcUtil.belongsToCurrentUser(mActivity, ttId)) {
								to = "我";
							}
							StringBuilder sb=new StringBuilder(from);
							sb.append("回复");
							sb.append(to);
							sb.append("：");
							SpannableStringBuilder repSsb = new SpannableStringBuilder(sb.toString());
							if ("2".equals(stp)) {
								repSsb.setSpan(new ForegroundColorSpan(
										mActivity.getResources().getColor(
												R.color.red_text)), 0,
										from.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								repSsb.setSpan(new ForegroundColorSpan(
										mActivity.getResources().getColor(
												R.color.light_blue)), 0,
										from.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							if ("2".equals(tstp)) {
								repSsb.setSpan(
										new ForegroundColorSpan(mActivity
												.getResources().getColor(
														R.color.red_text)),
										from.length() + 2,
										from.length() + 2 + to.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								repSsb.setSpan(
										new ForegroundColorSpan(mActivity
												.getResources().getColor(
														R.color.light_blue)),
										from.length() + 2,
										from.length() + 2 + to.length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}

							// The reply text is converted to emoji spans and appended; a
							// conversion failure leaves the line without its text.
							try {
								CharSequence content = EmojiParser
										.getInstance(mActivity).convertToEmoji(
												fk);
								repSsb.append(content);
							} catch (Exception e) {
							}

							tempTv.setText(repSsb);
							// Tapping a reply answers it with rTp "2". The id is the reply's rkId,
							// and the hint and target come from its sender.
							tempTv.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									ReplyBean replyBean = new ReplyBean();
									replyBean.settId(bean.gettId());
									replyBean.setDytp(bean.getTp());
									replyBean.setId(rkId);
									replyBean.setrTp("2");
									replyBean.setfId(uspf_telphone.getLogonBean().getDriverID());
									replyBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
									replyBean.setfReg(uspf_telphone.getLogonBean().getRegName());
									replyBean.setRepHitPerson(fNm);
									replyBean.setRepId(fId);
									replyBean.setDrId(fId);
									showSoftInput(replyBean, 1);
								}
							});

						} else {
							String from = fNm + " " + fReg;
							if (HdcUtil.belongsToCurrentUser(mActivity, fId)) {
								from = "我";
							}
							StringBuilder sb=new StringBuilder(from);
							sb.append("：");
							SpannableStringBuilder repSsb = new SpannableStringBuilder(sb.toString());
							if ("2".equals(stp)) {
								repSsb.setSpan(new ForegroundColorSpan(
										mActivity.getResources().getColor(
												R.color.red_text)), 0,
										repSsb.toString().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							} else {
								repSsb.setSpan(new ForegroundColorSpan(
										mActivity.getResources().getColor(
												R.color.light_blue)), 0,
										repSsb.toString().length(),
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
							try {
								CharSequence content = EmojiParser
										.getInstance(mActivity).convertToEmoji(
												fk);
								repSsb.append(content);
							} catch (Exception e) {
							}

							tempTv.setText(repSsb);
							tempTv.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View arg0) {
									ReplyBean replyBean = new ReplyBean();
									replyBean.settId(bean.gettId());
									replyBean.setDytp(bean.getTp());
									replyBean.setId(rkId);
									replyBean.setrTp("2");
									replyBean.setfId(uspf_telphone.getLogonBean().getDriverID());
									replyBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
									replyBean.setfReg(uspf_telphone.getLogonBean().getRegName());
									replyBean.setRepHitPerson(fNm);
									replyBean.setRepId(fId);
									replyBean.setDrId(fId);
									showSoftInput(replyBean, 1);
								}
							});
						}

						holder.layout_reply.addView(tempTv);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else{
				holder.tvLine.setVisibility(View.GONE);
				holder.layout_reply.setVisibility(View.GONE);
			}
			
			holder.img_grade.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					GradeActivity.start(mActivity,2);
				}
			});
			
			final FrameLayout lay_prise=holder.lay_prise;
			final TextView tv_addone=holder.tv_addone;
			// A like needs a registered name, a token different from the fixed string, network,
			// and a post by someone else. The control is disabled and the +1 animation runs. At
			// its end the count is raised locally ("5" becomes "6") with isp "1", then
			// priseDynamic sends the request, whose success overwrites the count with the server's
			// value.
			holder.lay_prise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
						if("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
							AudstDialog.logonDialog(mActivity,1);
						}else{
							if(NetworkUtil.isNetworkOk()){
								if(HdcUtil.belongsToCurrentUser(mActivity, bean.getDrId())){
									ToastUtils.show(mActivity.getResources().getString(R.string.str_priseSelf));
								}else{
									lay_prise.setEnabled(false);
									PriseAnim anim=new PriseAnim(mActivity);
									anim.initAnimation(tv_addone);
									anim.setEndListner(new PriseAnim.AnimEndListner() {
										
										@Override
										public void onEnd() {
											if(!StringUtils.isNull(bean.getpCt())){
												int count=Integer.valueOf(bean.getpCt())+1;
												bean.setpCt(String.valueOf(count));
												bean.setIsp("1");
												mListAdapter.notifyDataSetChanged();
											}
											priseDynamic(bean.gettId(),lay_prise);
										}
									});
									anim.statAnim();
								}
							}
							else{
								ToastUtils.show(R.string.net_error);
							}
						}
					} else {
						DialFullCarMessage.dial(mActivity);
					}
				}
			});
			
			holder.tv_share.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
						if("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())){
							AudstDialog.logonDialog(mActivity,1);
						}else{
							// A post tied to a theme (themeid not -1) shares a random theme
							// template instead, with "$drivername" replaced by the author's name
							// in title and content. Without a template, the default share bean is
							// used.
							if(bean.getThemeid()!=-1){
								ActiveShareBean model=HdcUtil.getRandomTemplate(bean.getThemeid());
								if(model!=null){
									String shareUrl=UrlBean.getBaseUrl()+"/Share/ShareTheme?tempid="+model.getId()+"&themid="+bean.gettId();
									shareBean.setWebUrl(shareUrl);
									String title=model.getTit().replace("$drivername", bean.getDrNm());
									String content=model.getCt().replace("$drivername", bean.getDrNm());
									shareBean.setTitle(title);
									shareBean.setContent(content);
									shareBean.setImgUrl(model.getSlogo());
								}
							}
							QShareDialog.toShare(mActivity, shareBean);
						}
					} else {
						DialFullCarMessage.dial(mActivity);
					}
				}
			});
			
			final TextView tempLay=holder.tv_reply;
			// Answers the post itself: rTp "1", the id and tId are both the post id, and the
			// target is the author.
			holder.tv_reply.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
						HdcUtil.loadViewSate(tempLay);
						ReplyBean replyBean = new ReplyBean();
						replyBean.settId(bean.gettId());
						replyBean.setDytp(bean.getTp());
						replyBean.setId(bean.gettId());
						replyBean.setrTp("1");
						replyBean.setfId(uspf_telphone.getLogonBean().getDriverID());
						replyBean.setfNm(uspf_telphone.getLogonBean().getDriverName());
						replyBean.setfReg(uspf_telphone.getLogonBean().getRegName());
						replyBean.setRepHitPerson(bean.getDrNm());
						replyBean.setDrId(bean.getDrId());
						showSoftInput(replyBean, 1);
					} else {
						DialFullCarMessage.dial(mActivity);
					}
				}
			});
			
			// A row tap opens DynamicDescActivity with the post's tId, type and showType "0".
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mActivity!=null){
						Intent intent = new Intent();
						intent.setClass(mActivity, DynamicDescActivity.class);
						intent.putExtra("tId", bean.gettId());
						intent.putExtra("type", bean.getTp());
						intent.putExtra("showType", "0");
						mActivity.startActivity(intent);
					}
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Adapter for the theme tag grid. The constructor appends an entry titled "更多精彩" with mid -1
	 * to the list it is given, so the caller's list grows by one. That entry opens
	 * PassedThemeListActivity, and every other entry opens DynamicActiveActivity for its mid.
	 */
	class MyTagAdapter extends BaseAdapter{
		private List<ActiveBean> list;
		private Activity activity;
		
		public MyTagAdapter(Activity activity,List<ActiveBean> list){
			this.activity=activity;
			this.list=list;
			ActiveBean model=new ActiveBean();
			model.setTl("更多精彩");
			model.setMid(-1);
			this.list.add(model);
		}
		
		public List<ActiveBean> getList(){
			return list;
		}
		
		public void setList(List<ActiveBean> list){
			this.list=list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){
				convertView=activity.getLayoutInflater().inflate(R.layout.driver_help_tag_item, null);
			}
			final ActiveBean bean=list.get(position);
			TextView tv_title=(TextView)convertView.findViewById(R.id.tv_title);
			TextView tv_tag=(TextView)convertView.findViewById(R.id.tv_tag);
			View line_right=convertView.findViewById(R.id.line_right);
			View line_bottom=convertView.findViewById(R.id.line_bottom);
		
			if(bean.getMid()==-1){
				tv_title.setText(bean.getTl());
			}else{
				tv_title.setText(bean.getTl());
			}
			
			// The mark badge is shown only for a non-blank mark.
			if(StringUtils.isBlank(bean.getMark())){
				tv_tag.setVisibility(View.GONE);
			}else{
				tv_tag.setVisibility(View.VISIBLE);
				tv_tag.setText(bean.getMark());
			}
			
			// Bottom divider rule: with an even count the last two items get none, with an odd
			// count only the last. For example, 4 items give lines on positions 0 and 1, and 5
			// items give lines on 0 to 3.
			if(list.size()%2==0){
				if(position < list.size()-2){
					line_bottom.setVisibility(View.VISIBLE);
				}else{
					line_bottom.setVisibility(View.GONE);
				}
			}else{
				if(list.size()%2!=0 && position < list.size()-1){
					line_bottom.setVisibility(View.VISIBLE);
				}else{
					line_bottom.setVisibility(View.GONE);
				}
			}
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.getMid() == -1){
						startActivity(new Intent(mActivity,PassedThemeListActivity.class));
					}else{
						DynamicActiveActivity.startMe(mActivity, bean.getMid());
					}
				}
			});
			return convertView;
		}
	}
	
	/**
	 * View cache for one MyListAdapter row, stored in the row's tag.
	 */
	class ViewHolder{
		CircleImageView img_head;
		ImageView img_auth_state;
		TextView tv_drivername;
		TextView tv_regname;
		ImageView img_car_brand;
		ImageView img_grade;
		TextView tv_shuren;
		TextView tv_count;
		TextView tv_zhiding;
		TextView tv_jinghua;
		TextView tv_jiangli;
		ImageView img_loc;
		TextView tv_locationdes;
		TextView tv_remark;
		TextView tv_time;
		FrameLayout lay_prise;
		TextView tv_prise;
		TextView tv_share;
		TextView tv_reply;
		TextView tv_addone;
		View tvLine;
		LinearLayout layout_reply;
		MyGridView gv_pics;
	}
	
	/**
	 * Applies detail-screen changes from a DYNAMIC_DETAIL_REP broadcast to the first item with the
	 * same tId. "-1" means unchanged for the counts and the read count, and both reply and like
	 * counts must differ from "-1" before either is copied. An empty repDesc keeps the old
	 * replies, and an empty isp keeps the liked flag.
	 */
	private void updateDriver(Bundle bundle){
		String tId=bundle.getString("tId");
		String repDesc=bundle.getString("repDesc");
		String isp=bundle.getString("isp");
		String repCount=bundle.getString("repCount");
		String prisCount=bundle.getString("prisCount");
		String readCount=bundle.getString("readCount");
		for(DriverCommunityBean dBean : mData){
			if(!dBean.gettId().equals(tId)) continue;
		
			if(!"-1".equals(repCount) && !"-1".equals(prisCount)){
				dBean.setRpCt(repCount);
				dBean.setpCt(prisCount);
			}
			
			if(!"".equals(repDesc)){
				dBean.setRep(repDesc);
			}
			
			if(!StringUtils.isNull(isp)){
				dBean.setIsp(isp);
			}
			
			if(!"-1".equals(readCount)){
				dBean.setZtcnt(readCount);
			}
			
			mListAdapter.notifyDataSetChanged();
			return;
		}
	}
	
	/**
	 * 选择头像
	 */
	private void selectHeadPhoto() {
		// Offers camera or album. The camera writes to a timestamped .jpg in the SD cache
		// directory, keeps the path in mHeadPhoto and returns as request 2. Album picks come back
		// through the SINGLE_SELECT_OK broadcast tagged "DriverHelpActivity". Both paths end at
		// the crop screen as request 3.
		PhotoDialogBuilder pDialogBuilder = new PhotoDialogBuilder(mActivity);
		pDialogBuilder.setOnPhotoCamera(new OnPhotoCameraClickListner() {

			@Override
			public void onPhotoCamera() {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String IMG_NAME = "Img_" + System.currentTimeMillis() + ".jpg";
					mHeadPhoto = SDCardCache.getCachePath(mActivity) + File.separator + IMG_NAME;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadPhoto)));
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					ToastUtils.show("找不到系统相机");
				}
			}
		});
		pDialogBuilder.setOnPhotoAlbum(new OnPhotoAlbumClickListner() {

			@Override
			public void onPhotoAlbum() {
				try {
					PhotoSingleSelectActivity.start(mActivity,"DriverHelpActivity");
					mActivity.overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
				} catch (Exception e) {
					ToastUtils.show("找不到系统相册");
				}
			}
		});
		pDialogBuilder.show();
	}
	
	/**
	 * 上传头像
	 */
	private void uploadPic(final String path) {
		// Sends the cropped file as multipart "file" with photo type "111" and the app type, then
		// hands the upload response to uploadPicCompleteCallback. The network check comes after
		// the parameters are built; without network nothing is sent.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", "0");
		params.addBodyParameter("userType", "0");
		params.addBodyParameter("photoType", "111");
		params.addBodyParameter("file", new File(path));
		params.addBodyParameter("apptp", uspf.getAppType()+"");
		HttpUtils http = new HttpUtils();
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtils.show(R.string.net_error);
			return;
		}
		http.send(HttpMethod.POST, urlUploadPic, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						uploadPicCompleteCallback(responseInfo.result, path);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show("上传头像失败，请重试！");
					}
				});
	}
	
	/**
	 * 图片上传完毕回调
	 */
	private void uploadPicCompleteCallback(String resultStr, final String path) {
		// Second step: reads "photoID" and "imgurl" from the upload response, requires "status"
		// "1", then registers the picture with pTp "111". On "s" 1 it broadcasts CHANGER_HEADER
		// and stores the local file path as the user's head URL in the per-phone store.
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("pTp", "111");
		params.addBodyParameter("sTp", "2");
		params.addBodyParameter("tp", "0");
		try {
			JSONObject jsonParser = JSONObject.parseObject(resultStr);
			params.addBodyParameter("pId", jsonParser.getString("photoID"));
			params.addBodyParameter("pUrl", jsonParser.getString("imgurl"));
			if (!"1".equals(jsonParser.getString("status"))) {
				ToastUtils.show("上传头像失败，请重试！");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("上传头像失败，请重试！");
			return;
		}
		HttpUtils http = new HttpUtils();
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtils.show(R.string.net_error);
			return;
		}
		http.send(HttpMethod.POST, urlUploadPicCompleteCallback, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonParser = JSONObject.parseObject(responseInfo.result);
							if ("1".equals(jsonParser.getString("s"))) {
								mActivity.sendBroadcast(new Intent("com.beldalin.e6yundriver.CHANGER_HEADER"));
								ToastUtils.show("上传头像成功！");
								LogonBean user = uspf_telphone.getLogonBean();
								user.setHeadUrl(path);
								uspf_telphone.setLogonBean(user);
							} else {
								ToastUtils.show("上传头像失败，请重试！");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show("上传头像失败，请重试！");
					}
				});
	}
}
