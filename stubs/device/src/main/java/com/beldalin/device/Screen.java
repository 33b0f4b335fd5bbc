// Device stand-in: what the device's screen shows. The windows from the bottom up, the top one
// last: the top activity's window and the dialogs and popups of the app (the window manager's root
// views), each dialog or popup above the activity it belongs to, so that one left open by a lower
// activity lies below the activities opened after it. Each window is the list of its visible views:
// id entry name, class, text or hint, checked state, the visible rows of lists with their adapter
// positions, and the page a pager shows. A view that can be tapped and has no id is named after its
// parent as PARENT_ID/N (the parent's child N). Containers show only when they are lists or pagers
// or can be tapped and have a name; the views of pages that a pager keeps off screen don't show.
// Also the device's helpers: finding a view by its name or by its text in quotes ("确定"), telling
// whether background threads are at work, reading command words.
package com.beldalin.device;

import android.app.Activity;
import android.app.Dialog;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

final class Screen {
	static final class Window {
		final String title;
		final View root;
		final List<Item> items = new ArrayList<>();

		Window(String title, View root) {
			this.title = title;
			this.root = root;
			collect(root, null, 0, -1, items);
		}
	}

	/** A view as listed: its name, its depth, the list row it lies in (-1: none); a row's header has id null and row >= 0. */
	static final class Item {
		final View view;
		final int depth;
		final int row;
		final String id;
		final boolean header;

		Item(View view, String id, int depth, int row, boolean header) {
			this.view = view;
			this.depth = depth;
			this.row = row;
			this.header = header;
			this.id = header ? null : id;
		}
	}

	private Screen() {
	}

