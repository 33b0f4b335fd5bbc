// Device stand-in: what the device's screen shows. The top activity's window and the dialogs and
// popups over it (the window manager's root views added after it), each as the list of its visible
// views: id entry name, class, text or hint, checked state, and the visible rows of lists with their
// adapter positions. Containers show only when they are lists or can be tapped and have an id; the
// views of pages that a pager keeps off screen don't show. Also the device's helpers: finding a view
// by its id entry name, telling whether background threads are at work, reading command words.
package com.beldalin.device;

import android.app.Activity;
import android.app.Dialog;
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
			collect(root, 0, -1, items);
		}
	}

	/** A view as listed: its depth, the list row it lies in (-1: none); a row's header has id null and row >= 0. */
	static final class Item {
		final View view;
		final int depth;
		final int row;
		final String id;
		final boolean header;

		Item(View view, int depth, int row, boolean header) {
			this.view = view;
			this.depth = depth;
			this.row = row;
			this.header = header;
			this.id = header ? null : idName(view);
		}
	}

	private Screen() {
	}

	/** The top activity's window first, then the windows over it, the top one last. */
	static List<Window> windows(Activity top) {
		View decor = top.getWindow().getDecorView();
		List<Window> windows = new ArrayList<>();
		windows.add(new Window(top.getTitle() + " (" + name(top.getClass()) + ")", decor));
		List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
		for (View root : roots) {
			// the dialogs and popups over the app (one shown during onCreate is added before the
			// activity's own window); other activities' windows are not
			if (root == decor || !(root.getLayoutParams() instanceof WindowManager.LayoutParams)
					|| ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION) {
				continue;
			}
			String title = "window " + name(root.getClass());
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				if (d.isShowing() && d.getWindow().peekDecorView() == root) {
					title = "dialog " + name(d.getClass());
				}
			}
			if (root.getClass().getName().startsWith("android.widget.PopupWindow")) {
				title = "popup";
			}
			windows.add(new Window(title, root));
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

	/** The view with this id entry name, in the top window that has one (within list row ROW if ROW >= 0). */
	static View find(List<Window> windows, String id, int row) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			for (Item item : windows.get(i).items) {
				if (id.equals(item.id) && (row < 0 || item.row == row)) {
					return item.view;
				}
			}
		}
		return null;
	}

	private static void collect(View v, int depth, int row, List<Item> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean list = v instanceof AdapterView || v instanceof RecyclerView;
		boolean shown = v instanceof ViewGroup
				? list || v instanceof WebView || v instanceof ViewPager || v.isClickable() && idName(v) != null
				: v instanceof TextView ? idName(v) != null || text(v).length() > 0 || hint(v).length() > 0
				: idName(v) != null && (v.isClickable() || v instanceof ImageView);
		if (shown) {
			out.add(new Item(v, depth++, row, false));
		}
		if (!(v instanceof ViewGroup) || v instanceof WebView) {
			return;
		}
		ViewGroup g = (ViewGroup) v;
		for (int i = 0; i < g.getChildCount(); i++) {
			View c = g.getChildAt(i);
			if (c.getWidth() > 0 && g.getWidth() > 0 && (c.getRight() <= g.getScrollX() || c.getLeft() >= g.getScrollX() + g.getWidth())) {
				continue; // a page kept off screen
			}
			if (list) {
				int pos = g instanceof RecyclerView ? ((RecyclerView) g).getChildAdapterPosition(c) : ((AdapterView<?>) g).getFirstVisiblePosition() + i;
				out.add(new Item(c, depth, pos, true));
				collect(c, depth + 1, pos, out);
			} else {
				collect(c, depth, row, out);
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
