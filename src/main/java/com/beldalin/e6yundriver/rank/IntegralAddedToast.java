package com.beldalin.e6yundriver.rank;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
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
		toast = new Toast(YunDaoleApplication.getInstance());
		view = ((LayoutInflater) YunDaoleApplication.getInstance()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.toast_integral_added, null);
		toast.setView(view);
	}

	public static void show(Activity activity, String expce, String isupgrad, String gradid, String upmsg) {
	}

}
