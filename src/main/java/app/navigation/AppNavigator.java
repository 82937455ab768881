/*
 * Maps the abstract actions of InteractionHandler onto concrete screens and dialogs, mostly by
 * opening one activity through the inherited openPageSimple, openForm, openPageWithUrl or their
 * ForResult variants, several with a fixed request code. Methods that need a host look up the
 * current activity through RuntimeData at call time. Recharge and tip dialogs receive the
 * inherited routeCallback, so choices made inside them go back through the handler. Three fields
 * keep the most recent web recharge dialog, tip dialog and top chat tip, so later calls can check
 * whether one is still on screen. Chat entry points such as openUserChat(int) and the chat
 * tip click all pass through openUserChat(UserForm), which picks the target screen.
 */
package app.navigation;

import android.app.Notification;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import popup.CorePopupDialog;

import com.app.dialog.ChatSpeedDatingDialog;
import com.app.model.AppConfig;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ReplyMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.tencent.bugly.crashreport.CrashReport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.AboutMeActivity;
import com.bravatro.assemble.activity.AddCommWordActivity;
import com.bravatro.assemble.activity.AlbumActivity;
import com.bravatro.assemble.activity.AliRealNameAuthenticationActivity;
import com.bravatro.assemble.activity.AudioChatActivity;
import com.bravatro.assemble.activity.AudioTagActivity;
import com.bravatro.assemble.activity.AuthInfoActivity;
import com.bravatro.assemble.activity.BindingPhoneNumberActivity;
import com.bravatro.assemble.activity.BlackListActivity;
import com.bravatro.assemble.activity.CardIdAuthActivity;
import com.bravatro.assemble.activity.CharmLevelActivity;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.ChatSettingActivity;
import com.bravatro.assemble.activity.CommondWordsActivity;
import com.bravatro.assemble.activity.CoverVideoActivity;
import com.bravatro.assemble.activity.CreateDynamicActivity;
import com.bravatro.assemble.activity.DynamicDetailActivity;
import com.bravatro.assemble.activity.DynamicNotifyActivity;
import com.bravatro.assemble.activity.EditAccosstingActivity;
import com.bravatro.assemble.activity.EditAccosstingReplyActivity;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.FeeSettingActivity;
import com.bravatro.assemble.activity.FeedBackActivity;
import com.bravatro.assemble.activity.FollowMeActivity;
import com.bravatro.assemble.activity.FortuneLevelActivity;
import com.bravatro.assemble.activity.FriendsActivity;
import com.bravatro.assemble.activity.FullScreenPlayActivity;
import com.bravatro.assemble.activity.GiftWallActivity;
import com.bravatro.assemble.activity.GroupChatActivity;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.bravatro.assemble.activity.GroupMembersActivity;
import com.bravatro.assemble.activity.GuardianActivity;
import com.bravatro.assemble.activity.ImageChatActivity;
import com.bravatro.assemble.activity.LivingCameraAcitivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.MineDynamicActivity;
import com.bravatro.assemble.activity.MonologueActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.NewsStewardActivity;
import com.bravatro.assemble.activity.NickNameActivity;
import com.bravatro.assemble.activity.NobleSettingActivity;
import com.bravatro.assemble.activity.NotificationSettingActivity;
import com.bravatro.assemble.activity.OccupationActivity;
import com.bravatro.assemble.activity.PerfectActivity;
import com.bravatro.assemble.activity.PerfectInformationActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;
import com.bravatro.assemble.activity.PicturePreviewActivity;
import com.bravatro.assemble.activity.PrivacySettingActivity;
import com.bravatro.assemble.activity.RealPeopleAuthenticationActivity;
import com.bravatro.assemble.activity.RealResultActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.bravatro.assemble.activity.RespondChatActivity;
import com.bravatro.assemble.activity.SeenActivity;
import com.bravatro.assemble.activity.SettingFollow;
import com.bravatro.assemble.activity.SpeedDatingActivity;
import com.bravatro.assemble.activity.SpeedDatingHistoryActivity;
import com.bravatro.assemble.activity.SystemChatActivity;
import com.bravatro.assemble.activity.TaUserDynamicActivity;
import com.bravatro.assemble.activity.TagActivity;
import com.bravatro.assemble.activity.TextChatActivity;
import com.bravatro.assemble.activity.TransferChatActivity;
import com.bravatro.assemble.activity.UpLoadActivity;
import com.bravatro.assemble.activity.UpLoadTextActivity;
import com.bravatro.assemble.activity.UploadPhotoActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.activity.UserPolicyActivity;
import com.bravatro.assemble.activity.VideoHomePlayActivity;
import com.bravatro.assemble.activity.VideoSpeedActivity;
import com.bravatro.assemble.activity.WantChatAccostActivity;
import com.bravatro.assemble.activity.WantChatActivity;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.RechargeVipDialog;
import com.bravatro.cyretor.dialog.WebRechargeDialog;
import com.bravatro.cyretor.view.TopTipView;

