/*
 * Shows the driver's running trip. initData posts the DES3-encrypted user id and version code to
 * GetRuningWaybill, and handleData turns the reply into header texts and a stop list drawn by the
 * inner MyAdapter. Each row's action button picks its event type from sendCarType and the stop's
 * SN, stores that row's views in clickLayout, clickTv1, clickTv2 and finishTv, then calls
 * arrivalClick. arrivalClick either reports the event with a one-shot Baidu location fix or opens
 * the exception-finish screen. The report reply and onActivityResult both grey out the stored row,
 * so those fields must be set first, and pull-to-refresh and child-screen results reload through
 * initData.
 */
package com.beldalin.e6yundriver.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.map.ETMSShowPositionsActivity;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.e6yundriver.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.bean.ExcuteItemBean;
import com.beldalin.e6yundriver.bean.UrlBean;
import com.beldalin.e6yundriver.dialog.FinishDialog;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CallPhoneUtil;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.ToastUtil;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.beldalin.e6yundriver.view.E6ViewPullDownScrollView;
import com.beldalin.e6yundriver.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcuteActivity extends BaseFinalActivity {

    private final String TAG = "ExcuteActivity";
    /**
     * Trip key read from WaybillTeamNO. It is passed to every child screen and sent as
     * waybillteamno in stop reports, and it stays null until a successful reply that carries the
     * key has been parsed.
     */
    private String waybillTeamNO;
    /**
     * Display number read from CustomTrainNO; it is shown in the header and passed on to
     * UpdateListActivity.
     */
    private String customTrainNO;
    /**
     * Package versionCode as text, filled in init and sent as version in every request; it stays
     * an empty string if the package lookup fails.
     */
    private String localVersion = "";
    /**
     * Endpoint that returns the running trip; leaveOrArriveUrl below receives single stop events.
     * Both are built once per instance from UrlBean.getUrlEtms().
     */
    private final String urlPrex = UrlBean.getUrlEtms() + "/GetRuningWaybill";
    private final String leaveOrArriveUrl = UrlBean.getUrlEtms() + "/LeaveOrArrive";
    /**
     * Stops parsed from orderArr, cleared at the start of every handleData. MyAdapter keeps a
     * reference to this same list rather than its own copy, so clearing it empties the adapter's
     * data too.
     */
    private ArrayList<ExcuteItemBean> excuteList = new ArrayList<ExcuteItemBean>();;
    private MyAdapter adapter;
    /**
     * Dispatch type from SendCarType, labelled in handleData as 1 pickup, 2 transfer, 3 delivery
     * and 4 full load. MyAdapter reads it for every row it draws, so it must be set before the
     * adapter is attached.
     */
    private int sendCarType;
    /**
     * Shared loading dialog, replaced each time initData, showPositions or a submit needs one; the
     * callbacks dismiss whatever dialog the field holds when they run.
     */
    private Dialog prodia;
    /**
     * Request codes for startActivityForResult that onActivityResult tells apart: exception
     * finish, event upload and order detail.
     */
    private final int EXCEPTION_RESULT = 1;
    private final int UPDATE_RESULT = 2;
    private final int DETAIL_RESULT = 3;
    /**
     * Longitude, latitude and address of the last fix taken on submit in arrivalClick; being
     * static, they are shared by every instance of this activity and overwritten by each submit.
     */
    private static double cLon = 0;
    private static double cLat = 0;
    private static String address = "";
    /**
     * Counters copied from the reply when their key is present; each keeps its previous value when
     * a later reply leaves the key out.
     */
    private int totalNum;
    private int eventCount;
    private int eventFailCount;
    private UserMsgSharedPreference userMsg;
    /**
     * lotsPositionBeans holds every parsed stop with coordinates. positionBeans is the working list handed to the
     * map and is rebuilt before each use.
     */
    private ArrayList<ETMSPositionBean> positionBeans = new ArrayList<ETMSPositionBean>();
    private ArrayList<ETMSPositionBean> lotsPositionBeans = new ArrayList<ETMSPositionBean>();
    /**
     * Intent extra. 1 means a running trip exists and starts the first load; any other value,
     * default 0, shows the no-data image without a request.
     */
    private int havewaybill;
    private FinishDialog finishDialog;
    /**
     * Static flag: 0 until the first pull-to-refresh, then 1 for the rest of the process. From
     * then on initData never shows its loading dialog, also in new instances of this activity.
     */
    private static int notFirstRefresh = 0;
    /**
     * Raw SendTime string from the reply, shown through formatTime.
     */
    private String sendTime;
    private int teamStatus;
    /**
     * Views of the row whose action button was pressed last, set by that button's listener in
     * MyAdapter.getView. The LeaveOrArrive reply handler and onActivityResult change these views
     * directly to mark the stop done.
     */
    private LinearLayout clickLayout;
    private TextView clickTv1, clickTv2;
    private TextView finishTv;
    
    /**
     * The fields below are bound from activity_excute by the afinal ViewInject annotation; a click
     * attribute names the public method of this class that receives the tapped View.
     */
    @ViewInject(id = R.id.llay_task_main)
    LinearLayout mLlayMain;
    @ViewInject(id = R.id.sv_task_main)
    E6ViewPullDownScrollView mSvMain;
    @ViewInject(id = R.id.excute_list)
    ExpandListView excute_list;
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back;
    @ViewInject(id = R.id.nodata_image)
    ImageView nodata_image;
    @ViewInject(id = R.id.goods_tv)
    TextView goods_tv;
    @ViewInject(click = "toMap", id = R.id.show_points_image)
    ImageView show_points_image;
    @ViewInject(id = R.id.now_status_tv)
    TextView now_status_tv;
    @ViewInject(click = "toGoodsDetail", id = R.id.goods_lay)
    LinearLayout goods_lay;
    @ViewInject(click = "toOrderDetail", id = R.id.to_detail_lay)
    LinearLayout to_detail_lay;
    @ViewInject(click = "toOrderDetail", id = R.id.to_orderdetail_tv)
    TextView to_orderdetail_tv;
    @ViewInject(id = R.id.havedata_lay)
    LinearLayout havedata_lay;
    @ViewInject(id = R.id.waybill_no_tv)
    TextView waybill_no_tv;
    @ViewInject(id = R.id.send_car_type_tv)
    TextView send_car_type_tv;
    @ViewInject(id = R.id.total_type_tv)
    TextView total_type_tv;
    @ViewInject(id = R.id.send_time_tv)
    TextView send_time_tv;
    @ViewInject(id = R.id.total_num_tv)
    TextView total_num_tv;
    /**
     * Event upload button; init shows it only when havewaybill is 1.
     */
    @ViewInject(click = "updateEvent", id = R.id.tv_operate)
    TextView tv_operate;
    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;
    @ViewInject(click = "toUpdateList", id = R.id.update_lay)
    LinearLayout update_lay;
    @ViewInject(id = R.id.update_num_tv)
    TextView update_num_tv;
    
    /**
     * init reads the injected views, so it has to run after setContentView; mLlayMain becomes the
     * header of the pull-down scroll view before the refresh listener is attached in init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excute);
        ActivityManager.getScreenManager().pushActivity(this);
        mSvMain.addScrollHeadView(mLlayMain);
        init();
    }

    /**
     * Reads havewaybill, fills localVersion, chooses between the trip layout and the no-data
     * image, and wires refresh and touch forwarding. Only havewaybill 1 starts a load here;
     * otherwise data first appears after a pull-to-refresh.
     */
    private void init() {
        havewaybill = getIntent().getIntExtra("havewaybill", 0);
        tv_tag.setText("正在执行任务");
        userMsg = new UserMsgSharedPreference(this);
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            localVersion = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The first load is started only after localVersion is filled, because initData sends it
        // as version.
        if (havewaybill == 1) {
            tv_operate.setText(" 上报");
            tv_operate.setVisibility(View.VISIBLE);
            havedata_lay.setVisibility(View.VISIBLE);
            nodata_image.setVisibility(View.GONE);
            initData();
        } else {
            tv_operate.setVisibility(View.GONE);
            havedata_lay.setVisibility(View.GONE);
            nodata_image.setVisibility(View.VISIBLE);
        }
        // The scroll view is shown and refreshable in both cases, so a driver without a trip can
        // still pull down to ask the server again.
        mSvMain.setVisibility(View.VISIBLE);
        mSvMain.setonRefreshListener(mOnRefreshListener);
        mSvMain.setRefreshable(true);
        // These three listeners hand each touch event to mSvMain as well and return false. The
        // pull-down gesture then works when the finger starts on a clickable block, and the
        // block's own click still fires.
        to_detail_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mSvMain.onTouchEvent(event);
                return false;
            }
        });
        update_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mSvMain.onTouchEvent(event);
                return false;
            }
        });
        goods_lay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mSvMain.onTouchEvent(event);
                return false;
            }
        });
        // The stop list does not forward to mSvMain; returning false leaves the event to the
        // list's normal handling.
        excute_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return false;
            }
        });
    }

    /**
     * Sends {userid, version}, DES3-encrypted, as form field sid to GetRuningWaybill. On success
     * the reply goes to handleData and the pull-down header closes. A network failure, or any
     * exception while building the request, puts the no-data image in place of the trip layout.
     */
    private void initData() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userid", userMsg.getUserId());
            obj.put("version", localVersion);
            String instr = new DES3().encrypt(obj.toString());
            // Each + in the encrypted text is sent as %2B, because in a form-encoded body a bare +
            // is read as a space.
            instr = instr.replace("+", "%2B");
            AjaxParams params = new AjaxParams();
            params.put("sid", instr);
            // A new dialog is made on every call, but it is shown only before the first
            // pull-to-refresh; afterwards the dismiss calls act on a dialog that was never shown.
            prodia = ProgressDialogLoadingBuilder.createLoadingDialog(ExcuteActivity.this, getResources().getString(R.string.str_loading_data), true);
            if (notFirstRefresh == 0) {
                prodia.show();
            }
            FinalHttp fh = new FinalHttp();
            fh.post(urlPrex, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String response) {
                    // handleData runs before onRefreshComplete, so the pull-down header closes
                    // only after the views have been rebuilt.
                    E6Log.printd("data:", response);
                    prodia.dismiss();
                    handleData(response);
                    mSvMain.onRefreshComplete();
                };
                
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    // A failed load hides the trip layout even if an earlier load had filled it;
                    // the header is closed first so the user can pull again.
                    mSvMain.onRefreshComplete();
                    havedata_lay.setVisibility(View.GONE);
                    nodata_image.setVisibility(View.VISIBLE);
                    Toast.makeText(ExcuteActivity.this, getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            E6Log.printe(TAG, e.getMessage());
            havedata_lay.setVisibility(View.GONE);
            nodata_image.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the static flag before reloading, so this load and every later one run without the
     * loading dialog.
     */
    private E6ViewPullDownScrollView.OnRefreshListener mOnRefreshListener = new E6ViewPullDownScrollView.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 刷新操作
            notFirstRefresh =1;
            initData();
        }
    };

    /**
     * Parses the GetRuningWaybill reply. Status "1" with WaybillTeamNO fills the header and
     * rebuilds the stop list. Status "1" without that key, status "6", any other status and
     * malformed JSON all end on the no-data image; status 6 is passed to UpdateUtil.needUpdate and
     * other statuses toast msg when present. Both stop lists are cleared first, so a failed parse
     * leaves them empty.
     */
    private void handleData(String postStr) {
        excuteList.clear();
        lotsPositionBeans.clear();
        try {
            JSONObject inObj = new JSONObject(postStr);
            if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
                mSvMain.setVisibility(View.VISIBLE);
                // WaybillTeamNO decides whether a trip exists. CustomTrainNO, WaybillCount and
                // GoodsCount are read without a has check, so a reply missing any of them throws
                // JSONException and ends in the no-data catch below.
                if (inObj.has("WaybillTeamNO")) {
                    waybillTeamNO = inObj.getString("WaybillTeamNO");
                    havedata_lay.setVisibility(View.VISIBLE);
                    nodata_image.setVisibility(View.GONE);
                    customTrainNO = inObj.getString("CustomTrainNO");
                    waybill_no_tv.setText("车次号 " + customTrainNO);
                    // TeamStatus is optional; without it teamStatus keeps its previous value.
                    if (inObj.has("TeamStatus")) {
                        teamStatus = inObj.getInt("TeamStatus");
                    }
                    // Sets both the type label and the unit word shown after the stop count. A
                    // type outside 1 to 4 is still stored in sendCarType, but both labels keep
                    // their previous text.
                    if (inObj.has("SendCarType")) {
                        sendCarType = inObj.getInt("SendCarType");
                        if (sendCarType == 1) {
                            send_car_type_tv.setText("提货");
                            total_type_tv.setText("个提货地点");
                        } else if (sendCarType == 2) {
                            send_car_type_tv.setText("中转");
                            total_type_tv.setText("站");
                        } else if (sendCarType == 3) {
                            send_car_type_tv.setText("配送");
                            total_type_tv.setText("个配送地点");
                        } else if (sendCarType == 4) {
                            send_car_type_tv.setText("整车");
                            total_type_tv.setText("站");
                        }
                    }
                    if (inObj.has("SendTime")) {
                        sendTime = inObj.getString("SendTime");
                        // formatTime cuts the year and the seconds, so a value shaped yyyy-MM-dd
                        // HH:mm:ss is shown as MM-dd HH:mm.
                        send_time_tv.setText("发车时间要求：" + formatTime(sendTime));
                    }
                    goods_tv.setText("共" + inObj.getInt("WaybillCount") + "个运单，" + inObj.getInt("GoodsCount") + "个货物");
                    if (inObj.has("TotalNum")) {
                        totalNum = inObj.getInt("TotalNum");
                        total_num_tv.setText(totalNum + "");
                    }
                    // EventCount fills the uploaded-events badge and EventFailCount the failure
                    // line; each label keeps its previous text when its key is missing.
                    if (inObj.has("EventCount")) {
                        eventCount = inObj.getInt("EventCount");
                        update_num_tv.setText(eventCount + "条");
                    }
                    if (inObj.has("EventFailCount")) {
                        eventFailCount = inObj.getInt("EventFailCount");
                        now_status_tv.setText(eventFailCount + "条上报失败");
                    }
                    // Each orderArr entry becomes one ExcuteItemBean. Every field is optional and
                    // keeps the bean's default when missing; GoodsDetail is stored as the remark
                    // shown at the bottom of the row.
                    if (inObj.has("orderArr")) {
                        JSONArray objArr = inObj.getJSONArray("orderArr");
                        if (objArr != null && objArr.length() > 0) {
                            for (int i = 0; i < objArr.length(); i++) {
                                JSONObject obj = objArr.getJSONObject(i);
                                ExcuteItemBean itemBean = new ExcuteItemBean();
                                if (obj.has("Position")) {
                                    itemBean.setPosition(obj.getString("Position"));
                                }
                                if (obj.has("PointName")) {
                                    itemBean.setPointName(obj.getString("PointName"));
                                }
                                if (obj.has("SN")) {
                                    itemBean.setSN(obj.getInt("SN"));
                                }
                                if (obj.has("ContactMan")) {
                                    itemBean.setContactMan(obj.getString("ContactMan"));
                                }
                                if (obj.has("ContactTel")) {
                                    itemBean.setContactTel(obj.getString("ContactTel"));
                                }
                                if (obj.has("GoodsDetail")) {
                                    itemBean.setRemark(obj.getString("GoodsDetail"));
                                }
                                if (obj.has("lon")) {
                                    itemBean.setLon(obj.getString("lon"));
                                }
                                if (obj.has("lat")) {
                                    itemBean.setLat(obj.getString("lat"));
                                }
                                if (obj.has("WaybillStatus")) {
                                    itemBean.setWaybillStatus(obj.getInt("WaybillStatus"));
                                }
                                if (obj.has("WaybillNO")) {
                                    itemBean.setWaybillNO(obj.getString("WaybillNO"));
                                }
                                if (obj.has("GoodsItemCount")) {
                                    itemBean.setGoodsItemCount(obj.getInt("GoodsItemCount"));
                                }
                                // The stop joins excuteList before its coordinates are parsed, so
                                // a stop without usable lat/lon still appears in the list but not
                                // on the all-stops map.
                                excuteList.add(itemBean);
                                
                                // 装载ETMSPositinBean数据
                                ETMSPositionBean positionBean = new ETMSPositionBean();
                                // id is the index in orderArr, not in lotsPositionBeans: with
                                // entries 0, 1 and 2 where entry 1 has no lat, the map list gets
                                // ids 0 and 2.
                                positionBean.setId(i);
                                positionBean.setNum(itemBean.getSN());
                                // Double.parseDouble throws NullPointerException for a missing
                                // value and NumberFormatException for text such as an empty
                                // string; either one skips only this stop's map entry.
                                try {
                                    positionBean.setLat(Double.parseDouble(itemBean.getLat()));
                                    positionBean.setLon(Double.parseDouble(itemBean.getLon()));
                                } catch (NullPointerException e) {
                                    continue;
                                } catch (NumberFormatException e) {
                                    continue;
                                }
                                positionBean.setAreaName(itemBean.getPointName());
                                positionBean.setPosition(itemBean.getPosition());
                                // positionBeans also gets the stop, but every path into
                                // showPositions clears it first. lotsPositionBeans is the list
                                // that keeps all parsed stops with coordinates.
                                positionBeans.add(positionBean);
                                lotsPositionBeans.add(positionBean);
                                
                            }
                            // The adapter is rebuilt only when orderArr has at least one entry; an
                            // empty or absent array leaves the previously set adapter on the list.
                            adapter = new MyAdapter(this, excuteList);
                            excute_list.setAdapter(adapter);
                            // 使内容保持在初始位置
                            mSvMain.smoothScrollTo(0, 0);
                        }
                    }
                } else {
                    // A status "1" reply without WaybillTeamNO means no running trip, and the
                    // no-data image is shown.
                    nodata_image.setVisibility(View.VISIBLE);
                    havedata_lay.setVisibility(View.GONE);
                }
            } else if (inObj.has("status") && "6".equals(inObj.getString("status"))) {
                // Status 6 goes to UpdateUtil.needUpdate together with the whole reply, and the
                // trip layout is hidden.
                UpdateUtil.needUpdate(this, inObj);
                nodata_image.setVisibility(View.VISIBLE);
                havedata_lay.setVisibility(View.GONE);
            } else {
                // Any other status shows the server's msg text only when the reply carries one.
                if (inObj.has("msg")) {
                    Toast.makeText(this, inObj.getString("msg"), Toast.LENGTH_LONG).show();
                }
                nodata_image.setVisibility(View.VISIBLE);
                havedata_lay.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            nodata_image.setVisibility(View.VISIBLE);
            havedata_lay.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the three child screens. UPDATE_RESULT always reloads. EXCEPTION_RESULT and
     * DETAIL_RESULT with isFinish 1 show the no-data image without reloading, and a missing result
     * Intent reloads. Other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == EXCEPTION_RESULT) {
            if (data != null) {
                // isFinish and type default to 0 when the child screen did not set them.
                int isFinish = data.getIntExtra("isFinish", 0);
                int type = data.getIntExtra("type", 0);
                if (isFinish == 1) {
                    String s = "本车次异常结束";
                    Toast.makeText(this, s, Toast.LENGTH_LONG).show();
                    havedata_lay.setVisibility(View.GONE);
                    nodata_image.setVisibility(View.VISIBLE);
                } else if (isFinish == 0) {
                    // isFinish 0 greys out the row stored in clickLayout by the last action-button
                    // press and toasts a text chosen by type, then reloads so the list is redrawn
                    // from server data. Types outside 2 to 5 toast an empty text, and an isFinish
                    // other than 0 or 1 does nothing.
                    clickLayout.setBackgroundResource(R.color.excute_light_grey);
                    clickLayout.setEnabled(false);
                    finishTv.setVisibility(View.VISIBLE);
                    String s = "";
                    if (type == 2) {
                        s = "本车次异常结束";
                    }
                    else if (type == 3) {
                        s = ("异常结束签收");
                    }
                    else if (type == 4) {
                        s = ("本车次异常结束");
                    }
                    else if (type == 5) {
                        s = "异常结束提货";
                    }
                    Toast.makeText(this, s, Toast.LENGTH_LONG).show();
                    
                    initData();
                }
            } else {
                initData();
            }
        } else if (requestCode == UPDATE_RESULT) {
            // Coming back from the upload screen always reloads, so the event counters in the
            // header are refreshed.
            initData();
        } else if (requestCode == DETAIL_RESULT) {
            if (data != null) {
                // isFinish 1 from order detail ends the trip view; any other value, including the
                // default 0, reloads.
                int isFinish = data.getIntExtra("isFinish", 0);
                if (isFinish == 1) {
                    havedata_lay.setVisibility(View.GONE);
                    nodata_image.setVisibility(View.VISIBLE);
                } else {
                    initData();
                }
            } else {
                initData();
            }
        }
    }

    /**
     * Started for a result, so that DETAIL_RESULT can end or reload the trip view when the user
     * comes back.
     */
    public void toOrderDetail(View v) {
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("wayBillTeamNo", waybillTeamNO);
        startActivityForResult(intent, DETAIL_RESULT);
    }

    /**
     * Started without a result, so returning from the goods list does not reload.
     */
    public void toGoodsDetail(View v) {
        Intent intent = new Intent(this, SendCarOrderActivity.class);
        intent.putExtra("wayBillTeamNo", waybillTeamNO);
        startActivity(intent);
    }

    /**
     * Back button; it behaves like the system back key.
     */
    public void back(View v) {
        ExcuteActivity.this.onBackPressed();
    }

    /**
     * Passes both the trip key and the display number; it is started without a result, so the
     * counters are refreshed only by a later reload.
     */
    public void toUpdateList(View v) {
        Intent intent = new Intent(ExcuteActivity.this, UpdateListActivity.class);
        intent.putExtra("wayBillTeamNo", waybillTeamNO);
        intent.putExtra("customTrainNO", customTrainNO);
        startActivity(intent);
    }

    /**
     * Uses the extra key waybillTeamNo, spelled with a lower-case b, unlike the wayBillTeamNo key
     * used by the other screens. The result triggers a reload through UPDATE_RESULT.
     */
    public void updateEvent(View v) {
        Intent intent = new Intent(this, UpdateEventActivity.class);
        intent.putExtra("waybillTeamNo", waybillTeamNO);
        startActivityForResult(intent, UPDATE_RESULT);
    }

    /**
     * Resets positionBeans to every stop that had coordinates, dropping a single stop or an old
     * current-position entry left from an earlier map view, then shows them all.
     */
    public void toMap(View v) {
        positionBeans.clear();
        positionBeans.addAll(lotsPositionBeans);
        showPositions();
    }

    /**
     * 跳转到地图上显示，跳转之前先定位来获取当前位置
     */
    public void showPositions() {
        // With no stops to show, only a toast appears. Otherwise a one-shot location fix is taken
        // and the driver's position is appended last, with id equal to the list size at that
        // moment: three stops give it id 3.
        if (positionBeans.isEmpty()) {
            ToastUtil.show(ExcuteActivity.this, "无经纬度数据");
        } else {
            // The Intent is final so the location callback can add the extras and start the map
            // only once a fix is in.
            final Intent intent = new Intent(ExcuteActivity.this, ETMSShowPositionsActivity.class);
            intent.putExtra("selectId", -1);// 查看所有的点使用-1来标记
            // 定位并显示当前位置
            prodia = ProgressDialogLoadingBuilder.createLoadingDialog(ExcuteActivity.this, "正在加载地图数据，请稍候...", true);
            prodia.show();
            BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
            location.start();
            location.setListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation bdLocation) {
                    // The loading dialog stays up until the fix arrives, and the map is started
                    // only after that.
                    prodia.dismiss();
                    ETMSPositionBean positionBean = new ETMSPositionBean();
                    // The current position uses 10086 as its num marker; its id follows the stop
                    // ids, and its area name is empty.
                    positionBean.setId(positionBeans.size());
                    positionBean.setNum(10086); // 使用10086来标记
                    // The coordinate is turned into text and parsed back, which gives the same
                    // double.
                    positionBean.setLat(Double.parseDouble(bdLocation.getLatitude() + ""));
                    positionBean.setLon(Double.parseDouble(bdLocation.getLongitude() + ""));
                    positionBean.setAreaName("");
                    positionBean.setPosition(bdLocation.getAddrStr());
                    positionBeans.add(positionBean);
                    // The ArrayList goes in through the Serializable overload of putExtra.
                    intent.putExtra("positionBeans", positionBeans);
                    ExcuteActivity.this.startActivity(intent);
                }
            });
        }
    }
    
    /**
     * Shows FinishDialog for one stop, with normalStr as its message and 异常结束 as the second
     * choice. Submit reports a normal finish for the given event type, waybill number and SN with
     * a fresh location. The other button hands the same identifiers plus point name and address to
     * ExceptionFinishAcitivity. type is 2 depart, 3 sign for, 4 arrive at the end or 5 pick up, as
     * chosen by MyAdapter.
     */
    public void arrivalClick(final int sn, final int type, final String waybillno,
            final String normalStr, final String pointName, final String adr) {
        finishDialog = new FinishDialog(ExcuteActivity.this, normalStr,
                "异常结束");
        finishDialog.setOnSubmitClickListener(new FinishDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                // The dialog created here is closed in every branch of the reply handler and on
                // failure.
                prodia = ProgressDialogLoadingBuilder.createLoadingDialog(ExcuteActivity.this, "正在提交数据，请稍候...", true);
                prodia.show();
                // One fix is taken per submit; the request is built only inside the callback, so
                // nothing is sent until a location arrives.
                final BaiduOnceLocation location = new BaiduOnceLocation(getApplicationContext());
                location.start();
                location.setListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        // The fix is stored in the static fields first and then read back into the
                        // request body.
                        cLon = bdLocation.getLongitude();
                        cLat = bdLocation.getLatitude();
                        address = bdLocation.getAddrStr();
                        try {
                            // The body carries finishstatus 1 and exceptionway 0 for a normal
                            // finish and an empty remark; it is encrypted and escaped the same way
                            // as in initData.
                            JSONObject obj = new JSONObject();
                            obj.put("userid", userMsg.getUserId());
                            obj.put("version", localVersion);
                            obj.put("type", type);
                            obj.put("waybillno", waybillno);
                            obj.put("waybillteamno", waybillTeamNO);
                            obj.put("address", address);
                            obj.put("lon", cLon);
                            obj.put("lat", cLat);
                            obj.put("remark", "");
                            obj.put("finishstatus", 1);
                            obj.put("sn", sn);
                            obj.put("exceptionway", 0);
                            String instr = new DES3().encrypt(obj.toString());
                            instr = instr.replace("+", "%2B");
                            AjaxParams params = new AjaxParams();
                            params.put("sid", instr);
                            FinalHttp fh = new FinalHttp();
                            // Status 1 with isFinish 1 means the whole trip is done, so the trip
                            // layout is hidden. Any other isFinish marks only the stored row done
                            // by changing its views in place without a reload, so the bean's
                            // waybillStatus stays as parsed until the next initData.
                            fh.post(leaveOrArriveUrl, params,
                                    new AjaxCallBack<String>() {
                                        @Override
                                        public void onSuccess(String response) {
                                            JSONObject object;
                                            try {
                                                object = new JSONObject(
                                                        response);
                                                int status = object.getInt("status");
                                                if (status == 1) {
                                                    int isFinish = object.getInt("isFinish");
                                                    if (isFinish == 1) {
                                                        String s = "本车次已完成";
                                                        Toast.makeText(ExcuteActivity.this, s, Toast.LENGTH_LONG).show();
                                                        havedata_lay.setVisibility(View.GONE);
                                                        nodata_image.setVisibility(View.VISIBLE);
                                                    } else {
                                                        String s = "";
                                                        // The row is greyed and disabled before the
                                                        // type-specific icon and text are set, so even an
                                                        // unknown type leaves it unclickable.
                                                        clickLayout.setBackgroundResource(R.color.excute_light_grey);
                                                        clickLayout.setEnabled(false);
                                                        finishTv.setVisibility(View.VISIBLE);
                                                        // Each type swaps the button text for the completed
                                                        // icon, hides the second label and writes its own
                                                        // done text; the toast text follows the same type.
                                                        if (type == 2) {
                                                            clickTv1.setText("");
                                                            clickTv1.setBackgroundResource(R.drawable.icon_completed);
                                                            clickTv2.setVisibility(View.GONE);
                                                            finishTv.setText("已出发");
                                                            finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                                                            s = "已成功出发";
                                                        }
                                                        else if (type == 3) {
                                                            clickTv1.setText("");
                                                            clickTv1.setBackgroundResource(R.drawable.icon_completed);
                                                            clickTv2.setVisibility(View.GONE);
                                                            finishTv.setText("已签收");
                                                            finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                                                            s = ("已成功签收");
                                                        }
                                                        else if (type == 4) {
                                                            clickTv1.setText("");
                                                            clickTv1.setBackgroundResource(R.drawable.icon_completed);
                                                            clickTv2.setVisibility(View.GONE);
                                                            finishTv.setText("已完成");
                                                            finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                                                            s = ("本车次已完成");
                                                        }
                                                        else if (type == 5) {
                                                            clickTv1.setText("");
                                                            clickTv1.setBackgroundResource(R.drawable.icon_completed);
                                                            clickTv2.setVisibility(View.GONE);
                                                            finishTv.setText("已提货");
                                                            finishTv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                                                            s = "已成功提货";
                                                        }
                                                        Toast.makeText(ExcuteActivity.this, s, Toast.LENGTH_LONG).show();
                                                    }
                                                } else if (status == 6) {
                                                    // Status 6 is passed to UpdateUtil.needUpdate with
                                                    // the whole reply; the row is left unchanged.
                                                    UpdateUtil.needUpdate(ExcuteActivity.this, object);
                                                } else {
                                                    // Other statuses toast the server's msg. If msg is
                                                    // absent, getString throws and the catch below only
                                                    // closes the dialog.
                                                    Toast.makeText(ExcuteActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                                                }
                                                prodia.dismiss();
                                            } catch (JSONException e) {
                                                // A reply that is not JSON or lacks status, or lacks
                                                // isFinish on status 1, only closes the dialog.
                                                prodia.dismiss();
                                                e.printStackTrace();
                                            }
                                        };

                                        @Override
                                        public void onFailure(Throwable t, String strMsg) {
                                            // A network failure on a single report hides the whole
                                            // trip layout; a pull-down reload brings it back.
                                            prodia.dismiss();
                                            nodata_image.setVisibility(View.VISIBLE);
                                            havedata_lay.setVisibility(View.GONE);
                                            Toast.makeText(ExcuteActivity.this, "网络异常,请检查网络连接或稍后再试", Toast.LENGTH_LONG).show();
                                        }
                                    });
                        } catch (Exception e) {
                            // Any error while building or sending the request closes the dialog
                            // and logs the message.
                            prodia.dismiss();
                            Log.e("msg", e.getMessage());
                        }
                         // The location client is stopped once the request has been handed to
                         // FinalHttp; the reply arrives later through the callback.
                         location.stop();
                    }
                });
            }
        });
        // The exception-finish result comes back through onActivityResult with EXCEPTION_RESULT,
        // which relies on clickLayout and finishTv still pointing at this row.
        finishDialog.setOnCancleClickListener(new FinishDialog.OnCancleClickListener() {

            @Override
            public void onCancleClick() {
                // Every value the exception screen needs travels in the Bundle; pointname and
                // address come from the stop's PointName and Position fields.
                Intent intent = new Intent(ExcuteActivity.this,
                        ExceptionFinishAcitivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("userid", userMsg.getUserId());
                bundle.putString("version", localVersion);
                bundle.putInt("type", type);
                bundle.putString("waybillteamno", waybillTeamNO);
                bundle.putString("waybillno", waybillno);
                bundle.putString("pointname", pointName);
                bundle.putString("address", adr);
                bundle.putInt("sn", sn);
                intent.putExtras(bundle);
                startActivityForResult(intent, EXCEPTION_RESULT);
            }
        });
        finishDialog.show();
    }

    /**
     * Draws one row per ExcuteItemBean in the list it is given, which is the activity's
     * excuteList. It reads the outer sendCarType, so the same stop can get a different action when
     * a new reply changes the type.
     */
    class MyAdapter extends BaseAdapter {
        private Activity activity;
        private List<ExcuteItemBean> excuteList;

        /**
         * The list is stored by reference, so handleData's clear and add calls change what this
         * adapter reports.
         */
        public MyAdapter(Activity activity, List<ExcuteItemBean> excuteList) {
            this.activity = activity;
            this.excuteList = excuteList;
        }

        @Override
        public int getCount() {
            return excuteList.size();
        }

        @Override
        public Object getItem(int position) {
            return excuteList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so each branch has to set every view property it relies on. The
         * action's meaning comes from sendCarType and SN, and its look from waybillStatus: 2 shows
         * the completed icon, 3 the exception icon, and any other value the active button.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // itemBean is final so the click listeners below read this row's bean when tapped.
            final ExcuteItemBean itemBean = excuteList.get(position);
            // Only a fresh row inflates and looks up its children; a recycled row takes its
            // ViewHolder from the tag.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.activity_excute_listitem, null);
                holder = new ViewHolder();
                holder.lay_item = (LinearLayout) convertView.findViewById(R.id.lay_item);
                holder.sn_name_tv = (TextView) convertView.findViewById(R.id.sn_name_tv);
                holder.point_name_tv = (TextView) convertView.findViewById(R.id.point_name_tv);
                holder.position_tv = (TextView) convertView.findViewById(R.id.position_tv);
                holder.send_type_lay = (LinearLayout) convertView.findViewById(R.id.send_type_lay);
                holder.send_type1_tv = (TextView) convertView.findViewById(R.id.send_type1_tv);
                holder.send_type2_tv = (TextView) convertView.findViewById(R.id.send_type2_tv);
                holder.exception_finish_tv = (TextView) convertView.findViewById(R.id.exception_finish_tv);
                holder.content_lay = (LinearLayout) convertView.findViewById(R.id.content_lay);
                holder.contact_lay = (LinearLayout) convertView.findViewById(R.id.contact_lay);
                holder.contact_man_tv = (TextView) convertView.findViewById(R.id.contact_man_tv);
                holder.contact_tel_tv = (TextView) convertView.findViewById(R.id.contact_tel_tv);
                holder.waybill_no_tv = (TextView) convertView.findViewById(R.id.waybill_no_tv);
                holder.goods_count_tv = (TextView) convertView.findViewById(R.id.goods_count_tv);
                holder.remark_tv = (TextView) convertView.findViewById(R.id.remark_tv);
                
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // SN 0 is labelled 起 and SN 999 终; any other number is shown as itself.
            final int sn = itemBean.getSN();
            String snStr = "";
            final int waybillStatus = itemBean.getWaybillStatus();
            // The icon background is cleared first, so a recycled row that showed a status icon
            // does not keep it.
            holder.send_type1_tv.setBackgroundResource(0);
            // The start row gets blue and the 装货/出发 texts here; in a pickup trip the type branch
            // below overrides them and shows content_lay again.
            if (sn == 0) {
                snStr = "起";
                holder.content_lay.setVisibility(View.GONE);
                holder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
                holder.send_type1_tv.setText("装货");
                holder.send_type2_tv.setText("出发");
            } else if (sn == 999) {
                snStr = "终";
                holder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
            } else {
                snStr = sn + "";
                holder.content_lay.setVisibility(View.VISIBLE);
            }
            holder.sn_name_tv.setText(snStr);

            // Tapping the number badge replaces positionBeans with this one stop at id 0, so the
            // map opens with it and the current position at id 1.
            holder.sn_name_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionBeans.clear();
                    ETMSPositionBean positionBean = new ETMSPositionBean();
                    positionBean.setId(0);
                    positionBean.setNum(itemBean.getSN());
                    positionBean.setLat(Double.parseDouble(itemBean.getLat()));
                    positionBean.setLon(Double.parseDouble(itemBean.getLon()));
                    positionBean.setAreaName(itemBean.getPointName());
                    positionBean.setPosition(itemBean.getPosition());
                    positionBeans.add(positionBean);
                    showPositions();
                }
            });

            final String pointName = itemBean.getPointName();
            final String positionName = itemBean.getPosition();
            // Point name and address each hide when null or empty, so a row shows only the lines
            // it has data for.
            if (pointName == null || "".equals(pointName)) {
                holder.point_name_tv.setVisibility(View.GONE);
            } else {
                holder.point_name_tv.setVisibility(View.VISIBLE);
                holder.point_name_tv.setText(pointName);
            }
            if (positionName == null || "".equals(positionName)) {
                holder.position_tv.setVisibility(View.GONE);
            } else {
                holder.position_tv.setVisibility(View.VISIBLE);
                holder.position_tv.setText(positionName);
            }

            // These three values are final so the click listener can capture them, and every
            // branch below assigns each of them exactly once.
            final int finalType;
            final String finalWaybillno;
            final String finalNormalStr;
            
            // Pickup trips treat SN 999 as the end (type 4, waybill number 999) and every other
            // SN, 0 included, as a pickup point with type 5 and the stop's own waybill number.
            if (sendCarType == 1) { // 提货
                if (sn == 999) { // 终点
                    holder.content_lay.setVisibility(View.GONE);
                    finalType = 4;
                    finalWaybillno = "999";
                    finalNormalStr = "到达终点，任务完成！";
                    // A finished row is greyed out and disabled, so its button no longer reaches
                    // arrivalClick.
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已到达");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type1_tv.setText("到达");
                        holder.send_type2_tv.setText("终点");
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
                        holder.send_type_lay.setEnabled(true);
                    }
                } else { // 其他提货点
                    holder.content_lay.setVisibility(View.VISIBLE);
                    finalType = 5;
                    finalWaybillno = itemBean.getWaybillNO();
                    finalNormalStr = "此地点提货完成！";
                    
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已提货");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type1_tv.setText("完成");
                        holder.send_type2_tv.setText("提货");
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setBackgroundResource(R.drawable.lay_blue_selector);
                        holder.send_type_lay.setEnabled(true);
                    }
                }
            } else if (sendCarType == 2) { // 中转
                // Rows of types 2 to 4 also rewrite the activity's header label, with the same
                // text handleData set. Transfer trips have two kinds of stop: SN 0 departs with
                // type 2 and waybill number 0, and any other SN is the end with type 4 and waybill
                // number 999.
                send_car_type_tv.setText("中转");
                if (sn == 0) { // 起点
                    holder.content_lay.setVisibility(View.GONE);
                    finalType = 2;
                    finalWaybillno = "0";
                    finalNormalStr = "装货完成，出发！";
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已出发");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        // An open start row keeps the blue background and 装货/出发 texts set before
                        // the branch and only restores the visibility and enabled state that a
                        // recycled row may have changed.
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setEnabled(true);
                    }
                } else { // 终点
                    holder.content_lay.setVisibility(View.GONE);
                    finalType = 4;
                    finalWaybillno = "999";
                    finalNormalStr = "到达终点，任务完成！";
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已到达");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type1_tv.setText("到达");
                        holder.send_type2_tv.setText("终点");
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
                        holder.send_type_lay.setEnabled(true);
                    }
                }
            } else if (sendCarType == 3) { // 配送
                // Delivery trips send type 2 at SN 0 and type 3 with the stop's own waybill number
                // at every other SN, SN 999 included, so no row sends the end event type 4.
                send_car_type_tv.setText("配送");
                if (sn == 0) { // 起点
                    holder.content_lay.setVisibility(View.GONE);
                    finalType = 2;
                    finalWaybillno = "0";
                    finalNormalStr = "装货完成，出发！";
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已出发");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setEnabled(true);
                    }
                } else { // 其他配送点
                    holder.content_lay.setVisibility(View.VISIBLE);
                    finalType = 3;
                    finalWaybillno = itemBean.getWaybillNO();
                    finalNormalStr = "运单货物已签收！";
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已签收");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type1_tv.setText("货物");
                        holder.send_type2_tv.setText("签收");
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
                        holder.send_type_lay.setEnabled(true);
                    }
                }
            } else if (sendCarType == 4) { // 整车
                // Full-load trips send type 2 at SN 0. Any other SN is signed for with type 3, but
                // with waybill number 999 instead of the stop's own number.
                send_car_type_tv.setText("整车");
                if (sn == 0) { // 起点
                    holder.content_lay.setVisibility(View.GONE);
                    finalType = 2;
                    finalWaybillno = "0";
                    finalNormalStr = "装货完成，出发！";
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已出发");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setEnabled(true);
                    }
                } else { // 终点
                    holder.content_lay.setVisibility(View.GONE);
                    finalType = 3;
                    finalWaybillno = "999";
                    finalNormalStr = "运单货物已签收！";
                    if (waybillStatus == 2) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_completed);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("已签收");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else if (waybillStatus == 3) {
                        holder.send_type_lay.setBackgroundResource(R.color.excute_light_grey);
                        holder.send_type1_tv.setText("");
                        holder.send_type1_tv.setBackgroundResource(R.drawable.icon_exception);
                        holder.send_type2_tv.setVisibility(View.GONE);
                        holder.exception_finish_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setText("异常结束");
                        holder.exception_finish_tv.setTextColor(getResources().getColor(R.color.excute_light_grey_text));
                        holder.send_type_lay.setEnabled(false);
                    }
                    else {
                        holder.send_type1_tv.setText("货物");
                        holder.send_type2_tv.setText("签收");
                        holder.send_type2_tv.setVisibility(View.VISIBLE);
                        holder.exception_finish_tv.setVisibility(View.GONE);
                        holder.send_type_lay.setBackgroundResource(R.drawable.lay_green_selector);
                        holder.send_type_lay.setEnabled(true);
                    }
                }
            } else {
                // An unknown sendCarType only assigns the three values; pressing the button then
                // opens the dialog with an empty message and type 0.
                finalType = 0;
                finalWaybillno = "0";
                finalNormalStr = "";
            }

            // The listener stores this row's views in the activity fields before calling
            // arrivalClick, so the reply handler and onActivityResult update the row that was
            // pressed. A disabled row does not receive the click.
            holder.send_type_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickLayout = holder.send_type_lay;
                    clickTv1 = holder.send_type1_tv;
                    clickTv2 = holder.send_type2_tv;
                    finishTv = holder.exception_finish_tv;
                    arrivalClick(sn, finalType, finalWaybillno, finalNormalStr, itemBean.getPointName(), itemBean.getPosition());
                }
            });

            // contactMan and tel are not final, so the dial listener reads them again from
            // itemBean when tapped.
            String contactMan = itemBean.getContactMan();
            String tel = itemBean.getContactTel();
            final boolean canClick;
            
            // The contact block hides only when both name and phone are empty strings; a name with
            // an empty phone is shown but cannot be dialled.
            if ("".equals(contactMan) && "".equals(tel)) {
                holder.contact_lay.setVisibility(View.GONE);
                canClick = false;
            } else {
                holder.contact_lay.setVisibility(View.VISIBLE);
                if ("".equals(tel)) {
                    canClick = false;
                }
                else {
                    canClick = true;
                }
                holder.contact_man_tv.setText(contactMan);
                holder.contact_tel_tv.setText(tel);
                
            }
            
            holder.contact_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // canClick is fixed when the row is drawn, so the tap uses the decision made
                    // for this bean.
                    if (canClick) {
                        CallPhoneUtil.callPhone(itemBean.getContactMan(),
                                itemBean.getContactTel(), ExcuteActivity.this);
                    }
                }
            });

            // Waybill number, goods count and remark are written on every row, including start and
            // end rows whose content block is hidden.
            holder.waybill_no_tv.setText("运单号：" + itemBean.getWaybillNO());
            holder.goods_count_tv.setText(itemBean.getGoodsItemCount() + "");
            holder.remark_tv.setText(itemBean.getRemark());

            return convertView;
        }

        /**
         * Appends to the shared excuteList without notifying the list view; the new row appears
         * after the next redraw.
         */
        public void addNewsItem(ExcuteItemBean item) {
            excuteList.add(item);
        }

        /**
         * Holds a row's child views; it is stored as the row's tag so a recycled row skips
         * findViewById.
         */
        public class ViewHolder {
            LinearLayout lay_item;
            TextView sn_name_tv;
            TextView point_name_tv;
            TextView position_tv;
            LinearLayout send_type_lay;
            TextView send_type1_tv;
            TextView send_type2_tv;
            TextView exception_finish_tv;
            LinearLayout content_lay;
            LinearLayout contact_lay;
            TextView contact_man_tv;
            TextView contact_tel_tv;
            TextView waybill_no_tv;
            TextView goods_count_tv;
            TextView remark_tv;
        }

    }
    
    // 格式化时间类似于 01-23 13:00
    public String formatTime(String time) {
        String formatTime = "";
        // Drops the first five characters and the last three, so yyyy-MM-dd HH:mm:ss becomes MM-dd
        // HH:mm. Null or empty input returns an empty string; non-empty input needs at least eight
        // characters for the second substring to succeed.
        if (time != null && !"".equals(time) && time.length() > 0) {
            time = time.substring(5);
            formatTime = time.substring(0, time.length() - 3);
        }
        return formatTime;
    }
}
