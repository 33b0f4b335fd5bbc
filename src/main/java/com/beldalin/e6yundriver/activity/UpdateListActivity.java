/*
 * Shows the paged list of events reported for one waybill team and lets the driver report a new
 * event or retry a failed file upload. initData posts a DES3-encrypted query and fills updateList,
 * which MyAdapter shares and renders; the footer stays while fewer rows than recordCount are
 * loaded. A retry click stores the event id, path and file type in fields and sends START_SERVICE
 * to handler. The handler starts the upload through the UploadImageService binder, binding first
 * if needed. Upload results arrive as EventBus Message events, which update the row views saved in
 * layoutMap and refresh the list after success.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.map.ETMSShowPositionsActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.E6EventType;
import com.beldalin.e6yundriver.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.bean.UpdateListBean;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.service.UploadImageService;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.beldalin.e6yundriver.view.XListView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报事件列表
 */
public class UpdateListActivity extends BaseFinalActivity implements XListView.XListViewListener {

	@ViewInject(id = R.id.waybillno_tv)
	TextView waybillno_tv;
	@ViewInject(id = R.id.update_listview)
	XListView update_listview;
	@ViewInject(id = R.id.lay_refresh)
	LinearLayout lay_refresh;
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(click = "updateEvent", id = R.id.tv_operate)
	TextView tv_operate;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(id = R.id.tv_event_count)
	TextView tv_event_count;

	/**
	 * Set only when the upload service is started and bound; onDestroy unbinds only while it is
	 * non-null, so no unbind is tried if binding never happened.
	 */
	Intent intent;
	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot each change the list at most
	 * once per state.
	 */
	Boolean hasFoot = false;
	private View footView;

	private MyAdapter adapter;
	private String localVersion = "";// 当前APP版本号
	private UserMsgSharedPreference userMsg;
	private String TAG = "EventReviewActivity";
	private String getUpdateListUrl = UrlBean.getUrlEtms() + "/WaybillTeamEventList";
	private ArrayList<UpdateListBean> updateList = new ArrayList<UpdateListBean>();
	private ArrayList<ETMSPositionBean> positionBeans = new ArrayList<ETMSPositionBean>();
	/**
	 * pageindex is only read in this class, so the first load and each refresh request page 1;
	 * load-more derives its page from the row count instead.
	 */
	private static int pageindex = 1;//当前页码
	private static int pagesize = 10;//每页条数
	public static final int TYPE_LOAD_MORE = 2;
	/**
	 * recordCount and pageCount are overwritten by every successful response; recordCount decides
	 * whether the footer stays and whether dividePage loads more.
	 */
	private static int recordCount = 0;//事件总数
	private static int pageCount = 0;//总页数
	/**
	 * file_type, uploadPath and staticEventID are written by a retry click just before
	 * START_SERVICE is sent, and read by the handler or onServiceConnected to start the upload; a
	 * later retry overwrites them.
	 */
	private int file_type = 1;
	private String uploadPath = "";
	private String uploadFileUrl = UrlBean.getUrlEtms() + "/UploadFileOrImg";
	private final int UPDATE_RESULT = 2;
	/**
	 * Set on return from the report screen; the next bound image, audio or video row lacking its
	 * file hides its status bar and clears the flag, so one row is affected per return.
	 */
	private boolean isUpload = false;

	private String waybillteamno;
	private String customTrainNO;//客户车次号
	private static final int START_SERVICE = 1;

	private UploadImageService.DownloadBinder binder;
	private int staticEventID; //事件ID

