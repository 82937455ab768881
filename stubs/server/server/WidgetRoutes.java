// Backend stand-in (test source): privacy flags, user reports with image URLs and each user's quick replies.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.BackendServer.ApiError;

/** The caller is the user whose sid comes with the common fields. */
public class WidgetRoutes {
    static final String[] PRIVACY_FLAGS = {"hidden_fraction", "hidden_gift", "hidden_my_guard", "show_cupid_eve", "show_cupid_pull"};
    static final int QUICK_REPLY_COUNT = 5;
    private final BackendServer server;
    public final List<JSONObject> reports = new ArrayList<>();
    public final Map<Integer, List<JSONObject>> quickReplies = new HashMap<>();

    public WidgetRoutes(BackendServer server) {
        this.server = server;
    }

    /** Stores the flags given as "0"/"1" on the user and replies with the user. */
    JSONObject privacy(Map<String, String> p) throws ApiError {
        JSONObject user = server.caller(p);
        boolean any = false;
        for (String flag : PRIVACY_FLAGS) {
            String value = p.get(flag);
            if (value == null) continue;
            if (!value.equals("0") && !value.equals("1")) throw new ApiError(-1, "bad value for " + flag);
            user.put(flag, value.equals("1"));
            any = true;
        }
        if (!any) throw new ApiError(-1, "no privacy setting given");
        JSONObject reply = new JSONObject(new LinkedHashMap<>(user));
        reply.remove("password");
        return reply;
    }

    /** Ends the caller's session. */
    JSONObject logout(Map<String, String> p) throws ApiError {
        server.caller(p).remove("sid");
        return new JSONObject();
    }

    /** user_id, content, type and image_urls (comma-separated, may be empty). */
    JSONObject report(Map<String, String> p) throws ApiError {
        JSONObject reporter = server.caller(p);
        int target = number(BackendServer.required(p, "user_id"));
        if (server.usersByMobile.values().stream().noneMatch(u -> u.getIntValue("id") == target)) {
            throw new ApiError(-1, "unknown user " + target);
        }
        String images = p.getOrDefault("image_urls", "");
        JSONObject report = new JSONObject(new LinkedHashMap<>());
        report.put("id", reports.size() + 1);
        report.put("reporter_id", reporter.getIntValue("id"));
        report.put("user_id", target);
        report.put("content", BackendServer.required(p, "content"));
        report.put("type", number(BackendServer.required(p, "type")));
        report.put("image_urls", images.isEmpty() ? new JSONArray() : new JSONArray(new ArrayList<>(Arrays.asList(images.split(",")))));
        reports.add(report);
        JSONObject reply = new JSONObject();
        reply.put("id", report.get("id"));
        return reply;
    }

    /** The caller's quick replies as "responds"; an entry can be clicked once the one before it is saved. */
    JSONObject quickReplies(Map<String, String> p) throws ApiError {
        List<JSONObject> list = entriesOf(server.caller(p));
        JSONArray responds = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject entry = new JSONObject(new LinkedHashMap<>(list.get(i)));
            entry.put("can_click", i == 0 || list.get(i - 1).getIntValue("status") == 1 ? 1 : 0);
            responds.add(entry);
        }
        JSONObject reply = new JSONObject();
        reply.put("responds", responds);
        return reply;
    }

    /** id (1..5) and content: saves the entry, in order, and sets its status to 1. */
    JSONObject saveQuickReply(Map<String, String> p) throws ApiError {
        List<JSONObject> list = entriesOf(server.caller(p));
        int id = number(BackendServer.required(p, "id"));
        if (id < 1 || id > list.size()) throw new ApiError(-1, "unknown quick reply " + id);
        if (id > 1 && list.get(id - 2).getIntValue("status") != 1) throw new ApiError(-1, "save quick reply " + (id - 1) + " first");
        JSONObject entry = list.get(id - 1);
        entry.put("content", BackendServer.required(p, "content"));
        entry.put("status", 1);
        return new JSONObject(new LinkedHashMap<>(entry));
    }

    private List<JSONObject> entriesOf(JSONObject user) {
        return quickReplies.computeIfAbsent(user.getIntValue("id"), id -> {
            List<JSONObject> list = new ArrayList<>();
            for (int i = 1; i <= QUICK_REPLY_COUNT; i++) {
                JSONObject entry = new JSONObject(new LinkedHashMap<>());
                entry.put("id", i);
                entry.put("content", "快速回复语" + i);
                entry.put("url", "app://fast_messages/text?id=" + i);
                entry.put("status", 0);
                list.add(entry);
            }
            return list;
        });
    }

    private static int number(String value) throws ApiError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(-1, "not a number: " + value);
        }
    }
}
