/*
 * Runs onUpgrade in three steps whose order matters: copy each existing table to a temporary _OLD
 * table, drop and recreate every table through DaoMaster, then insert the shared columns back and
 * drop the copies. oldVersion and newVersion are not consulted, so every upgrade takes the same
 * path.
 */
package com.norravel.model;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the app's database. On a schema upgrade the stored rows are kept: each table is copied
 * aside, all tables are made again in the current form, and the columns that the old and the new
 * form share are copied back.
 */
public class DatabaseUpgradeHelper extends DaoMaster.OpenHelper {

    /**
     * Only tables listed here are copied; one left out would be emptied by dropAllTables.
     */
    private static final String[] TABLES = {CollectionDao.TABLENAME, HistoryDao.TABLENAME, LikeDao.TABLENAME};

    public DatabaseUpgradeHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        List<String> copied = new ArrayList<>();
        for (String table : TABLES) {
            if (tableExists(db, table)) {
                // A temporary table lives only for this connection and is dropped below once its
                // rows are copied back.
                db.execSQL("CREATE TEMPORARY TABLE \"" + table + "_OLD\" AS SELECT * FROM \"" + table + "\"");
                copied.add(table);
            }
        }
        DaoMaster.dropAllTables(db, true);
        DaoMaster.createAllTables(db, false);
        for (String table : copied) {
            List<String> columns = columnsOf(db, table);
            // Columns only in the new form get no value from the copy; an old HISTORY without
            // USER_ID leaves USER_ID NULL in every copied row.
            columns.retainAll(columnsOf(db, table + "_OLD"));
            // Quotes every name, giving a list such as "_id","STORY_ID".
            String list = "\"" + TextUtils.join("\",\"", columns) + "\"";
            db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list + " FROM \"" + table + "_OLD\"");
            db.execSQL("DROP TABLE \"" + table + "_OLD\"");
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static List<String> columnsOf(Database db, String table) {
        // LIMIT 0 returns no rows but still reports the column names; the ArrayList copy is needed
        // because Arrays.asList is fixed-size and retainAll would throw when removing.
        Cursor cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
        try {
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            cursor.close();
        }
    }
}
