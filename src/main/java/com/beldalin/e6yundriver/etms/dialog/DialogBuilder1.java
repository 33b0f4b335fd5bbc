/*
 * Builds a Dialog in the second common style around a given view, stretched to fill. The flag only
 * sets back-key cancel, and cancel on touch outside is not set here. The dialog is returned
 * without being shown.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;

public class DialogBuilder1 {

    public static Dialog createDialogByView(Context context, View view,boolean cancleable) {
        Dialog proDia = new Dialog(context, R.style.dialogCommon1);
        proDia.setCancelable(cancleable);
        proDia.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        return proDia;
    }
}
