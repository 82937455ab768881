/*
 * Writes debug log lines under the GYSDK tag only while SdkPrefs debug mode is on.
 */
package com.g.gysdk.util;

import android.util.Log;

import com.g.gysdk.startup.SdkPrefs;

public class Logger {
    public static void log(String msg) {
        if (SdkPrefs.isDebug()) {
            Log.d("GYSDK", String.valueOf(msg));
        }
    }
}
