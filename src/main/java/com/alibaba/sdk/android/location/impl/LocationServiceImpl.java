/*
 * Finds the current location by trying two LocationServiceProvider services in turn, fetched from
 * the app context with location_provider set to amap and then to native. Each provider is first
 * asked for a single fresh update and then for its last known location, and the first non-null
 * result wins. An exception thrown by a provider is caught and ignored, so the lookup moves on to
 * the next step. The result is null when neither provider is available or neither returns a fix.
 */
package com.alibaba.sdk.android.location.impl;

import android.location.Location;

import com.alibaba.sdk.android.location.LocationService;
import com.alibaba.sdk.android.location.LocationServiceProvider;
import com.alibaba.sdk.android.system.SystemContext;

import java.util.Collections;
import java.util.Map;

/**
 * 定位SDK接口实现
 */
public final class LocationServiceImpl implements LocationService
{
    public static final LocationService instance = new LocationServiceImpl();

    /**
     * These immutable one-entry maps are the lookup parameters passed to getService, built once
     * and shared by all calls.
     */
    private static final Map<String, String> amapParams = Collections.singletonMap("location_provider", "amap");
    private static final Map<String, String> nativeParams = Collections.singletonMap("location_provider", "native");

    /**
     * 获取当前位置
     *
     * @return 当前位置：优先使用高德定位获取的位置，否则使用原生定位获取的位置；如果都无法获取则返回空
     */
    @Override
    public final Location getCurrentLocation()
    {
        Location location = null;
        LocationServiceProvider amapService = SystemContext.appContext.getService(LocationServiceProvider.class, amapParams);
        if (amapService != null)
        {
            try
            {
                location = amapService.requestSingleLocationUpdate();
                if (location == null)
                {
                    location = amapService.getLastKnownLocation();
                }
            }
            catch (Exception e)
            {
            }
        }

        // Reached with null when the amap service is absent, threw, or returned null from both of
        // its calls.
        if (location == null)
        {
            LocationServiceProvider systemService = SystemContext.appContext.getService(LocationServiceProvider.class, nativeParams);
            if (systemService != null)
            {
                try
                {
                    location = systemService.requestSingleLocationUpdate();
                    if (location == null)
                    {
                        location = systemService.getLastKnownLocation();
                    }

                }
                catch (Exception e)
                {
                }
            }
        }

        return location;
    }

}
