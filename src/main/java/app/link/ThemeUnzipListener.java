/*
 * Finishes a theme download started by ThemeDataCallback and reports to that object's wrapped
 * callback. On failure it reports false. On success it stores the theme's version_code in
 * RuntimeData. When refresh is set it also deletes the xCode folder under the unzip path and
 * re-reads the zip JSON for dynamic tabs, then reports true, or asks the router to refresh Weex if
 * there is no callback.
 */
package app.link;

import android.os.Looper;

import com.app.model.RuntimeData;
import com.app.model.protocol.ClientThemesP;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.util.ZIP;

import java.io.File;

public class ThemeUnzipListener implements ZIP.IUnZipListener {
    public final ThemeDataCallback themeCallback;
    public final ClientThemesP themes;

    public ThemeUnzipListener(ThemeDataCallback themeCallback, ClientThemesP themes) {
        this.themeCallback = themeCallback;
        this.themes = themes;
    }

    @Override
    public void failed() {
        if (this.themeCallback.callback != null) {
            // The callback runs on whatever thread the unzip reports from, so a Looper is prepared
            // if missing; calling quitSafely before loop makes loop handle the messages already
            // queued and then return.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }
            this.themeCallback.callback.dataCallback(false);
            if (Looper.myLooper() != null) {
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }
    }

    @Override
    public void success(String zipPath) {
        MLog.d("router", "success " + zipPath);
        String version = themes.getClient_theme().getVersion_code() + "";
        RuntimeData.getInstance().setThemeVersion(version);
        if (this.themeCallback.refresh) {
            File dir = new File(zipPath, RuntimeData.getInstance().getAppConfig().xCode);
            if (dir.exists()) {
                delete(dir);
            }
            if (RuntimeData.getInstance().getAppConfig().isDynamicTab()) {
                Util.getAnalysisZipJson();
            }
            if (this.themeCallback.callback != null) {
                // Looper.prepare throws if this thread already has a Looper, so this path expects
                // a thread without one, unlike failed().
                Looper.prepare();
                this.themeCallback.callback.dataCallback(true);
                Looper.myLooper().quitSafely();
                Looper.loop();
            } else {
                this.themeCallback.router.refreshWeex(null);
            }
        } else if (this.themeCallback.callback != null) {
            Looper.prepare();
            this.themeCallback.callback.dataCallback(true);
            Looper.myLooper().quitSafely();
            Looper.loop();
        }
    }

    /**
     * Deletes depth first so each directory is empty before its own delete; listFiles returns null
     * for a plain file, which ends the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
