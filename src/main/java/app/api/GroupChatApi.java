/*
 * Declares group-chat operations for membership, messages, totals and red packets. Each reports a
 * typed result through a RequestDataCallback.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.TotalListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.model.protocol.bean.UserInfo;

public interface GroupChatApi {


    /**
     * Joining and quitting take the group id and a nickname, while leaveGroupChat takes only the
     * id.
     */
    void joinGroupChat(String id, String nickName, RequestDataCallback<BaseProtocol> callback);

    void quitGroupChat(String id, String nickName, RequestDataCallback<BaseProtocol> callback);

    /**
     * Receives a UserListP and reports a UserListP, with the members given as one string.
     */
    void addGroupMembers(String id, String memberStr, UserListP list, RequestDataCallback<UserListP> callback);

    void sendGroupChat(String guid, String key, RequestDataCallback<Chat> callback);

    void editChat(Chat chat, RequestDataCallback<Chat> callback);

    /**
     * Every red-packet method reports a RedBaoInfo, and prices are passed as strings.
     */
    void grabRedPacket(String pkid, String upack_price, RequestDataCallback<RedBaoInfo> callback);

    /**
     * The same GroupChatListP type is passed in and reported back.
     */
    void fetchGroupChats(GroupChatListP list, RequestDataCallback<GroupChatListP> callback);

    void fetchGroupMember(String passby, String url, RequestDataCallback<UserInfo> callback);

    void fetchGroupMessages(String passby, String url, RequestDataCallback<GroupChatMessageListP> callback);

    void fetchGroupChat(String id, RequestDataCallback<GroupChat> callback);

    /**
     * Takes an int location and a token string, and reports a TotalListP.
     */
    void fetchGroupTotal(int location, String token, RequestDataCallback<TotalListP> callback);
    
    /**
     * Takes provence, city, upack_group, upack_type and upack_price, all as strings.
     */
    void sendRedPacket(String provence, String city, String upack_group, String upack_type, String upack_price, RequestDataCallback<RedBaoInfo> callback);

    void openRedPacket(String pkid, RequestDataCallback<RedBaoInfo> callback);

    void fetchRedPacket(String pkid, RequestDataCallback<RedBaoInfo> callback);

    void leaveGroupChat(String id, RequestDataCallback<BaseProtocol> callback);
}
