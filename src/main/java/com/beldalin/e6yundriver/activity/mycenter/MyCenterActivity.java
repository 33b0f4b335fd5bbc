/*
 * Shows the signed-in driver's profile screen: name, nickname, bound plate count and app version
 * come from local preferences, and trip statistics come from an encrypted POST made as soon as the
 * screen opens. Each clickable row is tied by its view annotation to a public handler method of
 * the same name. Company and city lists fetched by initData are kept in fields until their rows
 * are tapped. The location-upload switch and sign-out both call into the application object to
 * start or stop its location service.
 */
package com.beldalin.e6yundriver.activity.mycenter;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.activity.BaseFinalActivity;
import com.beldalin.e6yundriver.activity.LogonActivity;
import com.beldalin.e6yundriver.application.PubParamsApplication;
import com.beldalin.e6yundriver.application.UserMsgSharedPreference;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;
import com.beldalin.e6yundriver.dialog.ProgressDialogLoadingBuilder;
import com.beldalin.e6yundriver.location.BaiduOnceLocation;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.CallPhoneUtil;
import com.beldalin.e6yundriver.util.DES3;
import com.beldalin.e6yundriver.util.E6Log;
import com.beldalin.e6yundriver.util.UpdateUtil;
import com.easemob.chat.EMChatManager;

