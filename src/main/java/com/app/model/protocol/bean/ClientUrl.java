/*
 * Parses the URL once with Uri.parse; getQuery returns a parameter's decoded value, or null when
 * the key is absent.
 */
package com.app.model.protocol.bean;

import android.net.Uri;

public class ClientUrl {
    private final Uri uri;

    public ClientUrl(String url) {
        uri = Uri.parse(url);
    }

    public String getQuery(String key) {
        return uri.getQueryParameter(key);
    }
}
