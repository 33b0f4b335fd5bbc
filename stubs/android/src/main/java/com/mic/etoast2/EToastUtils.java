// Replacement for EToast2 (com.mic.etoast2): EToastUtils shows a short Toast with the context given
// to init (before init, as on the app's first start, with the process's application); from another
// thread the Toast is shown from the main thread's queue.
package com.mic.etoast2;

import android.app.AppGlobals;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class EToastUtils {
	private static Context context;

	public static void init(Context context) {
		EToastUtils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void show(int resId) {
		show(context().getText(resId));
	}

	public static void show(final CharSequence text) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			new Handler(Looper.getMainLooper()).post(show);
		}
	}

	private static Context context() {
		return context != null ? context : AppGlobals.getInitialApplication();
	}
}
