// Backend stand-in (test source): the chat screen's user update (which user the caller last updated in each scene).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import server.BackendServer.ApiError;

/** The caller is the user whose sid comes with the common fields. */
public class ChatRoutes {
    private final BackendServer server;
    /** caller id -> scene ("mns") -> the user id last updated there. */
    public final Map<Integer, Map<String, Integer>> updates = new HashMap<>();

    public ChatRoutes(BackendServer server) {
        this.server = server;
    }

    /** nickname (a user id) and mns (the scene, e.g. "chat"). */
    JSONObject update(Map<String, String> p) throws ApiError {
        int me = id(p.get("sid"), "sid");
        int user = id(BackendServer.required(p, "nickname"), "id");
        String scene = BackendServer.required(p, "mns");
        updates.computeIfAbsent(me, k -> new HashMap<>()).put(scene, user);
        JSONObject reply = new JSONObject();
        reply.put("user_id", user);
        reply.put("scene", scene);
        return reply;
    }

    private int id(String value, String key) throws ApiError {
        for (JSONObject user : server.usersByMobile.values()) {
            if (value != null && value.equals(user.getString(key))) return user.getIntValue("id");
        }
        throw new ApiError(key.equals("sid") ? -100 : -1, key.equals("sid") ? "need login" : "unknown user " + value);
    }
}
