package com.beldalin.e6yundriver.etms;

import android.app.Activity;
import android.os.Environment;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.beldalin.backend.Backend;
import com.beldalin.device.Device;
import com.beldalin.e6yundriver.etms.chooseimageview.Bimp;
import com.beldalin.yundaole.core.YunDaoleApplication;

import java.io.File;
import java.io.PrintStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: the driver 13800000001 signs in from the start (privacy, guide, login) and opens a
 * web page of the mine tab, whose JavaScript interface opens the orders, standing at a stop whose
 * position the phone reports. The backend state starts from its seed.
 */
final class Orders {
	static final String DEPOT = "34.341568,108.939770,示例省示例市示例区示例路8号";
	static final String SHOP = "34.250000,108.900000,示例省示例市示例区示例路50号";

	private Orders() {
	}

	static Device signIn(String position) throws Exception {
		Backend.start();
		Backend.reset();
		System.setProperty("stub.location", position);
		// a new process for each test, as each start of the app on a phone: no core of an earlier test's application
		ReflectionHelpers.setStaticField(YunDaoleApplication.class, "mCore", null);
		ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear(); // its paths are the earlier one's
		Device d = Device.launch();
		for (String c : new String[] {"tap btn_submit", "wait", "item viewpager 1", "tap btn_guide_start",
				"type et_phoneNum 13800000001", "type et_password 123456", "tap btn_comfirm", "wait",
				"item vp_main_panel 2", "tap tv_mine_temperature_print"}) {
			d.command(c);
		}
		return d;
	}

	static void run(Device d, String... commands) throws Exception {
		for (String c : commands) {
			d.command(c);
		}
	}

	/** The backend's record of table whose key is value. */
	static Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : Backend.rows(table)) {
			if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				return r;
			}
		}
		return null;
	}

	static long status(String waybillNo) {
		return (Long) row("waybills", "waybillNo", waybillNo).get("status");
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> goods(String waybillNo, int index) {
		return ((List<Map<String, Object>>) row("waybills", "waybillNo", waybillNo).get("goods")).get(index);
	}

	/** The events of a plan, oldest first. */
	static List<Map<String, Object>> events(String planNo) {
		List<Map<String, Object>> out = new java.util.ArrayList<>();
		for (Map<String, Object> e : Backend.rows("transportEvents")) {
			if (planNo.equals(e.get("planNo"))) {
				out.add(e);
			}
		}
		return out;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The screen's method that reads the chosen pictures (its onRestart or onResume) runs twice
	 * with one photo chosen, whose first reading is slow, as a large photo's is on a phone: it goes
	 * on once another has added a picture, or after 1 s. Answers the pictures read and Bimp.max, and
	 * leaves the pictures, which are shared app-wide, empty for the next test.
	 */
	static int[] readAPhotoTwiceWhileItIsRead(Activity screen, String method) throws Exception {
		String photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.jpg").getPath();
		Bimp.drr.add(photo);
		PrintStream out = System.out;
		AtomicBoolean first = new AtomicBoolean(true);
		System.setOut(new PrintStream(out, true) {
			@Override
			public void println(String s) {
				if (photo.equals(s) && first.getAndSet(false)) {
					for (long end = System.nanoTime() + 1000000000L; Bimp.bmp.isEmpty() && System.nanoTime() < end; ) {
						LockSupport.parkNanos(10000000L);
					}
				}
				super.println(s);
			}
		});
		try {
			ReflectionHelpers.callInstanceMethod(screen, method);
			ReflectionHelpers.callInstanceMethod(screen, method);
			Thread.sleep(2000);
			return new int[] {Bimp.bmp.size(), Bimp.max};
		} finally {
			System.setOut(out);
			Bimp.bmp.clear();
			Bimp.drr.clear();
			Bimp.max = 0;
		}
	}
}
