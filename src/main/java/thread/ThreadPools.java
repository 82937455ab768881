/*
 * Lazily created process singleton. It holds a cached pool for background work, a single-thread
 * executor for logging, and a handler on the main looper. mainThread wraps that handler as an
 * Executor, so pool work can hand its result back to the UI thread, as ReportPresenter does.
 */
package thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {
    private static ThreadPools instance;
    /**
     * Adds threads on demand and reuses idle ones, so a long blocking task such as a socket read
     * loop does not hold up other submissions.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * One thread, so log tasks run one at a time in submission order.
     */
    private final ExecutorService logExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized ThreadPools getInstance() {
        if (instance == null) {
            instance = new ThreadPools();
        }
        return instance;
    }

    public Executor getExecutor() {
        return executor;
    }

    public Executor getLogExecutor() {
        return logExecutor;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Executor mainThread() {
        // A new wrapper on every call, but each one posts to the same main handler.
        return new Executor() {
            @Override
            public void execute(Runnable command) {
                mainHandler.post(command);
            }
        };
    }
}
