/*
 * Shows the driver's wallet. On creation it hides both the data panel and the failure panel, shows
 * a loading dialog and requests the red-packet balance. Only a reply with status "1" goes on to
 * the account query, whose callback fills in the balance, the pay-password state and the
 * bound-card count, and caches the card list in per-phone preferences. Both requests share one
 * loading dialog and the two panels, and the paths that end the chain dismiss the dialog. EventBus
 * strings from other screens update the password label, recount cached cards or rerun the whole
 * chain.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.bean.BsBanksBean;
import com.beldalin.e6yundriver.bean.HdbErrorCode;
import com.beldalin.e6yundriver.dialog.AudstDialog;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.invoice.InvoiceAcitivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.LogUtil;
import com.beldalin.e6yundriver.util.MD5Util;
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.beldalin.etmsdriver.model.http.HttpUtils;
import com.beldalin.yundaole.core.UrlBean;
import com.beldalin.yundaole.ui.login.StartActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 功能：我的钱包
 *
 */
public class MyWalletActivity extends FinalActivity {

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;

    @ViewInject(id = R.id.tv_amt)
    private TextView amtTv;

    @ViewInject(id = R.id.tv_fre_god)
    private TextView fre_godTv;

    @ViewInject(id = R.id.tv_rper)
    private TextView rperTv;

    @ViewInject(id = R.id.tv_bs_bks)
    private TextView bs_bksTv;

    @ViewInject(id = R.id.tv_pwd_setting)
    private TextView pwd_settingTv;

    @ViewInject(id = R.id.tv_yftx)
    private TextView tv_yftx;

    @ViewInject(id = R.id.sl_data)
    private ScrollView sl_data;
    @ViewInject(id = R.id.linear_loading_failed)
    private LinearLayout ll_fail;
    @ViewInject(id = R.id.tv_loading_failed_refresh)
    private TextView tv_refresh;

    @ViewInject(id = R.id.lay_rper, click = "rperClick")
    private LinearLayout rperLay;

    @ViewInject(id = R.id.lay_fre_god, click = "freGodClick")
    private LinearLayout fre_godLay;

    @ViewInject(id = R.id.lay_bs_bks, click = "bsBksClick")
    private LinearLayout bs_bksLay;

    @ViewInject(id = R.id.lay_pwd_setting, click = "pwdstClick")
    private LinearLayout pwd_settingLay;

    @ViewInject(id = R.id.lay_at_bl, click = "atBlClick")
    private LinearLayout atblLay;

    @ViewInject(id = R.id.lay_invoice, click = "invoiceClick")
    private LinearLayout lay_invoice;
    @ViewInject(id = R.id.lay_yftx, click = "yftxClick")
    private LinearLayout lay_yftx;
    /**
     * uspf reads the default preferences only to get the phone number. uspf_telphone is keyed by
     * that number and holds the logon bean, the cached bank list and the pay-password flag.
     */
    UserSharedPreferences uspf, uspf_telphone;
    /**
     * Both values are read once in onCreate. The click handlers read auditStatus again before
     * using it, but token is never refreshed.
     */
    String auditStatus;
    String token;

    /**
     * Shared by both request callbacks, the no-account branch and the catch blocks, so it must
     * exist before initRperData first runs.
     */
    private Dialog dialog;// loading界面


