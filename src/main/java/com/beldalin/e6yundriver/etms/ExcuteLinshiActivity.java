/*
 * Android screen for starting, viewing and scanning a temporary transport task, with its state
 * kept in linshiPlanno, the running task number, where an empty string means no task. init reads
 * the launching Intent to set that number and pick the execute button image. Tapping execute
 * either opens the running-task web page or, after confirmation, posts a start request and opens
 * that page. Every child activity launched here uses FOR_INITDATA, so returning from the browser
 * or the scanner reaches onActivityResult, which calls initData to re-query the server and refresh
 * the number and image. A lazily built popup links to two web lists.
 */
package com.beldalin.e6yundriver.etms;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.etms.zxingqrcode.CaptureActivity;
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

public class ExcuteLinshiActivity extends FinalActivity {

    private String TAG = "ExcuteLinshiActivity";
    private Dialog prodia;
    /**
     * Single request code shared by the browser and scanner launches; onActivityResult never
     * checks it.
     */
    private final static int FOR_INITDATA = 0x01;
    /**
     * Both endpoint URLs are resolved once, when the activity instance is constructed.
     */
    private String startExcute = YunDaoleUrlHelper.getStartTempTrstpSche();
    private String initDataUrl = YunDaoleUrlHelper.getGetRunnigTempTrsptForApp();
    /**
     * Set in init from the Intent, in the start response from "da", and in initData from
     * "RuningTempTrsptNo"; only an empty string counts as no running task, so null takes the
     * running-task branches.
     */
    private String linshiPlanno;

    /**
     * Forwarded to the scanner as-is; stays empty unless the launching Intent carries this extra.
     */
    private String RunningTempTrsptUrl = "";
    @ViewInject(id = R.id.image_excute_linshi, click = "toExcuteLinshi")
    ImageView image_excute_linshi;//执行临时运输单

    @ViewInject(id = R.id.image_qrcode_linshi, click = "toQrcodeLinshi")
    ImageView image_qrcode_linshi;//扫描条形码

    private PopupWindow popupWindow;
    private View view;
    private TextView tv_accepted, tv_finished;
    @ViewInject(id = R.id.popwindow_show_img, click = "showPopwindow")
    ImageView popwindow_show_img;

