/*
 * Stores a language choice index in private preferences and maps it back to a language code.
 */
package com.app.util;

import android.content.Context;

import java.util.Locale;

public class LocalManageUtil {
    private static final String[] LANGUAGES = {"zh", "en"};

    public static void saveSelectLanguage(Context context, int select) {
        context.getSharedPreferences("language_setting", Context.MODE_PRIVATE).edit().putInt("language_select", select).apply();
    }

    public static String getLocalSaveLanguage(Context context) {
        int select = context.getSharedPreferences("language_setting", Context.MODE_PRIVATE).getInt("language_select", 0);
        // Index 0 follows the device locale; otherwise select - 1 indexes LANGUAGES, so 1 gives zh
        // and 2 gives en.
        return select == 0 ? Locale.getDefault().getLanguage() : LANGUAGES[select - 1];
    }
}
