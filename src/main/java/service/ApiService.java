/*
 * Started service that handles only commands of type 2. It reads a serialized DownloadTask from
 * the "down" extra and starts a DownloadManager for it. On success it opens the downloaded APK
 * when the task asks for auto-install. Other types and a null intent do nothing.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.util.Util;

import download.DownloadManager;
import download.DownloadTask;

public class ApiService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; it is used only through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing "type" extra reads as 0 and is ignored.
        if (intent != null && intent.getIntExtra("type", 0) == 2) {
            new DownloadManager((DownloadTask) intent.getSerializableExtra("down"), new DownloadManager.DownloadListener() {
                @Override
                public void onSuccess(DownloadTask task) {
                    if (task.autoInstall) {
                        Util.openAPK(ApiService.this, task.getFilePath());
                    }
                }

                @Override
                public void onError(DownloadTask task) {
                }

                @Override
                public void onCancel() {
                }
            }).start();
        }
        // After the process is killed, the system does not recreate the service to repeat this
        // command.
        return START_NOT_STICKY;
    }
}
