/*
 * Maps History objects to the HISTORY table for greenDAO: createTable and dropTable shape the
 * table, Properties names each column by position, the two bindValues methods write an entity into
 * statement parameters, and the two readEntity methods build or refill an entity from a cursor.
 * Column position is the shared contract: Property ordinal n, cursor offset plus n and statement
 * parameter n plus 1 all mean the same column, so a change to one must be made in all. The author
 * and category lists pass through StringListConverter on the way in and out.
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
 * Reading history, one row per story and user (or guest install id).
 */
public class HistoryDao extends AbstractDao<History, Long> {

    public static final String TABLENAME = "HISTORY";

    public static class Properties {
        /**
         * Ordinal 0 carries the primary-key flag and maps to _id; the constant is named primaryKey
         * while its property name is id.
         */
        public final static Property primaryKey = new Property(0, Long.class,
                "id", true, "_id");
        public final static Property storyId = new Property(1, int.class,
                "storyId", false, "STORY_ID");
        public final static Property type = new Property(2, int.class,
                "type", false, "TYPE");
        public final static Property time = new Property(3, long.class,
                "time", false, "TIME");
        public final static Property title = new Property(4, String.class,
                "title", false, "TITLE");
        public final static Property summary = new Property(5, String.class,
                "summary", false, "SUMMARY");
        /**
         * The property names author and category are singular while History holds lists; each list
         * is a single text column.
         */
        public final static Property author = new Property(6, String.class,
                "author", false, "AUTHOR");
        public final static Property category = new Property(7, String.class,
                "category", false, "CATEGORY");
        public final static Property uploadUser = new Property(8, String.class,
                "upload_user", false, "UPLOAD_USER");
        public final static Property userAvatar = new Property(9, String.class,
                "user_avatar", false, "USER_AVATAR");
        public final static Property isUpdating = new Property(10, int.class,
                "isUpdating", false, "IS_UPDATING");
        public final static Property cover = new Property(11, String.class,
                "cover", false, "COVER");
        public final static Property chapterNum = new Property(12, int.class,
                "chapterNum", false, "CHAPTER_NUM");
        public final static Property thumbNum = new Property(13, int.class,
                "thumbNum", false, "THUMB_NUM");
        public final static Property readNum = new Property(14, int.class,
                "readNum", false, "READ_NUM");
        public final static Property thumbup = new Property(15, boolean.class,
                "thumbup", false, "THUMBUP");
        public final static Property readChapter = new Property(16, int.class,
                "readChapter", false, "READ_CHAPTER");
        public final static Property readChapterTitle = new Property(17, String.class,
                "readChapterTitle", false, "READ_CHAPTER_TITLE");
        public final static Property progress = new Property(18, int.class,
                "progress", false, "PROGRESS");
        public final static Property userId = new Property(19, String.class,
                "userId", false, "USER_ID");
    }

    /**
     * One converter per list column; the instance that joins a list on write splits the text on
     * read.
     */
    private final StringListConverter authorConverter = new StringListConverter();

    private final StringListConverter categoryConverter = new StringListConverter();

