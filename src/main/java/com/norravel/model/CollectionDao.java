/*
 * Maps Collection entities to rows of the COLLECTION SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads write an entity into a statement, and
 * readKey and the two readEntity methods rebuild entities from cursor rows. Column order is shared
 * by Properties, the CREATE TABLE text, the bind indices and the cursor offsets, so the column
 * with ordinal N is bind parameter N+1 and cursor column offset+N. Author and category lists go
 * through StringListConverter on the way in and out. A unique index allows one row for each story
 * and non-null user id.
 */
package com.norravel.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.List;

/**
 * The key type is Long, held in the _id column, and a null id marks an entity that has not been
 * inserted yet.
 */
public class CollectionDao extends AbstractDao<Collection, Long> {

    public static final String TABLENAME = "COLLECTION";

    /**
     * Ordinals 0 to 21 give each column's position and must stay in step with createTable, the
     * bind indices and the readEntity offsets; only primaryKey is flagged as the key.
     */
    public static class Properties {
        public final static Property primaryKey = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property storyId = new Property(1, int.class,
                "storyId", false, "STORY_ID");
        public final static Property type = new Property(2, int.class,
                "type", false, "TYPE");
        public final static Property collectTime = new Property(3, long.class,
                "collectTime", false, "COLLECT_TIME");
        public final static Property author = new Property(4, String.class,
                "author", false, "AUTHOR");
        public final static Property category = new Property(5, String.class,
                "category", false, "CATEGORY");
        public final static Property uploadUser = new Property(6, String.class,
                "upload_user", false, "UPLOAD_USER");
        public final static Property userAvatar = new Property(7, String.class,
                "user_avatar", false, "USER_AVATAR");
        public final static Property title = new Property(8, String.class,
                "title", false, "TITLE");
        public final static Property summary = new Property(9, String.class,
                "summary", false, "SUMMARY");
        public final static Property isUpdating = new Property(10, int.class,
                "isUpdating", false, "IS_UPDATING");
        public final static Property cover = new Property(11, String.class,
                "cover", false, "COVER");
        public final static Property chapterNum = new Property(12, int.class,
                "chapterNum", false, "CHAPTER_NUM");
        public final static Property chapterTitle = new Property(13, String.class,
                "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property newestChapterTime = new Property(14, long.class,
                "newest_chapter_time", false, "NEWEST_CHAPTER_TIME");
        public final static Property updatedNum = new Property(15, int.class,
                "updatedNum", false, "UPDATED_NUM");
        public final static Property addNum = new Property(16, int.class,
                "addNum", false, "ADD_NUM");
        /**
         * Booleans are stored as INTEGER 1 or 0, written that way in bindValues and read back with
         * getShort != 0.
         */
        public final static Property isRead = new Property(17, boolean.class,
                "isRead", false, "IS_READ");
        public final static Property thumbNum = new Property(18, int.class,
                "thumbNum", false, "THUMB_NUM");
        public final static Property readNum = new Property(19, int.class,
                "readNum", false, "READ_NUM");
        public final static Property thumbup = new Property(20, boolean.class,
                "thumbup", false, "THUMBUP");
        public final static Property userId = new Property(21, String.class,
                "userId", false, "USER_ID");
    }

    /**
     * Separate converters for the author and category lists: each list is stored as one TEXT value
     * made by join and turned back into a list by split.
     */
    private final StringListConverter authorConverter = new StringListConverter();

    private final StringListConverter categoryConverter = new StringListConverter();

