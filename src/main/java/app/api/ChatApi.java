/*
 * Declares chat operations, each reporting a typed result through a RequestDataCallback. Several
 * of them are keyed by recive_uid.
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
     * Takes a list of ChatMsgDM entries and reports a ChatP through the callback parameter named
     * chatList.
     */
    void fetchChatHistory(List<ChatMsgDM> anchor, RequestDataCallback<ChatP> chatList);

    /**
     * Sends one ChatMsgDM and reports a Chat.
     */
    void sendChatMessage(ChatMsgDM chatMsgDM, RequestDataCallback<Chat> callback);

    void fetchMenu(RequestDataCallback<MenuListP> callback);

    void blockChat(String recive_uid, RequestDataCallback<BaseProtocol> callback);

    void markChatRead(String recive_uid, RequestDataCallback<GeneralResultP> callback);

    void reportMessages(String reportUrl, RequestDataCallback<GeneralResultP> callback);

    void fetchChat(String recive_uid, RequestDataCallback<Chat> callback);

    /**
     * Deletion is keyed by svrGuid rather than recive_uid.
     */
    void deleteChat(String svrGuid, RequestDataCallback<GeneralResultP> callback);

    void fetchAbilities(String uid, int type, RequestDataCallback<AbilitiesP> callback);
    /**
     * Takes two uid strings and an int type, and reports only a GeneralResultP.
     */
    void reportChatStatus(int type, String receive_uid, String uid, RequestDataCallback<GeneralResultP> callback);
}
