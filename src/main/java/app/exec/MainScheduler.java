/*
 * Lazily builds one shared scheduler that runs work through a Handler on the main looper.
 */
package app.exec;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ScheduledExecutorService;

/**
 * *****************************************************************
 *
 * 主线程调度器
 * <p>
 * *****************************************************************
 */
public final class MainScheduler {

    public static volatile ScheduledExecutorService instance;

    /**
     * Gets a scheduler that posts to the main looper.
     */
    public static ScheduledExecutorService getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (MainScheduler.class) {
            if (instance == null) {
                // The Handler is bound to the main looper no matter which thread calls getInstance
                // first.
                instance = new HandlerScheduler(new Handler(Looper.getMainLooper()));
            }
        }
        // This read happens after the synchronized block; because the field is volatile, the value
        // written inside the block is visible here.
        return instance;
    }
}
