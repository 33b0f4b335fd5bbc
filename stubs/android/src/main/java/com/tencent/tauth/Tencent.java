// Stand-in for the QQ sign-in and share service (an outside service; its client app is not
// there). A share keeps its parameters and answers, posted on the main thread,
// with onError(NOT_INSTALLED): nothing can take the share. No activity result ever comes back
// from it, so handleResultData has nothing to hand on and returns false.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.open.utils.ThreadManager;

public class Tencent {
	public static final int NOT_INSTALLED = -6;

	private Bundle lastShare;

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public static boolean handleResultData(Intent data, IUiListener listener) {
		return false;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share(params, listener);
	}

	private void share(Bundle params, final IUiListener listener) {
		lastShare = params;
		if (listener == null) return;
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onError(new UiError(NOT_INSTALLED, "QQ is not installed", null));
			}
		});
	}
}
