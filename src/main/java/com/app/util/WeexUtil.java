/*
 * Path and URL helpers for the weex content kept under the app files directory.
 */
package com.app.util;

import com.app.model.RuntimeData;

import java.io.File;

public class WeexUtil {

    public static boolean hasDomainName(String url) {
        String rest = url.substring(url.indexOf("://") + 3);
        int slash = rest.indexOf('/');
        return (slash < 0 ? rest : rest.substring(0, slash)).contains(".");
    }

    public static String getWeexJsPath() {
        return new File(RuntimeData.getInstance().getContext().getFilesDir(), "weex").getAbsolutePath();
    }
}
