/*
 * Extends BaseProtocol with a chat entry's id, long creation time, text, action and int diamond
 * count, plus Audio, Image and Game parts, all exposed through read-only getters.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class Chat extends BaseProtocol {
    public String id;
    public long created_at;
    public String content;
    public String action;
    public int diamond;
    /**
     * The three nested parts are null until set, and their getters return them unchanged, so a
     * reader checks each before use.
     */
    public Audio audio;
    public Image image;
    public Game game;

    public String getId() { return id; }
    public long getCreated_at() { return created_at; }
    public String getContent() { return content; }
    public String getAction() { return action; }
    public int getDiamond() { return diamond; }
    public Audio getAudio() { return audio; }
    public Image getImage() { return image; }
    public Game getGame() { return game; }
}
