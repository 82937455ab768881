/*
 * Runs tasks one at a time, in the order they are submitted, on a single background thread owned
 * by a lazily created shared instance.
 */
package com.g.gysdk.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {
    private static TaskExecutor instance;
    /**
     * A task that throws ends only that task; the executor keeps taking later ones.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized TaskExecutor getInstance() {
        if (instance == null) {
            instance = new TaskExecutor();
        }
        return instance;
    }

    public static void execute(Runnable task) {
        getInstance().executor.execute(task);
    }
}
