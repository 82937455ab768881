/*
 * Lazily created, synchronized singleton whose broadcasts reach only receivers inside this app.
 */
package broadcast;

import android.content.Context;
import android.content.Intent;

public class IntentDispatcher {
    private static IntentDispatcher instance;
    private final Context context;

    private IntentDispatcher(Context context) {
        // Holds the application context, so an activity passed to getInstance is not retained.
        this.context = context.getApplicationContext();
    }

    public static synchronized IntentDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new IntentDispatcher(context);
        }
        return instance;
    }

    public void sendBroadcast(Intent intent) {
        // setPackage with the app's own package name limits delivery to this app's receivers.
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
