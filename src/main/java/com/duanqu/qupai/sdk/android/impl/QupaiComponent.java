/*
 * Plugin lifecycle hook for the Qupai service. On start it builds the service from the Android
 * context and registers it under the QupaiService interface with the isv-scope property set to
 * true. On stop it unregisters that registration and stops the service.
 */
package com.duanqu.qupai.sdk.android.impl;

import com.alibaba.sdk.android.app.AppContext;
import com.alibaba.sdk.android.plugin.PluginContext;
import com.alibaba.sdk.android.plugin.PluginLifecycleAdapter;
import com.alibaba.sdk.android.plugin.PluginLifecycleException;
import com.alibaba.sdk.android.registry.ServiceRegistration;
import com.duanqu.qupai.sdk.android.QupaiService;

import java.util.Collections;

public class QupaiComponent implements PluginLifecycleAdapter {

    private ServiceRegistration serviceRegistration;
    private QupaiServiceImpl qupaiServiceImpl;

    @Override
    public void start(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        qupaiServiceImpl = new QupaiServiceImpl(appContext.getAndroidContext());
        serviceRegistration = appContext.registerService(new Class<?>[] {QupaiService.class}, qupaiServiceImpl, Collections.singletonMap("$isv_scope$", "true"));
    }

    @Override
    public void stop(AppContext appContext, PluginContext pluginContext) throws PluginLifecycleException {
        // Both fields are only set in start, so this skips teardown when start never completed a
        // registration.
        if (serviceRegistration != null) {
            serviceRegistration.unregister();
            qupaiServiceImpl.stop(appContext.getAndroidContext());
        }
    }
}