	/**
	 * The windows from the bottom up, the top one last: the top activity's window, and the dialogs
	 * and popups over the app's activities (bottom to top), each above the activity it belongs to in
	 * the order they were added; other activities' windows and hidden dialogs are not listed.
	 */
	static List<Window> windows(List<Activity> activities) {
		Activity top = activities.get(activities.size() - 1);
		Map<IBinder, Integer> owners = new HashMap<>(); // a window's token: the place of its activity
		for (int i = 0; i < activities.size(); i++) {
			owners.put(ReflectionHelpers.callInstanceMethod(activities.get(i), "getActivityToken"), i);
			if (activities.get(i).getWindow().getDecorView().getWindowToken() != null) {
				owners.put(activities.get(i).getWindow().getDecorView().getWindowToken(), i);
			}
		}
		List<View> roots = new ArrayList<>(WindowManagerGlobal.getInstance().getWindowViews());
		roots.remove(top.getWindow().getDecorView());
		roots.add(0, top.getWindow().getDecorView()); // one shown during onCreate was added before its activity's window
		List<Window> windows = new ArrayList<>();
		List<Integer> places = new ArrayList<>();
		for (View root : roots) {
			if (root.getVisibility() != View.VISIBLE || !(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
				continue;
			}
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
			// a dialog has its activity's token, a popup the window of its anchor; others are the system's, over the app
			Integer place = params.token == null ? activities.size() : owners.getOrDefault(params.token, activities.size());
			if (root.getWindowToken() != null) {
				owners.putIfAbsent(root.getWindowToken(), place);
			}
			String title = "window " + name(root.getClass());
			if (root == top.getWindow().getDecorView()) {
				title = top.getTitle() + " (" + name(top.getClass()) + ")";
			} else if (params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				continue;
			}
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.getWindow().peekDecorView() == root) {
					title = "dialog " + name(d.getClass());
				}
			}
			if (root.getClass().getName().startsWith("android.widget.PopupWindow")) {
				title = "popup";
			}
			int at = 0;
			while (at < places.size() && places.get(at) <= place) {
				at++;
			}
			places.add(at, place);
			windows.add(at, new Window(title, root));
		}
		return windows;
	}

	static String render(List<Window> windows) {
		StringBuilder s = new StringBuilder();
		for (Window w : windows) {
			s.append("== ").append(w.title).append('\n');
			for (Item item : w.items) {
				s.append("  ".repeat(item.depth + 1)).append(item.header ? "#" + item.row : describe(item)).append('\n');
			}
		}
		return s.toString();
	}

	/**
	 * The view with this name, in the top window that has one (within list row ROW if ROW >= 0):
	 * an id entry name, PARENT_ID/N for child N of the view PARENT_ID, or a text in quotes.
	 */
	static View find(List<Window> windows, String name, int row) {
		int slash = name.lastIndexOf('/');
		if (!name.startsWith("\"") && slash > 0) {
			View parent = find(windows, name.substring(0, slash), row);
			for (int i = windows.size() - 1; parent == null && i >= 0; i--) {
				parent = named(windows.get(i).root, name.substring(0, slash)); // also one that isn't listed
			}
			int n = Integer.parseInt(name.substring(slash + 1));
			return parent instanceof ViewGroup && n < ((ViewGroup) parent).getChildCount() ? ((ViewGroup) parent).getChildAt(n) : null;
		}
		for (int i = windows.size() - 1; i >= 0; i--) {
			for (Item item : windows.get(i).items) {
				boolean named = name.startsWith("\"") ? item.view instanceof TextView && !item.header
						&& name.equals('"' + ((TextView) item.view).getText().toString() + '"') : name.equals(item.id);
				if (named && (row < 0 || item.row == row)) {
					return item.view;
				}
			}
		}
		return null;
	}

	/** The visible view in v with this id entry name, or null. */
	private static View named(View v, String id) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		} else if (id.equals(idName(v))) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = named(((ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Lists v and the views in it; the parent's name, when it has one and is no list, names an id-less view that can be tapped. */
	private static void collect(View v, String parent, int depth, int row, List<Item> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean list = v instanceof AdapterView || v instanceof RecyclerView;
		String id = idName(v) != null || parent == null || !v.isClickable() ? idName(v) : parent + "/" + ((ViewGroup) v.getParent()).indexOfChild(v);
		boolean shown = v instanceof ViewGroup
				? list || v instanceof WebView || v instanceof ViewPager || v.isClickable() && id != null
				: v instanceof TextView ? id != null || text(v).length() > 0 || hint(v).length() > 0
				: id != null && (v.isClickable() || v instanceof ImageView);
		if (shown) {
			out.add(new Item(v, id, depth++, row, false));
		}
		if (!(v instanceof ViewGroup) || v instanceof WebView) {
			return;
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (g instanceof ViewPager ? !((ViewPager.LayoutParams) c.getLayoutParams()).isDecor
					&& (int) ReflectionHelpers.getField(c.getLayoutParams(), "position") != ((ViewPager) g).getCurrentItem()
					: c.getWidth() > 0 && g.getWidth() > 0 && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth())) {
				continue; // a page kept off screen (a pager shows its current page, also while it scrolls there)
			}
			if (list) {
				int pos = g instanceof RecyclerView ? ((RecyclerView) g).getChildAdapterPosition(c) : ((AdapterView<?>) g).getFirstVisiblePosition() + i;
				out.add(new Item(c, null, depth, pos, true));
				collect(c, null, depth + 1, pos, out);
			} else {
				collect(c, id, depth, row, out);
			}
		}
	}

	private static String describe(Item item) {
		View v = item.view;
		StringBuilder s = new StringBuilder(name(v.getClass()));
		if (item.id != null) {
			s.append(' ').append(item.id);
		}
		if (v instanceof TextView) {
			s.append(" \"").append(text(v)).append('"');
			if (v instanceof EditText && hint(v).length() > 0) {
				s.append(" hint \"").append(hint(v)).append('"');
			}
		}
		if (v instanceof CompoundButton) {
			s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			s.append(" (").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows)");
		}
		if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
			s.append(" (").append(((RecyclerView) v).getAdapter().getItemCount()).append(" rows)");
		}
		if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
			s.append(" (page ").append(((ViewPager) v).getCurrentItem()).append(" of ").append(((ViewPager) v).getAdapter().getCount()).append(')');
		}
		if (v instanceof WebView) {
			s.append(" url \"").append(((WebView) v).getUrl()).append('"');
			for (Map.Entry<String, Object> e : bridges((WebView) v).entrySet()) {
				s.append(" js ").append(e.getKey()).append(':');
				for (Method m : e.getValue().getClass().getMethods()) {
					if (m.isAnnotationPresent(JavascriptInterface.class)) {
						s.append(' ').append(m.getName()).append(Arrays.toString(m.getParameterTypes()).replaceAll("class |java\\.lang\\.", ""));
					}
				}
			}
		}
		if (!v.isEnabled()) {
			s.append(" (disabled)");
		}
		return s.toString();
	}

	/** The JavaScript interfaces that the app added to this WebView, by name. */
	static Map<String, Object> bridges(WebView web) {
		return ReflectionHelpers.getField(Shadow.extract(web), "javascriptInterfaces");
	}

	private static String idName(View v) {
		int id = v.getId();
		if (id == View.NO_ID || (id >>> 24) == 0) {
			return null; // none, or made in code
		}
		try {
			return v.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static String name(Class<?> type) {
		while (type.getSimpleName().isEmpty()) {
			type = type.getSuperclass();
		}
		return type.getSimpleName();
	}

	private static String text(View v) {
		CharSequence t = ((TextView) v).getText();
		return t == null ? "" : t.toString().replace("\n", "\\n");
	}

	private static String hint(View v) {
		CharSequence t = ((TextView) v).getHint();
		return t == null ? "" : t.toString().replace("\n", "\\n");
	}

	/** Lays out a window now, as the next frame would. */
	static void layout(View root) {
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
	}

	/**
	 * Whether a thread that the app started (one of the main thread's group) is at work: running (a
	 * wait for a reply on a socket counts), blocked on a lock, or loading a class; a server waiting
	 * for calls is not.
	 */
	static boolean busy() {
		ThreadGroup app = Thread.currentThread().getThreadGroup();
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t == Thread.currentThread() || t.getThreadGroup() == null || !app.parentOf(t.getThreadGroup())) {
				continue;
			}
			String frames = Arrays.toString(e.getValue());
			if (t.getState() == Thread.State.RUNNABLE ? !frames.contains("accept") && !frames.contains("Selector")
					: t.getState() == Thread.State.BLOCKED || frames.contains("loadClass")) {
				return true;
			}
		}
		return false;
	}

	/** Splits command words at spaces; "…" (with \" inside) and '…' keep spaces. */
	static String[] words(String line) {
		List<String> words = new ArrayList<>();
		int i = 0;
		while (i < line.length()) {
			char c = line.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
				continue;
			}
			StringBuilder w = new StringBuilder();
			if (c == '"' || c == '\'') {
				for (i++; i < line.length() && line.charAt(i) != c; i++) {
					if (c == '"' && line.charAt(i) == '\\' && i + 1 < line.length()) {
						i++;
					}
					w.append(line.charAt(i));
				}
				i++;
			} else {
				for (; i < line.length() && !Character.isWhitespace(line.charAt(i)); i++) {
					w.append(line.charAt(i));
				}
			}
			words.add(w.toString());
		}
		return words.toArray(new String[0]);
	}

	/** A command word as the type a JavaScript interface method takes, as the bridge converts it. */
	static Object value(Class<?> type, String word) {
		if (type == int.class || type == Integer.class) {
			return Integer.valueOf(word);
		} else if (type == long.class || type == Long.class) {
			return Long.valueOf(word);
		} else if (type == double.class || type == Double.class) {
			return Double.valueOf(word);
		} else if (type == float.class || type == Float.class) {
			return Float.valueOf(word);
		} else if (type == boolean.class || type == Boolean.class) {
			return Boolean.valueOf(word);
		}
		return word;
	}
}
