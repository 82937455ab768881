/*
 * Receives line-based socket messages, turns each one into typed data and hands it to registered
 * listeners, leaving protocol details to subclasses through abstract hooks. connect opens the
 * shared socket client and posts every received line and status change to the main thread, so
 * dispatch and all listener callbacks run there. dispatch parses a line and drops it if it fails.
 * Otherwise it converts the payload by tag using BEANS, saves it if asked, notifies matching
 * listeners and reports back when a report URL is present. postNotification separately shows a
 * system notification.
 */
package app.session;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Headline;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Popup;
import com.app.model.protocol.bean.RechargeOrder;
import com.app.model.protocol.bean.RedPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import socket.SocketClientTcp;
import thread.ThreadPools;

public abstract class BaseMessageManager {
    /**
     * Maps a message tag, as returned by getModel, to the class its JSON array payload is
     * converted to. For tags absent here, the payload is cast straight to List.
     */
    private static final Map<String, Class<?>> BEANS = new HashMap<>();

    static {
        BEANS.put("dialog", AgoraDialog.class);
        BEANS.put("reverse_dialog", AgoraDialog.class);
        BEANS.put("chat", ChatMsgDM.class);
        BEANS.put("chat_dialog", ChatMsgDM.class);
        BEANS.put("gift", Gift.class);
        BEANS.put("popup", Popup.class);
        BEANS.put("red", RedPacket.class);
        BEANS.put("interaction", InterAction.class);
        BEANS.put("operation", Operation.class);
        BEANS.put("family", MemberGroup.class);
        BEANS.put("headlines", Headline.class);
        BEANS.put("order", RechargeOrder.class);
    }

    /**
     * One listener registration. The owner and the tag together identify it, so one owner can
     * listen on several tags.
     */
    private static class Entry {
        final Class<?> owner;
        final String tag;
        final boolean save;
        final MessageCallback callback;

        Entry(Class<?> owner, String tag, boolean save, MessageCallback callback) {
            this.owner = owner;
            this.tag = tag;
            this.save = save;
            this.callback = callback;
        }
    }

    /**
     * CopyOnWriteArrayList lets register and unregister remove entries while looping, because its
     * iterator walks a snapshot and never throws ConcurrentModificationException.
     */
    private final List<Entry> entries = new CopyOnWriteArrayList<>();
    public SocketClientTcp connection;

    public abstract String getReportUrl(Object message);

    public abstract int getErrorCode(Object message);

    public abstract Object getMessages(Object message);

    public abstract Object parseMessage(String text);

    public abstract void reportMessages(String reportUrl, RequestDataCallback<GeneralResultP> callback);

    public abstract String getModel(Object message);

    public abstract void saveMessages(String tag, Object messages);

    /**
     * Replaces any earlier entry with the same owner, compared by identity, and the same tag, so
     * re-registering keeps one entry. Tags are expected non-null, because this loop and dispatch
     * call equals on each stored tag.
     */
    public void register(Class<?> owner, String tag, boolean save, MessageCallback callback) {
        for (Entry entry : entries) {
            if (entry.owner == owner && entry.tag.equals(tag)) entries.remove(entry);
        }
        entries.add(new Entry(owner, tag, save, callback));
    }

    /**
     * Drops every entry of this owner, across all of its tags.
     */
    public void unregister(Class<?> owner) {
        for (Entry entry : entries) {
            if (entry.owner == owner) entries.remove(entry);
        }
    }

    /**
     * Keeps the client in connection so keepAlive and stop can reach it, and returns whatever the
     * client's connect reports.
     */
    public boolean connect(String url) {
        connection = SocketClientTcp.getInstance(RuntimeData.getInstance().getContext());
        return connection.connect(url, new SocketClientTcp.Listener() {
            @Override
            public void onLine(String line) {
                // Posting to the main handler keeps dispatch, and therefore each listener's
                // onMessages, on the main thread.
                ThreadPools.getInstance().getMainHandler().post(() -> dispatch(line));
            }

            @Override
            public void onStatus(int state) {
                ThreadPools.getInstance().getMainHandler().post(() -> {
                    // A LinkedHashSet collapses a callback registered for several tags into a
                    // single status call and keeps registration order.
                    Set<MessageCallback> callbacks = new LinkedHashSet<>();
                    for (Entry entry : entries) callbacks.add(entry.callback);
                    for (MessageCallback callback : callbacks) callback.onMessageStatus(state);
                });
            }
        });
    }

    private void dispatch(String line) {
        Object message = parseMessage(line);
        // A null parse result or a nonzero error code ends handling here, with no save, no
        // notification and no report.
        if (message == null || getErrorCode(message) != 0) {
            return;
        }
        String tag = getModel(message);
        Object messages = getMessages(message);
        Class<?> bean = BEANS.get(tag);
        // A JSONArray payload whose tag is in BEANS becomes a list of that class. For example, tag
        // gift gives a List of Gift. Any other payload is cast to List, which passes null through
        // and throws ClassCastException for a non-list value.
        List data = bean != null && messages instanceof JSONArray ? ((JSONArray) messages).toJavaList(bean) : (List) messages;
        boolean save = false;
        List<MessageCallback> callbacks = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.tag.equals(tag)) {
                // The batch is saved once if any matching entry asked for saving, even when the
                // other entries did not.
                save |= entry.save;
                callbacks.add(entry.callback);
            }
        }
        // Storage happens before any listener is told about the batch.
        if (save) {
            saveMessages(tag, data);
        }
        for (MessageCallback callback : callbacks) {
            callback.onMessages(tag, data);
        }
        // The report goes out only after all listeners have run, and with a null callback, so its
        // result is not handled.
        String reportUrl = getReportUrl(message);
        if (!TextUtils.isEmpty(reportUrl)) {
            reportMessages(reportUrl, null);
        }
    }

    /**
     * Before connect, or while the client is not running, no ping is sent.
     */
    public void keepAlive() {
        if (connection != null && connection.isRunning()) {
            connection.send("ping");
        }
    }

    public void stop() {
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Only stops the connection. Entries stay registered, so a later connect delivers to them
     * again.
     */
    public void clearSession() {
        stop();
    }

    public void postNotification(NotificationForm form) {
        Context context = RuntimeData.getInstance().getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, notifications need a channel, so the session channel is
            // created before posting.
            manager.createNotificationChannel(new NotificationChannel("session", "session", NotificationManager.IMPORTANCE_HIGH));
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Notification notification = new NotificationCompat.Builder(context, "session")
                .setSmallIcon(android.R.drawable.sym_action_chat)
                .setContentTitle(form.title)
                .setContentText(form.content)
                .setAutoCancel(true)
                .setContentIntent(intent == null ? null : PendingIntent.getActivity(context, form.id, intent, PendingIntent.FLAG_IMMUTABLE))
                .build();
        // form.id is both the PendingIntent request code and the notification id, and pushId is
        // the tag. A later form with the same tag and id replaces the one on screen.
        manager.notify(form.pushId, form.id, notification);
    }
}
