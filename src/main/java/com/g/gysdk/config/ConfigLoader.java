/*
 * Posts the app id and SDK version to the config path and, when the reply succeeds, stores the
 * register and config intervals, the app-list flag and the version in ConfigStore's preferences.
 */
package com.g.gysdk.config;

import com.g.gysdk.startup.GYBootstrap;
import com.g.gysdk.store.ConfigStore;
import com.g.gysdk.util.IoUtils;

import org.json.JSONObject;

public class ConfigLoader {
    public void load() {
        // Blocking network call; on the main thread the request fails and post returns null, so
        // run this on a worker thread.
        JSONObject reply = IoUtils.post("config", "appid", GYBootstrap.getAppId(), "version", "GY-2.0.0.2");
        // post gives null on any failure or nonzero code, leaving stored values as they were; keys
        // missing from a good reply are stored as 0, false or an empty string.
        if (reply != null) {
            ConfigStore.getInstance().getPreferences().edit()
                    .putLong("register_interval", reply.optLong("register_interval"))
                    .putLong("config_interval", reply.optLong("config_interval"))
                    .putBoolean("app_list", reply.optBoolean("app_list"))
                    .putString("version", reply.optString("version")).apply();
        }
    }
}