import java.util.Iterator;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenterActivity extends BaseFinalActivity {
    private final String TAG = "MycenterActivity";
    private String localVersion = "";
    private String localVersionName = "";
    // 数据url
    private final String urlPrex = UrlBean.getUrlEtms() + "/GetDataStatistics";
    // 退出登录URL
    private final String exitUrlPrex = UrlBean.getUrlEtms() + "/SignOutAjax";

    @ViewInject(id = R.id.username_tv)
    TextView username_tv; // 用户名
    @ViewInject(id = R.id.nickname_tv)
    TextView nickname_tv; // 昵称
    @ViewInject(id = R.id.regname_tv)
    TextView regname_tv; // 绑定车辆
    @ViewInject(id = R.id.current_verssion)
    TextView current_verssion; // 当前版本
    @ViewInject(id = R.id.company_count_tv)
    TextView company_count_tv; // 合作公司数量
    @ViewInject(id = R.id.stopcity_count_tv)
    TextView stopcity_count_tv; // 经停城市数量
    @ViewInject(id = R.id.total_miles_tv)
    TextView total_miles_tv; // 累计里程
    @ViewInject(click = "callPhone", id = R.id.phone_tv)
    TextView phone_tv; // 拨打电话
    @ViewInject(click = "exitLogin", id = R.id.exit_btn)
    TextView exit_btn; // 退出登录
    @ViewInject(click = "back", id = R.id.lay_back)
    LinearLayout lay_back; // 返回
    @ViewInject(click = "changeNickname",id = R.id.nickname_lay)
    LinearLayout nickname_lay; // 修改昵称
    @ViewInject(id = R.id.stopcity_arrow_image)
    ImageView stopcity_arrow_image; // 经停城市箭头指示
    @ViewInject(id = R.id.company_arrow_image)
    ImageView company_arrow_image; // 合作公司箭头指示
    @ViewInject(id = R.id.has_new_image)
    ImageView has_new_image; // 是否有新版本更新

    @ViewInject(click = "checkUpdate",id = R.id.check_update_lay)
    LinearLayout check_update_lay; // 检测更新
    @ViewInject(click = "getCompany",id = R.id.company_lay)
    LinearLayout company_lay; // 合作公司详情
    @ViewInject(click = "getStopcity",id = R.id.stopcity_lay)
    LinearLayout stopcity_lay; // 经停城市详情
    @ViewInject(click = "getRegName",id = R.id.regname_lay)
    LinearLayout regname_lay; // 绑定车辆详情
    @ViewInject(click = "changePass",id = R.id.changepass_lay)
    LinearLayout changepass_lay; // 修改密码
    @ViewInject(click = "aboutUs",id = R.id.aboutus_lay)
    LinearLayout aboutus_lay; // 关于我们
    @ViewInject(click = "upLocationClick",id = R.id.up_location_image)
    ImageView up_location_image; // 上传位置开关

    /**
     * Created in init and read by every handler, so no handler may run before onCreate finishes.
     */
    private UserMsgSharedPreference userMsg;
    /**
     * Replaced on each initData call; both callbacks dismiss it.
     */
    private Dialog prodia;
    /**
     * Stays null until a status "1" response carries PartnerCorps; getCompany shows whatever value
     * it holds at tap time.
     */
    private String partnerCorps; // 合作公司
    private String passCitys; // 经停城市

    private PubParamsApplication application;
    /**
     * Request code for the nickname screen; onActivityResult ignores any other code.
     */
    private final int NICKNAME_RESULT = 1;
    /**
     * Read from preferences in init; its size is shown on screen and getRegName joins its entries.
     */
    Set<String> regnameSet;// 多个车牌号


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
        // Registers this screen with the app's activity stack helper.
        ActivityManager.getScreenManager().pushActivity(this);
        // The cast requires the manifest to name PubParamsApplication as the application class, or
        // it throws ClassCastException.
        application = (PubParamsApplication) getApplicationContext();
        // Runs after setContentView so the layout's views exist when init sets their text.
        init();
    }

    private void init() {
        userMsg = new UserMsgSharedPreference(MyCenterActivity.this);


        // 1 means uploading is on and 2 means off; any other stored value leaves the switch image
        // as the layout set it.
        if(userMsg.getIfUploadLocation() == 1){
            // 是
            up_location_image.setBackgroundResource(R.drawable.ic_switch_on);
        }else if(userMsg.getIfUploadLocation() == 2){
            // 否
            up_location_image.setBackgroundResource(R.drawable.ic_switch_off);
        }


        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // versionCode is what the server requests carry, while versionName is only displayed;
            // if the package lookup fails both stay empty and the label reads just "当前版本V".
            localVersion = String.valueOf(info.versionCode);
            localVersionName = String.valueOf(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        username_tv.setText(userMsg.getLoginUserName());
        nickname_tv.setText(userMsg.getNickName());

        // 多个车牌号
        regnameSet = userMsg.getVehicleNo();

        // Shows a count, not the plates themselves: a set of three plates displays "3".
        regname_tv.setText(regnameSet.size()+"");// 车牌数量
        current_verssion.setText("当前版本V" + localVersionName);
        initData();
    }

    public void initData() {
        try {
            JSONObject obj = new JSONObject();
            // The user id and numeric version are bundled into one JSON object that is encrypted
            // as a whole.
            obj.put("userid", userMsg.getUserId());
            obj.put("version", localVersion);
            // The encrypted JSON goes out as the single "sid" form field, with every "+" in the
            // cipher text written as "%2B"; no plain-text fields are sent.
            String instr = new DES3().encrypt(obj.toString()).replace("+",
                    "%2B");
            final String sid = instr;
            AjaxParams params = new AjaxParams();
            params.put("sid", sid);

            prodia = ProgressDialogLoadingBuilder.createLoadingDialog(
                    MyCenterActivity.this, getResources().getString(
                            R.string.str_loading_data), true);
            prodia.show();
            FinalHttp fh = new FinalHttp();

            // Callbacks arrive later; until then the statistic labels keep their layout text and
            // the company and city rows keep their layout state.
            fh.post(urlPrex, params, new AjaxCallBack<String>() {

                @Override
                public void onSuccess(String t) {
                    prodia.dismiss();
                    E6Log.printd("data:", t);
                    try {
                        JSONObject inObj = new JSONObject(t);
                        // Status "1" fills the statistics, status "6" hands the whole response to
                        // UpdateUtil.needUpdate, and anything else only shows the server's msg
                        // when one is present.
                        if (inObj.has("status") && "1".equals(inObj.getString("status"))) {
                            if (inObj.has("PartnerCorpCount")) {
                                int corpCount = inObj.getInt("PartnerCorpCount");
                                company_count_tv.setText(String.valueOf(corpCount));
                                // 合作公司没有时，点击事件无效
                                if (corpCount == 0) {
                                    company_lay.setEnabled(false);
                                    company_arrow_image.setVisibility(View.INVISIBLE);
                                } else {
                                    company_lay.setEnabled(true);
                                    company_arrow_image.setVisibility(View.VISIBLE);
                                }
                            }
                            if (inObj.has("AreaCount")) {
                                int areaCount = inObj.getInt("AreaCount");
                                stopcity_count_tv.setText(String.valueOf(areaCount));
                                // Same rule as companies: AreaCount 0 disables the stop-city row
                                // so getStopcity cannot run.
                                if (areaCount == 0) {
                                    stopcity_lay.setEnabled(false);
                                    stopcity_arrow_image.setVisibility(View.INVISIBLE);
                                } else {
                                    stopcity_lay.setEnabled(true);
                                    stopcity_arrow_image.setVisibility(View.VISIBLE);
                                }
                            }

                            if (inObj.has("TotalMileage")) {
                                // The mileage string is shown as sent with "公里" appended, e.g.
                                // "1200" becomes "1200公里".
                                total_miles_tv.setText(inObj
                                        .getString("TotalMileage") + "公里");
                            }
                            if (inObj.has("PartnerCorps")) {
                                partnerCorps = inObj.getString("PartnerCorps");
                            }
                            if (inObj.has("PassCitys")) {
                                passCitys = inObj.getString("PassCitys");
                            }
                            // The new-version marker is hidden after both status "1" and status
                            // "6".
                            has_new_image.setVisibility(View.GONE);
                        }
                        else if(inObj.has("status") && "6".equals(inObj.getString("status"))){
							UpdateUtil.needUpdate(MyCenterActivity.this,inObj);
							has_new_image.setVisibility(View.GONE);
						}
                        else{
                            if (inObj.has("msg")) {
                                Toast.makeText(MyCenterActivity.this,
                                        inObj.getString("msg"),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                    } catch (JSONException e) {
                        // Reached when the body is not valid JSON or a present key holds a value
                        // of the wrong type; the user sees the generic network message.
                        prodia.dismiss();
                        e.printStackTrace();
                        Toast.makeText(MyCenterActivity.this,
                                getResources().getString(R.string.network_anomalies),
                                Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(Throwable t, String strMsg) {
                    prodia.dismiss();
                    Toast.makeText(
                            MyCenterActivity.this,
                            getResources().getString(
                                    R.string.network_anomalies),
                            Toast.LENGTH_LONG).show();
                }

            });
        } catch (Exception e) {
            // Catches failures while building or encrypting the request; these are only logged and
            // no toast is shown.
            E6Log.printe(TAG, e.getMessage());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; only the "success" extra decides, and it defaults to 0, so a
        // returned intent without it leaves the nickname unchanged.
        if (requestCode == NICKNAME_RESULT && data != null) {
            int success = data.getIntExtra("success", 0);
            String nickname = data.getStringExtra("nickname");// 昵称
            if (success == 1) {
                // 刷新界面昵称
                nickname_tv.setText(nickname);
            }
        }
    }

    /**
     * 上传位置开关
     * @param v
     */
    public void upLocationClick(View v){
        // Toggles between the two stored states, saving the new flag, switching the application's
        // location service and updating the image together; a stored value other than 1 or 2 makes
        // the tap do nothing.
        if(userMsg.getIfUploadLocation() == 2){
            // 关闭事件开启
            userMsg.setIfUploadLocation(1);
            application.startServiceLocation(true);
            up_location_image.setBackgroundResource(R.drawable.ic_switch_on);
        }else if(userMsg.getIfUploadLocation() == 1){
            // 开启事件关闭
            userMsg.setIfUploadLocation(2);
            application.startServiceLocation(false);
            up_location_image.setBackgroundResource(R.drawable.ic_switch_off);
        }
    }

    /**
     * 显示多个车牌号
     *
     * @param v
     */
    public void getRegName(View v){
        // Joins the plates with commas and no trailing comma: a set of "A" and "B" yields "A,B" in
        // the set's iteration order, and an empty set yields an empty message.
        StringBuilder sb = new StringBuilder();
        Iterator<String> iterator = regnameSet.iterator();
        while (iterator.hasNext()){
            String string = iterator.next();
            sb.append(string);
            if (iterator.hasNext()){
                sb.append(",");
            }
        }
        CommonAlertDialog cad = new CommonAlertDialog(MyCenterActivity.this, "绑定车辆", sb.toString(), "确定", "取消");
        cad.setPartner();
        cad.show();

    }

    /**
     * 修改昵称
     *
     * @param v
     */
    public void changeNickname(View v){
        // Started for a result so onActivityResult can refresh the nickname label without
        // reloading the screen.
        Intent intent = new Intent(MyCenterActivity.this,
                ChangeNicknameActivity.class);
        startActivityForResult(intent, NICKNAME_RESULT);
    }

    /**
     * 合作公司
     *
     * @param v
     */
    public void getCompany(View v) {
        // Shows the raw PartnerCorps string from the last successful statistics response.
        CommonAlertDialog cad = new CommonAlertDialog(MyCenterActivity.this,
                "合作公司", partnerCorps, "确定", "取消");
        cad.setPartner();
        cad.show();
    }

    /**
     * 经停城市
     *
     * @param v
     */
    public void getStopcity(View v) {
        // Shows the raw PassCitys string from the last successful statistics response.
        CommonAlertDialog cad = new CommonAlertDialog(MyCenterActivity.this,
                "经停城市", passCitys, "确定", "取消");
        cad.setPartner();
        cad.show();
    }

    /**
     * 修改密码
     *
     * @param v
     */
    public void changePass(View v) {
        Intent intent = new Intent(MyCenterActivity.this,
                CheckPassActivity.class);
        startActivity(intent);
    }

    /**
     * 检测更新
     *
     * @param v
     */
    public void checkUpdate(View v) {}

    /**
     * 关于我们
     *
     * @param v
     */
    public void aboutUs(View v) {
        // Opens the about screen with no extras.
        Intent intent = new Intent(MyCenterActivity.this, AboutUsActivity.class);
        startActivity(intent);
    }

    /**
     * 退出登录
     *
     * @param v
     */
    public void exitLogin(View v) {
        // Nothing is torn down until the user confirms in the dialog.
        final String s = getResources().getString(R.string.exit_dialog_content);
        final CommonAlertDialog cad = new CommonAlertDialog(
                MyCenterActivity.this, "退出", s, "退出登录", "取消");
        cad.show();
        // The listener is attached after show(); it runs only when the confirm button ("退出登录") is
        // pressed.
        cad.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {

            @Override
            public void onSubmitClick() {
                // The login screen is opened with type 1 in its extras, and this screen is not
                // finished here.
                Intent intent = new Intent(MyCenterActivity.this,LogonActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                // Location upload and the chat session end first; the server sign-out report in
                // exLogin follows asynchronously.
                application.startServiceLocation(false);
                EMChatManager.getInstance().logout();
                exLogin();
            }
        });
    }

    public void exLogin() {
        // The device model is captured now and read inside the location callback.
        final String mtype = android.os.Build.MODEL; // 手机型号
        System.out.println("手机型号-->>" + mtype);

        // The sign-out request waits for this one-shot location fix; if no fix is delivered, no
        // request is made.
        BaiduOnceLocation location = new BaiduOnceLocation(
                getApplicationContext());
        location.start();
        location.setListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // When the fix has no address, getAddrStr returns null, and org.json's put with a
                // null value removes the key, so "loginaddress" is left out of the payload.
                String address = bdLocation.getAddrStr();
                JSONObject obj = new JSONObject();
                try {
                    obj.put("userid", userMsg.getUserId());
                    obj.put("version", localVersion);
                    // systemtype is fixed at 1 in every sign-out report from this screen.
                    obj.put("systemtype", 1);
                    obj.put("mobilemodel", mtype);
                    obj.put("loginaddress", address);
                    obj.put("name",userMsg.getLoginUserName());
                    // Encrypted and escaped the same way as the statistics request, again sent as
                    // the single "sid" field.
                    String instr = new DES3().encrypt(obj.toString()).replace(
                            "+", "%2B");
                    final String sid = instr;
                    AjaxParams params = new AjaxParams();
                    params.put("sid", sid);
                    FinalHttp fh = new FinalHttp();
                    // Both outcomes are only logged; the user has already been sent to the login
                    // screen, so a failed report changes nothing on screen.
                    fh.post(exitUrlPrex, params, new AjaxCallBack<String>() {

                        @Override
                        public void onSuccess(String t) {
                            E6Log.printd(TAG, "退出登陆成功");

                        }

                        @Override
                        public void onFailure(Throwable t, String strMsg) {
                            E6Log.printd(TAG, "退出登陆失败");

                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 拨打电话
     *
     * @param v
     */
    public void callPhone(View v) {
        // Passes a fixed hotline title and number to CallPhoneUtil, which handles the dialing.
        CallPhoneUtil.callPhone("咨询热线", "4000000000", MyCenterActivity.this);
    }

    /**
     * 返回上一页
     *
     * @param v
     */
    public void back(View v) {
        // Delegates to onBackPressed so the back row behaves exactly like the system back key.
        MyCenterActivity.this.onBackPressed();
    }
}
