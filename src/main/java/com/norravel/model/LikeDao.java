/*
 * Lets greenDAO store and load Like rows in the LIKE table. createTable makes an autoincrement
 * _id, a NOT NULL STORY_ID and a nullable USER_ID, plus a unique index on (STORY_ID, USER_ID) so a
 * story and user pair appears at most once. The bindValues methods write an entity's fields into
 * statement slots 1 to 3, and the readEntity methods read them back from the cursor at offset plus
 * each Property's ordinal. After an insert, updateKeyAfterInsert puts the new row id into the
 * entity.
 */
package com.norravel.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Liked stories, one row per story and user (or guest install id).
 */
public class LikeDao extends AbstractDao<Like, Long> {

    /**
     * The name LIKE is an SQL keyword, so every statement below wraps it in double quotes.
     */
    public static final String TABLENAME = "LIKE";

    /**
     * Each ordinal is the column's position, so it must match both the cursor offsets read below
     * and the bind indexes, which are the ordinal plus one.
     */
    public static class Properties {
        public final static Property primaryKey = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property storyId = new Property(1, int.class,
                "storyId", false, "STORY_ID");
        public final static Property userId = new Property(2, String.class,
                "userId", false, "USER_ID");
    }

    public LikeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes on both the table and the index, so calling this again with
        // ifNotExists set is harmless.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"LIKE\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORY_ID\" INTEGER NOT NULL ," + // 1: storyId
                "\"USER_ID\" TEXT);"); // 2: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_LIKE_STORY_ID_DESC_USER_ID_DESC" +
                " ON \"LIKE\"" +
                " (\"STORY_ID\" DESC,\"USER_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LIKE\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Like entity) {
        // Clearing first stops a reused statement from keeping the last entity's values. A null id
        // then leaves slot 1 as NULL, and AUTOINCREMENT assigns the key.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoryId());
 
        String userId = entity.getUserId();
        // A null userId is left unbound and is stored as NULL.
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Like entity) {
        // Same binding as the SQLiteStatement overload; the two must stay in step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoryId());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(3, userId);
        }
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Like readEntity(Cursor cursor, int offset) {
        Like entity = new Like(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // storyId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Like entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoryId(cursor.getInt(offset + 1));
        entity.setUserId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public Long getKey(Like entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Like entity) {
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(Like entity, long rowId) {
        // For an INTEGER PRIMARY KEY column the SQLite row id is the _id value, so this keeps the
        // entity in step with its row.
        entity.setId(rowId);
        return rowId;
    }

}