    @ViewInject(id = R.id.lay_back, click = "back")
    LinearLayout lay_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excute_linshi);
        // Registers this screen on the app-wide activity stack kept by ActivityManager.
        ActivityManager.getScreenManager().pushActivity(this);
        // Runs after setContentView because init sets the image on the annotated
        // image_excute_linshi view.
        init();
    }

    public void back(View view) {
        onBackPressed();
    }

    /**
     * The popup and its two text views are built on the first call only and reused afterwards;
     * fields tv_finished and tv_accepted are valid only once this has run.
     */
    public void showPopwindow(View view) {
        if (popupWindow == null) {
            //获取LayoutInflater实例
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            //这里指定特定的布局
            this.view = layoutInflater.inflate(R.layout.popupwindow_layout_linshi, null);
            tv_finished = (TextView) this.view.findViewById(R.id.tv_finished);
            tv_accepted = (TextView) this.view.findViewById(R.id.tv_accepted);
            // 创建 PopupWindow 对象
            popupWindow = new PopupWindow(this.view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        //下面的设置是popubWindow获得焦点并且外部点击让它消失
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置点击窗口外边窗口消失
        // 设置此参数获得焦点，否则无法点击
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        //获取windowManager
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // The offsets position the drop-down under the tapped icon, the parameter view, while
        // this.view is the popup content whose width is read here.
        int x = -popupWindow.getWidth() / 2 + this.view.getWidth() / 2;
        int y = 4;
        popupWindow.showAsDropDown(view, x, y);

        // Listeners are set again on every show, replacing the previous ones; each opens a web
        // page in HdcBrowserActivity and then closes the popup.
        tv_finished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gointent = new Intent();
                gointent.setClass(ExcuteLinshiActivity.this, HdcBrowserActivity.class);
                gointent.putExtra("title", "");
                gointent.putExtra("webUrl",  YunDaoleUrlHelper.getH5BaseUrl() + "/DeKun/TempTrspt/CompletedTrstp");
                startActivity(gointent);
                popupWindow.dismiss();
            }
        });
        tv_accepted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gointent = new Intent();
                gointent.setClass(ExcuteLinshiActivity.this, HdcBrowserActivity.class);
                gointent.putExtra("title", "");
                gointent.putExtra("webUrl",  YunDaoleUrlHelper.getH5BaseUrl() + "/DeKun/OrderSign/CompletedOrder");
                startActivity(gointent);
                popupWindow.dismiss();
            }
        });
    }

    //执行临时运输单
    public void toExcuteLinshi(View view) {
        // A non-empty number means a task is already running, so the page is opened without a new
        // start request; returning from it triggers a refresh through onActivityResult.
        if (!"".equals(linshiPlanno)) { //当前已有运输任务 去查看运输任务
            Intent gointent = new Intent();
            gointent.setClass(this, HdcBrowserActivity.class);
            gointent.putExtra("title", "");
            gointent.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl() + "/DeKun/TempTrspt/RunnigTempTrspt");
            this.startActivityForResult(gointent, FOR_INITDATA);

        } else {
            CommonAlertDialog dialog = new CommonAlertDialog(this, "提示", "确认开始执行临时运输任务？", "确认", "取消");
            dialog.show();
            dialog.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {

                @Override
                public void onSubmitClick() {
                    // The loading dialog is stored in the shared prodia field and dismissed in
                    // both onSuccess and onFailure.
                    prodia = LoadingDialogUtil.createLoadingDialog(ExcuteLinshiActivity.this, "正在提交数据，请稍后...", true);
                    prodia.show();
                    AjaxParams params = ReqParams.getParams(ExcuteLinshiActivity.this);
                    HttpUtils.getSSLFinalClinet().post(startExcute, params, new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            prodia.dismiss();
                            LogUtil.printd(TAG, t);
                            try {
                                JSONObject jo = new JSONObject(t);
                                // Server status "s": 1 means started and "da" holds the new task
                                // number, 6 is ignored, 8 shows InvaliDailog, and any other value
                                // shows the server text "m".
                                int s = jo.getInt("s");
                                switch (s) {
                                    case 1://去webview派单
                                        // Stored before launching so a tap made before the refresh
                                        // finishes already takes the running-task branch.
                                        linshiPlanno = jo.getString("da");
                                        Intent gointent = new Intent();
                                        gointent.setClass(ExcuteLinshiActivity.this, HdcBrowserActivity.class);
                                        gointent.putExtra("title", "");
                                        gointent.putExtra("webUrl", YunDaoleUrlHelper.getH5BaseUrl() + "/DeKun/TempTrspt/RunnigTempTrspt");
                                        ExcuteLinshiActivity.this.startActivityForResult(gointent, FOR_INITDATA);
                                        break;
                                    // Status 6 leaves state and screen unchanged.
                                    case 6:
                                        break;
                                    case 8:
                                        InvaliDailog.show(ExcuteLinshiActivity.this, "");
                                        break;
                                    default:
                                        Toast.makeText(ExcuteLinshiActivity.this, jo.getString("m"), Toast.LENGTH_LONG).show();
                                        break;
                                }
                            } catch (JSONException e) {
                                LogUtil.printe("ExcuteLinshiActivity", e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            prodia.dismiss();
                            ToastUtils.show(getResources().getString(R.string.network_anomalies));
                        }
                    });
                }
            });
        }
    }

    //扫描临时运输单条码
    public void toQrcodeLinshi(View view) {
        // The scanner receives the running-task URL, which may be empty, and its return triggers
        // initData through the shared request code.
        Intent intent = new Intent(ExcuteLinshiActivity.this, CaptureActivity.class);
        intent.putExtra("RunningTempTrsptUrl", RunningTempTrsptUrl);
        startActivityForResult(intent, FOR_INITDATA);
    }


    /**
     * Re-queries the server for the running task and updates linshiPlanno and the button image to
     * match, so the screen reflects changes made in the web pages or by scanning.
     */
    private void initData() {
        prodia = LoadingDialogUtil.createLoadingDialog(this, "正在加载数据，请稍后...", true);
        prodia.show();
        AjaxParams params = ReqParams.getParams(ExcuteLinshiActivity.this);
        HttpUtils.getSSLFinalClinet().post(initDataUrl, params, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                LogUtil.printd(TAG, t);
                prodia.dismiss();
                try {
                    JSONObject jo = new JSONObject(t);
                    int s = jo.getInt("s");
                    switch (s) {
                        case 1:
                            // If "RuningTempTrsptNo" is absent, getString throws and the catch
                            // leaves the previous number in place; for example, an empty value
                            // switches the image back to the start icon.
                            linshiPlanno = jo.getString("RuningTempTrsptNo");
                            if (!"".equals(linshiPlanno)) {//换图片
                                image_excute_linshi.setImageResource(R.mipmap.excute_linshi_is);
                            } else {//换图片
                                image_excute_linshi.setImageResource(R.mipmap.excute_linshi);
                            }
                            break;
                        case 6:
                            break;
                        // Status 8 keeps the current number and image and only shows InvaliDailog.
                        case 8://强制下线
                            InvaliDailog.show(ExcuteLinshiActivity.this, "");
                            break;
                        default:
                            Toast.makeText(ExcuteLinshiActivity.this, jo.getString("m"), Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (JSONException e) {
                    // Already dismissed at the top of onSuccess; this second call covers only the
                    // parse-error path.
                    prodia.dismiss();
                    LogUtil.printe(TAG, e.getMessage());
                }

            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // On failure the number and image keep their previous values.
                prodia.dismiss();
                ToastUtils.show(getResources().getString(R.string.network_anomalies));
            }
        });
    }

    /**
     * 初始化界面状态
     */
    public void init() {
        // getStringExtra returns null when the extra is absent, and null is not equal to "", so
        // such a launch shows the running-task image and takes the running-task branch.
        linshiPlanno = getIntent().getStringExtra("RuningTempTrsptNo");//一开始进入时判断是否有临时运输单在执行
        // Checked with hasExtra so the field keeps its empty default instead of becoming null.
        if (getIntent().hasExtra("RunningTempTrsptUrl")) {
            RunningTempTrsptUrl = getIntent().getStringExtra("RunningTempTrsptUrl");
        }
        if (!"".equals(linshiPlanno)) {//当前已有运输任务 去查看运输任务
            image_excute_linshi.setImageResource(R.mipmap.excute_linshi_is);
        } else {//当前没有运输任务 去派单
            image_excute_linshi.setImageResource(R.mipmap.excute_linshi);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //回调当前状态
        initData();
    }


}
