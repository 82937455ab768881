/*
 * Holds a content string with an original content string and an int original_type, all set
 * together by its only constructor; the fields stay public and writable afterwards.
 */
package com.app.model.protocol.bean;

public class Recall {
    public String content;
    public String original_content;
    public int original_type;

    public Recall(String content, String original_content, int original_type) {
        this.content = content;
        this.original_content = original_content;
        this.original_type = original_type;
    }
}
