/*
 * Builds a full-screen, styled loading dialog with an animated image and a message, and closes
 * such dialogs. The dialog is returned unshown, so callers call show() themselves and later pass
 * it to close.
 */
package com.beldalin.e6yundriver.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldalin.e6yundriver.R;

public class LoadingDialogUtil {
	
	/**
	 * 创建加载对话框
	 * 
	 * @param context 上下文
	 * @param message 消息
	 * @param cancelable 是否可以用back取消 
	 * @return
	 */
	public static Dialog createLoadingDialog(Context context,String message,boolean cancelable) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog, null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_load);
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_animation);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(message);// 设置加载信息
		// The content view is the dialog_view layout found in the inflated tree, stretched to fill
		// the dialog; the animation is started before the dialog is shown.
		Dialog loadingDialog = new Dialog(context,R.style.dialogActive);// 创建自定义样式dialog
		loadingDialog.setCancelable(cancelable);// 是否可以按“返回键”消失
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;
	}
	
	public static void close(Dialog dialog){
		if(dialog !=null){
			// Dismisses even a dialog that is not showing; a null dialog is ignored.
			dialog.dismiss();
		}
	}
}
