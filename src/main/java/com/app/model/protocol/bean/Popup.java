/*
 * Holds a single url string with a getter.
 */
package com.app.model.protocol.bean;

public class Popup {
    public String url;

    public String getUrl() { return url; }
}
