/*
 * Holds the relative paths the request classes post to, plus helpers that turn a flat run of
 * alternating names and values into form pairs and send them. An implementation calls post with
 * the expected response class, a path, its callback and arguments like "to_uid", uid, "page",
 * page. post builds the pair list with params and hands the class, full URL, pairs and callback to
 * the HTTPCaller singleton. The pairs helper lets a caller start from a string map and append
 * further name/value arguments in the same flat form.
 */
package app.link;

import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.net.RequestDataCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import json.JsonUtil;

/**
 * The one table of server paths that the *ApiImpl classes post to, joined to the server URL setting
 * by RuntimeData.getURL.
 */
public final class ApiPaths {
    // users
    public static final String COMET_URL = "/api/session/comet_url";
    /**
     * Each constant is a path relative to the server root, starting with a slash and carrying no
     * host or query string.
     */
    public static final String LOGIN_BY_PHONE = "/api/users/login_by_phone";
    public static final String LOGIN_THIRD = "/api/users/login_third";
    /**
     * REGISTER goes to sign_up and REGISTRATION to registration, so the two names are distinct
     * routes and not aliases.
     */
    public static final String REGISTER = "/api/users/sign_up";
    public static final String REGISTRATION = "/api/users/registration";
    public static final String BIND_ACCOUNT = "/api/users/bind_account";
    public static final String SMS_TOKEN = "/api/users/sms_token";
    public static final String LOGOUT = "/api/users/logout";
    /**
     * CANCEL_ACCOUNT is /api/users/cancel and has nothing to do with CALL_CANCEL or
     * SPEED_DATING_CANCEL further down, despite the shared word.
     */
    public static final String CANCEL_ACCOUNT = "/api/users/cancel";
    public static final String PUSH_TOKEN = "/api/users/push_token";
    /**
     * USER_SHOW, USER_BY_ID, USER_INFO, USER_PROFILE and USER_SELF are five different routes, so
     * changing one does not affect the others.
     */
    public static final String USER_SHOW = "/api/users/show";
    public static final String USER_BY_ID = "/api/users/by_id";
    public static final String USER_INFO = "/api/users/info";
    public static final String USER_PROFILE = "/api/users/profile";
    public static final String USER_SELF = "/api/users/self";
    public static final String USER_REFRESH = "/api/users/refresh";
    /**
     * UPDATE_PROFILE and USER_PROFILE_UPDATE are different routes; the second ends in
     * update_profile_by_key.
     */
    public static final String UPDATE_PROFILE = "/api/users/update_profile";
    public static final String USER_PROFILE_UPDATE = "/api/users/update_profile_by_key";
    public static final String USER_UPDATE = "/api/users/update";
    public static final String USER_INFO_UPDATE = "/api/users/update_info";
    public static final String NICKNAME_UPDATE = "/api/users/update_nickname";
    public static final String USER_NOTE = "/api/users/note";
    public static final String USER_STATE = "/api/users/state";
    public static final String USER_OPTION = "/api/users/option";
    public static final String USER_LIST = "/api/users/list";
    /**
     * USER_SETTING_UPDATE uses the singular setting segment and SETTINGS_UPDATE the plural
     * settings segment, so the strings are not interchangeable.
     */
    public static final String USER_SETTING = "/api/users/setting";
    public static final String USER_SETTING_UPDATE = "/api/users/setting/update";
    public static final String SETTINGS_UPDATE = "/api/users/settings/update";
    public static final String FOLLOW = "/api/users/follow";
    public static final String UNFOLLOW = "/api/users/unfollow";
    public static final String FOLLOW_SUBMIT = "/api/users/follow_submit";
    public static final String BLOCK = "/api/users/block";
    public static final String UNBLOCK = "/api/users/unblock";
    public static final String REMARK = "/api/users/remark";
    public static final String REPORT_USER = "/api/users/report_user";
    public static final String LOVERS_GIFT = "/api/users/lovers_gift";
    public static final String INTIMACY = "/api/users/intimacy";
    public static final String SHARE_REQUEST = "/api/users/share_request";
    public static final String AUTH = "/api/users/auth";
    public static final String VERIFICATION = "/api/users/verification";
    public static final String CONSENT = "/api/users/consent";
    public static final String REAL_PERSON_AUTH = "/api/users/real_person_auth";
    public static final String ID_CARD_UPLOAD = "/api/users/id_card";
    public static final String CHECK = "/api/users/check";
    /**
     * From here on, the users group also holds paths outside /api/users, such as feedbacks, fishes
     * and top-level /api routes.
     */
    public static final String FEEDBACK = "/api/feedbacks/create";
    public static final String REPORT_FISH = "/api/fishes/report";
    public static final String FISHES = "/api/fishes";
    public static final String REQUEST = "/api/request";
    public static final String CONFIG = "/api/config";
    public static final String DEFAULT_RESULT = "/api/default_result";
    public static final String TASKS = "/api/tasks";
    public static final String REWARD = "/api/rewards";
    public static final String SIGN_IN = "/api/sign_in";
    public static final String SIGN_IN_LIST = "/api/sign_in/list";
    /**
     * FAST_WORDS lives under /api/users, while the COMMON_WORDS paths below sit directly under
     * /api.
     */
    public static final String FAST_WORDS = "/api/users/fast_words";
    public static final String COMMON_WORDS = "/api/common_words";
    public static final String COMMON_WORDS_BY_TYPE = "/api/common_words/by_type";
    public static final String COMMON_WORD_SAVE = "/api/common_words/save";
    public static final String REPLY_IMAGES = "/api/reply_images";
    public static final String CHAT_ASK = "/api/chat_ask";
    public static final String CHAT_SPEED = "/api/chat_speed";
    public static final String AVATARS = "/api/avatars";
    /**
     * ALBUM is the bare collection path; PHOTO_ALBUM and ALBUM_DELETE each append one segment to
     * it.
     */
    public static final String ALBUM = "/api/albums";
    public static final String PHOTO_ALBUM = "/api/albums/photos";
    public static final String ALBUM_DELETE = "/api/albums/delete";
    public static final String AUDIOS = "/api/audios";
    public static final String USER_AUDIOS = "/api/audios/user";
    public static final String COVER_VIDEO = "/api/cover_videos";
    public static final String NOTICE_CLEAR = "/api/notices/clear";
    public static final String NOTICE_DELETE = "/api/notices/delete";
    public static final String GIFT_CHATUP = "/api/gift_chatup";
    public static final String GIFT_CHATUP_LIST = "/api/gift_chatup/list";
    public static final String GIFT_WALL = "/api/gift_wall";
    public static final String GUARD_POPUP = "/api/guard_popup";
    public static final String LEVEL_OPTIONS = "/api/level_options";
    public static final String RADIO_HEADLINE = "/api/radio_headlines";
    public static final String BATCH_RING = "/api/batch_ring";
    /**
     * These list-style paths stay under /api/users, unlike the user_lists group below.
     */
    public static final String BLACKLIST = "/api/users/blacklist";
    public static final String FOLLOWS = "/api/users/follows";
    public static final String VISITORS = "/api/users/visitors";
    public static final String RECOMMEND = "/api/users/recommend";
    public static final String RECOMMEND_MORE = "/api/users/recommend_more";
    public static final String ACCOSTING = "/api/accostings";
    public static final String ACCOSTING_MINE = "/api/accostings/mine";
    public static final String ACCOSTING_LIST = "/api/accostings/list";
    public static final String ACCOSTING_SEARCH = "/api/accostings/search";
    public static final String ACCOSTING_BY = "/api/accostings/by";
    public static final String ACCOSTING_FILTER = "/api/accostings/filter";
    /**
     * DYNAMIC points at /api/dynamics/mine while DYNAMICS is the bare collection, so the singular
     * name is the narrower route.
     */
    public static final String DYNAMIC = "/api/dynamics/mine";
    public static final String DYNAMICS = "/api/dynamics";
    public static final String DYNAMIC_FEED = "/api/dynamics/feed";
    public static final String DYNAMIC_PAGE = "/api/dynamics/page";
    public static final String DYNAMIC_SHOW = "/api/dynamics/show";
    public static final String DYNAMIC_PUBLISH = "/api/dynamics/publish";
    public static final String DYNAMIC_DELETE = "/api/dynamics/delete";
    public static final String DYNAMIC_LIKE = "/api/dynamics/like";
    public static final String DYNAMIC_FOLLOW = "/api/dynamics/follow";
    public static final String DYNAMIC_COMMENTS = "/api/dynamics/comments";
    public static final String DYNAMIC_COMMENT_CREATE = "/api/dynamics/comments/create";
    public static final String DYNAMIC_CONFIG = "/api/dynamics/config";
    // user lists
    public static final String HOT_USERS = "/api/user_lists/hot";
    public static final String FRIENDS = "/api/user_lists/friends";
    public static final String FANS = "/api/user_lists/fans";
    public static final String USER_SEARCH = "/api/user_lists/search";
    public static final String ONLINE_FRIENDS = "/api/user_lists/online_friends";
    public static final String RECENT_USERS = "/api/user_lists/recent";
    public static final String NEARBY_USERS = "/api/user_lists/nearby";
    /**
     * DYNAMIC_SEARCH and FOLLOW_DYNAMICS sit under /api/user_lists, not under /api/dynamics.
     */
    public static final String DYNAMIC_SEARCH = "/api/user_lists/dynamic_search";
    public static final String FOLLOW_DYNAMICS = "/api/user_lists/follow_dynamics";
    // chat
    public static final String CHAT_SEND = "/api/chats/send";
    public static final String CHAT_SEND_MANY = "/api/chats/send_many";
    public static final String CHAT_RECALL = "/api/chats/recall";
    /**
     * ChatApiImpl's markChatRead and reportChatRead both post to this same path with the same ids
     * field.
     */
    public static final String CHAT_READ = "/api/chats/read";
    public static final String CHAT_ABILITIES = "/api/chats/abilities";
    public static final String CHAT_STATUS = "/api/chats/status";
    public static final String CHAT_MENU = "/api/chats/menu";
    public static final String CHAT_BLOCK = "/api/chats/block";
    // gifts
    public static final String GIFTS = "/api/gifts";
    public static final String GIFT_SEND = "/api/gifts/send";
    // calls
    public static final String CALL_REQUEST = "/api/calls/request";
    public static final String CALL_CANCEL = "/api/calls/cancel";
    public static final String CALL_CLOSE = "/api/calls/close";
    public static final String CALL_INVITE = "/api/calls/invite";
    public static final String CALL_RECORDS = "/api/calls/records";
    public static final String CALL_FEEDBACK = "/api/calls/feedback";
    public static final String CALL_HEARTBEAT = "/api/calls/heartbeat";
    public static final String CALL_RATING = "/api/calls/rating";
    public static final String SPEED_DATING = "/api/speed_dating";
    public static final String SPEED_DATING_CANCEL = "/api/speed_dating/cancel";
    // group chats
    public static final String GROUP_CHAT = "/api/group_chats/show";
    public static final String GROUP_CHATS = "/api/group_chats";
    public static final String GROUP_JOIN = "/api/group_chats/join";
    /**
     * GROUP_QUIT and GROUP_LEAVE are separate routes, and GroupChatApiImpl sends a nickname only
     * with quit.
     */
    public static final String GROUP_QUIT = "/api/group_chats/quit";
    public static final String GROUP_LEAVE = "/api/group_chats/leave";
    public static final String GROUP_MEMBER = "/api/group_chats/member";
    public static final String GROUP_MEMBERS_ADD = "/api/group_chats/members/add";
    public static final String GROUP_MESSAGES = "/api/group_chats/messages";
    public static final String GROUP_SEND = "/api/group_chats/send";
    public static final String GROUP_CHAT_EDIT = "/api/group_chats/edit";
    public static final String GROUP_TOTAL = "/api/group_chats/total";
    /**
     * RED_PACKET is the show route; the by_code and detail red packet paths are listed in the last
     * group instead.
     */
    public static final String RED_PACKET = "/api/red_packets/show";
    public static final String RED_PACKET_SEND = "/api/red_packets/send";
    public static final String RED_PACKET_GRAB = "/api/red_packets/grab";
    public static final String RED_PACKET_OPEN = "/api/red_packets/open";
    // payments, uploads and reports
    public static final String UPLOAD = "/api/files/upload";
    public static final String CLIENT_USER_LOG = "/api/client_users/log";
    public static final String EVENT_REPORT = "/api/events/report";
    public static final String APP_INFO = "/api/app_info";
    public static final String PAYMENTS = "/api/payments";
    public static final String PAYMENT_CREATE = "/api/payments/create";
    public static final String ORDER_STATUS = "/api/payments/order_status";
    public static final String RECHARGE = "/api/payments/recharge";
    public static final String RECHARGE_RESULT = "/api/payments/recharge_result";
    public static final String PRODUCT_CHANNELS = "/api/payments/product_channels";
    /**
     * CLIENT_CONFIG (/api/client_config) and CONFIG (/api/config) are distinct routes.
     */
    public static final String CLIENT_CONFIG = "/api/client_config";
    public static final String INVITE_SHARE = "/api/invite_share";
    public static final String RED_PACKET_BY_CODE = "/api/red_packets/by_code";
    public static final String RED_PACKET_DETAIL = "/api/red_packets/detail";

