/*
 * Sends form-encoded HTTP requests with HttpURLConnection and parses the JSON reply into the
 * caller's class. get and post encode the parameters on the calling thread, run the request on the
 * shared thread pool, and deliver the status code and result on the main handler; postSync runs
 * the same path on the caller's thread and returns only the result. Every body ends with the
 * common fields kept in RuntimeData, which updateCommonField changes for all later requests.
 */
package com.app.model.net;

import com.app.model.RuntimeData;
import com.app.util.MLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import json.JsonHelper;
import thread.ThreadPools;

public class HTTPCaller {
    /**
     * Status code reported when the request throws, for example on a timeout or with no
     * connection; the data is then null.
     */
    public static final int NETWORK_ERROR = -3;
    private static HTTPCaller instance;

    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    public <T> void get(Class<T> clazz, String url, RequestDataCallback<T> callback, boolean cache) {
        request(clazz, "GET", url, null, callback);
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> params, RequestDataCallback<T> callback) {
        request(clazz, "POST", url, params, callback);
    }

    public <T> T postSync(Class<T> clazz, String url, List<NameValuePair> params) {
        // The status code goes into a throwaway array and is lost, so callers see only the parsed
        // result or null.
        return execute(clazz, "POST", url, encode(params), new int[1]);
    }

    public void updateCommonField(String key, String value) {
        RuntimeData.getInstance().commonFields.put(key, value);
    }

    private String encode(List<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair pair : params) {
                    // A null value encodes as an empty string, and each pair ends with '&' so the
                    // common fields follow directly; name a with a null value gives a=&.
                    sb.append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.value == null ? "" : pair.value, "UTF-8")).append('&');
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return sb.append(RuntimeData.getInstance().getCommonFieldString()).toString();
    }

    private <T> void request(final Class<T> clazz, final String method, final String url, List<NameValuePair> params, final RequestDataCallback<T> callback) {
        final String body = encode(params);
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A one-element array lets execute report the status code alongside its return
                // value.
                final int[] status = new int[1];
                final T data = execute(clazz, method, url, body, status);
                if (callback != null) {
                    // Callbacks run on the main handler, not on the pool thread.
                    ThreadPools.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.dataCallback(status[0], data);
                        }
                    });
                }
            }
        });
    }

    private <T> T execute(Class<T> clazz, String method, String url, String body, int[] code) {
        T result = null;
        try {
            boolean isGet = "GET".equals(method);
            // GET sends the body as the query string, joined with & when the url already has one,
            // so /list?p=1 becomes /list?p=1& followed by the body.
            HttpURLConnection conn = (HttpURLConnection) new URL(isGet ? url + (url.contains("?") ? "&" : "?") + body : url).openConnection();
            // Connect and read each give up after 15 seconds.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (!isGet) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            code[0] = conn.getResponseCode();
            // Codes of 400 and above read the error stream, so an error reply's JSON is still
            // parsed; getErrorStream may return null, which the loop allows.
            try (InputStream in = code[0] < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; in != null && (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                result = JsonHelper.parseObject(bytes.toString("UTF-8"), clazz);
            }
        } catch (Exception e) {
            MLog.e("http", method + " " + url + " failed: " + e);
            // Any exception, parse errors included, reports NETWORK_ERROR.
            code[0] = NETWORK_ERROR;
        }
        return result;
    }
}
