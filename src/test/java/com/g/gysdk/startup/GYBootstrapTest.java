/*
 * Exercises the SDK's start-up against a local GySdkServer, whose URL and app ID reach the SDK
 * through application meta-data. start() is followed until its init thread sets the device ID,
 * then queued tasks and main-looper posts are run. That covers reporting the uid, registering on
 * its interval and fetching a uid when none is stored. Config refresh and dispatchResponse's
 * mapping of codes to handler methods are tested directly. Init threads, the heartbeat timer and
 * TaskExecutor are static and outlive a test, so setUp waits them out first, and a Recorder logs
 * each callback as one line for comparing order.
 */
package com.g.gysdk.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.g.gysdk.GYEventHandler;
import com.g.gysdk.GYResponse;
import com.g.gysdk.collector.AppInfoCollector;
import com.g.gysdk.executor.TaskExecutor;
import com.g.gysdk.heartbeat.HeartbeatScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.GySdkServer;

@RunWith(RobolectricTestRunner.class)
public class GYBootstrapTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Recorder recorder = new Recorder();
    private GySdkServer server;

    @Before
    public void setUp() throws Exception {
        // An init thread from an earlier test could still write prefs or call the old server;
        // joining it keeps that out of this test.
        for (Thread started : Thread.getAllStackTraces().keySet()) {
            if (started instanceof GYBootstrap.InitThread) started.join();
        }
        stopHeartbeat();
        // Lets tasks queued by an earlier test finish before the new server exists.
        drain();
        server = new GySdkServer();
        // Meta-data goes on the package manager's own ApplicationInfo, so a lookup of this app's
        // meta-data sees GY_SERVER and GY_APPID.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = new Bundle();
        info.metaData.putString("GY_SERVER", server.url());
        info.metaData.putString("GY_APPID", "app1");
        // SdkPrefs gets its context before initialize() is called.
        SdkPrefs.context = app;
        SdkPrefs.initialize();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        stopHeartbeat();
    }

    /** The app's start schedules heartbeats on the shared timer; cancelled from its own thread, none is left running. */
    private static void stopHeartbeat() throws InterruptedException {
        HeartbeatScheduler scheduler = HeartbeatScheduler.getInstance();
        Timer timer = scheduler.timer;
        // Null means no start in this test scheduled heartbeats.
        if (timer != null) {
            CountDownLatch stopped = new CountDownLatch(1);
            // A Timer runs its tasks one at a time, so this task runs only after any heartbeat in
            // progress; the latch waits up to 10 s for that, and the field is then cleared.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    stopped.countDown();
                }
            }, 0);
            assertTrue(stopped.await(10, TimeUnit.SECONDS));
            scheduler.timer = null;
        }
    }

    @Test
    public void startInitsThenReportsTheStoredUidOnceAndRecordsTheDeviceId() throws Exception {
        // A stored uid plus a granted phone permission: start reports init and that uid, registers
        // once and records the device ID.
        SdkPrefs.setGyUid("gy-stored");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        startAndFinish();
        assertEquals(Arrays.asList("init true", "uid gy-stored"), recorder.calls);
        assertEquals(1, server.calls("register", SdkPrefs.getClientId()));
        assertEquals("gy-stored", server.uidOf(SdkPrefs.getClientId()));
        assertEquals("356938035643809", AppInfoCollector.getInstance(app).info.deviceId);
    }

    @Test
    public void withoutAUidTheHeartbeatFetchesOne() throws Exception {
        // With no stored uid there is no register call; the uid comes from the server, is saved in
        // prefs and then reported.
        startAndFinish();
        String uid = server.uidOf(SdkPrefs.getClientId());
        assertEquals(Arrays.asList("init true", "uid " + uid), recorder.calls);
        assertEquals(uid, SdkPrefs.getGyUid());
        assertEquals(0, server.calls("register", SdkPrefs.getClientId()));
    }

    @Test
    public void registersOnlyWhenTheIntervalInSecondsHasPassed() throws Exception {
        SdkPrefs.prepare();
        String cid = SdkPrefs.getClientId();
        SdkPrefs.setGyUid("gy5");
        SdkPrefs.setGyUidNotified();
        // 3590 s ago gives no register and leaves the stored time unchanged, while 3601 s ago
        // registers and moves it forward, so the interval in seconds lies between the two.
        long recent = System.currentTimeMillis() - 3590 * 1000L;
        SdkPrefs.setLastRegisterTime(recent);
        startAndFinish();
        assertEquals(0, server.calls("register", cid));
        assertEquals(recent, SdkPrefs.getLastRegisterTime());

        long old = System.currentTimeMillis() - 3601 * 1000L;
        SdkPrefs.setLastRegisterTime(old);
        startAndFinish();
        assertEquals(1, server.calls("register", cid));
        assertTrue(SdkPrefs.getLastRegisterTime() > old);
    }

    @Test
    public void configReloadsOnANewVersionOrAfterTheIntervalInMilliseconds() throws Exception {
        // The server hands out a register interval in seconds and a config interval in
        // milliseconds; the first refresh fetches config and stores both.
        server.registerInterval = 120;
        server.configInterval = 60000;
        GYBootstrap.refreshConfigIfStale();
        drain();
        assertEquals(1, server.calls("config", ""));
        assertEquals(120, SdkPrefs.getRegisterInterval());
        assertEquals(60000, SdkPrefs.getConfigInterval());

        // 50000 ms ago is under the 60000 ms interval, so the call count stays at 1.
        SdkPrefs.setLastConfigTime(System.currentTimeMillis() - 50000);
        GYBootstrap.refreshConfigIfStale();
        drain();
        assertEquals(1, server.calls("config", ""));

        // 61000 ms ago is past the interval, so a second config call is made.
        SdkPrefs.setLastConfigTime(System.currentTimeMillis() - 61000);
        GYBootstrap.refreshConfigIfStale();
        drain();
        assertEquals(2, server.calls("config", ""));
    }

    @Test
    public void dispatchResponseCallsTheHandlerMethodOfEachCode() {
        SdkPrefs.setGyUid("gy7");
        // The expected lines trace each code to its handler: 10015 fails and 28001 succeeds under
        // onCaptchaVerify, 11000 reaches onFetchVerifyCodeSuccess with the message only, and 29003
        // reports the stored uid.
        for (int code : new int[]{10000, 10015, 28001, 10016, 11000, 20002, 90003, 20001, 90002, 29003}) {
            GYBootstrap.dispatchResponse(app, new GYResponse(code, "m"), recorder);
        }
        assertEquals(Arrays.asList("init true", "captcha 10015 false m", "captcha 28001 true m", "pic 10016 true m",
                "fetch m", "send 20002 true m", "send 90003 false m", "verify 20001 true m", "verify 90002 false m",
                "uid gy7"), recorder.calls);
    }

    @Test
    public void dispatchResponseCollapses90004AndSendsUnknownCodesToOnError() {
        // 90004 comes out as a failed verify with code 90001 and a fixed message, while an
        // unlisted code goes to onError unchanged.
        GYBootstrap.dispatchResponse(app, new GYResponse(90004, "m"), recorder);
        GYBootstrap.dispatchResponse(app, new GYResponse(12345, "m"), recorder);
        assertEquals(Arrays.asList("verify 90001 false 云验证失败", "error 12345 false m"), recorder.calls);
    }

    private void startAndFinish() throws Exception {
        // Clearing calls and the device ID lets the wait below tell when this run's init has
        // finished.
        recorder.calls.clear();
        AppInfoCollector.getInstance(app).info.deviceId = null;
        GYBootstrap.start(app, recorder);
        // Waits at most 400 × 25 ms = 10 s for the device ID, then drains queued tasks and idles
        // the main looper so posted callbacks run.
        for (int i = 0; i < 400 && AppInfoCollector.getInstance(app).info.deviceId == null; i++) {
            Thread.sleep(25);
        }
        drain();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void drain() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // Queues a marker task and waits up to 10 s for it; the tests count on it running after
        // the tasks queued earlier.
        TaskExecutor.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static class Recorder extends GYEventHandler {
        /**
         * One line per callback in call order, such as "captcha 10015 false m": name, code,
         * success flag and message.
         */
        final List<String> calls = new ArrayList<>();

        private void add(String name, GYResponse r) {
            calls.add(name + " " + r.getCode() + " " + r.isSuccess() + " " + r.getMsg());
        }

        @Override
        public void onInit(Context context, boolean success) {
            calls.add("init " + success);
        }

        @Override
        public void onCaptchaVerify(Context context, GYResponse response) {
            add("captcha", response);
        }

        @Override
        public void onPicReady(Context context, GYResponse response) {
            add("pic", response);
        }

        @Override
        public void onFetchVerifyCodeSuccess(Context context, String msg) {
            calls.add("fetch " + msg);
        }

        @Override
        public void onSendVerifyCode(Context context, GYResponse response) {
            add("send", response);
        }

        @Override
        public void onVerify(Context context, GYResponse response) {
            add("verify", response);
        }

        @Override
        public void onGyUidReceived(Context context, String gyUid) {
            calls.add("uid " + gyUid);
        }

        @Override
        public void onError(Context context, GYResponse response) {
            add("error", response);
        }
    }
}
