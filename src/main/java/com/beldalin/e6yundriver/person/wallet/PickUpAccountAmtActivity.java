/*
 * Screen for entering how much of the account balance to withdraw. The balance comes from the
 * "amt" extra, and the minimum amount comes from shared preferences. A text watcher enables Next
 * only for a parseable amount at or above that minimum. pickAmtNext checks the amount against the
 * shown balance and opens either the bind-card screen (no cards stored) or PckRedSelBanksActivity,
 * in both cases with type "200" and the amount.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.application.UserSharedPreferences;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

public class PickUpAccountAmtActivity extends FinalActivity {

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;
    @ViewInject(id = R.id.tv_account_balance)
    private TextView tvAccountBalance;
    @ViewInject(id = R.id.et_account_amt)
    private EditText etAccountAmt;
    /**
     * 用于显示提现最低金额
     */
    @ViewInject(id = R.id.tv_minLimitAmt)
    private TextView minLimitAmtTv;
    @ViewInject(id = R.id.btn_next, click = "pickAmtNext")
    private Button nextBtn;

    /**
     * 提现最小金额
     */
    float minLimitAmt = (float) 0;

    String token;

    UserSharedPreferences uspf;
    UserSharedPreferences uspf_telphone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_up_account_amt);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        Topbuilder t = new Topbuilder(this, "余额提现");
        topLay.addView(t.getTopBuilder(), t.getTilebarParam());

        uspf = new UserSharedPreferences(this);
        uspf_telphone = new UserSharedPreferences(this, uspf.getPhoneNum());

        token = uspf_telphone.getLogonBean().getToken();
        // The minimum comes from the general preferences, while the token and cards come from the
        // phone-specific ones.
        minLimitAmt = uspf.getMinAmt();

        initData();
    }

    private void initData() {
        String amt = getIntent().getStringExtra("amt");

        // The balance is shown with a ￥ prefix. pickAmtNext removes the prefix to compare numbers.
        tvAccountBalance.setText("￥" + amt);

        etAccountAmt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String amt = etAccountAmt.getText().toString();
                try {
                    // For example, with a minimum of 100, "99.5" disables Next and "100" enables
                    // it. Empty text fails the length test, and text that cannot be parsed, such
                    // as ".", throws and disables Next.
                    if (amt.length() > 0 && Double.valueOf(amt) >= minLimitAmt) {
                        nextBtn.setEnabled(true);
                    } else {
                        nextBtn.setEnabled(false);
                    }
                } catch (NumberFormatException e) {
                    nextBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable et) {

            }
        });
        // The cast drops any fraction, so a minimum of 50.5 is shown as 50.
        minLimitAmtTv.setText("请注意：每次提现金额不能少于" + (int) minLimitAmt + "元，每日限提2次！");
    }

    public void pickAmtNext(View v) {
        String accountAmtTv = tvAccountBalance.getText().toString();
        accountAmtTv = accountAmtTv.replace("￥", "");
        String accountAmtBal = etAccountAmt.getText().toString();

        // Rejects empty input and anything below 0.01. The minimum is not checked again here,
        // because the button state already depends on it.
        if ("".equals(accountAmtBal) || Double.valueOf(accountAmtBal) < 0.01) {
            ToastUtils.show("请输入合理的金额");
        } else if (Double.valueOf(accountAmtBal) > Double.valueOf(accountAmtTv)) {
            ToastUtils.show("您输入的金额不能大于账号余额");
        } else {

            // 1.获取本地此联系方式绑定的银行卡数量
            // 2.若为0，需要绑卡，然后选卡提现
            // 3.若大于0，进选卡界面

            try {
                String bsBanks = uspf_telphone.getBsBanks();
                // The stored cards are a JSON array. An empty array means no card is bound, so the
                // user must bind one before choosing.
                JSONArray jb = new JSONArray(bsBanks);
                if (jb.length() == 0) {
                    Intent it = new Intent();
                    it.putExtra("type", "200");
                    it.putExtra("pckAmt", accountAmtBal);
                    it.setClass(PickUpAccountAmtActivity.this,
                            BindsBanksActivity.class);
                    startActivity(it);
                    finish();
                } else {
                    Intent it = new Intent();
                    it.putExtra("type", "200");
                    it.putExtra("pckAmt", accountAmtBal);
                    it.setClass(PickUpAccountAmtActivity.this,
                            PckRedSelBanksActivity.class);
                    startActivity(it);
                    finish();
                }
            } catch (JSONException e) {
                // If the stored text is not valid JSON, the error is only logged and the user
                // stays on this screen.
                Log.e("msg", e.getMessage());
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PickUpAccountAmtActivity");
        // Ends the page timing started in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PickUpAccountAmtActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this screen from the activity stack helper, balancing the push in onCreate.
        ActivityManager.getScreenManager().popActivity(this);
    }
}
