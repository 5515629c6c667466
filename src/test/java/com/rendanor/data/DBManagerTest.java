/*
 * Checks that DBManager.getDb returns a database and leaves data.db in the app's database folder
 * at version 1, read back through a separate read-only connection.
 */
package com.rendanor.data;

import android.database.sqlite.SQLiteDatabase;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class DBManagerTest extends StubServerTest {

    @Test
    public void getDbCreatesDataDbAtVersionOne() {
        assertNotNull(DBManager.getDb());
        File file = MyApp.getContext().getDatabasePath("data.db");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, db.getVersion());
        db.close();
    }
}
