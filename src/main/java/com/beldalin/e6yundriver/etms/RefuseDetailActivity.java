/*
 * Shows the refusal details of one waybill: it reads the waybill and plan numbers from the
 * launching intent, posts them with the user's credentials to the order event endpoint, and fills
 * the title, time, reason and photo grid from the JSON reply. Init must run first because it
 * builds the preference objects that initData reads. A loading dialog covers the request and is
 * dismissed in both callbacks. Photo URLs go into gridList, which GridAdapter shares and shows.
 * Tapping a photo opens E6ImagePageActivity at that photo's position.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拒签
 */
public class RefuseDetailActivity extends FinalActivity{
    /**
     * Tag for every LogUtil call in this activity.
     */
    private final String TAG="RefuseDetailActivity";

    @ViewInject(id = R.id.tv_title)TextView tv_tag;
    @ViewInject(id= R.id.waybill_no) TextView waybill_no;          //拒签-订单号
    @ViewInject(id= R.id.refuse_time) TextView refuse_time;
    @ViewInject(id= R.id.refuse_reason) TextView refuse_reason;
    private String waybillNo;
    private String planNo;
    private String localVersion="";
    private Dialog prodia;
    private UserSharedPreferences uspf_telphone;      //根据手机号缓存的登录信息。
    /**
     * Holds the phone number and app type; its phone number also keys uspf_telphone.
     */
    private UserSharedPreferences userMsg;

    /**
     * The endpoint is resolved once, when the activity is constructed.
     */
    private final String urlPrex= YunDaoleUrlHelper.getQryOrdersEventInfoByType();

