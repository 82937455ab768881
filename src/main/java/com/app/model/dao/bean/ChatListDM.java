/*
 * Keeps one conversation row per peer user, keyed by that user's id, with the peer's name, avatar,
 * unread count, pin status and last sent message status. ChatMsgDM calls save after it inserts or
 * updates a message, so the row is created on the first message and refreshed afterwards. The
 * static currentChatUserId, set through setCurrentChatUserId, keeps unread counts from growing for
 * that one peer.
 */
package com.app.model.dao.bean;

import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.User;

public class ChatListDM {
    /**
     * Peer whose incoming messages do not raise the unread count; it is 0 until set.
     */
    private static int currentChatUserId;

    public Long user_id;
    public String nickname;
    public String avatar_url;
    public int unread_count;
    public int status;
    public int msg_status;

    static ChatListDMDao dao() {
        return DaoManager.instance().getChatListDMDao();
    }

    public static ChatListDM findByUserId(int userId) {
        return dao().load((long) userId);
    }

    public static void deleteByUserId(int userId) {
        dao().deleteByKey((long) userId);
    }

    public static void setCurrentChatUserId(int userId) {
        currentChatUserId = userId;
    }

    public static void updateUserInfo(User user) {
        ChatListDM item = findByUserId(user.getId());
        if (item != null) {
            item.nickname = user.getNickname();
            item.avatar_url = user.getAvatar_url();
            item.update();
        }
    }

    static void save(ChatMsgDM message, boolean created) {
        // Message groupIds hold the negated peer id, so a groupId of -42 maps back to row 42.
        int userId = -message.getGroupId();
        ChatListDM item = findByUserId(userId);
        if (item == null) {
            item = new ChatListDM();
            item.user_id = (long) userId;
        }
        // The peer is the receiver for own messages and the sender otherwise; a null peer keeps
        // the stored name and avatar.
        User user = message.isSelfSend() ? message.getReceiver() : message.getSender();
        if (user != null) {
            item.nickname = user.getNickname();
            item.avatar_url = user.getAvatar_url();
        }
        // Only own messages update msg_status; an incoming one adds one unread only when it was
        // just created and is not from the current chat peer.
        if (message.isSelfSend()) {
            item.msg_status = message.getStatus();
        } else if (created && userId != currentChatUserId) {
            item.unread_count++;
        }
        // insertOrReplace works whether or not findByUserId found an existing row.
        dao().insertOrReplace(item);
    }

    public void setMsgStatus(int msgStatus) { this.msg_status = msgStatus; }
    public int getUnReadCount() { return unread_count; }
    public int getStatus() { return status; }

    public void resetUnReadCount() {
        unread_count = 0;
        update();
    }

    public void setTopChatListDM() {
        status = 1;
        update();
    }

    public void cancelTopChatListDM() {
        status = 0;
        update();
    }

    public void update() {
        dao().update(this);
    }

    public void delete() {
        dao().delete(this);
    }
}
