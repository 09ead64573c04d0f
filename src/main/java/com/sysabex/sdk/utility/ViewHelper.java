package com.sysabex.sdk.utility;

import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the app's windows and the views in them. The platform's WindowManagerGlobal keeps the root
 * view of every window of the process, and is read by reflection.
 */
public class ViewHelper {

	private static final String TAG = "UT :: ViewHelper";

	/**
	 * The root views of all windows of the process, oldest first; empty when they can't be read.
	 */
	public View[] getWindowDecorViews() {
		try {
			Class<?> globalClass = Class.forName("android.view.WindowManagerGlobal");
			Object global = globalClass.getMethod("getInstance").invoke(null);
			Field viewsField = globalClass.getDeclaredField("mViews");
			viewsField.setAccessible(true);
			List<?> views = (List<?>) viewsField.get(global);
			synchronized (global) {
				return views.toArray(new View[views.size()]);
			}
		} catch (Exception ex) {
			android.util.Log.e(TAG, "Can't read the windows: " + ex);
			return new View[0];
		}
	}

	/**
	 * The decor view of the window on top: the one with the focus, else the last one shown.
	 * Overlays such as a lock screen are not decor views and are passed over.
	 */
	public View getRecentDecorView(View[] views) {
		View recent = null;
		for (View view : views) {
			if (view != null && view.getClass().getName().endsWith("DecorView") && view.isShown()) {
				if (view.hasWindowFocus()) {
					return view;
				}
				recent = view;
			}
		}
		return recent;
	}

	/**
	 * The views of the given class under the parent, the parent included; with includeSubclasses
	 * false only that exact class counts.
	 */
	public <T extends View> ArrayList<T> getCurrentViews(Class<T> classToFilterBy, View parent, boolean includeSubclasses) {
		ArrayList<T> result = new ArrayList<T>();
		addViews(classToFilterBy, parent, includeSubclasses, result);
		return result;
	}

	private <T extends View> void addViews(Class<T> classToFilterBy, View view, boolean includeSubclasses, ArrayList<T> result) {
		if (view == null) {
			return;
		}
		if (includeSubclasses ? classToFilterBy.isInstance(view) : view.getClass() == classToFilterBy) {
			result.add(classToFilterBy.cast(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				addViews(classToFilterBy, group.getChildAt(i), includeSubclasses, result);
			}
		}
	}
}
