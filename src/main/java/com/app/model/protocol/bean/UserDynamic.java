/*
 * Holds id and click_url strings, each read through a getter.
 */
package com.app.model.protocol.bean;

public class UserDynamic {
    public String id;
    public String click_url;

    public String getId() { return id; }
    public String getClick_url() { return click_url; }
}
