/*
 * Holds the application Context and an ordered list of service registrations. Plugins add to the
 * list through registerService, and ServiceRegistration.unregister calls back here to remove an
 * entry. getService searches the list from newest to oldest.
 */
package com.alibaba.sdk.android.app;

import android.content.Context;

import com.alibaba.sdk.android.registry.ServiceRegistration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 插件运行环境: 持有应用 Context 与已注册的服务.
 */
public class AppContext {

	private final Context mContext;
	private final List<ServiceRegistration> mRegistrations = new ArrayList<ServiceRegistration>();

	public AppContext(Context context) {
		mContext = context;
	}

	public Context getAndroidContext() {
		return mContext;
	}

	/**
	 * 以 types 中的每个类型注册 service; properties 为注册属性 (如 "$isv_scope$"), 查找时不用.
	 */
	public ServiceRegistration registerService(Class<?>[] types, Object service, Map<String, String> properties) {
		// The properties map is not stored, so it plays no part in any later lookup.
		ServiceRegistration registration = new ServiceRegistration(this, types, service);
		// The list is guarded by its own lock, so register, unregister and lookup calls from
		// different threads do not interleave.
		synchronized (mRegistrations) {
			mRegistrations.add(registration);
		}
		return registration;
	}

	public void unregister(ServiceRegistration registration) {
		synchronized (mRegistrations) {
			mRegistrations.remove(registration);
		}
	}

	/**
	 * 返回最近一次以该类型注册的服务, 没有时返回 null.
	 */
	public <T> T getService(Class<T> type) {
		synchronized (mRegistrations) {
			// Walking backwards makes the latest registration win: if two registrations both list
			// type X, the one added second is returned.
			for (int i = mRegistrations.size() - 1; i >= 0; i--) {
				ServiceRegistration registration = mRegistrations.get(i);
				if (registration.isRegisteredAs(type)) {
					// Class.cast throws ClassCastException if the service was registered under a
					// type it is not an instance of.
					return type.cast(registration.getService());
				}
			}
		}
		return null;
	}
}
