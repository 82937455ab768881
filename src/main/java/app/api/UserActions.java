/*
 * Declares the user-triggered operations a screen or controller exposes: opening the profile,
 * chat, group, setting, authentication, media and report screens, showing the invite and chat
 * match dialogs, and profile form submission. Every method is abstract with
 * no default body, so an implementing class must provide all of them, even those it leaves empty.
 * Most methods take no argument or a single String, and a few take model objects such as UserForm,
 * User, UserTa, GroupChat, RealPersonAuth, VideoForm or PictureSource. All of them return void, so
 * any outcome must reach callers by some means other than a return value.
 */
package app.api;

import com.app.model.form.VideoForm;
import com.app.model.protocol.ReplyMessage;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;

import picture.PictureSource;

/**
 * 用户操作抽象接口
 */
public interface UserActions {
    void submitUserForm(UserForm userForm);

    void openPrivacySetting();
    void openPerfect();

    void openEditAccossting();

    void openDynamicDetail(UserForm userForm);

    void openSpeedDatingHistory(String tag);

    void openTag();

    void openUpLoad(String url);

    void openTransferChat(String url);

    void openAudioTag();

    void openUpLoadText(ReplyMessage message);

    void openFriends();

    void openAboutMe();

    void showChatSpeedDatingDialog();

    void openGroupChatList();

    void openAudioChat(String id);

    void openTextChat(String id);

    void openCharmLevel();

    void withdrawAll();

    void openWantChatAccost(String url);

    void openGuardian();

    void openEditInfo(String open);

    /**
     * This takes a numeric group chat id together with the from text, while openEditInfo takes
     * only a string.
     */
    void openGroupMembers(int groupChatId, String from);

    void openAddCommWord();

    void openLogin();

    void openDynamicDetail(String dynamicId);

    void openNotificationSetting();

    void openPerfectInformation();

    void openRespondChat();

    void openImageChat(String id);

    void openGiftWall(User user);

    void openMonologue(String url);

    void openFeedBack();

    void openRealResult(RealPersonAuth realPersonAuth);

    void openOccupation();

    void openPhoneLogin(String url);

    void openUpLoad();

    void openFeeSetting();

    void openMain(String tab);

    void openLivingCamera();

    void enterGroupChat(String groupId, String name);

    void openGroupChat(GroupChat group);

    void savePair(String change, String type);

    void openMineDynamic();

    void openSeen();

    void openCardIdAuth();

    void openDynamicNotify();

    void openNobleSetting();

    void openSettingFollow(String type);

    void openNickName(String url);

    void openCommondWords();

    void expandReport();

    void openUpLoadText();

    void openEditInfo();

    void openRealPeopleAuthentication();

    void openFollowMe();

    void openFullScreenPlay(VideoForm videoForm);

    void waitAll();

    void openVideoHomePlay(int position);

    void openUserPolicy(int id);

    void openPicturePreview(PictureSource pictureSource);

    void openAliRealNameAuthentication();

    void openVideoHomePlay();

    void openCoverVideo();

    void openEditAccosstingReply();

    void openReportUser(int userId);

    void hideProgress();

    void openNewsSteward();

    void showInviteDialog(String type);

    void openTaUserDynamic(UserTa userTa);

    void openWantChat();

    void openBindingPhoneNumber();

    void openUserChat(int userId);

    void openAlbum();

    void openCreateDynamic();

    void openMySetting();

    void openBlackList();

    void openAuthInfo();

    void openFortuneLevel();

    void openChatSetting(User user);

    /**
     * The user id comes first, then two Strings, from and chatId, in that order. The compiler
     * cannot catch a swap of two same-typed arguments, so callers must keep this order.
     */
    void openUserChat(int userId, String from, String chatId);

    void openUploadPhoto();

    void openUserDetail(int userId);

    void openUserChat(UserForm userForm);

}
