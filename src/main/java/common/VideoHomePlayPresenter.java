/*
 * Loads pages of hot users into one static VideoData that every instance of this presenter shares,
 * and reports each result to its VideoHomePlayView. Both paging methods go through load, which
 * keeps the last successful reply in userListP as the cursor for the next request. The presenter
 * also opens chats and user details through its Router. It hands call requests to the view for the
 * permission step before startCall places them, and it sends follow requests.
 */
package common;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiLocator;
import mvp.IView;
import mvp.Presenter;

public class VideoHomePlayPresenter extends Presenter {

    /** The video users shared by every page that shows them, with their paging state. */
    public static class VideoData {
        private final List<User> videoList = new ArrayList<>();
        private final List<User> loadMoreList = new ArrayList<>();
        private UserListP videoListUserListP = new UserListP();
        private int isRefreshOrLoadMore;
        private int rereshAndLoadMore;

        public List<User> getVideoList() {
            return videoList;
        }

        public List<User> getLoadMoreList() {
            return loadMoreList;
        }

        public UserListP getVideoListUserListP() {
            return videoListUserListP;
        }

        public void setVideoListUserListP(UserListP videoListUserListP) {
            this.videoListUserListP = videoListUserListP;
        }

        public int getIsRefreshOrLoadMore() {
            return isRefreshOrLoadMore;
        }

        public void setIsRefreshOrLoadMore(int isRefreshOrLoadMore) {
            this.isRefreshOrLoadMore = isRefreshOrLoadMore;
        }

        public void setRereshAndLoadMore(int rereshAndLoadMore) {
            this.rereshAndLoadMore = rereshAndLoadMore;
        }
    }

    public interface Router {
        void openChat(int userId);

        void openUserDetail(int userId);
    }

    /**
     * Static, so every presenter instance reads and writes the same lists, and a new presenter
     * starts with what earlier ones loaded.
     */
    private static final VideoData videoData = new VideoData();
    private final VideoHomePlayView view;
    private UserListP userListP = new UserListP();
    private int currentPosition;

    private final Router router = new Router() {
        @Override
        public void openChat(int userId) {
            ApiLocator.appService().openUserChat(new UserForm(userId, "", ""));
        }

        @Override
        public void openUserDetail(int userId) {
            ApiLocator.appService().openUserDetail(userId);
        }
    };

    public VideoHomePlayPresenter(VideoHomePlayView view) {
        this.view = view;
    }

    @Override
    public IView getView() {
        return view;
    }

    public VideoData getVideoData() {
        return videoData;
    }

    public Router getRouter() {
        return router;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public void setUserListP(UserListP userListP) {
        this.userListP = userListP;
    }

    public void loadFirstPage() {
        // A fresh UserListP carries no cursor, and action 0 makes load clear the shared list
        // before adding.
        load(new UserListP(), 0);
    }

    public void loadNextPage() {
        // Before any success this is the initial empty UserListP, so the request equals
        // loadFirstPage's but its users are appended.
        load(userListP, 1);
    }

    /** The server answers the page after the one in the list it is given. */
    private void load(UserListP page, final int action) {
        ApiLocator.userList().fetchHotUsers(page, new RequestDataCallback<UserListP>() {
            @Override
            public void dataCallback(UserListP reply) {
                // A null reply already got the network toast from checkCallbackData, so only a
                // non-null error reply toasts its own reason; both paths end with
                // requestDataFinish(false).
                if (!checkCallbackData(reply, true) || !reply.isErrorNone()) {
                    if (reply != null) {
                        view.showToast(reply.getError_reason());
                    }
                    view.requestDataFinish(false);
                    return;
                }
                // Only success moves the cursor, so a failed next page is retried with the same
                // request.
                userListP = reply;
                // Example: a first page of 10 users and then a next page of 10 leave videoList at
                // 10 and then 20, while loadMoreList gains only the second 10.
                if (action == 0) {
                    videoData.getVideoList().clear();
                } else {
                    videoData.getLoadMoreList().addAll(reply.users);
                }
                videoData.getVideoList().addAll(reply.users);
                view.onLoadDataFinished(action);
            }
        });
    }

    public void close() {
        view.onClose();
    }

    public void requestCall(String type, String action, int position) {
        // Only forwards to the view for the permission step; startCall is what places the call.
        view.requestCallPermission(type, action, position);
    }

    public void startCall(String type, String action, int position) {
        // position indexes the shared videoList, so it must be in range for the list as it is now,
        // or get throws.
        ApiLocator.appService().callUser(videoData.getVideoList().get(position), type, action);
    }

    public void follow(int userId, final int position) {
        ApiLocator.user().followUser(userId, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol reply) {
                // Null replies get the network toast from checkCallbackData and error replies
                // toast their reason; only success reaches the view, and always as
                // onFollowResult(true, position).
                if (checkCallbackData(reply, true)) {
                    if (reply.isErrorNone()) {
                        view.onFollowResult(true, position);
                    } else {
                        view.showToast(reply.getError_reason());
                    }
                }
            }
        });
    }
}
