/*
 * Converts dp to pixels with the system density, rounding half up: 10 dp at density 2.75 gives 28.
 */
package com.app.util;

import android.content.res.Resources;

public class DisplayHelper {

    public static int dp2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
