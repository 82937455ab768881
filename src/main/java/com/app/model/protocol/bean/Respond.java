/*
 * Holds can_click and status as ints plus url and content strings, each read through a getter; the
 * ints default to 0.
 */
package com.app.model.protocol.bean;

public class Respond {
    public int can_click;
    public int status;
    public String url;
    public String content;

    public int getCan_click() { return can_click; }
    public int getStatus() { return status; }
    public String getUrl() { return url; }
    public String getContent() { return content; }
}
