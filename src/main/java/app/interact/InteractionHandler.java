/*
 * Turns interaction events from the router into on-screen UI. Most handlers read the current
 * activity from the runtime-data singletons, stop if it is missing or unusable, and show a dialog,
 * banner or overlay built from the InterAction payload. Several also read the top task's activity
 * class through ActivityManager and show only on one screen, sending a visit report instead
 * elsewhere. Gift events feed a controller that is created on first use and re-bound to a
 * container each time it goes idle. Shared state is that controller, the Dynamic cache keyed by
 * id, and clientUrl, which getCurrentTab returns and setCurrentTab replaces.
 */
package app.interact;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import popup.ActionDialog;
import popup.ActionNoticeDialog;
import popup.ActionPromptDialog;
import popup.ActionSheetDialog;
import popup.ActionToastDialog;
import popup.ActivityPopup;
import popup.AgoraInviteDialog;
import popup.ConfirmDialog;
import popup.CorePopupDialog;
import popup.InteractDialog;
import popup.MainActivityBanner;
import popup.MainActivityDialog;
import popup.RedPacketDetailDialog;
import popup.RedPacketDialog;
import popup.TipDialog;

import com.app.activity.CoreActivity;
import com.app.activity.CustomizedWebActivity;
import com.app.activity.VipWebActivity;
import com.app.activity.WebActivity;
import com.app.dialog.PopupActionDialog;
import com.app.dialog.TaskDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.util.BaseUtil;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WLog;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.dialog.SignInDialog;
import com.bravatro.cyretor.view.RingGiftView;
import com.bravatro.giftanim.GiftAnimationController;

import overlay.ActionBannerDialog;
import overlay.ActionOverlayDialog;
import overlay.ChatMsgListDialog;
import overlay.GuardPopupDialog;
import overlay.RedPacketPopup;
import overlay.TipOverlayDialog;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import app.link.BaseFunctionRouterImpl;

import app.session.SessionManager;

import callback.DialogCallback;

import model.GiftAnimationItem;

import call.CallManager;

import app.callback.ChatDataCallback;

import thread.ThreadPools;

import app.api.ApiLocator;

/**
 * Abstract router implementation that uses members not declared here, such as openWebUrl,
 * isAuthVersion and openLogin. It takes them from BaseFunctionRouterImpl or
 * leaves them to a subclass.
 */
public abstract class InteractionHandler extends BaseFunctionRouterImpl {

    /**
     * Null until the first onGiftSent creates it. onLiveStart releases it but keeps the reference,
     * so later gifts reuse the same instance.
     */
    public GiftAnimationController giftController;

    /**
     * Cache of Dynamic objects keyed by sid. Hashtable synchronizes each single call, and
     * getDynamics hands out this live map itself.
     */
    public Map<String, Dynamic> dynamicMap = new Hashtable<>();

    /**
     * Value returned by getCurrentTab and replaced by setCurrentTab. It starts empty, and storing
     * a non-empty value also starts the foreground timer.
     */
    public String clientUrl = "";

    public DialogCallback popupListener;

    @Override
    public void showExchangeWx(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // isActivityUseable screens out a null or unusable activity, so show() is never called
        // without a usable window.
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new ActionDialog(activity, action).show();
    }

