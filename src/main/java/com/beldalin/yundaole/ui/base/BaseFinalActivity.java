/*
 * Abstract base for afinal FinalActivity screens. onCreate runs initView, initData and
 * initImmersionBar in that order, and initData looks up the shared YunDaoleCore. The class offers
 * toasts and a single loading dialog kept in mDialog. Both showLoadingDialog variants build that
 * dialog with LoadingDialogUtil and differ only in whether the user can cancel it. stopDialog
 * dismisses the dialog and clears the reference.
 */
package com.beldalin.yundaole.ui.base;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;

import net.tsz.afinal.FinalActivity;

public abstract class BaseFinalActivity extends FinalActivity {
    protected Dialog mDialog;
    protected YunDaoleCore mCore;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
        initImmersionBar();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    private void initImmersionBar() {
    }

    private void initData(){
        mCore = YunDaoleApplication.getInstance().getCore();
    }
    private void initView(){

    }

    protected void showToast(String toastString){
        Toast.makeText(BaseFinalActivity.this, toastString, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId){
        Toast.makeText(BaseFinalActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String text){
        stopDialog();
        // The one-argument form always builds a cancelable dialog; use the two-argument form to
        // stop back presses from closing it.
        mDialog = LoadingDialogUtil.createLoadingDialog(BaseFinalActivity.this, text, true);
        mDialog.show();
    }

    protected void showLoadingDialog(String text, boolean cancelable){
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(BaseFinalActivity.this, text, cancelable);
        mDialog.show();
    }

    protected void stopDialog() {
        // Unlike the other base classes, this dismisses the dialog even when it is not showing and
        // then nulls the field, so calling it twice in a row is harmless.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
}
