/*
 * Holder for app-wide settings handed to RuntimeData.init. It covers version info, entry activity
 * and service classes, build flags, and the xCode and channel values that getURL appends.
 */
package com.app.model;

import android.app.Activity;

import app.api.AppApi;

public class AppConfig {
    public int version_code;
    public String version_name;
    public String mainPage;
    public Class<? extends Activity> mainActivity;
    public Class<? extends Activity> startActivity;
    public Class<?> service;
    public boolean isForegroundService;
    public AppApi appFunctionRouter;
    /**
     * Starts as an empty string rather than null, unlike the other string fields.
     */
    public String sdks = "";
    public String xCode;
    public String channel;
    public String buglyId;
    public String api_version;
    public boolean useZip;
    public boolean dynamicTab;
    public boolean debug;

    public boolean isUseZip() {
        return useZip;
    }

    public boolean isDynamicTab() {
        return dynamicTab;
    }

    public boolean getDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }
}
