/*
 * Shows a temporary task's plan number, fetches one location fix behind a loading dialog, and
 * after the user confirms arrival posts that fix with the plan number to the arrive URL. The
 * location listener in initData writes the coordinate and address fields, and the submit handler
 * in commit reads them later. If the user submits before a fix arrives, the request carries the
 * empty-string defaults for coordinates and address and null for the region fields. A reply code
 * of 1 opens HdcBrowserActivity on a web page and finishes this screen; other codes keep the user
 * here.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.location.BDLocByOneService2;
import com.beldalin.e6yundriver.person.HdcBrowserActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.YunDaoleUrlHelper;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class LinshiMainActivity extends FinalActivity {


    /**
     * afinal's FinalActivity binds these fields by view id, and the click attribute names the
     * public method, taking a View, that handles the tap, so locationAgain, back and commit must
     * keep these names and that parameter.
     */
    @ViewInject(id = R.id.tv_title)
    TextView tv_tag;
    @ViewInject(id = R.id.planno_tv)
    TextView planno_tv;

    @ViewInject(id = R.id.tv_location)
    TextView tv_location;
    @ViewInject(click = "locationAgain",id = R.id.tv_location_again)
    TextView tv_location_again;
    @ViewInject(click = "back",id = R.id.lay_back)
    LinearLayout lay_back;

    @ViewInject(click = "commit",id = R.id.btn_commit)
    Button btn_commit;

    /**
     * Holds the loading dialog currently on screen; initData and the submit handler each replace
     * it with a new one, and the callbacks dismiss whichever was created last.
     */
    private Dialog prodia;
    private String planNo;

    /**
     * Read once when the activity object is created, so the endpoint stays fixed for this screen's
     * lifetime.
     */
    private String url = YunDaoleUrlHelper.getArrive();

    private String theLat = "";
    private String theLon = "";
    private String theAddress = "";
    private String province;
    private String city;
    private String distinct;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linshimain);
        ActivityManager.getScreenManager().pushActivity(this);

        init();
    }
    private void init(){

        tv_tag.setText("临时任务");
        // The plan number comes from the launching Intent's "planno" extra; it is null if the
        // extra is absent and is sent unchanged as tempTrsptNo.
        planNo =  getIntent().getStringExtra("planno");
        planno_tv.setText(planNo);

        initData();
    }
    private void initData(){

        prodia = LoadingDialogUtil.createLoadingDialog(LinshiMainActivity.this,"正在定位，请稍后...",true);
        prodia.show();
        // A new location service object is built on every call, so each tap on locationAgain
        // starts a fresh request.
        final BDLocByOneService2 location = new BDLocByOneService2(getApplicationContext());
        location.start();
        location.setListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping on the first callback makes each request a one-shot fix, and the
                // loading dialog stays up until this callback runs.
                location.stop();
                prodia.dismiss();
                // Concatenating with "" turns the double into its decimal text, so a latitude of
                // 31.5 is sent as "31.5".
                theLat = bdLocation.getLatitude() + "";
                theLon = bdLocation.getLongitude() + "";
                theAddress = bdLocation.getAddrStr();
                province = bdLocation.getProvince();
                city = bdLocation.getCity();
                distinct = bdLocation.getDistrict();

                tv_location.setText(theAddress);
            }
        });
    }

    public void commit(View v){

        // The request is built and sent only inside this dialog's confirm callback.
        final CommonAlertDialog alertDialog = new CommonAlertDialog(LinshiMainActivity.this,
                "到达","确认已到达该点？","确认","取消");
        alertDialog.show();
        alertDialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                prodia = LoadingDialogUtil.createLoadingDialog(LinshiMainActivity.this,"正在提交数据，请稍后...",true);
                prodia.show();
                // Starts from the shared parameter set from ReqParams and adds the task number and
                // location fields; "address" is always sent empty while the readable address goes
                // in "position".
                AjaxParams params = ReqParams.getParams(LinshiMainActivity.this);
                params.put("tempTrsptNo",planNo);
                params.put("latBaidu",theLat);
                params.put("lonBaidu",theLon);
                params.put("position",theAddress);
                params.put("address","");
                params.put("province",province);
                params.put("city",city);
                params.put("district",distinct);

                HttpUtils.getSSLFinalClinet().post(url, params, new AjaxCallBack<String>() {
                    @Override
                    public void onSuccess(String s) {
                        prodia.dismiss();
                        LogUtil.printd("LinshiMainActivity",s);
                        try {
                            JSONObject jsons = new JSONObject(s);
                            // getInt throws JSONException if "s" is missing or not numeric; that
                            // and any other parse failure are only logged, with the loading dialog
                            // already dismissed.
                            int s_code = jsons.getInt("s");

                            if(s_code == 1){
                                ToastUtils.show("已到达");
                                Intent it = new Intent();
                                it.setClass(LinshiMainActivity.this, HdcBrowserActivity.class);
                                it.putExtra("title","");
                                it.putExtra("webUrl",YunDaoleUrlHelper.getH5BaseUrl()+"/DeKun/TempTrspt/RunnigTempTrspt");
                                startActivity(it);
                                // Finishing after starting the browser removes this screen from
                                // the back stack, so back does not return to the arrival form.
                                LinshiMainActivity.this.finish();

                            }else if(s_code == 8){
                                // Code 8 hands the response's "auth" string to InvaliDailog; code
                                // 6 takes no action, and any other code shows the server's "msg"
                                // text in a long toast.
                                InvaliDailog.show(LinshiMainActivity.this,jsons.getString("auth"));
                            }else if(s_code ==6){

                            }else{
                                Toast.makeText(LinshiMainActivity.this, jsons.getString("msg"), Toast.LENGTH_LONG).show();
                            }

                        }catch (JSONException e){
                            LogUtil.printe("LinshiMainActivity",e.getMessage());
                        }

                    }

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        // A network or HTTP failure dismisses the dialog and shows the generic
                        // network-anomaly string, and the user can tap commit again.
                        prodia.dismiss();
                        ToastUtils.show(getResources().getString(R.string.network_anomalies));

                    }
                });
            }
        });

    }
    public void locationAgain(View v){

        // Re-runs the same one-shot fix as onCreate and shows a new loading dialog; the previous
        // values stay in place until the new fix overwrites them.
        initData();
    }


    public void back(View v) {
        onBackPressed();
    }

}