    private GridView noScrollgridview;
    private GridAdapter adapter;
    /**
     * Photo URLs from the reply; the adapter holds this same list, so it must be filled before the
     * adapter is created.
     */
    private ArrayList<String> gridList=new ArrayList<String>();
    /**
     * The click attribute names the back method below, which takes the tapped view.
     */
    @ViewInject(id=R.id.lay_back,click = "back")LinearLayout lay_back;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refusedetail);
        // Registers this activity in the shared screen stack.
        ActivityManager.getScreenManager().pushActivity(this);
        // Runs after setContentView, so the injected views are already in place.
        Init();
    }
    public void Init(){
        tv_tag.setText("拒签详情");
        // Intent extra keys differ in case: planNo, but waybillno in lowercase.
        planNo=getIntent().getStringExtra("planNo");
        waybillNo = getIntent().getStringExtra("waybillno");
        waybill_no.setText("订单号 " +waybillNo);
        userMsg = new UserSharedPreferences(RefuseDetailActivity.this);
        // Needs userMsg first, because the phone number selects which cached login data to load.
        uspf_telphone = new UserSharedPreferences(RefuseDetailActivity.this,userMsg.getPhoneNum());
        try {//获取所安装应用的版本
            PackageInfo pinfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            localVersion = pinfo.versionCode+"";
        }catch(PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        noScrollgridview = (GridView)findViewById(R.id.noScrollgridview);
        // Sends the request only after the preferences and grid view are ready.
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData(){

        try {

            AjaxParams params= new AjaxParams();
            //手机标志
            params.put("m", HdcUtil.getUserPhoneIMIE(this));
            //账号
            params.put("p",userMsg.getPhoneNum());
            //token
            params.put("tk",uspf_telphone.getLogonBean().getToken());
            //版本号
            params.put("vc", "" + HdcUtil.getVersionCode(this));
            //app类型
            params.put("apptp", "" + userMsg.getAppType());
            // Waybill and plan number identify the order; the fixed type codes pick which event
            // the server returns.
            params.put("waybillNo",waybillNo);
            params.put("planno",planNo);
            params.put("firstType", "2100");
            params.put("secondType", "0");

            // Shown before the post starts and dismissed in both callbacks.
            prodia = LoadingDialogUtil.createLoadingDialog(RefuseDetailActivity.this,
                    "正在加载数据，请稍后...",true);
            prodia.show();

            HttpUtils.getSSLFinalClinet().post(urlPrex, params,new AjaxCallBack<String>(){

                @Override
                public void onSuccess(String t) {
                    LogUtil.printd(TAG,t);
                    // Dismissed before parsing, so a malformed reply never leaves the dialog open.
                    prodia.dismiss();
                    handleData(t);

                }
                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(RefuseDetailActivity.this,
                            RefuseDetailActivity.this.getResources().getString(R.string.network_anomalies), Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            // Reached when reading the preferences or building the request throws; no request is
            // sent and the error is only logged.
            LogUtil.printe(TAG,e.getMessage());
        }
    }

    /**
     * 解析后台数据
     * @param t
     */
    private void handleData(String t){
        JSONObject object = null;
        try {
            object = new JSONObject(t);
            // Status "1" fills the page, "6" is ignored without a message, and any other status
            // shows the server's msg if present.
            if(object.has("status") && "1".equals(object.getString("status")))
            {
                if (object.has("Time")) {
                    // The time text is shown as the server sent it, with the refusal label
                    // appended.
                    refuse_time.setText(object.getString("Time") + "拒签订单");
                }
                if(object.has("Remark")){
                    refuse_reason.setText("拒签原因："+object.getString("Remark"));
                }

                if (object.has("Url")) {
                    String returnValue = object.getString("Url");
                    // An empty Url string adds no photos and leaves the grid without an adapter.
                    if (returnValue.length() > 0) {
                        // For example, "a.jpg;b.jpg" gives two entries. Trailing empty pieces are
                        // dropped by split, but "a;;b" keeps an empty middle entry.
                        String[] path = returnValue.split(";");
                        for (int i = 0; i < path.length; i++) {
                            gridList.add(path[i]);
                        }
                        // The adapter is created here only once the list holds at least one URL.
                        if (gridList.size() > 0) {
                            adapter = new GridAdapter(this, gridList);
                            noScrollgridview.setAdapter(adapter);
                        }
                    }
                }
            }else if(object.has("status") && "6".equals(object.getString("status"))){
                //状态6时不提示
            }else {
                // Without a msg field the failure passes silently.
                if(object.has("msg")){
                    Toast.makeText(RefuseDetailActivity.this, object.getString("msg"), Toast.LENGTH_LONG).show();
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON leaves the labels as they were.
            e.printStackTrace();
        }
    }

    /**
     * Called through the click attribute on lay_back.
     */
    public void back(View v){
        onBackPressed();
    }

    public String getString(String string){
        if (string==null){
            return "";
        }
        for(int i=string.length()-1;i>0;i--){
            char c=string.charAt(i);
        }

        return null;
    }

    /**
     * grida适配器
     */
    public class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private List<String> gridList;

        /**
         * Keeps a reference to the caller's list rather than a copy.
         */
        public GridAdapter(Context context,List<String> gridList) {
            inflater = LayoutInflater.from(context);
            this.gridList=gridList;
        }

        @Override
        public int getCount() {
            return gridList.size() ;
        }

        @Override
        public Object getItem(int arg0) {
            return gridList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Items have no ids of their own, so the position is used.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            // Inflates a cell only when no recycled view is given; recycled cells reuse the
            // ImageView stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_published_grida,
                        parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.item_grida_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String loadUrl=  gridList.get(position);
            // The image is requested again on each bind, since recycled cells may have shown
            // another URL.
            FinalBitmap.create(RefuseDetailActivity.this).display(holder.image,loadUrl, true);
            // The listener is replaced on each bind, so a recycled cell opens its current
            // position.
            holder.image.setOnClickListener(new View.OnClickListener() {//打开图片查看
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RefuseDetailActivity.this,E6ImagePageActivity.class);
                    // Copies the URLs into a new ArrayList to pass them as an intent extra.
                    ArrayList<String> mList = new ArrayList<String>();
                    for(int i=0;i<gridList.size();i++){
                        mList.add(gridList.get(i));
                    }
                    intent.putExtra("listUri",mList);
                    // The viewer opens on the tapped photo; position is final so the listener can
                    // capture it.
                    intent.putExtra("pagerPos",position);
                    RefuseDetailActivity.this.startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Caches the cell's ImageView so findViewById runs only when a cell is first inflated.
         */
        public class ViewHolder {
            public ImageView image;
        }


    }

}
