/*
 * Serializable pair of content and result strings, with a getter and a setter for each.
 */
package com.app.model.protocol.bean;

public class Game implements java.io.Serializable {
    public String content;
    public String result;

    public void setContent(String content) { this.content = content; }
    public String getContent() { return content; }
    public void setResult(String result) { this.result = result; }
    public String getResult() { return result; }
}
