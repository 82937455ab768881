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
    public void fetchChatHistory(List<ChatMsgDM> anchor, RequestDataCallback<ChatP> chatList) {
        List<Map<String, Object>> messages = new ArrayList<>();
        for (ChatMsgDM chatMsgDM : anchor) {
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("receiver_id", -chatMsgDM.getGroupId());
            message.put("type", chatMsgDM.getType());
            message.put("content", chatMsgDM.getContent());
            messages.add(message);
        }
        post(ChatP.class, CHAT_SEND_MANY, chatList, "messages", messages);
    }

    @Override
    public void sendChatMessage(ChatMsgDM chatMsgDM, RequestDataCallback<Chat> callback) {
        post(Chat.class, CHAT_SEND, callback, "receiver_id", -chatMsgDM.getGroupId(), "type", chatMsgDM.getType(), "content", chatMsgDM.getContent());
    }

    @Override
    public void fetchMenu(RequestDataCallback<MenuListP> callback) {
        post(MenuListP.class, CHAT_MENU, callback);
    }

    @Override
    public void blockChat(String recive_uid, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, CHAT_BLOCK, callback, "user_id", recive_uid);
    }

    @Override
    public void markChatRead(String recive_uid, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CHAT_READ, callback, "ids", recive_uid);
    }

    @Override
    public void reportMessages(String reportUrl, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, reportUrl, callback);
    }

    @Override
    public void fetchChat(String recive_uid, RequestDataCallback<Chat> callback) {
        post(Chat.class, CHAT_RECALL, callback, "id", recive_uid);
    }

    @Override
    public void deleteChat(String svrGuid, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CHAT_READ, callback, "ids", svrGuid);
    }

    @Override
    public void fetchAbilities(String uid, int type, RequestDataCallback<AbilitiesP> callback) {
        post(AbilitiesP.class, CHAT_ABILITIES, callback, "scene", uid, "user_id", type);
    }

    @Override
    public void reportChatStatus(int type, String receive_uid, String uid, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CHAT_STATUS, callback, "user_id", type, "type", receive_uid, "content", uid);
    }
}
