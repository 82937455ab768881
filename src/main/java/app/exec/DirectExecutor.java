/*
 * Supplies a shared Executor that runs each task synchronously on the thread that calls execute.
 */
package app.exec;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

/**
 * *****************************************************************
 *
 * 直接执行器
 * <p>
 * *****************************************************************
 */

public final class DirectExecutor implements Executor {

    public static volatile DirectExecutor instance;

    /**
     * Gets a singleton Executor instance.
     *
     * @return An Executor that runs tasks on the calling thread.
     */
    @NonNull
    public static Executor getInstance() {
        if (instance != null) {
            return instance;
        }
        // Rechecking under the lock means only one instance is ever published.
        synchronized (DirectExecutor.class) {
            if (instance == null) {
                instance = new DirectExecutor();
            }
            return instance;
        }
    }

    @Override
    public void execute(@NonNull Runnable runnable) {
        // The task runs inline, so execute returns only after it finishes, and any exception it
        // throws reaches the caller of execute.
        runnable.run();
    }
}
