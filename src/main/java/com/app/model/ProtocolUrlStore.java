/*
 * In-memory table from product id to URL, with optional per-id flag pairs. It opens URLs by
 * sending script-like ones to openUrl and all others to the configured router's web page.
 */
package com.app.model;

import com.app.model.protocol.bean.ProtocolUrlB;
import com.app.util.MLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.api.ProtocolUrlApi;

public class ProtocolUrlStore implements ProtocolUrlApi {
    public final Map<String, String> urls = new HashMap<>();
    public final Map<String, boolean[]> flags = new HashMap<>();

    @Override
    public String findUrl(String productId) {
        return urls.get(productId);
    }

    @Override
    public void setUrl(String productId, String url, boolean isIgnorePattern) {
        urls.put(productId, url);
    }

    @Override
    public void setUrlFlags(String productId, String url, boolean readOnly, boolean cookie) {
        urls.put(productId, url);
        // Stored as a two-element array: index 0 is readOnly and index 1 is cookie.
        flags.put(productId, new boolean[]{readOnly, cookie});
    }

    @Override
    public void saveUrlList(List<ProtocolUrlB> list) {
        for (ProtocolUrlB b : list) {
            // A later entry with the same product_id overwrites an earlier one, and flags are left
            // untouched.
            urls.put(b.product_id, b.url);
        }
    }

    @Override
    public void openUrlWithFlag(String url, String title, boolean isReplacePage) {
        if (url.startsWith("js://") || url.endsWith(".js")) {
            openUrl(url, title, isReplacePage, false);
            return;
        }
        RuntimeData.getInstance().getAppConfig().appFunctionRouter.openWebPage(url, url.startsWith("http://"));
    }

    @Override
    public void openUrl(String url, String title, boolean isReplacePage, boolean isImmediate) {
        // Only logs the URL; nothing is opened.
        MLog.i("weex", "no js engine, not run: " + url);
    }
}
