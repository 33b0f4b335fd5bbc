/*
 * Shows the events reported for one transport plan, loaded page by page from a server, and lets
 * the driver re-upload the image, audio or video file of an event whose upload failed. init reads
 * the intent extras and calls initData(0), whose asynchronous response fills updateList; MyAdapter
 * draws that same list, and XListView gestures call onRefresh (reload page 1) or dividePage (next
 * page). A retry click in a row copies the event's id, type and saved file path into fields,
 * caches that row's status views in layoutMap, and sends START_SERVICE to handler, which calls the
 * bound UploadImageService binder or starts and binds the service first. The upload result comes
 * back through EventBus to onEventMainThread, which updates the cached views and reloads the list
 * on success. The report button opens UpdateEventActivity, and any return from it reloads the list
 * with isUpload set.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.E6EventType;
import com.beldalin.e6yundriver.etms.bean.ETMSPositionBean;
import com.beldalin.e6yundriver.bean.UpdateListBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.service.UploadImageService;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements XListViewListener so that the list view's pull-down calls onRefresh and its scroll to
 * the end calls dividePage.
 */
public class UpdateListActivity extends FinalActivity implements XListView.XListViewListener {

    //上拉加载入口
    public static final int TYPE_LOAD_MORE = 2;
    /**
     * The only message code handler acts on; messages with any other what value are ignored.
     */
    private static final int START_SERVICE = 1;// 启动上传服务标记

    /**
     * Sent as planno in every list request and handed to UpdateEventActivity; the server filters
     * events by it.
     */
    private String planNo;
    /**
     * Only displayed in the header, never sent to the server.
     */
    private String customPlanNO;
    /**
     * Last page stored in updateList; it changes only after a response that carries records, so a
     * failed load-more asks for the same page again.
     */
    private int pageindex = 1;
    /**
     * Total number of events reported by the server; it is static, so every instance of this class
     * shares it. The adapter's count is compared with it to decide the footer and whether
     * dividePage loads more.
     */
    private static int recordCount = 0;
    private static int pageCount = 0;
    /**
     * Tracks whether footView is attached, so addFoot and removeFoot never add it twice or remove
     * it when it is absent.
     */
    Boolean hasFoot = false;

    /**
     * FinalActivity injects this view by id and wires its click to the method named back; the
     * other click attributes work the same way.
     */
    @ViewInject(click = "back",id = R.id.lay_back)
    LinearLayout lay_back;

    /**
     * Loading indicator, shown only for the type 0 load and hidden again in either callback.
     */
    @ViewInject(id = R.id.lay_refresh)
    LinearLayout lay_refresh;

    /**
     * Opens UpdateEventActivity through updateEvent; init hides it for transport status 2100 or
     * 2200.
     */
    @ViewInject(click = "updateEvent",id = R.id.tv_operate)
    TextView tv_operate;

    @ViewInject(id = R.id.tv_tag)
    TextView tv_tag;

    @ViewInject(id = R.id.waybillno_tv)
    TextView waybillno_tv;

    @ViewInject(id = R.id.tv_event_count)
    TextView tv_event_count;

    @ViewInject(id = R.id.update_listview)
    XListView update_listview;

    /**
     * Default preferences: phone number, app type, and the local file path saved for each event
     * id.
     */
    private UserSharedPreferences userMsg;

    /**
     * versionCode as text, parsed back to int when an upload starts; it stays empty if the package
     * lookup in init fails.
     */
    private String localVersion = "";

    private String TAG = "UpdateListActivity";

    private String getUpdateListUrl = YunDaoleUrlHelper.getGetTransportEventList();

    /**
     * The adapter keeps this same list object, so clearing or appending here changes what the list
     * shows once the adapter is notified or replaced.
     */
    private ArrayList<UpdateListBean> updateList = new ArrayList<>();

    /**
     * Holds the single point built from the last clicked row and is handed to
     * ETMSShowPositionsActivity.
     */
    private ArrayList<ETMSPositionBean> positionBeans = new ArrayList<>();

    private MyAdapter adapter;

    private int transportStatus;

