/*
 * Process-wide startup hook. init restores whether log writing is on from the boolean saved under
 * "client_user_log_can_write"; the context is not read.
 */
package startup;

import android.content.Context;

import com.app.util.SPManager;
import com.app.util.WLog;

public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        WLog.CAN_WRITE = SPManager.getInstance().getBoolean("client_user_log_can_write");
    }
}
