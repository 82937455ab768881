/*
 * Appends the common query fields to URLs that start with the current server URL, using & when a
 * query already exists. Empty or foreign URLs come back unchanged.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.model.RuntimeData;

public class NUtil {

    public static String get(String url) {
        RuntimeData data = RuntimeData.getInstance();
        if (TextUtils.isEmpty(url) || !url.startsWith(data.getCurrentServerUrl())) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + data.getCommonFieldString();
    }
}
