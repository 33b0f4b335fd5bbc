/*
 * Shows a paged list of transport plans that have not started yet, and lets the driver open a
 * plan, complete its route details or start transporting it. initData posts a page request and
 * rebuilds or extends newOrderList from the JSON reply. The inner MyAdapter draws rows straight
 * from that same list, while pageindex, recordCount and hasFoot track paging and the footer.
 * Starting a plan is a chain of steps: a check for a running task, a confirm dialog, starting
 * BDLocByOneService, a broadcast caught by receiver, then dealReceiver posts the start request and
 * handleData2 opens the running-task page and closes this screen. The shared dialog field holds
 * whichever loading dialog the current step created.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.etms.bean.NewBillBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.util.JSONUtil;
import com.beldalin.e6yundriver.etms.view.XListView;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.location.BDLocByOneService;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.UploadLocationUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未执行任务
 */
public class NewOrderActivity  extends FinalActivity implements XListView.XListViewListener{


    /**
     * Pull-to-refresh list. init wires its listener to this activity, so its callbacks arrive at
     * onRefresh and dividePage.
     */
    @ViewInject(id = R.id.lv_new_waybill)
    XListView lv_newWaybill;

    @ViewInject(id = R.id.tv_title)
    TextView tv_title;

    /**
     * The click attribute binds taps to the method named back on this activity, so that method's
     * name and View parameter must stay as they are.
     */
    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;

    /**
     * Loading indicator shown only for the first load (type 0). A successful type 0 reply hides
     * it, and onFailure hides it for every type.
     */
    @ViewInject(id=R.id.lay_refresh)
    LinearLayout lay_refresh;

    @ViewInject(id=R.id.nodata_image)
    ImageView nodata_image;

    @ViewInject(id=R.id.nodata_tv)
    TextView nodata_tv;

    /**
     * Together with nodata_image and nodata_tv it forms a pair of states: this layout visible with
     * the two no-data views gone, or the reverse. noDataShow sets the second state.
     */
    @ViewInject(id=R.id.havedata_lay)
    LinearLayout havedata_lay;

    /**
     * Footer inflated once in init. It is attached and detached only through addFoot and
     * removeFoot, which use hasFoot so that neither is applied twice.
     */
    private View footView;

    Boolean hasFoot = false;

    private MyAdapter adapter;

    /**
     * Last page merged into newOrderList. A successful first load or refresh resets it to 1, and
     * it goes up only after a load-more page adds rows.
     */
    private int pageindex = 1;

    public static final int TYPE_LOAD_MORE = 2;

    private String localVersion = "";

    /**
     * Both URLs are read once, when the activity object is built, not on each request.
     */
    private String loadWaybillUrl = YunDaoleUrlHelper.getQryWaitTaskList();
    private String startWaybillUrl = YunDaoleUrlHelper.getStartTransportPlan();

    private String checkRuningUrl = YunDaoleUrlHelper.getCheckedIsRunning();


    /**
     * Total record count from the last successful reply's tCt field, or 0 when tCt is absent. It
     * is compared with adapter.getCount() to decide whether more pages remain. Being static, it is
     * shared by every instance of this activity.
     */
    private static int recordCount;
    /**
     * Total page count from tPg. It is written only when tCt is also present.
     */
    private static int pageCount;
    /**
     * Registered for the neworder action in init and unregistered in onDestroy. Its callback is
     * set only once the driver confirms starting a plan.
     */
    private  MyBroadcast receiver;

    /**
     * Request code for LinesInfoActivity. When a result returns with it, the list reloads from
     * page 1.
     */
    public static final int TO_LINES = 4;

    /**
     * The one list the adapter holds by reference. Clearing or appending here changes what the
     * list shows once setAdapter or notifyDataSetChanged runs.
     */
    private ArrayList<NewBillBean> newOrderList = new ArrayList<NewBillBean>();

    /**
     * Current loading dialog. Each new loading step overwrites it, and callbacks dismiss whatever
     * it holds at that moment.
     */
    private Dialog dialog = null;


    /**
     * When a result returns with this request code, onActivityResult finishes the activity.
     */
    public static final int NEW_TO_DETAIL = 3;

    /**
     * Default preferences store, used for the phone number and app type sent with requests.
     */
    private UserSharedPreferences userMsg;

    /**
     * Preferences store keyed by the logged-in user's phone. It supplies the token, the current
     * order type and the saved location.
     */
    private UserSharedPreferences uspf_telphone;

    private String TAG = "NewOrderActivity";

    /**
     * lon, lat and address are refilled from the saved location in dealReceiver just before the
     * start request. Until then lon and lat hold "0".
     */
    private static String address = "";
    private String lon = "0";
    private String lat = "0";

