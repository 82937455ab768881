/*
 * Serializable popup description with title, content and style strings, a show_close flag and a
 * list of Button entries. Every field except style has a setter, and style has only a getter.
 */
package com.app.model.protocol.bean;

import java.util.List;

public class TipPopup implements java.io.Serializable {
    public String title;
    public String content;
    public String style;
    public boolean show_close;
    public List<Button> buttons;

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up here;
     * null is kept as null.
     */
    public void setButtons(List<Button> buttons) { this.buttons = buttons; }
    public void setTitle(String title) { this.title = title; }
    public void setShow_close(boolean show_close) { this.show_close = show_close; }
    public void setContent(String content) { this.content = content; }
    public String getStyle() { return style; }
}
