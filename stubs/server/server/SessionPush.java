// Backend stand-in (test source): the comet URL endpoint and the TCP socket that pushes MessageP lines to connected users.
package server;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Route "/api/session/comet_url" (sid from the common fields) replies {"ws_client_url": "tcp://host:port"}; a
 * client connects there and sends its sid as the first line, then "ping" lines. Each push is one line
 * {"model": tag, "messages": [...], "report_url": url}; a request to that url (route "/api/session/report")
 * adds the pushed line, with the reporting user's id, to reports.
 */
public class SessionPush {
    private final BackendServer server;
    private final Map<Integer, PrintWriter> clients = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> pushed = new ConcurrentHashMap<>();
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private ServerSocket socket;

    public SessionPush(BackendServer server) {
        this.server = server;
    }

    JSONObject cometUrl(Map<String, String> p) throws BackendServer.ApiError {
        server.caller(p);
        JSONObject reply = new JSONObject();
        ServerSocket listening = listen();
        reply.put("ws_client_url", "tcp://" + listening.getInetAddress().getHostAddress() + ":" + listening.getLocalPort());
        return reply;
    }

    /** Sends one line to the user's socket; false when the user is not connected. */
    public boolean push(int userId, String model, List<?> messages) {
        PrintWriter out = clients.get(userId);
        if (out == null) return false;
        JSONObject line = new JSONObject();
        line.put("model", model);
        line.put("messages", messages);
        String key = UUID.randomUUID().toString();
        line.put("report_url", server.url() + "/api/session/report?push=" + key);
        out.println(line.toJSONString());
        line.put("user_id", userId);
        pushed.put(key, line);
        return true;
    }

    JSONObject report(Map<String, String> p) throws BackendServer.ApiError {
        int userId = server.caller(p).getIntValue("id");
        JSONObject line = pushed.get(BackendServer.required(p, "push"));
        if (line == null || line.getIntValue("user_id") != userId) throw new BackendServer.ApiError(-1, "unknown push " + p.get("push"));
        reports.add(line);
        return new JSONObject();
    }

    public boolean isOnline(int userId) {
        return clients.containsKey(userId);
    }

    /** Closes the push socket and every connection; the next comet URL request opens a new one. */
    public synchronized void stop() {
        try {
            if (socket != null) socket.close();
            socket = null;
            for (PrintWriter out : clients.values()) out.close();
            clients.clear();
        } catch (IOException ignored) {
        }
    }

    private synchronized ServerSocket listen() throws BackendServer.ApiError {
        if (socket == null) {
            try {
                socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            } catch (IOException e) {
                throw new BackendServer.ApiError(-1, e.toString());
            }
            ServerSocket listening = socket;
            Thread accept = new Thread(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket s = listening.accept();
                        Thread reader = new Thread(() -> serve(s));
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException ignored) {
                    }
                }
            });
            accept.setDaemon(true);
            accept.start();
        }
        return socket;
    }

    private void serve(Socket s) {
        Integer userId = null;
        PrintWriter out = null;
        try (Socket closing = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            try {
                Map<String, String> hello = Collections.singletonMap("sid", in.readLine());
                synchronized (server) {
                    userId = server.caller(hello).getInteger("id");
                }
            } catch (BackendServer.ApiError e) {
                JSONObject reply = new JSONObject();
                reply.put("error", -1);
                reply.put("error_code", e.code);
                reply.put("error_reason", e.getMessage());
                out.println(reply.toJSONString());
                return;
            }
            clients.put(userId, out);
            while (in.readLine() != null) {
                // "ping" lines keep the connection; the server has nothing to answer.
            }
        } catch (IOException ignored) {
        } finally {
            if (userId != null) clients.remove(userId, out);
        }
    }
}