import app.api.ApiLocator;
import app.api.GroupChatApi;
import app.callback.ChatDataCallback;
import app.interact.InteractionHandler;

import picture.PictureSource;

import startup.AppInitializer;

import share.LinkDialog;
import share.PosterDialog;

import overlay.TipOverlayDialog;

import call.CallManager;

import thread.ThreadPools;

/**
 * The overrides are fire-and-forget: apart from handleAppUrl and isMainActivityInFront they return
 * nothing, and the screen is chosen only by the method called, never by any stored state.
 */
public class AppNavigator extends InteractionHandler {

    /**
     * Last dialog created by showWebRecharge; it stays referenced after dismissal, and only its
     * isShowing state is consulted.
     */
    public WebRechargeDialog webRechargeDialog;
    /**
     * Replaced on every showTipPopup call that gets past its checks; nothing here reads it back.
     */
    public TipOverlayDialog tipDialog;
    /**
     * Most recent top chat tip; showChatTip uses it to refuse a second tip while one is showing,
     * and the click listener reads it through getTopTipView.
     */
    public TopTipView topTipView;

    @Override
    public boolean handleAppUrl(String route, String type, ChatDataCallback callback) {
        // The superclass gets the first chance at the route; only when it reports the route as
        // handled is its result returned as is.
        boolean handled = super.handleAppUrl(route, type, callback);
        if (handled) {
            return true;
        }
        // Any route the superclass does not handle falls back to the main screen, so this method
        // always returns true.
        openPageSimple(MainActivity.class);
        return true;
    }

    @Override
    public void openMySetting() {
        openPageSimple(MySettingActivity.class);
    }

    @Override
    public void openEditAccosstingReply() {
        openPageSimple(EditAccosstingReplyActivity.class);
    }

    @Override
    public void openRealPeopleAuthentication() {
        openPageSimple(RealPeopleAuthenticationActivity.class);
    }

    @Override
    public void hideProgress() {
        // The boolean from checkBusy is discarded; the call is made only for whatever checkBusy
        // does itself.
        CallManager.getInstance().checkBusy();
    }

    public void openReport(UserForm userForm) {
        // Shared by openReportUser and any direct caller; the form is handed to ReportActivity
        // unchanged.
        openForm(ReportActivity.class, userForm);
    }

    @Override
    public void openAddCommWord() {
        // Request code 30; the matching result arrives back in AddCommWordActivity's caller
        // through the usual activity result path.
        openPageForResult(AddCommWordActivity.class, 30);
    }

    @Override
    public void openGiftWall(User user) {
        openForm(GiftWallActivity.class, user);
    }

    @Override
    public void openChatSetting(User user) {
        openForm(ChatSettingActivity.class, user);
    }

    @Override
    public void reshowCallDialog() {
        AgoraDialog agoraDialog = CallManager.getInstance().getAgoraDialog();
        // The pending call dialog is shown again only if it exists, has not been closed, cancelled
        // or rejected, and CallManager reports no dialog already showing, so repeated calls never
        // stack a second one.
        if (null != agoraDialog && !agoraDialog.isClose() && !agoraDialog.isCancel() && !agoraDialog.isReject() && !CallManager.getInstance().isDialogShowing()) {
            CallManager.getInstance().showAgoraDialog(agoraDialog);
        }
    }

    @Override
    public void openCreateDynamic() {
        openPageSimple(CreateDynamicActivity.class);
    }

    @Override
    public void openAudioChat(String id) {
        openPageWithUrl(AudioChatActivity.class, id);
    }

