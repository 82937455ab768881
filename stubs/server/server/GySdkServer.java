// Stand-in for the GY SDK's sign-in server: register and heartbeat hand out gy uids per client id, config hands out intervals.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Every call is counted per path and cid. Paths (form-encoded POST, JSON reply with code 0 or an error code and msg):
 * register   appid, cid, gy_uid?  gy_uid: the cid's uid, else the one sent, else a new one
 * heartbeat  appid, cid, gy_uid?  gy_uid: as register
 * config     appid, version       version, register_interval (s), config_interval (ms), app_list
 */
public class GySdkServer {
    private final HttpServer http;
    private final Map<String, String> uids = new HashMap<>();
    private final Map<String, Integer> calls = new HashMap<>();
    private int nextUid = 1;
    public long registerInterval = 3600;
    public long configInterval = 6 * 3600 * 1000L;
    public boolean appList;

    public GySdkServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public synchronized String uidOf(String cid) {
        return uids.get(cid);
    }

    public synchronized int calls(String path, String cid) {
        return calls.getOrDefault(path + " " + cid, 0);
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized JSONObject answer(String path, Map<String, String> form) {
        JSONObject reply = new JSONObject();
        String cid = form.getOrDefault("cid", "");
        calls.merge(path + " " + cid, 1, Integer::sum);
        if (form.getOrDefault("appid", "").isEmpty()) {
            return error(reply, 1001, "appid missing");
        }
        if (path.equals("config")) {
            if (form.getOrDefault("version", "").isEmpty()) {
                return error(reply, 1002, "version missing");
            }
            reply.put("version", form.get("version"));
            reply.put("register_interval", registerInterval);
            reply.put("config_interval", configInterval);
            reply.put("app_list", appList);
        } else if (path.equals("register") || path.equals("heartbeat")) {
            if (cid.isEmpty()) {
                return error(reply, 1003, "cid missing");
            }
            String sent = form.getOrDefault("gy_uid", "");
            uids.putIfAbsent(cid, sent.isEmpty() ? "gy" + (nextUid++) : sent);
            reply.put("gy_uid", uids.get(cid));
        } else {
            return error(reply, 404, "unknown path " + path);
        }
        reply.put("code", 0);
        return reply;
    }

    private static JSONObject error(JSONObject reply, int code, String msg) {
        reply.put("code", code);
        reply.put("msg", msg);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
        for (String pair : (scanner.hasNext() ? scanner.next() : "").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = answer(exchange.getRequestURI().getPath().substring(1), form).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
