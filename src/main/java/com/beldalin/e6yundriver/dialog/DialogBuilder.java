/*
 * Builds a Dialog with the dialogCommon style. Its content is the given view stretched to fill it,
 * and the cancelable flag decides whether the back key can dismiss it. The caller still has to
 * show it.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;

/**
 * 对话框建造者
 */
public class DialogBuilder {
    public static Dialog createDialogByView(Context context,View v,boolean isCancle){
        Dialog loadingDialog=new Dialog(context,R.style.dialogCommon);
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        loadingDialog.setCancelable(isCancle);
        loadingDialog.setContentView(v,params);
        return loadingDialog;
    }
}
