/*
 * Logs a stat code through Logger, so it appears only in debug mode.
 */
package com.g.gysdk.startup;

import com.g.gysdk.util.Logger;

public class StatsReporter {
    public static void report(String code) {
        Logger.log("stat " + code);
    }
}