    @Override
    public void showTodayFate(InterAction action) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ActivityManager am = getActivityManager(activity);
        if (am == null) {
            return;
        }
        // Only the topmost task is requested, because its top activity alone decides whether the
        // dialog may appear.
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName componentName = taskInfos.get(0).topActivity;
        if (componentName == null) {
            return;
        }
        String className = componentName.getClassName();
        // Any other top screen gets a visit report and no dialog, so this dialog only appears
        // while the main activity class is in front.
        if (!TextUtils.equals(className, "com.bravatro.assemble.activity.MainActivity")) {
            // 数据埋点
            ApiLocator.payment().reportEvent("visit", "-1", new RequestDataCallback<>());

            MLog.i("dev_a", "不是在MainActivity 拦截");
            return;
        }
        new MainActivityDialog(activity, action).show();
    }

    @Override
    public void openWebPage(String url, boolean addCode) {
        // Always opens WebActivity, with addCode passed through unchanged.
        openWebUrl(WebActivity.class, url, addCode);
    }

    @Override
    public void onAgoraDialog(AgoraDialog response) {
        // Delegates with the pre-check flag off; callers that need the pre-check call
        // updateAgoraDialog with true.
        updateAgoraDialog(response, false);
    }

    public void updateAgoraDialog(AgoraDialog response, boolean withPreCheck) {
        CallManager.getInstance().setAgoraDialog(response, withPreCheck);
    }

    @Override
    public String getCurrentTab() {
        return clientUrl;
    }

    @Override
    public boolean isInForeground() {
        return CallManager.getInstance().isForeground();
    }

    @Override
    public void showChatMatch(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new InteractDialog(activity, action).show();
    }

    /**
     * 上报日志文件地址
     * @param result
     */
    public final void reportClientUser(String logFileUrl) {
        // The uploaded log URL from the report_log branch of onOperation ends here. A null
        // response is logged as an error, otherwise the server's error_reason is logged, and
        // nothing is retried.
        ApiLocator.payment().reportClientLog(logFileUrl, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol baseProtocol) {
                if (baseProtocol == null) {
                    WLog.i("dev_b", "clientUserReport error");
                    return;
                }
                MLog.i("dev_b", baseProtocol.getError_reason());
            }
        });
    }

    @Override
    public void showGuidePopup(InterAction action) {
        // Only the tip_popup part of the action reaches the dialog, not the whole InterAction.
        new TipDialog(BaseRuntimeData.getInstance().getCurrentActivity(), action.getTip_popup()).show();
    }

    @Override
    public void showGroupChat(InterAction action) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        new ActionBannerDialog(activity, action).show();
    }

    @Override
    public void showCallAgain(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new ActionPromptDialog(activity, action).show();
    }

    @Override
    public void onGiftSent(Gift gift) {
        // Lazy creation, so the idle listener is registered exactly once. Each idle call runs
        // attachGiftContainer, so the next animation binds to whichever container is current at
        // that moment.
        if (giftController == null) {
            giftController = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftController.setListener(new GiftAnimationController.IdleListener() {
                @Override
                public void onIdle() {
                    attachGiftContainer();
                }
            });
        }
        // The item is built from sender, receiver and gift fields. The boolean argument is true
        // for every gift type except "normal", so a null or unknown type also counts as true.
        GiftAnimationItem item = new GiftAnimationItem(gift.getSender().getNickname(), gift.getSender().getAvatar_url(), gift.getSender().getId(), gift.getReceiver().getId(), gift.getName(), gift.getImage_url(), gift.getSvga_url(), gift.getNum(), gift.getContent(), !"normal".equals(gift.getType()), gift.getHighlight());
        item.setNum(gift.getNum());
        // The gift is only queued on the controller here; playback happens through the controller
        // and its bound container.
        giftController.enqueue(item);
    }

    public final void attachGiftContainer() {

        // Container priority: one supplied by CallManager comes first, then an existing
        // rl_gift_container in the activity's content view, and only otherwise a freshly inflated
        // layout.
        if (CallManager.getInstance().getGiftContainer() != null) {
            giftController.bindContainer(CallManager.getInstance().getGiftContainer());
            return;
        }

        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Inflation only happens while no view with R.id.rl_gift_container is in the content view,
        // so repeated idle callbacks find and reuse it instead of adding more.
        if (content.findViewById(R.id.rl_gift_container) == null) {
            // The layout is inflated with no parent, so it must be attached to content explicitly
            // before it is bound.
            ViewGroup giftContainer = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_gift_contain, null);
            content.addView(giftContainer);
            giftController.bindContainer(giftContainer);
            return;
        }

        ViewGroup container = content.findViewById(R.id.rl_gift_container);
        giftController.bindContainer(container);
    }

    @Override
    public void callUser(User user, String type, String confirm) {
        CallManager.getInstance().startCall(user, type, confirm);
    }

    @Override
    public void openVipWebPage(String url, boolean addCode) {
        openWebUrl(VipWebActivity.class, url, addCode);
    }

    @Override
    public void openWebPageByAuthVersion(String url, boolean addCode) {
        // isAuthVersion picks the target: WebActivity when it is true, CustomizedWebActivity
        // otherwise. The url and addCode are the same in both cases.
        if (isAuthVersion()) {
            openWebUrl(WebActivity.class, url, addCode);
        } else {
            openWebUrl(CustomizedWebActivity.class, url, addCode);
        }
    }

    @Override
    public void setCurrentTab(String clientUrl) {
        // A null or empty id skips the timer but is still stored as the new value.
        if (!TextUtils.isEmpty(clientUrl)) {
            // Each non-empty call starts a separate timer, and earlier timers are not cancelled,
            // so calls in quick succession run side by side.
            this.startForegroundTimer();
        }
        this.clientUrl = clientUrl;
    }

    public final void startForegroundTimer() {
        // 6000 ms total with 2000 ms ticks gives roughly three onTick calls, at about 6 s, 4 s and
        // 2 s remaining, followed by one onFinish.
        new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {// 倒计时继续
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("dev_c", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                if (context == null) {
                    return;
                }
                // On every tick that finds the app in the background, setTopApp is called with
                // false.
                if (!BaseUtil.isRunningForeground(context)) {
                    MLog.i("dev_c", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }
            }

            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("dev_c", "AppUtil.setTopApp true");
                // When the countdown ends, setTopApp is called with true whatever the foreground
                // state is at that point.
                BaseUtil.setTopApp(context, true);
            }
        }.start();
    }


    @Override
    public void showDialogPopup(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ActivityManager am = getActivityManager(activity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName componentName = taskInfos.get(0).topActivity;
        if (componentName == null) {
            return;
        }
        String className = componentName.getClassName();
        // Suppressed on the chat screen and on WebActivity. Unlike the main-activity checks, no
        // visit report is sent here.
        if (TextUtils.equals(className, "com.bravatro.assemble.activity.ChatActivity") || TextUtils.equals(className, "com.app.activity.WebActivity")) {
            return;
        }
        new PopupActionDialog(activity, action).show();
    }

    @Override
    public void showTask(InterAction action) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // TaskDialog receives only the activity; none of the action's fields reach it.
        new TaskDialog(activity).show();
    }

    @Override
    public void showRedPacket(InterAction action) {
        RedBaoInfo red_packet = action.getRed_packet();
        // Status chooses the dialog: 0 opens RedPacketDialog in mode 0, 1 opens the detail dialog
        // by red_packet_id, and 2 opens RedPacketDialog in mode 1. Any other status shows nothing.
        if (red_packet.getStatus() == 0) {
            RedPacketDialog dialog = new RedPacketDialog(RuntimeData.getInstance().getCurrentCoreActivity(), red_packet,0, "chat");
            dialog.show();
            dialog.setResultListener(new RedPacketDialog.RedPacketResultListener() {
                @Override
                public void onResult(int status) {

                }
            });
        } else if (red_packet.getStatus() == 1) {
            RedPacketDetailDialog redPacketDetailDialog = new RedPacketDetailDialog(RuntimeData.getInstance().getCurrentCoreActivity(), red_packet.getRed_packet_id());
            redPacketDetailDialog.show();
        } else if (red_packet.getStatus() == 2) {
            RedPacketDialog dialog = new RedPacketDialog(RuntimeData.getInstance().getCurrentCoreActivity(), red_packet,1, "chat");
            dialog.show();
        }
    }

    @Override
    public void showNewUserReward(InterAction action) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ActivityManager am = getActivityManager(activity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName componentName = taskInfos.get(0).topActivity;
        if (componentName == null) {
            return;
        }
        String className = componentName.getClassName();
        // Same top-activity gate as showTodayFate, with MainActivityBanner shown in place
        // of the dialog.
        if (!TextUtils.equals(className, "com.bravatro.assemble.activity.MainActivity")) {
            // 数据上报
            ApiLocator.payment().reportEvent("visit", "-1", new RequestDataCallback<>());

            MLog.i("dev_a", "不是在MainActivity 拦截");
            return;
        }
        new MainActivityBanner(activity, action).show();
    }

    @Override
    public void onRedPacket(RedPacket redPacket) {
        // The work is posted to the main thread, so this returns at once. The current activity
        // is read when the task runs, not when the event arrives.
        ThreadPools.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                // A null packet only skips the log line; it is still passed on to RedPacketPopup.
                if (redPacket != null) {
                    WLog.i("dev_b", "showRedPacketDialog: " + redPacket.toString());
                }
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                WLog.i("dev_b", "activity: " + activity.getClass().getSimpleName());
                new RedPacketPopup(activity, redPacket).show();
            }
        });
    }

    @Override
    public void onDailyBonus(InterAction action) {
        // Same body as onDailyBonusVip: both open SignInDialog on the current activity from the
        // main thread.
        ThreadPools.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                SignInDialog signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });
    }

    @Override
    public void showGuardPopup(InterAction action) {
        // 守护弹窗
        GuardInfo guard_popup = action.getGuard_popup();
        // The core activity is used here, so finishing from the popup listener closes that screen.
        Activity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ActivityManager am = getActivityManager(activity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName componentName = taskInfos.get(0).topActivity;
        if (componentName == null) {
            return;
        }
        GuardPopupDialog guardPopupDialog = new GuardPopupDialog(activity, guard_popup);

        String className = componentName.getClassName();

        // On the chat screen the visit is reported, and closing or confirming the popup both
        // finish the activity. On any other screen the popup is shown with no listener.
        if (TextUtils.equals(className, "com.bravatro.assemble.activity.ChatActivity")) {
            // 上报
            ApiLocator.payment().reportEvent("visit", "-1", new RequestDataCallback<>());
            guardPopupDialog.setListener(new GuardPopupDialog.GuardPopupListener() {
                @Override
                public void close() {
                    activity.finish();
                }

                @Override
                public void onConfirm() {
                    activity.finish();
                }
            });
            guardPopupDialog.show();
            return;
        } else {
            guardPopupDialog.show();
        }

    }


    /**
     * Returns null when getSystemService throws. Every caller here treats null as a reason to show
     * nothing.
     */
    public ActivityManager getActivityManager(Activity activity) {
        ActivityManager am = null;
        try {
            am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return am;
    }


    @Override
    public void onDailyBonusVip(InterAction action) {

        ThreadPools.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (activity == null) {
                    return;
                }
                SignInDialog signInDialog = new SignInDialog(activity);
                signInDialog.show();
            }
        });
    }

    @Override
    public void showLevelPopup(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new ActionOverlayDialog(activity, action).show();
    }

    @Override
    public void onAppExit() {

    }

    @Override
    public void shareContent(ShareB share) {

    }

    @Override
    public void onAgoraDialogAlt(AgoraDialog agoraDialog) {
        new AgoraInviteDialog(BaseRuntimeData.getInstance().getCurrentActivity(), agoraDialog).show();
    }

    @Override
    public void showBlockLogin(InterAction action) {
        AppCompatActivity activity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        // Confirming calls saveValue(sid, ""), and in this class that also resets the language,
        // marks the user logged out, clears the session and notifies subscribers.
        ConfirmDialog confirmDialog = new ConfirmDialog(activity, action.getTitle(), action.getContent());
        confirmDialog.setListener(new DialogCallback() {
            @Override
            public void confirm(Dialog dialog) {
                saveValue(action.getSid(), "");
            }
        });
        confirmDialog.show();
    }

    @Override
    public void onOperation(Operation operation) {
        // Three remote commands are handled. start_log and stop_log set WLog.CAN_WRITE and persist
        // it under client_user_log_can_write; report_log uploads the log file; any other action is
        // ignored.
        if (TextUtils.equals(operation.getAction(), "start_log")) {
            WLog.CAN_WRITE = true;
            SPManager.getInstance().putBoolean("client_user_log_can_write", true);
            // Writing is enabled before this line, so the start message itself reaches the log.
            WLog.i("dev_b", "clientLog start_log");
        } else if (TextUtils.equals(operation.getAction(), "stop_log")) {
            // The stop message is logged before writing is disabled, so it still reaches the log.
            WLog.i("dev_b", "clientLog stop_log");
            WLog.CAN_WRITE = false;
            SPManager.getInstance().putBoolean("client_user_log_can_write", false);
        } else if (TextUtils.equals(operation.getAction(), "report_log")) {
            WLog.i("dev_b", "clientLog report");
            // Runs on the log executor. flush comes first so buffered entries are in the file
            // before it is uploaded.
            ThreadPools.getInstance().getLogExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    WLog.flush();
                    String fileOssUrl = ApiLocator.payment().uploadFile(WLog.getLogFileName(), "log");
                    // An empty URL means the upload failed. The file is kept and nothing is
                    // reported to the server.
                    if (TextUtils.isEmpty(fileOssUrl)) {
                        MLog.i("dev_b", "阿里云上传失败");
                        return;
                    }
                    File logFile = new File(WLog.getLogFileName());
                    logFile.delete();
                    reportClientUser(fileOssUrl);
                    MLog.i("dev_b", "fileOssUrl " + fileOssUrl);
                }
            });
        }
    }

    @Override
    public void showCertification(InterAction action) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new ActionNoticeDialog(activity, action).show();
    }

    @Override
    public void checkUpdate(String url, ChatDataCallback callback) {

    }

    @Override
    public void showTipPopup(InterAction action) {
        CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        TipPopup tip_popup = action.getTip_popup();
        // A missing tip_popup stops the method before the activity-manager lookup and the visit
        // report.
        if(tip_popup == null){
            return;
        }
        ActivityManager am = getActivityManager(activity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        ComponentName componentName = taskInfos.get(0).topActivity;
        if (componentName == null) {
            return;
        }
        String className = componentName.getClassName();
        // Same main-activity gate and visit report as showTodayFate.
        if (!TextUtils.equals(className, "com.bravatro.assemble.activity.MainActivity")) {
            // 数据上报
            ApiLocator.payment().reportEvent("visit", "-1", new RequestDataCallback<>());

            MLog.i("dev_a", "不是在MainActivity 拦截");
            return;
        }

        TipOverlayDialog dialog = new TipOverlayDialog(activity, tip_popup);
        // The dialog uses whatever popupListener holds when this line runs.
        dialog.setListener(popupListener);
        dialog.show();
    }

    @Override
    public void putDynamic(String sid, Dynamic dynamic) {
        // Because the map is a Hashtable, a null sid or dynamic throws NullPointerException, and a
        // repeated sid overwrites the earlier entry.
        dynamicMap.put(sid, dynamic);
    }

    @Override
    public Dynamic getDynamic(String dynamicId) {
        return dynamicMap.get(dynamicId);
    }

    @Override
    public Map<String, Dynamic> getDynamics() {
        return dynamicMap;
    }

    @Override
    public void onChatMessages(List<ChatMsgDM> list) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        new ChatMsgListDialog(activity, list).show();
    }

    @Override
    public boolean isWebActivityInFront() {
        // True only while the current activity is a WebActivity or a subclass of it; false when
        // there is no current activity.
        return RuntimeData.getInstance().getCurrentActivity() instanceof WebActivity;
    }

    @Override
    public void saveValue(String key, String value) {
        // After the inherited save, every call resets the language, clears the login flag and
        // session, and notifies subscribers, whatever key or value was passed.
        super.saveValue(key, value);
        // 处理成默认的语言
        resetLanguage();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        SessionManager.getInstance().clearSession();
        openLogin();
    }

    /**
     * 重置语言
     */
    public final void resetLanguage() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            // Index 0 is stored as the selected language. The language read back is then set as
            // the lang common field that HTTPCaller sends with later requests.
            LocalManageUtil.saveSelectLanguage(activity, 0);
            String language = LocalManageUtil.getLocalSaveLanguage(activity);
            HTTPCaller.Instance().updateCommonField("lang", language);
        }
    }

    @Override
    public void onAppStart() {

    }

    @Override
    public void stopService() {

    }

    @Override
    public void startService() {

    }

    @Override
    public void fetchThemes(RequestDataCallback<ClientThemesP> callback) {
        HTTPCaller.Instance().get(ClientThemesP.class, RuntimeData.getInstance().getURL("/api/client_themes"), callback, false);
    }

    @Override
    public void fetchProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {
        HTTPCaller.Instance().get(ProtocolUrlListP.class, RuntimeData.getInstance().getURL("/api/protocol_urls"), callback, false);
    }

    @Override
    public void showMakeMoney(InterAction action) {
        new ActivityPopup(BaseRuntimeData.getInstance().getCurrentActivity(), action).show();
    }

    @Override
    public void showAudioSpeed(InterAction action) {
        new ActionSheetDialog(BaseRuntimeData.getInstance().getCurrentActivity(), action).show();
    }

    @Override
    public void showGroupNight(InterAction action) {
        new ActionToastDialog(BaseRuntimeData.getInstance().getCurrentActivity(), action).show();
    }

    @Override
    public void showFreePopup(InterAction action) {
        new CorePopupDialog(BaseRuntimeData.getInstance().getCurrentActivity(),action.getTip_popup()).show();
    }

    @Override
    public void updateField(String id, String value) {

    }

    @Override
    public void onRing(Ring ring, boolean calledAccost) {
        // Synchronized on this handler, so concurrent rings add their views one at a time.
        synchronized (this) {
            // A null ring or an empty image URL shows nothing.
            if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
                return;
            }
            MLog.e("ring", "showAccostAnimation " + calledAccost);

            AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                return;
            }
            ViewGroup content = activity.findViewById(android.R.id.content);

            // Each call adds a new RingGiftView under the same id fl_ring_gift, and this method
            // never removes earlier ones.
            RingGiftView giftView = new RingGiftView(activity);
            giftView.setId(R.id.fl_ring_gift);
            giftView.setReceiver(calledAccost);
            content.addView(giftView);
            MLog.i("dev_c", "图片url:" + ring.getImage_url());
            giftView.loadImage(ring.getImage_url());
        }
    }

    @Override
    public void resetCall() {
        CallManager.getInstance().reset();
    }

    @Override
    public void onLiveStart() {
        // Skipped when no gift was ever sent, because the controller is only created by
        // onGiftSent.
        if (giftController != null ) {
            giftController.release();
        }
    }
}
