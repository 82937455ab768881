/*
 * Extends BaseProtocol with string fields for a dialog event; each is* method tests action, type
 * or mode against one fixed literal, and the getters return fields as stored.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class AgoraDialog extends BaseProtocol {
    public String id;
    public String action;
    public String type;
    public String mode;
    public String fr;
    public String client_url;
    public String title;
    public String body;
    public String user_id;
    public String channel_name;

    /**
     * Each test calls equals on the literal, so a null action, type or mode gives false instead of
     * throwing.
     */
    public boolean isCall() { return "call".equals(action); }
    public boolean isAccept() { return "accept".equals(action); }
    public boolean isClose() { return "close".equals(action); }
    public boolean isCancel() { return "cancel".equals(action); }
    public boolean isTimeout() { return "timeout".equals(action); }
    public boolean isReject() { return "reject".equals(action); }
    /**
     * Only type is consulted here; any value other than "video", null included, makes isVideo
     * false.
     */
    public boolean isVideo() { return "video".equals(type); }
    public boolean isFull() { return "full".equals(mode); }
    public String getId() { return id; }
    public String getMode() { return mode; }
    public String getFr() { return fr; }
    public String getClient_url() { return client_url; }
    public String getTitle() { return title; }
    public String getBody() { return body; }
}
