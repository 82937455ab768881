/*
 * Represents one chat message as stored in CHAT_MSG_DM and keeps the conversation list in step
 * with it. A new message goes through beforeCreate to derive sender_id and groupId from its User
 * objects, then process to reject control actions and server ids already stored, then create,
 * which inserts it and updates the peer's ChatListDM row. Reads page through a peer's messages by
 * the negated peer id held in groupId, and the typed getters parse the JSON content on each call.
 */
package com.app.model.dao.bean;

import android.text.TextUtils;

import com.app.model.BaseRuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.protocol.bean.Audio;
import com.app.model.protocol.bean.Content;
import com.app.model.protocol.bean.Game;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Image;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserCard;

import java.util.Collections;
import java.util.List;

import db.QueryCallback;
import json.JsonHelper;

import org.greenrobot.greendao.query.QueryBuilder;

public class ChatMsgDM {
    /**
     * Database row id, null until inserted; the DAO fills it from the insert rowId.
     */
    public Long localId;
    public String id;
    /**
     * Negated peer user id, for example -42 for a chat with user 42; ChatListDM.save negates it
     * back.
     */
    public int groupId;
    public int sender_id;
    public int type;
    public String content;
    public int status;
    public int read_status;
    public long created_at;
    public String action;
    public User sender;
    public User receiver;
    public boolean is_sound;
    public boolean open_vip;
    public boolean prompts;
    public boolean re_send;

    public static class DbOperator {
        /**
         * The messages are inserted in one transaction, then each ChatListDM.save runs one per
         * message after that transaction has finished.
         */
        public void create(List<ChatMsgDM> list) {
            dao().insertInTx(list);
            for (ChatMsgDM item : list) {
                ChatListDM.save(item, true);
            }
        }

        /**
         * Lets the callback add conditions or ordering, then returns the first match or null.
         */
        public Object findFirstBy(QueryCallback callback) {
            QueryBuilder<ChatMsgDM> builder = dao().queryBuilder();
            callback.setWhereOrOrder(builder);
            List<ChatMsgDM> list = builder.limit(1).list();
            return list.isEmpty() ? null : list.get(0);
        }
    }

    static ChatMsgDMDao dao() {
        return DaoManager.instance().getChatMsgDMDao();
    }

    public static DbOperator dbOperator() {
        return new DbOperator();
    }

    public static List<ChatMsgDM> getUserMessages(int userId, int offset) {
        // Takes the 20 newest messages after skipping offset, with localId breaking ties on equal
        // timestamps, then reverses them; offset 20 yields the 21st to 40th newest in oldest-first
        // order.
        List<ChatMsgDM> list = dao().queryBuilder().where(ChatMsgDMDao.Properties.GroupId.eq(-userId))
                .orderDesc(ChatMsgDMDao.Properties.Created_at, ChatMsgDMDao.Properties.LocalId).offset(offset).limit(20).list();
        Collections.reverse(list);
        return list;
    }

    public static List<ChatMsgDM> getAllImageMessagesByUserId(int userId) {
        // Type 2 is the image type tested by isImage.
        return dao().queryBuilder().where(ChatMsgDMDao.Properties.GroupId.eq(-userId), ChatMsgDMDao.Properties.Type.eq(2))
                .orderAsc(ChatMsgDMDao.Properties.Created_at).list();
    }

    public void beforeCreate() {
        // sender_id must be set before isSelfSend below, which compares it with the current user's
        // id.
        if (sender != null) {
            sender_id = sender.getId();
        }
        User peer = isSelfSend() ? receiver : sender;
        if (peer != null) {
            groupId = -peer.getId();
        }
    }

    public boolean process() {
        // Messages with the read, see, recall or update_desc actions are never stored; any other
        // message passes when it has no server id or its id is not yet in the table.
        if (isRead() || isSee() || isRecall() || isUpdateDesc()) {
            return false;
        }
        return TextUtils.isEmpty(id) || dbOperator().findFirstBy(builder -> builder.where(ChatMsgDMDao.Properties.Id.eq(id))) == null;
    }

    public void create() {
        dao().insert(this);
        // created is true here, so an incoming message can raise the peer's unread count.
        ChatListDM.save(this, true);
    }

    public void update() {
        update(true);
    }

    public void update(boolean updateChatList) {
        dao().update(this);
        if (updateChatList) {
            // Passing false tells save not to count this message as unread again.
            ChatListDM.save(this, false);
        }
    }

    public boolean isText() { return type == 0; }
    public boolean isImage() { return type == 2; }
    public boolean isGift() { return type == 3; }
    public boolean isAudio() { return type == 4; }
    public boolean isGameFinger() { return type == 5; }
    public boolean isGameDice() { return type == 6; }
    public boolean isUsercard() { return type == 22; }
    public boolean isRing() { return isGift() && getGift() != null && "ring".equals(getGift().getType()); }
    public boolean isRecall() { return "recall".equals(action); }
    public boolean isSee() { return "see".equals(action); }
    public boolean isRead() { return "read".equals(action); }
    public boolean isUpdateDesc() { return "update_desc".equals(action); }
    public boolean isCupid() { return "cupid".equals(action); }
    /**
     * Depends on BaseRuntimeData holding the signed-in user.
     */
    public boolean isSelfSend() { return sender_id == BaseRuntimeData.getInstance().getUser().getId(); }
    public boolean stateIsRead() { return status == 3; }
    public boolean isIs_sound() { return is_sound; }
    public boolean isOpenVip() { return open_vip; }
    public boolean isPrompts() { return prompts; }
    public boolean isRe_send() { return re_send; }
    public void setRe_send(boolean re_send) { this.re_send = re_send; }

    /**
     * Each typed getter parses content anew, so changes to the returned object are not saved back
     * into the message.
     */
    public Audio getAudio() { return JsonHelper.parseObject(content, Audio.class); }
    public Image getImage() { return JsonHelper.parseObject(content, Image.class); }
    public Game getGame() { return JsonHelper.parseObject(content, Game.class); }
    public Gift getGift() { return JsonHelper.parseObject(content, Gift.class); }
    public UserCard getUserCard() { return JsonHelper.parseObject(content, UserCard.class); }

    public String getTextContent() {
        Content text = JsonHelper.parseObject(content, Content.class);
        // Returns null when parsing yields no Content object.
        return text == null ? null : text.content;
    }

    /**
     * Returns 0 for a message that has not been inserted yet.
     */
    public long getLocalId() { return localId == null ? 0 : localId; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public int getSender_id() { return sender_id; }
    public void setSender_id(int sender_id) { this.sender_id = sender_id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getRead_status() { return read_status; }
    public void setRead_status(int read_status) { this.read_status = read_status; }
    public long getCreated_at() { return created_at; }
    public void setCreated_at(long created_at) { this.created_at = created_at; }
    public void setAction(String action) { this.action = action; }
    public User getSender() { return sender; }
    public void setSender(User sender) { this.sender = sender; }
    public User getReceiver() { return receiver; }
    public void setReceiver(User receiver) { this.receiver = receiver; }
}
