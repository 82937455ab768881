/*
 * Checks the local chat database with messages shaped like server JSON. incoming parses each
 * message and runs beforeCreate on it. The test opens the database for user 1 and stores a text
 * and an image from user 2. It then checks that process filters duplicates and read receipts, and
 * it checks per-conversation queries, group ids, image lookup and the chat list's unread count.
 */
package com.app.model.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.model.AppConfig;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import json.JsonHelper;

@RunWith(RobolectricTestRunner.class)
public class ChatStorageTest {

    /**
     * JsonHelper accepts the unquoted keys and single-quoted values used in the literals below;
     * beforeCreate runs before process and storage.
     */
    private static ChatMsgDM incoming(String json) {
        ChatMsgDM message = JsonHelper.parseObject(json, ChatMsgDM.class);
        message.beforeCreate();
        return message;
    }

    @Test
    public void receivedMessagesAreStoredPerConversationAndCountedInTheChatList() {
        // Sets the current user to 1, the receiver of every message here, before opening that
        // user's database.
        RuntimeData.setInstance(new RuntimeData());
        RuntimeData.getInstance().init(RuntimeEnvironment.getApplication(), new AppConfig());
        RuntimeData.getInstance().getUser().setId(1);
        DaoManager.instance().open(RuntimeEnvironment.getApplication(), "1", null);

        ChatMsgDM text = incoming("{id:'m1',type:0,content:'{\"content\":\"hi\"}',created_at:5,sender:{id:2,nickname:'Bo'},receiver:{id:1}}");
        ChatMsgDM image = incoming("{id:'m2',type:2,content:'{\"big_url\":\"b.png\"}',created_at:6,sender:{id:2},receiver:{id:1}}");
        // process returns true for a message not seen before.
        assertTrue(text.process());
        ChatMsgDM.dbOperator().create(Arrays.asList(text, image));

        // process returns false for an id already stored and for a read receipt, so neither is
        // stored again.
        assertFalse("already stored", incoming("{id:'m1',type:0,sender:{id:2},receiver:{id:1}}").process());
        assertFalse("read receipt", incoming("{action:'read',sender:{id:2},receiver:{id:1}}").process());

        List<ChatMsgDM> stored = ChatMsgDM.getUserMessages(2, 0);
        assertEquals(2, stored.size());
        assertEquals("hi", stored.get(0).getTextContent());
        assertEquals("Bo", stored.get(0).getSender().getNickname());
        // The image message reads back with group id -2, and a second argument of 1 narrows the
        // query to one of the two messages.
        assertEquals(-2, stored.get(1).getGroupId());
        assertEquals(1, ChatMsgDM.getUserMessages(2, 1).size());
        assertEquals("b.png", ChatMsgDM.getAllImageMessagesByUserId(2).get(0).getImage().getBig_url());

        ChatListDM entry = ChatListDM.findByUserId(2);
        // Both stored messages count as unread in user 2's chat-list entry, and deleteByUserId
        // removes that entry.
        assertEquals(2, entry.getUnReadCount());
        ChatListDM.deleteByUserId(2);
        assertEquals(null, ChatListDM.findByUserId(2));
    }
}
