/*
 * Maps ChatListDM rows to and from the CHAT_LIST_DM table for greenDAO. The Properties ordinals,
 * the bind positions (ordinal plus one) and the cursor offsets all follow one column order, so
 * adding a column means changing all three together with createTable. The key is the peer user id,
 * set by the caller rather than generated.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChatListDMDao extends AbstractDao<ChatListDM, Long> {
    public static final String TABLENAME = "CHAT_LIST_DM";

    public static class Properties {
        public static final Property User_id = new Property(0, Long.class, "user_id", true, "USER_ID");
        public static final Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public static final Property Avatar_url = new Property(2, String.class, "avatar_url", false, "AVATAR_URL");
        public static final Property Unread_count = new Property(3, int.class, "unread_count", false, "UNREAD_COUNT");
        public static final Property Status = new Property(4, int.class, "status", false, "STATUS");
        public static final Property Msg_status = new Property(5, int.class, "msg_status", false, "MSG_STATUS");
    }

    public ChatListDMDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // USER_ID is INTEGER PRIMARY KEY, so SQLite uses it as the rowid; the count and status
        // columns are NOT NULL, matching int fields that always bind a value.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHAT_LIST_DM\" (\"USER_ID\" INTEGER PRIMARY KEY, \"NICKNAME\" TEXT,"
                + " \"AVATAR_URL\" TEXT, \"UNREAD_COUNT\" INTEGER NOT NULL, \"STATUS\" INTEGER NOT NULL, \"MSG_STATUS\" INTEGER NOT NULL);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ChatListDM entity) {
        // Clearing first leaves the null fields skipped below bound as NULL instead of holding
        // values from the previous entity.
        stmt.clearBindings();
        if (entity.user_id != null) stmt.bindLong(1, entity.user_id);
        if (entity.nickname != null) stmt.bindString(2, entity.nickname);
        if (entity.avatar_url != null) stmt.bindString(3, entity.avatar_url);
        stmt.bindLong(4, entity.unread_count);
        stmt.bindLong(5, entity.status);
        stmt.bindLong(6, entity.msg_status);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatListDM entity) {
        // Wraps the raw Android statement so both overloads share one binding path.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column instead of the 0 that getLong would give.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ChatListDM readEntity(Cursor cursor, int offset) {
        ChatListDM entity = new ChatListDM();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ChatListDM entity, int offset) {
        // Offsets count from offset, so the same reader works when the entity's columns do not
        // start at cursor column 0.
        entity.user_id = readKey(cursor, offset);
        entity.nickname = cursor.getString(offset + 1);
        entity.avatar_url = cursor.getString(offset + 2);
        entity.unread_count = cursor.getInt(offset + 3);
        entity.status = cursor.getInt(offset + 4);
        entity.msg_status = cursor.getInt(offset + 5);
    }

    @Override
    protected Long updateKeyAfterInsert(ChatListDM entity, long rowId) {
        // The key is the user id the caller set, so the insert rowId is ignored; with INTEGER
        // PRIMARY KEY both are equal.
        return entity.user_id;
    }

    @Override
    protected Long getKey(ChatListDM entity) {
        return entity == null ? null : entity.user_id;
    }

    @Override
    protected boolean hasKey(ChatListDM entity) {
        // An entity without a user_id counts as new to greenDAO.
        return entity.user_id != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
