/*
 * Process-wide singleton that adds app configuration, the server address and common request fields
 * to the base session state. init must run first, with a context whose application context is an
 * Application. The user id and sid setters persist their values through SPManager, and sid also
 * joins the common fields. getURL and getCommonFieldString build request strings from this state.
 */
package com.app.model;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.app.activity.CoreActivity;
import com.app.util.LocalManageUtil;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.bravatro.assemble.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.api.ProtocolUrlApi;

public class RuntimeData extends BaseRuntimeData {
    private static RuntimeData instance;
    public boolean isInit;
    public boolean isNetUsable = true;
    public String cid;
    public AppConfig appConfig;
    public String serverUrl;
    public final Map<String, String> commonFields = new LinkedHashMap<>();
    public final ProtocolUrlStore weexAdapter = new ProtocolUrlStore();

    public static RuntimeData getInstance() {
        if (instance == null) {
            instance = new RuntimeData();
        }
        return instance;
    }

    /**
     * Replaces the shared instance. Later calls to getInstance, including
     * BaseRuntimeData.getInstance, return the new one.
     */
    public static void setInstance(RuntimeData runtimeData) {
        instance = runtimeData;
    }

    public void init(Context context, AppConfig appConfig) {
        this.context = context.getApplicationContext();
        this.appConfig = appConfig;
        // A server URL set before init is kept rather than overwritten by the server_url resource.
        if (serverUrl == null) {
            serverUrl = context.getString(R.string.server_url);
        }
        commonFields.put("lang", LocalManageUtil.getLocalSaveLanguage(context));
        ((Application) this.context).registerActivityLifecycleCallbacks(this);
        isInit = true;
    }

    public ProtocolUrlApi getWeexAdapter() {
        return weexAdapter;
    }

    public Context getContext() {
        return context;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public CoreActivity getCurrentCoreActivity() {
        Activity activity = getCurrentActivity();
        return activity instanceof CoreActivity ? (CoreActivity) activity : null;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        SPManager.getInstance().putString("user_id", userId);
        // The id is stored before parsing, so a non-numeric id is saved and then throws
        // NumberFormatException. A null or empty id clears the login flag and leaves the user's id
        // unchanged.
        if (!TextUtils.isEmpty(userId)) {
            user.setId(Integer.parseInt(userId));
        }
        setLoginStatus(!TextUtils.isEmpty(userId));
    }

    public String getUserId() {
        return userId;
    }

    public String getThemeVersion() {
        return SPManager.getInstance().getString("theme_version", "0");
    }

    public void setThemeVersion(String version) {
        SPManager.getInstance().putString("theme_version", version);
    }

    public boolean getLoginStatus() {
        return loginStatus;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
        SPManager.getInstance().putString("sid", sid);
        // Stored in commonFields, so it appears in every later getCommonFieldString result.
        commonFields.put("sid", sid);
    }

    public String getCid() {
        return cid;
    }

    public String getCurrentServerUrl() {
        return serverUrl;
    }

    public void setCurrentServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getCommonFieldString() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> field : commonFields.entrySet()) {
                // Null values are skipped entirely. Keys follow insertion order, so lang=x with a
                // null sid gives lang=x, and a set sid adds &sid=... after it.
                if (field.getValue() == null) continue;
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 support is guaranteed by Java, so the checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    public String getURL(String key) {
        if (key.startsWith("http://") || key.startsWith("https://")) {
            return key;
        }
        // Adds a slash only when the key lacks one. With server URL S, both user/list and
        // /user/list give S/user/list.
        return serverUrl + (key.startsWith("/") ? "" : "/") + key;
    }

    public String getURL(String key, boolean addCode) {
        String url = getURL(key);
        if (!addCode) {
            return url;
        }
        // Uses & when the URL already has a query and ? otherwise, then appends code, fr and pf.
        // This needs appConfig, which is set by init.
        return url + (url.contains("?") ? "&" : "?") + "code=" + appConfig.xCode + "&fr=" + appConfig.channel + "&pf=android";
    }

    public boolean getBack() {
        return isBack();
    }

    public void exit() {
        // Iterates a copy, so the activity list can change while activities finish.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    public void addStatisticalEvent(String event, String value) {
        WLog.i("statistics", event + " " + value);
    }
}
