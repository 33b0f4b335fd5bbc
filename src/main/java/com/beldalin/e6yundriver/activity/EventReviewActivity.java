/*
 * Shows a paged list of the driver's reported events, each group headed by a waybill row, fetched
 * from a remote history endpoint. initData builds a JSON request with the user id, app version
 * code, page index and page size, encrypts it with DES3 and posts it as "sid". The callback
 * flattens each TeamArr entry into a header bean followed by its EventArr beans inside the one
 * reviewList that MyAdapter renders. Pull-to-refresh and load-more from the XListView call
 * initData with types 1 and 2, and currentPage, pageCount and the footer flag decide when another
 * page may be requested. Row taps open order details, a full image, a map of one position, or an
 * external player.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.E6ImagePageActivity;
import com.beldalin.e6yundriver.etms.ETMSShowPositionsActivity;
import com.beldalin.e6yundriver.etms.OrderDetailActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.bean.EventReviewBean;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.NoDataAdapter;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.beldalin.e6yundriver.view.XListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件回顾
 */
public class EventReviewActivity extends BaseFinalActivity implements XListView.XListViewListener {

	/**
	 * Tracks whether footView is attached, so addFoot and removeFoot never add or remove the
	 * footer twice.
	 */
	Boolean hasFoot = false;
	@ViewInject(id = R.id.lay_refresh)
	LinearLayout lay_refresh;
	/**
	 * The click attribute binds taps on this view to the back(View) method by name.
	 */
	@ViewInject(click = "back", id = R.id.lay_back)
	LinearLayout lay_back;
	@ViewInject(id = R.id.tv_event_count)
	TextView tv_event_count;
	@ViewInject(id = R.id.tv_tag)
	TextView tv_tag;
	@ViewInject(id = R.id.review_list)
	XListView review_list;
	private UserMsgSharedPreference userMsg;
	private String localVersion = "";
	/**
	 * First page number used by a first load or refresh; sent as pageindex.
	 */
	private static int pageindex = 1;
	/**
	 * Sent as pagesize on every request.
	 */
	private static int pagesize = 5;
	private MyAdapter adapter;
	private View footView;
	public static final int TYPE_LOAD_MORE = 2;
	/**
	 * Page last requested. Load-more raises it before sending, and onFailure lowers it again.
	 */
	int currentPage;
	/**
	 * Total pages from the last successful response. It is compared with currentPage to show or
	 * drop the footer and to gate dividePage.
	 */
	private static int pageCount;
	private static int eventCount;
	private String TAG = "EventReviewActivity";
	private static int recordCount;
	/**
	 * Built once, when the activity object is created, from the helper's base URL.
	 */
	private String getReviewUrl = YunDaoleUrlHelper.getEtmsUrl() + "/GetEventHistorys";
	/**
	 * Header and event rows interleaved in display order. MyAdapter holds this same list, so
	 * clearing or appending here and then calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<EventReviewBean> reviewList = new ArrayList<EventReviewBean>();
	/**
	 * Reused by the map taps: cleared and filled with a single point each time before
	 * showPositions.
	 */
	private ArrayList<ETMSPositionBean> positionBeans = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_eventreview);
		ActivityManager.getScreenManager().pushActivity(this);
		init();
	}

	/**
	 * Sets up listeners, preferences and the version code, then starts the first load. If the
	 * package lookup fails, localVersion stays "" and is still sent.
	 */
	private void init() {
		tv_tag.setText("事件回顾");
		review_list.setXListViewListener(this);
		// Inflated once and not attached yet, so addFoot and removeFoot always work on the same
		// view instance.
		footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
		userMsg = new UserMsgSharedPreference(this);
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			localVersion = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		initData(0);
	}

	// PageType 0 为首次加载 1为下拉刷新,2为上拉加载更多
	public void initData(final int type) {
		// Any exception while building or encrypting the request is logged at the end. No request
		// is sent then, but currentPage keeps the value set below.
		try {
			JSONObject obj = new JSONObject();
			// Example: after a first load currentPage is 1. A load-more sets it to 2 before
			// posting, and a refresh puts it back to pageindex, 1.
			if (type == TYPE_LOAD_MORE)
				currentPage++;
			else currentPage = pageindex;
			obj.put("userid", userMsg.getUserId());
			obj.put("version", localVersion);
			obj.put("pageindex", currentPage);
			obj.put("pagesize", pagesize);
			// A plus sign in the ciphertext is sent percent-encoded, since form decoding would
			// read a literal '+' as a space.
			String instr = new DES3().encrypt(obj.toString()).replace("+", "%2B");
			AjaxParams params = new AjaxParams();
			params.put("sid", instr);
			// The full overlay appears only for a first load. Refresh and load-more use the list's
			// own indicators.
			if (type == 0)
				lay_refresh.setVisibility(View.VISIBLE);

			FinalHttp fh = new FinalHttp();
			fh.post(getReviewUrl, params, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					// Stops the list's refresh indicator as soon as any response arrives, before
					// the body is parsed.
					review_list.onRefreshComplete();
					if (type == 0)
						lay_refresh.setVisibility(View.GONE);
					try {
						JSONObject object = new JSONObject(t);
						// Status 1 carries data, 6 is handed to UpdateUtil, and any other value
						// clears the footer and shows the empty placeholder.
						int status = object.getInt("status");
						if (status == 1) {
							// Without recordcount the static recordCount, pageCount and eventCount
							// are all reset, so the count text below never shows an older total.
							if (object.has("recordcount")) {
								recordCount = object.getInt("recordcount");
								pageCount = object.getInt("pagecount");
								eventCount = object.getInt("EventCount");
							} else {
								recordCount = 0;
								pageCount = 0;
								eventCount = 0;
							}
							// The header text shows eventCount from the server, not recordCount.
							tv_event_count.setText("已成功上报" + eventCount + "条事件(近六个月)");
							JSONArray jsonArr = null;
							if (object.has("TeamArr")) {
								jsonArr = object.getJSONArray("TeamArr");
							}
							// The list is only touched when the total is nonzero and TeamArr has
							// entries. Otherwise a first load or refresh replaces the list adapter
							// with the single-row placeholder, and load-more keeps the loaded rows.
							if (recordCount != 0 && jsonArr != null && jsonArr.length() != 0) {
								// Load-more (type 2) skips the clear, so the new page is appended
								// after the rows already shown.
								if (type == 1 || type == 0) {
									reviewList.clear();// 重新加载、下拉刷新都是重新赋值
								}
								// Example: TeamArr with two groups holding 3 and 1 events yields 6
								// rows: header, 3 events, header, 1 event.
								for (int i = 0; i < jsonArr.length(); i++) {
									JSONObject wayBillJson = jsonArr.getJSONObject(i);
									EventReviewBean billBean = new EventReviewBean();
									if (wayBillJson.has("WaybillTeamNO")) {
										billBean.setWaybillTeamNO(wayBillJson.getString("WaybillTeamNO"));
									}
									if (wayBillJson.has("CorpName")) {
										billBean.setCorpName(wayBillJson.getString("CorpName"));
									}
									if (wayBillJson.has("CreatedUserName")) {
										billBean.setCreatedUserName(wayBillJson.getString("CreatedUserName"));
									}
									if (wayBillJson.has("SendTime")) {
										billBean.setSendTime(wayBillJson.getString("SendTime"));
									}
									if (wayBillJson.has("CustomTrainNO")) {
										billBean.setCustomTrainNO(wayBillJson.getString("CustomTrainNO"));
									}
									// This flag picks the header layout instead of the event
									// layout in getView.
									billBean.setIfTitle(true);// 运单
									reviewList.add(billBean);

									JSONArray jsonArr2 = null;
									if (wayBillJson.has("EventArr")) {
										jsonArr2 = wayBillJson.getJSONArray("EventArr");
									}
									// The null check in the loop condition lets a group without
									// EventArr add only its header row.
									for (int j = 0; jsonArr2 != null && j < jsonArr2.length(); j++) {
										JSONObject jsonObj = jsonArr2.getJSONObject(j);
										EventReviewBean billBean2 = new EventReviewBean();
										billBean2.setIfTitle(false);// 是事件
										if (jsonObj.has("WaybillTeamNO")) {
											billBean2.setWaybillTeamNO(jsonObj.getString("WaybillTeamNO"));
										}
										if (jsonObj.has("WaybillNO")) {
											billBean2.setWaybillNO(jsonObj.getString("WaybillNO"));
										}
										if (jsonObj.has("EfirstType")) {
											billBean2.setEfirstType(jsonObj.getString("EfirstType"));
										}
										if (jsonObj.has("EsecondType")) {
											billBean2.setEsecondType(jsonObj.getString("EsecondType"));
										}
										if (jsonObj.has("Elat")) {
											billBean2.setElat(jsonObj.getString("Elat"));
										}
										if (jsonObj.has("Elon")) {
											billBean2.setElon(jsonObj.getString("Elon"));
										}
										if (jsonObj.has("Eposition")) {
											billBean2.setEposition(jsonObj.getString("Eposition"));
										}
										if (jsonObj.has("Eremark")) {
											billBean2.setEremark(jsonObj.getString("Eremark"));
										}
										if (jsonObj.has("Esimg")) {
											billBean2.setEsimg(jsonObj.getString("Esimg"));
										}
										if (jsonObj.has("Ebimg")) {
											billBean2.setEbimg(jsonObj.getString("Ebimg"));
										}
										if (jsonObj.has("Etype")) {
											billBean2.setEtype(jsonObj.getInt("Etype"));
										}
										if (jsonObj.has("Etime")) {
											billBean2.setEtime(jsonObj.getString("Etime"));
										}
										if (jsonObj.has("SN")) {
											billBean2.setSN(jsonObj.getInt("SN"));
										}
										if (jsonObj.has("GoodsName")) {
											billBean2.setGoodsName(jsonObj.getString("GoodsName"));
										}
										reviewList.add(billBean2);
									}
								}

								// adapter is null after noDataShow, so even a refresh or load-more
								// creates and sets a new list adapter while the placeholder is
								// showing.
								if (type == 0 || adapter == null) {
									adapter = new MyAdapter(EventReviewActivity.this, reviewList);
									review_list.setAdapter(adapter);
								} else if (type == 1 || type == 2) {
									adapter.notifyDataSetChanged();
								}
								// 已加载到最后一页时去掉加载更多
								if (currentPage == pageCount) {
									removeFoot();
									ToastUtil.show(EventReviewActivity.this, "数据全部加载完成");
									return;
								}
								if (currentPage < pageCount) {
									addFoot();
								}
							} else if (type == TYPE_LOAD_MORE) {
								// An empty load-more page removes the footer and keeps the loaded
								// rows. currentPage stays raised, so dividePage will not ask for
								// that page again.
								removeFoot();
							} else {
								noDataShow();
								Toast.makeText(EventReviewActivity.this, "无数据!", Toast.LENGTH_LONG).show();
							}

						} else if (status == 6) {
							// UpdateUtil gets the whole response object. The list and footer are
							// left as they were.
							UpdateUtil.needUpdate(EventReviewActivity.this, object);
						} else {
							removeFoot();
							noDataShow();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					// Lowering the counter again means the next load-more asks for the same page.
					if (type == TYPE_LOAD_MORE)
						currentPage--;
					// Hides the overlay for every request type, not just the first load.
					lay_refresh.setVisibility(View.GONE);
					review_list.onRefreshComplete();
					Toast.makeText(EventReviewActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception e1) {
			Log.e("msg", e1.getMessage());
		}
	}

	@Override
	public void onRefresh() {
		initData(1);
	}

	@Override
	public void dividePage() {
		// Loads more only once a real list adapter exists and pages remain. Example: currentPage
		// 2, pageCount 2 means nothing is sent.
		if (adapter != null) {
			if (currentPage < pageCount) {
				initData(2);
			}
		}
	}

	/**
	 * Drops the first five and the last three characters. For a value shaped like yyyy-MM-dd
	 * HH:mm:ss this leaves MM-dd HH:mm. Null or empty input gives "".
	 */
	public String formatTime(String time) {
		String formatTime = "";
		if (time != null && !"".equals(time) && time.length() > 0) {
			String time1 = time.substring(5);
			formatTime = time1.substring(0, time1.length() - 3);
		}
		return formatTime;
	}

	/**
	 * Any path containing "http" is parsed as a URI, and anything else as a local file. The type
	 * is always video/mp4, and audio events also use this method.
	 */
	private void showLocalVideo(String localPath) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		if (localPath.contains("http")) {
			intent.setDataAndType(Uri.parse(localPath), "video/mp4");
		} else {
			intent.setDataAndType(Uri.fromFile(new File(localPath)), "video/mp4");
		}
		startActivity(intent);
	}

	/**
	 * 显示空数据
	 */
	public void noDataShow() {
		// Swaps in a one-row NoDataAdapter, so the list shows a message instead of an empty view.
		List<String> list = new ArrayList<String>();
		list.add("暂无数据！");
		NoDataAdapter noAdapter = new NoDataAdapter(this, list);
		review_list.setAdapter(noAdapter);
		// The next rows set a new list adapter in place of the placeholder.
		adapter = null;
	}

	/**
	 * Attaches the shared footer at most once and records that in hasFoot.
	 */
	public void addFoot() {
		if (!hasFoot) {
			review_list.addFooterView(footView);
			hasFoot = true;
		}
	}

	/**
	 * Detaches the footer only if hasFoot says it is attached.
	 */
	public void removeFoot() {
		if (hasFoot) {
			review_list.removeFooterView(footView);
			hasFoot = false;
		}
	}

	/**
	 * Opens the map screen with positionBeans and two fixed extras, or toasts when no point was
	 * added.
	 */
	public void showPositions() {
		if (positionBeans.isEmpty()) {
			ToastUtil.show(this, "无经纬度数据");
		} else {
			Intent intent = new Intent(this, ETMSShowPositionsActivity.class);
			intent.putExtra("positionBeans", positionBeans);
			intent.putExtra("selectId", -1);
			intent.putExtra("navigation", 1);
			startActivity(intent);
		}
	}

	public void back(View v) {
		onBackPressed();
	}

	/**
	 * Renders the flat reviewList. Each position is either a waybill header or an event row,
	 * chosen by the bean's title flag.
	 */
	class MyAdapter extends BaseAdapter {
		private ArrayList<EventReviewBean> reviewBeans;
		private Activity mActivity;

		public MyAdapter(Activity activity, ArrayList<EventReviewBean> newWaybillBeans) {
			// Keeps a reference to the caller's list instead of a copy, so updates made in
			// initData appear after notifyDataSetChanged.
			this.reviewBeans = newWaybillBeans;
			this.mActivity = activity;
		}

		@Override
		public int getCount() {
			return reviewBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return reviewBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows may come from the other row type, so each branch below sets the
			// visibility of both layouts and the image views itself.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mActivity.getLayoutInflater().inflate(R.layout.activity_eventreview_listitem, null);
				holder.title_lay = (LinearLayout) convertView.findViewById(R.id.title_lay);
				holder.waybill_teamno_tv = (TextView) convertView.findViewById(R.id.waybill_teamno_tv);
				holder.send_car_tv = (TextView) convertView.findViewById(R.id.send_car_tv);
				holder.send_time_tv = (TextView) convertView.findViewById(R.id.send_time_tv);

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
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final EventReviewBean bean = reviewBeans.get(position);
			boolean ifTitle = bean.getIfTitle();
			if (ifTitle) {
				holder.title_lay.setVisibility(View.VISIBLE);
				holder.event_lay.setVisibility(View.GONE);
				holder.waybill_teamno_tv.setText("车次号 " + bean.getCustomTrainNO());
				String sendCar = "";
				String createUser = bean.getCreatedUserName();
				String createCorp = bean.getCorpName();
				// Example: user "A" with corp "B" gives "A(B)". A missing user gives only the
				// corp, and a missing corp gives only the user.
				if (createUser == null || "".equals(createUser)) {
					sendCar = createCorp;
				} else {
					if (createCorp == null || "".equals(createCorp)) {
						sendCar = createUser;
					} else {
						sendCar = createUser + "(" + createCorp + ")";
					}
				}
				holder.send_car_tv.setText(sendCar);
				holder.send_time_tv.setText(bean.getSendTime());
				// The header tap opens order details with this group's WaybillTeamNO as planNo.
				holder.title_lay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(EventReviewActivity.this, OrderDetailActivity.class);
						intent.putExtra("planNo", bean.getWaybillTeamNO());
						startActivity(intent);
					}
				});
			} else {
				holder.title_lay.setVisibility(View.GONE);
				holder.event_lay.setVisibility(View.VISIBLE);
				final int etype = bean.getEtype();
				final String simg = bean.getEsimg();
				final String bimg = bean.getEbimg();
				final int sn = bean.getSN();

				// Resets the image area to the text badge before the etype branches. Only the
				// etype 2 thumbnail case switches to the ImageView.
				holder.event_image.setVisibility(View.GONE);
				holder.event_image_tv.setVisibility(View.VISIBLE);
				// For etype 1 the SN picks the badge: 0 shows 起, 999 shows 终, other positive
				// values show the number, and negatives show the plain location icon.
				if (etype == 1) {
					if (sn == 0) {
						holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_bgnavigation);
						holder.event_image_tv.setText("起");
					} else if (sn == 999) {
						holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_bgnavigation);
						holder.event_image_tv.setText("终");
					} else if (sn > 0) {
						holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_bgnavigation);
						holder.event_image_tv.setText(sn + "");
					} else {
						holder.event_image_tv.setBackgroundResource(R.drawable.ic_review_location);
						holder.event_image_tv.setText("");
					}
				} else if (etype == 2) {
					// The literal string "null" counts as no thumbnail, the same as null or empty.
					if (simg != null && (!"".equals(simg)) && !"null".equals(simg)) {
						holder.event_image_tv.setVisibility(View.GONE);
						holder.event_image.setVisibility(View.VISIBLE);
						FinalBitmap finalBitmap = FinalBitmap.create(EventReviewActivity.this);
						finalBitmap.display(holder.event_image, simg, true);
						holder.event_image.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Intent it = new Intent(EventReviewActivity.this, E6ImagePageActivity.class);
								ArrayList<String> listUri = new ArrayList<String>();
								// The thumbnail shows Esimg, but a tap opens the large image from
								// Ebimg.
								listUri.add(bean.getEbimg());
								it.putExtra("listUri", listUri);
								startActivity(it);
							}
						});
					} else {
						holder.event_image_tv.setVisibility(View.VISIBLE);
						holder.event_image_tv.setBackgroundResource(R.drawable.photo_new);
						holder.event_image_tv.setText("");
						holder.event_image.setVisibility(View.GONE);
					}
				} else if (etype == 3) {
					holder.event_image_tv.setBackgroundResource(R.drawable.audio_new);
					holder.event_image_tv.setText("");
				} else if (etype == 4) {
					holder.event_image_tv.setBackgroundResource(R.drawable.video_new);
					holder.event_image_tv.setText("");
				}
				// Set for every event row. Etype 1 maps the point, 3 and 4 play Ebimg when it is
				// present, and 2 does nothing.
				holder.event_image_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (etype == 1) {// 导航
							positionBeans.clear();
							ETMSPositionBean bean2 = new ETMSPositionBean();
							bean2.setId(0);
							bean2.setNum(bean.getSN());
							// Elat and Elon are parsed here at tap time, not when the row is
							// built.
							bean2.setLat(Double.parseDouble(bean.getElat()));
							bean2.setLon(Double.parseDouble(bean.getElon()));
							bean2.setAreaName("");
							bean2.setPosition(bean.getEposition());
							positionBeans.add(bean2);
							showPositions();
						} else if (etype == 3) {// 音频
							if (bimg != null && (!"".equals(bimg)) && !"null".equals(bimg)) {
								showLocalVideo(bimg);
							}
						} else if (etype == 4) {// 视频
							if (bimg != null && (!"".equals(bimg)) && !"null".equals(bimg)) {// 如果有视频
								showLocalVideo(bimg);
							}
						}
					}
				});

				// Only a non-empty value other than "null" is trimmed by formatTime. Any other
				// value is shown unchanged.
				String etime = bean.getEtime();
				if (etime != null && (!"".equals(etime)) && !"null".equals(etime)) {
					etime = formatTime(etime);
				}

				holder.event_time_tv.setText(etime);
				String firstType = bean.getEfirstType();
				String secondType = bean.getEsecondType();
				String eremark = bean.getEremark();

				String text = "";
				// For 费用 the remark goes into the main text and remark_tv is hidden. Example:
				// second type "X" with remark "Y" shows "X Y".
				if (firstType.equals("费用")) {
					if (secondType == null || "".equals(secondType)) {
						text = eremark;
					} else {
						if (eremark == null || "".equals(eremark)) {
							text = secondType;
						} else {
							text = secondType + " " + eremark;
						}
					}
					holder.remark_tv.setVisibility(View.GONE);
				} else {
					// Other categories show "first-second", or just the first type, with the
					// remark on its own line when present.
					if (secondType == null || "".equals(secondType)) {
						text = firstType;
					} else {
						text = firstType + "-" + secondType;
					}
					if (eremark == null || "".equals(eremark)) {
						holder.remark_tv.setText("");
						holder.remark_tv.setVisibility(View.GONE);
					} else {
						holder.remark_tv.setText(eremark);
						holder.remark_tv.setVisibility(View.VISIBLE);
					}
				}
				holder.event_type_tv.setText(text);
				// Goods and waybill number lines appear only for 货物问题 events and are hidden for
				// all others.
				if ("货物问题".equals(bean.getEfirstType())) {
					holder.goods_tv.setVisibility(View.VISIBLE);
					holder.goods_tv.setText("货物:" + bean.getGoodsName());
					holder.waybill_no_tv.setVisibility(View.VISIBLE);
					holder.waybill_no_tv.setText("运单号：" + bean.getWaybillNO());
				} else {
					holder.goods_tv.setVisibility(View.GONE);
					holder.waybill_no_tv.setVisibility(View.GONE);
				}
				holder.position_tv.setText(bean.getEposition());
				// The position icon builds the same single-point list as an etype 1 badge tap,
				// whatever this event's type is.
				holder.position_image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						positionBeans.clear();
						ETMSPositionBean bean2 = new ETMSPositionBean();
						bean2.setId(0);
						bean2.setNum(bean.getSN());
						bean2.setLat(Double.parseDouble(bean.getElat()));
						bean2.setLon(Double.parseDouble(bean.getElon()));
						bean2.setAreaName("");
						bean2.setPosition(bean.getEposition());
						positionBeans.add(bean2);
						showPositions();
					}
				});
			}
			return convertView;
		}

		/**
		 * Caches the row's child views in the tag, so recycled rows skip repeated findViewById
		 * calls.
		 */
		class ViewHolder {
			LinearLayout title_lay, posiont_lay, event_lay;
			TextView waybill_teamno_tv, send_car_tv, send_time_tv, event_time_tv, position_tv, event_type_tv, event_image_tv, remark_tv, goods_tv,
					waybill_no_tv;
			ImageView event_image, position_image;
		}
	}
}
