/*
 * Starts the SDK and routes its results to the host app. A background InitThread loads stored
 * preferences, posts an init result, sets up heartbeat or registration work depending on whether a
 * gy uid is stored, starts a connect task, refreshes stale configuration and records the device
 * id. The static helpers read shared state from SdkPrefs, which InitThread initialises first. They
 * start the push service, register a broadcast receiver, check the process and translate a
 * GYResponse code into one GYEventHandler callback.
 */
package com.g.gysdk.startup;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Base64;

import com.g.gysdk.GYEventHandler;
import com.g.gysdk.GYManager;
import com.g.gysdk.GYResponse;
import com.g.gysdk.collector.AppInfoCollector;
import com.g.gysdk.device.DeviceInfo;
import com.g.gysdk.collector.model.DeviceInfoHolder;
import com.g.gysdk.config.ConfigLoadTask;
import com.g.gysdk.config.ConfigLoader;
import com.g.gysdk.executor.TaskExecutor;
import com.g.gysdk.heartbeat.ConnectTask;
import com.g.gysdk.heartbeat.HeartbeatScheduler;
import com.g.gysdk.heartbeat.HeartbeatTask;
import com.g.gysdk.heartbeat.RegisterTask;
import com.g.gysdk.heartbeat.request.InitRequest;
import com.g.gysdk.receiver.PushReceiver;
import com.g.gysdk.store.ConfigStore;
import com.g.gysdk.util.Logger;
import com.g.gysdk.util.ManifestUtils;
import com.getui.gtc.GtcService;

import java.util.List;
import java.util.Timer;

import launcher.ServiceLauncher;

/**
 * 初始化
 */
public class GYBootstrap {

    private static GYBootstrap instance;
    private final String initAction = "com.getui.action.initialize.gy";

    public GYBootstrap() {
    }

    /**
     * Lazily creates the single shared instance, using a check-lock-check so that concurrent first
     * calls do not build two.
     */
    public static GYBootstrap getInstance() {
        if (instance == null) {
            synchronized (GYBootstrap.class) {
                if (instance == null) {
                    instance = new GYBootstrap();
                }
            }
        }
        return instance;
    }

    public static void start(Context context, GYEventHandler handler) {
        SdkPrefs.context = context.getApplicationContext();
        ResultNotifier.getInstance().handler = handler;
        getInstance().new InitThread().start();
    }

    public static String getClientId() {
        return SdkPrefs.getClientId();
    }

    public static String getAppId() {
        // Prefers the GY_APPID meta-data and falls back to PUSH_APPID when the first is missing or
        // empty. The result can still be empty if neither is declared.
        String appId = ManifestUtils.getMetaData(SdkPrefs.getContext(), "GY_APPID");
        if (TextUtils.isEmpty(appId)) {
            appId = ManifestUtils.getMetaData(SdkPrefs.getContext(), "PUSH_APPID");
        }
        return appId;
    }

    public static boolean startPushService() {
        try {
            // If the manifest declares the bundled service, that service is started directly with
            // the init action and a Base64-encoded class name as an extra. Otherwise
            // ServiceLauncher is used. Any exception makes the result fall back to the stored
            // started flag instead of true.
            if (ManifestUtils.hasService(SdkPrefs.getContext(), "com.getui.gtc.GtcService")) {
                Intent intent = new Intent();
                intent.setAction("com.getui.action.initialize.gy");
                intent.setClass(SdkPrefs.getContext(), GtcService.class);
                intent.putExtra("10010", Base64.encode(GYManager.SdkInfo.class.getName().getBytes(), Base64.DEFAULT));
                SdkPrefs.getContext().startService(intent);
            } else {
                ServiceLauncher.start(SdkPrefs.getContext());
            }
            return true;
        } catch (Exception e) {
            return SdkPrefs.isServiceStarted();
        }
    }

