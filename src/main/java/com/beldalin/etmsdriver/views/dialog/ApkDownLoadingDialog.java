/*
 * Shows a non-cancelable dialog around a freshly inflated download view and hides it on request.
 */
package com.beldalin.etmsdriver.views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.etms.dialog.DialogBuilder;

/**
 * 下载 apk 过程中的进度对话框
 */
public class ApkDownLoadingDialog {

    private Activity activity;
    private Dialog proDia;

    public ApkDownLoadingDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call inflates a new view and returns it for the caller to fill in while shown.
     */
    public View show() {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_apk_down_load,
                null);
        proDia = DialogBuilder.createDialogByView(activity, view, true);
        proDia.show();
        proDia.setCancelable(false);
        return view;
    }

    /**
     * Does nothing before show has run.
     */
    public void hidden(){
        if(proDia != null){
            proDia.dismiss();
        }
    }

}
