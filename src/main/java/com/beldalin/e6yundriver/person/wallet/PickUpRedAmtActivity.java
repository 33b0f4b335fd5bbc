/*
 * Screen for entering how much of the red-packet balance to withdraw. The balance comes from the
 * "amt" extra, and the minimum comes from shared preferences. A text watcher keeps Next enabled
 * only for a parseable amount that is not below the minimum. pickAmtNext checks the amount against
 * the shown balance and opens the bind-card screen or PckRedSelBanksActivity with type "1" and the
 * amount, depending on whether any card is stored.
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
import com.beldalin.e6yundriver.util.StringUtils;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONArray;
import org.json.JSONException;

public class PickUpRedAmtActivity extends FinalActivity {

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;

    @ViewInject(id = R.id.tv_red_balance)
    private TextView redBanlanceTv;

    @ViewInject(id = R.id.et_pick_amt)
    private EditText pickAmtEt;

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
        setContentView(R.layout.pick_red_amt);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        Topbuilder t = new Topbuilder(this, "红包提现");
        topLay.addView(t.getTopBuilder(), t.getTilebarParam());

        uspf = new UserSharedPreferences(PickUpRedAmtActivity.this);
        uspf_telphone = new UserSharedPreferences(PickUpRedAmtActivity.this, uspf.getPhoneNum());

        token = uspf_telphone.getLogonBean().getToken();
        minLimitAmt = uspf.getMinAmt();

        initData();
    }

    /**
     * Shows the balance, wires the amount watcher and writes the minimum-amount hint. It must run
     * after minLimitAmt is loaded.
     */
    public void initData() {
        String amt = getIntent().getStringExtra("amt");

        // The ￥ prefix added here is removed again in pickAmtNext before the numbers are compared.
        redBanlanceTv.setText("￥" + amt);

        pickAmtEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int start, int before, int count) {
                String amt = pickAmtEt.getText().toString();
                try {
                    // Blank input disables Next. Otherwise the amount must not be below the
                    // minimum. For example, with a minimum of 10, "9.99" disables Next and "10"
                    // enables it. Text that cannot be parsed throws and disables it.
                    if (!StringUtils.isBlank(amt) && amt.length() >= 0
                            && !(Double.valueOf(amt) < minLimitAmt)) {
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
        // The minimum is cast to int for display, so 10.9 is shown as 10.
        minLimitAmtTv.setText("少于" + (int) minLimitAmt + "元");
    }

    public void pickAmtNext(View v) {
        String redAmtTv = redBanlanceTv.getText().toString();
        redAmtTv = redAmtTv.replace("￥", "");
        String pckAmtString = pickAmtEt.getText().toString();
        // Rejects empty input and amounts below 0.01. The minimum itself is enforced only through
        // the button state.
        if ("".equals(pckAmtString) || Double.valueOf(pckAmtString) < 0.01) {
            ToastUtils.show("请输入合理的金额");
        } else if (Double.valueOf(pckAmtString) > Double.valueOf(redAmtTv)) {
            ToastUtils.show("您输入的金额不能大于红包余额");
        } else {

            // 1.获取本地此联系方式绑定的银行卡数量
            // 2.若为0，需要绑卡，然后选卡提现
            // 3.若大于0，进选卡界面

            try {
                String bsBanks = uspf_telphone.getBsBanks();
                // The stored card list is read as a JSON array. With no entries, the user is sent
                // to bind a card first.
                JSONArray jb = new JSONArray(bsBanks);
                if (jb.length() == 0) {
                    Intent it = new Intent();
                    it.putExtra("type", "1");
                    it.putExtra("pckAmt", pckAmtString);
                    it.setClass(PickUpRedAmtActivity.this, BindsBanksActivity.class);
                    startActivity(it);
                    // Both branches finish this screen, so Back from the next step does not return
                    // here.
                    finish();
                } else {
                    Intent it = new Intent();
                    it.putExtra("type", "1");
                    it.putExtra("pckAmt", pckAmtString);
                    it.setClass(PickUpRedAmtActivity.this, PckRedSelBanksActivity.class);
                    startActivity(it);
                    finish();
                }
            } catch (JSONException e) {
                // A malformed card list is only logged, and the user stays on this screen.
                Log.e("msg", e.getMessage());
            }

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PickUpRedAmtActivity");
        // Ends the page timing started in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PickUpRedAmtActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the pushActivity call in onCreate.
        ActivityManager.getScreenManager().popActivity(this);
    }

}
