/*
 * Sends chat requests through ApiPaths.post, turning ChatMsgDM objects into the receiver_id, type
 * and content fields used by both send paths.
 */
package app.link;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.api.ChatApi;

import static app.link.ApiPaths.*;

public class ChatApiImpl implements ChatApi {
    private static final ChatApiImpl instance = new ChatApiImpl();

    public static ChatApiImpl getInstance() {
        return instance;
    }

    @Override
    public void sendChatMessages(List<ChatMsgDM> chatMessages, RequestDataCallback<ChatP> callback) {
        // Each message gets its own LinkedHashMap, which keeps keys in insertion order. A null
        // list throws NullPointerException in the loop, and an empty list sends an empty JSON
        // list.
        List<Map<String, Object>> messages = new ArrayList<>();
        for (ChatMsgDM chatMsgDM : chatMessages) {
            Map<String, Object> message = new LinkedHashMap<>();
            // The receiver id is the negated group id, e.g. group id 25 is sent as -25;
            // sendChatMessage applies the same sign rule.
            message.put("receiver_id", -chatMsgDM.getGroupId());
            message.put("type", chatMsgDM.getType());
            message.put("content", chatMsgDM.getContent());
            messages.add(message);
        }
        // The whole list is not a plain value, so params serializes it into one JSON field named
        // messages.
        post(ChatP.class, CHAT_SEND_MANY, callback, "messages", messages);
    }

    @Override
    public void sendChatMessage(ChatMsgDM chatMsgDM, RequestDataCallback<Chat> callback) {
        post(Chat.class, CHAT_SEND, callback, "receiver_id", -chatMsgDM.getGroupId(), "type", chatMsgDM.getType(), "content", chatMsgDM.getContent());
    }

    @Override
    public void fetchMenu(RequestDataCallback<MenuListP> callback) {
        // No pairs are given, so the request carries an empty parameter list.
        post(MenuListP.class, CHAT_MENU, callback);
    }

    @Override
    public void blockChat(String recive_uid, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, CHAT_BLOCK, callback, "user_id", recive_uid);
    }

    @Override
    public void markChatRead(String ids, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CHAT_READ, callback, "ids", ids);
    }

    @Override
    public void reportMessages(String reportUrl, RequestDataCallback<GeneralResultP> callback) {
        // The caller supplies the path itself, which ApiPaths.post still passes through
        // RuntimeData.getURL; no fields are sent.
        post(GeneralResultP.class, reportUrl, callback);
    }

    @Override
    public void recallChat(String id, RequestDataCallback<Chat> callback) {
        post(Chat.class, CHAT_RECALL, callback, "id", id);
    }

    @Override
    public void reportChatRead(String ids, RequestDataCallback<GeneralResultP> callback) {
        // Sends exactly the same request as markChatRead: CHAT_READ with the ids string.
        post(GeneralResultP.class, CHAT_READ, callback, "ids", ids);
    }

    @Override
    public void fetchAbilities(String scene, int userId, RequestDataCallback<AbilitiesP> callback) {
        // userId is an int and goes out as its decimal string.
        post(AbilitiesP.class, CHAT_ABILITIES, callback, "scene", scene, "user_id", userId);
    }

    @Override
    public void reportChatStatus(int userId, String type, String content, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CHAT_STATUS, callback, "user_id", userId, "type", type, "content", content);
    }
}
