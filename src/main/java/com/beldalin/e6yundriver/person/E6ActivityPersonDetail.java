/*
 * Shows the driver's profile: name, phone, credibility rating, certification (audit) status and
 * one row per vehicle, all filled from a single POST reply. onCreate calls init, which builds two
 * preference stores, registers a broadcast receiver for audit-status changes and an EventBus
 * subscriber, shows the cached status, then starts initData. initData posts the request and hands
 * the reply to dealDataRet, which rebuilds the views, saves the updated LogonBean and re-reads the
 * status label from it. onDestroy undoes the registrations made in init. onClick sends the confirm
 * button either to a call-support dialog or to the data-entry screen, depending on the cached
 * audit status.
 */
package com.beldalin.e6yundriver.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.LogonBean;
import com.beldalin.e6yundriver.bean.MyCarBean;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.drivercommunity.ViewPagerActivity;
import com.beldalin.e6yundriver.jpush.MyBroadcast;
import com.beldalin.e6yundriver.register.InputUserDataAcivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ImageUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.e6yundriver.view.CycleViewPager;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

//我的资料
public class E6ActivityPersonDetail  extends FinalActivity  implements View.OnClickListener{
    /**
     * ViewInject fields are bound by FinalActivity when setContentView runs in onCreate, so they
     * are null before that call.
     */
    @ViewInject(id = R.id.tv_person_detail_username)
    TextView mTvUsername;
    @ViewInject(id = R.id.tv_person_detail_phone)
    TextView mTvPhone;
    @ViewInject(id = R.id.rb_person_detail_credibility)
    RatingBar mRbCredibility;
    @ViewInject(id = R.id.tv_person_detail_credibility)
    TextView mTvCredibility;
    @ViewInject(id = R.id.iv_person_detail_certification)
    ImageView mIvCertification;
    @ViewInject(id = R.id.tv_person_detail_certification)
    TextView mTvCertifixation;
    @ViewInject(id = R.id.layout_vechile_infor)
    LinearLayout layout_vechile_infor;
    @ViewInject(id=R.id.lay_top)
    LinearLayout lay_top;
    @ViewInject(id=R.id.img_person_main_auds)
    ImageView img_person_main_auds;
    @ViewInject(id=R.id.tv_person_audsate)
    TextView tv_person_audsate;
    @ViewInject(id=R.id.tv_vechile_pre)
    TextView tv_vechile_pre;
    @ViewInject(id=R.id.carnum_lay)
    LinearLayout carnum_lay;
    @ViewInject(id=R.id.sv_content)
    ScrollView sv_content;
    /*加载失败*/
    @ViewInject(id = R.id.linear_loading_failed)
    private LinearLayout linear_loading_failed;
    /**
     * The click attribute routes taps on the refresh text to onRefresh(View), which repeats the
     * profile request.
     */
    @ViewInject(id = R.id.tv_loading_failed_refresh, click = "onRefresh")
    private TextView tv_loading_failed_refresh;
    /**
     * Loading dialog; initData creates a new one on each call, and it is dismissed after the reply
     * is handled or the request fails.
     */
    private Dialog dialog;
    /**
     * General store; its phone number names the per-account store below and fills the phone field
     * in onResume.
     */
    private UserSharedPreferences uspf;
    /**
     * Store named by the phone number, so each account keeps its own LogonBean with audit status
     * and grade fields.
     */
    private UserSharedPreferences uspf_telphone;
    /**
     * Released through ImageUtil in onDestroy.
     */
    private List<Bitmap> bitmapList = new ArrayList<>();
    private String urlPrex = UrlBean.getGetMyProfile();
    private String type = "0";
    /**
     * Rebuilt from vInfo on every successful reply and passed to the data-entry screen when not
     * empty.
     */
    private ArrayList<MyCarBean> myCarArr = new ArrayList<>();
    /**
     * Photo URLs read by browserBigPic as the list for the picture viewer.
     */
    private ArrayList<String> imgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before init, because init adds the title bar to the injected lay_top.
        setContentView(R.layout.e6_activity_person_detail);
        //借用该堆栈来管理activity，方面管理
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        init();
    }

    /**
     * Dismisses the dialog, then unregisters the EventBus subscriber and receiver registered in
     * init; unregisterReceiver throws if the receiver was never registered, which init always does
     * here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        EventBus.getDefault().unregister(this);
        unregisterReceiver(receiver);
        ImageUtil.clearBitmap(bitmapList);
        ActivityManager.getScreenManager().popActivity(this);
    }

    /**
     * EventBus delivers String posts here on the main thread; only the PERSON_DETAIL string
     * triggers a reload, and any other string is ignored.
     */
    public void onEventMainThread(String event) {
        if ("com.beldalin.e6yundriver.PERSON_DETAIL".equals(event)) {
            initData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("E6ActivityPersonDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("E6ActivityPersonDetail");
        MobclickAgent.onResume(this);
        // Makes sure uspf exists before its phone number is read on the next line.
        if(uspf == null){
            uspf = new UserSharedPreferences(this);
        }
        mTvPhone.setText(uspf.getPhoneNum());//从上个页面重新进入刷新个人信息页面前也要重新加载电话号码，防止上个页面更改了个人信息之后，电话号码没有改变。

    }

    public void init() {
        // type becomes null when the intent carries no PerDetailType extra.
        type = getIntent().getStringExtra("PerDetailType");
        uspf = new UserSharedPreferences(this);
        // Depends on uspf having been created on the line above, since its phone number names this
        // store.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.beldalin.e6yundriver.audsChanged");
        receiver = new MyBroadcast();

        // dealDataRet sends this same action when the server status differs from the cache, so
        // this activity also receives its own broadcast.
        receiver.setBroadReceiver(new MyBroadcast.OnBroadReceiver() {
            @Override
            public void onReceiver(Context context, Intent intent) {
                if ("com.beldalin.e6yundriver.audsChanged".equals(intent
                        .getAction())) {
                    updataAuditStatus();
                }

            }
        });
        registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);
        Topbuilder topbuilder=new Topbuilder(this,"我的资料");
        lay_top.addView(topbuilder.getTopBuilder(),topbuilder.getTilebarParam());
        // Shows the cached status at once, before the network reply arrives.
        updataAuditStatus();
        initData();
    }

    private MyBroadcast receiver;

    /**
     * Shows a loading dialog, then posts the common request parameters to the profile URL; on
     * failure the content is hidden and the failure layout with its refresh control is shown.
     */
    public void initData() {
        dialog = LoadingDialogUtil.createLoadingDialog(this, getResources()
                .getString(R.string.str_loading), false);
        dialog.show();
        HttpUtils.getSSLFinalClinet().post(urlPrex, ReqParams.getParams(this),
                new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        LogUtil.printd("cardata--->>>", t);
                        dealDataRet(t);
                        // Dismissed only after dealDataRet returns, so the dialog stays up while
                        // rows are built; dealDataRet catches its own exceptions, so this line is
                        // reached.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        sv_content.setVisibility(View.GONE);
                        linear_loading_failed.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Status "1" fills the page; "8" shows the invalid-login dialog with the auth text; any other
     * status toasts the m text. Any exception while parsing or filling hides the content and shows
     * the failure layout.
     */
    public void dealDataRet(String data) {
        try {
            JSONObject jsonObject = JSON.parseObject(data);
            if ("1".equals(jsonObject.getString("s"))) {
                JSONObject data_Obj = jsonObject.getJSONObject("da");
                LogonBean mLogonBean = uspf_telphone.getLogonBean();
                // Cleared before rebuilding so a reload does not duplicate vehicles or rows.
                myCarArr.clear();
                carnum_lay.removeAllViews();
                // vInfo is read from the top-level object, not from da; a missing array throws and
                // ends in the catch block.
                JSONArray vinfor=jsonObject.getJSONArray("vInfo");
                    for (int i=0;i<vinfor.size();i++){
                        JSONObject obj=vinfor.getJSONObject(i);
                        //车辆长度
                        String vLn = obj.getString("vLn");
                        //车辆载重
                        String vLd = obj.getString("vLd");
                        //车辆类型标识
                        String vTId = obj.getString("vTId");
                        //车牌号码
                        String vNo = obj.getString("vNo");
                        //车辆类型
                        String vTp = obj.getString("vTp");
                        //车辆审核
                        String vAudit = obj.getString("vAudit");
                        //车辆是否默认，默认为1
                        String vDefault = obj.getString("vDefault");
                        // Defaults for optional keys, kept when the vehicle object lacks them.
                        String vls = "";
                        int isdd = 0;
                        int iscs = 0;
                        int vstruct = 0;
                        String vwidth = "0";
                        String vheight = "0";
                                if (obj.containsKey("vls")) {
                                    vls = obj.getString("vls");
                                }
                                if (obj.containsKey("isdd")) {
                                    isdd = obj.getIntValue("isdd");
                                }
                                if (obj.containsKey("iscs")) {
                                    iscs = obj.getIntValue("iscs");
                                }
                                if (obj.containsKey("vstruct")) {
                                    vstruct = obj.getIntValue("vstruct");
                                }
                                if (obj.containsKey("vwidth")) {
                                    vwidth = obj.getString("vwidth");
                                }
                                if (obj.containsKey("vheight")) {
                                    vheight = obj.getString("vheight");
                                }

                        MyCarBean mBean = new MyCarBean();
                        // 车长
                        mBean.setvLn(vLn);
                        // 载重
                        mBean.setvLd(vLd);
                        // 车型id号
                        mBean.setvTId(vTId);
                        // 车牌号
                        mBean.setvNo(vNo);
                        // 车型名称
                        mBean.setvTp(vTp);
                        // 车辆审核状态
                        mBean.setvAudit(vAudit);
                        // 是否默认
                        mBean.setvDefault(vDefault);
                       mBean.setVls(vls);
                                  mBean.setIsdd(isdd);
                       mBean.setIscs(iscs);
                       // The integer is stored as text, so vstruct 3 becomes "3".
                       mBean.setCarGouzao("" + vstruct);
                       mBean.setCarWidth(vwidth);
                       mBean.setCarHeight(vheight);
                        myCarArr.add(mBean);
                        View carListItem=getLayoutInflater().inflate(R.layout.car_listitem,null);
                        TextView tv_person_detail_car_length=(TextView)carListItem.findViewById(R.id.tv_person_detail_car_length);
                        TextView tv_person_detail_car_weight=(TextView)carListItem.findViewById(R.id.tv_person_detail_car_weight);
                        TextView tv_person_detail_car_type=(TextView)carListItem.findViewById(R.id.tv_person_detail_car_type);
                        TextView tv_vechile_info=(TextView)carListItem.findViewById(R.id.tv_vechile_info);
                        TextView tv_person_detail_plate=(TextView)carListItem.findViewById(R.id.tv_person_detail_plate);
                        // The value is divided by 1000 and shown in metres, and a trailing ".0" is
                        // cut: "9600" gives "9.6米", "12000" gives 12.0, then "12米". A non-numeric
                        // value throws and the whole page shows the failure layout.
                        if(!StringUtils.isNull(vLn)){
                            String mvLn=Float.valueOf(vLn)/1000+"";
                             if(mvLn.endsWith(".0")){
                                 mvLn=mvLn.substring(0, mvLn.length() - 2);
                             }
                            tv_person_detail_car_length.setText(mvLn+"米");
                        }
                        if(!StringUtils.isNull(vLd)){
                            // Same conversion for load, shown in tonnes: "30000" gives 30.0, then
                            // "30吨".
                            String mvLd=Float.valueOf(vLd)/1000+"";
                            if(mvLd.endsWith(".0")){
                                mvLd=mvLd.substring(0, mvLd.length() - 2);
                            }
                            tv_person_detail_car_weight.setText(mvLd+"吨");
                        }
                        tv_person_detail_car_type.setText(obj.getString("vTp"));
                        // Rows are numbered from 1 in vInfo order.
                        tv_vechile_info.setText("车辆"+ (i+1));
                        tv_person_detail_plate.setText(obj.getString("vNo"));
                        carnum_lay.addView(carListItem);
                    }
                layout_vechile_infor.setVisibility(View.VISIBLE);
                mTvUsername.setText(data_Obj.getString("dNa"));
                mTvPhone.setText(data_Obj.getString("ph"));
                // "4.0" becomes "4", so the bar shows 4 and the text "4分"; replace removes every
                // ".0", not only the trailing one.
                String mASc=data_Obj.getString("mASc");
                if(!StringUtils.isNull(mASc)){
                    if(mASc.endsWith(".0")){
                        mASc=mASc.replace(".0","");
                    }
                    mRbCredibility.setRating(Float.valueOf(mASc));
                    mTvCredibility.setText(mASc+"分");
                }
                String aSta=data_Obj.getString("aSta");
                if(!StringUtils.isNull(aSta)){
                    //审核状态有改变时,发送广播。
                    if(!aSta.equals(uspf_telphone.getLogonBean().getAuditStatus())){
                        sendBroadcast(new Intent("com.beldalin.e6yundriver.audsChanged"));
                    }
                    mLogonBean.setAuditStatus(aSta);
                    // INVISIBLE hides the vehicle block but keeps its space in the layout.
                    if("-2".equals(aSta)){
                        layout_vechile_infor.setVisibility(View.INVISIBLE);
                    }
                }
              // With no pArr, the method returns here, so the grade fields are not updated, but
              // the LogonBean is saved and the content shown first.
              if(StringUtils.isNull(jsonObject.getString("pArr"))){
                  sv_content.setVisibility(View.VISIBLE);
                  linear_loading_failed.setVisibility(View.GONE);
                  uspf_telphone.setLogonBean(mLogonBean);
                  updataAuditStatus();
                  return;

              }
                // Grade fields are updated only when pArr is present.
                mLogonBean.setGid(data_Obj.getString("grdid"));
                mLogonBean.setGrade(data_Obj.getString("grdna"));
                mLogonBean.setGradeValue(data_Obj.getString("totexpce"));
                mLogonBean.setNextGrade(data_Obj.getString("nggrdna"));
                mLogonBean.setUpgradeValue(data_Obj.getString("ngexpce"));
                JSONArray pArr = jsonObject.getJSONArray("pArr");
                //    0为审核中  1为认证成功
                if("1".equals(aSta) || "0".equals(aSta)){
                    ArrayList<CycleViewPager.ViewPagerItemBean> viewPagerItems = new ArrayList<CycleViewPager.ViewPagerItemBean>();
                    // Only entries with a non-empty pUrl are kept, each labelled with its index in
                    // pArr, so skipped entries leave gaps: with three entries and the second
                    // empty, the labels are "0" and "2".
                    for (int i = 0; i < pArr.size(); i++) {
                        JSONObject jo = pArr.getJSONObject(i);
                        String pUrl = jo.getString("pUrl");
                        if (!StringUtils.isNull(pUrl)) {
                            imgs.add(pUrl);
                            viewPagerItems.add(new CycleViewPager.ViewPagerItemBean(pUrl, String.valueOf(i)));
                        }
                    }
                }
                sv_content.setVisibility(View.VISIBLE);
                linear_loading_failed.setVisibility(View.GONE);
                // Saving must come before updataAuditStatus, which reads the status back from this
                // store.
                uspf_telphone.setLogonBean(mLogonBean);
                updataAuditStatus();



            } else {
                if ("8".equals(jsonObject.getString("s"))) {
                    String msg = jsonObject.getString("auth");
                    InvaliDailog.show(this, msg);
                } else {
                    String msg = jsonObject.getString("m");
                    ToastUtils.show(msg);
                }
            }
        } catch (Exception e) {
            // The loading dialog is dismissed by the calling callback, not here.
            e.printStackTrace();
            sv_content.setVisibility(View.GONE);
            linear_loading_failed.setVisibility(View.VISIBLE);
        }
    }
    public void onRefresh(View v) {
        initData();
    }
    /**
     * Opens the picture viewer over imgs, starting at the given index.
     */
    private void browserBigPic(final int position) {
        ViewPagerActivity.start(this, position, imgs, false);
    }

    /**
     * Shows the cached audit status; icon and text colour are reset first so a certified icon or
     * red text from an earlier state does not remain.
     */
    public void updataAuditStatus() {
        String audStatus;
        audStatus = uspf_telphone.getLogonBean().getAuditStatus();
        // 状态不确定暂时用这个图片
        img_person_main_auds.setImageResource(R.mipmap.unauds_icon);
        tv_person_audsate.setTextColor(getResources().getColor(R.color.item_color));
        // Only "1" changes the icon, and only "2" turns the text red. "-1" and "-2" both read as
        // not certified, and any other value leaves the previous text in place.
        if ("1".equals(audStatus)) {
            img_person_main_auds.setImageResource(R.mipmap.auds_icon);
            tv_person_audsate.setText("已认证");
        } else if ("0".equals(audStatus)) {
            tv_person_audsate.setText("审核中");
        } else if ("-1".equals(audStatus)) {
            tv_person_audsate.setText("未认证");
        } else if ("2".equals(audStatus)) {
            tv_person_audsate.setText("认证失败");
            tv_person_audsate.setTextColor(getResources().getColor(R.color.red_text));
        } else if ("3".equals(audStatus)) {
            tv_person_audsate.setText("账户已冻结");
        }else if("-2".equals(audStatus)){
            tv_person_audsate.setText("未认证");
        }
    }


    @Override
    public void onClick(View view) {
        int id=view.getId();
        // Only the confirm button is handled; other views passed here do nothing.
        if(id==R.id.btn_comfirm){
            String audsState=uspf_telphone.getLogonBean().getAuditStatus();
            // A certified or pending driver gets a dialog with a support number chosen by app
            // type; any other status opens the data-entry screen.
            if("1".equals(audsState) || "0".equals(audsState)){//已通过认证或审核中，弹出提示框，可拨打客服电话。
                String msgStr="";
                if("1".equals(audsState)){
                    msgStr="您已通过认证，如需重新认证请联系客服"+HdcUtil.getPhoneCall(uspf.getAppType())+"修改认证状态.";
                }else if("0".equals(audsState)){
                    msgStr="资料审核中，如需修改资料请拨打客服电话"+HdcUtil.getPhoneCall(uspf.getAppType())+"进行修改";
                }
                AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this, "提示", msgStr, "联系客服", "取消");
                dialogBuilder.setCancleAble(true);
                dialogBuilder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
                    @Override
                    public void onSubmitClick() {// 联系客服
                        // The number dialled is read from the str_hotline resource.
                        String phoneNum = getResources().getString(R.string.str_hotline);
                        Intent intent = new Intent();

                        // ACTION_CALL places the call at once rather than opening the dialer,
                        // which Android allows only with the CALL_PHONE permission.
                        intent.setAction(Intent.ACTION_CALL);
                        intent.setData(Uri.parse("tel:" + phoneNum));
                        startActivity(intent);
                    }
                });
                dialogBuilder.show();
            }else{
                Intent intent=new Intent();
                intent.setClass(this, InputUserDataAcivity.class);
                intent.putExtra("phoneNumber",uspf.getPhoneNum());
                // The extra is omitted when no vehicles were loaded, so the data-entry screen must
                // handle its absence.
                if (myCarArr != null && myCarArr.size() != 0) {
                    intent.putExtra("mycararr", myCarArr);
                }
                // The name is taken from the view, so it is the server value after a successful
                // load.
                intent.putExtra("driverName",mTvUsername.getText().toString());
                startActivity(intent);
            }
        }
    }


}
