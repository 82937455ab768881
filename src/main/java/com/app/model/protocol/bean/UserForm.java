/*
 * Extends Form with an int userid, message, from, chatId, groupChatId and dynamicId strings and an
 * isComment flag. Three constructors fill different subsets of these, and setters change userid,
 * from, chatId and groupChatId afterwards.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

public class UserForm extends Form {
    public int userid;
    public String message;
    public String from;
    public String chatId;
    public String groupChatId;
    public String dynamicId;
    public boolean isComment;

    /**
     * Leaves every field at its default: userid 0, strings null and isComment false.
     */
    public UserForm() {
    }

    /**
     * Sets only userid, message and from; the chat, group and dynamic ids stay null and isComment
     * stays false.
     */
    public UserForm(int userid, String message, String from) {
        this.userid = userid;
        this.message = message;
        this.from = from;
    }

    /**
     * Sets only dynamicId and isComment; userid stays 0 and the other strings stay null.
     */
    public UserForm(String dynamicId, boolean isComment) {
        this.dynamicId = dynamicId;
        this.isComment = isComment;
    }

    public void setUserid(int userid) { this.userid = userid; }
    public void setFrom(String from) { this.from = from; }
    public void setChatId(String chatId) { this.chatId = chatId; }
    public void setGroupChatId(String groupChatId) { this.groupChatId = groupChatId; }
}
