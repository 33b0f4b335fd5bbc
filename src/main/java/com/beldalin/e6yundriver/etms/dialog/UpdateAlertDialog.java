/*
 * Shows a dialog with two exits. The login button dismisses the dialog, opens LoginActivity with
 * the phone number from the constructor passed as the "userPhone" extra, and finishes the current
 * activity. The exit button dismisses the dialog and hands the activity to AppExit.close. hidden()
 * does nothing until show() has created the dialog.
 */
package com.beldalin.e6yundriver.etms.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.beldalin.e6yundriver.R;
import com.beldalin.e6yundriver.util.AppExit;
import com.beldalin.yundaole.ui.login.LoginActivity;

public class UpdateAlertDialog {
	private Activity activity;
	private Dialog proDia;

	private String userPhone;

	public UpdateAlertDialog(Activity activity,String userPhone) {
		this.activity = activity;
		this.userPhone=userPhone;
	}

	public View show() {
		View v = activity.getLayoutInflater().inflate(R.layout.update_alert_dialog, null);

		proDia = DialogBuilder.createDialogByView(activity, v, true);
		proDia.show();

		Button bt_login = (Button) v.findViewById(R.id.bt_login);
		bt_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidden();
				Intent intent = new Intent(activity, LoginActivity.class);
				Bundle bl = new Bundle();
				bl.putString("userPhone", userPhone);
				intent.putExtras(bl);
				activity.startActivity(intent);
				// Finishing right after startActivity takes this screen off the back stack, so
				// pressing back from the login screen does not return here.
				activity.finish();

			}
		});
		Button bt_exit = (Button) v.findViewById(R.id.bt_exit);
		bt_exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidden();// 点击了按钮，隐藏对话框
				AppExit.close(activity);
			}
		});
		return v;
	}

	public void hidden() {
		if (proDia != null) {
			proDia.dismiss();
		}
	}
}
