/*
 * Posts group chat and red packet requests through ApiPaths.post, one method per path, with the
 * response class chosen per call. String and int arguments become form fields. Whole objects, such
 * as a Chat or a list wrapper, are serialized to JSON by ApiPaths.params.
 */
package app.link;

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

import app.api.GroupChatApi;

import static app.link.ApiPaths.*;

public class GroupChatApiImpl implements GroupChatApi {
    /**
     * Built once at class load and shared; the class keeps no other fields.
     */
    private static final GroupChatApiImpl instance = new GroupChatApiImpl();

    public static GroupChatApiImpl getInstance() {
        return instance;
    }

    @Override
    public void joinGroupChat(String id, String nickName, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, GROUP_JOIN, callback, "id", id, "nickname", nickName);
    }

    @Override
    public void quitGroupChat(String id, String nickName, RequestDataCallback<BaseProtocol> callback) {
        // Quitting sends the nickname along with the id, while leaveGroupChat sends only the id,
        // to a different path.
        post(BaseProtocol.class, GROUP_QUIT, callback, "id", id, "nickname", nickName);
    }

    @Override
    public void addGroupMembers(String id, String memberStr, UserListP list, RequestDataCallback<UserListP> callback) {
        // memberStr goes as text under members and the UserListP as JSON under list, both in the
        // same request.
        post(UserListP.class, GROUP_MEMBERS_ADD, callback, "id", id, "members", memberStr, "list", list);
    }

    @Override
    public void sendGroupChat(String guid, String key, RequestDataCallback<Chat> callback) {
        post(Chat.class, GROUP_SEND, callback, "guid", guid, "key", key);
    }

    @Override
    public void editChat(Chat chat, RequestDataCallback<Chat> callback) {
        // The entire Chat object is sent as one JSON string in the field chat.
        post(Chat.class, GROUP_CHAT_EDIT, callback, "chat", chat);
    }

    @Override
    public void grabRedPacket(String pkid, String upack_price, RequestDataCallback<RedBaoInfo> callback) {
        // upack_price is passed as a string, so any formatting of the amount is left to the
        // caller.
        post(RedBaoInfo.class, RED_PACKET_GRAB, callback, "pkid", pkid, "upack_price", upack_price);
    }

    @Override
    public void fetchGroupChats(GroupChatListP list, RequestDataCallback<GroupChatListP> callback) {
        // The same list type is sent as JSON and named as the response type.
        post(GroupChatListP.class, GROUP_CHATS, callback, "list", list);
    }

    @Override
    public void fetchGroupMember(String passby, String url, RequestDataCallback<UserInfo> callback) {
        // passby and url are sent as ordinary form fields; the request path is GROUP_MEMBER
        // regardless of url.
        post(UserInfo.class, GROUP_MEMBER, callback, "passby", passby, "url", url);
    }

    @Override
    public void fetchGroupMessages(String passby, String url, RequestDataCallback<GroupChatMessageListP> callback) {
        post(GroupChatMessageListP.class, GROUP_MESSAGES, callback, "passby", passby, "url", url);
    }

    @Override
    public void fetchGroupChat(String id, RequestDataCallback<GroupChat> callback) {
        post(GroupChat.class, GROUP_CHAT, callback, "id", id);
    }

    /**
     * location is an int and goes out as its decimal string, e.g. 0 becomes "0".
     */
    @Override
    public void fetchGroupTotal(int location, String token, RequestDataCallback<TotalListP> callback) {
        post(TotalListP.class, GROUP_TOTAL, callback, "location", location, "token", token);
    }

    @Override
    public void sendRedPacket(String provence, String city, String upack_group, String upack_type, String upack_price, RequestDataCallback<RedBaoInfo> callback) {
        // Field names, including provence, are sent exactly as written here.
        post(RedBaoInfo.class, RED_PACKET_SEND, callback, "provence", provence, "city", city, "upack_group", upack_group, "upack_type", upack_type, "upack_price", upack_price);
    }

    @Override
    public void openRedPacket(String pkid, RequestDataCallback<RedBaoInfo> callback) {
        // Opening, fetching and grabbing a packet all key on pkid, but each one posts to its own
        // red packet path.
        post(RedBaoInfo.class, RED_PACKET_OPEN, callback, "pkid", pkid);
    }

    @Override
    public void fetchRedPacket(String pkid, RequestDataCallback<RedBaoInfo> callback) {
        post(RedBaoInfo.class, RED_PACKET, callback, "pkid", pkid);
    }

    @Override
    public void leaveGroupChat(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, GROUP_LEAVE, callback, "id", id);
    }
}
