/*
 * Turns a location field, chosen by name, into text for expression evaluation. Each call asks
 * LocationServiceImpl for the current location and formats the latitude, longitude, accuracy or
 * altitude. Any other name, or having no location, gives null.
 */
package com.alibaba.sdk.android.location.impl;

import android.location.Location;

import com.alibaba.sdk.android.el.ELResolverProvider;

/**
 * 提供从el表达式中读取位置信息的能力
 *
 */
public final class LocationElResolver implements ELResolverProvider
{
    public static final ELResolverProvider instance = new LocationElResolver();

    @Override
    public final String getValue(String name)
    {
        String value = null;
        // Each getValue call runs a new lookup, so resolving latitude and then longitude in one
        // expression can read two different fixes.
        Location location = LocationServiceImpl.instance.getCurrentLocation();
        if (location != null)
        {
            if ("latitude".equals(name))
            {
                value = String.valueOf(location.getLatitude());
            }
            else if ("longitude".equals(name))
            {
                value = String.valueOf(location.getLongitude());
            }
            else if ("accuracy".equals(name))
            {
                value = String.valueOf(location.getAccuracy());
            }
            else if ("altitude".equals(name))
            {
                value = String.valueOf(location.getAltitude());
            }
        }
        return value;
    }
}
