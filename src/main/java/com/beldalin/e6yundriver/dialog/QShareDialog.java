/*
 * Offers a bottom-anchored share sheet through one static call. The call inflates the menu layout
 * into a cancelable dialog, stretches it to the full screen width, and gives each of four buttons
 * an HdcShare call with the same ShareBean. Every button dismisses the dialog before acting, and
 * the fifth button only dismisses it. Nothing is kept between calls, so each toShare builds a new
 * dialog.
 */
package com.beldalin.e6yundriver.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.bean.ShareBean;
import com.beldalin.e6yundriver.util.HdcShare;
import com.beldalin.e6yundriver.util.HdcUtil;

/**
 * 分享对话框
 */

public class QShareDialog {
	public static void toShare(final Activity activity, final ShareBean shareBean){
		// A null activity shows nothing and returns silently.
		if (activity != null) {
			View popupView = activity.getLayoutInflater().inflate(R.layout.e6_popup_bottom_menu, null);
			final Dialog proDia = new Dialog(activity, R.style.photoDialog);
			proDia.setCancelable(true);
			proDia.setContentView(popupView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
			proDia.setCanceledOnTouchOutside(true);
			proDia.show();
			Window dialogWindow = proDia.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Gravity is set after show so the window sits at the bottom of the screen; touching
            // outside it or pressing back cancels it.
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(lp);
            proDia.setCanceledOnTouchOutside(true);
			
			FrameLayout frameLayout = (FrameLayout)popupView.findViewById(R.id.framedialog);
			// The width equals the full screen width in pixels, while the height follows the
			// content.
			frameLayout.setLayoutParams(new FrameLayout.LayoutParams(HdcUtil.getWidthPixels(activity), FrameLayout.LayoutParams.WRAP_CONTENT));
			
			Button btn_wxf = (Button) popupView.findViewById(R.id.btn_wxf);
			Button btn_wxfc = (Button) popupView.findViewById(R.id.btn_wxfc);
			Button btn_qq = (Button) popupView.findViewById(R.id.btn_qq);
			Button btn_qzone = (Button) popupView.findViewById(R.id.btn_qz);
			// The layout's confirm button is reused as the cancel button by relabeling it.
			Button btn_cancle = (Button) popupView.findViewById(R.id.btn_comfirm);
			btn_cancle.setText("取消");
			
			btn_wxf.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					proDia.dismiss();
					// The two wx buttons call the same method and differ only in the last
					// argument, 0 here and 1 below.
					HdcShare.wxShare(activity, shareBean, 0);
				}
			});
			
			btn_wxfc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					proDia.dismiss();
					HdcShare.wxShare(activity, shareBean, 1);
				}
			});
			
			btn_qq.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					proDia.dismiss();
					HdcShare.QqShare(activity, shareBean);
				}
			});
			
			btn_qzone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					proDia.dismiss();
					HdcShare.QzoneShare(activity, shareBean);
				}
			});
			
			btn_cancle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					proDia.dismiss();
				}
			});
			
		}
	}
}
