/*
 * Shows a confirmation dialog with the contact's name and number. Only when the user confirms does
 * it open the system dialer prefilled with tel:number; ACTION_DIAL leaves the actual call to the
 * user, and cancelling does nothing here.
 */
package com.beldalin.e6yundriver.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.beldalin.e6yundriver.etms.dialog.CommonAlertDialog;

public class CallPhoneUtil {

	public static void callPhone(final String name, final String number,
			final Activity activity) {
		String s = "确认拨打" + name + " " + number + "?";
		CommonAlertDialog cad = new CommonAlertDialog(activity, "拨打电话", s,
				"打电话", "取消");
		cad.show();
		cad.setOnSubmitClickListener(new CommonAlertDialog.OnSubmitClickListener() {
			
			@Override
			public void onSubmitClick() {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri
						.parse("tel:" + number));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
	}
}
