/*
 * A dialog-like screen for claiming a cash red packet earned through an invited contact. On
 * creation it asks the server for the packet amount and shows it in two hint labels. The claim
 * button sends the contact's phone and that amount, but only after the amount has loaded;
 * otherwise a tap retries the fetch. A successful claim switches to the claimed layout,
 * auto-publishes a community post about the reward and broadcasts "LingquSucess" with the list
 * position and phone passed to start. The decline button just closes, and the check button opens
 * RedEvnActivity. The screen is also tracked in ActivityManager's stack and in Umeng page
 * statistics.
 */
package com.beldalin.e6yundriver.drivercommunity.friends;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.ConfigInfoSP;
import com.beldalin.e6yundriver.application.ReqParams;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.dialog.InvaliDailog;
import com.beldalin.e6yundriver.person.wallet.RedEvnActivity;
import com.beldalin.e6yundriver.rank.RewardActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.e6yundriver.util.NetworkUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.etmsdriver.model.http.MySSLSocketFactory;
import com.beldalin.yundaole.core.UrlBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class LingQuActivity extends Activity implements View.OnClickListener {

    /**
     * These views are filled by ViewUtils.inject in onCreate, which must run before initView uses
     * them.
     */
    @ViewInject(R.id.tv_lingqu)
    private TextView tv_lingqu;
    @ViewInject(R.id.frame_weilingqu)
    private FrameLayout frame_weilingqu;
    @ViewInject(R.id.frame_yilingqu)
    private FrameLayout frame_yilingqu;
    @ViewInject(R.id.tv_red_packet_hint)
    private TextView tv_red_packet_hint;
    @ViewInject(R.id.tv_red_packet_hint_2)
    private TextView tv_red_packet_hint_2;
    @ViewInject(R.id.tv_bulingqu)
    private TextView tv_bulingqu;
    @ViewInject(R.id.tv_check)
    private TextView tv_check;

    private String urlLingqu = UrlBean.getUrlPrex() + "/ReceiveRedPacket";
    private String urlRedPacketSize = UrlBean.getUrlPrex() + "/GetRedPacketSize";
    private String urlShare = UrlBean.getUrlPrex() + "/PublishDynamic";
    /**
     * uspf reads the shared preferences. uspf_phone reads preferences keyed by the logged-in phone
     * number; shareToDynamic takes driver and location data from it.
     */
    private UserSharedPreferences uspf, uspf_phone;
    private Activity mActivity;
    /**
     * Phone of the contact whose packet is claimed, read from the "phone" extra.
     */
    private String mPhone;
    /**
     * Amount returned by GetRedPacketSize, sent back unchanged in the claim request.
     */
    private int mRedSize;
    /**
     * Becomes true once an amount reply has been parsed. It gates the claim button.
     */
    private boolean mRedSizeLoaded;
    /**
     * List position from the launcher, echoed in the success broadcast; it is -1 when the extra is
     * absent.
     */
    private int mPosition;

    /**
     * Both extras are read back in onCreate, so callers should pass a real position and the
     * contact's phone.
     */
    public static void start(Context mContext, int position, String phone) {
        Intent intent = new Intent(mContext, LingQuActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("phone", phone);
        mContext.startActivity(intent);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setFinishOnTouchOutside exists from API 11. Passing false keeps a touch outside the
        // window from closing the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setFinishOnTouchOutside(false);
        }
        setContentView(R.layout.activity_ling_qu);

        mActivity = this;

        // Pushed here and popped in onDestroy, keeping the shared activity stack balanced.
        ActivityManager.getScreenManager().pushActivity(mActivity);
        MobclickAgent.updateOnlineConfig(mActivity);

        ViewUtils.inject(mActivity);
        initView();
        uspf = new UserSharedPreferences(mActivity);
        // Built after uspf because its preference key is the phone number stored in uspf.
        uspf_phone = new UserSharedPreferences(mActivity, uspf.getPhoneNum());
        mPosition = getIntent().getIntExtra("position", -1);
        mPhone = getIntent().getStringExtra("phone");
        setRedPacketSize();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LingQuActivity");
        MobclickAgent.onResume(mActivity);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LingQuActivity");
        MobclickAgent.onPause(mActivity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(mActivity);
    }

    private void initView() {
        tv_lingqu.setOnClickListener(this);
        tv_bulingqu.setOnClickListener(this);
        // The decline label ends with the prize name from the ConfigInfoSP configuration.
        tv_bulingqu.setText("不兑了，留着领" + ConfigInfoSP.getInstance().getShurenPeizhiBean().getPrizeName());
        tv_check.setOnClickListener(this);
    }

    /**
     * 本次请求只是用来获取领取红包的金额是多少，并显示出来。
     */
    private void setRedPacketSize() {
        RequestParams params = ReqParams.getParams2(mActivity);
        HttpUtils utils = new HttpUtils();
        // If the SSL factory cannot be built, the exception is printed and the request still goes
        // out with the client's default settings.
        try {
            utils.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        // Returning here leaves mRedSizeLoaded false, so the next claim tap tries the fetch again.
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            return;
        }
        utils.send(HttpRequest.HttpMethod.POST, urlRedPacketSize, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = JSONObject.parseObject(responseInfo.result);
                    // getIntValue gives 0 when "redsize" is absent, and the flag is still set in
                    // that case. For example, a redsize of 10 shows "10元现金红包" in both hints. If
                    // parsing throws first, the flag stays false.
                    mRedSize = json.getIntValue("redsize");
                    mRedSizeLoaded = true;

                    tv_red_packet_hint.setText(mRedSize + "元现金红包");
                    tv_red_packet_hint_2.setText(mRedSize + "元现金红包");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request also leaves the flag false, so the claim button keeps retrying
                // the fetch.
                ToastUtils.show(R.string.server_error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_bulingqu:
                finish();
                break;

            case R.id.tv_lingqu:
                // A tap before the amount has loaded only starts the fetch. The user must tap
                // again once it arrives for the claim request to go out.
                if (!mRedSizeLoaded) {
                    setRedPacketSize();
                    break;
                }
                lingquRedpacket(mPhone);
                break;

            case R.id.tv_check:
                startActivity(new Intent(mActivity, RedEvnActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    private void lingquRedpacket(String persPhone) {
        // The dialog cannot be cancelled, so it is dismissed on every exit path: no network, the
        // finally block after a reply, and onFailure.
        final Dialog dialog = LoadingDialogUtil.createLoadingDialog(mActivity, "正在领取红包，请稍后...", false);
        dialog.show();
        RequestParams params = ReqParams.getParams2(mActivity);
        params.addBodyParameter("phone", persPhone);
        // Sends the amount as it was shown, e.g. "10", alongside the contact's phone.
        params.addBodyParameter("redsize", String.valueOf(mRedSize));
        HttpUtils utils = new HttpUtils();
        try {
            utils.configSSLSocketFactory(new MySSLSocketFactory(null));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }
        if (!NetworkUtil.isNetworkOk()) {
            ToastUtils.show(R.string.net_error);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return;
        }
        utils.send(HttpRequest.HttpMethod.POST, urlLingqu, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject json = JSONObject.parseObject(responseInfo.result);
                    // Status "1" is success, "0" shows the server's "m" message and "2" opens
                    // InvaliDailog with the "auth" value. Any other status only dismisses the
                    // dialog.
                    if ("1".equals(json.getString("s"))) {
                        frame_weilingqu.setVisibility(View.GONE);
                        frame_yilingqu.setVisibility(View.VISIBLE);
                        // The post and the broadcast happen only after the server confirms the
                        // claim. The broadcast carries the same position and phone the screen was
                        // started with.
                        shareToDynamic();
                        sendBroadcast(new Intent("LingquSucess").putExtra("position", mPosition).putExtra("phone", mPhone));
                    } else if ("0".equals(json.getString("s"))) {
                        ToastUtils.show(json.getString("m"));
                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(R.string.server_error);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Posts an automatic community entry as the logged-in driver, with location data taken from
     * uspf_phone. Its text depends on the claimed amount.
     */
    private void shareToDynamic() {
        AjaxParams params = ReqParams.getParams(LingQuActivity.this);
        params.put("drId", uspf_phone.getLogonBean().getDriverID());
        params.put("drNm", uspf_phone.getLogonBean().getDriverName());
        params.put("regN", uspf_phone.getLogonBean().getRegName());
        params.put("tp", "6");
        // An amount of exactly 15 gets a fixed sentence. Any other amount, e.g. 5, gets a sentence
        // with that number and the configured prize name.
        if (mRedSize == 15) {
            params.put("rk", HdcUtil.repalceBlank("邀请好友越多，奖励越多，我的奖励红包上升到15元了"));
        } else {
            params.put("rk", HdcUtil.repalceBlank("熟人圈邀请好友又获得了" + mRedSize + "元红包，哈哈，继续邀请好友，我要拿" + ConfigInfoSP.getInstance().getShurenPeizhiBean().getPrizeName()));
        }
        params.put("lon", uspf_phone.getLocBean().getLon());
        params.put("lat", uspf_phone.getLocBean().getLat());
        params.put("loc", uspf_phone.getLocBean().getAdress());
        params.put("isl", String.valueOf(1));
        params.put("pic", "");
        params.put("auto", "1");
        com.beldalin.etmsdriver.model.http.HttpUtils.getSSLFinalClinet().post(urlShare, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject json = JSON.parseObject(t);
                    if ("1".equals(json.getString("s"))) {
                        // Listeners are told that a post was published. The reward screen opens
                        // only when the reply also carries a "da" object.
                        sendBroadcast(new Intent("com.beldalin.e6yundriver.DRIVER_SHARE_DYNAMIC"));

                        JSONObject jsonObj = json.getJSONObject("da");
                        if (jsonObj != null) {
                            String tp = jsonObj.getString("tp");
                            String msg = jsonObj.getString("msg");
                            String expce = jsonObj.getString("expce");
                            String isUpgrad = jsonObj.getString("isupgrad");
                            String gradId = jsonObj.getString("gradid");
                            String upMsg = jsonObj.getString("upmsg");

                            // All six values are passed as strings read from "da", and any missing
                            // key arrives as null.
                            RewardActivity.startSelf(mActivity, tp, msg, expce, isUpgrad, gradId, upMsg);
                        }

                    } else if ("2".equals(json.getString("s"))) {
                        InvaliDailog.show(mActivity, json.getString("auth"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failed publish is ignored; the claim has already succeeded and been broadcast by
            // then.
            @Override
            public void onFailure(Throwable t, String strMsg) {
            }
        });
    }

}
