/*
 * Gives access to the separate gysdk_config preferences, looked up on each call through SdkPrefs's
 * context, which must already be set.
 */
package com.g.gysdk.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.g.gysdk.startup.SdkPrefs;

public class ConfigStore {
    private static ConfigStore instance;

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return SdkPrefs.getContext().getSharedPreferences("gysdk_config", Context.MODE_PRIVATE);
    }
}
