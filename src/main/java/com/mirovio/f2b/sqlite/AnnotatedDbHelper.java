/*
 * SQLite open helper whose schema comes from annotated table classes: on a fresh database
 * SqlCreator builds one table per class, and on a version increase it drops those tables and
 * rebuilds them, discarding their rows.
 */
package com.mirovio.f2b.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AnnotatedDbHelper extends SQLiteOpenHelper {

    private Class<?> tableClasses[];

    public AnnotatedDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, Class<?>[] tables) {
        super(context, name, factory, version);
        tableClasses = tables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        SqlCreator.createTables(db, tableClasses);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SqlCreator.dropTables(db, tableClasses);
        onCreate(db);
    }

}
