/*
 * Client-side gateway for user, profile, login, follow/block, dynamic feed, accosting, audio and
 * setting server calls. Nearly every method is a one-line forward to the statically imported post
 * helper from ApiPaths. Each forward passes the expected response class, a path constant, the
 * caller's callback and alternating string keys and values. Map-based methods turn their map into
 * such arguments with pairs. The exceptions are currentUser and isLoggedIn, which read RuntimeData
 * directly and make no request. Beyond one eagerly created singleton the class holds no fields, so
 * nothing here is shared between calls and they may come in any order.
 */
package app.link;

import com.app.model.RuntimeData;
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

import app.api.UserApi;

import static app.link.ApiPaths.*;

public class UserApiImpl implements UserApi {
    /**
     * Created once when the class loads; getInstance hands back this same object on every call.
     */
    private static final UserApiImpl instance = new UserApiImpl();

    public static UserApiImpl getInstance() {
        return instance;
    }

    @Override
    public void fetchCometUrl(RequestDataCallback<CometUrl> callback, int isdebug) {
        // Unlike the other methods, the callback comes before the data argument here. isdebug is
        // sent as an int under its own name.
        post(CometUrl.class, COMET_URL, callback, "isdebug", isdebug);
    }

    @Override
    public User currentUser() {
        // Reads the user held in RuntimeData without any request, so it reflects only what was
        // last stored there.
        return RuntimeData.getInstance().getUser();
    }

    @Override
    public boolean isLoggedIn() {
        // The login flag comes from RuntimeData; no server check is made.
        return RuntimeData.getInstance().getLoginStatus();
    }

    @Override
    public void updateProfile(Map<String, String> map, RequestDataCallback<User> callback) {
        // The map's entries go through pairs rather than fixed literals, so the caller chooses the
        // field names sent.
        post(User.class, UPDATE_PROFILE, callback, pairs(map));
    }

