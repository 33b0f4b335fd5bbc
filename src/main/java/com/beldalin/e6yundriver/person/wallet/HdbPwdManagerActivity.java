/*
 * Lets the user change the wallet password: the button opens a confirm dialog, and confirming
 * starts HdbPwdSetActivity with type "2". The activity is pushed onto the ActivityManager stack in
 * onCreate and popped in onDestroy, and reports page timing to analytics while it is resumed.
 */
package com.beldalin.e6yundriver.person.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;
import com.beldalin.e6yundriver.util.ActivityManager;
import com.beldalin.e6yundriver.util.Topbuilder;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/*
 * 设置钱包密码
 * */
public class HdbPwdManagerActivity extends FinalActivity {

    @ViewInject(id = R.id.lay_top)
    private LinearLayout topLay;

    /**
     * The click attribute binds this button to resetHdbPwd by name, so renaming that method breaks
     * the binding.
     */
    @ViewInject(id = R.id.btn_mdf_hdb_pwd, click = "resetHdbPwd")
    private Button mdfHdbPwdBtn;

    AlertDialogBuilder chgPwdDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdb_pwd_manager);
        ActivityManager.getScreenManager().pushActivity(this);
        MobclickAgent.updateOnlineConfig(this);

        Topbuilder topbuilder = new Topbuilder(this, "设置钱包密码");
        topLay.addView(topbuilder.getTopBuilder(), topbuilder.getTilebarParam());
    }

    /**
     * Builds a new dialog on each click and keeps it in chgPwdDialog so the cancel listener can
     * hide it.
     */
    public void resetHdbPwd(View v){


        chgPwdDialog = new AlertDialogBuilder(this, "修改钱包密码", "确定要修改钱包密码吗？");
        chgPwdDialog.setCancleAble(true);
        chgPwdDialog.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {

            @Override
            public void onSubmitClick() {

                Intent intent = new Intent();
                // Passes type "2" to HdbPwdSetActivity, which reads it to choose its mode.
                intent.putExtra("type", "2");
                intent.setClass(HdbPwdManagerActivity.this, HdbPwdSetActivity.class);
                startActivity(intent);
            }
        });

        chgPwdDialog.setOnCancleClickListener(new AlertDialogBuilder.OnCancleClickListener() {

            @Override
            public void onCancleClick() {
                chgPwdDialog.hidden();
            }
        });

        chgPwdDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HdbPwdManagerActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HdbPwdManagerActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with pushActivity in onCreate.
        ActivityManager.getScreenManager().popActivity(this);
    }
}
