/*
 * Records one service together with the types it was registered under and the AppContext that
 * holds it. AppContext matches lookups through isRegisteredAs, and unregister removes this record
 * from that context.
 */
package com.alibaba.sdk.android.registry;

import com.alibaba.sdk.android.app.AppContext;

/**
 * 一次服务注册; unregister 把服务从注册它的 AppContext 中移除.
 */
public class ServiceRegistration {

	private final AppContext mAppContext;
	private final Class<?>[] mTypes;
	private final Object mService;

	public ServiceRegistration(AppContext appContext, Class<?>[] types, Object service) {
		mAppContext = appContext;
		mTypes = types;
		mService = service;
	}

	public boolean isRegisteredAs(Class<?> type) {
		for (Class<?> t : mTypes) {
			// Identity comparison: a lookup matches only a Class listed exactly, not a supertype
			// or an interface of a listed type.
			if (t == type) {
				return true;
			}
		}
		return false;
	}

	public Object getService() {
		return mService;
	}

	public void unregister() {
		mAppContext.unregister(this);
	}
}
