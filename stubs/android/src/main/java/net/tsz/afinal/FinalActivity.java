// Replacement for afinal (net.tsz.afinal): an Activity that, after each setContentView, finds the
// view of every field marked @ViewInject (in this class and its superclasses) and wires the named
// click and item click methods by reflection.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FinalActivity extends Activity {

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		injectViews();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		injectViews();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
		injectViews();
	}

	private void injectViews() {
		for (Class<?> c = getClass(); c != null && c != FinalActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = findViewById(inject.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				if (view == null) {
					continue;
				}
				if (inject.click().length() > 0) {
					final String name = inject.click();
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// the method is looked up when the view is clicked
							invoke(findMethod(name, View.class), v);
						}
					});
				}
				if (inject.itemClick().length() > 0 && view instanceof AdapterView) {
					final String name = inject.itemClick();
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
							invoke(findMethod(name, AdapterView.class, View.class, int.class, long.class), parent, v, position, id);
						}
					});
				}
			}
		}
	}

	/** The named method of this activity taking the given parameters, else the one taking none. */
	private Method findMethod(String name, Class<?>... params) {
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && accepts(m.getParameterTypes(), params)) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
			try {
				Method m = c.getDeclaredMethod(name);
				m.setAccessible(true);
				return m;
			} catch (NoSuchMethodException e) {
				// look further up
			}
		}
		throw new IllegalStateException("no method " + name + " in " + getClass().getName());
	}

	private static boolean accepts(Class<?>[] declared, Class<?>[] given) {
		if (declared.length != given.length) {
			return false;
		}
		for (int i = 0; i < declared.length; i++) {
			if (!declared[i].isAssignableFrom(given[i])) {
				return false;
			}
		}
		return true;
	}

	private void invoke(Method m, Object... args) {
		try {
			if (m.getParameterTypes().length == 0) {
				m.invoke(this);
			} else {
				m.invoke(this, args);
			}
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
