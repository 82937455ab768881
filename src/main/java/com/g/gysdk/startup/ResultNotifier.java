/*
 * Delivers a code and message to the registered GYEventHandler on the main thread through
 * GYBootstrap.dispatchResponse, so post may be called from any thread.
 */
package com.g.gysdk.startup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.g.gysdk.GYEventHandler;
import com.g.gysdk.GYResponse;

public class ResultNotifier {
    private static ResultNotifier instance;
    GYEventHandler handler;

    public static synchronized ResultNotifier getInstance() {
        if (instance == null) {
            instance = new ResultNotifier();
        }
        return instance;
    }

    public static void post(int code, String msg) {
        Context context = SdkPrefs.getContext();
        // The context and handler are read when post is called, not when the message runs, so a
        // handler set afterward does not receive this event.
        GYEventHandler handler = getInstance().handler;
        new Handler(Looper.getMainLooper()).post(() -> GYBootstrap.dispatchResponse(context, new GYResponse(code, msg), handler));
    }
}
