/*
 * Shows a pull-to-refresh feed of community posts, with a theme-tag grid in the list header, and
 * lets the user like, share and reply to posts and upload a new head photo. onCreate wires the
 * views, then initData fills the list from a disk cache and starts a refresh. onRefresh and
 * onScrollStateChanged drive getData and getMoreData, which post to the same list endpoint and
 * rewrite the shared mData list that MyListAdapter renders. A broadcast receiver and an EventBus
 * string event keep the rows, the notice banner and the offline bar in step with other screens.
 * Replies go through showSoftInput and then toReply; the head photo goes through camera or album,
 * crop, uploadPic and then uploadPicCompleteCallback.
 */
package com.beldalin.e6yundriver.drivercommunity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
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
import com.beldalin.e6yundriver.dialog.FaTieDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.dialog.PhotoDialogBuilder;
import com.beldalin.e6yundriver.dialog.QShareDialog;
import com.beldalin.e6yundriver.dictionaries.CarBrand;
import com.beldalin.e6yundriver.drivercommunity.active.DynamicActiveActivity;
import com.beldalin.e6yundriver.drivercommunity.active.GetThemeData;
import com.beldalin.e6yundriver.drivercommunity.friends.FriendsActivity;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.AlbumData;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoBean;
import com.beldalin.e6yundriver.drivercommunity.photomultiselect.PhotoSingleSelectActivity;
import com.beldalin.e6yundriver.person.GradeActivity;
import com.beldalin.e6yundriver.person.headphoto.ImageCropActivity;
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
import com.beldalin.e6yundriver.view.MyGridView;
import com.beldalin.e6yundriver.view.XListView;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class DriverHelpActivity extends FragmentActivity implements View.OnClickListener, XListView.XListViewListener {
	private Activity mActivity;
	@ViewInject(R.id.lv_content)
	XListView lv_content;
	@ViewInject(R.id.linear_back)
	LinearLayout linear_back;

	/**
	 * Posts shown by MyListAdapter. The adapter holds this same list object, so the list is only
	 * cleared and refilled, never reassigned, and every in-place edit needs notifyDataSetChanged.
	 */
	private List<DriverCommunityBean> mData;
	private UserSharedPreferences uspf;
	private UserSharedPreferences uspf_telphone;
	private MyListAdapter mListAdapter;
	private BroadcastReceiver mReceiver;

	/**
	 * Loading footer that addFoot attaches while a next page is requested; hasFoot records whether
	 * it is currently attached.
	 */
	private View footView;

	// 分页
	private int mPageCount;
	/**
	 * Last page number requested. onRefresh resets it to 1, each load-more raises it by one before
	 * the request, and failed requests lower it again, so it follows the highest page merged into
	 * mData.
	 */
	private int mPageIndex;
	// 发布类型，全部，熟人，自己，精华
	private String mPostType = "0";

	/**
	 * Slide animations for the bottom action bar. initOperate builds them once the bar's height is
	 * known; until then they are null and executeOperateAni starts nothing.
	 */
	private TranslateAnimation mUpAni;
	private TranslateAnimation mDownAni;
	private float mOperateHeight;
	/**
	 * True while the loading footer is attached. It blocks a second load-more request and also
	 * stops executeOperateAni from moving the action bar.
	 */
	private boolean hasFoot;

	private MyTagAdapter mTagAdapter;

	@ViewInject(R.id.linear_operate)
	LinearLayout linear_operate;
	@ViewInject(R.id.tv_no_net)
	TextView tv_no_net;

	private FrameLayout frameActive;
	private MyGridView gv_tag;

	private InputMethodManager imm;

	@ViewInject(R.id.relative_more)
	RelativeLayout relative_more;
	@ViewInject(R.id.relative_choujiang)
	RelativeLayout relative_choujiang;
	@ViewInject(R.id.relative_fatie)
	RelativeLayout relative_fatie;
	@ViewInject(R.id.relative_shuren)
	RelativeLayout relative_shuren;

	@ViewInject(R.id.tv_dynamic)
	TextView tv_dynamic;

	// head
	private String mHeadPhoto;

	// 回复相关
	private boolean flag;
	/**
	 * These reply views are reassigned each time showSoftInput builds a dialog, so they refer to
	 * the most recently built reply dialog.
	 */
	private ImageView img_show_keyboard;// 键盘表情切换
	private EmoticonView ev_keyboard;// 动态表情的键盘
	private EditText et_reply;// 回复
	private Button btn_reply;// 发送

	/**
	 * Character limit passed to HdcUtil.DynamicTitle when a post's title and remark are combined
	 * for a row.
	 */
	private final int textNumLimit = 140;

	/**
	 * Last state requested from executeOperateAni. Its start value of -1 matches neither 0 nor 1,
	 * so the first call always runs.
	 */
	private int mOpeAniType = -1; // 控制按钮动画
	private String urlContent = UrlBean.getUrlPrex() + "/QueryDynamicListNew";
	private String urlPrise = UrlBean.getUrlPrex() + "/OperationRelated";
	private String urlUploadPic = UrlBean.getUrlUpLoad() + "/appUpload";
	private String urlUploadPicCompleteCallback = UrlBean.getUrlPrex() + "/UploadImageInfo";

	/**
	 * Share page address and title taken from the latest list response or from the cache. Every
	 * row's share data is built from these, so a change applies to all rows at once.
	 */
	private String shareUrl = "";
	private String shareTitle = "";

	// 缓存的key
	private String cacheKey = "hdc_dynamic_cache.json";

	/**
	 * Views are injected before initView uses them. EventBus registration comes before initData
	 * because the refresh that initData starts may post NET_STATE_CHANGED when offline, and only a
	 * registered subscriber receives it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_help);
		ViewUtils.inject(this);
		this.mActivity = this;
		ActivityManager.getScreenManager().pushActivity(this.mActivity);// 放入栈中
		// 友盟在线参数配置
		MobclickAgent.updateOnlineConfig(this.mActivity);
		EventBus.getDefault().register(this);
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart("DriverHelpActivity");
		MobclickAgent.onResume(mActivity);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd("DriverHelpActivity");
		MobclickAgent.onPause(mActivity);
		super.onPause();
	}

	/**
	 * Undoes what onCreate and initData set up: the EventBus subscription, the receiver registered
	 * in initData and the entry pushed onto the screen stack.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		unregisterReceiver(mReceiver);
		ActivityManager.getScreenManager().popActivity(this.mActivity);// 从栈中移除
		super.onDestroy();
	}

	/**
	 * Request 1 is the publish screen; a successful post refreshes the list. Request 2 is the
	 * camera: on success the photo written to mHeadPhoto goes to the crop screen as request 3. A
	 * successful crop returns head_path, which starts uploadPic. The album path reaches request 3
	 * through the SINGLE_SELECT_OK broadcast instead. The final check runs regardless of the
	 * branches above.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			lv_content.setRefreshing();
		} else if (requestCode == 2) {
			if (Activity.RESULT_OK == resultCode) {
				ToastUtils.show("拍照成功");
				startActivityForResult(new Intent(mActivity, ImageCropActivity.class).putExtra("photoPath", mHeadPhoto), 3);
			}
		} else if (requestCode == 3) {
			if (Activity.RESULT_OK == resultCode) {
				if (data != null) {
					String head = data.getStringExtra("head_path");
					if (!StringUtils.isNull(head)) {
						uploadPic(head);
					} else {
						ToastUtils.show("头像上传失败，请重试！");
					}
				}
			}
		}
		// QQ / QQ空间分享的回调
		if (requestCode == 10104
				|| requestCode == 10103) {
			Tencent.handleResultData(data, HdcShare.myIUiListener);
		}
	}

	/**
	 * The action bar has zero height until layout. The slide animations are therefore rebuilt each
	 * time the window gains focus, by which point the bar has been measured.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus)
			initOperate();
	}

	/**
	 * The header has to be added before initData calls setAdapter, because older platform versions
	 * reject addHeaderView once an adapter is set. Passing false keeps the header from acting as a
	 * clickable list item.
	 */
	private void initView() {
		View headview = mActivity.getLayoutInflater().inflate(R.layout.dynamic_active_viewpager, null);
		frameActive = (FrameLayout) headview.findViewById(R.id.frame_active);
		gv_tag = (MyGridView) headview.findViewById(R.id.gv_tag);
		lv_content.addHeaderView(headview, null, false);
		footView = LayoutInflater.from(mActivity).inflate(R.layout.xlistview_footer, null);

		// 头部的监听
		linear_back.setOnClickListener(this);
		relative_more.setOnClickListener(this);
		relative_choujiang.setOnClickListener(this);
		relative_fatie.setOnClickListener(this);
		relative_shuren.setOnClickListener(this);

		// 注册lv_content
		lv_content.register("DriverHelpActivity");
		lv_content.setXListViewListener(this);
		// 屏蔽离线栏的点击
		tv_no_net.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * To hide, the bar slides down by its own height in 100 ms; to show, it slides back up in 200
	 * ms. setFillAfter keeps the bar at the end position after each animation.
	 */
	private void initOperate() {
		mOperateHeight = linear_operate.getHeight();

		mDownAni = new TranslateAnimation(0, 0, 0, mOperateHeight);
		mDownAni.setDuration(100);
		mDownAni.setFillAfter(true);

		mUpAni = new TranslateAnimation(0, 0, mOperateHeight, 0);
		mUpAni.setDuration(200);
		mUpAni.setFillAfter(true);
	}

	/**
	 * The phone-keyed preferences hold the logon data that supplies the driver id, name and token
	 * on every request, so uspf must exist first to provide the phone number. The adapter is set
	 * before readCache so cached rows appear at once; the refresh then replaces them.
	 */
	private void initData() {
		uspf = new UserSharedPreferences(mActivity);
		uspf_telphone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());
		imm = (InputMethodManager) mActivity.getSystemService(INPUT_METHOD_SERVICE);

		mData = new ArrayList<DriverCommunityBean>();
		mListAdapter = new MyListAdapter(mActivity, mData);
		lv_content.setAdapter(mListAdapter);
		// 加载缓存
		readCache();
		// 自动刷新
		lv_content.setRefreshing();

		initTags();

		// 清除未读消息通知数
		sendBroadcast(new Intent("com.beldalin.e6yundriver.DRIVER_RELATED_READ"));

		// Each action updates only local state. The reply and like echoes find the first post
		// whose tId matches, copy any non-empty count or flag from the intent and redraw. A tId
		// that is not in mData is ignored.
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("com.beldalin.e6yundriver.newrelated".equals(intent.getAction())) {

				} else if ("com.beldalin.e6yundriver.DRIVER_SHARE_DYNAMIC".equals(intent.getAction())) {
					lv_content.setRefreshing();
				} else if ("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP".equals(intent.getAction())) {
					// 详情返回后的刷新
					Bundle bundle = intent.getExtras();
					updateDriver(bundle);
				} else if ("com.beldalin.e6yundriver.DRIVER_HELP_REFRESH".equals(intent.getAction())) {
					lv_content.setRefreshing();
				} else if ("com.beldalin.e6yundriver.ACTIVE_THEME_COUNT".equals(intent.getAction())) {
					// 专题的加载完毕
					initTags();
				} else if ("com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER".equals(intent.getAction())) {
					// 初始化新的互动信息
					String newCount = intent.getStringExtra("newCount");
					String type = intent.getStringExtra("type");
					String rid = intent.getStringExtra("tId");
					String tp = intent.getStringExtra("tp");
					initNewCount(type, newCount, rid, tp);
				} else if ("com.beldalin.e6yundriver.DRIVER_INTERACTION".equals(intent.getAction())) {
					// 互动消息的点击
					tv_dynamic.setVisibility(View.GONE);
				} else if ("com.beldalin.e6yundriver.ACTION_THEME_REPLY".equals(intent.getAction())) {
					// 回复后页面刷新
					String tId = intent.getStringExtra("tId");
					for (DriverCommunityBean bean : mData) {
						if (bean.gettId().equals(tId)) {
							String replyCount = intent.getStringExtra("replyCount");
							if (!StringUtils.isNull(replyCount)) {
								bean.setRpCt(replyCount);
							}
							String rep = intent.getStringExtra("rep");
							if (!StringUtils.isNull(rep)) {
								bean.setRep(rep);
							}
							mListAdapter.notifyDataSetChanged();
							break;
						}
					}
				} else if ("com.beldalin.e6yundriver.ACTION_THEME_PRISE".equals(intent.getAction())) {
					// 点赞回显
					String tId = intent.getStringExtra("tId");
					for (DriverCommunityBean bean : mData) {
						if (bean.gettId().equals(tId)) {
							String priseCount = intent.getStringExtra("priseCount");
							if (!StringUtils.isNull(priseCount)) {
								bean.setpCt(priseCount);
							}
							String isp = intent.getStringExtra("isp");
							if (!StringUtils.isNull(isp)) {
								bean.setIsp(isp);
							}
							mListAdapter.notifyDataSetChanged();
							break;
						}
					}

				} else if("SINGLE_SELECT_OK".equals(intent.getAction())) { // 相册单选返回的广播
					// The flag extra restricts this to album picks started from this screen. The
					// selected photo's path goes to the crop screen with request 3, the same step
					// a camera photo reaches.
					if("DriverHelpActivity".equals(intent.getStringExtra("flag"))) {
						List<PhotoBean> singleData = AlbumData.getCurrentSelectedPhotos();
						for(int i = 0, j = singleData.size(); i < j; i++) {
							PhotoBean pb = singleData.get(i);
							String newPath = pb.getPath();
							startActivityForResult(new Intent(mActivity, ImageCropActivity.class).putExtra("photoPath", newPath), 3);
							AlbumData.clear();
						}
					}
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.beldalin.e6yundriver.newrelated");
		intentFilter.addAction("com.beldalin.e6yundriver.DRIVER_SHARE_DYNAMIC");
		intentFilter.addAction("com.beldalin.e6yundriver.DYNAMIC_DETAIL_REP");
		intentFilter.addAction("com.beldalin.e6yundriver.CHANGER_HEADER");
		intentFilter.addAction("com.beldalin.e6yundriver.DRIVER_HELP_REFRESH");
		intentFilter.addAction("com.beldalin.e6yundriver.ACTIVE_THEME_COUNT");
		intentFilter.addAction("com.beldalin.e6yundriver.DRIVER_INTERACTION");
		intentFilter.addAction("com.beldalin.e6yundriver.DRIVER_HELP_NEWINTER");
		intentFilter.addAction("com.beldalin.e6yundriver.ACTION_THEME_REPLY");
		intentFilter.addAction("com.beldalin.e6yundriver.ACTION_THEME_PRISE");
		intentFilter.addAction("SINGLE_SELECT_OK");
		registerReceiver(mReceiver, intentFilter);
		startService(new Intent(mActivity, DriverHelpService.class));
	}

	/**
	 * Restores the last unfiltered response written by getData. The cached text has the same shape
	 * as a live response: a share object plus a compressed da array. Any failure, including a
	 * missing cache, is printed and ignored, and the list stays empty until the refresh finishes.
	 */
	private void readCache() {
		try {
			String readCache = HdcUtil.readCache(mActivity, cacheKey);
			JSONObject parseObject = JSONObject.parseObject(readCache);
			JSONObject shareToJsonObject = JSONObject.parseObject(parseObject.getString("share"));

			shareTitle = shareToJsonObject.getString("Title");
			shareUrl = shareToJsonObject.getString("ActionUrl");

			// An empty cached array swaps in a placeholder adapter. A later non-empty load puts
			// mListAdapter back through setAdapter.
			List<DriverCommunityBean> dataList = JSONArray.parseArray(GzipUtil.uncompress(parseObject.getString("da")), DriverCommunityBean.class);
			if (dataList == null || dataList.size() == 0) {
				lv_content.setAdapter(new NoDataAdapter(mActivity, "暂无数据", R.mipmap.icon_nodata, null));
			} else {
				mData.clear();
				mData.addAll(dataList);
				lv_content.setAdapter(mListAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * EventBus delivers this on the main thread. The offline bar and the notice banner share
	 * space. Going offline hides a visible banner as INVISIBLE, and coming back online restores
	 * only an INVISIBLE banner, so a banner dismissed with GONE stays dismissed.
	 */
	public void onEventMainThread(String code) {
		if ("NET_STATE_CHANGED".equals(code)) {
			if (!NetworkUtil.isNetworkOk()) {
				tv_no_net.setVisibility(View.VISIBLE);
				if (tv_dynamic.getVisibility() == View.VISIBLE) {
					tv_dynamic.setVisibility(View.INVISIBLE);
				}

			} else {
				tv_no_net.setVisibility(View.GONE);
				if (tv_dynamic.getVisibility() == View.INVISIBLE) {
					tv_dynamic.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh always restarts paging at page 1 and also reloads the theme tags. The receiver
		// rebuilds the tag grid when ACTIVE_THEME_COUNT arrives.
		mPageIndex = 1;
		getData();
		GetThemeData.getData(mActivity);
	}

	@Override
	public void onXlistScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Loads the first page for the current filter. When offline, it posts NET_STATE_CHANGED so the
	 * offline bar appears and ends the refresh spinner at once. The request always asks for page 1
	 * with 10 posts and spid "0"; mPostType selects all, acquaintance, own or featured posts.
	 */
	private void getData() {
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			lv_content.onRefreshComplete();
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
		params.addBodyParameter("tp", "0");
		params.addBodyParameter("prv", "");
		params.addBodyParameter("pg", "1");
		params.addBodyParameter("sz", "10");
		params.addBodyParameter("spid", "0");
		params.addBodyParameter("isios", "0");
		params.addBodyParameter("ptp", mPostType);

		httpUtils.send(HttpRequest.HttpMethod.POST, urlContent, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = JSON.parseObject(responseInfo.result);
					// Status "1" means success, "0" a data error and "2" an invalid login, whose
					// auth text goes to InvaliDailog. Any other status only ends the refresh.
					if ("1".equals(obj.getString("s"))) {
						String parseResult = GzipUtil.uncompress(obj.getString("da"));

						// 缓存
						if ("0".equals(mPostType))
							HdcUtil.writeCache(mActivity, cacheKey, responseInfo.result);
						// tPg is the total page count, and onScrollStateChanged loads more only
						// while mPageIndex is below it. For tPg "3", the list can grow through
						// pages 2 and 3 and then stops.
						mPageCount = Integer.parseInt(obj.getString("tPg"));

						JSONObject shareToJsonObject = JSONObject.parseObject(obj.getString("share"));

						shareTitle = shareToJsonObject.getString("Title");
						shareUrl = shareToJsonObject.getString("ActionUrl");
						List<DriverCommunityBean> dataList = JSONArray.parseArray(parseResult,
								DriverCommunityBean.class);
						// The empty-state message depends on the filter. The placeholder adapter
						// replaces mListAdapter until a later load returns posts.
						if (dataList == null || dataList.size() == 0) {
							String noDataStr = "";
							if ("0".equals(mPostType))
								noDataStr = "没获取到司机邦的内容，请刷新重试~";
							else if ("1".equals(mPostType))
								noDataStr = "大哥，俺知道你行走江湖多年，结交兄弟无数，进入熟人圈和兄弟们打个招呼~";
							else if ("2".equals(mPostType))
								noDataStr = "大哥，俺知道你行走江湖多年，一定有好多趣事，发个帖分享给大家乐乐~";
							else if ("3".equals(mPostType))
								noDataStr = "大哥，你还没有精华帖哦~";
							lv_content.setAdapter(new NoDataAdapter(mActivity, noDataStr, R.mipmap.sijibang_nodata, null));
						} else {
							mData.clear();
							mData.addAll(dataList);
							lv_content.setAdapter(mListAdapter);
						}
					} else if ("0".equals(obj.getString("s"))) {
						ToastUtils.show(R.string.data_error);
					} else if ("2".equals(obj.getString("s"))) {
						InvaliDailog.show(mActivity, obj.getString("auth"));
					}
				} catch (Exception e) {
					// A parse error or a missing field shows the data error. The finally block
					// ends the spinner on every success path, as onFailure does for transport
					// errors.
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
	 * Appends the next page. spid carries the id of the last loaded post, so mData must hold at
	 * least one post when this runs. Offline, transport, status "0" and parse failures lower
	 * mPageIndex again, and the footer is removed on every path.
	 */
	private void getMoreData(int page) {
		if (!NetworkUtil.isNetworkOk()) {
			EventBus.getDefault().post("NET_STATE_CHANGED");
			ToastUtils.show(R.string.net_error);
			removeFoot();
			mPageIndex--;
			return;
		}
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
		params.addBodyParameter("tp", "0");
		params.addBodyParameter("prv", "");
		params.addBodyParameter("pg", String.valueOf(page));
		params.addBodyParameter("sz", "10");
		params.addBodyParameter("spid", mData.get(mData.size() - 1).gettId());
		params.addBodyParameter("isios", "0");
		params.addBodyParameter("ptp", mPostType);

		httpUtils.send(HttpRequest.HttpMethod.POST, urlContent, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.show(R.string.server_error);
				mPageIndex--;
				removeFoot();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject obj = JSON.parseObject(responseInfo.result);
					if ("1".equals(obj.getString("s"))) {
						String parseResult = GzipUtil.uncompress(obj.getString("da"));
						List<DriverCommunityBean> dataList = JSONArray.parseArray(parseResult,
								DriverCommunityBean.class);

						// New posts are appended after the current ones. The adapter keeps the
						// same list, so notifying it is enough.
						mData.addAll(dataList);
						mListAdapter.notifyDataSetChanged();
					} else if ("0".equals(obj.getString("s"))) {
						ToastUtils.show(R.string.data_error);
						mPageIndex--;
					} else if ("2".equals(obj.getString("s"))) {
						InvaliDailog.show(mActivity, obj.getString("auth"));
					}
				} catch (Exception e) {
					ToastUtils.show(R.string.data_error);
					mPageIndex--;
				} finally {
					removeFoot();
				}
			}
		});
	}

	/**
	 * The action bar is hidden while the footer is attached; removeFoot shows it again.
	 */
	private void addFoot() {
		if (!hasFoot) {
			lv_content.addFooterView(footView);
			linear_operate.setVisibility(View.INVISIBLE);
			hasFoot = true;
		}
	}

	/**
	 * hasFoot is cleared before executeOperateAni(0) because that method does nothing while a
	 * footer is attached. The bar is then made visible and slid back up.
	 */
	private void removeFoot() {
		if (hasFoot) {
			lv_content.removeFooterView(footView);
			hasFoot = false;
			linear_operate.setVisibility(View.VISIBLE);
			executeOperateAni(0);
		}
	}

	/**
	 * The lottery list and posting both need a non-empty registered name; without one,
	 * DialFullCarMessage.dial is called instead. The publish dialog's three choices map to types
	 * 2, 1 and 3 for pubLishDynamic.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.linear_back:
				finish();
				break;
			case R.id.relative_choujiang:
				if (this.uspf_telphone.getLogonBean().getRegName().length() > 0) {
					LotteryListActivity.start(mActivity);
				} else {
					DialFullCarMessage.dial(mActivity);
				}
				break;
			case R.id.relative_fatie:
				if (this.uspf_telphone.getLogonBean().getRegName().length() > 0) {
					final FaTieDialog dialog = new FaTieDialog(mActivity);
					dialog.setOnActionListener(new FaTieDialog.OnActionListener() {

						@Override
						public void suiBianShuo() {
							pubLishDynamic(2);
							dialog.close();
						}

						@Override
						public void faQiuZhu() {
							pubLishDynamic(1);
							dialog.close();
						}

						@Override
						public void baoLuKuang() {
							pubLishDynamic(3);
							dialog.close();
						}
					});
					dialog.show();

				} else {
					DialFullCarMessage.dial(mActivity);
				}
				break;
			case R.id.relative_more:
				showPopupMore(v);
				break;
			case R.id.relative_shuren:
				FriendsActivity.start(mActivity);
				break;

		}

	}

	/**
	 * 显示更多
	 */
	@SuppressWarnings("deprecation")
	private void showPopupMore(View v) {
		// The popup is full-screen and transparent. Tapping relative_pop dismisses it, and the
		// entry for the current filter is shown in orange.
		View view = LayoutInflater.from(mActivity).inflate(R.layout.sijibang_popup_menu, null);
		final PopupWindow pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0x00000000));
		RelativeLayout relative_pop = (RelativeLayout) view.findViewById(R.id.relative_pop);
		TextView tv_check_all = (TextView) view.findViewById(R.id.tv_check_all);
		TextView tv_check_familiar = (TextView) view.findViewById(R.id.tv_check_familiar);
		TextView tv_check_mine = (TextView) view.findViewById(R.id.tv_check_mine);
		TextView tv_check_jinghua = (TextView) view.findViewById(R.id.tv_check_jinghua);
		if ("0".equals(mPostType)) {
			tv_check_all.setTextColor(getResources().getColor(R.color.light_orange));
		} else if ("1".equals(mPostType)) {
			tv_check_familiar.setTextColor(getResources().getColor(R.color.light_orange));
		} else if ("2".equals(mPostType)) {
			tv_check_mine.setTextColor(getResources().getColor(R.color.light_orange));
		} else if ("3".equals(mPostType)) {
			tv_check_jinghua.setTextColor(getResources().getColor(R.color.light_orange));
		}

		relative_pop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		tv_check_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mPostType must be set before setRefreshing because getData reads it when it
				// builds the refresh request. The other three entries follow the same order.
				mPostType = "0";
				lv_content.setRefreshing();
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		tv_check_familiar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPostType = "1";
				lv_content.setRefreshing();
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		tv_check_mine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPostType = "2";
				lv_content.setRefreshing();
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		tv_check_jinghua.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPostType = "3";
				lv_content.setRefreshing();
				if (pw != null && pw.isShowing()) {
					pw.dismiss();
				}
			}
		});
		pw.showAsDropDown(v);
	}

	/**
	 * 发布新帖
	 */
	private void pubLishDynamic(int type) {
		// retClass passes this class to the publish screen. Request code 1 makes onActivityResult
		// refresh the list after a successful post.
		Intent intent = new Intent();
		intent.setClass(mActivity, PublishDynamicActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("retClass", getClass());
		startActivityForResult(intent, 1);
	}

	/**
	 * Row adapter over mData with two image loaders. buHead shows head photos and uses a default
	 * head image while loading or on failure; buPic is configured with a list placeholder for the
	 * same cases. Rows are recycled through ViewHolder, so getView resets each optional badge and
	 * section on every call instead of relying on the state of a reused row.
	 */
	private class MyListAdapter extends BaseAdapter {
		private List<DriverCommunityBean> list;
		private BitmapUtils buHead;
		private BitmapUtils buPic;
		ArrayList<String> thumbUrls = new ArrayList<String>();
		ArrayList<String> bigUrls = new ArrayList<String>();

		public MyListAdapter(Context mActivity, List<DriverCommunityBean> list) {
			this.buHead = new BitmapUtils(DriverHelpActivity.this.mActivity);
			this.buHead.configDiskCacheEnabled(true).configMemoryCacheEnabled(true).configDefaultLoadFailedImage(R.mipmap.default_head).configDefaultLoadingImage(R.mipmap.default_head)
					.configDefaultAutoRotation(true);
			this.buPic = new BitmapUtils(DriverHelpActivity.this.mActivity);
			this.buPic.configDiskCacheEnabled(true).configMemoryCacheEnabled(true).configDefaultLoadFailedImage(R.mipmap.sijibang_list_default)
					.configDefaultLoadingImage(R.mipmap.sijibang_list_default).configDefaultAutoRotation(true);
			this.list = list;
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

		/**
		 * Binds one post row. System posts (stp "2") use the configured head image, a red name and
		 * a fixed grade icon; other posts use their own head, grade, car brand and acquaintance
		 * badge. Badges, text, counts, location, pictures, up to two replies and the handlers for
		 * like, share, reply and opening the detail screen are then set.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = DriverHelpActivity.this.mActivity.getLayoutInflater().inflate(R.layout.helpdynamicitem, null);
				viewHolder.img_head = (CircleImageView) convertView.findViewById(R.id.img_head);
				viewHolder.img_auth_state = (ImageView) convertView.findViewById(R.id.img_auth_state);
				viewHolder.tv_drivername = (TextView) convertView.findViewById(R.id.tv_drivername);
				viewHolder.tv_regname = (TextView) convertView.findViewById(R.id.tv_regname);
				viewHolder.img_car_brand = (ImageView) convertView.findViewById(R.id.img_car_brand);                
				viewHolder.img_grade = (ImageView) convertView.findViewById(R.id.img_grade);
				viewHolder.tv_shuren = (TextView) convertView.findViewById(R.id.tv_shuren);
				viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
				viewHolder.tv_zhiding = (TextView) convertView.findViewById(R.id.tv_zhiding);
				viewHolder.tv_jinghua = (TextView) convertView.findViewById(R.id.tv_jinghua);
				viewHolder.tv_jiangli = (TextView) convertView.findViewById(R.id.tv_jiangli);

				viewHolder.img_loc = (ImageView) convertView.findViewById(R.id.img_loc);
				viewHolder.tvLine = convertView.findViewById(R.id.view_relply_line);
				viewHolder.tv_locationdes = (TextView) convertView.findViewById(R.id.tv_locationdes);
				viewHolder.tv_remark = (TextView) convertView.findViewById(R.id.tv_remark);
				viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				viewHolder.lay_prise = (FrameLayout) convertView.findViewById(R.id.lay_prise);
				viewHolder.tv_prise = (TextView) convertView.findViewById(R.id.tv_prise);
				viewHolder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
				viewHolder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
				viewHolder.tv_addone = (TextView) convertView.findViewById(R.id.tv_addone);

				// 回复
				viewHolder.layout_reply = (LinearLayout) convertView.findViewById(R.id.layout_reply);
				viewHolder.gv_pics = (MyGridView) convertView.findViewById(R.id.gv_pics);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final DriverCommunityBean bean = list.get(position);

			if ("2".equals(bean.getStp())) { // 系统的
				this.buHead.display(viewHolder.img_head, ConfigInfoSP.getInstance().getDuoDuoHeadUrl());
				viewHolder.img_auth_state.setImageResource(R.mipmap.audit_duoduo);
				viewHolder.tv_drivername.setTextColor(getResources().getColor(R.color.red_text));
				viewHolder.img_car_brand.setVisibility(View.GONE);
				viewHolder.tv_shuren.setVisibility(View.GONE);
				viewHolder.img_grade.setVisibility(View.VISIBLE);
				viewHolder.img_grade.setImageResource(R.mipmap.icon_tongshuai);
			} else {
				this.buHead.display(viewHolder.img_head, bean.getDpic());

				if (!StringUtils.isNull(bean.getGrdid())) {
					// HdcUtil.getGradePic returns a pair: index 0 is the grade icon and index 1 is
					// the image for img_auth_state. A null result hides the grade and clears that
					// image.
					int[] gradePic = HdcUtil.getGradePic(Integer.parseInt(bean.getGrdid()));
					if (gradePic != null) {
						viewHolder.img_grade.setImageResource(gradePic[0]);
						viewHolder.img_auth_state.setImageResource(gradePic[1]);
						viewHolder.img_grade.setVisibility(View.VISIBLE);
					} else {
						viewHolder.img_auth_state.setImageBitmap(null);
						viewHolder.img_grade.setVisibility(View.GONE);
					}

				} else {
					viewHolder.img_auth_state.setImageBitmap(null);
					viewHolder.img_grade.setVisibility(View.GONE);
				}
				viewHolder.tv_drivername.setTextColor(getResources().getColor(R.color.light_blue));

				if (!StringUtils.isNull(bean.getVbid())) {
					// A brand code of 0 from CarBrand.getBrand means there is no icon, so the
					// brand view is hidden.
					int brand = CarBrand.getBrand(Integer.parseInt(bean.getVbid()));
					if (brand != 0) {
						viewHolder.img_car_brand.setImageResource(brand);
						viewHolder.img_car_brand.setVisibility(View.VISIBLE);
					} else {
						viewHolder.img_car_brand.setVisibility(View.GONE);
					}
				} else {
					viewHolder.img_car_brand.setVisibility(View.GONE);
				}

				if (!StringUtils.isNull(bean.getIsfr()) && "1".equals(bean.getIsfr())) {
					viewHolder.tv_shuren.setVisibility(View.VISIBLE);
				} else {
					viewHolder.tv_shuren.setVisibility(View.GONE);
				}
			}

			viewHolder.tvLine.setVisibility(View.GONE);
			viewHolder.tv_drivername.setText(bean.getDrNm());
			String regName = bean.getRegN();
			viewHolder.tv_regname.setText(regName);
			// 置顶/精华/奖励
			if ("1".equals(bean.getIstop())) {
				viewHolder.tv_zhiding.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_zhiding.setVisibility(View.GONE);
			}
			if ("1".equals(bean.getIsess())) {
				viewHolder.tv_jinghua.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_jinghua.setVisibility(View.GONE);
			}
			if ("1".equals(bean.getIsprz())) {
				viewHolder.tv_jiangli.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_jiangli.setVisibility(View.GONE);
			}

			if (!StringUtils.isNull(bean.getRk())) {
				viewHolder.tv_remark.setText(HdcUtil.DynamicTitle(mActivity, bean.getTit(), bean.getRk(), textNumLimit));
				viewHolder.tv_remark.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_remark.setVisibility(View.GONE);
			}

			viewHolder.tv_reply.setText("回复  " + bean.getRpCt());
			// The label switches to the liked form and the button is disabled only when the post
			// is marked liked and the logon token differs from the fixed token string checked
			// here. With that token every row stays clickable, and for a registered user a tap
			// leads to the login dialog.
			if ("1".equals(bean.getIsp()) && !"XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
				viewHolder.tv_prise.setText("已赞" + bean.getpCt());
				viewHolder.lay_prise.setEnabled(false);
			} else {
				viewHolder.tv_prise.setText("赞" + bean.getpCt());
				viewHolder.lay_prise.setEnabled(true);
			}

			// isl "1" shows the location line, with the pin icon only when location text exists.
			// Any other value hides the whole line.
			if ("1".equals(bean.getIsl())) {
				viewHolder.tv_locationdes.setVisibility(View.VISIBLE);
				if (!StringUtils.isNull(bean.getLoc())) {
					viewHolder.img_loc.setVisibility(View.VISIBLE);
					viewHolder.tv_locationdes.setText(bean.getLoc());
				} else {
					viewHolder.img_loc.setVisibility(View.GONE);
					viewHolder.tv_locationdes.setText("");
				}
			} else {
				viewHolder.img_loc.setVisibility(View.GONE);
				viewHolder.tv_locationdes.setText(mActivity.getResources().getString(R.string.str_hideloc));
				viewHolder.tv_locationdes.setVisibility(View.GONE);
			}

			String ztcnt = bean.getZtcnt();
			// Read counts that are missing or "0" are hidden; a count of "12" shows as "12人已阅".
			if (StringUtils.isNull(ztcnt) || "0".equals(ztcnt)) {
				viewHolder.tv_count.setVisibility(View.GONE);
			} else {
				viewHolder.tv_count.setText(ztcnt + "人已阅");
				viewHolder.tv_count.setVisibility(View.VISIBLE);
			}

			viewHolder.tv_time.setText(bean.getTmnew());

			// Without a share URL from the server, a fixed page is shared. Otherwise the post id
			// and the driver id are added as query parameters.
			String webUrl = StringUtils.isNull(shareUrl) ? "http://m.driverapp.example/mobile.html" : (shareUrl + "?tId=" + bean.gettId() + "&drId=" + uspf_telphone
					.getLogonBean().getDriverID());
			final ShareBean share = new ShareBean();
			// thumbUrls and bigUrls are replaced with new lists for every row, so each row's grid
			// and share keep their own. The first thumbnail URL becomes the share image.
			// Both URL fields are comma-separated.
			thumbUrls = new ArrayList<String>();
			bigUrls = new ArrayList<String>();
			if (!StringUtils.isNull(bean.getUrl())) {
				String bigpicString[] = bean.getUrl().split(",");
				for (int i = 0; i < bigpicString.length; i++) {
					if (i == 0)
						share.setImgUrl(bigpicString[i]);
					thumbUrls.add(bigpicString[i]);
				}
				String picString[] = bean.getUrls().split(",");
				for (int j = 0; j < picString.length; j++) {
					bigUrls.add(picString[j]);
				}
			}
			
			// The grid adapter is stored on the grid view, so each recycled row keeps one adapter
			// and only swaps its URL lists. Its blank-click hook captures the row view from the
			// first binding. The grid always stays inside that same row view, so later bindings
			// still forward blank taps to that row's click handler, which opens the currently
			// bound post.
			MyGridAdapter gridAdapter = (MyGridAdapter) viewHolder.gv_pics.getTag();
			if(gridAdapter == null) {
				gridAdapter = new MyGridAdapter(mActivity, thumbUrls, bigUrls);
				final View itemView = convertView;
				gridAdapter.setBlankClick(new MyGridAdapter.onBlankClick() {
					@Override
					public void onClick() {
						itemView.performClick();
					}
				});
				viewHolder.gv_pics.setTag(gridAdapter);
			}
			viewHolder.gv_pics.setAdapter(gridAdapter);
			gridAdapter.setThumbUrls(thumbUrls);
			gridAdapter.setBigUrls(bigUrls);
			gridAdapter.notifyDataSetChanged();
			// The share text is the remark as rendered, after DynamicTitle has combined title and
			// remark. The URL list is this binding's thumbnail list.
			share.setTitle(shareTitle);
			share.setContent(viewHolder.tv_remark.getText().toString());
			share.setWebUrl(webUrl);
			share.setUrlList(thumbUrls);

			// rep holds the latest replies as JSON array text. The line and the block are shown
			// first and hidden again if the array is empty. Old reply views are removed before new
			// ones are added because the row may be recycled.
			if (!StringUtils.isNull(bean.getRep())) {
				viewHolder.tvLine.setVisibility(View.VISIBLE);
				viewHolder.layout_reply.setVisibility(View.VISIBLE);
				viewHolder.layout_reply.removeAllViews();
				try {
					org.json.JSONArray jArray = new org.json.JSONArray(bean.getRep());
					int count = jArray.length();
					if (count == 0) {
						viewHolder.layout_reply.setVisibility(View.GONE);
					} else {
						viewHolder.layout_reply.setVisibility(View.VISIBLE);
					}

					// 最多显示两条回复
					if (count > 2) {
						count = 2;
					}
					for (int i = 0; i < count; i++) {
						org.json.JSONObject jsonObj = jArray.getJSONObject(i);
						final String stp = HdcUtil.getJsonVal(jsonObj, "stp");
						final String rkId = HdcUtil.getJsonVal(jsonObj, "rkId");
						String fId = HdcUtil.getJsonVal(jsonObj, "fId");
						String fNm = HdcUtil.getJsonVal(jsonObj, "fNm");
						String fReg = HdcUtil.getJsonVal(jsonObj, "fReg");
						String fk = HdcUtil.getJsonVal(jsonObj, "fk").trim();
						final String tStp = HdcUtil.getJsonVal(jsonObj, "tstp");
						final String tId = HdcUtil.getJsonVal(jsonObj, "ttId");
						String tNm = HdcUtil.getJsonVal(jsonObj, "tNm");
						String tReg = HdcUtil.getJsonVal(jsonObj, "tReg");

						TextView tv_reply_item = new TextView(mActivity);
						tv_reply_item.setTextSize(13);
						tv_reply_item.setPadding(10, 3, 10, 3);
						tv_reply_item.setTextColor(mActivity.getResources().getColor(R.color.person_dsc_tv));
						// A reply written by the current user gets a plain white background and is
						// disabled, so tapping it does not open a reply to oneself.
						if (HdcUtil.belongsToCurrentUser(mActivity, fId)) {
							tv_reply_item.setEnabled(false);
							tv_reply_item.setBackgroundColor(mActivity.getResources().getColor(R.color.white));
						} else {
							tv_reply_item.setEnabled(true);
							tv_reply_item.setBackgroundResource(R.drawable.btn_dialog_color);
						}

						// A non-empty tNm means this reply answers another person, and it is shown
						// as "from回复to：". The target name's span starts at comName.length() + 2
						// because "回复" is two characters. For comName "我" (length 1) and replyName
						// "A B" (length 3), the first span covers 0–1 and the target span covers
						// 3–6.
						if (!StringUtils.isNull(tNm)) {
							String comName = fNm + " " + fReg;
							if (HdcUtil.belongsToCurrentUser(mActivity, fId))
								comName = "我";
							String replyName = tNm + " " + tReg;
							if (HdcUtil.belongsToCurrentUser(mActivity, tId))
								replyName = "我";
							String replyCon = comName + "回复" + replyName + "：";
							SpannableStringBuilder reply = new SpannableStringBuilder(replyCon);

							// A value of "2" in stp or tstp colors the name red, matching system
							// posts above; every other value uses light blue.
							if ("2".equals(stp))
								reply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red_text)), 0, comName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							else
								reply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.light_blue)), 0, comName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

							if ("2".equals(tStp))
								reply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red_text)), comName.length() + 2, comName.length() + 2 + replyName.length(), Spannable
										.SPAN_EXCLUSIVE_EXCLUSIVE);
							else
								reply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.light_blue)), comName.length() + 2, comName.length() + 2 + replyName.length(), Spannable
										.SPAN_EXCLUSIVE_EXCLUSIVE);

							// Emoji codes in the reply body are converted to images. If conversion
							// fails, the reply shows only the names.
							try {
								reply.append(EmojiParser.getInstance(DriverHelpActivity.this.mActivity).convertToEmoji(fk));
							} catch (Exception e) {
							}
							tv_reply_item.setText(reply);
							// Tapping a reply opens a reply to its author with rTp "2". Id is the
							// reply's rkId, and RepId and DrId are the author's fId, which
							// showSoftInput uses to refuse a reply to oneself.
							tv_reply_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ReplyBean repBean_detail = new ReplyBean();
									repBean_detail.settId(bean.gettId());
									repBean_detail.setDytp(bean.getTp());
									repBean_detail.setId(rkId);
									repBean_detail.setrTp("2");
									repBean_detail.setfId(uspf_telphone.getLogonBean().getDriverID());
									repBean_detail.setfNm(uspf_telphone.getLogonBean().getDriverName());
									repBean_detail.setfReg(uspf_telphone.getLogonBean().getRegName());
									repBean_detail.setRepHitPerson(fNm);
									repBean_detail.setRepId(fId);
									repBean_detail.setDrId(fId);
									showSoftInput(repBean_detail, 1);
								}
							});
						} else {
							// Without a target, the whole "name：" prefix, colon included, is
							// colored.
							String comName = fNm + " " + fReg;
							if (HdcUtil.belongsToCurrentUser(mActivity, fId))
								comName = "我";
							String replyCon = comName + "：";
							SpannableStringBuilder reply = new SpannableStringBuilder(replyCon);
							if ("2".equals(stp))
								reply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.red_text)), 0, replyCon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							else
								reply.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.light_blue)), 0, replyCon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							try {
								reply.append(EmojiParser.getInstance(DriverHelpActivity.this.mActivity).convertToEmoji(fk));
							} catch (Exception e) {
							}
							tv_reply_item.setText(reply);

							final String fromId = fId;
							tv_reply_item.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ReplyBean repBean_detail = new ReplyBean();
									repBean_detail.settId(bean.gettId());
									repBean_detail.setDytp(bean.getTp());
									repBean_detail.setId(rkId);
									repBean_detail.setrTp("2");
									repBean_detail.setfId(uspf_telphone.getLogonBean().getDriverID());
									repBean_detail.setfNm(uspf_telphone.getLogonBean().getDriverName());
									repBean_detail.setfReg(uspf_telphone.getLogonBean().getRegName());
									repBean_detail.setRepHitPerson(fNm);
									repBean_detail.setRepId(fromId);
									repBean_detail.setDrId(fromId);
									showSoftInput(repBean_detail, 1);
								}
							});
						}
						viewHolder.layout_reply.addView(tv_reply_item);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				viewHolder.tvLine.setVisibility(View.GONE);
				viewHolder.layout_reply.setVisibility(View.GONE);
			}

			viewHolder.img_grade.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GradeActivity.start(mActivity, 2);
				}
			});

			// Stored as finals so the click and animation callbacks below act on this binding's
			// views.
			final FrameLayout lay_prise = viewHolder.lay_prise;
			final TextView tv_addone = viewHolder.tv_addone;

			// 点赞
			viewHolder.lay_prise.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
						if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
							AudstDialog.logonDialog(mActivity, 1);
						} else {
							if (!NetworkUtil.isNetworkOk()) {
								ToastUtils.show(R.string.net_error);
								return;
							}
							if (HdcUtil.belongsToCurrentUser(mActivity, bean.getDrId())) { // 点自己
								ToastUtils.show(mActivity.getResources().getString(R.string.str_priseSelf));
								return;
							}
							lay_prise.setEnabled(false);

							PriseAnim anim = new PriseAnim(mActivity);
							anim.initAnimation(tv_addone);
							anim.setEndListner(new PriseAnim.AnimEndListner() {
								@Override
								public void onEnd() {
									if (!StringUtils.isNull(bean.getpCt())) {
										int count = Integer.valueOf(bean.getpCt()) + 1;
										bean.setpCt(String.valueOf(count));
										bean.setIsp("1");
										mListAdapter.notifyDataSetChanged();
									}

									priseDynamic(bean.gettId(), lay_prise);
								}
							});
							anim.statAnim();
						}
					} else {
						DialFullCarMessage.dial(mActivity);
					}

				}
			});

			// 分享
			viewHolder.tv_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
						if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
							AudstDialog.logonDialog(mActivity, 1);
						} else {
							// 如果时普通的帖子，需要判断一下是否是有特殊的模板
							if (bean.getThemeid() != -1) {
								// 有特殊的模板，就进行查询随机模板
								ActiveShareBean model = HdcUtil.getRandomTemplate(bean.getThemeid());

								if (model != null) {
									// 数值的一些替换
									String contentUrl = UrlBean.getBaseUrl() + "/Share/ShareTheme?tempid=" + model.getId() + "&themid=" + bean.gettId();
									share.setWebUrl(contentUrl);
									// Title
									String title = model.getTit().replace("$drivername", bean.getDrNm());
									// Ct
									String content = model.getCt().replace("$drivername", bean.getDrNm());
									// 初始化分享
									share.setTitle(title);
									share.setContent(content);
									share.setImgUrl(model.getSlogo());
								}
							}
							QShareDialog.toShare(mActivity, share);
						}
					} else {
						DialFullCarMessage.dial(mActivity);
					}
				}
			});

			// 回复
			final TextView tempLay = viewHolder.tv_reply;
			viewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (uspf_telphone.getLogonBean().getRegName().length() > 0) {
						// Replies to the post itself with rTp "1", so Id is the post's tId and the
						// target driver is the poster.
						HdcUtil.loadViewSate(tempLay);
						ReplyBean repBean_t = new ReplyBean();
						repBean_t.settId(bean.gettId());
						repBean_t.setDytp(bean.getTp());
						repBean_t.setId(bean.gettId());
						repBean_t.setrTp("1");
						repBean_t.setfId(uspf_telphone.getLogonBean().getDriverID());
						repBean_t.setfNm(uspf_telphone.getLogonBean().getDriverName());
						repBean_t.setfReg(uspf_telphone.getLogonBean().getRegName());
						repBean_t.setRepHitPerson(bean.getDrNm());
						repBean_t.setDrId(bean.getDrId());
						showSoftInput(repBean_t, 1);
					} else {
						DialFullCarMessage.dial(mActivity);
					}
				}
			});

			// Tapping a row opens the detail screen with showType "0". updateDriver applies the
			// counts carried back by the DYNAMIC_DETAIL_REP broadcast.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mActivity != null) {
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
	 * Holds one row's child views on convertView's tag, so getView looks them up once per inflated
	 * row.
	 */
	class ViewHolder {
		CircleImageView img_head;
		ImageView img_auth_state;
		TextView tv_drivername;
		TextView tv_regname; // 公司简称
		ImageView img_car_brand; // 车辆品牌
		ImageView img_grade; // 等级
		TextView tv_shuren; // 熟人
		TextView tv_count; // 阅读数
		TextView tv_zhiding; // 置顶
		TextView tv_jinghua; // 精华
		TextView tv_jiangli; // 奖励
		View tvLine;
		ImageView img_loc; // 地址图标
		TextView tv_locationdes;

		TextView tv_remark;
		TextView tv_time;
		FrameLayout lay_prise;
		TextView tv_prise;
		TextView tv_share;
		TextView tv_reply;
		LinearLayout layout_reply; // 回复列表
		TextView tv_addone;

		// 九宫格
		MyGridView gv_pics;
	}

	/**
	 * 点赞
	 */
	private void priseDynamic(final String tId, final View tempLay) {
		// Sends a like (tp "1") for post tId and keeps tempLay disabled while the request runs. On
		// status "1", the first matching post takes the server count from da and is marked liked,
		// and the button stays disabled. Status "2", status "0" and transport failures re-enable
		// the button.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("tId", tId);
		params.addBodyParameter("drId", uspf_telphone.getLogonBean().getDriverID());
		params.addBodyParameter("tp", "1");
		tempLay.setEnabled(false);
		httpUtils.send(HttpRequest.HttpMethod.POST, urlPrise, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (mActivity != null) {
					try {
						JSONObject jObject = JSON.parseObject(responseInfo.result);
						if ("1".equals(jObject.getString("s"))) {
							if (jObject.containsKey("da")) {
								// 刷新界面
								for (DriverCommunityBean bean : mData) {
									if (tId.equals(bean.gettId())) {
										bean.setpCt(String.valueOf(jObject.getIntValue("da")));
										bean.setIsp("1");
										mListAdapter.notifyDataSetChanged();
										break;

									}
								}
							}
							JSONObject dataObject = jObject.getJSONObject("d");
							if (dataObject != null) {
								String expce = dataObject.getString("expce"); // 经验
								String isupgrad = dataObject.getString("isupgrad"); // 是否升级
								String gradid = dataObject.getString("gradid"); // 等级id
								String upmsg = dataObject.getString("upmsg"); // 升级信息
							}

						} else if ("2".equals(jObject.getString("s"))) {
							tempLay.setEnabled(true);
							InvaliDailog.show(mActivity, jObject.getString("auth"));
						} else if ("0".equals(jObject.getString("s"))) {
							tempLay.setEnabled(true);
							ToastUtils.show(jObject.getString("m"));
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
				tempLay.setEnabled(true);
			}
		});

	}

	/**
	 * 上下滚动时使用动画隐藏底部操作按钮 mOpeAniType=0 返回初始位置 mOpeAniType=1 隐藏
	 */
	private void executeOperateAni(int aniType) {
		// Type 0 slides the bar back up and type 1 slides it down. A repeated call with the same
		// type does nothing, and so does any call while the footer is attached.
		if (mOpeAniType != aniType && !hasFoot) {
			mOpeAniType = aniType;
			if (aniType == 0) {
				linear_operate.clearAnimation();
				if (mUpAni != null)
					linear_operate.startAnimation(mUpAni);
			} else {
				linear_operate.clearAnimation();
				if (mDownAni != null)
					linear_operate.startAnimation(mDownAni);
			}
		}
	}

	// 上拉加载和滑动隐藏按钮
	private boolean mIsScrolling = false;

	/**
	 * Load-more starts when scrolling stops with the last list position visible and pages left.
	 * With mPageCount 3 and mPageIndex 1, stopping at the bottom raises the index to 2 and
	 * requests page 2. getCount includes the header view, so the check compares against the last
	 * position counting it. Any scrolling state hides the action bar; stopping shows it again and
	 * redraws the rows.
	 */
	@Override
	public void onScrollStateChanged(int scrollState) {
		boolean loadMore = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& mPageIndex < mPageCount && lv_content.getLastVisiblePosition() == lv_content.getCount() - 1;
		if (loadMore) {
			if (mListAdapter != null) {
				if (!hasFoot) {
					addFoot();
					mPageIndex++;
					getMoreData(mPageIndex);
				}
			}
		}
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			mIsScrolling = false;
			executeOperateAni(0);
			mListAdapter.notifyDataSetChanged();
		} else {
			mIsScrolling = true;
			executeOperateAni(1);
		}
	}

	// 回复
	@SuppressWarnings("deprecation")
	private void showSoftInput(final ReplyBean repBean, final int type) {
		// If the logon token equals the fixed string, the user is sent to the login dialog.
		// Otherwise a new reply dialog is built on each call, and its views replace the fields
		// that toReply shares. The dialog is shown only when repBean is non-null and its RepId
		// does not belong to the current user. The keyboard toggle is posted to a Handler so it
		// runs after the dialog has been shown.
		if ("XXXXXXXXXXXXXXXX".equals(uspf_telphone.getLogonBean().getToken())) {
			AudstDialog.logonDialog(mActivity, 1);
		} else {
			View repView = getLayoutInflater().inflate(R.layout.driver_reply, null);
			final Dialog repDialog = new Dialog(this, R.style.repDialog);
			repDialog.setCanceledOnTouchOutside(true);
			repDialog.setCancelable(true);
			repDialog.setContentView(repView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			repDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			img_show_keyboard = (ImageView) repView.findViewById(R.id.img_show_keyboard);
			// 表情
			ev_keyboard = (EmoticonView) repView.findViewById(R.id.ev_keyboard);
			// 回复内容
			et_reply = (EditText) repView.findViewById(R.id.et_reply);
			btn_reply = (Button) repView.findViewById(R.id.btn_reply);
			View viewReply = repView.findViewById(R.id.view_reply);
			// 切换表情
			img_show_keyboard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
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
			// 注册OnEmoticonTapListener事件
			ev_keyboard.setOnEmoticonTapListener(new EmoticonView.OnEmoticonTapListener() {

				@Override
				public void onEmoticonTap(String fk) {
					// flag tells onTextChanged to skip the insertion this tap causes, because the
					// inserted text already carries its image span. The emoji's Unicode text goes
					// in at the cursor with a 50×50 image span over it, and the cursor moves past
					// it. Errors such as a missing drawable are swallowed.
					try {
						flag = true;
						Editable editable = et_reply.getText();
						int start = et_reply.getSelectionEnd();
						String unicode = EmojiParser.getInstance(DriverHelpActivity.this.mActivity).convertToUnicode(fk);
						SpannableStringBuilder sb = new SpannableStringBuilder(unicode);
						int resId = mActivity.getResources().getIdentifier("emoji_" + fk, "mipmap", mActivity.getPackageName());
						Drawable d = mActivity.getResources().getDrawable(resId);
						d.setBounds(0, 0, 50, 50);
						ImageSpan span = new ImageSpan(d);
						sb.setSpan(span, 0, unicode.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// If the cursor is before the end, the span is inserted in place; at the
						// end it is appended.
						if (start < et_reply.length()) {
							editable.insert(start, sb);
						} else {
							editable.append(sb);
						}
						et_reply.setSelection(start + unicode.length());
					} catch (Exception e) {
					}

				}

				@Override
				public void onEmoticonDel() {
					// Sends a delete key down and up pair, so deletion follows the EditText's own
					// backspace handling.
					et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
					et_reply.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
				}
			});

			repDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ev_keyboard.setVisibility(View.GONE);
					img_show_keyboard.setImageResource(R.mipmap.emoticon_enter);
				}
			});

			et_reply.setOnClickListener(new View.OnClickListener() {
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

			// Typed text is checked for emoji; the inserted range is s[start, start + count). The
			// name between the first "]" and the last "[" of the parsed string selects an emoji_
			// drawable. When one exists, the range is replaced with an image span, and flag
			// suppresses the callback that this replace triggers. Any error leaves the text as
			// typed.
			et_reply.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					try {
						int editStart = start + count;
						int editEnd = start;
						// 关键代码，获取编辑文本框新输入的内容的字符
						String showText = s.subSequence(editEnd, editStart).toString();

						// 刚插入的表情或空内容不再处理
						if (flag || TextUtils.isEmpty(showText)) {
							flag = false;
							return;
						}

						SpannableStringBuilder sp = new SpannableStringBuilder(showText);
						String parseEmoji = EmojiParser.getInstance(DriverHelpActivity.this.mActivity).parseEmoji(showText);
						// 根据表情名查找图片资源
						int resId = mActivity.getResources().getIdentifier("emoji_" + parseEmoji.substring(parseEmoji.indexOf("]") + 1, parseEmoji.lastIndexOf("[")), "mipmap", mActivity.getPackageName());
						if (resId != 0) {
							Drawable d = mActivity.getResources().getDrawable(resId);
							d.setBounds(0, 0, 50, 50);
							ImageSpan imageSpan = new ImageSpan(d);
							// 将图片放置到我们创建的SpanableStringBuilder对象中
							sp.setSpan(imageSpan, 0, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							flag = true;
							et_reply.getText().replace(editEnd, editStart, sp);
						}

					} catch (Exception e) {
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// 回复内容不为空
					if ("".equals(et_reply.getText().toString().trim())) {
						btn_reply.setEnabled(false);
					} else {
						btn_reply.setEnabled(true);
					}

				}
			});

			// The dialog is dismissed before sending. The trimmed text goes to toReply with the
			// bean and type fixed when this dialog was built.
			btn_reply.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (repDialog != null && repDialog.isShowing())
						repDialog.dismiss();

					String content = et_reply.getText().toString().trim();
					toReply(repBean, content, type);
				}
			});

			// Tapping view_reply hides the keyboard and closes the dialog.
			viewReply.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
					if (repDialog != null && repDialog.isShowing())
						repDialog.dismiss();
				}
			});

			if (null != repBean) {
				if (HdcUtil.belongsToCurrentUser(mActivity, repBean.getRepId()))
					return;
				et_reply.setHint("回复" + repBean.getRepHitPerson());
				if (!repDialog.isShowing())
					repDialog.show();
				et_reply.requestFocus();
				final Handler mHandler = new Handler();
				mHandler.post(new Runnable() {
					public void run() {
						imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						et_reply.requestFocus();
					}
				});
			}
		}
	}

	/**
	 * Reads et_reply, so it must run after showSoftInput has built a dialog. A loading dialog
	 * stays up until ReplyDynamic reports success or failure. On success with a rep value, the
	 * first post with the same tId takes the new reply count and the uncompressed reply list
	 * without a reload. Without rep, the whole list is refreshed instead.
	 */
	private void toReply(final ReplyBean repBean, String content, int type) {
		imm.hideSoftInputFromWindow(et_reply.getWindowToken(), 0);
		final Dialog loaddialog = LoadingDialogUtil.createLoadingDialog(mActivity, "发送中", true);
		loaddialog.show();
		ReplyDynamic repDynamic = new ReplyDynamic(mActivity);
		repDynamic.setRepSuccess(new ReplyDynamic.ReplySuccess() {

			@Override
			public void onRepSuccess(String result) {
				loaddialog.dismiss();

				et_reply.setText("");
				et_reply.setHint("点击回复...");
				try {
					JSONObject respObj = JSON.parseObject(result);
					// 更新本地的数据
					if ("1".equals(respObj.getString("s"))) {
						if (!StringUtils.isNull(respObj.getString("rep"))) {
							for (DriverCommunityBean bean : mData) {
								if (bean.gettId().equals(repBean.gettId())) {
									bean.setRpCt(respObj.getString("rpc"));
									bean.setRep(GzipUtil.uncompress(respObj.getString("rep")));
									mListAdapter.notifyDataSetChanged();
									break;
								}
							}
						} else {
							lv_content.setRefreshing();
						}
					} else if ("2".equals(respObj.getString("s"))) {
						InvaliDailog.show(mActivity, respObj.getString("auth"));
					} else {
						ToastUtils.show(respObj.getString("m"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		repDynamic.setRepFail(new ReplyDynamic.ReplyFail() {

			@Override
			public void onFail() {
				loaddialog.dismiss();
				ToastUtils.show(R.string.server_error);
			}
		});

		// The reply carries the user's stored longitude, latitude and address along with the text.
		if (null != repBean) {
			repBean.setFlon(uspf_telphone.getLocBean().getLon());
			repBean.setFlat(uspf_telphone.getLocBean().getLat());
			repBean.setLoc(uspf_telphone.getLocBean().getAdress());
			repBean.setRk(content);
			repDynamic.reply(repBean, type);
		}
	}

	/**
	 * Rebuilds the tag grid from the cached theme list. An empty, missing or unreadable cache
	 * hides the tag area in the header. Each call makes a new adapter from a freshly parsed list.
	 */
	private void initTags() {
		List<ActiveBean> activedata = new ArrayList<ActiveBean>();
		String cache = HdcUtil.readCache(mActivity, "hdc_dynamic_active.json");
		if (!StringUtils.isNull(cache)) {
			try {
				activedata = JSON.parseArray(cache, ActiveBean.class);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (activedata.size() <= 0) {
			frameActive.setVisibility(View.GONE);
		} else {
			frameActive.setVisibility(View.VISIBLE);
			mTagAdapter = new MyTagAdapter(this, activedata);
			gv_tag.setAdapter(mTagAdapter);
			mTagAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Tag grid adapter. The constructor appends a "更多精彩" item with mid -1 to the list it receives,
	 * so that list grows by one, and tapping that last item opens the list of past themes.
	 */
	class MyTagAdapter extends BaseAdapter {
		private Activity activity;

		public void setList(List<ActiveBean> list) {
			this.list = list;
		}

		public List<ActiveBean> getList() {
			return list;
		}

		private List<ActiveBean> list;

		public MyTagAdapter(Activity context, List<ActiveBean> list) {
			this.activity = context;
			this.list = list;
			ActiveBean mTemp = new ActiveBean();
			mTemp.setTl("更多精彩");
			mTemp.setMid(-1);
			this.list.add(mTemp);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			if (view == null) {
				view = activity.getLayoutInflater().inflate(R.layout.driver_help_tag_item, null);
			}
			final ActiveBean bean = list.get(position);

			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
			View lineRight = view.findViewById(R.id.line_right);
			View lineBottom = view.findViewById(R.id.line_bottom);

			if (bean.getMid() == -1) {
				tv_title.setText(bean.getTl());
			} else {
				tv_title.setText(bean.getTl());
			}

			if (StringUtils.isBlank(bean.getMark())) {
				tv_tag.setVisibility(View.GONE);
			} else {
				tv_tag.setVisibility(View.VISIBLE);
				tv_tag.setText(bean.getMark());
			}

			// Every item gets a bottom line except the last item when the count is odd, or the
			// last two when it is even. With 5 items, positions 0–3 get a line and 4 does not;
			// with 4 items, positions 0 and 1 get one and 2 and 3 do not.
			if (((list.size() % 2) == 0 && position < (list.size() - 2)) || ((list.size() % 2) != 0 && position < (list.size() - 1))) {
				lineBottom.setVisibility(View.VISIBLE);
			} else {
				lineBottom.setVisibility(View.GONE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(bean.getMid() == -1) {
						startActivity(new Intent(mActivity, PassedThemeListActivity.class));
					} else {
						DynamicActiveActivity.startMe(mActivity, bean.getMid());
					}
				}
			});
			return view;
		}
	}

	/**
	 * 更新回复、点赞和阅读的数量
	 */
	private void updateDriver(Bundle bundle) {
		// Applies counts from the detail screen to the first post with that tId. "-1" marks an
		// unchanged value: reply and like counts are copied only when neither is "-1", and the
		// read count only when it is not "-1". An empty repDesc keeps the current replies.
		String tId = bundle.getString("tId");
		String repDesc = bundle.getString("repDesc");
		String isp = bundle.getString("isp");
		String repCount = bundle.getString("repCount");
		String prisCount = bundle.getString("prisCount");
		String readCount = bundle.getString("readCount");
		for (DriverCommunityBean bean : mData) {
			if (bean.gettId().equals(tId)) {
				if (!"-1".equals(repCount) && !"-1".equals(prisCount)) {
					bean.setRpCt(repCount);
					bean.setpCt(prisCount);
				}
				if (!"".equals(repDesc)) {
					bean.setRep(repDesc);
				}
				if (!StringUtils.isNull(isp)) {
					bean.setIsp(isp);
				}
				if (!"-1".equals(readCount))
					bean.setZtcnt(readCount);
				mListAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Shows the notice banner for any non-empty count other than "0". While the offline bar is up,
	 * the banner is set INVISIBLE so onEventMainThread can bring it back. Types "1" and "2" open
	 * post rid in the detail screen with showType set to the type, "3" opens the interaction list
	 * and "4" starts the head-photo picker; other types keep the previous text. bringToFront keeps
	 * the banner above the list.
	 */
	private void initNewCount(final String type, String count, final String rid, final String tp) {
		tv_dynamic.bringToFront();
		if (!StringUtils.isNull(count) && !"0".equals(count)) {
			if (tv_no_net.getVisibility() == View.VISIBLE) {
				tv_dynamic.setVisibility(View.INVISIBLE);
			} else {
				tv_dynamic.setVisibility(View.VISIBLE);
			}

			if ("1".equals(type)) {
				tv_dynamic.setText("多多把你的帖子加精了，点击查看分享给好友");
			} else if ("2".equals(type)) {
				tv_dynamic.setText("多多把你的帖子置顶了，点击查看分享给好友");
			} else if ("3".equals(type)) {
				tv_dynamic.setText("您有" + count + "条新互动，点击查看");
			} else if ("4".equals(type)) {
				tv_dynamic.setText("多多MM想看您的头像，点击上传头像");
			}

			tv_dynamic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("3".equals(type)) {
						Intent intent = new Intent();
						intent.setClass(mActivity, InterActionActivity.class);
						startActivity(intent);
					} else if ("1".equals(type) || "2".equals(type)) {
						Intent intent = new Intent();
						intent.setClass(mActivity, DynamicDescActivity.class);
						intent.putExtra("tId", rid);
						intent.putExtra("type", "0");
						intent.putExtra("showType", type);
						startActivity(intent);
					} else if ("4".equals(type)) {
						selectHeadPhoto();
					}
				}
			});

		} else {
			tv_dynamic.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择头像：拍照或相册
	 */
	@SuppressWarnings("deprecation")
	private void selectHeadPhoto() {
		// A camera pick writes to a timestamped file in the cache directory, and mHeadPhoto keeps
		// that path for request 2 in onActivityResult. An album pick tags its request with this
		// class's name, so only this screen's receiver acts on the SINGLE_SELECT_OK broadcast.
		PhotoDialogBuilder builder = new PhotoDialogBuilder(mActivity);
		builder.setOnPhotoCamera(new PhotoDialogBuilder.OnPhotoCameraClickListner() {
			@Override
			public void onPhotoCamera() {
				try {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					String name = "Img_" + System.currentTimeMillis() + ".jpg";
					mHeadPhoto = SDCardCache.getCachePath(mActivity) + File.separator + name;
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mHeadPhoto)));
					startActivityForResult(intent, 2);
				} catch (Exception e) {
					ToastUtils.show("找不到系统相机");
				}
			}
		});
		builder.setOnPhotoAlbum(new PhotoDialogBuilder.OnPhotoAlbumClickListner() {
			@Override
			public void onPhotoAlbum() {
				try {
					PhotoSingleSelectActivity.start(mActivity, "DriverHelpActivity");
					mActivity.overridePendingTransition(R.anim.pop_window_in, R.anim.empty_anim);
				} catch(Exception e) {
					ToastUtils.show("找不到系统相册");
				}
			}
		});
		builder.show();
	}

	/**
	 * 上传头像
	 * 
	 * @param path 头像文件路径
	 */
	private void uploadPic(final String path) {
		// Uploads the cropped file as multipart with fixed user and photo-type fields, then passes
		// the raw response to uploadPicCompleteCallback. The network check comes after the
		// parameters are built, so an offline call only shows the error.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", "0");
		params.addBodyParameter("userType", "0");
		params.addBodyParameter("photoType", "111");
		params.addBodyParameter("file", new File(path));
		params.addBodyParameter("apptp", "" + uspf.getAppType());
		HttpUtils http = new HttpUtils();
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtils.show(R.string.net_error);
			return;
		}
		http.send(HttpRequest.HttpMethod.POST, urlUploadPic, params, new RequestCallBack<String>() {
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
	 * 回调返回上传状态
	 * 
	 * @param result 上传接口的返回
	 */
	private void uploadPicCompleteCallback(String result, final String path) {
		// Second step: reports the uploaded photo's id and URL from the first response, and only
		// when that response's status is "1". On success the banner is hidden, the CHANGER_HEADER
		// broadcast announces the new head photo, and the stored logon data takes the local file
		// path as its head URL.
		RequestParams params = ReqParams.getParams2(mActivity);
		params.addBodyParameter("pTp", "111");// 图片类型
		params.addBodyParameter("sTp", "2");
		params.addBodyParameter("tp", "0");
		try {
			JSONObject jsonObj = JSONObject.parseObject(result);
			params.addBodyParameter("pId", jsonObj.getString("photoID"));
			params.addBodyParameter("pUrl", jsonObj.getString("imgurl"));
			if (!"1".equals(jsonObj.getString("status"))) {
				ToastUtils.show("上传头像失败，请重试！");
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show("上传头像失败，请重试！");
			return;
		}
		if (!NetworkUtil.isNetworkOk()) {
			ToastUtils.show(R.string.net_error);
			return;
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, urlUploadPicCompleteCallback, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObj = JSONObject.parseObject(responseInfo.result);
					if ("1".equals(jsonObj.getString("s"))) {
						tv_dynamic.setVisibility(View.GONE);
						sendBroadcast(new Intent("com.beldalin.e6yundriver.CHANGER_HEADER"));
						ToastUtils.show("上传头像成功！");
						LogonBean lb = uspf_telphone.getLogonBean();
						lb.setHeadUrl(path);
						uspf_telphone.setLogonBean(lb);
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
