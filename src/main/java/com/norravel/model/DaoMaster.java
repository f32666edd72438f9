package com.norravel.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Entry point of the model: knows the schema's DAOs and tables and hands out sessions.
 */
public class DaoMaster extends AbstractDaoMaster {

    /**
     * Raising this makes the open helper run onUpgrade on existing files; DatabaseUpgradeHelper
     * then rebuilds every table and copies shared columns back.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates the tables of all DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, a table that is already there makes this fail.
        CollectionDao.createTable(db, ifNotExists);
        HistoryDao.createTable(db, ifNotExists);
        LikeDao.createTable(db, ifNotExists);
    }

    /** Drops the tables of all DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        CollectionDao.dropTable(db, ifExists);
        HistoryDao.dropTable(db, ifExists);
        LikeDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Every DAO registered here must also be built in DaoSession, which looks up its config by
        // class.
        registerDaoClass(CollectionDao.class);
        registerDaoClass(HistoryDao.class);
        registerDaoClass(LikeDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Session scope: within one session the same row loads as the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates all tables when the database file is new; what an upgrade does is left to the
     * subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}
