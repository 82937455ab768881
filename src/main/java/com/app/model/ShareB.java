/*
 * Holds share data: a uri, a ChatDataCallback, and title, url, content and icon strings.
 */
package com.app.model;

import app.callback.ChatDataCallback;

public class ShareB {
    public String uri;
    public ChatDataCallback callback;
    public String title;
    public String url;
    public String content;
    public String icon;

    public void setUri(String uri) {
        this.uri = uri;
    }
}
