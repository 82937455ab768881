/*
 * Lazily creates one process-wide collector holding a new DeviceInfoHolder; creation happens under
 * the class lock, so concurrent first calls share one instance.
 */
package com.g.gysdk.collector;

import android.content.Context;

import com.g.gysdk.collector.model.DeviceInfoHolder;

public class AppInfoCollector {
    private static AppInfoCollector instance;
    public DeviceInfoHolder info;

    public static synchronized AppInfoCollector getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfoCollector();
            instance.info = new DeviceInfoHolder();
        }
        return instance;
    }
}
