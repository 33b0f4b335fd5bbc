// Stand-in for the X5 browser engine's loader (the engine is not there): initX5Environment(context,
// callback) answers (posted, on the main thread) onCoreInitFinished and then
// onViewInitFinished(false), so the system WebView is used. setDownloadWithoutWifi only keeps its flag.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {
	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean success);
	}

	private static boolean flag;

	public static void setDownloadWithoutWifi(boolean value) {
		flag = value;
	}

	public static void initX5Environment(Context context, final PreInitCallback callback) {
		if (callback == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				callback.onViewInitFinished(false);
			}
		});
	}
}