    /**
     * Built once per instance: the account query uses the base URL and the red-packet query uses
     * the URL prefix.
     */
    private String acctUrl = UrlBean.getBaseUrl() + "/Wallet/QryAcctInfo";
    private String redPckUrl = UrlBean.getUrlPrex() + "/GetRedpacketByUser";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_wallet);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        initTopView();
        uspf = new UserSharedPreferences(this);
        // Must come after uspf because the per-phone preferences are keyed by the phone number
        // stored there.
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
        auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
        token = uspf_telphone.getLogonBean().getToken();
        // Paired with the unregister call in onDestroy; string events then arrive in
        // onEventMainThread.
        EventBus.getDefault().register(this);
        // Both panels stay hidden until a reply decides which one appears.
        sl_data.setVisibility(View.GONE);
        ll_fail.setVisibility(View.GONE);
        // The refresh link reruns the chain from the red-packet request but does not show the
        // loading dialog again.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRperData();
            }
        });
        // Created and shown before the first request so that every callback finds a dialog to
        // dismiss.
        dialog = LoadingDialogUtil.createLoadingDialog(this, getString(R.string.str_loading), false);
        dialog.show();
        initRperData();
    }

    public void initTopView() {
        Topbuilder topbuilder = new Topbuilder(this, "我的钱包");
        View topView = topbuilder.getTopBuilder();
        topLay.addView(topView, topbuilder.getTilebarParam());

        LinearLayout backLay = (LinearLayout) topView.findViewById(R.id.lay_back);
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// 如果Activity堆栈只有当前这个Activity，则启动主界面，并关闭这个Activity
                if (ActivityManager.getActivityList().size() <= 1) {
                    startActivity(new Intent(MyWalletActivity.this, StartActivity.class));
                    MyWalletActivity.this.finish();
                } else {
                    MyWalletActivity.this.finish();
                }
            }
        });
    }

    /**
     * Reacts to fixed event strings: password set, bound cards changed, red packet picked up, or
     * account opened. Any other string is ignored.
     */
    public void onEventMainThread(String str) {
        if ("hdb.pwd.set".equals(str)) {
            pwd_settingTv.setText("已设置");
            pwd_settingTv.setTextColor(getResources().getColor(R.color.black_text));
            uspf_telphone.setHdbPwdSet(true);// 设置支付密码
        } else if ("hdb.binds.banks.change".equals(str)) {
            // The preferences wrapper is rebuilt before reading, so the label counts the bank list
            // that is now stored. For example, a cached array of two cards shows "2".
            uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
            String bankStr = uspf_telphone.getBsBanks();
            BsBanksBean bb = new BsBanksBean();
            List<BsBanksBean> bsBanks = bb.json2BeanLst(bankStr);
            int size = bsBanks.size();
            bs_bksTv.setText(String.valueOf(size));
        } else if ("hdc.red.pick.up.refresh".equals(str)) {
            initRperData();
        } else if ("hdb.acct.open.success".equals(str) || "hdb.acct.open.success".equals(str)) {
            initRperData();
        }

    }

    /**
     * 获取红包余额
     */
    public void initRperData() {
        // Step one of the chain: posts the driver id and, on status "1", fills the red-packet and
        // gift-voucher counts before calling initWalletBaseData.
        AjaxParams params = ReqParams.getParams(this);
        params.put("drId", uspf_telphone.getLogonBean().getDriverID());
        HttpUtils.getSSLFinalClinet().post(redPckUrl, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                super.onSuccess(o);
                LogUtil.printd("钱包信息-->", o);
                try {
                    JSONObject j_rs = new JSONObject(o);

                    if (j_rs.has("s") && "1".equals(j_rs.getString("s"))) {
                        // A missing "rbl" or "gfcnt" field shows "0" rather than failing.
                        String rbl = j_rs.optString("rbl", "0");
                        String gfcnt = j_rs.optString("gfcnt", "0");
                        rperTv.setText(rbl);
                        fre_godTv.setText(gfcnt);
                        initWalletBaseData();
                    } else if (j_rs.has("s") && "2".equals(j_rs.getString("s"))) {
                        InvaliDailog.show(MyWalletActivity.this, j_rs.optString("auth"));
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } else {
                        ToastUtils.show("获取红包余额失败");
                        sl_data.setVisibility(View.GONE);
                        ll_fail.setVisibility(View.VISIBLE);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.show(R.string.data_error);
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                super.onFailure(t, strMsg);
                sl_data.setVisibility(View.GONE);
                ll_fail.setVisibility(View.VISIBLE);
                ToastUtils.show(R.string.server_error);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

    }

    /**
     * Step two of the chain. With no merchant id or no user id it shows the data panel holding
     * only the red-packet values and stops without a request.
     */
    public void initWalletBaseData() {
        try {
            String merchantId = uspf_telphone.getLogonBean().getMerchantId();
            String hdbUserId = uspf_telphone.getLogonBean().getHdbUserId();
            if (StringUtils.isNull(merchantId) || StringUtils.isNull(hdbUserId)) {
                ToastUtils.show("好多宝账号不存在");
                sl_data.setVisibility(View.VISIBLE);
                ll_fail.setVisibility(View.GONE);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                return;
            }
            AjaxParams params = ReqParams.getParams(this);

            // The signature is the MD5 of the token. String concatenation turns a null token into
            // the text "null" before hashing.
            String signData = token;
            params.put("SignData", MD5Util.str2MD5("" + signData));

            HttpUtils.getSSLFinalClinet().post(acctUrl, params, myCallBack);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(R.string.data_error);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Assigned at construction, so it exists before any request. Every outcome either fills the
     * data panel or shows the failure panel.
     */
    private AjaxCallBack<String> myCallBack = new AjaxCallBack<String>() {

        @Override
        public void onSuccess(String o) {
            try {
                JSONObject j_rs = new JSONObject(o);
                if (j_rs.has("RespCode")) {
                    String respCode = j_rs.getString("RespCode");
                    // getString throws if ErrMsg is absent, even on success. The catch below then
                    // shows the failure view.
                    String errMsg = j_rs.getString("ErrMsg");
                    // Only the success code fills the panel. Any other code shows a toast with the
                    // code and message, and the failure panel.
                    if (HdbErrorCode.SUCCESS.val().equals(respCode)) {
                        String cardDetails = j_rs.getString("CardDetails");
                        String amt = j_rs.getString("AvaliableAmt");
                        String havePayPwd = j_rs.getString("HavePayPwd");
                        amtTv.setText(amt);
                        // The value "1" means a password is set and shows a black label; anything
                        // else shows an orange "not set" label. The flag is also stored for
                        // pwdstClick.
                        if ("1".equals(havePayPwd)) {
                            pwd_settingTv.setText("已设置");
                            pwd_settingTv.setTextColor(getResources().getColor(R.color.black_text));
                            uspf_telphone.setHdbPwdSet(true);// 设置支付密码
                        } else {
                            pwd_settingTv.setText("未设置");
                            pwd_settingTv.setTextColor(getResources().getColor(R.color.orange));
                            uspf_telphone.setHdbPwdSet(false);// 未设置支付密码
                        }
                        if (!StringUtils.isNull(cardDetails)) {
                            // CardDetails is a string holding a JSON array and is parsed again
                            // here. The count is shown, and each card is converted to a
                            // BsBanksBean and stored as a JSON array.
                            JSONArray bk_arr = new JSONArray(cardDetails);
                            int size = bk_arr.length();
                            bs_bksTv.setText(String.valueOf(size));
                            if (size == 0) {
                                uspf_telphone.setBsBanks("[]");
                            } else {
                                JSONArray bankArr = new JSONArray();
                                for (int i = 0; i < size; i++) {
                                    JSONObject bankJson = bk_arr.getJSONObject(i);
                                    BsBanksBean bb = new BsBanksBean();
                                    bb.setBankCity(bankJson.getString("BankAreaName"));
                                    bb.setBankCityCode(bankJson.getString("BankAreaId"));
                                    bb.setBankNo(bankJson.getString("BankAcctId"));
                                    bb.setBankRcode(bankJson.getString("BankID"));
                                    bb.setBankRname(bankJson.getString("BankName"));
                                    bb.setUserName(bankJson.getString("BankAcctName"));
                                    // BranchName is optional and defaults to an empty string. The
                                    // other six bank fields use getString, so a missing one throws
                                    // and leads to the failure panel.
                                    if (bankJson.has("BranchName")) {
                                        bb.setBranchName(bankJson.getString("BranchName"));
                                    } else {
                                        bb.setBranchName("");
                                    }
                                    bankArr.put(bb.parse2json(bb));

                                }
                                uspf_telphone.setBsBanks(bankArr.toString());
                            }
                        } else {
                            // An empty or null CardDetails is treated as no cards, storing "[]" so
                            // that bsBksClick later sends the driver to the bind screen.
                            bs_bksTv.setText("0");
                            uspf_telphone.setBsBanks("[]");
                        }
                        sl_data.setVisibility(View.VISIBLE);
                        ll_fail.setVisibility(View.GONE);
                    } else {
                        ToastUtils.show("账户信息查询失败【" + respCode + ":" + errMsg + "】");
                        sl_data.setVisibility(View.GONE);
                        ll_fail.setVisibility(View.VISIBLE);
                    }
                } else {
                    sl_data.setVisibility(View.GONE);
                    ll_fail.setVisibility(View.VISIBLE);
                    // A body without RespCode is shown verbatim as the toast text.
                    ToastUtils.show(o);// 返回错误提示
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(R.string.data_error);
                sl_data.setVisibility(View.GONE);
                ll_fail.setVisibility(View.VISIBLE);
            } finally {
                // The dialog is dismissed only while the activity is not finishing.
                if (dialog.isShowing() && !isFinishing()) {
                    dialog.dismiss();
                }
            }

        }

        @Override
        public void onFailure(Throwable t, String errorNo) {
            ToastUtils.show(R.string.server_error);
            sl_data.setVisibility(View.GONE);
            ll_fail.setVisibility(View.VISIBLE);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    };

    public void atBlClick(View view) {
        // Passes the balance text as currently displayed, which may be the layout default if the
        // account query never succeeded.
        String yer = amtTv.getText().toString();
        HdcUtil.loadViewSate(view);
        AccountBlanceActivity.startActivity(MyWalletActivity.this, yer);
    }

    public void rperClick(View view) {
        HdcUtil.loadViewSate(view);
        startActivity(new Intent(MyWalletActivity.this, RedEvnActivity.class));
    }

    public void yftxClick(View view) {
        startActivity(new Intent(MyWalletActivity.this, GetYunfeiActivity.class));
    }

    public void freGodClick(View view) {
        HdcUtil.loadViewSate(view);
        startActivity(new Intent(MyWalletActivity.this, GiftVoucherActivity.class));
    }

    public void invoiceClick(View view) {
        HdcUtil.loadViewSate(view);
        InvoiceAcitivity.startMe(MyWalletActivity.this, "1", "");
    }


    /**
     * Only audit status "1" reaches the card screens: an empty cached list opens
     * BindsBanksActivity with type "2", and otherwise the maintenance screen opens.
     */
    public void bsBksClick(View view) {
        HdcUtil.loadViewSate(view);
        auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
        if ("1".equals(auditStatus)) {
            String bankStr = uspf_telphone.getBsBanks();
            BsBanksBean bbb = new BsBanksBean();
            List<BsBanksBean> lst = bbb.json2BeanLst(bankStr);
            if (lst.size() <= 0) {
                Intent instal = new Intent();
                instal.putExtra("type", "2");
                instal.setClass(MyWalletActivity.this, BindsBanksActivity.class);
                startActivity(instal);
            } else {
                startActivity(new Intent(MyWalletActivity.this, MaintainBindsBanks.class));
            }
        } else {
            // The token literal check comes first, so a matching token shows the login dialog
            // whatever the audit status. Status "0" shows the waiting dialog, and any other status
            // shows the auth dialog.
            if ("XXXXXXXXXXXXXXXX".equals(token)) {
                AudstDialog.logonDialog(MyWalletActivity.this, 1);
            } else if ("0".equals(auditStatus)) {
                AudstDialog.waitDialog(MyWalletActivity.this);// 等待审核通过
            } else {
                AudstDialog.authDialog(MyWalletActivity.this);
            }
        }

    }

    /**
     * Uses the same audit gate as bsBksClick. The preferences wrapper is rebuilt before reading
     * the password flag, so a value stored by the account callback or by the event handler decides
     * between the manager screen and the set screen.
     */
    public void pwdstClick(View view) {
        HdcUtil.loadViewSate(view);
        auditStatus = uspf_telphone.getLogonBean().getAuditStatus();
        if ("1".equals(auditStatus)) {
            uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());
            if (uspf_telphone.isHdbPwdSet()) {
                startActivity(new Intent(MyWalletActivity.this, HdbPwdManagerActivity.class));
            } else {
                Intent instal = new Intent();
                instal.setClass(MyWalletActivity.this, HdbPwdSetActivity.class);
                startActivity(instal);
            }
        } else {
            if ("XXXXXXXXXXXXXXXX".equals(token)) {
                AudstDialog.logonDialog(MyWalletActivity.this, 1);
            } else if ("0".equals(auditStatus)) {
                AudstDialog.waitDialog(MyWalletActivity.this);// 等待审核通过
            } else {
                AudstDialog.authDialog(MyWalletActivity.this);
            }
        }

    }

    /**
     * Ends the analytics page that onResume started, keeping each start and end in pairs.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyWalletActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyWalletActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so that events stop reaching this instance once it is destroyed, and removes
        // it from the activity stack that the back button checks.
        EventBus.getDefault().unregister(this);
        ActivityManager.getScreenManager().popActivity(this);
    }

  
}
