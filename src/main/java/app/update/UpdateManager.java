/*
 * Presents an available app update either as an in-app dialog or as a system notification, and
 * both paths use a download task built by task. The dialog path needs a usable activity from the
 * navigator and returns silently otherwise. The notification path instead targets the configured
 * service with an intent that carries the task.
 */
package app.update;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.model.protocol.UpdateP;
import com.app.util.Util;
import com.bravatro.assemble.R;

import app.link.AppNavigator;
import callback.DialogCallback;
import download.DownloadTask;
import popup.BaseDialog;

public class UpdateManager {
    private static final UpdateManager instance = new UpdateManager();

    public static UpdateManager getInstance() {
        return instance;
    }

    public void showUpdateDialog(AppNavigator navigator, UpdateP update, DialogCallback callback) {
        Activity activity = navigator.getActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        BaseDialog dialog = new BaseDialog(activity, activity.getString(R.string.update_title), update.getError_reason(), null);
        dialog.setListener(callback);
        // A force_update value of 1 makes the dialog non-cancelable and leaves out the cancel
        // button, so confirm is the only choice. Any other value allows both.
        dialog.setCancelable(update.force_update != 1);
        if (update.force_update != 1) {
            dialog.addButton(activity.getString(R.string.update_cancel), v -> dialog.cancel());
        }
        dialog.addButton(activity.getString(R.string.update_confirm), v -> {
            // The download service is started with a fresh task before the dialog is marked
            // confirmed.
            navigator.startDownloadService(task(update));
            dialog.confirmed();
        });
        dialog.show();
    }

    public void notifyUpdate(AppNavigator navigator, UpdateP update) {
        Context context = navigator.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(context);
        // On Android O and later the builder is recreated with the update channel, because
        // notifications there require one. Older versions keep the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("update", context.getString(R.string.update_title), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, "update");
        }
        // The intent targets AppConfig.service and carries type 2 and the download task under the
        // key down.
        Intent intent = new Intent(context, navigator.getAppConfig().service).putExtra("type", 2).putExtra("down", task(update));
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(context.getString(R.string.update_title))
                .setContentText(update.getError_reason())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        // The title string resource serves as the notification id, so a new update notice replaces
        // the previous one.
        manager.notify(R.string.update_title, builder.build());
    }

    /**
     * Builds a download for file_url that shows its own notification and installs automatically.
     */
    private static DownloadTask task(UpdateP update) {
        DownloadTask task = new DownloadTask();
        task.setUrl(update.file_url);
        task.setShowNotification(true);
        task.setAutoInstall(true);
        return task;
    }
}
