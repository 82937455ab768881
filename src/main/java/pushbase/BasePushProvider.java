/*
 * Base for push providers, which load a PushConfig and then register for a token through a
 * callback. Subclasses get debug and warning logs tagged with their own class name. They also get
 * a reader for values in the app's manifest meta-data.
 */
package pushbase;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import pushtoken.PushTokenCallback;

public abstract class BasePushProvider {

    public boolean debug;
    public PushTokenCallback tokenCallback;

    public abstract void loadConfig(Context context, PushConfig config);

    public abstract void register(Context context, PushTokenCallback callback);

    protected void log(String message) {
        Log.d(getClass().getSimpleName(), message);
    }

    protected void warnMissing(String key) {
        Log.w(getClass().getSimpleName(), "missing meta-data " + key);
    }

    protected String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            // A missing bundle, a missing key or an unknown package each give an empty string,
            // never null. A non-string value comes back through toString.
            return value == null ? "" : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
