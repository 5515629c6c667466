/*
 * Lazily creates one DbUtils handle for the database file data.db at version 1, builds it on the
 * first getDb call and returns the same instance on every later call.
 */
package com.rendanor.data;

import com.lidroid.xutils.DbUtils;
import com.rendanor.app.MyApp;

public class DBManager {

    private static DbUtils db = null;

    public static DbUtils getDb() {

        if (db == null) {
            DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(MyApp.getContext());
            daoConfig.setDbName("data.db");
            daoConfig.setDbVersion(1);
            db = DbUtils.create(daoConfig);
        }
        return db;
    }
}
