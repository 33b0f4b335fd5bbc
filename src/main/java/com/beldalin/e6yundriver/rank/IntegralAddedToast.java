/*
 * Shows a reused toast with the points gained and, on a grade-up, opens the grade-up screen.
 */
package com.beldalin.e6yundriver.rank;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.beldalin.e6yundriver.R;
import com.beldalin.yundaole.core.YunDaoleApplication;

/**
 * 积分增加
 */
public class IntegralAddedToast {

	public static Toast toast;
	public static View view;

	static {
		// Runs once when the class loads, so the application instance must already exist; every
		// show call reuses this one Toast and view.
		toast = new Toast(YunDaoleApplication.getInstance());
		view = ((LayoutInflater) YunDaoleApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.toast_integral_added, null);
		toast.setView(view);
	}

	/**
	 * 提示增加的积分；升级时打开等级提升页
	 */
	public static void show(Activity activity, String expce, String isupgrad, String gradid, String upmsg) {
		// Skipped when expce is null, empty or "0". The upgrade check below runs either way.
		if (!TextUtils.isEmpty(expce) && !"0".equals(expce)) {
			((TextView) view.findViewById(R.id.tv_integral)).setText("积分 +" + expce);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		}
		if ("1".equals(isupgrad)) {
			GradeIncreaseActivity.startSelf(activity, gradid, upmsg);
		}
	}

}
