/*
 * Base activity that looks up the shared YunDaoleCore when it is created and gives subclasses
 * short toasts and one tracked blocking dialog. Each showLoadingDialog variant calls stopDialog
 * first and then stores its new dialog in mDialog, so two dialogs shown through these helpers do
 * not stack. Subclasses call stopDialog to close the dialog. The prompt dialog is a separate
 * fragment and is never kept in mDialog.
 */
package com.beldalin.yundaole.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.beldalin.e6yundriver.util.LoadingDialogUtil;
import com.beldalin.yundaole.core.YunDaoleApplication;
import com.beldalin.yundaole.core.YunDaoleCore;
import com.beldalin.yundaole.dialog.PromptDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the dialog most recently opened by a showLoadingDialog variant. stopDialog does not
     * clear it, so it can still refer to a dialog that has closed.
     */
    protected Dialog mDialog;
    protected YunDaoleCore mCore;
    protected boolean mLoading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initData();
    }

    private void initData() {
        // mCore is only set here, during onCreate, so subclasses must call super.onCreate before
        // they read it.
        mCore = YunDaoleApplication.getInstance().getCore();
    }

    protected void showToast(String toastString){
        Toast.makeText(BaseActivity.this, toastString, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId){
        Toast.makeText(BaseActivity.this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String text){
        // Closes any dialog still showing, so the new one replaces it instead of opening on top of
        // it.
        stopDialog();
        mDialog = LoadingDialogUtil.createLoadingDialog(this, text, true);
        mDialog.show();
    }

    /**
     * Uses a plain ProgressDialog; back presses close it only when isCancel is true, otherwise
     * stopDialog must.
     */
    protected void showLoadingDialog(String text,boolean isCancel){
        stopDialog();
        ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(isCancel);
        pd.setMessage(text);
        mDialog = pd;
        mDialog.show();
    }

    protected void showPromptDialog(String msg,String btnText){
        PromptDialog pdialog = new PromptDialog();
        pdialog.setContent(msg);
        pdialog.setBtnText(btnText);
        pdialog.show(getFragmentManager(),"");
    }

    protected void stopDialog() {
        // The isShowing check skips a dialog already closed by a back press or an earlier call.
        // Using cancel rather than dismiss also fires any cancel listener on the dialog.
        if (null != mDialog && mDialog.isShowing()){
            mDialog.cancel();
        }
    }

    public void loadImage(String filePath,ImageView iv) {

    }
}
