/*
 * Maps ChatMsgDM to the CHAT_MSG_DM table for greenDAO. The Properties ordinals, the bind
 * positions (ordinal plus one) and the cursor offsets share one column order, so a new column has
 * to be added to all of them and to createTable. The sender and receiver User objects get no
 * columns of their own: they are written as JSON text and parsed back when a row is read. The key
 * is an autoincrement local id, while the server id in ID is an ordinary nullable text column.
 */
package com.app.model.dao.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.app.model.protocol.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import json.JsonHelper;
import json.JsonUtil;

public class ChatMsgDMDao extends AbstractDao<ChatMsgDM, Long> {
    public static final String TABLENAME = "CHAT_MSG_DM";

    public static class Properties {
        public static final Property LocalId = new Property(0, Long.class, "localId", true, "_id");
        public static final Property Id = new Property(1, String.class, "id", false, "ID");
        public static final Property GroupId = new Property(2, int.class, "groupId", false, "GROUP_ID");
        public static final Property Sender_id = new Property(3, int.class, "sender_id", false, "SENDER_ID");
        public static final Property Type = new Property(4, int.class, "type", false, "TYPE");
        public static final Property Content = new Property(5, String.class, "content", false, "CONTENT");
        public static final Property Status = new Property(6, int.class, "status", false, "STATUS");
        public static final Property Read_status = new Property(7, int.class, "read_status", false, "READ_STATUS");
        public static final Property Created_at = new Property(8, long.class, "created_at", false, "CREATED_AT");
        public static final Property Action = new Property(9, String.class, "action", false, "ACTION");
        /**
         * Sender and Receiver are typed String because they hold the JSON form of a User.
         */
        public static final Property Sender = new Property(10, String.class, "sender", false, "SENDER");
        public static final Property Receiver = new Property(11, String.class, "receiver", false, "RECEIVER");
    }

    public ChatMsgDMDao(DaoConfig config) {
        super(config);
    }

    public static void createTable(Database db) {
        // AUTOINCREMENT keeps the rowids of deleted messages from being reused, so a localId stays
        // unique over the table's life; the int and long fields map to NOT NULL columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"CHAT_MSG_DM\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT, \"ID\" TEXT,"
                + " \"GROUP_ID\" INTEGER NOT NULL, \"SENDER_ID\" INTEGER NOT NULL, \"TYPE\" INTEGER NOT NULL, \"CONTENT\" TEXT,"
                + " \"STATUS\" INTEGER NOT NULL, \"READ_STATUS\" INTEGER NOT NULL, \"CREATED_AT\" INTEGER NOT NULL,"
                + " \"ACTION\" TEXT, \"SENDER\" TEXT, \"RECEIVER\" TEXT);");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, ChatMsgDM entity) {
        // Clearing first makes the null fields skipped below bind as NULL rather than keep the
        // previous entity's values.
        stmt.clearBindings();
        if (entity.localId != null) stmt.bindLong(1, entity.localId);
        if (entity.id != null) stmt.bindString(2, entity.id);
        stmt.bindLong(3, entity.groupId);
        stmt.bindLong(4, entity.sender_id);
        stmt.bindLong(5, entity.type);
        if (entity.content != null) stmt.bindString(6, entity.content);
        stmt.bindLong(7, entity.status);
        stmt.bindLong(8, entity.read_status);
        stmt.bindLong(9, entity.created_at);
        if (entity.action != null) stmt.bindString(10, entity.action);
        // User objects are stored as JSON strings and read back by readEntity.
        if (entity.sender != null) stmt.bindString(11, JsonUtil.toJSONString(entity.sender));
        if (entity.receiver != null) stmt.bindString(12, JsonUtil.toJSONString(entity.receiver));
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ChatMsgDM entity) {
        // Lets the raw Android statement share the same binding code.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        // A NULL key reads as null, not 0.
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected ChatMsgDM readEntity(Cursor cursor, int offset) {
        ChatMsgDM entity = new ChatMsgDM();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    protected void readEntity(Cursor cursor, ChatMsgDM entity, int offset) {
        entity.localId = readKey(cursor, offset);
        entity.id = cursor.getString(offset + 1);
        entity.groupId = cursor.getInt(offset + 2);
        entity.sender_id = cursor.getInt(offset + 3);
        entity.type = cursor.getInt(offset + 4);
        entity.content = cursor.getString(offset + 5);
        entity.status = cursor.getInt(offset + 6);
        entity.read_status = cursor.getInt(offset + 7);
        entity.created_at = cursor.getLong(offset + 8);
        entity.action = cursor.getString(offset + 9);
        // Rebuilds the User objects from the JSON text written by bindValues.
        entity.sender = JsonHelper.parseObject(cursor.getString(offset + 10), User.class);
        entity.receiver = JsonHelper.parseObject(cursor.getString(offset + 11), User.class);
    }

    @Override
    protected Long updateKeyAfterInsert(ChatMsgDM entity, long rowId) {
        // Stores the generated rowId on the entity, so later update and delete calls find the row.
        entity.localId = rowId;
        return rowId;
    }

    @Override
    protected Long getKey(ChatMsgDM entity) {
        return entity == null ? null : entity.localId;
    }

    @Override
    protected boolean hasKey(ChatMsgDM entity) {
        // An entity without a localId is treated as not yet inserted.
        return entity.localId != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
