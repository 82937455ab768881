/*
 * Logs to logcat and, while CAN_WRITE is true, also buffers timestamped lines in memory. flush
 * appends the buffer to client_log.txt in the app files directory and empties it. Both paths lock
 * the buffer, so lines from other threads aren't split or lost during a flush.
 */
package com.app.util;

import android.util.Log;

import com.app.model.RuntimeData;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WLog {
    public static boolean CAN_WRITE = false;
    private static final StringBuilder buffer = new StringBuilder();

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (!CAN_WRITE) return;
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        synchronized (buffer) {
            buffer.append(time).append(' ').append(tag).append(": ").append(msg).append('\n');
        }
    }

    public static void flush() {
        synchronized (buffer) {
            try (FileWriter writer = new FileWriter(getLogFileName(), true)) {
                writer.write(buffer.toString());
                // Cleared only after a successful write; if the write fails, the lines stay for
                // the next flush.
                buffer.setLength(0);
            } catch (Exception e) {
                MLog.e("WLog", e.toString());
            }
        }
    }

    public static String getLogFileName() {
        return new File(RuntimeData.getInstance().getContext().getFilesDir(), "client_log.txt").getAbsolutePath();
    }
}
