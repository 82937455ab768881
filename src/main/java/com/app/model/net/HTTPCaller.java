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

    public void updateCommonField(String key, String value) {
        RuntimeData.getInstance().commonFields.put(key, value);
    }

    private <T> void request(final Class<T> clazz, final String method, final String url, List<NameValuePair> params, final RequestDataCallback<T> callback) {
        StringBuilder sb = new StringBuilder();
        try {
            if (params != null) {
                for (NameValuePair pair : params) {
                    sb.append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
                            .append(URLEncoder.encode(pair.value == null ? "" : pair.value, "UTF-8")).append('&');
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final String body = sb.append(RuntimeData.getInstance().getCommonFieldString()).toString();
        ThreadPools.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int code;
                T result = null;
                try {
                    boolean isGet = "GET".equals(method);
                    HttpURLConnection conn = (HttpURLConnection) new URL(isGet ? url + (url.contains("?") ? "&" : "?") + body : url).openConnection();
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
                    code = conn.getResponseCode();
                    try (InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; in != null && (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                        result = JsonHelper.parseObject(bytes.toString("UTF-8"), clazz);
                    }
                } catch (Exception e) {
                    MLog.e("http", method + " " + url + " failed: " + e);
                    code = NETWORK_ERROR;
                }
                final int status = code;
                final T data = result;
                if (callback != null) {
                    ThreadPools.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.dataCallback(status, data);
                        }
                    });
                }
            }
        });
    }
}