    @Override
    public void fetchAccostingMine(RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, ACCOSTING_MINE, callback);
    }

    @Override
    public void loginByPhone(String phoneInfo, String phoneCode, String passby, RequestDataCallback<User> callback) {
        // Sends phone_info, phone_code and passby to the phone-login path and parses the reply as
        // a User.
        post(User.class, LOGIN_BY_PHONE, callback, "phone_info", phoneInfo, "phone_code", phoneCode, "passby", passby);
    }

    @Override
    public void fetchUserProfile(RequestDataCallback<User> callback) {
        // One of three no-argument methods that return a User, along with refreshUser and
        // fetchSelf; each posts to its own path.
        post(User.class, USER_PROFILE, callback);
    }

    @Override
    public void setUserNote(int event, String requestUrl, String greeting, RequestDataCallback<BaseProtocol> callback) {
        // event is an int, while request_url and greeting are strings.
        post(BaseProtocol.class, USER_NOTE, callback, "event", event, "request_url", requestUrl, "greeting", greeting);
    }

    @Override
    public void submitFeedback(String kind, String userId, String phone, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, FEEDBACK, callback, "kind", kind, "user_id", userId, "phone", phone, "content", content);
    }

    @Override
    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        // Posts to the CONFIG path and parses the reply as GeneralResultP.
        post(GeneralResultP.class, CONFIG, callback);
    }

    @Override
    public void updateRemark(String userId, String remark, RequestDataCallback<Remark> callback) {
        post(Remark.class, REMARK, callback, "user_id", userId, "remark", remark);
    }

    @Override
    public void fetchSmsToken(String cometId, String mak_id, String phoneInfo, RequestDataCallback<SmsToken> callback) {
        // Keys are comet_id, mak_id and phone_info; mak_id is sent under the parameter's own name.
        post(SmsToken.class, SMS_TOKEN, callback, "comet_id", cometId, "mak_id", mak_id, "phone_info", phoneInfo);
    }

    @Override
    public void unfollowUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        // Sends the same int user_id field as followUser; only the path differs.
        post(BaseProtocol.class, UNFOLLOW, callback, "user_id", userId);
    }

    @Override
    public void followUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, FOLLOW, callback, "user_id", userId);
    }

    @Override
    public void refreshUser(RequestDataCallback<User> callback) {
        post(User.class, USER_REFRESH, callback);
    }

    @Override
    public void cancelAccount(RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CANCEL_ACCOUNT, callback);
    }

    @Override
    public void logout(RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, LOGOUT, callback);
    }

    @Override
    public void submitVerification(String kind, String action, String imageUrl, String userId, String content, RequestDataCallback<BaseProtocol> callback) {
        // Five string fields go to the VERIFICATION path. submitAuth sends the same fields plus
        // description to AUTH.
        post(BaseProtocol.class, VERIFICATION, callback, "kind", kind, "action", action, "image_url", imageUrl, "user_id", userId, "content", content);
    }

    @Override
    public void fetchTaskList(RequestDataCallback<TaskListP> callback) {
        post(TaskListP.class, TASKS, callback);
    }

    @Override
    public void fetchFastWords(RequestDataCallback<FastWordListP> callback) {
        post(FastWordListP.class, FAST_WORDS, callback);
    }

    @Override
    public void fetchCommonWord(String phoneInfo, RequestDataCallback<CommondWordP> callback) {
        post(CommondWordP.class, COMMON_WORDS, callback, "phone_info", phoneInfo);
    }

    @Override
    public void fetchSelf(RequestDataCallback<User> callback) {
        post(User.class, USER_SELF, callback);
    }

    @Override
    public void fetchReplyImages(RequestDataCallback<ReplyImageListP> callback) {
        post(ReplyImageListP.class, REPLY_IMAGES, callback);
    }

    @Override
    public void fetchChatAsk(RequestDataCallback<ChatAskP> callback) {
        post(ChatAskP.class, CHAT_ASK, callback);
    }

    @Override
    public void deleteAlbum(String phoneCode, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, ALBUM_DELETE, callback, "phone_code", phoneCode);
    }

    @Override
    public void bindAccount(String number, String phoneCode, String phoneInfo, RequestDataCallback<User> callback) {
        post(User.class, BIND_ACCOUNT, callback, "number", number, "phone_code", phoneCode, "phone_info", phoneInfo);
    }

    @Override
    public void submitRegistration(String phoneCode, String phoneInfo, String number, int phoneInfo1, String sdkOpenid, String portId, RequestDataCallback<BaseProtocol> callback) {
        // Seven fields go out. The int phoneInfo1 is sent as phone_info1, next to the string
        // phone_info.
        post(BaseProtocol.class, REGISTRATION, callback, "phone_code", phoneCode, "phone_info", phoneInfo, "number", number, "phone_info1", phoneInfo1, "sdk_openid", sdkOpenid, "port_id", portId);
    }

    @Override
    public void unblockUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        // Counterpart of blockUser, with the same int user_id field.
        post(BaseProtocol.class, UNBLOCK, callback, "user_id", userId);
    }

    @Override
    public void setUserState(int position, String svrGuid, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, USER_STATE, callback, "position", position, "svr_guid", svrGuid);
    }

    @Override
    public void fetchRealPersonAuthByUser(String svrReciveUid, RequestDataCallback<RealPersonAuth> callback) {
        // svrReciveUid travels under the key user_id. fetchRealPersonAuth posts to this same
        // REAL_PERSON_AUTH path but sends no fields at all.
        post(RealPersonAuth.class, REAL_PERSON_AUTH, callback, "user_id", svrReciveUid);
    }

    @Override
    public void submitShareRequest(String kind, String userId, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, SHARE_REQUEST, callback, "kind", kind, "user_id", userId, "content", content);
    }

    @Override
    public void submitAuth(String kind, String action, String imageUrl, String userId, String description, String content, RequestDataCallback<BaseProtocol> callback) {
        // Same five keys as submitVerification, plus description between user_id and content.
        post(BaseProtocol.class, AUTH, callback, "kind", kind, "action", action, "image_url", imageUrl, "user_id", userId, "description", description, "content", content);
    }

    @Override
    public void updateSettings(Map<String, String> map, RequestDataCallback<GeneralResultP> callback) {
        // As in updateProfile, the map becomes the key/value arguments through pairs, but the
        // reply is parsed as GeneralResultP.
        post(GeneralResultP.class, SETTINGS_UPDATE, callback, pairs(map));
    }

    @Override
    public void submitCheck(String orderId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, CHECK, callback, "order_id", orderId);
    }

    @Override
    public void updateUser(User user, String msg, RequestDataCallback<User> callback) {
        // The whole User object is passed as the value of user; how it is encoded is left to post.
        post(User.class, USER_UPDATE, callback, "user", user, "msg", msg);
    }

    @Override
    public void updateNickname(String nickname, String mns, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, NICKNAME_UPDATE, callback, "nickname", nickname, "mns", mns);
    }

    @Override
    public void updateUserInfo(String number, String svrReciveUid, String phoneCode, String phoneInfo, String src_url, RequestDataCallback<User> callback) {
        // svrReciveUid goes under user_id, and src_url keeps its parameter name as the key.
        post(User.class, USER_INFO_UPDATE, callback, "number", number, "user_id", svrReciveUid, "phone_code", phoneCode, "phone_info", phoneInfo, "src_url", src_url);
    }

    @Override
    public void fetchFishes(int count, String checkComet, RequestDataCallback<FishesP> callback) {
        // count is sent as an int, check_comet as a string.
        post(FishesP.class, FISHES, callback, "count", count, "check_comet", checkComet);
    }

    @Override
    public void fetchLoversGift(String userId, RequestDataCallback<LoversGift> callback) {
        post(LoversGift.class, LOVERS_GIFT, callback, "user_id", userId);
    }

    @Override
    public void fetchUserInfo(String userId, RequestDataCallback<User> callback) {
        // Sends user_id to USER_INFO. fetchUserById sends the same key to USER_BY_ID.
        post(User.class, USER_INFO, callback, "user_id", userId);
    }

    @Override
    public void fetchGiftChatup(String checkComet, int phoneCode, String mks_id, RequestDataCallback<GiftChatup> callback) {
        // Here phone_code is an int, whereas other methods send phone_code as a string.
        post(GiftChatup.class, GIFT_CHATUP, callback, "check_comet", checkComet, "phone_code", phoneCode, "mks_id", mks_id);
    }

    @Override
    public void uploadIdCard(String NMSSdkKey, String mnsRequestId, String creditRequestId, String NMSCloudKey, RequestDataCallback<UploadIdCard> callback) {
        // Each parameter is sent under a lower-case, underscore-separated key: nms_sdk_key,
        // mns_request_id, credit_request_id and nms_cloud_key.
        post(UploadIdCard.class, ID_CARD_UPLOAD, callback, "nms_sdk_key", NMSSdkKey, "mns_request_id", mnsRequestId, "credit_request_id", creditRequestId, "nms_cloud_key", NMSCloudKey);
    }

    @Override
    public void fetchRadioHeadline(RequestDataCallback<RadioHeadlineP> callback) {
        post(RadioHeadlineP.class, RADIO_HEADLINE, callback);
    }

    @Override
    public void fetchGuardPopup(String checkComet, RequestDataCallback<GuardPopup> callback) {
        post(GuardPopup.class, GUARD_POPUP, callback, "check_comet", checkComet);
    }

    @Override
    public void fetchGiftChatupList(String phoneInfo, int count, RequestDataCallback<GiftChatup> callback) {
        // Sends phone_info and an int count; the reply uses the same GiftChatup type as
        // fetchGiftChatup.
        post(GiftChatup.class, GIFT_CHATUP_LIST, callback, "phone_info", phoneInfo, "count", count);
    }

    @Override
    public void fetchLevelOptions(String checkComet, RequestDataCallback<LevelOptions> callback) {
        post(LevelOptions.class, LEVEL_OPTIONS, callback, "check_comet", checkComet);
    }

    @Override
    public void fetchUserSetting(int type, RequestDataCallback<UsersSetting> callback) {
        // Reads the setting for one int type. updateUserSetting writes to a separate path, adding
        // value and extra.
        post(UsersSetting.class, USER_SETTING, callback, "type", type);
    }

    @Override
    public void fetchUserById(String svrReciveUid, RequestDataCallback<User> callback) {
        post(User.class, USER_BY_ID, callback, "user_id", svrReciveUid);
    }

    @Override
    public void fetchSignIn(RequestDataCallback<SignIn> callback) {
        post(SignIn.class, SIGN_IN, callback);
    }

    @Override
    public void likeDynamic(String mac, String dynamicId, RequestDataCallback<Like> callback) {
        // mac and dynamic_id identify the like, and the reply is parsed as Like.
        post(Like.class, DYNAMIC_LIKE, callback, "mac", mac, "dynamic_id", dynamicId);
    }

    @Override
    public void reportUser(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, REPORT_USER, callback, "user_id", userId);
    }

    @Override
    public void postComment(String mac, String passby, String dynamicGuid, String content, String content_url, RequestDataCallback<DynamicComment> callback) {
        // dynamicGuid is sent under dynamic_id, the key that other dynamic methods also use for
        // their id.
        post(DynamicComment.class, DYNAMIC_COMMENT_CREATE, callback, "mac", mac, "passby", passby, "dynamic_id", dynamicGuid, "content", content, "content_url", content_url);
    }

    @Override
    public void reportFish(String fishId, String clickFrom, String type, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, REPORT_FISH, callback, "fish_id", fishId, "click_from", clickFrom, "type", type);
    }

    @Override
    public void fetchBlacklist(UserListP list, RequestDataCallback<UserListP> callback) {
        // The caller's list object is passed as the value of list, and the reply is parsed back
        // into UserListP. RECOMMEND_MORE, RECOMMEND, VISITORS and FOLLOWS follow the same shape.
        post(UserListP.class, BLACKLIST, callback, "list", list);
    }

    @Override
    public void followDynamic(String dynamicId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, DYNAMIC_FOLLOW, callback, "dynamic_id", dynamicId);
    }

    @Override
    public void fetchDynamicById(String dynamicGuid, String mks_id, RequestDataCallback<Dynamic> callback) {
        // dynamicGuid goes under dynamic_id and mks_id under its own name.
        post(Dynamic.class, DYNAMIC_SHOW, callback, "dynamic_id", dynamicGuid, "mks_id", mks_id);
    }

    @Override
    public void fetchPhotoAlbum(String mas_id, RequestDataCallback<AlbumListP> callback) {
        post(AlbumListP.class, PHOTO_ALBUM, callback, "mas_id", mas_id);
    }

    @Override
    public void fetchDynamicList(DynamicListP mDynamicListP, String created_at, RequestDataCallback<DynamicListP> callback) {
        // Sends the current list object together with a created_at string.
        post(DynamicListP.class, DYNAMICS, callback, "list", mDynamicListP, "created_at", created_at);
    }

    @Override
    public void fetchDynamicFeed(String passby, DynamicListP list, RequestDataCallback<DynamicListP> callback) {
        // Same list-object pattern as fetchDynamicList, with passby instead of created_at, on the
        // DYNAMIC_FEED path.
        post(DynamicListP.class, DYNAMIC_FEED, callback, "passby", passby, "list", list);
    }

    @Override
    public void fetchDynamicComment(String dynamicGuid, RequestDataCallback<DynamicComment> callback) {
        post(DynamicComment.class, DYNAMIC_COMMENTS, callback, "dynamic_id", dynamicGuid);
    }

    @Override
    public void fetchDynamicConfig(RequestDataCallback<DynamicConfiguration> callback) {
        post(DynamicConfiguration.class, DYNAMIC_CONFIG, callback);
    }

    @Override
    public void fetchAlbum(String checkComet, RequestDataCallback<AlbumListP> callback) {
        post(AlbumListP.class, ALBUM, callback, "check_comet", checkComet);
    }

    @Override
    public void fetchConsent(int cardId, RequestDataCallback<Consetall> callback) {
        // card_id is an int; the reply is parsed as Consetall.
        post(Consetall.class, CONSENT, callback, "card_id", cardId);
    }

    @Override
    public void fetchCoverVideo(String coverImg, String page_count, RequestDataCallback<CoverVideo> callback) {
        // page_count is sent as a string here. fetchUserAudios and fetchAudioList send page_count
        // as an int.
        post(CoverVideo.class, COVER_VIDEO, callback, "cover_img", coverImg, "page_count", page_count);
    }

    @Override
    public void fetchUserAudios(String coverImg, String content, String checkComet, int page_count, RequestDataCallback<UserAudios> callback) {
        post(UserAudios.class, USER_AUDIOS, callback, "cover_img", coverImg, "content", content, "check_comet", checkComet, "page_count", page_count);
    }

    @Override
    public void fetchAudioList(int event, String cometUid, String viewId, String content, int page_count, RequestDataCallback<UserAudios> callback) {
        // Five fields go out: int event, comet_uid, view_id, content and int page_count.
        post(UserAudios.class, AUDIOS, callback, "event", event, "comet_uid", cometUid, "view_id", viewId, "content", content, "page_count", page_count);
    }

    @Override
    public void fetchUserOption(String svrGuid, RequestDataCallback<UserOptionP> callback) {
        post(UserOptionP.class, USER_OPTION, callback, "svr_guid", svrGuid);
    }

    @Override
    public void fetchDynamicPage(DynamicListP mDynamicListP, RequestDataCallback<DynamicListP> callback) {
        // Sends only the list object, with no created_at or passby.
        post(DynamicListP.class, DYNAMIC_PAGE, callback, "list", mDynamicListP);
    }

    @Override
    public void fetchDefaultResult(RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, DEFAULT_RESULT, callback);
    }

    @Override
    public void fetchDynamic(String mac, RequestDataCallback<Dynamic> callback) {
        post(Dynamic.class, DYNAMIC, callback, "mac", mac);
    }

    @Override
    public void clearNotice(String phoneCode, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, NOTICE_CLEAR, callback, "phone_code", phoneCode);
    }

    @Override
    public void publishDynamic(String mac, String phoneCode, String name, String urls, String urls_float, int urls_source, RequestDataCallback<Dynamic> callback) {
        // urls and urls_float are strings and urls_source is an int; the reply is parsed as a
        // Dynamic.
        post(Dynamic.class, DYNAMIC_PUBLISH, callback, "mac", mac, "phone_code", phoneCode, "name", name, "urls", urls, "urls_float", urls_float, "urls_source", urls_source);
    }

    @Override
    public void fetchAccosting(int event, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, ACCOSTING, callback, "event", event);
    }

    @Override
    public void fetchRealPersonAuth(RequestDataCallback<RealPersonAuth> callback) {
        // Sends no fields, unlike fetchRealPersonAuthByUser on the same path.
        post(RealPersonAuth.class, REAL_PERSON_AUTH, callback);
    }

    @Override
    public void deleteDynamic(String dynamicGuid, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, DYNAMIC_DELETE, callback, "dynamic_id", dynamicGuid);
    }

    @Override
    public void fetchGiftWall(String svrGuid, RequestDataCallback<GiftWall> callback) {
        post(GiftWall.class, GIFT_WALL, callback, "svr_guid", svrGuid);
    }

    @Override
    public void deleteNotice(String noticeTime, RequestDataCallback<BaseProtocol> callback) {
        // notice_time is sent as the caller's string, with no parsing.
        post(BaseProtocol.class, NOTICE_DELETE, callback, "notice_time", noticeTime);
    }

    @Override
    public void registerUser(String phoneInfo, String chat_title, String mac, String passby, String phoneCode, RequestDataCallback<User> callback) {
        // Uses the same phone_info, mac, passby and phone_code keys as other calls, plus
        // chat_title.
        post(User.class, REGISTER, callback, "phone_info", phoneInfo, "chat_title", chat_title, "mac", mac, "passby", passby, "phone_code", phoneCode);
    }

    @Override
    public void blockUser(int userId, RequestDataCallback<BaseProtocol> callback) {
        // int user_id, the same shape as unblockUser, followUser and unfollowUser.
        post(BaseProtocol.class, BLOCK, callback, "user_id", userId);
    }

    @Override
    public void fetchRecommendMore(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, RECOMMEND_MORE, callback, "list", list);
    }

    @Override
    public void fetchRecommendList(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, RECOMMEND, callback, "list", list);
    }

    @Override
    public void fetchVisitors(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, VISITORS, callback, "list", list);
    }

    @Override
    public void fetchAccostingList(RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, ACCOSTING_LIST, callback);
    }

    @Override
    public void fetchIntimacy(String chat_title, RequestDataCallback<IntimacyP> callback) {
        post(IntimacyP.class, INTIMACY, callback, "chat_title", chat_title);
    }

    @Override
    public void loginThirdParty(ThirdLogin data, RequestDataCallback<User> callback) {
        // Only the type and openid fields of data are sent. Both are read before post is reached,
        // so a null data throws NullPointerException and no request is made.
        post(User.class, LOGIN_THIRD, callback, "type", data.type, "openid", data.openid);
    }

    @Override
    public void fetchFollowList(UserListP list, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, FOLLOWS, callback, "list", list);
    }

    @Override
    public void fetchAvatars(RequestDataCallback<Avatars> callback) {
        post(Avatars.class, AVATARS, callback);
    }

    @Override
    public void submitFollow(String passby, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, FOLLOW_SUBMIT, callback, "passby", passby);
    }

    @Override
    public void searchAccosting(String phoneCode, String requestUrl, String cometUid, RequestDataCallback<AccosstingP> callback) {
        // Three string fields go to ACCOSTING_SEARCH: phone_code, request_url and comet_uid.
        post(AccosstingP.class, ACCOSTING_SEARCH, callback, "phone_code", phoneCode, "request_url", requestUrl, "comet_uid", cometUid);
    }

    @Override
    public void fetchAccostingBy(String mac, String payload, String create_type, int count, RequestDataCallback<AccosstingP> callback) {
        // count is an int; mac, payload and create_type are strings.
        post(AccosstingP.class, ACCOSTING_BY, callback, "mac", mac, "payload", payload, "create_type", create_type, "count", count);
    }

    @Override
    public void fetchBatchRing(String chat_title, String title, String cometId, String propety, RequestDataCallback<BatchRing> callback) {
        // The key propety is spelled exactly as the parameter.
        post(BatchRing.class, BATCH_RING, callback, "chat_title", chat_title, "title", title, "comet_id", cometId, "propety", propety);
    }

    @Override
    public void fetchAccostingByFilter(int filter, String dynamicId, String requestUrl, String passby, int id, RequestDataCallback<AccosstingP> callback) {
        // filter and id are ints, and the other three fields are strings.
        post(AccosstingP.class, ACCOSTING_FILTER, callback, "filter", filter, "dynamic_id", dynamicId, "request_url", requestUrl, "passby", passby, "id", id);
    }

    @Override
    public void saveCommonWord(CommondWordP word, RequestDataCallback<CommondWordP> callback) {
        // The whole CommondWordP is passed as the value of word, and the reply is parsed as the
        // same type.
        post(CommondWordP.class, COMMON_WORD_SAVE, callback, "word", word);
    }

    @Override
    public void fetchCommonWordByType(int type, RequestDataCallback<CommondWordP> callback) {
        post(CommondWordP.class, COMMON_WORDS_BY_TYPE, callback, "type", type);
    }

    @Override
    public void fetchReward(RequestDataCallback<RewardP> callback) {
        post(RewardP.class, REWARD, callback);
    }

    @Override
    public void fetchChatSpeed(RequestDataCallback<ChatSpeedP> callback) {
        post(ChatSpeedP.class, CHAT_SPEED, callback);
    }

    @Override
    public void fetchSignInList(RequestDataCallback<SignInListP> callback) {
        post(SignInListP.class, SIGN_IN_LIST, callback);
    }

    @Override
    public void fetchUserList(String key, RequestDataCallback<UserListP> callback) {
        post(UserListP.class, USER_LIST, callback, "key", key);
    }

    @Override
    public void updateUserProfile(String key, Map<String, String> map, RequestDataCallback<User> callback) {
        // pairs receives the map together with the extra key/value pair, so the key argument
        // travels alongside the map's entries.
        post(User.class, USER_PROFILE_UPDATE, callback, pairs(map, "key", key));
    }

    @Override
    public void fetchUserByKeys(String userId, String scene, RequestDataCallback<User> callback) {
        // Sends user_id and scene to USER_SHOW, a different path from fetchUserInfo and
        // fetchUserById.
        post(User.class, USER_SHOW, callback, "user_id", userId, "scene", scene);
    }

    @Override
    public void submitRequest(String url, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, REQUEST, callback, "url", url);
    }

    @Override
    public void updateUserSetting(int type, int value, int extra, RequestDataCallback<UsersSetting> callback) {
        // All three values are ints, sent as type, value and extra.
        post(UsersSetting.class, USER_SETTING_UPDATE, callback, "type", type, "value", value, "extra", extra);
    }

    @Override
    public void refreshToken(String cid, RequestDataCallback<BaseProtocol> callback) {
        // The cid string goes to the PUSH_TOKEN path, and the reply is parsed only as
        // BaseProtocol.
        post(BaseProtocol.class, PUSH_TOKEN, callback, "cid", cid);
    }
}