    public HistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the same prefix guards both the table and its index.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY AUTOINCREMENT, so an unbound id on insert gets a new id that
        // is never reused. The unique index allows one row per story and user: a second plain
        // insert for the same pair fails with a constraint error.
        db.execSQL("CREATE TABLE " + constraint + "\"HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"STORY_ID\" INTEGER NOT NULL ," + // 1: storyId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"TIME\" INTEGER NOT NULL ," + // 3: time
                "\"TITLE\" TEXT," + // 4: title
                "\"SUMMARY\" TEXT," + // 5: summary
                "\"AUTHOR\" TEXT NOT NULL ," + // 6: authors
                "\"CATEGORY\" TEXT," + // 7: categories
                "\"UPLOAD_USER\" TEXT," + // 8: uploadUser
                "\"USER_AVATAR\" TEXT," + // 9: userAvatar
                "\"IS_UPDATING\" INTEGER NOT NULL ," + // 10: isUpdating
                "\"COVER\" TEXT," + // 11: cover
                "\"CHAPTER_NUM\" INTEGER NOT NULL ," + // 12: chapterNum
                "\"THUMB_NUM\" INTEGER NOT NULL ," + // 13: thumbNum
                "\"READ_NUM\" INTEGER NOT NULL ," + // 14: readNum
                "\"THUMBUP\" INTEGER NOT NULL ," + // 15: thumbup
                "\"READ_CHAPTER\" INTEGER NOT NULL ," + // 16: readChapter
                "\"READ_CHAPTER_TITLE\" TEXT," + // 17: readChapterTitle
                "\"PROGRESS\" INTEGER NOT NULL ," + // 18: progress
                "\"USER_ID\" TEXT);"); // 19: userId
        // Add Indexes
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_HISTORY_STORY_ID_DESC_USER_ID_DESC" +
                " ON \"HISTORY\"" +
                " (\"STORY_ID\" DESC,\"USER_ID\" DESC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite drops the unique index together with the table.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HISTORY\"");
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, History entity) {
        // Clearing first matters because greenDAO reuses statements: a null field is skipped below
        // and must leave its parameter NULL, not the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so the insert gets a new _id.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is column position plus one, since SQLite parameters start at 1:
        // storyId, column 1, is parameter 2.
        stmt.bindLong(2, entity.getStoryId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
        // Authors are joined without a null check because AUTHOR is NOT NULL; categories below are
        // bound only when the list is non-null.
        stmt.bindString(7, authorConverter.join(entity.getAuthors()));
 
        List<String> category = entity.getCategories();
        if (category != null) {
            stmt.bindString(8, categoryConverter.join(category));
        }
 
        String uploadUser = entity.getUploadUser();
        if (uploadUser != null) {
            stmt.bindString(9, uploadUser);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(10, userAvatar);
        }
        stmt.bindLong(11, entity.getIsUpdating());
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(12, cover);
        }
        stmt.bindLong(13, entity.getChapterNum());
        stmt.bindLong(14, entity.getThumbNum());
        stmt.bindLong(15, entity.getReadNum());
        // Booleans are stored as 1 or 0.
        stmt.bindLong(16, entity.isThumbup() ? 1L: 0L);
        stmt.bindLong(17, entity.getReadChapter());
 
        String readChapterTitle = entity.getReadChapterTitle();
        if (readChapterTitle != null) {
            stmt.bindString(18, readChapterTitle);
        }
        stmt.bindLong(19, entity.getProgress());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(20, userId);
        }
    }

    /**
     * Same binding as the SQLiteStatement overload, through greenDAO's DatabaseStatement wrapper;
     * the two must stay identical.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, History entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getStoryId());
        stmt.bindLong(3, entity.getType());
        stmt.bindLong(4, entity.getTime());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(5, title);
        }
 
        String summary = entity.getSummary();
        if (summary != null) {
            stmt.bindString(6, summary);
        }
        stmt.bindString(7, authorConverter.join(entity.getAuthors()));
 
        List<String> category = entity.getCategories();
        if (category != null) {
            stmt.bindString(8, categoryConverter.join(category));
        }
 
        String uploadUser = entity.getUploadUser();
        if (uploadUser != null) {
            stmt.bindString(9, uploadUser);
        }
 
        String userAvatar = entity.getUserAvatar();
        if (userAvatar != null) {
            stmt.bindString(10, userAvatar);
        }
        stmt.bindLong(11, entity.getIsUpdating());
 
        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(12, cover);
        }
        stmt.bindLong(13, entity.getChapterNum());
        stmt.bindLong(14, entity.getThumbNum());
        stmt.bindLong(15, entity.getReadNum());
        stmt.bindLong(16, entity.isThumbup() ? 1L: 0L);
        stmt.bindLong(17, entity.getReadChapter());
 
        String readChapterTitle = entity.getReadChapterTitle();
        if (readChapterTitle != null) {
            stmt.bindString(18, readChapterTitle);
        }
        stmt.bindLong(19, entity.getProgress());
 
        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(20, userId);
        }
    }

    /**
     * Tells the greenDAO base that History objects can be refilled in place, which the
     * setter-based readEntity below provides.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id; NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public History readEntity(Cursor cursor, int offset) {
        // offset is where HISTORY's first column sits in the cursor; every index below is relative
        // to it. Nullable columns are checked with isNull so they come back as null, NOT NULL
        // integer columns are read directly, and AUTHOR is split without a check since the schema
        // requires a value.
        History entity = new History(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // storyId
            cursor.getInt(offset + 2), // type
            cursor.getLong(offset + 3), // time
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // title
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // summary
            authorConverter.split(cursor.getString(offset + 6)), // author
            cursor.isNull(offset + 7) ? null : categoryConverter.split(cursor.getString(offset + 7)), // category
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // uploadUser
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // userAvatar
            cursor.getInt(offset + 10), // isUpdating
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // cover
            cursor.getInt(offset + 12), // chapterNum
            cursor.getInt(offset + 13), // thumbNum
            cursor.getInt(offset + 14), // readNum
            cursor.getShort(offset + 15) != 0, // thumbup
            cursor.getInt(offset + 16), // readChapter
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // readChapterTitle
            cursor.getInt(offset + 18), // progress
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // userId
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, History entity, int offset) {
        // Same mapping as the constructor form, written through setters into an existing object;
        // keep the two in step when a column changes.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setStoryId(cursor.getInt(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setTime(cursor.getLong(offset + 3));
        entity.setTitle(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSummary(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAuthors(authorConverter.split(cursor.getString(offset + 6)));
        entity.setCategories(cursor.isNull(offset + 7) ? null : categoryConverter.split(cursor.getString(offset + 7)));
        entity.setUploadUser(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUserAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setIsUpdating(cursor.getInt(offset + 10));
        entity.setCover(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setChapterNum(cursor.getInt(offset + 12));
        entity.setThumbNum(cursor.getInt(offset + 13));
        entity.setReadNum(cursor.getInt(offset + 14));
        // Any nonzero THUMBUP reads as true.
        entity.setThumbup(cursor.getShort(offset + 15) != 0);
        entity.setReadChapter(cursor.getInt(offset + 16));
        entity.setReadChapterTitle(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setProgress(cursor.getInt(offset + 18));
        entity.setUserId(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    public Long getKey(History entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(History entity) {
        // Unlike getKey this expects a non-null entity; a null id means the row has not been
        // inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final Long updateKeyAfterInsert(History entity, long rowId) {
        // rowId is what SQLite returned for the insert, and since _id is INTEGER PRIMARY KEY it is
        // the same number: an insert that returned 42 sets id 42.
        entity.setId(rowId);
        return rowId;
    }

}
