/*
 * Response carrying a list of Chat items along with the base error fields.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;

import java.util.List;

public class ChatP extends BaseProtocol {
    public List<Chat> chats;

    public List<Chat> getChats() { return chats; }
}