    /**
     * Inflated once in init and attached or detached by addFoot and removeFoot.
     */
    private View footView;

    /**
     * Preferences scoped by the phone number; they supply the login token sent as tk.
     */
    private UserSharedPreferences uspf_telphone;

    /**
     * Copied from the row's etype when a retry is clicked and passed to binder.start.
     */
    private int file_type = 1;

    /**
     * Local file path saved for the event being retried; an empty value means no saved file.
     */
    private String uploadPath = "";

    private String uploadFileUrl = YunDaoleUrlHelper.getUploadFileOrImg();

    /**
     * Request code that ties onActivityResult to the screen opened by updateEvent.
     */
    private final int UPDATE_RESULT = 2;

    /**
     * Set only when this activity starts and binds the service, so a non-null value in onDestroy
     * means conn must be unbound.
     */
    Intent intent;

    /**
     * Set true on return from UpdateEventActivity; getView clears it at the first media row
     * without a server file, hiding that row's status once.
     */
    private boolean isUpload = false;

    /**
     * Event id of the latest retry; handler and onServiceConnected read it when they start the
     * upload.
     */
    private int staticEventID;

    /**
     * Maps keys eventID + "_lay", "_status" and "_again" to a row's status views; eventID 57 gives
     * "57_lay". onEventMainThread uses them to update the row that started the upload.
     */
    private Map<String,View> layoutMap = new HashMap<String, View>();

