/*
 * Static store for SDK identity and timing state: the client id, the gy_uid, the uid last
 * notified, the last register and config times and a service flag live in the private gysdk
 * preferences, while the intervals and the app-list flag are read from ConfigStore. The static
 * context must be set before initialize, and initialize must run before any preferences accessor,
 * which otherwise dereferences a null field. prepare then creates a client id if none is stored.
 */
package com.g.gysdk.startup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.g.gysdk.store.ConfigStore;

import java.util.UUID;

public class SdkPrefs {
    private static SdkPrefs instance;
    static Context context;
    private static SharedPreferences prefs;
    /**
     * Held only in memory, so it is false again in every new process.
     */
    private static boolean debug;
    public String primaryOperator;
    public String secondaryOperator;

    public static synchronized SdkPrefs getInstance() {
        if (instance == null) {
            instance = new SdkPrefs();
        }
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public static void initialize() {
        // MODE_PRIVATE keeps the file readable only by this app.
        prefs = context.getSharedPreferences("gysdk", Context.MODE_PRIVATE);
    }

    public static void prepare() {
        if (TextUtils.isEmpty(getClientId())) {
            // A random UUID with its dashes removed, 32 hex characters, becomes the id; an
            // existing id is never replaced here.
            setClientId(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public static String getClientId() {
        // An empty string, never null, when no id is stored.
        return prefs.getString("cid", "");
    }

    public static void setClientId(String clientId) {
        prefs.edit().putString("cid", clientId).apply();
    }

    public static String getGyUid() {
        return prefs.getString("gy_uid", "");
    }

    public static void setGyUid(String gyUid) {
        prefs.edit().putString("gy_uid", gyUid).apply();
    }

    public static boolean isGyUidNotified() {
        // False until setGyUidNotified first runs, because the null default never equals the uid
        // string, which is itself never null.
        return getGyUid().equals(prefs.getString("notified_uid", null));
    }

    public static void setGyUidNotified() {
        // Records whatever uid is stored now, so it must follow setGyUid.
        prefs.edit().putString("notified_uid", getGyUid()).apply();
    }

    public static long getRegisterInterval() {
        // 3600 applies only while the key is absent; once ConfigLoader stores a reply that lacks
        // it, the stored 0 replaces this default.
        return ConfigStore.getInstance().getPreferences().getLong("register_interval", 3600L);
    }

    public static long getConfigInterval() {
        // The default is 3600000, a different scale from the register default, and a reply missing
        // this key likewise stores 0.
        return ConfigStore.getInstance().getPreferences().getLong("config_interval", 3600000L);
    }

    public static long getLastRegisterTime() {
        // 0 means no time has been recorded.
        return prefs.getLong("last_register", 0L);
    }

    public static void setLastRegisterTime(long time) {
        prefs.edit().putLong("last_register", time).apply();
    }

    public static long getLastConfigTime() {
        return prefs.getLong("last_config", 0L);
    }

    public static void setLastConfigTime(long time) {
        prefs.edit().putLong("last_config", time).apply();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static boolean isServiceStarted() {
        return prefs.getBoolean("service_started", false);
    }

    public static void setServiceStarted(boolean started) {
        prefs.edit().putBoolean("service_started", started).apply();
    }

    public static boolean isAppListEnabled() {
        // False until a config reply stores true.
        return ConfigStore.getInstance().getPreferences().getBoolean("app_list", false);
    }
}
