/*
 * Provides one lazily created, shared Executor that hands every task to a fixed pool of two
 * threads. At most two submitted tasks run at once, and the rest wait in the pool's queue until a
 * thread is free.
 */
package app.exec;

import androidx.annotation.NonNull;

import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * *****************************************************************
 *
 * cameraX执行接口
 * <p>
 * *****************************************************************
 */
public final class CameraExecutor implements Executor {

    /**
     * The field is volatile so that a thread reading it outside the lock sees a fully constructed
     * instance.
     */
    public static volatile Executor instance;

    public final ExecutorService pool = Executors.newFixedThreadPool(
            2,
            new ThreadFactory() {
                public final AtomicInteger threadCount = new AtomicInteger(0);

                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // Names threads with a counter starting at 0, giving CameraX-camerax_io_0,
                    // then CameraX-camerax_io_1. The atomic counter keeps names distinct when
                    // threads are created concurrently.
                    thread.setName(String.format(
                            Locale.US,
                            "CameraX-camerax_io_%d",
                            threadCount.getAndIncrement()));
                    return thread;
                }
            });

    /**
     * Gets a singleton Executor instance.
     *
     * @return A shared Executor backed by two IO threads.
     */
    @NonNull
    public static Executor getInstance() {
        if (instance != null) {
            return instance;
        }
        // The second null check under the lock stops two racing first callers from each creating
        // their own pool.
        synchronized (CameraExecutor.class) {
            if (instance == null) {
                instance = new CameraExecutor();
            }
            return instance;
        }
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        pool.execute(runnable);
    }
}
