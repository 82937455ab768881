/*
 * Thin wrapper over android.util.Log: d, i and v print only while debug is true, while e and r
 * always print.
 */
package com.app.util;

import android.util.Log;

public class MLog {
    public static boolean debug = false;

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text null.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e("MLog", msg);
    }

    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