	/**
	 * Keys are the event id plus "_lay", "_status" or "_again", pointing at the views of the row
	 * whose retry was last clicked for that event; onEventMainThread looks them up by the event id
	 * in the upload result.
	 */
	private Map<String, View> layoutMap = new HashMap<String, View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_updatelist);
		ActivityManager.getScreenManager().pushActivity(this);
		// Registering makes EventBus deliver posted Message objects to onEventMainThread;
		// onDestroy unregisters to match.
		EventBus.getDefault().register(this);
		init();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		if (intent != null) {
			// Unbinding uses the application context, the same context that bindService used in
			// handler.
			getApplicationContext().unbindService(conn);
			intent = null;
		}
		super.onDestroy();
	}

	private void init() {
		userMsg = new UserMsgSharedPreference(this);
		// customTrainNO is only shown in the header, while waybillteamno keys every list request
		// and is passed on to the report screen.
		waybillteamno = getIntent().getStringExtra("wayBillTeamNo");
		customTrainNO = getIntent().getStringExtra("customTrainNO");
		tv_tag.setText("上报事件");
		tv_operate.setVisibility(View.VISIBLE);
		tv_operate.setText(" 上报");
		waybillno_tv.setText(customTrainNO);
		update_listview.setXListViewListener(this);
		// footView is inflated once and reused for every add and remove of the footer.
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		// 当前APP版本号
		PackageInfo info;
		try {
			// versionCode is sent with each request and parsed as an int for uploads; if the
			// package lookup fails localVersion stays empty.
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Type 0 is the first load: it shows the lay_refresh overlay and binds a new adapter.
		initData(0);
	}

	/**
	 * 网络请求
	 */
	public void initData(final int type) {
		try {
			JSONObject obj = new JSONObject();
			// Type 0 is the first load, 1 a refresh and TYPE_LOAD_MORE an append. For load-more
			// the page comes from rows already held: with 20 rows and pagesize 10, 20 / 10 + 1
			// asks for page 3. adapter must exist here, which dividePage checks before calling.
			int currentPage = pageindex;
			if (type == TYPE_LOAD_MORE) {
				currentPage = adapter.getCount() / pagesize + 1;
			}
			obj.put("waybillteamno", waybillteamno);
			obj.put("version", localVersion);
			obj.put("pageindex", currentPage);
			obj.put("pagesize", pagesize);
			// The JSON query is encrypted with DES3 and sent as the single sid form field; each
			// '+' is written as %2B so form decoding does not read it as a space.
			String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			// Only the first load shows lay_refresh; onSuccess hides it for type 0 and onFailure
			// hides it for any type.
			if (type == 0){
				lay_refresh.setVisibility(View.VISIBLE);
			}
			FinalHttp fh = new FinalHttp();
			fh.post(getUpdateListUrl, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String response) {
					// Completion is signalled to update_listview before parsing, so a malformed
					// response still leaves the list in its completed state.
					update_listview.onRefreshComplete();
					if (type == 0){
						lay_refresh.setVisibility(View.GONE);
					}
					JSONObject object;
					try {
						object = new JSONObject(response);
						int status = object.getInt("status");
						// Status 1 carries a page of events; status 6 hands the whole response to
						// UpdateUtil.needUpdate; any other status removes the footer.
						if (status == 1) {
							recordCount = object.getInt("recordcount");
							pageCount = object.getInt("pagecount");
							
							// The label shows the server total, not the number of rows loaded so
							// far.
							tv_event_count.setText("共上报"+recordCount+"条");
							
							JSONArray jsonArr = null;
							if (object.has("EventArr")) {
								jsonArr = object.getJSONArray("EventArr");
							}
							// An empty result leaves updateList and the adapter untouched, so a
							// refresh that returns nothing keeps the old rows on screen.
							if (recordCount == 0 || jsonArr == null || jsonArr.length() == 0) { // 无数据
								noDataShow();
								Toast.makeText(UpdateListActivity.this, "无数据!", Toast.LENGTH_LONG).show();
							} else {
								// Refresh and first load replace the list; load-more appends the
								// new page to it.
								if (type == 1 || type == 0){
									updateList.clear();
								}
								// Each key is copied only if present, so missing fields keep the
								// bean's defaults; Etype, SN and EventID are read with getInt,
								// which throws JSONException on non-numeric text and ends parsing
								// of the page.
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject jsonObj = jsonArr.getJSONObject(i);
									UpdateListBean updateBean = new UpdateListBean();
									if (jsonObj.has("EfirstType")) {
										updateBean.setEfirstType(jsonObj.getString("EfirstType"));
									}
									if (jsonObj.has("EsecondType")) {
										updateBean.setEsecondType(jsonObj.getString("EsecondType"));
									}
									if (jsonObj.has("Elat")) {
										updateBean.setElat(jsonObj.getString("Elat"));
									}
									if (jsonObj.has("Elon")) {
										updateBean.setElon(jsonObj.getString("Elon"));
									}
									if (jsonObj.has("Eposition")) {
										updateBean.setEposition(jsonObj.getString("Eposition"));
									}
									if (jsonObj.has("Eremark")) {
										updateBean.setEremark(jsonObj.getString("Eremark"));
									}
									if (jsonObj.has("Esimg")) {
										updateBean.setEsimg(jsonObj.getString("Esimg"));
									}
									if (jsonObj.has("Ebimg")) {
										updateBean.setEbimg(jsonObj.getString("Ebimg"));
									}
									if (jsonObj.has("Etype")) {
										updateBean.setEtype(jsonObj.getInt("Etype"));
									}
									if (jsonObj.has("Etime")) {
										updateBean.setEtime(jsonObj.getString("Etime"));
									}
									if (jsonObj.has("SN")) {
										updateBean.setSn(jsonObj.getInt("SN"));
									}
									if (jsonObj.has("WaybillNO")) {
										updateBean.setWaybillno(jsonObj.getString("WaybillNO"));
									}
									if (jsonObj.has("GoodsName")) {
										updateBean.setWaybillgoods(jsonObj.getString("GoodsName"));
									}
									if (jsonObj.has("EventID")) {
										updateBean.setEventID(jsonObj.getInt("EventID"));
									}
									updateList.add(updateBean);
								}
								if (type == 0){
									// The first load always binds a fresh adapter over the shared
									// updateList.
									adapter = new MyAdapter(UpdateListActivity.this, updateList);
									update_listview.setAdapter(adapter);
								} else if (type == 1 || type == 2){
									// For refresh and load-more, a new adapter is bound only when
									// the list holds exactly one row or no adapter exists yet.
									// Otherwise the existing adapter, which shares updateList, is
									// just notified.
									if (updateList.size() == 1 || adapter == null) {
										adapter = new MyAdapter(UpdateListActivity.this, updateList);
										update_listview.setAdapter(adapter);
									} else {
										adapter.notifyDataSetChanged();// 新增数据后一定要刷新适配器
									}
								}
								// Footer state follows loaded rows versus recordCount: 10 of 25
								// keeps the footer; 25 of 25 removes it and shows the all-loaded
								// toast; more rows than recordCount changes nothing.
								int total = adapter.getCount();
								if (total == recordCount) {
									removeFoot();
									ToastUtil.show(UpdateListActivity.this, "数据全部加载完成");
								} else if (total < recordCount) {
									addFoot();
								}
							}
						} else if (status == 6) {
							UpdateUtil.needUpdate(UpdateListActivity.this, object);
						} else {  
							removeFoot();
							noDataShow();
						}
					} catch (JSONException e) {
						// A malformed response is only printed; the list keeps its previous
						// contents.
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// On network failure the rows and footer are left as they were.
					lay_refresh.setVisibility(View.GONE);
					update_listview.onRefreshComplete();
					Toast.makeText(UpdateListActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e) {
			// Errors while building or encrypting the query are logged and no request is sent.
			Log.e("msg", e.getMessage());
		}
	}

	/**
	 * 文件上传监听事件
	 */
	public void onEventMainThread(Message msg) {
		// EventBus calls this on the main thread for each posted Message; the Bundle carries type,
		// an ordinal of E6EventType, and evid, the event the upload was for.
		Bundle bd = msg.getData();
		int type = bd.getInt("type");
		int evid = bd.getInt("evid");

		// values()[type] throws if type falls outside the enum's range.
		E6EventType eventtype = E6EventType.values()[type];
		switch (eventtype) {
		case UPLOAD_SUCCESS:
			ToastUtil.show(this, "上传成功");
			// The views exist only if a retry click for this event registered them; on success the
			// status bar is hidden and the list refreshed, so a result for an unregistered event
			// triggers no refresh.
			LinearLayout layout2 = (LinearLayout) layoutMap.get(evid + "_lay");
			if (layout2 != null){
				layout2.setVisibility(View.GONE);
				initData(1);
			}
			break;

		case UPLOAD_FAIL:
			ToastUtil.show(this, "上传失败");
			// On failure all three views must be present; the row returns to red failed text with
			// its retry button shown.
			LinearLayout layout1 = (LinearLayout) layoutMap.get(evid + "_lay");
			TextView statusTv = (TextView) layoutMap.get(evid + "_status");
			TextView againTv = (TextView) layoutMap.get(evid + "_again");
			if (layout1 != null && statusTv != null && againTv != null) {
				layout1.setVisibility(View.VISIBLE);
				statusTv.setText("上传失败");
				statusTv.setTextColor(getResources().getColor(R.color.red));
				againTv.setVisibility(View.VISIBLE);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * With a connected binder the upload starts at once; otherwise the service is started and
	 * bound, and onServiceConnected starts the same upload from the same fields once the binder
	 * arrives. Returning false lets the Handler's own empty handleMessage run too.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == START_SERVICE) {
				if (binder != null) {
					// The user id and localVersion must both parse as ints, or parseInt throws.
					binder.start(Integer.parseInt(userMsg.getUserId()),
							Integer.parseInt(localVersion),
							staticEventID, uploadPath, uploadFileUrl, file_type
					);
				} else {
					intent = new Intent(getApplicationContext(), UploadImageService.class);
					getApplicationContext().startService(intent);// 防止解绑时会销毁
					getApplicationContext().bindService(intent, conn, BIND_AUTO_CREATE);
				}
			}
			return false;
		}
	});

	/*
	 * 上传图片音频绑定服务通道
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The binder is kept, so later retries skip binding and call start directly from
			// handler.
			binder = (UploadImageService.DownloadBinder) service;
			binder.start(Integer.parseInt(userMsg.getUserId()),
					Integer.parseInt(localVersion),
					staticEventID, uploadPath, uploadFileUrl, file_type
			);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 and replaces the list.
		initData(1);
	}

	/**
	 * 上报事件
	 */
	public void updateEvent(View v) {
		// UPDATE_RESULT marks this request so onActivityResult can recognise the return.
		Intent intent = new Intent(this, UpdateEventActivity.class);
		intent.putExtra("waybillTeamNo", waybillteamno);
		startActivityForResult(intent, UPDATE_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked, so returning from the report screen, even cancelled,
		// refreshes the list and sets isUpload.
		if (requestCode == UPDATE_RESULT){
			isUpload = true;
			initData(1);
		}
	}

	@Override
	public void dividePage() {
		// Listener callback from XListView; it skips when no adapter is bound yet or every record
		// is already loaded.
		if (adapter != null && adapter.getCount() < recordCount) {
			initData(TYPE_LOAD_MORE);
		}
	}

	/*
	 * 查看经纬度信息
	 */
	public void showPositions() {
		// positionBeans holds the single point built by the latest location click.
		if (positionBeans.isEmpty()) {
			// 无经纬度数据
			ToastUtil.show(this, "无经纬度数据");
		} else {
			Intent intent = new Intent(this, ETMSShowPositionsActivity.class);
			// The whole ArrayList travels as a Serializable extra, so its ETMSPositionBean items
			// must serialize for the intent to be delivered.
			intent.putExtra("positionBeans", positionBeans);
			intent.putExtra("selectId", -1);
			intent.putExtra("navigation", 1);
			startActivity(intent);
		}
	}

	/**
	 * 截取时间字符串用于显示
	 */
	public String formatTime(String time) {
		String formatTime = "";
		// For a value in yyyy-MM-dd HH:mm:ss form, dropping five leading and three trailing
		// characters leaves MM-dd HH:mm; null or empty input gives an empty string.
		if (time != null && !"".equals(time) && time.length() > 0) {
			String time1 = time.substring(5);
			formatTime = time1.substring(0, time1.length() - 3);
		}
		return formatTime;
	}

	/**
	 * 查看本地视频
	 */
	private void showLocalVideo(String localPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Any path containing http is parsed as a URL; anything else is opened as a local file.
		// The mime type is video/mp4 for every call.
		if (localPath.contains("http")) {
			intent.setDataAndType(Uri.parse(localPath), "video/mp4");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(localPath)), "video/mp4");
		}
		startActivity(intent);
	}

	/**
	 * Renders UpdateListBean rows from the list it is given; it keeps that list reference, so
	 * changes to updateList appear after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {

		private ArrayList<UpdateListBean> updateBeans;
		private Activity mActivity;

		public MyAdapter(Activity activity, ArrayList<UpdateListBean> newWaybillBeans) {
			this.updateBeans = newWaybillBeans;
			this.mActivity = activity;
		}

		@Override
		public int getCount() {
			return updateBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return updateBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row position doubles as item id, so ids change when rows are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// A row view is inflated only when none is recycled; the ViewHolder in its tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.activity_updatelist_listitem, null);
				holder.event_lay = (LinearLayout) convertView.findViewById(R.id.event_lay);
				holder.event_image_tv = (TextView) convertView.findViewById(R.id.event_image_tv);
				holder.event_image = (ImageView) convertView.findViewById(R.id.event_image);
				holder.event_time_tv = (TextView) convertView.findViewById(R.id.event_time_tv);
				holder.event_type_tv = (TextView) convertView.findViewById(R.id.event_type_tv);
				holder.goods_tv = (TextView) convertView.findViewById(R.id.goods_tv);
				holder.waybill_no_tv = (TextView) convertView.findViewById(R.id.waybill_no_tv);
				holder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv);
				holder.posiont_lay = (LinearLayout) convertView.findViewById(R.id.posiont_lay);
				holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
				holder.position_image = (ImageView) convertView.findViewById(R.id.position_image);
				holder.file_status_lay = (LinearLayout) convertView.findViewById(R.id.file_status_lay);
				holder.file_status_tv = (TextView) convertView.findViewById(R.id.file_status_tv);
				holder.upload_again_tv = (TextView) convertView.findViewById(R.id.upload_again_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final UpdateListBean bean = updateBeans.get(position);
			// Recycled views keep the previous row's state, so visibility is reset here before the
			// event type decides what to show.
			holder.event_lay.setVisibility(View.VISIBLE);
			final int etype = bean.getEtype();
			final String simg = bean.getEsimg();
			final String bimg = bean.getEbimg();
			final int eventID = bean.getEventID();
			final int sn = bean.getSn();
			holder.event_image.setVisibility(View.GONE);
			holder.event_image_tv.setVisibility(View.VISIBLE);
			// A retry click marks its row's status with its event; a row bound to another event shows
			// the layout's status again, with its retry button.
			if (!Integer.valueOf(eventID).equals(holder.file_status_tv.getTag())) {
				holder.file_status_tv.setText("上传失败");
				holder.file_status_tv.setTextColor(getResources().getColor(R.color.red));
				holder.upload_again_tv.setVisibility(View.VISIBLE);
			}

			// Location rows: sn 0 and 999 get fixed labels, other positive values show the number,
			// and a negative sn shows the location icon with no text; the upload status bar is
			// always hidden.
			if (etype == 1) {
				if (sn == 0) {
					holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_bgnavigation);
					holder.event_image_tv.setText("起");
				} else if (sn == 999) {
					holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_bgnavigation);
					holder.event_image_tv.setText("终");
				} else if (sn > 0) {
					holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_bgnavigation);
					holder.event_image_tv.setText(sn+"");
				} else {
					holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_location);
					holder.event_image_tv.setText("");
				}
				holder.file_status_lay.setVisibility(View.GONE);
			} else if (etype == 2) {
				// Image rows with no thumbnail show the photo placeholder and the status bar; a
				// thumbnail is loaded by FinalBitmap, and tapping it opens E6ImagePageActivity
				// with the large image URL.
				if (simg == null || "".equals(simg) || "null".equals(simg)) {
					holder.event_image_tv.setVisibility(View.VISIBLE);
					holder.event_image_tv.setBackgroundResource(R.drawable.photo_new);
					holder.event_image_tv.setText("");
					holder.event_image.setVisibility(View.GONE);
					if (isUpload){
						holder.file_status_lay.setVisibility(View.GONE);
						isUpload = false;
					} else {
						holder.file_status_lay.setVisibility(View.VISIBLE);
					}
				} else {
					holder.file_status_lay.setVisibility(View.GONE);
					holder.event_image_tv.setVisibility(View.GONE);
					holder.event_image.setVisibility(View.VISIBLE);
					FinalBitmap finalBitmap = FinalBitmap.create(UpdateListActivity.this);
					finalBitmap.display(holder.event_image, simg, true);
					holder.event_image.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent it = new Intent(UpdateListActivity.this, E6ImagePageActivity.class);
							ArrayList<String> listUri = new ArrayList<String>();
							listUri.add(bean.getEbimg());
							it.putExtra("listUri", listUri);
							startActivity(it);
						}
					});
				}
			} else if (etype == 3) {
				holder.event_image_tv.setText("");
				holder.event_image_tv.setBackgroundResource(R.drawable.audio_new);
				// Audio and video rows count as uploaded when Ebimg is non-empty and not the text
				// "null".
				if (bimg != null && !"".equals(bimg) && !"null".equals(bimg)) {
					holder.file_status_lay.setVisibility(View.GONE);
				} else {
					if (isUpload){
						holder.file_status_lay.setVisibility(View.GONE);
						isUpload = false;
					} else {
						holder.file_status_lay.setVisibility(View.VISIBLE);
					}
				}
			} else if (etype == 4) {
				holder.event_image_tv.setBackgroundResource(R.drawable.video_new);
				holder.event_image_tv.setText("");
				if (bimg != null && !"".equals(bimg) && !"null".equals(bimg)) {
					holder.file_status_lay.setVisibility(View.GONE);
				} else {
					if (isUpload){
						holder.file_status_lay.setVisibility(View.GONE);
						isUpload = false;
					} else {
						holder.file_status_lay.setVisibility(View.VISIBLE);
					}
				}
			} else {
				holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_location);
				holder.event_image_tv.setText("");
			}
			// Listeners are set on every bind, so a recycled row's buttons act on the bean now
			// shown.
			holder.upload_again_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					uploadPath = userMsg.getEventIDPath(eventID);
					
					String content = "数据已丢失，无法重新上传。若需上传，请重新上报事件";
					
					// An empty stored path opens a dialog instead of starting an upload.
					if("".equals(uploadPath)){
						CommonAlertDialog cad = new CommonAlertDialog(UpdateListActivity.this, "提示", content, "确定", "取消");
						cad.setPartner();
						cad.show();
					}else {
						// These fields and layoutMap entries must be set before START_SERVICE is
						// sent, because the handler and onServiceConnected read them to start the
						// upload and onEventMainThread uses them to find this row.
						staticEventID = eventID;
						file_type = etype;
						layoutMap.put(eventID + "_lay", holder.file_status_lay);
						layoutMap.put(eventID + "_status", holder.file_status_tv);
						layoutMap.put(eventID + "_again", holder.upload_again_tv);
						Message msg = new Message();
						msg.what = START_SERVICE;
						handler.sendMessage(msg);
						holder.file_status_tv.setText("正在上传");
						// The tag marks this row as uploading for eventID, so rebinding the same
						// event keeps the in-progress text.
						holder.file_status_tv.setTag(eventID);
						holder.file_status_tv.setTextColor(getResources().getColor(R.color.green_color));
						holder.upload_again_tv.setVisibility(View.GONE);
					}
				}
			});

			// Location rows open the map with this single point; audio and video rows open Ebimg
			// in a viewer only when it is set; other types do nothing.
			holder.event_image_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (etype == 1) {// 事件
						positionBeans.clear();
						ETMSPositionBean bean1 = new ETMSPositionBean();
						bean1.setId(0);
						bean1.setNum(bean.getSn());
						// Elat and Elon must be numeric strings; parseDouble throws on null or
						// other text.
						bean1.setLat(Double.parseDouble(bean.getElat()));
						bean1.setLon(Double.parseDouble(bean.getElon()));
						bean1.setAreaName("");
						bean1.setPosition(bean.getEposition());
						positionBeans.add(bean1);
						showPositions();
					} else if (etype == 3) {// 音频
						if (bimg != null && !"".equals(bimg) && !"null".equals(bimg)) {
							showLocalVideo(bimg);
						}
					} else if (etype == 4) {// 视频
						if (bimg != null && !"".equals(bimg) && !"null".equals(bimg)) {
							showLocalVideo(bimg);
						}
					}
				}
			});

			holder.event_time_tv.setText(formatTime(bean.getEtime()));
			String firstType = bean.getEfirstType();
			String secondType = bean.getEsecondType();
			String remark = bean.getEremark();
			String eventType="";
			// For 费用 events the label is secondType plus remark, or whichever is set, and the
			// remark line is hidden. Otherwise the label is firstType-secondType, so A and B give
			// A-B, and the remark gets its own line. firstType must be non-null since equals is
			// called on it.
			if(firstType.equals("费用")){
				if(secondType==null || "".equals(secondType)){
					eventType = remark;
				}else {
					if(remark==null || "".equals(remark)){
						eventType = secondType;
					}else {
						eventType = secondType + " " + remark;
					}
				}
				holder.remark_tv.setVisibility(View.GONE);
			}else {
				if(secondType==null || "".equals(secondType)){
					eventType = firstType;
				}else {
					eventType = firstType + "-" + secondType;
				}
				if(remark==null || "".equals(remark)){
					holder.remark_tv.setText("");
					holder.remark_tv.setVisibility(View.GONE);
				}else {
					holder.remark_tv.setText(remark);
					holder.remark_tv.setVisibility(View.VISIBLE);
				}
			}
			holder.event_type_tv.setText(eventType);
			// Only 货物问题 events show the goods and waybill number lines; other rows hide them.
			if ("货物问题".equals(bean.getEfirstType())) {
				holder.goods_tv.setVisibility(View.VISIBLE);
				holder.goods_tv.setText("货物:" + bean.getWaybillgoods());
				holder.waybill_no_tv.setVisibility(View.VISIBLE);
				holder.waybill_no_tv.setText("运单号：" + bean.getWaybillno());
			} else {
				holder.goods_tv.setVisibility(View.GONE);
				holder.waybill_no_tv.setVisibility(View.GONE);
			}
			holder.position_tv.setText(bean.getEposition());
			holder.position_image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					positionBeans.clear();
					ETMSPositionBean bean1 = new ETMSPositionBean();
					bean1.setId(0);
					bean1.setNum(bean.getSn());
					// Same single-point map view as the location icon, built from this row's
					// coordinates.
					bean1.setLat(Double.parseDouble(bean.getElat()));
					bean1.setLon(Double.parseDouble(bean.getElon()));
					bean1.setAreaName("");
					bean1.setPosition(bean.getEposition());
					positionBeans.add(bean1);
					showPositions();
				}
			});
			return convertView;
		}

		/**
		 * Caches one row's child views; one instance lives in each row view's tag.
		 */
		class ViewHolder {
			LinearLayout event_lay;
			TextView event_image_tv;
			ImageView event_image;
			TextView event_time_tv;
			TextView event_type_tv;
			TextView goods_tv;
			TextView waybill_no_tv;
			TextView remark_tv;
			LinearLayout posiont_lay;
			TextView position_tv;
			ImageView position_image;
			LinearLayout file_status_lay;
			TextView file_status_tv;
			TextView upload_again_tv;
		}
	}

	public void noDataShow() {

	}

	public void addFoot() {
		if (!hasFoot) {
			update_listview.addFooterView(footView);
			hasFoot = true;
		}
	}

	public void removeFoot() {
		if (hasFoot) {
			update_listview.removeFooterView(footView);
			hasFoot = false;
		}
	}

	public void back(View v) {
		// Bound as the lay_back click handler by the injection on lay_back.
		this.onBackPressed();
	}
}