    /**
     * Taken from the intent extra. A value of 1 shows the list area before the first reply
     * arrives, and any other value shows the empty state.
     */
    private  int haveneworder = 0;

    private String billNo= "";

    /**
     * Time text of the last header row drawn by getView.
     */
    private static String theTime = "";

    /**
     * Read from uspf_telphone in init.
     */
    private int currentType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neworder);
        // The screen is registered with ActivityManager before init runs any request.
        ActivityManager.getScreenManager().pushActivity(this);// 添加Activity方法到Activity栈中管理
        // 初始化组件
        LogUtil.printd(TAG,"哈哈哈哈");
        // Set before init. A successful type 0 reply sets it to 1 again.
        pageindex = 1;
        init();
    }

    /**
     * Reads the intent extras, sets up the preferences stores and the footer, picks the first
     * visible state, registers receiver, and then starts the first load.
     */
    private void init(){
        tv_title.setText("未执行任务");
        haveneworder = getIntent().getIntExtra("haveneworder",0);
        if(getIntent().hasExtra("billNo")){
            billNo = getIntent().getStringExtra("billNo");
        }
        lv_newWaybill.setXListViewListener(this);
        footView = getLayoutInflater().inflate(R.layout.xlistview_footer, null);

        userMsg = new UserSharedPreferences(this);
        // getModelUser().getPhone() is called directly, so a user model must already exist when
        // this screen opens.
        uspf_telphone = new UserSharedPreferences(this, YunDaoleApplication.getInstance().getCore().getModelUser().getPhone());
        currentType = uspf_telphone.getCurOrderType();

        // Version code kept as text. If the package lookup fails, the stack trace is printed and
        // the field stays "".
        try {
            localVersion = String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The initial state comes only from the extra. The first reply then sets the real state.
        if(haveneworder == 1){
            havedata_lay.setVisibility(View.VISIBLE);
            nodata_image.setVisibility(View.GONE);
            nodata_tv.setVisibility(View.GONE);
        }else{
            havedata_lay.setVisibility(View.GONE);
            nodata_image.setVisibility(View.VISIBLE);
            nodata_tv.setVisibility(View.VISIBLE);
        }
        // The receiver is registered now, but it does nothing useful until a start confirmation
        // gives it a callback through setBroadReceiver.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.beldalin.e6yundriver.neworder");
        receiver =  new MyBroadcast();
        registerReceiver(receiver, intentfilter);
        // Type 0 shows lay_refresh, requests page 1 and builds a new adapter on success.
        initData(0);
    }
    /**
     * Called from the receiver's callback with the otp and plan number captured when the driver
     * confirmed the start. It acts only on the neworder action. It sends the plan number and the
     * saved location to the start URL and passes the reply to handleData2. Both callbacks dismiss
     * the dialog that was created on confirmation.
     */
    private void  dealReceiver(Intent intent,final int otp,final String planNo){
        if("com.beldalin.e6yundriver.neworder".equals(intent.getAction())){
            // Reads whatever location the preferences hold at this moment. This method takes no
            // fix of its own.
            lon =  uspf_telphone.getLocBean().getLon();
            lat =  uspf_telphone.getLocBean().getLat();
            address =   uspf_telphone.getLocBean().getAdress();
            // Base parameters come from ReqParams, and the plan and location fields are added on
            // top of them.
            AjaxParams params = ReqParams.getParams(this);
            params.put("planno",planNo);
            //经度
            params.put("lon",lon);
            //纬度
            params.put("lat",lat);
            //百度地址
            params.put("addr",address);
            LogUtil.printd("哈哈哈22222","00");
            HttpUtils.getSSLFinalClinet().post(startWaybillUrl, params, new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    LogUtil.printd(TAG, "start-->>" + data);
                    // handleData2 runs first and may already have dismissed the dialog and
                    // finished the activity before this dismiss.
                    handleData2(data,otp,planNo);
                    dialog.dismiss();
                }
                @Override
                public void onFailure(Throwable t, String message) {
                    super.onFailure(t, message);
                    dialog.dismiss();
                }
            });
        }
    }
    /**
     * 取数据
     */
    public void initData(final int type) {
        // Type 0 is the first load, 1 is pull-to-refresh and 2 (TYPE_LOAD_MORE) loads the next
        // page. For type 2 the page sent is pageindex + 1, so with pageindex at 1 the request asks
        // for page 2. Other types send page 1.
        int currentPage = 0;

        if (type == TYPE_LOAD_MORE) {
            currentPage = pageindex + 1;
        } else {
            currentPage = 1;
        }
        // Built fresh for each call, not from ReqParams. The page number pg is the only field that
        // changes between page loads.
        AjaxParams params = new AjaxParams();
        params.put("m", HdcUtil.getUserPhoneIMIE(this));
        params.put("p", userMsg.getPhoneNum());
        params.put("tk", uspf_telphone.getLogonBean().getToken());
        params.put("pg", currentPage + "");
        params.put("vc", String.valueOf(HdcUtil.getVersionCode(this)));
        params.put("apptp", userMsg.getAppType()+"");
        // Only the first load shows the full-screen indicator, because refresh and load-more have
        // the list's own feedback.
        if (type == 0) {
            lay_refresh.setVisibility(View.VISIBLE);
        }
        HttpUtils.getSSLFinalClinet().post(loadWaybillUrl, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String data) {
                System.out.println("新运单--->>" + data);
                // Called on every successful reply, whatever the type, so a pull-to-refresh never
                // stays stuck open.
                lv_newWaybill.onRefreshComplete();
                if (type == 0) {
                    lay_refresh.setVisibility(View.GONE);
                }
                try {
                    JSONArray jsonArray = null;
                    JSONObject jsonObject = new JSONObject(data);
                    // s decides the outcome. With 1 the reply is parsed. With 6 nothing on screen
                    // changes. Any other value removes the footer and shows the empty state.
                    int s = jsonObject.getInt("s");
                    if (s  == 1) {
                        // When tCt is missing, recordCount becomes 0 and the empty branch below is
                        // taken even if da holds rows.
                        if (jsonObject.has("tCt")) {
                            //总记录数
                            recordCount = jsonObject.getInt("tCt");
                            pageCount = jsonObject.getInt("tPg");
                        } else {
                            recordCount = 0;
                        }
                        LogUtil.printd("新运单个数-->",recordCount+"");
                        // A da key holding an empty string counts as no data. A da that is neither
                        // "" nor an array makes getJSONArray throw, which lands in the catch
                        // block.
                        if (jsonObject.has("da") && !"".equals(jsonObject.getString("da"))) {
                            jsonArray = jsonObject.getJSONArray("da");
                        }
                        // The empty result returns before any list change. So for types 0 and 1
                        // the empty state shows but the old rows stay in newOrderList. For
                        // load-more the rows stay visible and pageindex stays the same. The toast
                        // shows in every case.
                        if (recordCount == 0 || jsonArray == null || jsonArray.length() == 0) {
                            if (type != TYPE_LOAD_MORE) {
                                noDataShow();
                            }
                            Toast.makeText(NewOrderActivity.this,"无数据!",Toast.LENGTH_LONG).show();
                            return;
                        }
                        // The list is cleared only after a non-empty page has arrived, so a
                        // refresh that brings nothing keeps the earlier rows.
                        if (type == 1 || type == 0) {
                            newOrderList.clear();
                            pageindex = 1;
                        }
                        // Each field is copied only when its key is present, so missing keys leave
                        // the bean's defaults. A present key with the wrong type, for example a
                        // text sta, throws and sends the whole reply to the catch block.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            NewBillBean newBillBean = new NewBillBean();
                            if (obj.has("oIdNo")) {
                                newBillBean.setCustomerPlanNO(obj.getString("oIdNo"));
                            }
                            if (obj.has("staCount")) {
                                newBillBean.setStationCount(obj.getInt("staCount"));
                            }
                            if (obj.has("sta")) {
                                newBillBean.setTransportStatus(obj.getInt("sta"));
                            }
                            if (obj.has("fC")) {
                                newBillBean.setStartAddress(obj.getString("fC"));
                            }
                            if (obj.has("fAddr")) {
                                newBillBean.setStartPointPosition(obj.getString("fAddr"));
                            }
                            if (obj.has("tC")) {
                                newBillBean.setEndAddress(obj.getString("tC"));
                            }
                            if (obj.has("tAddr")) {
                                newBillBean.setEndPointPosition(obj.getString("tAddr"));
                            }
                            if (obj.has("cNm")) {
                                newBillBean.setCreatedCorpName(obj.getString("cNm"));
                            }
                            if (obj.has("dNm")) {
                                newBillBean.setCreatedUser(obj.getString("dNm"));
                            }
                            if (obj.has("cTm")) {
                                newBillBean.setCreatedTime(obj.getString("cTm"));
                            }
                            if (obj.has("sTm")) {
                                newBillBean.setSendTime(obj.getString("sTm"));
                            }
                            if (obj.has("vno")) {
                                newBillBean.setVehicleNO(obj.getString("vno"));
                            }
                            if (obj.has("mNm")) {
                                newBillBean.setModifyUser(obj.getString("mNm"));
                            }
                            if (obj.has("mTm")) {
                                newBillBean.setModifiedTime(obj.getString("mTm"));
                            }
                            if (obj.has("oId")) {
                                newBillBean.setPlanNO(obj.getString("oId"));
                            }
                            if(obj.has("otp")){
                                newBillBean.setOtp(obj.getInt("otp"));
                            }
                            if(obj.has("cTmStr")){
                                newBillBean.setcTmStr(obj.getString("cTmStr"));
                            }
                            if(obj.has("TempTag")){
                                newBillBean.setTempTag(obj.getString("TempTag"));
                            }
                            newOrderList.add(newBillBean);
                        }
                        // The adapter wraps newOrderList itself, so notifyDataSetChanged is enough
                        // for refresh and load-more. Those types create the adapter when no
                        // earlier load has.
                        if (type == 0 || adapter == null) {
                            // A fresh adapter on the same newOrderList object. Setting it again
                            // also brings the list back to its first row.
                            adapter = new MyAdapter(NewOrderActivity.this, newOrderList);
                            lv_newWaybill.setAdapter(adapter);
                        } else if (type == 1 || type == 2) {
                            adapter.notifyDataSetChanged();
                        }
                        if (type == TYPE_LOAD_MORE) {
                            // For example, pageindex 1 sends pg 2. Once those rows are added,
                            // pageindex becomes 2, so the next load-more asks for page 3.
                            pageindex++;
                        }
                        havedata_lay.setVisibility(View.VISIBLE);
                        nodata_image.setVisibility(View.GONE);
                        nodata_tv.setVisibility(View.GONE);
                        // For example, with tCt 25 and 10 rows loaded, the footer is added. Once
                        // 25 rows are loaded, it is removed and the done toast shows. If more rows
                        // are loaded than recordCount, neither branch runs and the footer stays as
                        // it was.
                        int adapterCount = adapter.getCount();
                        if (adapterCount == recordCount) {
                            removeFoot();
                            ToastUtils.show("数据全部加载完成", Toast.LENGTH_LONG);
                        } else if (adapterCount < recordCount) {
                            addFoot();

                        }
                    } else if(s != 6){
                        removeFoot();
                        noDataShow();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    havedata_lay.setVisibility(View.GONE);
                    nodata_image.setVisibility(View.VISIBLE);
                    nodata_tv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable t, String message) {
                // On a network failure every type, load-more included, switches to the empty
                // state, even though earlier rows are still in the adapter.
                lay_refresh.setVisibility(View.GONE);
                lv_newWaybill.onRefreshComplete();
                havedata_lay.setVisibility(View.GONE);
                nodata_image.setVisibility(View.VISIBLE);
                nodata_tv.setVisibility(View.VISIBLE);

                Toast.makeText(NewOrderActivity.this, "网络异常,请检查网络连接或稍后再试",
                        Toast.LENGTH_LONG).show();
            }

        });


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init. Without it the receiver would stay registered after
        // the activity is gone.
        if(receiver != null){
            unregisterReceiver(receiver);
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code and data are ignored, so only the request code decides. After
        // LinesInfoActivity the list reloads with type 0 so that the edited route appears.
        if(requestCode == NEW_TO_DETAIL){
            finish();
        }else if(requestCode == TO_LINES){
            initData(0);
        }
    }
	/** 返回 */
	public void back(View v) {
		// Has the same effect as the system back key.
		onBackPressed();
	}

    /**
     * Type 1 requests page 1. On a non-empty reply it replaces the rows, and if an adapter exists
     * it notifies that adapter instead of creating a new one.
     */
    @Override public void onRefresh() { initData(1); }

    /**
     * Requests the next page only once a first load has built the adapter and fewer rows are shown
     * than recordCount. For example, 10 shown of 25 loads more, and 25 of 25 does nothing.
     */
    @Override public void dividePage() {
        if (adapter == null)
            return;
        if (adapter.getCount() >= recordCount) {
            return;
        }
        initData(TYPE_LOAD_MORE);
    }

    /**
     * Draws one row per NewBillBean in the list it was given, which is newOrderList itself.
     * getView also wires each row's two click paths: viewing the plan and starting or completing
     * it.
     */
    class MyAdapter extends BaseAdapter {
        private ArrayList<NewBillBean> newBillBeans;
        private Activity mActivity;

        public MyAdapter(Activity activity, ArrayList<NewBillBean> beans) {
            newBillBeans = beans;
            this.mActivity = activity;
        }

        @Override
        public int getCount() {
            return newBillBeans.size();
        }

        @Override
        public Object getItem(int i) {
            return newBillBeans.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift whenever the list is rebuilt.
            return i;
        }

        /**
         * Every visibility, text and listener is set again on each call, because a recycled row
         * still carries the state of the plan it showed before.
         */
        @Override public View getView(final int position, View contentView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row inflates the layout once and caches its views in a ViewHolder kept as the
            // tag. Recycled rows read the holder back from the tag.
            if (contentView == null) {
                holder = new ViewHolder();
                contentView = mActivity.getLayoutInflater().inflate(R.layout.activity_neworder_item, null);
                holder.new_order_item_lay = (LinearLayout) contentView.findViewById(R.id.new_order_item1);
                holder.tv_waybill_no =  (TextView) contentView.findViewById(R.id.tv_waybill_no);
                holder.tv_daiwanshan = (TextView) contentView.findViewById(R.id.tv_daiwanshan);

                holder.tv_area_name_start = (TextView) contentView.findViewById(R.id.tv_area_name_start);
                holder.start_position_tv = (TextView) contentView.findViewById(R.id.start_position_tv);
                holder.tv_start = (TextView) contentView.findViewById(R.id.tv_start);
                holder.start_lay = (LinearLayout) contentView.findViewById(R.id.start_lay);
                holder.tv_end= (TextView) contentView.findViewById(R.id.tv_end);
                holder.tv_area_name_end =  (TextView) contentView.findViewById(R.id.tv_area_name_end);
                holder.end_position_tv = (TextView) contentView.findViewById(R.id.end_position_tv);
                holder.end_lay = (LinearLayout) contentView.findViewById(R.id.end_lay);

                holder.tv_stateNum = (TextView) contentView.findViewById(R.id.tv_state_num);

                holder.total_lay = (LinearLayout) contentView.findViewById(R.id.total_lay);

                holder.reg_name_tv = (TextView) contentView.findViewById(R.id.reg_name_tv);
                holder.tv_startTime = (TextView) contentView.findViewById(R.id.tv_start_time);
                holder.tv_createdCorpName = (TextView) contentView.findViewById(R.id.tv_created_corpname);
                holder.tv_createdTime = (TextView) contentView.findViewById(R.id.tv_created_time);

                holder.tv_startWaybill = (TextView) contentView.findViewById(R.id.tv_start_waybill);

                holder.cancle_send_lay = (LinearLayout) contentView.findViewById(R.id.cancle_send_lay);
                holder.cancle_send_tv = (TextView) contentView.findViewById(R.id.cancle_send_tv);
                holder.cancle_send_time_tv = (TextView) contentView.findViewById(R.id.cancle_send_time_tv);
                holder.tv_lay = (LinearLayout) contentView.findViewById(R.id.tv_lay);
                holder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
                holder.create_lay = (LinearLayout) contentView.findViewById(R.id.create_lay);
                contentView.setTag(holder);
            } else {
                holder = (ViewHolder) contentView.getTag();
            }
            final NewBillBean bean= newBillBeans.get(position);
            final int otp = bean.getOtp();
            // The time header shows only when a row's cTmStr differs from that of the row just
            // above it in the list. A run of rows with the same value shows the header once, on
            // the first row of the run.
            String prevTime = position > 0 ? newBillBeans.get(position - 1).getcTmStr() : null;
            if(prevTime != null && !"".equals(prevTime) && prevTime.equals(bean.getcTmStr())){
                holder.tv_lay.setVisibility(View.GONE);
            }else{
                // The else branch also covers the first row and rows whose previous cTmStr is null
                // or empty. So two rows both with an empty cTmStr each show a header.
                theTime = bean.getcTmStr();
                holder.tv_lay.setVisibility(View.VISIBLE);
                holder.tv_time.setText(theTime);
            }
            holder.tv_end.setText(bean.getStationCount()+"");
            // Reset to visible first so that a recycled row hidden by the station-count rule below
            // does not stay hidden.
            holder.start_lay.setVisibility(View.VISIBLE);
            holder.end_lay.setVisibility(View.VISIBLE);
            final boolean canClick ;
            final String tempTag ;

            tempTag = bean.getTempTag();
            // With tempTag "0", the station count picks the blocks to show. 0 hides both start and
            // end, 1 shows only the start, and 2 or more show both. The button then offers route
            // completion instead of transport.
            if("0".equals(tempTag)){//待完善
                holder.tv_daiwanshan.setVisibility(View.VISIBLE);
                holder.total_lay.setVisibility(View.GONE);
                if(bean.getStationCount() == 0){
                    holder.start_lay.setVisibility(View.GONE);
                    holder.end_lay.setVisibility(View.GONE);
                }else if(bean.getStationCount() == 1){
                    holder.start_lay.setVisibility(View.VISIBLE);
                    holder.end_lay.setVisibility(View.GONE);
                }else{
                    holder.start_lay.setVisibility(View.VISIBLE);
                    holder.end_lay.setVisibility(View.VISIBLE);
                }

                holder.tv_startWaybill.setText("完善线路信息");
            }else{
                //已完善
                holder.total_lay.setVisibility(View.VISIBLE);
                holder.tv_daiwanshan.setVisibility(View.GONE);
                holder.start_lay.setVisibility(View.VISIBLE);
                holder.end_lay.setVisibility(View.VISIBLE);
                holder.tv_startWaybill.setText("去运输");
            }
           String startAddress = bean.getStartAddress();
           String startPosition = bean.getStartPointPosition();

            // The same rule applies to all four address fields. The field is hidden when it is
            // null, empty, or the literal text "null", as a JSON null read with getString would
            // give.
            if(startAddress == null || "".equals(startAddress) || "null".equals(startAddress)){
                holder.tv_area_name_start.setVisibility(View.GONE);
            }else{
                holder.tv_area_name_start.setVisibility(View.VISIBLE);
                holder.tv_area_name_start.setText(startAddress);
            }
            if(startPosition == null || "".equals(startPosition) || "null".equals(startPosition)){
                holder.start_position_tv.setVisibility(View.GONE);
            }else{
                holder.start_position_tv.setVisibility(View.VISIBLE);
                holder.start_position_tv.setText(startPosition);
            }
            String arrivalAddress = bean.getEndAddress();
            String arrivalPosition = bean.getEndPointPosition();
            if(arrivalAddress == null || "".equals(arrivalAddress) || "null".equals(arrivalAddress)){
                holder.tv_area_name_end.setVisibility(View.GONE);
            }else{
                holder.tv_area_name_end.setVisibility(View.VISIBLE);
                holder.tv_area_name_end.setText(arrivalAddress);
            }
            if(arrivalPosition == null || "".equals(arrivalPosition) || "null".equals(arrivalPosition)){
                holder.end_position_tv.setVisibility(View.GONE);
            }else{
                holder.end_position_tv.setVisibility(View.VISIBLE);
                holder.end_position_tv.setText(arrivalPosition);
            }
            // The customer plan number is preferred. It falls back to the internal plan number
            // only when it is exactly the empty string.
            String planNo = bean.getCustomerPlanNO();
            if ("".equals(planNo)) {
                planNo = bean.getPlanNO();
            }
            holder.tv_waybill_no.setText("计划号"+planNo);
            holder.create_lay.setVisibility(View.VISIBLE);
            // The start stop always reads 1, and the end shows the station count.
            holder.tv_start.setText(1+"");
            holder.tv_end.setText(bean.getStationCount()+"");
            holder.reg_name_tv.setText(bean.getVehicleNO());
            holder.tv_startTime.setText(formatTime(bean.getSendTime()));
            holder.tv_stateNum.setText(bean.getStationCount()+"");
            // The creator label is "user(company)" when both are non-empty, the user alone when
            // the company is empty, and the company alone when the user is null or empty. For
            // example, user "A" with company "B" gives "A(B)派车  " followed by the created time.
            String  createCorpName = bean.getCreatedUser();
            String createTime = bean.getCreatedTime();
            if (createCorpName != null && !"".equals(createCorpName)) {
                String companyName = bean.getCreatedCorpName();
                if (companyName != null && !"".equals(companyName)) {
                    createCorpName = createCorpName + "("+companyName + ")";
                }
            } else {
                createCorpName = bean.getCreatedCorpName();
            }
            holder.tv_createdCorpName.setText(createCorpName + "派车  " + formatTime(createTime));
            // Status 9 is the branch that shows the cancelled-dispatch row, greys out and disables
            // the button, and sets canClick to false so that a row tap only shows a toast.
            if (bean.getTransportStatus() == 9) {
                String cancleSend = bean.getModifyUser();
                if (cancleSend != null && !"".equals(cancleSend)) {
                    String companyName = bean.getCreatedCorpName();
                    if (companyName != null && !"".equals(companyName)) {
                        cancleSend = cancleSend + "("+companyName + ")";
                    }
                } else {
                    cancleSend = bean.getCreatedCorpName();
                }
                holder.cancle_send_lay.setVisibility(View.VISIBLE);
                holder.cancle_send_tv.setText(cancleSend+"已取消派车");
                holder.cancle_send_time_tv.setText(formatTime(bean.getModifiedTime()));
                holder.tv_startWaybill.setEnabled(false);
                holder.tv_startWaybill.setBackgroundResource(R.drawable.fill_content_grey);
                holder.tv_startWaybill.setTextColor( getResources().getColor(R.color.common_disable_text_color));
                canClick = false;
            } else {
                holder.cancle_send_lay.setVisibility(View.GONE);
                // Recycled rows may come from a cancelled plan, so the enabled state and blue
                // style are set again here.
                holder.new_order_item_lay.setEnabled(true);
                holder.tv_startWaybill.setEnabled(true);
                holder.tv_startWaybill.setBackgroundResource(R.drawable.btn_bot_blue);
                holder.tv_startWaybill.setTextColor( getResources().getColor(R.color.blue_button_text_color));
                canClick = true;
            }
           //查看运单
           holder.new_order_item_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(canClick){
                        if(otp == 1){
                            Intent intent = new Intent(NewOrderActivity.this, OrderDetailActivity.class);
                            intent.putExtra("planNo",bean.getPlanNO());
                            intent.putExtra("isNewOrder",1);
                            startActivity(intent);
                        }

                    }else{
                        ToastUtils.show("已取消派车，不可查看",Toast.LENGTH_LONG);
                    }
                }
            });
            //完善线路信息
            holder.tv_startWaybill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if("0".equals(tempTag)){//待完善
                        Intent intent = new Intent(NewOrderActivity.this, LinesInfoActivity.class);
                        intent.putExtra("planNo",bean.getPlanNO());
                        startActivityForResult(intent,TO_LINES);

                    }else{//已完善,检查是否有正在执行的任务
                        // Same identity fields as initData, added on top of ReqParams' base set,
                        // but without a page number.
                        AjaxParams paramsj = ReqParams.getParams(NewOrderActivity.this);
                        paramsj.put("m", HdcUtil.getUserPhoneIMIE(NewOrderActivity.this));
                        paramsj.put("p", userMsg.getPhoneNum());
                        paramsj.put("tk", uspf_telphone.getLogonBean().getToken());
                        paramsj.put("vc", String.valueOf(HdcUtil.getVersionCode(NewOrderActivity.this)));
                        paramsj.put("apptp", userMsg.getAppType()+"");
                        dialog = LoadingDialogUtil.createLoadingDialog(NewOrderActivity.this, "正在加载数据，请稍后...", false);
                        dialog.show();
                        HttpUtils.getSSLFinalClinet().post(checkRuningUrl, paramsj, new AjaxCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                LogUtil.printd("runing-->",data);
                                try{
                                    JSONObject jsonObject = new JSONObject(data);
                                    // Here s is compared as the text "1", while initData reads it
                                    // with getInt. The loading dialog is dismissed before either
                                    // dialog below opens.
                                    if(jsonObject.has("s") && jsonObject.getString("s").equals("1")){
                                        dialog.dismiss();
                                        if(jsonObject.has("da")){
                                            JSONObject jsonObjectData= jsonObject.getJSONObject("da");
                                            if(jsonObjectData.has("runing")){
                                                // A missing or unreadable runing value counts as 0,
                                                // meaning no task is running. If da or runing is
                                                // absent, no dialog opens at all.
                                                int runing = JSONUtil.getInt(jsonObjectData,"runing",0);
                                                // Confirming opens the running-task web page for
                                                // this plan and closes the list.
                                                if(runing == 1){//有任务在执行
                                                    final CommonAlertDialog dialog1 = new CommonAlertDialog(NewOrderActivity.this, "提示", "您还有任务车没有完成，请完成后再开始运输新的任务！", "去完成运单", "取消");
                                                    dialog1.show();
                                                    dialog1.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                                                        @Override
                                                        public void onSubmitClick() {
                                                            Intent intent1 = new Intent();
                                                            intent1.setClass(mActivity, HdcBrowserActivity.class);
                                                            intent1.putExtra("title", "正在执行任务");
                                                            intent1.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl() + "/H5/Task/RunningTask");
                                                            intent1.putExtra("planno",bean.getPlanNO());
                                                            startActivity(intent1);
                                                            finish();
                                                        }
                                                    });
                                                    dialog1.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
                                                        @Override
                                                        public void onCancleClick() {

                                                        }
                                                    });
                                                }else{//未执行
                                                    final CommonAlertDialog dialog1 = new CommonAlertDialog(NewOrderActivity.this, "去运输", "确定开始运输？", "确定", "取消");
                                                    dialog1.show();
                                                    dialog1.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
                                                        @Override
                                                        public void onSubmitClick() {
                                                            // Replaces the field with a new loading dialog.
                                                            // dealReceiver and handleData2 later dismiss it
                                                            // through this same field.
                                                            dialog = LoadingDialogUtil.createLoadingDialog(NewOrderActivity.this, "正在提交数据，请稍后...",true);
                                                            dialog.show();
                                                            // The callback must be in place before the service
                                                            // starts, so that the broadcast it leads to is
                                                            // handled. Each confirmation replaces the previous
                                                            // callback, so only the last confirmed plan gets
                                                            // started.
                                                            receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
                                                                @Override
                                                                public void onReceiver(Context context, Intent intent) {
                                                                    dealReceiver(intent, bean.getOtp(), bean.getPlanNO());
                                                                }
                                                            });
                                                            // The type extra "neworder" is passed to the
                                                            // service. This screen then waits for the neworder
                                                            // broadcast.
                                                            Intent intent1 = new Intent(NewOrderActivity.this, BDLocByOneService.class);
                                                            intent1.putExtra("type", "neworder");
                                                            startService(intent1);
                                                        }
                                                    });
                                                    dialog1.setOnCancleClickListener(new CommonAlertDialog.OnCancleClickListener() {
                                                        @Override
                                                        public void onCancleClick() {

                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }else{
                                        // Any s other than "1" dismisses the dialog and shows the
                                        // server's m text when one is present.
                                        dialog.dismiss();
                                        if(jsonObject.has("m")){
                                            ToastUtils.show(jsonObject.getString("m"),Toast.LENGTH_LONG);
                                        }
                                    }
                                }catch (Exception e){
                                    dialog.dismiss();
                                    LogUtil.printe(TAG,e.getMessage());
                                }
                            }
                            @Override
                            public void onFailure(Throwable t, String message) {
                                super.onFailure(t, message);
                                dialog.dismiss();
                            }
                        });
                    }
                }
            });
            return contentView;
        }
        /**
         * Caches the row's views so that findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            LinearLayout new_order_item_lay;
            TextView  tv_waybill_no;
            TextView  tv_daiwanshan;

            TextView  tv_area_name_start;
            TextView start_position_tv;
            TextView  tv_start;
            LinearLayout start_lay;
            TextView  tv_end;
            TextView  tv_area_name_end;
            TextView end_position_tv;
            LinearLayout end_lay;
            TextView tv_stateNum;
            LinearLayout total_lay;
            TextView  reg_name_tv;
            TextView  tv_startTime;
            TextView tv_createdCorpName;
            TextView tv_createdTime;
            TextView   tv_startWaybill;

            LinearLayout cancle_send_lay;
            TextView cancle_send_tv;
            TextView cancle_send_time_tv;

            LinearLayout  tv_lay;
            TextView tv_time;

            LinearLayout create_lay;
        }
    }
    /*
     * 处理开始运输的返回结果
     */
    public void  handleData2(String data,int otp,String planNo){
        try {
            JSONObject jsonObject = new JSONObject(data);
            if(jsonObject.has("status") && jsonObject.getString("status").equals("1")){
                dialog.dismiss();
                // The service is started before its listener is set. The first fix the listener
                // gets stops the service and uploads that location, and errors there are only
                // printed.
                final BDLocByOneService2 service = new BDLocByOneService2(getApplicationContext());
                service.start();
                service.setListener(new BDLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation location) {
                        try {
                            service.stop();
                            UploadLocationUtil uploadLocationUtil = new UploadLocationUtil(NewOrderActivity.this);
                            uploadLocationUtil.uploadLocationData(location);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Intent intent2 = new Intent();
                intent2.setClass(this, HdcBrowserActivity.class);
                intent2.putExtra("title","正在执行任务");
                intent2.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl()+"/H5/Task/RunningTask");
                intent2.putExtra("planno", planNo);
                startActivity(intent2);

                ToastUtils.show("已开始运输，去正在执行页面进行查看！");
                // Closes the list once the running-task page has been started, so the new page
                // stays.
                finish();


            }else{
                dialog.dismiss();
                if(jsonObject.has("msg")){
                    String msg = jsonObject.getString("msg");
                    ToastUtils.show(msg, Toast.LENGTH_LONG);
                }
            }
        }catch (Exception e){
            dialog.dismiss();
            LogUtil.printe(TAG,e.getMessage());
        }
    }
    /**
     * Only the empty string becomes "--". null and any other text are returned unchanged.
     */
    public String formatTime(String time){
        String modifyTime = time;
        if("".equals(modifyTime)){
            modifyTime = "--";
        }
        return modifyTime;
    }
    public void noDataShow(){
        havedata_lay.setVisibility(View.GONE);
        nodata_image.setVisibility(View.VISIBLE);
        nodata_tv.setVisibility(View.VISIBLE);
    }
    /**
     * Adds the footer only if it is not attached yet, so repeated calls after each page add it
     * once.
     */
    public void addFoot(){
        if(hasFoot == false){
            lv_newWaybill.addFooterView(footView);
            hasFoot = true;
        }

    }
    /**
     * Removes the footer only if addFoot attached it, keeping hasFoot in step with the list.
     */
    public void removeFoot(){
        if(hasFoot == true){
            lv_newWaybill.removeFooterView(footView);
            hasFoot = false;
        }

    }

}
