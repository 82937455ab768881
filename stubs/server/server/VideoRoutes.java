// Backend stand-in (test source): the video feed, users with a cover video paged ten at a time.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;

/** The caller is the user whose sid comes with the common fields. */
public class VideoRoutes {
    static final int PAGE_SIZE = 10;
    private final BackendServer server;
    /** Cover video URL by user id, in feed order. */
    public final Map<Integer, String> coverVideos = new LinkedHashMap<>();

    public VideoRoutes(BackendServer server) {
        this.server = server;
    }

    /** "list" is the page the app has (JSON with current_page, none for the first): replies with the next one. */
    JSONObject videoUsers(Map<String, String> p) throws ApiError {
        JSONObject me = server.caller(p);
        JSONObject list = p.containsKey("list") ? JSON.parseObject(p.get("list")) : new JSONObject();
        int page = (list == null ? 0 : list.getIntValue("current_page")) + 1;
        List<JSONObject> videoUsers = new ArrayList<>();
        for (Map.Entry<Integer, String> video : coverVideos.entrySet()) {
            JSONObject user = userById(video.getKey());
            if (user != null && user != me) {
                JSONObject entry = new JSONObject(new LinkedHashMap<>(user));
                entry.remove("password");
                entry.remove("sid");
                entry.put("cover_video_url", video.getValue());
                entry.put("following", server.api.follows.getOrDefault(me.getIntValue("id"), Collections.emptySet()).contains(video.getKey()));
                videoUsers.add(entry);
            }
        }
        int totalPage = (videoUsers.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        if (page > Math.max(totalPage, 1)) throw new ApiError(-1, "no page " + page);
        JSONObject reply = new JSONObject();
        reply.put("users", new JSONArray(new ArrayList<>(videoUsers.subList((page - 1) * PAGE_SIZE, Math.min(page * PAGE_SIZE, videoUsers.size())))));
        reply.put("current_page", page);
        reply.put("total_page", totalPage);
        return reply;
    }

    private JSONObject userById(int id) {
        for (JSONObject user : server.usersByMobile.values()) {
            if (user.getIntValue("id") == id && !user.getBooleanValue("cancelled")) return user;
        }
        return null;
    }
}
