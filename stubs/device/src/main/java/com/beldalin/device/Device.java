// Device stand-in: drives the app under Robolectric the way a phone would. Robolectric has made the
// Application that the manifest names; launch() grants the permissions the manifest asks for and
// opens the manifest's launcher activity, as a tap on the app's icon. After each command the device
// follows what the app did: activities started with startActivity/startActivityForResult are created
// and resumed on top (launch modes and the CLEAR_TASK/CLEAR_TOP flags honoured), finished ones are
// popped and their setResult handed to the caller's onActivityResult, services started with
// startService are created and their onStartCommand run, and runtime permissions the app asks for are
// granted: the device grants, like a user tapping allow. A pager that scrolls to a page gets there.
// Views are found by their names or texts, the top window first (see Screen). DeviceSession reads these
// commands from stdin; tests may call them.
// Services bound with bindService are created and hand their onBind binder to the connection. The
// phone's own apps that the app calls are stand-ins (see PhoneApps): the camera and the gallery
// answer with a small picture; the push service delivers a message (push) whose notification the
// user opens (notice). As the host's am does, a screen, a service or a broadcast can be started by
// name (start, service, broadcast), with extras typed as am types them. The phone moves (location):
// every later fix of its position finds it at the new place. Its media player and video display are
// ShadowPlayer. After each command the screen shows a frame: its windows are drawn.
package com.beldalin.device;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.location.LocationClient;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class Device {
	/** One activity of the back stack. */
	private static final class Page {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final int requestCode;
		boolean stopped;
		PermissionsRequest answered;

		Page(ActivityController<? extends Activity> controller, Intent intent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.requestCode = requestCode;
		}

		Activity activity() {
			return controller.get();
		}
	}

	static {
		System.setProperty("robolectric.bindRealServices", "true");
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Page> stack = new ArrayList<>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
	private final List<String> notes = new ArrayList<>();
	private int toasts = ShadowToast.shownToastCount();
	private int notifications;
	private int startId;

	public static Device launch() throws Exception {
		Device device = new Device();
		PhoneApps.setUp();
		ShadowAlarmManager.setAutoSchedule(true); // the app's alarms fire as device time passes, as the phone's AlarmManager fires them
		ShadowBitmapFactory.setAllowInvalidImageData(false); // a missing or unreadable picture decodes to null, as on a phone
		PackageManager pm = device.app.getPackageManager();
		String[] asked = pm.getPackageInfo(device.app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
		if (asked != null) {
			shadowOf(device.app).grantPermissions(asked);
		}
		device.restart();
		return device;
	}

	/**
	 * Closes every activity of the app and opens the manifest's launcher activity, as a later tap on
	 * the app's icon; what the app stored (preferences, files, databases) stays, and so do the
	 * process's objects (the Application, static fields).
	 */
	public void restart() throws Exception {
		while (!stack.isEmpty()) {
			close(stack.get(stack.size() - 1));
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launcher == null) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		open(launcher, -1);
		settle();
	}

	/** The activity on top, or null once the app has closed its last one. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	/** Runs one command line; false for quit. */
	public boolean command(String line) throws Exception {
		String[] a = line.trim().split("\\s+", 3);
		int need = List.of("tap", "type", "js", "hold", "push", "start", "service", "broadcast", "location").contains(a[0]) ? 2 : a[0].equals("item") ? 3 : 1;
		switch (a.length < need ? "" : a[0]) {
		case "show":
			return true;
		case "tap":
			// the view's name, or its text in quotes (which may hold spaces), then the row
			String[] t = Screen.words(line.trim());
			tap(a[1].startsWith("\"") ? '"' + t[1] + '"' : t[1], t.length > 2 ? Integer.parseInt(t[2]) : -1);
			return true;
		case "location":
			location(a[1]);
			return true;
		case "type":
			type(a[1], a.length > 2 ? a[2] : "");
			return true;
		case "item":
			item(a[1], Integer.parseInt(a[2].trim()));
			return true;
		case "back":
			back();
			return true;
		case "hold":
			hold(a[1], a.length > 2 ? Long.parseLong(a[2].trim()) : 2000);
			return true;
		case "push":
			PhoneApps.push(app, line.trim().substring(5).trim());
			settle();
			return true;
		case "notice":
			PhoneApps.openNotification(app);
			settle();
			return true;
		case "wait":
			waitFor(a.length > 1 ? Long.parseLong(a[1]) : 5000);
			return true;
		case "js":
			Object result = js(a[1], a.length > 2 ? Screen.words(a[2]) : new String[0]);
			if (result != null) {
				notes.add("js " + a[1] + " returned " + result);
			}
			return true;
		case "restart":
			restart();
			return true;
		case "start":
		case "service":
		case "broadcast":
			String[] w = Screen.words(line.trim());
			// broadcast ACTION CLASS: both, as am broadcast -a ACTION -n CLASS; the extras follow
			boolean both = a[0].equals("broadcast") && w.length > 2 && !w[2].startsWith("-");
			Intent intent = extras(both ? Arrays.copyOfRange(w, 1, w.length) : w);
			if (a[0].equals("start")) {
				start(intent.setClassName(app, w[1]));
			} else if (a[0].equals("service")) {
				app.startService(intent.setClassName(app, w[1]));
				settle();
			} else {
				broadcast(both ? intent.setAction(w[1]) : intent, w[both ? 2 : 1]);
			}
			return true;
		case "quit":
			return false;
		default:
			throw new IllegalArgumentException("commands: show, tap ID|PARENT_ID/N|\"TEXT\" [ROW], type ID TEXT, item ID POS, hold ID [MS], back, wait [MS], js NAME ARGS..., push MESSAGE, notice, start CLASS [EXTRAS], service CLASS [EXTRAS], broadcast ACTION|CLASS|ACTION CLASS [EXTRAS], location LAT,LON[,ADDRESS]|off, restart, quit");
		}
	}

	/** An intent with the extras of words[2..], typed as am types them: --es/-e, --ei, --el, --ez KEY VALUE. */
	private static Intent extras(String[] words) {
		Intent intent = new Intent();
		for (int i = 2; i < words.length; i += 3) {
			if (i + 2 >= words.length) {
				throw new IllegalArgumentException("extras: " + words[i] + " KEY VALUE");
			}
			String key = words[i + 1], value = words[i + 2];
			switch (words[i]) {
			case "-e":
			case "--es":
				intent.putExtra(key, value);
				break;
			case "--ei":
				intent.putExtra(key, Integer.parseInt(value));
				break;
			case "--el":
				intent.putExtra(key, Long.parseLong(value));
				break;
			case "--ez":
				intent.putExtra(key, Boolean.parseBoolean(value));
				break;
			default:
				throw new IllegalArgumentException("extras: --es|-e|--ei|--el|--ez KEY VALUE, not " + words[i]);
			}
		}
		return intent;
	}

	/** Opens an activity of the app on top of what is there, as am start -n does: a result it sets reaches nobody. */
	public void start(Intent intent) throws Exception {
		open(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
		settle();
	}

	/**
	 * Sends a broadcast as am broadcast does: with an action, to the receivers registered for it (the
	 * manifest's and the running app's); with the class name of a receiver that the manifest declares,
	 * to that receiver alone, with the intent's action if it has one.
	 */
	public void broadcast(Intent intent, String name) throws Exception {
		ActivityInfo receiver = null;
		try {
			receiver = app.getPackageManager().getReceiverInfo(new ComponentName(app, name), 0);
		} catch (PackageManager.NameNotFoundException e) {
			intent.setAction(name);
		}
		if (receiver != null) {
			// delivered to the component as the system does: a new instance, onReceive on the main thread
			intent.setClassName(app, name);
			Class.forName(name).asSubclass(android.content.BroadcastReceiver.class).getDeclaredConstructor().newInstance().onReceive(app, intent);
			notes.add("broadcast sent to " + name);
		} else {
			List<String> to = new ArrayList<>();
			for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
				to.add(r.activityInfo.name);
			}
			notes.add("broadcast sent: " + name + (to.isEmpty() ? "" : ", the manifest's receivers: " + String.join(", ", to)));
			app.sendBroadcast(intent);
		}
		settle();
	}

	/**
	 * Moves the phone to "LAT,LON[,ADDRESS]" for every later fix of its position (the location
	 * stand-in's and the system's GPS), or, with "off", leaves it where no position can be found.
	 */
	public void location(String where) throws Exception {
		if (where.trim().equals("off")) {
			System.clearProperty(LocationClient.PROPERTY);
		} else {
			String[] p = where.trim().split(",", 3);
			Location gps = new Location(LocationManager.GPS_PROVIDER);
			try {
				gps.setLatitude(Double.parseDouble(p[0].trim()));
				gps.setLongitude(Double.parseDouble(p[1].trim()));
			} catch (RuntimeException e) {
				throw new IllegalArgumentException("location LAT,LON[,ADDRESS] or location off");
			}
			gps.setTime(System.currentTimeMillis());
			gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
			System.setProperty(LocationClient.PROPERTY, where.trim());
			shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
		}
		settle();
	}

	/**
	 * Clicks the view with this name (within list row ROW when ROW >= 0, the list scrolled there), as a
	 * finger would: an id entry name, PARENT_ID/N for child N of the view PARENT_ID, or its text in quotes.
	 */
	public void tap(String id, int row) throws Exception {
		View v = find(id, row);
		if (!v.isEnabled()) {
			throw new IllegalStateException(id + " is disabled");
		}
		while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView)) {
			v = (View) v.getParent();
		}
		if (!v.isClickable() && v.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v.getParent();
			int pos = list.getPositionForView(v);
			list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
		} else {
			v.setPressed(true); // as under a finger: a listener may ask isPressed()
			v.performClick();
			v.setPressed(false);
		}
		settle();
	}

	/** Presses the view with this id, keeps the finger on it for MS of device time, and lifts it. */
	public void hold(String id, long ms) throws Exception {
		View v = find(id, -1);
		long down = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		settle();
		shadowMainLooper().idleFor(Duration.ofMillis(ms));
		settle();
		v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		settle();
	}

	public void type(String id, String text) throws Exception {
		TextView field = (TextView) find(id, -1);
		field.requestFocus();
		if (top() != null && field.getRootView() == top().getWindow().getDecorView()) {
			shadowOf(top()).setCurrentFocus(field); // the activity's focus, which Robolectric keeps apart
		}
		field.setText(text);
		settle();
	}

	/**
	 * Clicks row POS of a list (AdapterView or RecyclerView), scrolled there; a spinner selects it, a
	 * pager swipes to page POS.
	 */
	public void item(String id, int pos) throws Exception {
		View v = find(id, -1);
		if (v instanceof ViewPager) {
			((ViewPager) v).setCurrentItem(pos, false);
		} else if (v instanceof AbsSpinner) {
			((AbsSpinner) v).setSelection(pos);
		} else if (v instanceof ViewPager) {
			((ViewPager) v).setCurrentItem(pos, false); // a swipe to page POS
			Screen.layout(v.getRootView());
		} else if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			list.setSelection(pos);
			Screen.layout(list.getRootView());
			View row = list.getChildAt(pos - list.getFirstVisiblePosition());
			if (row == null) {
				throw new IllegalArgumentException("no view in row " + pos + " of " + id + " on the screen");
			} else if (row.isClickable()) {
				row.performClick(); // a row that takes clicks itself gets the finger, not the list
			} else {
				list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
			}
		} else {
			RecyclerView list = (RecyclerView) v;
			list.scrollToPosition(pos);
			Screen.layout(list.getRootView());
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(pos);
			if (row == null) {
				throw new IllegalArgumentException("no view in row " + pos + " of " + id + " on the screen");
			}
			row.itemView.performClick();
		}
		settle();
	}

	/** The back key, to the top window: a dialog or popup, else the activity. */
	public void back() throws Exception {
		List<Screen.Window> windows = windows();
		View root = windows.get(windows.size() - 1).root;
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		settle();
	}

	/**
	 * Lets up to MS of device time pass: what the main looper has scheduled within it runs (the alarms
	 * that fall due fire), and background work (e.g. HTTP calls) is waited for; returns early once
	 * nothing more is due. While the player plays, device time passes as fast as real time, as the
	 * sound does on a phone, so that the app's own timers (which run in real time) follow the playback.
	 */
	public void waitFor(long ms) throws Exception {
		long deadline = SystemClock.uptimeMillis() + ms;
		while (true) {
			settle();
			long next = shadowMainLooper().getNextScheduledTaskTime().toMillis();
			if (ShadowPlayer.playing() && top() != null && SystemClock.uptimeMillis() < deadline) {
				long step = Math.min(100, deadline - SystemClock.uptimeMillis());
				Thread.sleep(step);
				shadowMainLooper().idleFor(Duration.ofMillis(step));
				continue;
			}
			if (next == 0 || next > deadline || top() == null) {
				return;
			}
			shadowMainLooper().idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
		}
	}

	/**
	 * Calls method NAME of a JavaScript interface that the app added to a WebView on the screen, with
	 * these arguments, as the page's script would.
	 */
	public Object js(String name, String... args) throws Exception {
		for (Screen.Window w : windows()) {
			for (Screen.Item item : w.items) {
				if (!(item.view instanceof WebView)) {
					continue;
				}
				for (Object bridge : Screen.bridges((WebView) item.view).values()) {
					for (Method m : bridge.getClass().getMethods()) {
						if (m.getName().equals(name) && m.getParameterCount() == args.length && m.isAnnotationPresent(JavascriptInterface.class)) {
							Object[] values = new Object[args.length];
							for (int i = 0; i < args.length; i++) {
								values[i] = Screen.value(m.getParameterTypes()[i], args[i]);
							}
							m.setAccessible(true); // the bridge calls the methods of a class of any access
							Object result = m.invoke(bridge, values);
							settle();
							return result;
						}
					}
				}
			}
		}
		throw new IllegalArgumentException("no JavaScript interface method " + name + " with " + args.length + " arguments");
	}

	/** The screen as text, with what happened since it was last shown (toasts, services, …). */
	public String screen() {
		StringBuilder s = new StringBuilder();
		if (top() == null) {
			s.append("== (no activity: the app has closed)\n");
		} else {
			s.append(Screen.render(windows()));
		}
		for (String note : notes) {
			s.append("-- ").append(note).append('\n');
		}
		notes.clear();
		return s.toString();
	}

	private List<Screen.Window> windows() {
		if (top() == null) {
			throw new IllegalStateException("the app has closed");
		}
		List<Activity> activities = new ArrayList<>();
		for (Page page : stack) {
			activities.add(page.activity());
		}
		return Screen.windows(activities);
	}

	private View find(String id, int row) {
		View v = Screen.find(windows(), id, row);
		if (v == null && row >= 0) { // a row off screen: the lists that have it (not those in rows) scroll there, as item does
			for (Screen.Window w : windows()) {
				for (Screen.Item item : w.items) {
					if (item.row >= 0) {
						continue;
					} else if (item.view instanceof AbsListView && row < ((AbsListView) item.view).getCount()) {
						((AbsListView) item.view).setSelection(row);
					} else if (item.view instanceof RecyclerView && ((RecyclerView) item.view).getAdapter() != null
							&& row < ((RecyclerView) item.view).getAdapter().getItemCount()) {
						((RecyclerView) item.view).scrollToPosition(row);
					} else {
						continue;
					}
					Screen.layout(item.view.getRootView());
				}
			}
			v = Screen.find(windows(), id, row);
		}
		if (v == null) {
			throw new IllegalArgumentException("no view " + id + (row >= 0 ? " in row " + row : "") + " on the screen");
		}
		return v;
	}

	/** Idles the main looper and follows the app until it rests, waiting for busy background threads. */
	private void settle() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		int quiet = 0;
		while (quiet < 5 && System.currentTimeMillis() < end) {
			follow();
			quiet = Screen.busy() ? 0 : quiet + 1;
			Thread.sleep(quiet == 0 ? 10 : 3);
		}
		if (quiet < 5) {
			notes.add("background threads still at work after 15 s");
		}
		follow();
		// the screen shows a frame: each window is drawn (Robolectric's windows have no surface to draw on)
		for (Screen.Window w : top() == null ? new ArrayList<Screen.Window>() : windows()) {
			if (w.root.getWidth() > 0 && w.root.getHeight() > 0) {
				w.root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(w.root.getWidth(), w.root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
			}
		}
		shadowMainLooper().idle();
	}

	private void follow() throws Exception {
		boolean moved = true;
		for (int round = 0; moved && round < 100; round++) {
			shadowMainLooper().idle();
			moved = false;
			List<IntentForResult> started = new ArrayList<>();
			for (IntentForResult s; (s = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
				started.add(0, s);
			}
			shadowOf(app).clearNextStartedActivities();
			for (IntentForResult s : started) {
				open(s.intent, s.requestCode);
				moved = true;
			}
			moved |= runServices();
			moved |= popFinished();
			moved |= grantAsked();
			for (Screen.Window w : top() == null ? new ArrayList<Screen.Window>() : windows()) {
				moved |= settlePagers(w.root);
				ShadowPlayer.surfaces(w.root);
			}
		}
		List<android.app.Notification> shown = PhoneApps.notifications(app);
		for (; notifications < shown.size(); notifications++) {
			android.app.Notification n = shown.get(notifications);
			notes.add("notification: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
		}
		notes.addAll(ShadowPlayer.sounds());
		if (ShadowToast.shownToastCount() > toasts) {
			toasts = ShadowToast.shownToastCount();
			notes.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void open(Intent intent, int requestCode) throws Exception {
		ComponentName c = intent.getComponent();
		PackageManager pm = app.getPackageManager();
		if (c == null) {
			ResolveInfo r = pm.resolveActivity(intent, 0);
			c = r == null ? null : new ComponentName(r.activityInfo.packageName, r.activityInfo.name);
		}
		if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
			return; // the system's question, answered by grantAsked()
		}
		if ((c == null || !c.getPackageName().equals(app.getPackageName())) && requestCode >= 0 && !stack.isEmpty()) {
			Intent answer = PhoneApps.answer(app, intent);
			if (answer != null) {
				notes.add(PhoneApps.name(intent) + " answered: " + answer.getData());
				Page top = stack.get(stack.size() - 1); // under the phone's app while it runs
				top.controller.pause().stop().restart();
				shadowOf(top.activity()).receiveResult(intent, Activity.RESULT_OK, answer);
				top.controller.resume();
				return;
			}
		}
		if (c == null || !c.getPackageName().equals(app.getPackageName())) {
			notes.add("outside the app: " + intent);
			return;
		}
		ActivityInfo info;
		try {
			info = pm.getActivityInfo(c, 0);
		} catch (PackageManager.NameNotFoundException e) {
			notes.add("not started, the manifest declares no " + c.getClassName());
			return;
		}
		int flags = intent.getFlags();
		boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE;
		Page same = null;
		for (Page p : stack) {
			if (p.activity().getClass().getName().equals(info.name) && !p.activity().isFinishing()) {
				same = p;
			}
		}
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			while (!stack.isEmpty()) {
				close(stack.get(stack.size() - 1));
			}
		} else if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode >= ActivityInfo.LAUNCH_SINGLE_TASK)) {
			while (stack.get(stack.size() - 1) != same) {
				close(stack.get(stack.size() - 1));
			}
			if (!singleTop) {
				close(same);
			}
		}
		Page top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (top != null && top == same && singleTop) {
			if (!top.stopped) {
				top.controller.pause();
			}
			top.controller.newIntent(new Intent(intent));
			resume(top);
			return;
		}
		if (top != null && !top.stopped) {
			top.controller.pause();
		}
		Class<? extends Activity> type = Class.forName(info.name).asSubclass(Activity.class);
		stack.add(new Page(Robolectric.buildActivity(type, new Intent(intent).setComponent(c)).setup(), intent, requestCode));
		if (top != null && !top.stopped) {
			top.controller.stop();
			top.stopped = true;
		}
	}

	private void resume(Page page) {
		if (page.stopped) {
			page.controller.restart();
			page.stopped = false;
		}
		page.controller.resume();
	}

	/** Finishes a page without a result (cleared by a flag or a launch mode). */
	private void close(Page page) {
		if (!page.stopped) {
			page.controller.pause().stop();
		}
		destroy(page);
		stack.remove(page);
	}

	/** Destroys a page's activity; the dialogs it left open go with its window, as on a phone. */
	private static void destroy(Page page) {
		page.controller.destroy();
		IBinder token = ReflectionHelpers.callInstanceMethod(page.activity(), "getActivityToken");
		WindowManagerGlobal.getInstance().closeAll(token, page.activity().getClass().getName(), "Activity");
	}

	private boolean popFinished() {
		boolean moved = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Page page = stack.get(i);
			if (!page.activity().isFinishing()) {
				continue;
			}
			moved = true;
			if (!page.stopped) {
				page.controller.pause();
			}
			stack.remove(i);
			Page caller = i > 0 ? stack.get(i - 1) : null;
			if (caller != null && page.requestCode >= 0) {
				shadowOf(caller.activity()).receiveResult(page.intent, shadowOf(page.activity()).getResultCode(), shadowOf(page.activity()).getResultIntent());
			}
			if (caller != null && i == stack.size()) {
				resume(caller);
			}
			if (!page.stopped) {
				page.controller.stop();
			}
			destroy(page);
		}
		return moved;
	}

	private boolean runServices() throws Exception {
		boolean moved = false;
		PackageManager pm = app.getPackageManager();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; moved = true) {
			ComponentName c = intent.getComponent();
			if (c == null) {
				ResolveInfo r = pm.resolveService(intent, 0);
				c = r == null ? null : new ComponentName(r.serviceInfo.packageName, r.serviceInfo.name);
			}
			if (c == null || !c.getPackageName().equals(app.getPackageName())) {
				notes.add("service outside the app: " + intent);
				continue;
			}
			ServiceController<? extends Service> service = services.get(c.getClassName());
			if (service == null) {
				// created and given its start at once: on a phone these are two main-thread messages
				// in a row, and nothing that onCreate posts runs between them
				service = Robolectric.buildService(Class.forName(c.getClassName()).asSubclass(Service.class), intent);
				service.get().onCreate();
				services.put(c.getClassName(), service);
			}
			notes.add("service started: " + c.getClassName());
			service.withIntent(intent).startCommand(0, ++startId);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; moved = true) {
			stopService(intent.getComponent() == null ? null : intent.getComponent().getClassName());
		}
		for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(services.entrySet())) {
			if (shadowOf(e.getValue().get()).isStoppedBySelf()) {
				stopService(e.getKey());
				moved = true;
			}
		}
		return moved;
	}

	private void stopService(String name) {
		ServiceController<? extends Service> service = services.remove(name);
		if (service != null) {
			service.destroy();
			notes.add("service stopped: " + name);
		}
	}

	/** A pager that scrolls to a page gets there, as the frames of its scroll animation would take it. */
	private static boolean settlePagers(View v) {
		boolean moved = false;
		if (v instanceof ViewPager) {
			Scroller scroller = ReflectionHelpers.getField(v, "mScroller");
			if (scroller != null && !scroller.isFinished()) {
				scroller.extendDuration(0);
				v.computeScroll();
				v.computeScroll();
				moved = true;
			}
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			moved |= settlePagers(((ViewGroup) v).getChildAt(i));
		}
		return moved;
	}

	private boolean grantAsked() {
		boolean moved = false;
		for (Page page : new ArrayList<>(stack)) {
			PermissionsRequest asked = shadowOf(page.activity()).getLastRequestedPermission();
			if (asked == null || asked == page.answered) {
				continue;
			}
			page.answered = asked;
			shadowOf(app).grantPermissions(asked.requestedPermissions);
			page.activity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
			notes.add("permissions granted: " + String.join(", ", asked.requestedPermissions));
			moved = true;
		}
		return moved;
	}
}
