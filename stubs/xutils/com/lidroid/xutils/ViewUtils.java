/*
 * Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: sets the @ViewInject fields of an object from a
 * view tree and binds its @OnClick / @OnItemClick methods. The class and its superclasses are walked up
 * to the first java.* / android.* class; superclasses are bound first, so a subclass binding wins.
 * A view that is not found leaves its field and listener untouched (inject may run once per root).
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ViewUtils {
	private static final String TAG = "ViewUtils";

	private ViewUtils() {
	}

	public static void inject(Activity activity) {
		inject(activity, activity.getWindow().getDecorView());
	}

	public static void inject(Object handler, View root) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = handler.getClass(); c != null && !isBase(c); c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = find(root, inject.value(), inject.parentId());
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(handler, view);
				} catch (Exception e) {
					Log.e(TAG, "cannot inject " + c.getName() + "." + field.getName(), e);
				}
			}
			for (Method method : c.getDeclaredMethods()) {
				OnClick onClick = method.getAnnotation(OnClick.class);
				if (onClick != null) {
					for (int id : onClick.value()) {
						View view = find(root, id, 0);
						if (view != null) {
							view.setOnClickListener(new Listener(handler, method));
						}
					}
				}
				OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
				if (onItemClick != null) {
					for (int id : onItemClick.value()) {
						View view = find(root, id, 0);
						if (view instanceof AdapterView) {
							((AdapterView<?>) view).setOnItemClickListener(new Listener(handler, method));
						}
					}
				}
			}
		}
	}

	private static boolean isBase(Class<?> c) {
		String name = c.getName();
		return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
	}

	private static View find(View root, int id, int parentId) {
		if (root == null) {
			return null;
		}
		if (parentId > 0) {
			View parent = root.findViewById(parentId);
			return parent == null ? null : parent.findViewById(id);
		}
		return root.findViewById(id);
	}

	/** 把点击事件转给被注解的方法 */
	private static class Listener implements View.OnClickListener, AdapterView.OnItemClickListener {
		private final Object mHandler;
		private final Method mMethod;

		Listener(Object handler, Method method) {
			mHandler = handler;
			mMethod = method;
			mMethod.setAccessible(true);
		}

		@Override
		public void onClick(View v) {
			invoke(v);
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			invoke(parent, view, position, id);
		}

		private void invoke(Object... args) {
			try {
				mMethod.invoke(mHandler, args);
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
				throw new RuntimeException(e);
			}
		}
	}
}
