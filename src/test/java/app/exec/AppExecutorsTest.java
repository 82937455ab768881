/*
 * Robolectric tests for AppExecutors. A scheduler built on a Handler must run immediate, delayed
 * and fixed-rate work only as the main looper is advanced. It must stop after cancel and shutdown,
 * and reject work once shut down. The shared executors must run work inline or on CameraX-named
 * threads, and the scheduled executor must be a single instance.
 */
package app.exec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AppExecutorsTest {

    @Test
    public void schedulerPostsDelayedAndPeriodicWorkToItsHandler() throws Exception {
        // Backed by the main looper's handler, so tasks run only when the test advances that
        // looper.
        ScheduledExecutorService scheduler = AppExecutors.createScheduler(new Handler(Looper.getMainLooper()));
        List<String> ran = new ArrayList<>();
        scheduler.execute(() -> ran.add("now"));
        ScheduledFuture<String> later = scheduler.schedule(() -> "later", 100, TimeUnit.MILLISECONDS);
        ScheduledFuture<?> tick = scheduler.scheduleAtFixedRate(() -> ran.add("tick"), 50, 50, TimeUnit.MILLISECONDS);

        // idle runs only what is due now. That is the immediate task alone, so there is one entry
        // and the 100 ms task is still pending.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ran.size());
        assertFalse(later.isDone());

        // Advancing 100 ms fires the delayed task and ticks at 50 and 100 ms: "now" plus two
        // "tick" entries makes 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("later", later.get());
        assertEquals(3, ran.size());

        // After cancel, 200 more ms add no ticks. With nothing queued, shutdown leaves the
        // scheduler terminated at once.
        tick.cancel(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(3, ran.size());
        scheduler.shutdown();
        assertTrue(scheduler.isTerminated());
    }

    @Test(expected = RejectedExecutionException.class)
    public void shutDownSchedulerRejectsWork() {
        ScheduledExecutorService scheduler = AppExecutors.createScheduler(new Handler(Looper.getMainLooper()));
        scheduler.shutdown();
        // Must throw RejectedExecutionException, as declared on the test.
        scheduler.execute(() -> { });
    }

    @Test
    public void sharedExecutorsRunInlineOrOnNamedThreads() throws Exception {
        AtomicReference<Thread> inline = new AtomicReference<>();
        // The direct executor must run the task on the calling thread before execute returns.
        AppExecutors.getDirectExecutor().execute(() -> inline.set(Thread.currentThread()));
        assertSame(Thread.currentThread(), inline.get());

        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> name = new AtomicReference<>();
        AppExecutors.getCameraExecutor().execute(() -> {
            name.set(Thread.currentThread().getName());
            done.countDown();
        });
        // Waits up to 5 seconds for the camera thread, whose name must carry the CameraX prefix.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(name.get().startsWith("CameraX-camerax_io_"));
        // Repeated calls must return the same scheduled executor instance.
        assertSame(AppExecutors.getScheduledExecutor(), AppExecutors.getScheduledExecutor());
    }
}
