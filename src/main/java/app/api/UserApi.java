/*
 * Declares the user operations: login and registration, profile and settings, dynamics and
 * comments, follows and blacklists, albums, audio, sign-in and accosting lists. currentUser and
 * isLoggedIn answer directly. Every other method returns nothing and reports its typed result
 * through a RequestDataCallback, so callers must act on the result inside that callback.
 */
package app.api;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatAskP;
import com.app.model.protocol.ChatSpeedP;
import com.app.model.protocol.CommondWordP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.FishesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.IntimacyP;
import com.app.model.protocol.Remark;
import com.app.model.protocol.RewardP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.TaskListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Avatars;
import com.app.model.protocol.bean.BatchRing;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Consetall;
import com.app.model.protocol.bean.CoverVideo;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicComment;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.GiftWall;
import com.app.model.protocol.bean.GuardPopup;
import com.app.model.protocol.bean.LevelOptions;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.LoversGift;
import com.app.model.protocol.bean.RadioHeadlineP;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ReplyImageListP;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserAudios;
import com.app.model.protocol.bean.UsersSetting;

import java.util.Map;

public interface UserApi {

    /**
     * 根据手机号类型登录
     */
    public void loginByPhone(String phoneInfo, String phoneCode, String passby, RequestDataCallback<User> callback);


    /**
     * Fetches a User with no arguments. fetchSelf and refreshUser have the same signature and
     * result type.
     */
    public void fetchUserProfile(RequestDataCallback<User> callback);

    public void setUserNote(int event, String requestUrl, String greeting, RequestDataCallback<BaseProtocol> callback);

    /**
     * Here the callback comes first and the int isdebug second, unlike the callback-last order
     * used everywhere else.
     */
    public void fetchCometUrl(RequestDataCallback<CometUrl> callback, int isdebug);

