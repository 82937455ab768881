/*
 * Plain holder for a title and a content string, with no methods.
 */
package com.app.model.protocol.bean;

public class GuardInfo {
    public String title;
    public String content;
}