    /**
     * Both arguments go straight to AbstractDao, which takes the table and column metadata from
     * the config.
     */
    public CollectionDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the table and index statements do nothing when the objects already
        // exist, so the call can be repeated on an existing database without failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT means SQLite never reuses the _id of a deleted row, and the NOT NULL
        // columns are the ones bindValues always binds. The unique index created next rejects a
        // second row with the same STORY_ID and USER_ID, but SQLite treats NULLs as distinct, so
        // rows whose USER_ID is NULL never collide with each other.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORY_ID\" INTEGER NOT NULL ," + // 1: storyId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"COLLECT_TIME\" INTEGER NOT NULL ," + // 3: collectTime
                "\"AUTHOR\" TEXT NOT NULL ," + // 4: author
                "\"CATEGORY\" TEXT," + // 5: category
                "\"UPLOAD_USER\" TEXT," + // 6: uploadUser
                "\"USER_AVATAR\" TEXT," + // 7: userAvatar
                "\"TITLE\" TEXT," + // 8: title
                "\"SUMMARY\" TEXT," + // 9: summary
                "\"IS_UPDATING\" INTEGER NOT NULL ," + // 10: isUpdating
                "\"COVER\" TEXT," + // 11: cover
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 12: chapterNum
                "\"CHAPTER_TITLE\" TEXT," + // 13: chapterTitle
                "\"NEWEST_CHAPTER_TIME\" INTEGER NOT NULL ," + // 14: newestChapterTime
                "\"UPDATED_NUM\" INTEGER NOT NULL ," + // 15: updatedNum
                "\"ADD_NUM\" INTEGER NOT NULL ," + // 16: addNum
                "\"IS_READ\" INTEGER NOT NULL ," + // 17: isRead
                "\"THUMB_NUM\" INTEGER NOT NULL ," + // 18: thumbNum
                "\"READ_NUM\" INTEGER NOT NULL ," + // 19: readNum
                "\"THUMBUP\" INTEGER NOT NULL ," + // 20: thumbup
                "\"USER_ID\" TEXT);"); // 21: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_COLLECTION_STORY_ID_DESC_USER_ID_DESC" +
                " ON \"COLLECTION\"" +
                " (\"STORY_ID\" DESC,\"USER_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a table that is not there makes execSQL throw.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION\"");
    }

    /**
     * Binds through the Android SQLiteStatement. The DatabaseStatement overload below must bind
     * the same values at the same indices.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Collection entity) {
        // Clearing first makes every parameter skipped below NULL rather than a value left over
        // from an earlier bind on the same statement.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite assigns the next AUTOINCREMENT value on
        // insert; updateKeyAfterInsert then copies that value back.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoryId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCollectTime());
        // AUTHOR is NOT NULL, so the joined author list is bound with no null check, unlike the
        // category list at index 6.
        stmt.bindString(5, authorConverter.join(entity.getAuthors()));
 
        List<String> category = entity.getCategories();
        // A null category list leaves the column NULL, and readEntity turns that back into null
        // rather than an empty list.
        if (category != null) {
            stmt.bindString(6, categoryConverter.join(category));
        }
 
        String uploadUser = entity.getUploadUser();
        if (uploadUser != null) {
            stmt.bindString(7, uploadUser);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(8, userAvatar);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }
        // isUpdating is an int and is stored as it is, not reduced to 0 or 1.
        stmt.bindLong(11, entity.getIsUpdating());
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(12, cover);
        }
        stmt.bindLong(13, entity.getChapterNum());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(14, chapterTitle);
        }
        stmt.bindLong(15, entity.getNewestChapterTime());
        stmt.bindLong(16, entity.getUpdatedNum());
        stmt.bindLong(17, entity.getAddNum());
        // true becomes 1 and false becomes 0; readEntity decodes any nonzero value as true.
        stmt.bindLong(18, entity.isRead() ? 1L: 0L);
        stmt.bindLong(19, entity.getThumbNum());
        stmt.bindLong(20, entity.getReadNum());
        stmt.bindLong(21, entity.isThumbup() ? 1L: 0L);
 
        String userId = entity.getUserId();
        // A null userId stores NULL, which the unique index does not count as equal to another
        // NULL.
        if (userId != null) {
            stmt.bindString(22, userId);
        }
    }

    /**
     * Binds the same values as the SQLiteStatement overload through greenDAO's Database
     * abstraction, so any change to one must be made to both.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Collection entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoryId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getCollectTime());
        stmt.bindString(5, authorConverter.join(entity.getAuthors()));
 
        List<String> category = entity.getCategories();
        if (category != null) {
            stmt.bindString(6, categoryConverter.join(category));
        }
 
        String uploadUser = entity.getUploadUser();
        if (uploadUser != null) {
            stmt.bindString(7, uploadUser);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(8, userAvatar);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(10, summary);
        }
        stmt.bindLong(11, entity.getIsUpdating());
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(12, cover);
        }
        stmt.bindLong(13, entity.getChapterNum());
 
        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(14, chapterTitle);
        }
        stmt.bindLong(15, entity.getNewestChapterTime());
        stmt.bindLong(16, entity.getUpdatedNum());
        stmt.bindLong(17, entity.getAddNum());
        stmt.bindLong(18, entity.isRead() ? 1L: 0L);
        stmt.bindLong(19, entity.getThumbNum());
        stmt.bindLong(20, entity.getReadNum());
        stmt.bindLong(21, entity.isThumbup() ? 1L: 0L);
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(22, userId);
        }
    }

    /**
     * Allows existing rows to be updated by key.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row. The key is its column 0,
        // read as null when the stored id is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Collection readEntity(Cursor cursor, int offset) {
        // Reads columns offset through offset+21 in Properties order, passing them in the
        // Collection constructor's parameter order. AUTHOR has no isNull check because that column
        // is NOT NULL.
        Collection entity = new Collection(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // storyId
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // collectTime
            authorConverter.split(cursor.getString(offset + 4)), // author
            cursor.isNull(offset + 5) ? null : categoryConverter.split(cursor.getString(offset + 5)), // category
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // uploadUser
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // userAvatar
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // summary
            cursor.getInt(offset + 10), // isUpdating
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cover
            cursor.getInt(offset + 12), // chapterNum
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // chapterTitle
            cursor.getLong(offset + 14), // newestChapterTime
            cursor.getInt(offset + 15), // updatedNum
            cursor.getInt(offset + 16), // addNum
            cursor.getShort(offset + 17) != 0, // isRead
            cursor.getInt(offset + 18), // thumbNum
            cursor.getInt(offset + 19), // readNum
            cursor.getShort(offset + 20) != 0, // thumbup
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Collection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoryId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setCollectTime(cursor.getLong(offset + 3));
        entity.setAuthors(authorConverter.split(cursor.getString(offset + 4)));
        entity.setCategories(cursor.isNull(offset + 5) ? null : categoryConverter.split(cursor.getString(offset + 5)));
        entity.setUploadUser(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSummary(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsUpdating(cursor.getInt(offset + 10));
        entity.setCover(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChapterNum(cursor.getInt(offset + 12));
        entity.setChapterTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setNewestChapterTime(cursor.getLong(offset + 14));
        entity.setUpdatedNum(cursor.getInt(offset + 15));
        entity.setAddNum(cursor.getInt(offset + 16));
        entity.setIsRead(cursor.getShort(offset + 17) != 0);
        entity.setThumbNum(cursor.getInt(offset + 18));
        entity.setReadNum(cursor.getInt(offset + 19));
        entity.setThumbup(cursor.getShort(offset + 20) != 0);
        entity.setUserId(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
    }
    
    @Override
    public Long getKey(Collection entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Collection entity) {
        // True once the entity carries an id, whether the caller set it or updateKeyAfterInsert
        // wrote it back.
        return entity.getId() != null;
    }

    @Override    
    protected final Long updateKeyAfterInsert(Collection entity, long rowId) {
        // With an INTEGER PRIMARY KEY the SQLite row id is the _id value. Storing it on the entity
        // lets later updates and deletes by key reach this row.
        entity.setId(rowId);
        return rowId;
    }
    
}