    @Override
    public void openImageChat(String id) {
        openPageWithUrl(ImageChatActivity.class, id);
    }

    @Override
    public void openEditInfo(String open) {
        // Uses request code 26 with the given string as the url; openEditInfo() opens the same
        // EditInfoActivity with the same code but no url.
        openPageWithUrlForResult(EditInfoActivity.class, open, 26);
    }

    @Override
    public void openOccupation() {
        openPageForResult(OccupationActivity.class, 19);
    }

    public final void showWebRecharge(Recharge recharge) {
        // The current activity is read at call time; a missing or unusable activity makes the
        // method a no-op.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // Only one web recharge dialog at a time: while the previous one is showing, a new
        // recharge request is dropped, not queued.
        if (webRechargeDialog != null && webRechargeDialog.isShowing()) {
            return;
        }
        webRechargeDialog = new WebRechargeDialog(activity);
        webRechargeDialog.setRecharge(recharge);
        // The route callback lets actions inside the dialog come back through this handler.
        webRechargeDialog.setCallback(routeCallback);
        webRechargeDialog.show();
    }

    @Override
    public void openPrivacySetting() {
        openPageSimple(PrivacySettingActivity.class);
    }

    @Override
    public void openRespondChat() {
        openPageSimple(RespondChatActivity.class);
    }

    @Override
    public void openBlackList() {
        openPageSimple(BlackListActivity.class);
    }

    @Override
    public void openFeeSetting() {
        openPageSimple(FeeSettingActivity.class);
    }

    @Override
    public void openCardIdAuth() {
        openPageSimple(CardIdAuthActivity.class);
    }

    public void openUserDetail(UserForm userForm) {
        openForm(UserDetailActivity.class, userForm);
    }

    @Override
    public void openPerfectInformation() {
        openPageSimple(PerfectInformationActivity.class);
    }

    @Override
    public void openUserChat(int userId, String from, String chatId) {
        // The target id goes in as the form's user id with empty strings for the other two
        // constructor values; from and chat id are set afterwards.
        UserForm userForm = new UserForm(userId, "", "");
        userForm.setFrom(from);
        userForm.setChatId(chatId);
        // Routing through openUserChat(UserForm) means a status for the signed-in user is ignored and ids
        // 1 or 2 open the system chat.
        openUserChat(userForm);
    }

    @Override
    public void openLivingCamera() {
        openPageForResult(LivingCameraAcitivity.class, 21);
    }

    @Override
    public void savePair(String change, String type) {
        // Each branch counts how often that kind was chosen before opening it: with "videonumber"
        // stored as 3 the pre-increment writes 4, then the video speed screen opens. Any other
        // value, including null, does nothing, and change is not read.
        if (TextUtils.equals(type, "video")) {
            int videonumber = SPManager.getInstance().getInt("videonumber", 0);
            SPManager.getInstance().putInt("videonumber", ++videonumber);
            openVideoSpeed();
        }else if (TextUtils.equals(type, "audio")) {
            int audionumber = SPManager.getInstance().getInt("audionumber", 0);
            SPManager.getInstance().putInt("audionumber", ++audionumber);
            openSpeedDating();
        }
    }

    @Override
    public void openReportUser(int userId) {
        // The id is passed as the user id and the from marker "report_user" tells ReportActivity
        // where the form came from.
        UserForm userForm = new UserForm();
        userForm.setUserid(userId);
        userForm.setFrom("report_user");
        openReport(userForm);
    }

    @Override
    public void openSeen() {
        openPageSimple(SeenActivity.class);
    }

    @Override
    public void openGuardian() {
        openPageSimple(GuardianActivity.class);
    }