    /**
     * Null until onServiceConnected runs; cleared again in onDestroy.
     */
    private UploadImageService.DownloadBinder binder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updatelist);
        // Pushes this screen onto the app's ActivityManager stack.
        ActivityManager.getScreenManager().pushActivity(this);
        // Registration is what lets onEventMainThread receive upload results; it is undone in
        // onDestroy.
        EventBus.getDefault().register(this);
        pageindex = 1;
        init();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before destroy so upload results are no longer delivered to this instance.
        EventBus.getDefault().unregister(this);
        if (intent != null) {
            // Unbinds through the application context, the same context the bind used in handler.
            getApplicationContext().unbindService(conn);
            binder = null;
        }
        super.onDestroy();
    }

    /**
     * Created on the main thread, so messages run there after the retry click that sent them has
     * returned. With a binder the upload starts at once; without one the service is started and
     * bound, and onServiceConnected starts the upload. Returning false lets the Handler's own
     * handleMessage run as well.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == START_SERVICE) {
                if (binder != null) {
                    binder.start(0,Integer.parseInt(localVersion),staticEventID,uploadPath,uploadFileUrl,file_type);
                } else {
                    intent = new Intent(getApplicationContext(),UploadImageService.class);
                    // Starting the service as well as binding keeps it running as a started
                    // service after this activity unbinds.
                    getApplicationContext().startService(intent);//启动服务
                    getApplicationContext().bindService(intent,conn, Context.BIND_AUTO_CREATE);
                }
            }
            return false;
        }
    });

    // Activity与Service之间通信的ServiceConnection
    private ServiceConnection conn = new ServiceConnection() {
        // The cast works only because the service hands back its DownloadBinder in this process;
        // the upload uses the fields the retry click set before it sent the message.
        public void onServiceConnected(ComponentName name, IBinder service) {
            // 获取DownloadBinder实例
            binder = (UploadImageService.DownloadBinder) service;
            binder.start(0,Integer.parseInt(localVersion),staticEventID,uploadPath,uploadFileUrl,file_type);// 开始上传
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private void init() {

        userMsg = new UserSharedPreferences(this);
        // Must follow the line above, since it needs the phone number read from the default
        // preferences.
        uspf_telphone = new UserSharedPreferences(this,userMsg.getPhoneNum());
        planNo = getIntent().getStringExtra("planNo");
        customPlanNO = getIntent().getStringExtra("customPlanNO");
        // Falls back to 0 when the extra is missing, which keeps the report button visible.
        transportStatus = getIntent().getIntExtra("transportStatus", 0);
        tv_tag.setText("上报事件");
        if (transportStatus == 2100 || transportStatus == 2200) {
            tv_operate.setVisibility(View.GONE);
        } else {
            tv_operate.setVisibility(View.VISIBLE);
            tv_operate.setText(" 上报");
        }
        waybillno_tv.setText(customPlanNO);
        update_listview.setXListViewListener(this);
        // Inflated with no parent because addFoot attaches it to the list only when more records
        // remain.
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);
        try {
            // versionCode of this app's own package; the lookup failure is only printed.
            localVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        // Type 0 is the first load: it shows lay_refresh and always installs a new adapter.
        initData(0);
    }

    /**
     * type=0:刷新
     * type=1:下拉刷新
     * type=2:上拉加载
     */
    public void initData(final int type) {
        int pageNo = pageindex;
        try {
            // Load more asks for the page after pageindex; other types ask for page 1.
            // Example: pageindex 1 makes load more request page 2.
            if (type == TYPE_LOAD_MORE)
                pageNo += 1;
            else
                pageNo = 1;
            // pageindex is left unchanged here, so building or sending the request never moves the
            // paging position.
            AjaxParams params = new AjaxParams();
            params.put("m", HdcUtil.getUserPhoneIMIE(this));
            params.put("p", userMsg.getPhoneNum());
            params.put("tk", uspf_telphone.getLogonBean().getToken());
            params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
            params.put("apptp", userMsg.getAppType() + "");
            params.put("planno", planNo);
            params.put("pageIndex", pageNo + "");
            // Only the first load shows the indicator; pull-down and load-more rely on the list
            // view's own header and footer.
            if (type == 0) lay_refresh.setVisibility(View.VISIBLE);
            // The post is asynchronous, so initData returns at once and the list changes only
            // inside the callbacks.
            HttpUtils.getSSLFinalClinet().post(getUpdateListUrl, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String o) {
                    LogUtil.printd(TAG, o);
                    // Ends the pull-down animation for every type, whatever the status.
                    update_listview.onRefreshComplete();
                    if (type == 0) lay_refresh.setVisibility(View.GONE);
                    try {
                        JSONObject jb = new JSONObject(o);
                        // Status 1 carries data, 6 leaves the list and footer untouched, and any
                        // other value drops the footer.
                        int status = jb.getInt("status");
                        switch (status) {
                            case 1://调取服务器查询事件上报
                                // With recordcount 25 the label reads "共上报25条".
                                recordCount = jb.getInt("recordcount");
                                pageCount = jb.getInt("pagecount");
                                tv_event_count.setText("共上报" + recordCount + "条");
                                JSONArray array = null;
                                if (jb.has("EventArr")) {
                                    array = jb.getJSONArray("EventArr");
                                }
                                // An empty page leaves updateList as it was, so a load-more that
                                // returns nothing keeps the rows already shown.
                                if (recordCount == 0 || array == null || array.length() == 0) {
                                    noDataShow();
                                    Toast.makeText(UpdateListActivity.this,"无数据!",Toast.LENGTH_LONG).show();
                                } else {
                                    UpdateListBean bean;
                                    // Types 0 and 1 replace the list, while load-more appends; 10
                                    // rows plus a second page of 10 gives 20 rows.
                                    if (type == 1 || type == 0) updateList.clear();
                                    // Load-more from page 1 stores page 2; every other type resets
                                    // to page 1.
                                    if (type == TYPE_LOAD_MORE) pageindex += 1; else pageindex = 1;
                                    JSONObject dataJo;
                                    // Each key is optional and an absent key leaves the bean's
                                    // default; a JSON null read with getString becomes the text
                                    // "null", which is why getView checks for "null".
                                    for (int i = 0;i < array.length();i++) {
                                        dataJo = array.getJSONObject(i);
                                        bean = new UpdateListBean();
                                        if (dataJo.has("EfirstType")) bean.setEfirstType(dataJo.getString("EfirstType"));
                                        if (dataJo.has("EsecondType")) bean.setEsecondType(dataJo.getString("EsecondType"));
                                        if (dataJo.has("Elat")) bean.setElat(dataJo.getString("Elat"));
                                        if (dataJo.has("Elon")) bean.setElon(dataJo.getString("Elon"));
                                        if (dataJo.has("Eposition")) bean.setEposition(dataJo.getString("Eposition"));
                                        if (dataJo.has("Eremark")) bean.setEremark(dataJo.getString("Eremark"));
                                        if (dataJo.has("Esimg")) bean.setEsimg(dataJo.getString("Esimg"));//这是上传类型为图片时用来检查网络返回的成功状态
                                        if (dataJo.has("Ebimg")) bean.setEbimg(dataJo.getString("Ebimg"));//这是上传类型为语音或者视频时用来检查网络返回的成功状态
                                        // getInt throws JSONException on a non-numeric value; the
                                        // catch below then ends parsing, leaving the rows already
                                        // added in updateList.
                                        if (dataJo.has("Etype")) bean.setEtype(dataJo.getInt("Etype"));
                                        if (dataJo.has("Etime")) bean.setEtime(dataJo.getString("Etime"));
                                        if (dataJo.has("SN")) bean.setSn(dataJo.getInt("SN"));
                                        if (dataJo.has("WaybillNO")) bean.setWaybillno(dataJo.getString("WaybillNO"));
                                        if (dataJo.has("GoodsName")) bean.setWaybillgoods(dataJo.getString("GoodsName"));
                                        if (dataJo.has("EventID")) bean.setEventID(dataJo.getInt("EventID"));
                                        updateList.add(bean);
                                    }
                                    // Type 0 always builds a new adapter over updateList.
                                    if (type == 0) {
                                        adapter = new MyAdapter(UpdateListActivity.this,updateList);
                                        update_listview.setAdapter(adapter);
                                    } else if (type == 1 || type == 2) {
                                        // For refresh and load more, a missing adapter or a
                                        // single-item list gets a new adapter; otherwise the
                                        // existing one is reused.
                                        if (adapter == null || updateList.size() == 1) {
                                            adapter = new MyAdapter(UpdateListActivity.this,updateList);
                                            update_listview.setAdapter(adapter);
                                        } else {
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                    // With recordCount 25, a count of 20 adds the footer and a
                                    // count of 25 removes it and shows the done toast; a count
                                    // above 25 changes nothing.
                                    int n = adapter.getCount();
                                    if (n == recordCount) {
                                        removeFoot();
                                        ToastUtils.show("数据全部加载完成",Toast.LENGTH_LONG);
                                    } else if (n < recordCount) {
                                        addFoot();
                                    }
                                }
                                break;
                            // Status 6 returns with no change to the list, footer or counts.
                            case 6:
                                break;
                            default:
                                removeFoot();
                                noDataShow();
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFailure(Throwable t,String strMsg) {
                    lay_refresh.setVisibility(View.GONE);
                    update_listview.onRefreshComplete();
                    Toast.makeText(UpdateListActivity.this,"网络异常,请检查网络连接或稍后再试",Toast.LENGTH_LONG).show();

                }

            });
        } catch (Exception e) {
            // Catches errors thrown while building or sending the request; these are only logged.
            Log.e("msg",e.getMessage());
        }
    }


    /**
     * EventBus delivers to a method with this name on the main thread. The Bundle's "type" is an
     * ordinal of E6EventType and "evid" the event id; enum values other than the two handled are
     * ignored.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(Message msg) {
        Bundle b = msg.getData();
        int upload_result = b.getInt("type");
        int eventID = b.getInt("evid");
        switch (E6EventType.values()[upload_result]) {
            // The row is updated only when a retry click registered this eventID in layoutMap
            // earlier.
            case UPLOAD_FAIL:
                ToastUtils.show("上传失败",Toast.LENGTH_LONG);
                LinearLayout file_status_lay = (LinearLayout) layoutMap.get(eventID + "_lay");
                TextView file_status_tv = (TextView) layoutMap.get(eventID + "_status");
                TextView upload_again_tv = (TextView) layoutMap.get(eventID + "_again");
                if (file_status_lay != null && file_status_tv != null && upload_again_tv != null) {
                    file_status_lay.setVisibility(View.VISIBLE);
                    file_status_tv.setText("上传失败");
                    file_status_tv.setTextColor(getResources().getColor(R.color.red));
                    upload_again_tv.setVisibility(View.VISIBLE);
                }
                break;
            // Success hides the row's status and reloads page 1, so the row is redrawn from the
            // server's fresh data.
            case UPLOAD_SUCCESS:
                ToastUtils.show("上传成功",Toast.LENGTH_LONG);
                LinearLayout DlStatus_lay = (LinearLayout) layoutMap.get(eventID + "_lay");
                if (DlStatus_lay != null) {
                    DlStatus_lay.setVisibility(View.GONE);
                    initData(1);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData(1);
    }

    /**
     * Wired to tv_operate by ViewInject; the request code lets onActivityResult recognise the
     * return.
     */
    public void updateEvent(View view) {
        Intent intent = new Intent(this,UpdateEventActivity.class);
        intent.putExtra("planNo", planNo);
        startActivityForResult(intent,UPDATE_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        switch (requestCode) {
            case UPDATE_RESULT:
                isUpload = true;
                initData(1);
                break;
        }
    }

    @Override
    public void dividePage() {
        if (adapter != null && adapter.getCount() < recordCount) {
            initData(2);
        }
    }

    // 显示页面中的经纬度定位
    public void showPositions() {
        if (positionBeans.isEmpty()) {
            ToastUtils.show("无经纬度数据",Toast.LENGTH_LONG);
        } else {
            Intent intent = new Intent(UpdateListActivity.this,ETMSShowPositionsActivity.class);
            intent.putExtra("positionBeans",positionBeans);
            intent.putExtra("selectId",-1);
            intent.putExtra("navigation",1);
            startActivity(intent);
        }
    }

    /**
     * Empty text becomes "--"; null and any other value are returned unchanged.
     */
    public String formatTime(String tiem) {
        if (("").equals(tiem))
            return "--";
        else
            return tiem;
    }

    /**
     * Text containing "http" is parsed as a URI and anything else as a local file path; audio and
     * video both open with type video/mp4.
     */
    private void showLocalVideo(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        if (url.contains("http")) {
            i.setDataAndType(Uri.parse(url),"video/mp4");
        } else {
            i.setDataAndType(Uri.fromFile(new File(url)),"video/mp4");
        }
        startActivity(i);
    }

    /**
     * Pairs with removeFoot through hasFoot; initData calls one of them after every page with
     * data.
     */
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

    /**
     * 返回
     *
     * @param view
     */
    public void back(View view) {
        onBackPressed();
    }

    /**
     * Renders updateBeans, the same list object as updateList; the row position serves as the item
     * id.
     */
    class MyAdapter extends BaseAdapter {
        private Activity mActivity;
        private ArrayList<UpdateListBean> updateBeans;
        public MyAdapter(Activity arg0,ArrayList<UpdateListBean> alist) {
            updateBeans = alist;
            mActivity = arg0;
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
            return position;
        }

        @Override
        public View getView(final int position,View convertView,ViewGroup parent) {
            // Recycled rows keep their old state, so every visibility, text and listener below is
            // set again on each call.
            ViewHolder vh = null;
            View view = null;
            if (convertView == null) {
                vh = new ViewHolder();
                view = mActivity.getLayoutInflater().inflate(
                        R.layout.activity_updatelist_listitem,null);
                vh.event_lay = (LinearLayout) view.findViewById(R.id.event_lay);
                vh.event_image_tv = (TextView) view.findViewById(R.id.event_image_tv);
                vh.event_image = (ImageView) view.findViewById(R.id.event_image);
                vh.image_relay = (RelativeLayout) view.findViewById(R.id.image_relay);
                vh.image_count = (TextView) view.findViewById(R.id.image_count);
                vh.event_time_tv = (TextView) view.findViewById(R.id.event_time_tv);
                vh.event_type_tv = (TextView) view.findViewById(R.id.event_type_tv);
                vh.goods_tv = (TextView) view.findViewById(R.id.goods_tv);
                vh.waybill_no_tv = (TextView) view.findViewById(R.id.waybill_no_tv);
                vh.remark_tv = (TextView) view.findViewById(R.id.remark_tv);
                vh.posiont_lay = (LinearLayout) view.findViewById(R.id.posiont_lay);
                vh.position_tv = (TextView) view.findViewById(R.id.position_tv);
                vh.position_image = (ImageView) view.findViewById(R.id.position_image);
                vh.file_status_lay = (LinearLayout) view.findViewById(R.id.file_status_lay);
                vh.file_status_tv = (TextView) view.findViewById(R.id.file_status_tv);
                vh.upload_again_tv = (TextView) view.findViewById(R.id.upload_again_tv);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            final UpdateListBean bean = updateBeans.get(position);
            final ViewHolder holder = vh;
            // Always visible, whatever a recycled row had before.
            vh.event_lay.setVisibility(View.VISIBLE);
            final int etype = bean.getEtype();
            String esimg = bean.getEsimg();
            final String bimg = bean.getEbimg();
            final int eventID = bean.getEventID();
            int sn = bean.getSn();
            // Resets the image area and icon for recycled rows; only the image branch with URLs
            // flips them.
            vh.image_relay.setVisibility(View.GONE);
            vh.event_image_tv.setVisibility(View.VISIBLE);
            // A retry click marks its row's status with its event; a row bound to another event shows
            // the layout's status again, with its retry button.
            if (!Integer.valueOf(eventID).equals(vh.file_status_tv.getTag())) {
                vh.file_status_tv.setText("上传失败");
                vh.file_status_tv.setTextColor(getResources().getColor(R.color.red));
                vh.upload_again_tv.setVisibility(View.VISIBLE);
            }
            // Type 1 rows show a numbered navigation icon when sn is above 0, otherwise a plain
            // location icon, and never a status row.
            if(etype == 1){
                if(sn > 0){
                    vh.event_image_tv.setBackgroundResource(R.mipmap.ic_review_bgnavigation);
                    vh.event_image_tv.setText(sn+"");
                }else{
                    vh.event_image_tv.setBackgroundResource(R.mipmap.ic_review_location);
                    vh.event_image_tv.setText("");
                }
                vh.file_status_lay.setVisibility(View.GONE);
            } else if (etype == 2) {
                // esimg holds URLs joined by ";"; "a.jpg;b.jpg" shows a.jpg with the count 2.
                if (esimg != null && !"".equals(esimg) && !"null".equals(esimg)) {
                    String[] imgurl = esimg.split(";");
                    vh.file_status_lay.setVisibility(View.GONE);
                    vh.event_image_tv.setVisibility(View.GONE);
                    vh.image_relay.setVisibility(View.VISIBLE);
                    FinalBitmap fb = FinalBitmap.create(UpdateListActivity.this);
                    fb.display(vh.event_image, imgurl[0], true);
                    vh.image_count.setText(imgurl.length + "");
                    vh.image_relay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The viewer gets the parts of Ebimg, split on ";" the same way,
                            // rather than those of esimg.
                            String[] imgUrls = bean.getEbimg().split(";");
                            Intent intent = new Intent(UpdateListActivity.this, E6ImagePageActivity.class);
                            ArrayList<String> listUrl = new ArrayList<String>();
                            for (int i = 0; i < imgUrls.length; i++) {
                                listUrl.add(imgUrls[i]);
                            }
                            intent.putExtra("listUri", listUrl);
                            startActivity(intent);
                        }
                    });
                } else {
                    // With no image on the server, the row shows a photo icon and its status row
                    // unless isUpload hides it.
                    vh.event_image_tv.setVisibility(View.VISIBLE);
                    vh.event_image_tv.setBackgroundResource(R.mipmap.photo_new);
                    vh.event_image_tv.setText("");
                    vh.image_relay.setVisibility(View.GONE);
                    // Only the first such row drawn after the return is hidden, because the flag
                    // is cleared here.
                    if (isUpload) {
                        holder.file_status_lay.setVisibility(View.GONE);
                        isUpload = false;
                    } else {
                        holder.file_status_lay.setVisibility(View.VISIBLE);
                    }
                }
            } else if (etype == 3) {
                vh.event_image_tv.setText("");
                vh.event_image_tv.setBackgroundResource(R.mipmap.audio_new);
                // Audio rows hide the status row once the server has returned a file in Ebimg.
                if (bimg != null && !"".equals(bimg) && !"null".equals(bimg)) {

                    vh.file_status_lay.setVisibility(View.GONE);
                } else {
                    if (isUpload) {
                        holder.file_status_lay.setVisibility(View.GONE);
                        isUpload = false;
                    } else {
                        holder.file_status_lay.setVisibility(View.VISIBLE);
                    }
                }
            } else if (etype == 4) {
                vh.event_image_tv.setBackgroundResource(R.mipmap.video_new);
                vh.event_image_tv.setText("");
                // Video rows follow the same rule as audio rows, with a video icon.
                if (bimg != null && !"".equals(bimg) && !"null".equals(bimg)) {

                    vh.file_status_lay.setVisibility(View.GONE);
                } else {
                    if (isUpload) {
                        holder.file_status_lay.setVisibility(View.GONE);
                        isUpload = false;
                    } else {
                        holder.file_status_lay.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Any other type shows the location icon and no status row.
                vh.event_image_tv.setBackgroundResource(R.mipmap.ic_review_location);
                vh.event_image_tv.setText("");
                vh.file_status_lay.setVisibility(View.GONE);
            }
            // A new listener is set on every bind, so it always refers to this row's current
            // event.
            vh.upload_again_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uploadPath = "";
                    // An empty path means no local file was kept for this event, so the dialog
                    // explains that re-upload is impossible.
                    uploadPath = userMsg.getEventIDPath(eventID);
                    if (("").equals(uploadPath)) {
                        CommonAlertDialog dialog = new CommonAlertDialog(UpdateListActivity.this,"提示","数据已丢失，无法重新上传。若需上传，请重新上报事件","确定","取消");
                        dialog.setPartner();
                        dialog.show();
                    } else {
                        // These fields must be set before the message is sent, because handler and
                        // onServiceConnected read them when the upload starts.
                        staticEventID = eventID;
                        file_type = etype;
                        // Stores this row's views so the later upload result can update them; a
                        // retry for the same event replaces earlier entries.
                        layoutMap.put(eventID + "_lay",holder.file_status_lay);//缓存holder
                        layoutMap.put(eventID + "_status",holder.file_status_tv);
                        layoutMap.put(eventID + "_again",holder.upload_again_tv);
                        Message message = new Message();
                        message.what = START_SERVICE;
                        handler.sendMessage(message);
                        holder.file_status_tv.setText("正在上传");
                        // Tagging with the event id keeps getView from resetting this row to
                        // failed while it still shows the same event.
                        holder.file_status_tv.setTag(eventID);
                        holder.file_status_tv.setTextColor(getResources().getColor(R.color.green));
                        holder.upload_again_tv.setVisibility(View.GONE);
                    }


                }
            });
            vh.event_image_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Location rows open the map with one point parsed from Elat and Elon; audio
                    // and video rows play Ebimg when it is present.
                    if (etype == 1) {// 定位
                        positionBeans.clear();
                        ETMSPositionBean positionBean = new ETMSPositionBean();
                        positionBean.setId(0);
                        positionBean.setNum(bean.getSn());
                        positionBean.setLat(Double.parseDouble(bean.getElat()));
                        positionBean.setLon(Double.parseDouble(bean.getElon()));
                        positionBean.setAreaName("");
                        positionBean.setPosition(bean.getEposition());
                        positionBeans.add(positionBean);
                        showPositions();
                    } else if (etype == 2) {// 图片<不做点击操作>

                    } else if (etype == 3) {// 语音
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
            vh.event_time_tv.setText(formatTime(bean.getEtime()));
            String efirstType = bean.getEfirstType();
            String esecondType = bean.getEsecondType();
            String eremark = bean.getEremark();
            String eventText = "";
            // Fee events show their remark and a fixed label; other events label as
            // "first-second", so "X" and "Y" give "X-Y".
            if (efirstType.equals("费用")) {
                vh.remark_tv.setVisibility(View.VISIBLE);
                vh.remark_tv.setText(eremark);
                eventText = "上报费用";
            } else {
                if (esecondType != null && !"".equals(esecondType)) {
                    eventText = efirstType + "-" + esecondType;
                } else {
                    eventText = efirstType;
                }
                // A remark is hidden when it is empty or equals "开始运输"; for "确认交货" each <br>
                // becomes a line break.
                if (eremark != null && !"".equals(eremark) && !"开始运输".equals(eremark)) {
                    if ("确认交货".equals(efirstType)) {
                        String result = eremark.replace("<br>","\n");
                        vh.remark_tv.setText(result);
                    } else
                        vh.remark_tv.setText(eremark);
                    vh.remark_tv.setVisibility(View.VISIBLE);
                } else {
                    vh.remark_tv.setText("");
                    vh.remark_tv.setVisibility(View.GONE);
                }
            }
            //事件
            vh.event_type_tv.setText(eventText);
            //回单、交货、签收类事件只显示订单号,货物问题同时显示货物和订单号,其余隐藏
            if ("回单修改".equals(bean.getEfirstType())
                    || "运输计划回单".equals(bean.getEfirstType())
                    || "回单上传".equals(bean.getEfirstType())
                    || "确认交货".equals(bean.getEfirstType())
                    || "确认装货量".equals(bean.getEfirstType())
                    || "拍照回单".equals(bean.getEfirstType())
                    || "确认签收量".equals(bean.getEfirstType())
                    || "货物签收".equals(bean.getEfirstType())
                    || "拒签".equals(bean.getEfirstType())) {
                // Only the order number is shown for these event types.
                vh.goods_tv.setVisibility(View.GONE);
                vh.waybill_no_tv.setVisibility(View.VISIBLE);
                vh.waybill_no_tv.setText("订单号：" + bean.getWaybillno());

            } else if ("货物问题".equals(bean.getEfirstType())) {
                vh.goods_tv.setVisibility(View.VISIBLE);
                vh.goods_tv.setText("货物:" + bean.getWaybillgoods());
                vh.waybill_no_tv.setVisibility(View.VISIBLE);
                vh.waybill_no_tv.setText("订单号：" + bean.getWaybillno());
            } else {
                vh.goods_tv.setVisibility(View.GONE);
                vh.waybill_no_tv.setVisibility(View.GONE);
            }
            String posiont = bean.getEposition();
            // The position row hides for null, empty or the text "null".
            if (posiont == null || "".equals(posiont) || "null".equals(posiont)) {
                vh.posiont_lay.setVisibility(View.GONE);
            } else {
                vh.posiont_lay.setVisibility(View.VISIBLE);
                vh.position_tv.setText(bean.getEposition());
            }
            // Opens the map with this row's point, the same way the location icon does.
            vh.position_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positionBeans.clear();
                    ETMSPositionBean positionBean = new ETMSPositionBean();
                    positionBean.setId(0);
                    positionBean.setNum(bean.getSn());
                    positionBean.setLat(Double.parseDouble(bean.getElat()));
                    positionBean.setLon(Double.parseDouble(bean.getElon()));
                    positionBean.setAreaName("");
                    positionBean.setPosition(bean.getEposition());
                    positionBeans.add(positionBean);
                    showPositions();
                }
            });
            // Runs last, so an empty waybill number hides the order field whichever branch above
            // ran.
            if (StringUtils.isNull(bean.getWaybillno())) {
                vh.waybill_no_tv.setVisibility(View.GONE);
            } else {
                vh.waybill_no_tv.setVisibility(View.VISIBLE);
            }
            return view;
        }

        /**
         * Holds the views found once per inflated row, kept as the row's tag so recycled rows skip
         * the lookups.
         */
        class ViewHolder {
            LinearLayout event_lay;
            TextView event_image_tv;
            ImageView event_image;
            RelativeLayout image_relay;
            TextView image_count;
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

    /**
     * Has an empty body, so the no-data and error cases only show a toast or drop the footer.
     */
    public void noDataShow() {
    }

}
