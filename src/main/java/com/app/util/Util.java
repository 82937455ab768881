/*
 * Static app helpers. They launch an APK install view, open wireless settings, read this package's
 * version and label, and check whether given packages are installed. They also test whether an
 * Activity can still be used, and copy tabbar.json from the weex folder into preferences.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;

import com.app.model.RuntimeData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class Util {

    public static void openAPK(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSetting(int type) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        RuntimeData.getInstance().getContext().startActivity(intent);
    }

    /**
     * Returns null instead of throwing when the package isn't found, and the install checks below
     * rely on that.
     */
    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Relies on packageInfo finding this app's own package.
     */
    public static int getVersionCode(Context context) {
        return packageInfo(context, context.getPackageName()).versionCode;
    }

    public static String getVersionName(Context context) {
        return packageInfo(context, context.getPackageName()).versionName;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Reads the whole file as UTF-8 and stores it under tabbar_json; a missing or unreadable file
     * only logs and leaves any earlier value in place.
     */
    public static void getAnalysisZipJson() {
        File file = new File(WeexUtil.getWeexJsPath(), "tabbar.json");
        try {
            SPManager.getInstance().putString("tabbar_json", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            MLog.e("Util", "no tab config in theme: " + e);
        }
    }

    public static boolean isActivityUseable(Activity activity) {
        // False for null, finishing or destroyed activities, so callers can skip UI work on them.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * True when the package named by the string is installed.
     */
    public static boolean isWeChatAppInstalled(Context context) {
        return packageInfo(context, "com.tencent.mm") != null;
    }

    public static boolean isInstallAliPAy(Context context) {
        return packageInfo(context, "com.eg.android.AlipayGphone") != null;
    }
}
