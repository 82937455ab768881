/*
 * Sends user and dynamic list queries to the server through one shared instance reached by
 * getInstance. Each method picks a response class and an endpoint constant from ApiPaths, then
 * calls the statically imported post with the callback. Any trailing arguments alternate a field
 * name and its value.
 */
package app.link;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;

import app.api.UserListApi;

import static app.link.ApiPaths.*;

public class UserListApiImpl implements UserListApi {
    private static final UserListApiImpl instance = new UserListApiImpl();

    public static UserListApiImpl getInstance() {
        return instance;
    }

    @Override
    public void fetchHotUsers(UserListP hotUsers, RequestDataCallback<UserListP> callback) {
        // The caller's UserListP object is sent under the field name list, which is the same
        // pattern the other list methods use.
        post(UserListP.class, HOT_USERS, callback, "list", hotUsers);
    }

    @Override
    public void fetchFriendList(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, FRIENDS, callback, "list", list);
    }

    @Override
    public void fetchFansList(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, FANS, callback, "list", list);
    }

    @Override
    public void fetchUsersByKeyword(String keyword, UserListP list, RequestDataCallback<UserListP> callback) {
        // Search passes two pairs, keyword and then list, so post receives four trailing arguments
        // in name, value order.
        post(UserListP.class, USER_SEARCH, callback, "keyword", keyword, "list", list);
    }

    @Override
    public void fetchDynamicByKeyword(String keyword, DynamicListP dynamics, RequestDataCallback<DynamicListP> callback) {
        post(DynamicListP.class, DYNAMIC_SEARCH, callback, "keyword", keyword, "list", dynamics);
    }

    @Override
    public void fetchOnlineFriends(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, ONLINE_FRIENDS, callback, "list", list);
    }

    @Override
    public void fetchRecentUsers(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, RECENT_USERS, callback, "list", list);
    }

    @Override
    public void fetchFollowDynamics(RequestDataCallback<DynamicListP> callback) {
        // No field pairs are sent here, only the response class, the endpoint and the callback.
        post(DynamicListP.class, FOLLOW_DYNAMICS, callback);
    }

    @Override
    public void fetchNearbyUsers(RequestDataCallback<UserListP> callback) {
        post(UserListP.class, NEARBY_USERS, callback);
    }
}
