// Replacement for xUtils (not served): written from this app's callers
package com.lidroid.xutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds one SQLite database, opened (and created if missing) with the name and version of its
 * DaoConfig.
 */
public class DbUtils {

    private final SQLiteDatabase database;

    private DbUtils(DaoConfig daoConfig) {
        SQLiteOpenHelper helper = new SQLiteOpenHelper(daoConfig.context, daoConfig.dbName, null, daoConfig.dbVersion) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are made by whoever stores data; a new database starts empty.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        database = helper.getWritableDatabase();
    }

    public static DbUtils create(DaoConfig daoConfig) {
        return new DbUtils(daoConfig);
    }

    public static class DaoConfig {
        private final Context context;
        private String dbName;
        private int dbVersion = 1;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext();
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }
    }
}
