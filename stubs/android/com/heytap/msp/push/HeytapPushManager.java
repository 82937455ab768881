// Stand-in for the Heytap (OPPO) push SDK's manager: a device push service that answers register later on the main looper with an ID derived from the package and app key, and keeps it.
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {

    public static boolean supportPush = true;
    private static SharedPreferences store;

    private static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
    }

    public static void init(Context context, boolean debug) {
        store = store(context);
    }

    public static boolean isSupportPush() {
        return supportPush;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        String id = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + appKey)
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        SharedPreferences prefs = store(context);
        new Handler(Looper.getMainLooper()).post(() -> {
            prefs.edit().putString("register_id", id).apply();
            callback.onRegister(0, id);
        });
    }

    public static String getRegisterID() {
        return store == null ? "" : store.getString("register_id", "");
    }
}
