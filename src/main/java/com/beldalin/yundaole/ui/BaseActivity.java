/*
 * Base activity that hands subclasses the shared core object plus helpers for toasts and one
 * tracked dialog. onCreate fetches the core from the application, and each loading-dialog helper
 * first cancels whatever mDialog holds, so a new loading dialog replaces the previous one rather
 * than stacking over it.
 */
package com.beldalin.yundaole.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.Toast;

import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.dialog.PromptDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared core object, taken from the application in onCreate; it is null before onCreate has
     * run.
     */
    protected YunDaoleCore mCore;
    protected boolean mLoading;
    /**
     * The dialog last opened by a showLoadingDialog overload; each overload calls stopDialog on it
     * before replacing it.
     */
    protected Dialog mDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass that calls super.onCreate first can use
        // mCore from then on.
        initData();
    }

    private void initData() {
        mCore = YunDaoleApplication.the().getCore();
    }

    public void loadImage(String url, ImageView iv ){

    }

    protected void showToast(String msg)
    {
        Toast.makeText(BaseActivity.this,msg,Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String msg) {
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(this, msg, true);
        mDialog.show();
    }

    /**
     * Unlike the one-argument overload, builds a plain ProgressDialog whose back-key cancelling
     * follows couldDismiss.
     */
    protected void showLoadingDialog(String msg, boolean couldDismiss) {
        stopDialog();
        // This local shadows the field, so it is copied into this.mDialog below to let stopDialog
        // find and close it later.
        ProgressDialog mDialog = new ProgressDialog(this);
        // The back key can dismiss this dialog only when couldDismiss is true; otherwise it stays
        // until cancelled in code, e.g. by stopDialog.
        mDialog.setCancelable(couldDismiss);
        mDialog.setMessage(msg);
        this.mDialog = mDialog;
        this.mDialog.show();
    }

    protected void showPromptDialog(String title, String msg)
    {
        PromptDialog promptDialog = new PromptDialog();
    }

    /**
     * Cancels only a dialog that is showing; the reference is kept, and a second call finds it no
     * longer showing and does nothing.
     */
    protected void stopDialog() {
        if (mDialog != null && mDialog.isShowing() == true) {
            mDialog.cancel();
        }
    }
}
