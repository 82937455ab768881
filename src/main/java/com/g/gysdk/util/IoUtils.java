/*
 * Offers quiet closing and a blocking form POST that returns the server's JSON reply only when its
 * code is 0; any failure, whether network, parsing or a missing server address, yields null and a
 * debug log line.
 */
package com.g.gysdk.util;

import com.g.gysdk.startup.SdkPrefs;

import org.json.JSONObject;

import java.io.Closeable;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class IoUtils {
    /**
     * Swallows close errors and accepts null.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    /** Posts the key/value pairs form-encoded to the path under the GY_SERVER meta-data; null unless the reply's code is 0. */
    public static JSONObject post(String path, String... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Reads the arguments as key, value pairs; an odd trailing key is dropped, so (a, 1,
            // b) sends only a=1.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // Only values are URL-encoded and a null value is sent as empty; keys are written
                // as given.
                body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            // The path is appended straight to the meta-data value, so that value must end with
            // any separator it needs; a missing value makes the URL invalid and the call returns
            // null.
            conn = (HttpURLConnection) new URL(ManifestUtils.getMetaData(SdkPrefs.getContext(), "GY_SERVER") + path).openConnection();
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            closeQuietly(out);
            // The \A delimiter makes next() return the whole body as one token; an empty body
            // throws and the call returns null.
            JSONObject reply = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            // A reply without a code counts as -1 and so as a failure.
            return reply.optInt("code", -1) == 0 ? reply : null;
        } catch (Exception e) {
            Logger.log(path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, the error path included.
                conn.disconnect();
            }
        }
    }
}
