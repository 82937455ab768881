/*
 * Declares user and dynamic list queries, each reporting its list type through a
 * RequestDataCallback.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.UserListP;

public interface UserListApi {

    /**
     * Most methods here pass the current UserListP in and receive a UserListP back.
     */
    public void fetchHotUsers(UserListP hotUsers,RequestDataCallback<UserListP> callback);

    public void fetchFriendList(UserListP list,RequestDataCallback<UserListP> callback);

    public void fetchFansList(UserListP list,RequestDataCallback<UserListP> callback);

    public void fetchUsersByKeyword(String keyword, UserListP list,RequestDataCallback<UserListP> callback);

    /**
     * Searches by keyword and works on DynamicListP instead of UserListP.
     */
    public void fetchDynamicByKeyword(String keyword,DynamicListP dynamics,RequestDataCallback<DynamicListP> callback);

    public void fetchOnlineFriends(UserListP list,RequestDataCallback<UserListP> callback);

    public void fetchRecentUsers(UserListP list,RequestDataCallback<UserListP> callback);

    /**
     * This method and fetchNearbyUsers take only a callback.
     */
    public void fetchFollowDynamics(RequestDataCallback<DynamicListP> callback);


    void fetchNearbyUsers(RequestDataCallback<UserListP> callback);
}
