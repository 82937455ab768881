/*
 * Starts this app's service for an initialization action and records in the SDK prefs whether
 * startService found one.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import com.g.gysdk.startup.SdkPrefs;

public class ServiceLauncher {
    public static void start(Context context) {
        Intent intent = new Intent("com.getui.action.initialize.gy").setPackage(context.getPackageName());
        SdkPrefs.setServiceStarted(context.startService(intent) != null);
    }
}
