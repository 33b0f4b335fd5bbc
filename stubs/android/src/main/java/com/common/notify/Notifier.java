// Stand-in for a notice helper that no registry serves: it shows the text as a short Toast on
// the running application (when there is one, on the main thread) and keeps every notice in
// memory, in order.
package com.common.notify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Notifier {
	private static final List<String> notices = new ArrayList<>();

	public static void show(final String text) {
		synchronized (notices) {
			notices.add(text);
		}
		final Context app = application();
		if (app == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(app, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(int resId) {
		Context app = application();
		show(app != null ? app.getString(resId) : String.valueOf(resId));
	}

	/** The running application, from the framework's current activity thread. */
	private static Context application() {
		try {
			return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}
}
