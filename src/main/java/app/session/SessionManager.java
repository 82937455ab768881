/*
 * Dispatches real-time socket messages, sorted by tag, to app services, local chat storage and the
 * event bus, and keeps the socket connected. The constructor registers each tag with the base
 * manager, and the base class hands parsed batches back through saveMessages and onMessages.
 * Connection state lives in two flags. stopped blocks reconnecting until a logged-in user is
 * present again. fetchingUrl stops duplicate URL fetches. requestWsUrl retries until the server
 * returns a URL, and onMessageStatus(2) or checkConnection starts the cycle again.
 */
package app.session;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.media.AudioManager;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Headline;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.MessageP;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Popup;
import com.app.model.protocol.bean.RedPacket;
import com.app.util.MLog;
import com.app.util.Util;

import app.api.ApiLocator;
import json.JsonHelper;
import media.MediaPlayerManager;
import socket.SocketClientTcp;
import thread.ThreadPools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SessionManager extends BaseMessageManager implements MessageCallback {

    /**
     * Set by stop() or by a need-login reply; only reconnectIfLoggedIn clears it, and only when a
     * user id is present.
     */
    private boolean stopped = false;
    /**
     * True while a URL fetch is in flight; after a reply it holds connect's boolean result, so a
     * true result keeps requestWsUrl blocked until stop or onMessageStatus(2) resets it.
     */
    private boolean fetchingUrl = false;

    public static class SingletonHolder {
        public static SessionManager instance = new SessionManager();

        /**
         * Returns the instance created when the holder class is first initialised.
         */
        public static SessionManager getInstance() {
            return instance;
        }
    }

    public static SessionManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * Only "chat" and "chat_dialog" are registered with true, and they are also the only tags that
     * saveMessages persists.
     */
    public SessionManager() {
        MLog.i("songjun", "MessageManager 注册dialog,notify,chat");
        register(SessionManager.class, "dialog", false, this);
        register(SessionManager.class, "chat", true, this);
        register(SessionManager.class, "gift", false, this);
        register(SessionManager.class, "popup", false, this);
        register(SessionManager.class, "red", false, this);
        register(SessionManager.class, "interaction", false, this);
        register(SessionManager.class, "operation", false, this);
        register(SessionManager.class, "family_chats", false, this);
        register(SessionManager.class, "family", false, this);
        register(SessionManager.class, "chat_dialog", true, this);
        register(SessionManager.class, "headlines", false, this);
        register(SessionManager.class, "reverse_dialog", false, this);
    }

    /**
     * These overrides let the base manager read MessageP fields without knowing the type; each
     * casts its argument, so anything other than a MessageP throws ClassCastException.
     */
    @Override
    public String getReportUrl(Object messageP) {
        MLog.i("songjun", "上报的url：" + ((MessageP) messageP).getReport_url());
        return ((MessageP) messageP).getReport_url();
    }

    @Override
    public int getErrorCode(Object messageP) {
        return ((MessageP) messageP).getError_code();
    }

    @Override
    public Object getMessages(Object messageP) {
        return ((MessageP) messageP).getMessages();
    }

    /**
     * Turns raw JSON text into a MessageP through JsonHelper.
     */
    @Override
    public Object parseMessage(String text) {
        return JsonHelper.parseObject(text, MessageP.class);
    }

    @Override
    public void reportMessages(String reportUrl, RequestDataCallback<GeneralResultP> callback) {
        ApiLocator.chat().reportMessages(reportUrl, callback);
    }

    @Override
    public String getModel(Object messageP) {
        return ((MessageP) messageP).getModel();
    }

    @Override
    public void saveMessages(String tag, Object obj) {
        // Other tags are never written to the database, only dispatched through onMessages.
        if (TextUtils.equals(tag, "chat") || TextUtils.equals(tag, "chat_dialog")) {
            List<ChatMsgDM> chat = (List<ChatMsgDM>) obj;
            List<ChatMsgDM> result = new ArrayList<>();
            for (ChatMsgDM chatMsgDM : chat) {
                // beforeCreate runs on every message, and process() then decides whether it is
                // kept; the kept messages go into the database in a single batch create call.
                chatMsgDM.beforeCreate();
                if (chatMsgDM.process()) {
                    result.add(chatMsgDM);
                }
            }
            ChatMsgDM.dbOperator().create(result);
        }
    }

    @Override
    public void stop() {
        super.stop();
        stopped = true;
        fetchingUrl = false;
    }

    /**
     * Synchronized together with the flag check so that two callers cannot both start a fetch.
     */
    private synchronized void requestWsUrl() {
        if (stopped) return;
        if (fetchingUrl) {
            MLog.r("ws", "已启动取url");
            return;
        }
        fetchingUrl = true;
        ApiLocator.user().fetchCometUrl(new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(int code, CometUrl obj) {
                MLog.e("ws", "getWSUrl:" + code);
                if (null != obj) {
                    if (obj.isErrorNone()) {
                        // Success hands the URL to connect, and the flag takes its boolean result
                        // instead of being reset.
                        fetchingUrl = connect(obj.getWs_client_url());
                    } else if (obj.isNeedLogin()) {
                        // A need-login reply stops all reconnect attempts until
                        // reconnectIfLoggedIn finds a logged-in user again.
                        stopped = true;
                        fetchingUrl = false;
                    } else {
                        fetchingUrl = false;
                    }
                } else {
                    try {
                        // A null reply with code -3 retries on a pool thread after 5 seconds, so
                        // the callback thread is not blocked; any other null reply sleeps 1 second
                        // on the callback thread and then retries.
                        if (code == HTTPCaller.NETWORK_ERROR) {
                            ThreadPools.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (Exception e) {
                                    }
                                    // The flag is cleared before the retry, otherwise requestWsUrl
                                    // would return at its fetchingUrl check.
                                    fetchingUrl = false;
                                    requestWsUrl();
                                }
                            });
                            return;
                        } else {
                            Thread.sleep(1000);
                        }

                    } catch (Exception e) {
                    }
                    fetchingUrl = false;
                    requestWsUrl();
                }
            }
        }, 1);
    }

    @Override
    public void onMessages(String tag, List data) {

        // An empty or null batch is ignored for every tag, so the later data.get(0) calls always
        // have an element.
        if (data == null || data.size() == 0) {
            return;
        }
        if (TextUtils.equals(tag, "dialog")) {
            for (AgoraDialog dialog : (List<AgoraDialog>) data) {
                // A call or accept arriving while the app is in the background is handled as a
                // notification, and the rest of the batch is skipped.
                if ((dialog.isCall() || dialog.isAccept()) && BaseRuntimeData.getInstance().isBack()) {
                    handleAgoraDialog(dialog);
                    break;
                } else {
                    CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                    if (Util.isActivityUseable(activity)) {
                        ActivityManager manager = getActivityManager(activity);
                        if (manager == null) {
                            // These returns leave onMessages entirely, so later dialogs in the
                            // same batch are dropped, not only the current one.
                            return;
                        }
                        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                        if (cn == null) {
                            return;
                        }

                        //在美颜设置界面  拦截
                        if (dialog.isVideo() && TextUtils.equals(cn.getClassName(), "com.faceunity.app.activity.BeautyOptionsSettingActivity")) {
                            MLog.i("wangys", "在设置美颜拦截");
                            return;
                        }

                        // On this screen, a dialog from "fast_match" is dropped; any other dialog
                        // first sends a "close" call action and is then shown.
                        if (TextUtils.equals(cn.getClassName(), "com.bravatro.assemble.activity.GeneralSpeedActivity")) {
                            if (TextUtils.equals(dialog.getFr(), "fast_match")) {
                                return;
                            } else {
                                ApiLocator.call().closeCall("close", "", null);
                            }
                        }

                    }

                    // Only dialogs flagged full reach the full-screen dialog; other dialogs that
                    // pass the checks produce no output here.
                    if (dialog.isFull()) {
                        ApiLocator.appService().onAgoraDialog(dialog);
                    }
                }
            }
        } else if (TextUtils.equals(tag, "chat")) {
            // Every chat message is forwarded to the app service. A sound tip, a VIP refresh and a
            // read-status update then follow, each only when the message carries the matching
            // flag.
            for (ChatMsgDM msgDM : (List<ChatMsgDM>) data) {
                ApiLocator.appService().showChatTip(msgDM);
                if (msgDM.isIs_sound()) {
                    playChatTip();
                }

                if (msgDM.isOpenVip()) {
                    ApiLocator.user().fetchUserByKeys("", "", null);
                }

                if (msgDM.isRead()) {
                    ChatListDM chatListDM = ChatListDM.findByUserId(msgDM.getSender().getId());
                    if (chatListDM != null) {
                        // Status 3 is written to the sender's chat-list entry when the incoming
                        // message reports as read.
                        chatListDM.setMsgStatus(3);
                        chatListDM.update();
                    }
                }

            }
        } else if (TextUtils.equals(tag, "gift")) {
            // For gift, popup and red only the first element of the batch is used, and the rest
            // are ignored.
            Gift gift = (Gift) data.get(0);
            ApiLocator.appService().onGiftSent(gift);
        } else if ("operation".equals(tag)) {
            Operation operation = (Operation) data.get(0);
            if (operation == null) {
                return;
            }
            if (operation.isDeleteChatUser()) {
                String user_id = operation.getUser_id();
                // user_id holds comma-separated numeric ids, for example "12,34" deletes the
                // chat-list entries for 12 and 34; a non-numeric part throws
                // NumberFormatException.
                String[] user_ids = user_id.split(",");
                for (int i = 0; i < user_ids.length; i++) {
                    ChatListDM chatListDM = ChatListDM.findByUserId(Integer.parseInt(user_ids[i]));
                    MLog.i("ansen", "chatListDM：" + chatListDM);
                    if (chatListDM != null) {
                        chatListDM.delete();
                    }
                }
                // The integer 24 is posted as the event after chat-list entries are removed; the
                // family branch posts the same value.
                EventBus.getDefault().post(24);
            } else if (operation.isClientUserLog()) {
                ApiLocator.appService().onOperation(operation);
            }
        } else if (TextUtils.equals(tag, "popup")) {
            Popup popup = (Popup) data.get(0);
            if (!TextUtils.isEmpty(popup.getUrl())) {
                ApiLocator.appService().openUrl(popup.getUrl());
            }
        } else if (TextUtils.equals(tag, "red")) {
            RedPacket packet = (RedPacket) data.get(0);
            ApiLocator.appService().onRedPacket(packet);

        } else if (TextUtils.equals(tag, "interaction")) {
            InterAction action = (InterAction) data.get(0);
            if (action == null) {
                return;
            }
            // The first matching predicate wins, so the order of this chain decides which popup an
            // action with several flags gets.
            if (action.isDailyBonus()) {
                ApiLocator.appService().onDailyBonus(action);
            } else if (action.isVipDailyBonus()) {
                ApiLocator.appService().onDailyBonusVip(action);
            } else if (action.isTodayFate()) {
                ApiLocator.appService().showTodayFate(action);
            } else if (action.isBlockLogin()) {
                ApiLocator.appService().showBlockLogin(action);
            } else if (action.isNewUserReward()) {
                ApiLocator.appService().showNewUserReward(action);
            } else if (action.isChatMatch()) {
                ApiLocator.appService().showChatMatch(action);
            } else if (action.isGroupChat()) {
                ApiLocator.appService().showGroupChat(action);
            } else if (action.isAudioSpeed()) {
                ApiLocator.appService().showAudioSpeed(action);
            } else if (action.isGroupNight()) {
                ApiLocator.appService().showGroupNight(action);
            } else if (action.isExchangeWx()) {
                ApiLocator.appService().showExchangeWx(action);
            } else if (action.isCertification()) {
                ApiLocator.appService().showCertification(action);
            } else if (action.isTask()) {
                ApiLocator.appService().showTask(action);
            } else if (action.isDialogPopup()) {
                ApiLocator.appService().showDialogPopup(action);
            } else if (action.isRewardPopup()) {
                // Reward popups reuse the dialog-popup view, recharge popups reuse the tip view,
                // and growth-level and level popups share showLevelPopup.
                ApiLocator.appService().showDialogPopup(action);
            } else if (action.isGrowthLevelPopup()) {
                ApiLocator.appService().showLevelPopup(action);
            } else if (action.isRedPacket()) {
                ApiLocator.appService().showRedPacket(action);
            } else if (action.isGuardPopup()) {
                ApiLocator.appService().showGuardPopup(action);
            } else if (action.isRechangePopup()) {
                ApiLocator.appService().showTipPopup(action);
            } else if (action.isFreePopup()) {
                ApiLocator.appService().showFreePopup(action);
            } else if (action.isLevelPopup()) {
                ApiLocator.appService().showLevelPopup(action);
            } else if (action.isMakeMoney()) {
                ApiLocator.appService().showMakeMoney(action);
            } else if (action.isCommonPopup()) {
                // A common popup with no tip_popup, or with a style other than "tip" or "guide",
                // shows nothing.
                if (action.getTip_popup() != null) {
                    if (TextUtils.equals(action.getTip_popup().getStyle(), "tip")) {
                        ApiLocator.appService().showTipPopup(action);
                    } else if (TextUtils.equals(action.getTip_popup().getStyle(), "guide")) {
                        ApiLocator.appService().showGuidePopup(action);
                    }
                }
            } else if (action.isAgain() || action.isAgainVideo()) {
                ApiLocator.appService().showCallAgain(action);
            } else if (action.isNewUser()) {
                // Only clears the cached user's new-user flag; nothing is displayed.
                BaseRuntimeData.getInstance().getUser().setNew_user(false);
            }


        } else if (TextUtils.equals(tag, "family")) {
            MemberGroup memberGroup = (MemberGroup) data.get(0);
            // Kick and disband are handled the same way: the chat-list entry keyed by the family
            // id is removed and event 24 is posted.
            if (memberGroup.isKick()) {
                ChatListDM.deleteByUserId(memberGroup.getFamily_id());
                EventBus.getDefault().post(24);
            } else if (memberGroup.isDisband()) {//解散
                ChatListDM.deleteByUserId(memberGroup.getFamily_id());
                EventBus.getDefault().post(24);
            }
        } else if (TextUtils.equals(tag, "chat_dialog")) {

            // The whole batch is passed on unchanged; the same list was persisted earlier by
            // saveMessages.
            ApiLocator.appService().onChatMessages(data);

        } else if (TextUtils.equals(tag, "headlines")) {
            for (Headline headline : (List<Headline>) data) {
                EventBus.getDefault().post(headline);
            }
        } else if (TextUtils.equals(tag, "reverse_dialog")) {

            // Same as the "dialog" branch, except that only video dialogs are checked against the
            // top activity, there is no speed-screen check, and the result goes to the reverse
            // full-screen dialog.
            for (AgoraDialog dialog : (List<AgoraDialog>) data) {

                if ((dialog.isCall() || dialog.isAccept()) && BaseRuntimeData.getInstance().isBack()) {
                    handleAgoraDialog(dialog);
                    break;
                }

                if (dialog.isVideo()) {
                    CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                    if (Util.isActivityUseable(activity)) {
                        ActivityManager manager = getActivityManager(activity);
                        if (manager == null) {
                            return;
                        }
                        ComponentName cn = manager.getRunningTasks(1).get(0).topActivity;
                        if (cn == null) {
                            return;
                        }

                        //在美颜设置界面  拦截
                        if (TextUtils.equals(cn.getClassName(), "com.faceunity.app.activity.BeautyOptionsSettingActivity")) {
                            MLog.i("wangys", "在设置美颜拦截");
                            return;
                        }
                    }
                }


                if (dialog.isFull()) {
                    ApiLocator.appService().onAgoraDialogAlt(dialog);
                }
            }

        }
    }

    /**
     * Skips the tip while the current media engine is playing, so the tip never cuts off audio
     * already in progress.
     */
    private void playChatTip() {
        if (MediaPlayerManager.getInstance().getCurrentMediaPlayerEngine().isPlaying()) {
            return;
        }

        MediaPlayerManager.getInstance().play("anchor_chat_tip.mp3", false, AudioManager.STREAM_SYSTEM);
    }


    @Override
    public void onMessageStatus(int state) {
        // Only state 2 triggers a reconnect; every other state value is ignored.
        if (state == SocketClientTcp.DISCONNECTED) {
            MLog.i("ws", "messageStatus");
            // Cleared first so that the following requestWsUrl is not rejected as already in
            // progress.
            fetchingUrl = false;
            reconnectIfLoggedIn();
        }
    }

    /**
     * Without a user id nothing changes, so a stopped manager stays stopped while logged out.
     */
    private synchronized void reconnectIfLoggedIn() {
        if (TextUtils.isEmpty(RuntimeData.getInstance().getUserId())) {
            MLog.i("Message", "没有用户登录");
            return;
        }
        stopped = false;
        requestWsUrl();
    }


    /**
     * When not stopped, a reconnect happens only if there is no connection, or if a logged-in
     * user's connection has stopped running. When stopped, it always tries reconnectIfLoggedIn.
     * keepAlive runs in every case.
     */
    public void checkConnection() {
        if (!stopped) {
            if (connection == null || (ApiLocator.user().isLoggedIn() && !connection.isRunning())) {
                reconnectIfLoggedIn();
            }
        } else {
            reconnectIfLoggedIn();
        }

        keepAlive();
    }

    public void showNotification(AgoraDialog dialog) {
        // Dialogs in a terminal state (close, cancel, timeout, reject) produce no notification.
        if (dialog != null && (dialog.isClose() || dialog.isCancel() || dialog.isTimeout() || dialog.isReject())) {
            return;
        }
        MLog.i("ansen", "显示通知栏:" + dialog.toString());
        NotificationForm notificationForm = new NotificationForm();
        notificationForm.setClient_url(dialog.getClient_url());
        notificationForm.setContent(dialog.getBody());
        notificationForm.setTitle(dialog.getTitle());
        // The dialog id serves both as the numeric notification id and as the push id string, for
        // example "42" gives id 42 and pushId "42"; a non-numeric id throws NumberFormatException.
        notificationForm.setId(Integer.parseInt(dialog.getId()));
        notificationForm.setPushId(dialog.getId());
        postNotification(notificationForm);
    }

    /**
     * Only call and accept dialogs are handled. Full mode first routes the client URL and opens
     * the home screen if no activity is current, and the notification is shown in every handled
     * case.
     */
    public void handleAgoraDialog(AgoraDialog dialog) {
        if (dialog == null) return;
        if (!dialog.isCall() && !dialog.isAccept()) return;
        if (TextUtils.equals(dialog.getMode(), "full")) {
            ApiLocator.appService().setCurrentTab(dialog.getClient_url());
            if (RuntimeData.getInstance().getCurrentActivity() == null) {
                ApiLocator.appService().openUrl("app://main/home");
            }
        }
        showNotification(dialog);

    }

    public void disconnectSocket() {
        SocketClientTcp.getInstance(RuntimeData.getInstance().getContext()).disconnect();
    }


    /**
     * Returns null if getSystemService throws, and callers in onMessages then stop processing the
     * batch.
     */
    public ActivityManager getActivityManager(Activity activity) {
        ActivityManager am = null;
        try {
            am = (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return am;
    }

}
