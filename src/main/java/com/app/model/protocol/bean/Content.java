/*
 * Holds one content string, set by constructor or setter; the no-arg constructor leaves it null.
 */
package com.app.model.protocol.bean;

public class Content {
    public String content;

    public Content() {
    }

    public Content(String content) {
        this.content = content;
    }

    public void setContent(String content) { this.content = content; }
}