    /**
     * Takes kind, userId, phone and content as strings and reports a BaseProtocol.
     */
    public void submitFeedback(String kind, String userId, String phone, String content, RequestDataCallback<BaseProtocol> callback);


    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);

    public void updateRemark(String userId, String remark, RequestDataCallback<Remark> callback);


    /**
     * Takes cometId, mak_id and phoneInfo and reports a SmsToken.
     */
    public void fetchSmsToken(String cometId, String mak_id, String phoneInfo, RequestDataCallback<SmsToken> callback);

    public void unfollowUser(int userId, RequestDataCallback<BaseProtocol> callback);


    /**
     * userId is an int here, while reportUser takes it as a string.
     */
    public void followUser(int userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Answers synchronously with a User rather than through a callback.
     */
    public User currentUser();

    public void refreshUser(RequestDataCallback<User> callback);

    public void cancelAccount(RequestDataCallback<GeneralResultP> callback);

    /**
     * Logging out reports only a BaseProtocol.
     */
    public void logout(RequestDataCallback<BaseProtocol> callback);


    public void submitVerification(String kind, String action, String imageUrl, String userId, String content, RequestDataCallback<BaseProtocol> callback);

    public void fetchTaskList(RequestDataCallback<TaskListP> callback);

    public void fetchFastWords(RequestDataCallback<FastWordListP> callback);

    public void fetchCommonWord(String phoneInfo, RequestDataCallback<CommondWordP> callback);



    public void fetchSelf(RequestDataCallback<User> callback);


    public void fetchReplyImages(RequestDataCallback<ReplyImageListP> callback);


    public void fetchChatAsk(RequestDataCallback<ChatAskP> callback);

    /**
     * Profile fields are sent as a string-to-string map, and a User is reported. updateSettings
     * and updateUserProfile use the same map form.
     */
    public void updateProfile(Map<String, String> map, RequestDataCallback<User> callback);

    public void deleteAlbum(String phoneCode, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes number, phoneCode and phoneInfo and reports a User.
     */
    public void bindAccount(String number, String phoneCode, String phoneInfo, RequestDataCallback<User> callback);


    /**
     * Mixes string arguments with the int phoneInfo1 and reports a BaseProtocol.
     */
    public void submitRegistration(String phoneCode, String phoneInfo, String number, int phoneInfo1, String sdkOpenid, String portId, RequestDataCallback<BaseProtocol> callback);

    public void unblockUser(int userId, RequestDataCallback<BaseProtocol> callback);

    public void setUserState(int position, String svrGuid, RequestDataCallback<BaseProtocol> callback);


    /**
     * Looks up a RealPersonAuth for svrReciveUid, while fetchRealPersonAuth takes no user
     * argument.
     */
    public void fetchRealPersonAuthByUser(String svrReciveUid, RequestDataCallback<RealPersonAuth> callback);


    public void submitShareRequest(String kind, String userId, String content, RequestDataCallback<BaseProtocol> callback);


    /**
     * Takes six strings, including userId, and reports a BaseProtocol.
     */
    public void submitAuth(String kind, String action, String imageUrl, String userId, String description, String content, RequestDataCallback<BaseProtocol> callback);

    public void updateSettings(Map<String, String> map, RequestDataCallback<GeneralResultP> callback);

    /**
     * Takes only orderId and reports a GeneralResultP.
     */
    public void submitCheck(String orderId, RequestDataCallback<GeneralResultP> callback);


    /**
     * Sends a whole User object plus a msg string and reports a User.
     */
    public void updateUser(User user, String msg, RequestDataCallback<User> callback);


    void updateNickname(String nickname, String mns, RequestDataCallback<BaseProtocol> callback);

    void updateUserInfo(String number, String svrReciveUid, String phoneCode, String phoneInfo, String src_url,RequestDataCallback<User> callback);

    /**
     * count is an int and checkComet a string, and the result is a FishesP.
     */
    void fetchFishes(int count, String checkComet, RequestDataCallback<FishesP> callback);


    void fetchLoversGift(String userId, RequestDataCallback<LoversGift> callback);

    void fetchUserInfo(String userId, RequestDataCallback<User> callback);

    /**
     * phoneCode is an int here, unlike the string phoneCode elsewhere.
     */
    void fetchGiftChatup(String checkComet, int phoneCode, String mks_id, RequestDataCallback<GiftChatup> callback);

    /**
     * Takes four string identifiers and reports an UploadIdCard.
     */
    void uploadIdCard(String NMSSdkKey, String mnsRequestId, String creditRequestId, String NMSCloudKey, RequestDataCallback<UploadIdCard> callback);

    void fetchRadioHeadline(RequestDataCallback<RadioHeadlineP> callback);

    void fetchGuardPopup(String checkComet, RequestDataCallback<GuardPopup> callback);

    /**
     * Reports the same GiftChatup type as fetchGiftChatup, here from phoneInfo and an int count.
     */
    void fetchGiftChatupList(String phoneInfo, int count, RequestDataCallback<GiftChatup> callback);

    void fetchLevelOptions(String checkComet, RequestDataCallback<LevelOptions> callback);

    /**
     * Settings are selected by an int type and reported as UsersSetting. updateUserSetting writes
     * three ints and reports the same type.
     */
    void fetchUserSetting(int type, RequestDataCallback<UsersSetting> callback);

    void fetchUserById(String svrReciveUid, RequestDataCallback<User> callback);

    void fetchSignIn(RequestDataCallback<SignIn> callback);

    /**
     * Takes mac and dynamicId and reports a Like.
     */
    void likeDynamic(String mac, String dynamicId, RequestDataCallback<Like> callback);

    /**
     * reportUser and followDynamic both take only an id string and report a BaseProtocol.
     */
    void reportUser(String userId, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes five strings, including content and content_url, and reports a DynamicComment.
     */
    void postComment(String mac, String passby, String dynamicGuid, String content, String content_url, RequestDataCallback<DynamicComment> callback);

    void reportFish(String fishId, String clickFrom, String type, RequestDataCallback<GeneralResultP> callback);

    /**
     * Paged user lists like this one receive a UserListP and report a UserListP.
     * fetchRecommendMore, fetchRecommendList, fetchVisitors and fetchFollowList have the same
     * shape.
     */
    void fetchBlacklist(UserListP list, RequestDataCallback<UserListP> callback);

    void followDynamic(String dynamicId, RequestDataCallback<BaseProtocol> callback);

    void fetchDynamicById(String dynamicGuid, String mks_id, RequestDataCallback<Dynamic> callback);

    void fetchPhotoAlbum(String mas_id, RequestDataCallback<AlbumListP> callback);

    /**
     * Receives the current DynamicListP plus created_at and reports a DynamicListP.
     * fetchDynamicFeed and fetchDynamicPage use the same type.
     */
    void fetchDynamicList(DynamicListP mDynamicListP, String created_at, RequestDataCallback<DynamicListP> callback);


    void fetchDynamicFeed(String passby, DynamicListP list, RequestDataCallback<DynamicListP> callback);

    void fetchDynamicComment(String dynamicGuid, RequestDataCallback<DynamicComment> callback);

    void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback);

    void fetchAlbum(String checkComet, RequestDataCallback<AlbumListP> callback);


    /**
     * cardId is an int here, while fetchGiftChatup and fetchDynamicById take mks_id as a string.
     */
    void fetchConsent(int cardId, RequestDataCallback<Consetall> callback);

    void fetchCoverVideo(String coverImg, String page_count, RequestDataCallback<CoverVideo> callback);

    /**
     * page_count is an int here but a string in fetchCoverVideo.
     */
    void fetchUserAudios(String coverImg, String content, String checkComet, int page_count, RequestDataCallback<UserAudios> callback);

    void fetchAudioList(int event, String cometUid, String viewId, String content, int page_count, RequestDataCallback<UserAudios> callback);

    void fetchUserOption(String svrGuid, RequestDataCallback<UserOptionP> callback);

    void fetchDynamicPage(DynamicListP mDynamicListP, RequestDataCallback<DynamicListP> callback);

    void fetchDefaultResult(RequestDataCallback<GeneralResultP> callback);

    void fetchDynamic(String mac, RequestDataCallback<Dynamic> callback);

    void clearNotice(String phoneCode, RequestDataCallback<BaseProtocol> callback);

    /**
     * urls and urls_float are strings and urls_source is an int, and a Dynamic is reported.
     */
    void publishDynamic(String mac, String phoneCode, String name, String urls, String urls_float, int urls_source, RequestDataCallback<Dynamic> callback);

    /**
     * The callback parameter is an ordinary RequestDataCallback of
     * AccosstingP.
     */
    void fetchAccosting(int event, RequestDataCallback<AccosstingP> callback);

    void fetchRealPersonAuth(RequestDataCallback<RealPersonAuth> callback);

    void deleteDynamic(String dynamicGuid, RequestDataCallback<BaseProtocol> callback);

    void fetchGiftWall(String svrGuid, RequestDataCallback<GiftWall> callback);

    void deleteNotice(String noticeTime, RequestDataCallback<BaseProtocol> callback);

    /**
     * Takes five strings and reports a User.
     */
    void registerUser(String phoneInfo, String chat_title, String mac, String passby, String phoneCode, RequestDataCallback<User> callback);

    /**
     * Takes only an int event and reports a BaseProtocol.
     */
    void blockUser(int userId, RequestDataCallback<BaseProtocol> callback);

    void fetchRecommendMore(UserListP list, RequestDataCallback<UserListP> callback);

    void fetchRecommendList(UserListP list, RequestDataCallback<UserListP> callback);

    void fetchVisitors(UserListP list, RequestDataCallback<UserListP> callback);

    /**
     * The callback is the only parameter.
     */
    void fetchAccostingMine(RequestDataCallback<AccosstingP> callback);

    void fetchAccostingList(RequestDataCallback<AccosstingP> callback);

    void fetchIntimacy(String chat_title, RequestDataCallback<IntimacyP> callback);

    /**
     * Takes a ThirdLogin bean and reports a User, as loginByPhone does.
     */
    void loginThirdParty(ThirdLogin data, RequestDataCallback<User> callback);

    void fetchFollowList(UserListP list, RequestDataCallback<UserListP> callback);

    public void fetchAvatars(RequestDataCallback<Avatars> callback);

    void submitFollow(String passby, RequestDataCallback<GeneralResultP> callback);

    void searchAccosting(String phoneCode, String requestUrl, String cometUid, RequestDataCallback<AccosstingP> callback);


    /**
     * The accosting queries all report an AccosstingP: by event, by filter, by search strings, or
     * by mac, payload, create_type and an int count.
     */
    void fetchAccostingBy(String mac, String payload, String create_type, int count, RequestDataCallback<AccosstingP> callback);


    void fetchBatchRing(String chat_title, String title, String cometId, String propety, RequestDataCallback<BatchRing> callback);

    void fetchAccostingByFilter(int filter, String dynamicId, String requestUrl, String passby, int id, RequestDataCallback<AccosstingP> callback);


    /**
     * Receives a CommondWordP and reports one back.
     */
    void saveCommonWord(CommondWordP word, RequestDataCallback<CommondWordP> callback);


    /**
     * Answers synchronously, with no callback.
     */
    boolean isLoggedIn();

    /**
     * Selects common words by an int, while fetchCommonWord takes a string.
     */
    void fetchCommonWordByType(int type, RequestDataCallback<CommondWordP> callback);

    void fetchReward(RequestDataCallback<RewardP> callback);

    void fetchChatSpeed(RequestDataCallback<ChatSpeedP> callback);

    void fetchSignInList(RequestDataCallback<SignInListP> callback);

    /**
     * Looks up a UserListP by a single key string.
     */
    void fetchUserList(String key, RequestDataCallback<UserListP> callback);

    void updateUserProfile(String key, Map<String, String> map, RequestDataCallback<User> callback);

    /**
     * Looks up a User by a key and value pair of strings.
     */
    void fetchUserByKeys(String userId, String scene, RequestDataCallback<User> callback);

    void submitRequest(String url, RequestDataCallback<BaseProtocol> callback);

    /**
     * Writes three ints and reports a UsersSetting.
     */
    void updateUserSetting(int type, int value, int extra, RequestDataCallback<UsersSetting> callback);

    /**
     * Binds the push client id to the session.
     */
    void refreshToken(String cid, RequestDataCallback<BaseProtocol> callback);
}
