/*
 * Builds a Dialog in the common style around a given view, stretched to fill. One flag sets both
 * back-key cancel and cancel on touch outside, and the dialog is returned without being shown.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;

public class DialogBuilder {

	public static Dialog createDialogByView(Context context, View view, boolean cancleable) {
		Dialog proDia = new Dialog(context, R.style.dialogCommon);
		proDia.setCancelable(cancleable);
		proDia.setCanceledOnTouchOutside(cancleable);
		proDia.setContentView(view, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return proDia;
	}
}