    @Override
    public void onRecharge(Recharge recharge) {
        // A null recharge is ignored.
        if (recharge == null) {
            return;
        }
        // Checks run in a fixed order and only the first matching kind is handled, so a recharge
        // that reports several kinds is treated as normal web first.
        if (recharge.isRechargeNormalWeb()) {
            showWebRecharge(recharge);
        } else if (recharge.isRechargeAndroidDiamond()) {
            showRechargeDialog(recharge, "diamond");
            // Diamond and VIP recharges also log a statistical event carrying the fee field; the
            // web kinds log nothing here.
            RuntimeData.getInstance().addStatisticalEvent("diamond_recharge", recharge.getFee_fr());
        } else if (recharge.isRechargeWeb()) {
            // Plain web recharge opens no dialog; the recharge url is passed to openUrl instead.
            openUrl(recharge.getRecharge_url());
        } else if (recharge.isRechargeAndroidVip()) {
            showRechargeDialog(recharge, "vip");
            RuntimeData.getInstance().addStatisticalEvent("vip_recharge", recharge.getFee_fr());
        }
    }

    @Override
    public void openRealResult(RealPersonAuth realPersonAuth) {
        openForm(RealResultActivity.class, realPersonAuth);
    }

    @Override
    public void openFullScreenPlay(VideoForm videoForm) {
        // When CallManager reports busy the player is not opened at all.
        if (CallManager.getInstance().checkBusy()) {
            return;
        }
        openForm(FullScreenPlayActivity.class, videoForm);
    }

    @Override
    public void openMineDynamic() {
        openPageSimple(MineDynamicActivity.class);
    }

    @Override
    public void openDynamicNotify() {
        openPageSimple(DynamicNotifyActivity.class);
    }

    @Override
    public void openFollowMe() {
        openPageSimple(FollowMeActivity.class);
    }

    @Override
    public void openDynamicDetail(String dynamicId) {
        // The string becomes a UserForm built with false as its second argument and then follows
        // the same path as openDynamicDetail(UserForm), ending in DynamicDetailActivity.
        openDynamicDetail(new UserForm(dynamicId, false));
    }

    @Override
    public void openUserChat(int userId) {
        // The index is used as a user id, so this opens a chat with that user (or the system chat
        // for 1 and 2) rather than switching tabs; showChatTip passes a sender id here.
        openUserChat(new UserForm(userId, "", ""));
    }

    @Override
    public void openPerfect() {
        openPageSimple(PerfectActivity.class);
    }

    @Override
    public void openTransferChat(String url) {
        openPageWithUrl(TransferChatActivity.class, url);
    }

    @Override
    public void openUpLoadText() {
        openPageSimple(UpLoadTextActivity.class);
    }

    @Override
    public void openTaUserDynamic(UserTa userTa) {
        openForm(TaUserDynamicActivity.class, userTa);
    }

    @Override
    public void openAliRealNameAuthentication() {
        openPageSimple(AliRealNameAuthenticationActivity.class);
    }

    @Override
    public void openNewsSteward() {
        openPageSimple(NewsStewardActivity.class);
    }

    @Override
    public void openEditAccossting() {
        openPageSimple(EditAccosstingActivity.class);
    }

    @Override
    public void openTextChat(String id) {
        openPageWithUrl(TextChatActivity.class, id);
    }

    @Override
    public void showChatSpeedDatingDialog() {
        // A new dialog is built on each call, on whatever activity is current at that moment.
        new ChatSpeedDatingDialog(RuntimeData.getInstance().getCurrentActivity()).show();
    }

    @Override
    public void openDynamicDetail(UserForm userForm) {
        openForm(DynamicDetailActivity.class, userForm);
    }

    @Override
    public void openBindingPhoneNumber() {
        openPageSimple(BindingPhoneNumberActivity.class);
    }

    @Override
    public void openMain(String tab) {
        openPageWithUrl(MainActivity.class, tab);
    }

    @Override
    public void openWantChatAccost(String url) {
        openPageWithUrl(WantChatAccostActivity.class, url);
    }

