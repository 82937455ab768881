/*
 * Keeps this device's gy_uid in step with the server. register posts the InitRequest snapshot
 * stored by sendRequest, and beat posts the current app id, client id and cached uid; both hand
 * the reply to receive, which adopts any nonempty uid, persists it when it differs from the stored
 * one and posts code 29003. sendRequest must come before a RegisterTask runs, execute queues such
 * a task on TaskExecutor, and start schedules a beat every 25 seconds.
 */
package com.g.gysdk.heartbeat;

import android.text.TextUtils;

import com.g.gysdk.executor.TaskExecutor;
import com.g.gysdk.heartbeat.request.InitRequest;
import com.g.gysdk.startup.GYBootstrap;
import com.g.gysdk.startup.ResultNotifier;
import com.g.gysdk.startup.SdkPrefs;
import com.g.gysdk.util.IoUtils;

import org.json.JSONObject;

import java.util.Timer;

public class HeartbeatScheduler {
    private static HeartbeatScheduler instance;
    /**
     * Created on the first start and reused; each further start adds another 25-second schedule to
     * the same Timer.
     */
    public Timer timer;
    private InitRequest request;
    /**
     * Null until loadCached or a reply sets it; post sends a null value as an empty string.
     */
    private String gyUid;

    public static synchronized HeartbeatScheduler getInstance() {
        if (instance == null) {
            instance = new HeartbeatScheduler();
        }
        return instance;
    }

    public void sendRequest(InitRequest request) {
        this.request = request;
    }

    public void execute(RegisterTask task) {
        TaskExecutor.execute(task);
    }

    public void loadCached() {
        gyUid = SdkPrefs.getGyUid();
    }

    public void start() {
        if (timer == null) {
            timer = new Timer();
        }
        // First beat 25 s after start, then every 25 s, all run on the Timer's own thread.
        timer.schedule(new HeartbeatTask(this), 25000L, 25000L);
    }

    void register() {
        // Uses the snapshot from sendRequest, which must have been called first or request is
        // null.
        receive(IoUtils.post("register", "appid", request.appId, "cid", request.clientId, "gy_uid", request.gyUid));
    }

    void beat() {
        receive(IoUtils.post("heartbeat", "appid", GYBootstrap.getAppId(), "cid", SdkPrefs.getClientId(), "gy_uid", gyUid));
    }

    /**
     * Synchronized because beats arrive from the Timer thread and registrations from the executor
     * thread.
     */
    private synchronized void receive(JSONObject reply) {
        // A failed call yields an empty uid, so the current uid is kept.
        String uid = reply == null ? "" : reply.optString("gy_uid");
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        gyUid = uid;
        // Notifies only on a change against the persisted value; a beat returning the same uid
        // posts nothing.
        if (!uid.equals(SdkPrefs.getGyUid())) {
            SdkPrefs.setGyUid(uid);
            ResultNotifier.post(29003, "");
            // Marks the new uid as notified as soon as the event is queued; the handler receives
            // it later on the main thread.
            SdkPrefs.setGyUidNotified();
        }
    }
}
