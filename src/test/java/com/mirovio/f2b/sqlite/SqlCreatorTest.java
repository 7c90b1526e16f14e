package com.mirovio.f2b.sqlite;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirovio.f2b.sqlite.annotation.Column;
import com.mirovio.f2b.sqlite.annotation.PrimaryKey;
import com.mirovio.f2b.sqlite.annotation.Table;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SqlCreatorTest {

    @Table(tableName = "typed")
    static class Typed {
        @Column(columnName = "_id")
        @PrimaryKey
        int id;
        @Column(columnName = "body", columnType = "BLOB")
        String body;
        @Column(columnName = "title")
        String title;
    }

    /**
     * Maps each column name to its declared type, with " pk" added for a key column. In table_info
     * rows, index 1 is the name, index 2 the type and index 5 the key position, so an _id INTEGER
     * primary key gives "INTEGER pk". The LinkedHashMap keeps the table's column order.
     */
    private static Map<String, String> columns(SQLiteDatabase db, String table) {
        Map<String, String> types = new LinkedHashMap<String, String>();
        Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        while (c.moveToNext()) {
            types.put(c.getString(1), c.getString(2) + (c.getInt(5) == 1 ? " pk" : ""));
        }
        c.close();
        return types;
    }

    @Test
    public void chatMessageTableHasKeyFirstAndEveryColumn() {
        SQLiteDatabase db = new SGDBHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Map<String, String> types = columns(db, "ChatMessage");
        // The map keeps column order, so its first key is the table's first column.
        assertEquals("_id", types.keySet().iterator().next());
        assertEquals("INTEGER pk", types.get("_id"));
        assertEquals("TEXT", types.get("fromType"));
        assertEquals(16, types.size());
    }

    @Test
    public void declaredColumnTypeWins() {
        // A null path gives an in-memory database, so no typed table exists before createTable.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        SqlCreator.createTable(db, Typed.class);
        Map<String, String> types = columns(db, "typed");
        assertEquals("BLOB", types.get("body"));
        assertEquals("TEXT", types.get("title"));
    }
}
