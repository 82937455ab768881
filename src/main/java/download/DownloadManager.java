/*
 * Downloads a task's url on a thread pool worker into the app's external Downloads folder, then
 * reports to the listener on the main thread. task.filePath is set before onSuccess runs, and an
 * exception while opening, creating the folder or copying is logged and reported through onError.
 */
package download;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import thread.ThreadPools;

public class DownloadManager {
    public interface DownloadListener {
        void onSuccess(DownloadTask task);

        void onError(DownloadTask task);

        void onCancel();
    }

    private final DownloadTask task;
    private final DownloadListener listener;

    public DownloadManager(DownloadTask task, DownloadListener listener) {
        this.task = task;
        this.listener = listener;
    }

    public void start() {
        ThreadPools.getInstance().getExecutor().execute(() -> {
            Context context = RuntimeData.getInstance().getContext();
            // The name falls back from task.fileName to the url's last path segment and then to
            // "download"; a url ending in /app.apk with no fileName saves as app.apk.
            String name = TextUtils.isEmpty(task.fileName) ? Uri.parse(task.url).getLastPathSegment() : task.fileName;
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), TextUtils.isEmpty(name) ? "download" : name);
            try (InputStream in = new URL(task.url).openStream()) {
                file.getParentFile().mkdirs();
                // REPLACE_EXISTING overwrites an earlier file of the same name instead of failing.
                Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                task.filePath = file.getPath();
            } catch (Exception e) {
                MLog.e("download", task.url + " failed: " + e);
                ThreadPools.getInstance().getMainHandler().post(() -> listener.onError(task));
                return;
            }
            ThreadPools.getInstance().getMainHandler().post(() -> listener.onSuccess(task));
        });
    }
}
