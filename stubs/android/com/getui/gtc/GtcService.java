// Stand-in for Getui's GtcService (push SDK service, not on Maven Central): a plain Service that binds nothing.
package com.getui.gtc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class GtcService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
