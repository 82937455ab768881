/*
 * Declares chat operations, each reporting a typed result through a RequestDataCallback. Several
 * of them are keyed by message ids.
 */
package app.api;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Chat;

import java.util.List;

public interface ChatApi {


    /**
     * Takes a list of ChatMsgDM entries and reports a ChatP through the callback.
     */
    void sendChatMessages(List<ChatMsgDM> chatMessages, RequestDataCallback<ChatP> callback);

    /**
     * Sends one ChatMsgDM and reports a Chat.
     */
    void sendChatMessage(ChatMsgDM chatMsgDM, RequestDataCallback<Chat> callback);

    void fetchMenu(RequestDataCallback<MenuListP> callback);

    void blockChat(String recive_uid, RequestDataCallback<BaseProtocol> callback);

    void markChatRead(String ids, RequestDataCallback<GeneralResultP> callback);

    void reportMessages(String reportUrl, RequestDataCallback<GeneralResultP> callback);

    void recallChat(String id, RequestDataCallback<Chat> callback);

    /**
     * Reports the ids as read, as markChatRead does.
     */
    void reportChatRead(String ids, RequestDataCallback<GeneralResultP> callback);

    void fetchAbilities(String scene, int userId, RequestDataCallback<AbilitiesP> callback);
    /**
     * Takes an int userId, a type and content strings, and reports only a GeneralResultP.
     */
    void reportChatStatus(int userId, String type, String content, RequestDataCallback<GeneralResultP> callback);
}
