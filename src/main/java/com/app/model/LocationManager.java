/*
 * Reports a last-known location from the enabled providers, converted to the app's Location bean,
 * through the callback before start returns.
 */
package com.app.model;

import android.content.Context;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Location;
import com.app.util.MLog;

public class LocationManager {
    public final Context context;

    public LocationManager(Context context) {
        this.context = context;
    }

    public void start(RequestDataCallback<Location> callback) {
        android.location.LocationManager manager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location result = null;
        try {
            // The system's provider order decides which fix wins, and the loop stops at the first
            // non-null one.
            for (String provider : manager.getProviders(true)) {
                android.location.Location last = manager.getLastKnownLocation(provider);
                if (last != null) {
                    result = new Location();
                    result.latitude = last.getLatitude();
                    result.longitude = last.getLongitude();
                    break;
                }
            }
        } catch (SecurityException e) {
            // A missing location permission is only logged, and the callback still runs, with
            // null.
            MLog.e("location", e.toString());
        }
        // Null when no enabled provider has a cached fix.
        callback.dataCallback(result);
    }
}
