package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.beldalin.e6yundriver.dialog.AlertDialogBuilder;

/**
 * 拨打电话：先弹出确认框，确认后打开拨号界面并填好号码
 */
public class DialPhone {

	public static void dial(final Context context, String title, String content, final String phone) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context, title, content);
		builder.show();
		builder.setOnSubmitClickListener(new AlertDialogBuilder.OnSubmitClickListener() {
			@Override
			public void onSubmitClick() {
				// ACTION_DIAL 只打开拨号界面，不需要拨打电话权限
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
			}
		});
	}
}
