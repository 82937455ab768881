/*
 * Declares the user-triggered operations a screen or controller exposes: group and chat actions,
 * profile form submission, paging and refreshing, zoom and playback control, keyboard and dialog
 * handling, reporting and blocking users, and status notifications. Every method is abstract with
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
    void submitUserForm(UserForm resultBean);

    void onRefresh();
    void joinGroup();

    void leaveGroup();

    void modifyUserForm(UserForm form);

    void rankBy(String condition);

    void yieldGroup();

    void updateDraft(String text);

    void openOrder(String orderNo);

    void zoomOut();

    void viewReply(ReplyMessage orderNo);

    void resetNumber();

    void zoomIn();

    void loadSettings();

    void readDone();

    void deleteItem(String orderNo);

    void likeItem(String orderNo);

    void quitDialog();

    void withdrawAll();

    void markRead(String textId);

    void hideVideo();

    void showError(String error);

    /**
     * This takes a numeric code together with the text, while showError takes only a message
     * string.
     */
    void warnNotice(int retCode, String resultStr);

    void openChat();

    void notifySubscribe();

    void joinDiscussion(String desc);

    void exitQuiz();

    void showGiftPanel();

    void focusInput();

    void copyText(String content);

    void blockUser(User user);

    void uploadRecord(String localid);

    void nextPage();

    void submitIdentity(RealPersonAuth localid);

    void showUserInfo();

    void queryText(String localid);

    void playQueue();

    void followUser();

    void markQuestion(String content);

    void showGuide();

    void sendEvent(String msg, String notice);

    void shareGroup(GroupChat localid);

    void savePair(String content, String notice);

    void showSettings();

    void hideKeyboard();

    void zoomBack();

    void inviteWatch();

    void clearSelection();

    void searchText(String content);

    void pageTo(String content);

    void updateCheck();

    void expandReport();

    void jumpTop();

    void unlockZoom();

    void showProgress();

    void jumpAbout();

    void submitVideo(VideoForm basicSrc);

    void waitAll();

    void setProgress(int rate);

    void queryCount(int time);

    void triggerView(PictureSource path);

    void showMore();

    void loadVideo();

    void pauseDownload();

    void refreshList();

    void setRating(int ret);

    void hideProgress();

    void showKeyboard();

    void postOpinion(String query);

    void reportTa(UserTa target);

    void resetZoom();

    void muteAll();

    void setTabIndex(int index);

    void showSplash();

    void loadMore();

    void showAgreement();

    void showFollowers();

    void pauseReplay();

    void confirmAction();

    void reportUser(User follow);

    /**
     * The status comes first, then two Strings, result and text, in that order. The compiler
     * cannot catch a swap of two same-typed arguments, so callers must keep this order.
     */
    void notifyStatus(int status, String result, String text);

    void takePhoto();

    void notifyCount(int count);

    void notifyUserForm(UserForm form);

}
