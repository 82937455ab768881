// Backend stand-in routes the router reaches directly: client themes (and their zip files), the upgrade check and popup reports.
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RouterRoutes {
    private final BackendServer server;
    /** The published theme package; none while themeZip is null. */
    public int themeVersion;
    public byte[] themeZip;
    /** The published release; none while apkUrl is null. */
    public String apkUrl;
    public boolean forceUpdate;
    public final List<JSONObject> reports = new ArrayList<>();

    public RouterRoutes(BackendServer server) {
        this.server = server;
    }

    public JSONObject themes(Map<String, String> p) {
        JSONObject reply = new JSONObject();
        if (themeZip != null) {
            JSONObject theme = new JSONObject();
            theme.put("version_code", themeVersion);
            theme.put("file_url", server.url() + "/files/theme_" + themeVersion + ".zip");
            reply.put("client_theme", theme);
        }
        return reply;
    }

    public void themeFile(HttpExchange ex) throws IOException {
        byte[] zip = themeZip;
        boolean found = zip != null && ex.getRequestURI().getPath().equals("/files/theme_" + themeVersion + ".zip");
        ex.sendResponseHeaders(found ? HttpURLConnection.HTTP_OK : HttpURLConnection.HTTP_NOT_FOUND, found ? zip.length : -1);
        try (OutputStream out = ex.getResponseBody()) {
            if (found) out.write(zip);
        }
    }

    public JSONObject upgrade(Map<String, String> p) {
        JSONObject reply = new JSONObject();
        reply.put("file_url", apkUrl == null ? "" : apkUrl);
        reply.put("force_update", forceUpdate ? 1 : 0);
        reply.put("error_reason", apkUrl == null ? "You have the latest version" : "A new version is ready to install");
        return reply;
    }

    public JSONObject report(Map<String, String> p) throws BackendServer.ApiError {
        JSONObject entry = new JSONObject();
        entry.put("user_id", p.get("user_id"));
        entry.put("type", BackendServer.required(p, "type"));
        entry.put("from", BackendServer.required(p, "from"));
        entry.put("status", BackendServer.required(p, "status"));
        reports.add(entry);
        return new JSONObject();
    }
}