    public static void refreshConfigIfStale() {
        long currentTime = System.currentTimeMillis();
        long lastRefreshTime = SdkPrefs.getLastConfigTime();
        // The absolute value means a clock set backwards still counts as elapsed time. This
        // difference is in milliseconds and is compared directly against getConfigInterval.
        long timeDifference = Math.abs(currentTime - lastRefreshTime);
        String currentVersion = "GY-2.0.0.2";
        String savedVersion = ConfigStore.getInstance().getPreferences().getString("version", "");
        // The config reloads when the stored "version" differs from the built-in string, as on
        // first run or after an upgrade, or when the interval has passed. The timestamp is saved
        // before the task is queued, so calls that repeat within the interval do not queue
        // duplicate loads.
        if (!currentVersion.equals(savedVersion) || timeDifference > SdkPrefs.getConfigInterval()) {
            SdkPrefs.setLastConfigTime(currentTime);
            ConfigLoader configLoader = new ConfigLoader();
            TaskExecutor.getInstance();
            TaskExecutor.execute(new ConfigLoadTask(configLoader));
        }
    }

    public static void registerPushReceiver(Context context) {
        try {
            // Without a PUSH_APPID nothing is registered. The receiver listens on an action built
            // from a fixed prefix plus the app id. Failures are swallowed, so the caller cannot
            // tell whether registration happened.
            String appId = ManifestUtils.getMetaData(context, "PUSH_APPID");
            if (TextUtils.isEmpty(appId)) {
                return;
            }
            PushReceiver pushReceiver = new PushReceiver();
            IntentFilter filter = new IntentFilter("com.igexin.sdk.action." + appId);
            context.registerReceiver(pushReceiver, filter);
        } catch (Exception ignored) {
        }
    }

    public static void setDebugMode(boolean enable) {
        SdkPrefs.setDebugMode(enable);
    }

