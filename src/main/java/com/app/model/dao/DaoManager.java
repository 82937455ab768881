/*
 * Owns the per-user greenDAO database and the two message DAOs built on it. A caller gets the
 * shared instance, calls open for the signed-in user, and only then reads the DAO getters, which
 * return null before the first open. Each open replaces the helper and both DAOs, and entity code
 * fetches its DAO through instance() on every call, so it follows a switch to another user.
 */
package com.app.model.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.app.model.dao.bean.ChatListDMDao;
import com.app.model.dao.bean.ChatMsgDMDao;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoManager {
    private static DaoManager instance;
    private DatabaseOpenHelper helper;
    private ChatMsgDMDao chatMsgDMDao;
    private ChatListDMDao chatListDMDao;

    public static synchronized DaoManager instance() {
        if (instance == null) {
            instance = new DaoManager();
        }
        return instance;
    }

    public synchronized void open(Context context, String userId, SQLiteDatabase.CursorFactory factory) {
        if (helper != null) {
            helper.close();
        }
        // One file per user id, for example user 42 opens chat_42.db at schema version 1; onCreate
        // runs only while that file has no schema yet.
        helper = new DatabaseOpenHelper(context, "chat_" + userId + ".db", factory, 1) {
            @Override
            public void onCreate(Database db) {
                ChatMsgDMDao.createTable(db);
                ChatListDMDao.createTable(db);
            }
        };
        Database db = helper.getWritableDb();
        chatMsgDMDao = new ChatMsgDMDao(new DaoConfig(db, ChatMsgDMDao.class));
        chatListDMDao = new ChatListDMDao(new DaoConfig(db, ChatListDMDao.class));
    }

    public ChatMsgDMDao getChatMsgDMDao() {
        return chatMsgDMDao;
    }

    public ChatListDMDao getChatListDMDao() {
        return chatListDMDao;
    }
}
