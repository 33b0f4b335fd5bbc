/*
 * Entry screen with two buttons: one opens LoginActivity and the other opens RegisterActivity. The
 * activity adds itself to ActivityManager's stack on create and removes itself on destroy. It
 * reports page start and end to Umeng around resume and pause. The back key works as a
 * press-twice-to-exit gesture.
 */
package com.beldalin.e6yundriver.logon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.register.RegisterActivity;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.e6yundriver.util.HdcUtil;
import com.beldalin.e6yundriver.util.ToastUtils;
import com.beldalin.yundaole.ui.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class SelStartActivity extends FinalActivity {

    @ViewInject(id = R.id.btnLogon)
    Button btnLogon;

    @ViewInject(id = R.id.btnRegister)
    Button btnRegister;

    /**
     * Time of the last back press that showed the exit hint, in milliseconds. Starting at 0 makes
     * the first press always fall outside the 3000 ms window.
     */
    private long firstime = 0;

    private Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selstart);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);
        // Used as the Intent's context inside the anonymous click listeners below.
        mContext = this;

        btnLogon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HdcUtil.loadViewSate(btnLogon);
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
            }
        });
        btnRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                HdcUtil.loadViewSate(btnRegister);
                Intent intent = new Intent();
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelStartActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelStartActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.getScreenManager().popActivity(this);
    }

    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows the exit hint and stores its time, and a second press within
        // 3000 ms closes the app through AppExit. For example, with presses at 10000 and 12000 ms
        // the gap is 2000, so the second press exits. With presses at 10000 and 14000 ms the gap
        // is 4000, so only the hint shows again and firstime becomes 14000.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            long secondtime = System.currentTimeMillis();
            if (secondtime - firstime > 3000) {
                ToastUtils.show(R.string.str_person_exit_app);
                firstime = secondtime;// 更新firstTime
                return true;
            } else {
                AppExit.close(getApplicationContext());
                // Returns false without calling super, reporting the key as not handled once the
                // exit has begun.
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
