/*
 * Gathers the executor factories behind static methods so that callers need not know the concrete
 * classes.
 */
package app.exec;

import android.os.Handler;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/**
 * *****************************************************************
 *
 * 自定义执行接口
 * <p>
 * *****************************************************************
 */
public final class AppExecutors {

    /** Wraps the given handler in a scheduled executor. */
    @NonNull
    public static ScheduledExecutorService createScheduler(@NonNull Handler handler) {
        // This builds a new HandlerScheduler on every call, unlike the other methods here, which
        // return shared singletons.
        return new HandlerScheduler(handler);
    }

    /** Returns an executor that runs tasks on the calling thread. */
    @NonNull
    public static Executor getDirectExecutor() {
        return DirectExecutor.getInstance();
    }

    /** Returns the shared executor backed by two IO threads. */
    @NonNull
    public static Executor getCameraExecutor() {
        // Every caller gets the same two-thread pool, so long tasks submitted through it delay one
        // another.
        return CameraExecutor.getInstance();
    }

    /** Returns the scheduler bound to the main looper. */
    @NonNull
    public static ScheduledExecutorService getScheduledExecutor() {
        return MainScheduler.getInstance();
    }
}
