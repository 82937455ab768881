/*
 * Reads the app's own manifest: a meta-data value as a string, and whether a service with a given
 * class name is declared.
 */
package com.g.gysdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

public class ManifestUtils {
    public static String getMetaData(Context context, String key) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
            // Non-string values such as numbers come back as their String.valueOf text; an absent
            // key gives null.
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            // Also covers an app with no meta-data at all, where metaData is null.
            return null;
        }
    }

    public static boolean hasService(Context context, String className) {
        try {
            // services is null when the app declares none; the resulting exception is caught and
            // the answer is false.
            for (ServiceInfo service : context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services) {
                // Compares against the fully qualified class name exactly.
                if (className.equals(service.name)) {
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}
