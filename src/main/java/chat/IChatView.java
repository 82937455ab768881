/*
 * Contract a chat screen implements so a presenter can drive it. It covers list updates by
 * position or range, progress and toast display, and events such as follow changes, gifts, sent
 * and received messages, and accept or refuse results.
 */
package chat;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.LoversGift;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;

import mvp.IView;

public interface IChatView extends IView {
    /**
     * Follows adapter insert semantics: count new items starting at position start.
     */
    void notifyItemRangeInserted(int start, int count);

    void notifyDataChanged(boolean isEmpty, boolean scroll);

    void notifyItemChanged(int position);

    void refreshList(boolean isEmpty);

    void showToast(int resId);

    void showProgress(int resId, boolean cancelable, boolean touchOutside);

    void hideProgress();

    void onFollowed();

    void onUnfollowed();

    void showLoversGift(LoversGift loversGift);

    void onUserInfoLoaded(User user);

    void updateCupid(ChatMsgDM message);

    void onWeixinShared();

    void onMessageAdded();

    void scrollToBottom();

    void onMessageSent(Chat chat);

    /**
     * The String parameter is named context; it is not an Android Context.
     */
    void dialVoice(String context);

    void onAbilitiesLoaded(AbilitiesP abilities);

    void onGiftSent(Gift gift);

    void onConsentLoaded();

    void onRemarkChanged(String remark);

    void clearMessages();

    void onRemoveMessage(int position);

    void onMessageReceived();

    void onNewMessage();

    void onInterAction(InterAction interAction);

    void updateDiamond(int amount);

    void onVipOpened();

    void onUpdated();

    void showMessageMenu(View view, int position);

    void hidePanel();

    void onIndexChanged(int position);

    void onAccept(int type);

    void onRefuse(int type);

    void showRingDialog(Ring ring, boolean show);
}
