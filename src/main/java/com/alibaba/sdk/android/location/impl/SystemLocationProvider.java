/*
 * Supplies locations from the Android LocationManager, picking on each call the best enabled
 * provider for a low-power Criteria. requestSingleLocationUpdate registers a
 * LocationUpdateListener on the default looper and returns whatever lastLocation holds at that
 * moment, because the fix arrives later through the callback. getLastKnownLocation asks the
 * platform and falls back to the same cached field. The constructor sends one request so that an
 * update can arrive before the first real query.
 */
package com.alibaba.sdk.android.location.impl;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.sdk.android.location.LocationServiceProvider;
import com.alibaba.sdk.android.system.SystemContext;
import com.alibaba.sdk.android.trace.AliSDKLogger;

/**
 * 基于Android原生能力的定位实现
 */
public class SystemLocationProvider implements LocationServiceProvider
{
    private static final String TAG = SystemLocationProvider.class.getSimpleName();

    /**
     * 定位更新的最小时间间隔，毫秒数，默认500毫秒
     */
    private long minTime = 500;

    /**
     * 定位更新的最小移动距离，单位米，默认0米
     */
    private float minDistance = 0f;

    /**
     * Package-visible and never assigned in this class; both public methods fall back to it, and
     * it stays null until other code in the package stores a fix.
     */
    Location lastLocation = null;


    /**
     * 构造函数中定位一次位置
     */
    public SystemLocationProvider()
    {
        // Any Throwable is caught and logged, for example a SecurityException when location
        // permission is missing, so construction always succeeds.
        try
        {
            requestSingleLocationUpdate();
        }
        catch (Throwable e)
        {
            AliSDKLogger.e(TAG, "Fail to request single location update, the error message is " + e.getMessage());
        }
    }

    @Override
    public Location getLastKnownLocation()
    {
        Location location = null;
        LocationManager locationManager = (LocationManager) SystemContext.appContext.getAndroidContext().getSystemService(Context.LOCATION_SERVICE);
        // 获得最好的定位效果
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 设置低耗电
        // With enabledOnly set to true, getBestProvider returns only a provider that is currently
        // enabled, and null when none is.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null)
        {
            AliSDKLogger.e(TAG, "Unable to find the best provider, requestSingleLocationUpdate failed");
            return location;
        }
        location = locationManager.getLastKnownLocation(provider);
        // When the platform has no cached fix for that provider, the fix stored in lastLocation is
        // used instead, and that can also be null.
        if (location == null)
            location = lastLocation;
        return location;

    }

    /**
     * 请求一次定位更新
     *
     * @return 最近一次定位回调得到的位置，可能为空
     */
    @Override
    public Location requestSingleLocationUpdate()
    {

        Location location = null;
        LocationManager locationManager = (LocationManager) SystemContext.appContext.getAndroidContext().getSystemService(Context.LOCATION_SERVICE);
        // 获得最好的定位效果
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);// 设置低耗电
        String provider = locationManager.getBestProvider(criteria, true);

        if (provider == null)
        {
            AliSDKLogger.e(TAG, "Unable to find the best provider, requestSingleLocationUpdate failed");
            return location;
        }

        // 请求单次定位更新
        locationManager.requestLocationUpdates(provider, minTime, minDistance, new LocationUpdateListener(this, locationManager), SystemContext.looperProvider.getDefaultLooper());
        // The update is delivered later on the looper, so this returns the value cached before the
        // call; when nothing has been stored yet, the result is null.
        location = lastLocation;
        return location;

    }


}
