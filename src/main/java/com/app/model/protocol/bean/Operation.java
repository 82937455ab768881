/*
 * Holds type, action and user_id strings; the two is* tests compare type to fixed literals, and a
 * null type makes both false, while action and user_id are returned as stored.
 */
package com.app.model.protocol.bean;

public class Operation {
    public String type;
    public String action;
    public String user_id;

    public boolean isDeleteChatUser() { return "delete_chat_user".equals(type); }
    public boolean isClientUserLog() { return "client_user_log".equals(type); }
    public String getUser_id() { return user_id; }
    public String getAction() { return action; }
}