    /**
     * Private, so the class is used only through its constants and static helpers.
     */
    private ApiPaths() {
    }

    /** Posts the name/value pairs to path; a value that is not a string or number goes as JSON. */
    static <T> void post(Class<T> clazz, String path, RequestDataCallback<T> callback, Object... pairs) {
        // clazz and callback go to HTTPCaller unchanged. The pair list is built first, so a
        // non-String name throws ClassCastException on the caller's thread before any request is
        // started.
        HTTPCaller.Instance().post(clazz, RuntimeData.getInstance().getURL(path), params(pairs), callback);
    }

    /**
     * Reads the arguments as name, value, name, value and keeps that order in the result; names
     * must be Strings.
     */
    static List<NameValuePair> params(Object... pairs) {
        List<NameValuePair> list = new ArrayList<>();
        // The i + 1 < length test stops before a trailing name with no value, so ("a", 1, "b")
        // yields only a=1, and an empty array yields an empty list.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            // Booleans count as plain too, so true is sent as "true". A null value is kept as null
            // rather than becoming the text "null".
            boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
            // Plain values go through String.valueOf, e.g. 12 becomes "12"; lists, maps and beans
            // go through JsonUtil.toJSONString.
            list.add(new NameValuePair((String) pairs[i], value == null ? null : plain ? String.valueOf(value) : JsonUtil.toJSONString(value)));
        }
        return list;
    }

    /**
     * Flattens map entries into the same alternating name/value form that params reads, then
     * appends the extra arguments unchanged.
     */
    static Object[] pairs(Map<String, String> map, Object... more) {
        List<Object> list = new ArrayList<>();
        // A null map contributes nothing, leaving only the extra arguments.
        if (map != null) {
            // Entries follow the map's iteration order, which a HashMap does not fix.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(entry.getKey());
                list.add(entry.getValue());
            }
        }
        // Extra items keep their given order after all map entries; a name that appears in both
        // produces two pairs rather than one replacing the other.
        for (Object item : more) {
            list.add(item);
        }
        return list.toArray();
    }
}
