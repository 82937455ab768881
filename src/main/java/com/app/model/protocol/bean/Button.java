/*
 * Serializable holder for content, style and client URL strings; it has setters only, so values
 * are read through the public fields.
 */
package com.app.model.protocol.bean;

public class Button implements java.io.Serializable {
    public String content;
    public String style;
    public String client_url;

    public void setContent(String content) { this.content = content; }
    public void setStyle(String style) { this.style = style; }
    public void setClient_url(String client_url) { this.client_url = client_url; }
}
