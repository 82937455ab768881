/*
 * Runs ScheduledExecutorService work on the thread of one Android Handler, timing tasks against
 * SystemClock.uptimeMillis. Each scheduled task is a HandlerFuture that start records in the
 * shared pending list and posts with itself as the token. A repeating task reposts itself after
 * each run. Its done hook removes its queued posts and its pending entry when it completes, fails
 * or is cancelled. Shutdown only sets a flag that new submissions and repeating tasks check.
 */
package app.exec;

import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A scheduled executor that posts every task to its Handler.
 */
final class HandlerScheduler extends AbstractExecutorService implements ScheduledExecutorService {

    private final Handler handler;
    /**
     * Holds scheduled futures that are not yet done, guarded by its own monitor because done()
     * removes entries from whichever thread completes or cancels a future; plain execute tasks are
     * never added.
     */
    private final List<HandlerFuture<?>> pending = new ArrayList<>();
    /**
     * Volatile so a flag set on another thread is seen by the next submission check and by
     * repeating tasks running on the handler thread.
     */
    private volatile boolean shutdown;

    HandlerScheduler(@NonNull Handler handler) {
        this.handler = handler;
    }

    @Override
    public void execute(@NonNull Runnable command) {
        checkRunning();
        // Handler.post returns false when its looper is exiting, and that is reported as a
        // rejection.
        if (!handler.post(command)) {
            throw new RejectedExecutionException(handler + " is shutting down");
        }
    }

    @NonNull
    @Override
    public ScheduledFuture<?> schedule(@NonNull Runnable command, long delay, @NonNull TimeUnit unit) {
        return schedule(Executors.callable(command), delay, unit);
    }

    @NonNull
    @Override
    public <V> ScheduledFuture<V> schedule(@NonNull Callable<V> callable, long delay, @NonNull TimeUnit unit) {
        // A period of zero marks a one-shot task.
        return start(new HandlerFuture<>(callable, unit.toMillis(delay), 0));
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(@NonNull Runnable command, long initialDelay, long period,
                                                  @NonNull TimeUnit unit) {
        // The period passes through as positive milliseconds; a period that converts to zero makes
        // the task run only once.
        return start(new HandlerFuture<>(Executors.callable(command), unit.toMillis(initialDelay), unit.toMillis(period)));
    }

    @NonNull
    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(@NonNull Runnable command, long initialDelay, long delay,
                                                     @NonNull TimeUnit unit) {
        // The delay is negated so HandlerFuture treats it as fixed delay, e.g. 500 ms becomes
        // -500.
        return start(new HandlerFuture<>(Executors.callable(command), unit.toMillis(initialDelay), -unit.toMillis(delay)));
    }

    private <V> HandlerFuture<V> start(HandlerFuture<V> future) {
        checkRunning();
        synchronized (pending) {
            // The future is added before it is posted, so a task that runs and finishes at once
            // still finds its own entry to remove.
            pending.add(future);
        }
        // The future is both the runnable and the token, so done() can remove every queued post of
        // it with removeCallbacks.
        handler.postAtTime(future, future, future.time);
        return future;
    }

    private void checkRunning() {
        if (shutdown) {
            throw new RejectedExecutionException("HandlerScheduler is shut down");
        }
    }

    @Override
    public void shutdown() {
        shutdown = true;
    }

    @NonNull
    @Override
    public List<Runnable> shutdownNow() {
        shutdown = true;
        List<Runnable> cancelled;
        synchronized (pending) {
            // The list is copied under the lock because cancel triggers done(), which removes from
            // pending while this loop would otherwise be iterating it.
            cancelled = new ArrayList<Runnable>(pending);
        }
        // cancel(false) does not interrupt a run in progress; the returned list holds the
        // cancelled futures, not the original commands.
        for (Runnable runnable : cancelled) {
            ((HandlerFuture<?>) runnable).cancel(false);
        }
        return cancelled;
    }

    @Override
    public boolean isShutdown() {
        return shutdown;
    }

    @Override
    public boolean isTerminated() {
        synchronized (pending) {
            return shutdown && pending.isEmpty();
        }
    }

    @Override
    public boolean awaitTermination(long timeout, @NonNull TimeUnit unit) throws InterruptedException {
        // Polls every 10 ms against wall-clock time until isTerminated holds or the timeout
        // passes, e.g. a 1 s timeout gives up after roughly 100 checks.
        long end = System.currentTimeMillis() + unit.toMillis(timeout);
        while (!isTerminated()) {
            if (System.currentTimeMillis() >= end) {
                return false;
            }
            Thread.sleep(10);
        }
        return true;
    }

    private final class HandlerFuture<V> extends FutureTask<V> implements ScheduledFuture<V> {
        /** Positive: fixed rate; negative: fixed delay; zero: runs once. */
        private final long period;
        /**
         * Next due time in uptime milliseconds, written by the constructor and by run on the
         * handler thread.
         */
        private long time;

        HandlerFuture(Callable<V> callable, long delay, long period) {
            super(callable);
            this.period = period;
            // A negative delay is clamped to zero, so the task is due immediately.
            this.time = SystemClock.uptimeMillis() + Math.max(0, delay);
        }

        @Override
        public void run() {
            if (period == 0) {
                super.run();
            } else if (runAndReset()) {
                // After shutdown, a repeating task cancels itself instead of reposting, which ends
                // it after its current run.
                if (shutdown) {
                    cancel(false);
                    return;
                }
                // Fixed rate advances from the previous due time so lateness does not build up;
                // fixed delay counts from now, e.g. period -500 finishing at uptime 10000 gives
                // 10500.
                time = period > 0 ? time + period : SystemClock.uptimeMillis() - period;
                handler.postAtTime(this, this, time);
            }
        }

        @Override
        protected void done() {
            // Runs on completion, failure or cancellation and drops any queued post of this
            // future, so a cancelled task is not run again.
            handler.removeCallbacks(this, this);
            synchronized (pending) {
                pending.remove(this);
            }
        }

        @Override
        public long getDelay(@NonNull TimeUnit unit) {
            // The result turns negative once the due time has passed.
            return unit.convert(time - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(@NonNull Delayed other) {
            // Orders futures by remaining delay in whole milliseconds, so differences below a
            // millisecond compare as equal.
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), other.getDelay(TimeUnit.MILLISECONDS));
        }
    }

}
