// Backend stand-in (test source): the app's HTTP API served in-process on the loopback address, state in memory.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    public interface Handler {
        JSONObject handle(Map<String, String> params) throws ApiError;
    }

    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String reason) {
            super(reason);
            this.code = code;
        }
    }

    /** Every path the stand-in serves; a handler runs under the server's lock, also when a test calls it directly. */
    public final Map<String, Handler> routes = new LinkedHashMap<>();
    public final Map<String, JSONObject> usersByMobile = new HashMap<>();
    private HttpServer http;
    public final SessionPush sessionPush = new SessionPush(this);
    public final RouterRoutes router = new RouterRoutes(this);
    public final WidgetRoutes widgets = new WidgetRoutes(this);
    public final ApiRoutes api = new ApiRoutes(this);
    public final VideoRoutes videos = new VideoRoutes(this);
    public final ChatRoutes chat = new ChatRoutes(this);

    public BackendServer() {
        routes.put("/api/users/register", this::register);
        routes.put("/api/users/login", this::login);
        routes.put("/api/session/comet_url", sessionPush::cometUrl);
        routes.put("/api/session/report", sessionPush::report);
        routes.put("/api/client_themes", router::themes);
        routes.put("/api/soft_versions/upgrade", router::upgrade);
        routes.put("/api/users/report", router::report);
        routes.put("/api/users/update_profile", widgets::privacy);
        routes.put("/api/users/logout", widgets::logout);
        routes.put("/api/reports/create", widgets::report);
        routes.put("/api/users/fast_words", widgets::quickReplies);
        routes.put("/api/users/fast_words/save", widgets::saveQuickReply);
        routes.put("/api/users/follow", api::follow);
        routes.put("/api/users/unfollow", api::unfollow);
        routes.put("/api/users/block", api::block);
        routes.put("/api/users/unblock", api::unblock);
        routes.put("/api/users/remark", api::remark);
        routes.put("/api/users/show", api::show);
        routes.put("/api/users/lovers_gift", api::loversGift);
        routes.put("/api/users/share_request", api::consent);
        routes.put("/api/users/auth", api::consent);
        routes.put("/api/users/verification", api::consent);
        routes.put("/api/users/consent", api::consentCard);
        routes.put("/api/users/login_third", api::loginThird);
        routes.put("/api/users/report_user", api::reportUser);
        routes.put("/api/users/cancel", api::cancelAccount);
        routes.put("/api/users/push_token", api::pushToken);
        routes.put("/api/feedbacks/create", api::consent);
        routes.put("/api/fishes/report", api::reportFish);
        routes.put("/api/request", api::request);
        routes.put("/api/config", api::config);
        routes.put("/api/chats/send", api::sendChat);
        routes.put("/api/chats/send_many", api::sendChats);
        routes.put("/api/chats/recall", api::recall);
        routes.put("/api/chats/read", api::read);
        routes.put("/api/chats/abilities", api::abilities);
        routes.put("/api/chats/status", api::chatStatus);
        routes.put("/api/gifts/send", api::sendGift);
        routes.put("/api/group_chats/show", api::groupChat);
        routes.put("/api/group_chats/kick", api::kick);
        routes.put("/api/group_chats/disband", api::disband);
        routes.put("/api/calls/request", api::requestCall);
        routes.put("/api/red_packets/send", api::sendRedPacket);
        routes.put("/api/red_packets/open", api::openRedPacket);
        routes.put("/api/red_packets/detail", api::redPacketDetail);
        routes.put("/api/calls/close", api::closeCall);
        routes.put("/api/files/upload", api::upload);
        routes.put("/api/events/report", api::event);
        routes.put("/api/client_users/log", api::clientLog);
        routes.put("/api/sign_in/list", api::signInList);
        routes.put("/api/tasks", api::taskList);
        routes.put("/api/chat_speed", api::chatSpeed);
        routes.put("/api/invite_share", api::inviteShare);
        routes.put("/api/users/update_nickname", chat::update);
        routes.put("/api/user_lists/hot", videos::videoUsers);
        routes.replaceAll((path, handler) -> params -> {
            synchronized (this) {
                return handler.handle(params);
            }
        });
    }

    public BackendServer start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.createContext("/files/", router::themeFile);
        http.createContext("/uploads/", api::file);
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
        sessionPush.stop();
    }

    public String url() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
    }

    private JSONObject register(Map<String, String> p) throws ApiError {
        String mobile = required(p, "mobile");
        String password = required(p, "password");
        if (usersByMobile.containsKey(mobile)) throw new ApiError(-1, "mobile already registered");
        JSONObject user = new JSONObject();
        user.put("id", usersByMobile.size() + 3);
        user.put("mobile", mobile);
        user.put("nickname", p.getOrDefault("nickname", mobile));
        user.put("password", password);
        user.put("new_user", true);
        usersByMobile.put(mobile, user);
        return session(user);
    }

    private JSONObject login(Map<String, String> p) throws ApiError {
        JSONObject user = usersByMobile.get(required(p, "mobile"));
        if (user == null || !user.getString("password").equals(required(p, "password"))) {
            throw new ApiError(-1, "wrong mobile or password");
        }
        return session(user);
    }

    private JSONObject session(JSONObject user) {
        user.put("sid", UUID.randomUUID().toString());
        JSONObject reply = new JSONObject(new LinkedHashMap<>(user));
        reply.remove("password");
        return reply;
    }

    /** The user whose sid the request carries, else the need-login error. */
    public JSONObject caller(Map<String, String> p) throws ApiError {
        String sid = p.get("sid");
        for (JSONObject user : usersByMobile.values()) {
            if (sid != null && sid.equals(user.getString("sid"))) return user;
        }
        throw new ApiError(-100, "need login");
    }

    public static String required(Map<String, String> p, String name) throws ApiError {
        String value = p.get(name);
        if (value == null || value.isEmpty()) throw new ApiError(-1, "missing " + name);
        return value;
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), params);
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            parse(body.toString("UTF-8"), params);
        }
        Handler handler = routes.get(ex.getRequestURI().getPath());
        int status = HttpURLConnection.HTTP_OK;
        JSONObject reply;
        try {
            if (handler == null) {
                status = HttpURLConnection.HTTP_NOT_FOUND;
                throw new ApiError(-404, "unknown path " + ex.getRequestURI().getPath());
            }
            reply = handler.handle(params);
            reply.put("error", 0);
            reply.put("error_code", 0);
        } catch (ApiError e) {
            reply = new JSONObject();
            reply.put("error", -1);
            reply.put("error_code", e.code);
            reply.put("error_reason", e.getMessage());
        }
        byte[] bytes = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void parse(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