    public static boolean isMainProcess(Context context) {
        List<ActivityManager.RunningAppProcessInfo> processes =
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
        String packageName = context.getPackageName();
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            // Matches the process name to the package name, which is how the default main process
            // is named. Processes declared with a custom name return false.
            if (processInfo.pid == pid && packageName.equals(processInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the response's success flag and calls the one handler method that its code maps to. A
     * null response is ignored. Several codes share a callback and differ only in the success
     * flag. For example, 28001 and 27001 reach onCaptchaVerify as successes, while 10015 and 28002
     * reach it as failures.
     */
    public static void dispatchResponse(Context context, GYResponse response, GYEventHandler handler) {
        if (response == null) {
            return;
        }
        response.getCode();
        switch (response.getCode()) {
            // This is the same code that InitThread posts once start-up has loaded its
            // preferences.
            case 10000:
                handler.onInit(context, true);
                break;
            case 10015:
            case 28002:
                response.setSuccess(false);
                handler.onCaptchaVerify(context, response);
                break;
            case 10016:
                response.setSuccess(true);
                handler.onPicReady(context, response);
                break;
            case 11000:
                handler.onFetchVerifyCodeSuccess(context, response.getMsg());
                break;
            case 20002:
                response.setSuccess(true);
                handler.onSendVerifyCode(context, response);
                break;
            case 28001:
                response.setSuccess(true);
                handler.onCaptchaVerify(context, response);
                break;
            case 22001:
                response.setSuccess(true);
                handler.onSendVerifyCode(context, response);
                break;
            case 20001:
            case 20003:
            case 21001:
            case 22002:
                response.setSuccess(true);
                handler.onVerify(context, response);
                break;
            case 27001:
                response.setSuccess(true);
                handler.onCaptchaVerify(context, response);
                break;
            case 29003:
                // This passes the stored gy uid rather than anything carried in the response.
                handler.onGyUidReceived(context, SdkPrefs.getGyUid());
                break;
            case 90002:
                response.setSuccess(false);
                handler.onVerify(context, response);
                break;
            case 90003:
            case 90006:
                response.setSuccess(false);
                handler.onSendVerifyCode(context, response);
                break;
            case 90001:
            case 90004:
            case 90005:
                response.setSuccess(false);
                // Three failure codes are collapsed into 90001 with one fixed message before
                // reaching onVerify, so the handler cannot tell them apart.
                response.setCode(90001);
                response.setMsg("云验证失败");
                handler.onVerify(context, response);
                break;
            default:
                // Any code not listed here is reported as an error and its message is logged.
                response.setSuccess(false);
                handler.onError(context, response);
                Logger.log(response.getMsg());
                break;
        }
    }

    /**
     * The constructor is private and the class is an inner, non-static one, so it can only be
     * created from within GYBootstrap through an existing instance.
     */
    public final class InitThread extends Thread {
        private InitThread() {
        }

        @Override
        public final void run() {
            try {
                // Must run first, because every later step reads the context, uid and timestamps
                // from SdkPrefs.
                SdkPrefs.initialize();
                ResultNotifier.getInstance();
                ResultNotifier.post(10000, "初始化成功");

                // The uid notice is posted once per stored uid. The notified flag is set only
                // after posting, so a crash before that point repeats the notice on the next
                // start.
                if (!TextUtils.isEmpty(SdkPrefs.getGyUid()) && !SdkPrefs.isGyUidNotified()) {
                    ResultNotifier.getInstance();
                    ResultNotifier.post(29003, "");
                    SdkPrefs.setGyUidNotified();
                }

                SdkPrefs.prepare();
                HeartbeatScheduler heartbeatScheduler = HeartbeatScheduler.getInstance();
                try {
                    long currentTime = System.currentTimeMillis();
                    String gyUid = SdkPrefs.getGyUid();
                    if (!TextUtils.isEmpty(gyUid)) {
                        SdkPrefs.getLastRegisterTime();
                        SdkPrefs.getRegisterInterval();
                        // The register interval is treated as seconds, which is why it is
                        // multiplied by 1000. For example, an interval of 3600 requires more than
                        // 3,600,000 ms since the last registration. The time is stored before the
                        // requests go out, so a failed send still waits out a full interval.
                        if (Math.abs(currentTime - SdkPrefs.getLastRegisterTime()) > SdkPrefs.getRegisterInterval() * 1000L) {
                            SdkPrefs.setLastRegisterTime(currentTime);
                            heartbeatScheduler.sendRequest(new InitRequest());
                            heartbeatScheduler.execute(new RegisterTask(heartbeatScheduler));
                        } else {
                            // Within the interval, cached state is reused instead of registering
                            // again.
                            heartbeatScheduler.loadCached();
                        }
                        heartbeatScheduler.start();
                    } else {
                        // No gy uid yet: run the heartbeat every 25 seconds
                        try {
                            // The timer is created lazily and kept on the scheduler. The task runs
                            // immediately and then every 25 seconds until something cancels it.
                            if (heartbeatScheduler.timer == null) {
                                heartbeatScheduler.timer = new Timer();
                            }
                            HeartbeatTask heartbeatTask = new HeartbeatTask(heartbeatScheduler);
                            heartbeatScheduler.timer.schedule(heartbeatTask, 0L, 25000L);
                        } catch (Exception ignored) {
                        }
                    }
                } catch (Exception ignored) {
                }

                HeartbeatScheduler connectScheduler = HeartbeatScheduler.getInstance();
                try {
                    TaskExecutor.getInstance();
                    // Throwable is caught, so a failure here, even an Error, does not stop the
                    // config refresh and device-info steps that follow.
                    TaskExecutor.execute(new ConnectTask(connectScheduler));
                } catch (Throwable ignored) {
                }
                refreshConfigIfStale();
                Logger.log("gysdk start success");
                AppInfoCollector collector = AppInfoCollector.getInstance(SdkPrefs.getContext());
                String deviceId = DeviceInfo.getDeviceId(SdkPrefs.getContext());
                // The device id is only attached if the collector already holds an info object.
                // Otherwise it is dropped.
                DeviceInfoHolder info = collector.info;
                if (info != null) {
                    info.deviceId = deviceId;
                }
                StatsReporter.report("10000");
            } catch (Exception ignored) {
            }
        }
    }
}