    @Override
    public void showChatTip(final ChatMsgDM message) {
        // No tip is shown while the app is in the background.
        if (RuntimeData.getInstance().isBack()) {
            return;
        }
        // The message itself decides whether a top tip may appear, as the log line notes.
        if (!message.isPrompts()) {
            MLog.i("devtag","showChatTip 顶部不显示(服务器控制)");
            return;
        }
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // The tip only appears over MainActivity, and only when MainActivity does not ask to
        // suppress it.
        if (!(activity instanceof MainActivity)) {
            return;
        }
        if ((activity instanceof MainActivity) && ((MainActivity) activity).shouldSuppressChatTip()) {
            return;
        }
        // One tip at a time: a second message arriving while a tip is visible is logged and
        // dropped, not queued.
        if (null != topTipView && topTipView.isShowing()) {
            MLog.i("devtag","showChatTip 正在显示中");
            return;
        }
        // A fresh view replaces the field each time, so the click listener below always reaches
        // the newest tip through getTopTipView.
        topTipView = new TopTipView(activity);
        topTipView.setup(R.layout.layout_chat_top_tip, activity);
        topTipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal is posted to the view's queue, so it runs after this click handler
                // returns.
                getTopTipView(AppNavigator.this).post(new Runnable() {
                    @Override
                    public void run() {
                        getTopTipView(AppNavigator.this).dismiss();
                    }
                });
                // Because the dismiss has only been posted, the tip still reports showing here, so
                // the sender's chat opens through openUserChat(int) on a normal click.
                if (getTopTipView(AppNavigator.this).isShowing()) {
                    openUserChat(message.getSender().getId());
                }
            }
        });
        topTipView.showMessage(message);
    }

    /**
     * Static accessor used by the anonymous click listener to read the field through the outer
     * instance.
     */
    public static TopTipView getTopTipView(AppNavigator navigator) {
        return navigator.topTipView;
    }

    @Override
    public void openUserDetail(int userId) {
        // The tab index is passed as a user id, so this opens UserDetailActivity for that id.
        openUserDetail(new UserForm(userId, "", ""));
    }

    @Override
    public void openFeedBack() {
        openPageSimple(FeedBackActivity.class);
    }

    @Override
    public void openUserChat(UserForm userForm) {
        // A form addressed to the signed-in user opens nothing; this assumes BaseRuntimeData holds
        // a user, since getUser is dereferenced directly.
        if (userForm.userid == BaseRuntimeData.getInstance().getUser().getId()) {
            return;
        }
        switch (userForm.userid) {
            // ids 1 and 2 open the system chat
            case 1:
            case 2:
                // The id travels as a string url, e.g. userid 2 opens SystemChatActivity with "2";
                // every other id opens ChatActivity with the whole form.
                openPageWithUrl(SystemChatActivity.class, String.valueOf(userForm.userid));
                break;
            default:
                openForm(ChatActivity.class, userForm);
        }
    }

    @Override
    public void openLogin() {
        // The launch flags start the login screen in a new task and clear the existing one, so the
        // old stack is gone after this call.
        openPageForResultNoForm(LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }

    public final void showRechargeDialog(final Recharge recharge, final String type) {
        if (null == recharge) {
            return;
        }
        // A null recharge or an unusable current activity ends the method before any dialog is
        // built.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        // The type string picks the dialog: "diamond" gets the standard recharge dialog with the
        // route callback, "vip" the VIP dialog without one, and any other value shows nothing.
        if (TextUtils.equals(type, "diamond")) {
            final RechargeDialog rechargeDialog = new RechargeDialog(activity);
            rechargeDialog.setCallback(routeCallback);
            rechargeDialog.setRecharge(recharge);
            rechargeDialog.show();
            // The key listener is attached after show, and returns false so the back key is not
            // consumed by it.
            rechargeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // On back the dialog is dismissed here and CallManager is told the
                        // recharge was dismissed.
                        rechargeDialog.dismiss();
                        CallManager.getInstance().onRechargeDismissed();
                    }
                    return false;
                }
            });
        } else if (TextUtils.equals(type, "vip")) {
            RechargeVipDialog rechargeVipDialog = new RechargeVipDialog(activity);
            rechargeVipDialog.setRecharge(recharge);
            rechargeVipDialog.show();
        }

    }

    @Override
    public void openFortuneLevel() {
        openPageSimple(FortuneLevelActivity.class);
    }

    @Override
    public void openCoverVideo() {
        // Request code 20, which openAudioTag also uses for AudioTagActivity.
        openPageForResult(CoverVideoActivity.class, 20);
    }

    @Override
    public void openNickName(String url) {
        openPageWithUrlForResult(NickNameActivity.class, url, 17);
    }

    @Override
    public void onTipPopup(TipPopup tipPopup) {
        // Uses the current core activity from RuntimeData, not the AppCompat activity the other
        // dialogs use, and performs no usability check first.
        new CorePopupDialog(RuntimeData.getInstance().getCurrentCoreActivity(), tipPopup).show();
    }

    @Override
    public void showInviteDialog(final String type) {
        // The work runs as a task on the main thread, so the current activity is read when the
        // task runs, not when showInviteDialog was called.
        ThreadPools.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
                if (!Util.isActivityUseable(activity)) {
                    return;
                }
                // The two checks are separate, but type can match only one string, so at most one
                // dialog appears; any other type shows nothing.
                if (TextUtils.equals(type, "poster")) {
                    new PosterDialog(activity, type).show();
                }
                if (TextUtils.equals(type, "link")) {
                    new LinkDialog(activity, type).show();
                }
            }
        });
    }

    @Override
    public void openUpLoad() {
        openPageSimple(UpLoadActivity.class);
    }

    @Override
    public void openAuthInfo() {
        openPageSimple(AuthInfoActivity.class);
    }

    @Override
    public boolean isMainActivityInFront() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        // True only when the current activity is MainActivity; a null activity also gives false,
        // since instanceof fails on null.
        if (!(activity instanceof MainActivity)) {
            return false;
        }
        return true;
    }

    @Override
    public void openVideoHomePlay(int position) {
        // The int is turned into its decimal string, e.g. 5 becomes "5", and passed as the url.
        openPageWithUrl(VideoHomePlayActivity.class, position + "");
    }

    @Override
    public void openVideoHomePlay() {
        openPageSimple(VideoHomePlayActivity.class);
    }

    @Override
    public void openUserPolicy(int id) {
        // The count travels as its decimal string, the same way openVideoHomePlay(int) passes its int.
        openPageWithUrl(UserPolicyActivity.class, String.valueOf(id));
    }

    @Override
    public void openCharmLevel() {
        openPageSimple(CharmLevelActivity.class);
    }

    @Override
    public void openPhoneLogin(String url) {
        openPageWithUrl(PhoneLoginActivity.class, url);
    }

    @Override
    public void openGroupChatList() {
        openPageSimple(GroupChatListActivity.class);
    }

    @Override
    public void openSpeedDatingHistory(String tag) {
        openPageWithUrl(SpeedDatingHistoryActivity.class, tag);
    }

    @Override
    public void openFriends() {
        openPageSimple(FriendsActivity.class);
    }

    @Override
    public void openGroupChat(GroupChat group) {
        // The group is stored under the key "groupChat" first and only then is GroupChatActivity
        // opened, with no form or url of its own.
        getNavigator().putValue("groupChat", group);
        openPageSimple(GroupChatActivity.class);
    }

    @Override
    public void enterGroupChat(String groupId, final String name) {
        GroupChatApi groupChatApi = ApiLocator.groupChat();
        // The id is parsed before the request starts, so a non-numeric groupId throws
        // NumberFormatException and no request is made.
        final int id = Integer.parseInt(groupId);
        groupChatApi.fetchGroupChat(groupId, new RequestDataCallback<GroupChat>() {
            @Override
            public void dataCallback(GroupChat chat) {
                // On success a new GroupChat is assembled from the loaded fields plus the id and
                // name given by the caller; on failure only the server's error reason is shown.
                if (chat.isSuccess()) {
                    // copy the loaded details onto a group with the given id and name
                    GroupChat groupChat = new GroupChat();
                    groupChat.setId(id);
                    groupChat.setPoster_url(chat.getPoster_url());
                    groupChat.setName(name);
                    groupChat.setSystem_notice(chat.getSystem_notice());
                    groupChat.setRole(chat.getRole());
                    groupChat.setTop_price_text(chat.getTop_price_text());
                    groupChat.setCharm_user(chat.getCharm_user());
                    groupChat.setFortune_user(chat.getFortune_user());
                    // Hands the assembled group to openGroupChat(GroupChat), which stores it and opens the chat
                    // screen.
                    openGroupChat(groupChat);
                } else {
                    showToast(chat.getError_reason());
                }
            }
        });
    }

    @Override
    public void openAlbum() {
        openPageForResultNoForm(AlbumActivity.class, 27);
    }

    @Override
    public void openPicturePreview(PictureSource pictureSource) {
        // The picture source is the form passed to the preview, with request code 25.
        openFormForResult(PicturePreviewActivity.class, pictureSource, 25);
    }

    @Override
    public void openCommondWords() {
        openPageForResult(CommondWordsActivity.class, 28);
    }

    @Override
    public void openUpLoad(String url) {
        openPageWithUrl(UpLoadActivity.class, url);
    }

    @Override
    public void resetState() {
        // The superclass reset runs first; crash reporting and app initialisation are then set up
        // again with the runtime context.
        super.resetState();
        initBugly();
        AppInitializer.getInstance().init(RuntimeData.getInstance().getContext());
    }

    @Override
    public void openMonologue(String url) {
        openPageWithUrlForResult(MonologueActivity.class, url, 16);
    }

    @Override
    public void openUpLoadText(ReplyMessage message) {
        openForm(UpLoadTextActivity.class, message);
    }

    public final void initBugly() {
        AppConfig appConfig = RuntimeData.getInstance().getAppConfig();
        // Crash reporting starts only when the config carries a non-empty bugly id; otherwise
        // nothing is set up.
        if (!TextUtils.isEmpty(appConfig.buglyId)) {
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(RuntimeData.getInstance().getContext());
            // Concatenating with "" makes a string of the version name; a null name would become
            // "null".
            strategy.setAppVersion("" + appConfig.version_name);
            strategy.setAppPackageName(RuntimeData.getInstance().getContext().getPackageName());
            strategy.setAppChannel(appConfig.channel);
            // The debug flag for the crash reporter comes from AppConfig.getDebug.
            CrashReport.initCrashReport(RuntimeData.getInstance().getContext(), appConfig.buglyId, appConfig.getDebug(), strategy);
        }
    }

    @Override
    public void openUploadPhoto() {
        openPageSimple(UploadPhotoActivity.class);
    }

    @Override
    public void openGroupMembers(int groupChatId, String from) {
        UserForm userForm = new UserForm();
        // The warn string becomes the form's from value and the int becomes the group chat id as a
        // string, e.g. 12 becomes "12", opened with request code 29.
        userForm.setFrom(from);
        userForm.setGroupChatId(String.valueOf(groupChatId));
        openFormForResult(GroupMembersActivity.class, userForm, 29);
    }

    @Override
    public void showNotification(Notification notification) {

    }

    @Override
    public void showTipPopup(TipPopup tip) {
        // The activity check runs before the null check on the tip, so with no usable activity
        // even a valid tip is dropped.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        if (tip == null) {
            return;
        }
        // Unlike showWebRecharge, there is no check for a tip dialog already showing; each call
        // creates and shows a new one.
        tipDialog = new TipOverlayDialog(activity, tip);
        tipDialog.setCallback(routeCallback);
        tipDialog.show();
    }

    public void openSpeedDating() {
        openPageSimple(SpeedDatingActivity.class);
    }

    @Override
    public void waitAll() {

    }

    @Override
    public void openNotificationSetting() {
        openPageSimple(NotificationSettingActivity.class);
    }

    @Override
    public void openNobleSetting() {
        openPageSimple(NobleSettingActivity.class);
    }

    @Override
    public void openSettingFollow(String type) {
        openPageWithUrl(SettingFollow.class, type);
    }

    @Override
    public void openTag() {
        openPageForResult(TagActivity.class, 18);
    }

    @Override
    public void showPopupTip(TipPopup tipPopup) {
        // Same as showTipPopup, including its activity and null checks.
        showTipPopup(tipPopup);
    }

    @Override
    public void expandReport() {

    }

    public void openVideoSpeed() {
        openPageSimple(VideoSpeedActivity.class);
    }

    @Override
    public void openAboutMe() {
        openPageSimple(AboutMeActivity.class);
    }

    @Override
    public void openAudioTag() {
        // Shares request code 20 with openCoverVideo.
        openPageForResult(AudioTagActivity.class, 20);
    }

    @Override
    public void openWantChat() {
        openPageSimple(WantChatActivity.class);
    }

    @Override
    public void withdrawAll() {

    }

    @Override
    public void openEditInfo() {
        // Same screen and request code 26 as openEditInfo(String), but without a url.
        openPageForResult(EditInfoActivity.class, 26);
    }

    @Override
    public void submitUserForm(UserForm userForm) {
    }

}
