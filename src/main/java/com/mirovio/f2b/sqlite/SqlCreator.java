/*
 * Turns classes annotated with Table, Column and PrimaryKey into SQLite statements by reflection
 * and runs them on the given database. createTables and dropTables loop over a class array.
 * createTable builds one CREATE TABLE statement, addColumns issues one ALTER TABLE per flagged
 * column, and dropTable drops the table if it exists. All three read the table name from Table.
 * Both createTable and addColumns gather columns from the class and its direct superclass through
 * getColumnFields. They map Java field types to SQL types through getSqlType unless a column names
 * its own type.
 */
package com.mirovio.f2b.sqlite;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mirovio.f2b.sqlite.annotation.Column;
import com.mirovio.f2b.sqlite.annotation.PrimaryKey;
import com.mirovio.f2b.sqlite.annotation.Table;

import java.lang.reflect.Field;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SqlCreator {
    private static final String TAG = "SqlCreator";

    public static <T> void createTables(SQLiteDatabase db, Class<?>[] tables) {
        Log.i(TAG, "-----批量创建表-----");
        // Tables are created in array order; a failing statement throws out of the loop, and later
        // classes are not created.
        for (Class<?> clazz : tables) {
            createTable(db, clazz);
        }
    }

    public static <T> void dropTables(SQLiteDatabase db, Class<?>[] tables) {
        Log.i(TAG, "-----批量删除表-----");
        for (Class<?> clazz : tables) {
            dropTable(db, clazz);
        }
    }

    public static <T> void createTable(SQLiteDatabase db, Class<T> clazz) {
        String tableName = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table table = clazz.getAnnotation(Table.class);
            Log.i(TAG, "tableName:" + table.tableName());
            tableName = table.tableName();
        }

        StringBuilder sql = new StringBuilder();
        sql.append("create table ").append(tableName).append(" ( ");
        Field fields[] = clazz.getDeclaredFields();

        // Only the direct superclass is scanned, so columns declared two or more levels up are not
        // included.
        Field supFields[] = clazz.getSuperclass().getDeclaredFields();
        List<Field> fieldList = getColumnFields(fields, supFields);
        for (Field field : fieldList) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                String type = "";

                // An explicit columnType wins; otherwise the Java type decides, e.g. a long field
                // becomes BIGINT.
                if ("".equals(column.columnType())) {
                    type = getSqlType(field.getType());
                } else {
                    type = column.columnType();
                }

                Log.i(TAG, "column.name():" + column.columnName());
                sql.append(column.columnName() + " " + type);
                if (column.length() != 0) {
                    sql.append(" ( " + column.length() + " )");
                }
                // An int or Integer primary key gets autoincrement; a primary key of any other
                // type gets a plain primary key clause.
                if (field.isAnnotationPresent(PrimaryKey.class) && (field.getType() == int.class || field.getType() == Integer.class)) {
                    sql.append(" primary key autoincrement ");
                } else if (field.isAnnotationPresent(PrimaryKey.class)) {
                    sql.append(" primary key");
                }
                sql.append(", ");
            }
        }
        // Removes only the comma of the trailing ", " and keeps the space; e.g. for
        // @Table(tableName = "t") with an int primary key id and a String msg, the result is
        // create table t ( id INTEGER primary key autoincrement , msg TEXT ).
        sql.delete(sql.length() - 2, sql.length() - 1);
        sql.append(")");
        Log.i(TAG, "sql:" + sql);
        db.execSQL(sql.toString());
    }

    public static <T> void dropTable(SQLiteDatabase db, Class<T> clazz) {
        String tableName = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table table = clazz.getAnnotation(Table.class);
            tableName = table.tableName();
        }
        // IF EXISTS lets this run on a database where the table was never created.
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public static <T> void addColumns(SQLiteDatabase db, Class<T> clazz) {
        String tableName = "";
        if (clazz.isAnnotationPresent(Table.class)) {
            Table table = clazz.getAnnotation(Table.class);
            tableName = table.tableName();
        }

        StringBuilder sql = new StringBuilder();
        // The prefix is reused for each column, because SQLite's ALTER TABLE adds only one column
        // per statement.
        sql.append(" ALTER TABLE " + tableName);
        sql.append(" ADD COLUMN ");
        Field fields[] = clazz.getDeclaredFields();
        Field supFields[] = clazz.getSuperclass().getDeclaredFields();
        List<Field> fieldList = getColumnFields(fields, supFields);
        for (Field field : fieldList) {
            if (field.isAnnotationPresent(Column.class)) {
                Column column = field.getAnnotation(Column.class);
                String type = "";
                if ("".equals(column.columnType())) {
                    type = getSqlType(field.getType());
                } else {
                    type = column.columnType();
                }

                // Only columns flagged addOnUpgrade are added; running this twice for the same
                // column fails in SQLite because the column already exists.
                if (column.addOnUpgrade()) {
                    Log.i(TAG, " sql:" + sql + column.columnName() + " " + type);
                    db.execSQL(sql + column.columnName() + " " + type);
                }
            }
        }
    }

    /**
     * Types with no match, such as boolean, fall back to TEXT; short maps to INT.
     */
    private static String getSqlType(Class<?> type) {
        String dbType = "";
        if (String.class == type) {
            dbType = "TEXT";
        } else if (int.class == type || Integer.class == type) {
            dbType = "INTEGER";
        } else if (long.class == type || Long.class == type) {
            dbType = "BIGINT";
        } else if (float.class == type || Float.class == type) {
            dbType = "FLOAT";
        } else if (short.class == type || Short.class == type) {
            dbType = "INT";
        } else if (double.class == type || Double.class == type) {
            dbType = "DOUBLE";
        } else if (Blob.class == type) {
            dbType = "BLOB";
        } else {
            dbType = "TEXT";
        }

        return dbType;
    }

    public static List<Field> getColumnFields(final Field[] fields, final Field[] supFields) {
        final Map<String, Field> fieldMap = new LinkedHashMap<String, Field>();
        for (final Field field : fields) {
            if (field.isAnnotationPresent(Column.class)) {
                final Column column = field.getAnnotation(Column.class);
                fieldMap.put(column.columnName(), field);
            }
        }

        // Subclass fields were inserted first, so a superclass field with the same column name is
        // skipped and the subclass definition wins.
        for (final Field field : supFields) {
            if (field.isAnnotationPresent(Column.class)) {
                final Column column = field.getAnnotation(Column.class);
                if (!fieldMap.containsKey(column.columnName())) {
                    fieldMap.put(column.columnName(), field);
                }
            }
        }

        final List<Field> fieldList = new ArrayList<Field>();
        // The LinkedHashMap keeps the order in which fields were reported, and primary keys are
        // moved to the front: a, id (primary key), b comes out as id, a, b. With several primary
        // keys, the last one seen ends up first.
        for (final String fieldName : fieldMap.keySet()) {
            final Field field = fieldMap.get(fieldName);
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                fieldList.add(0, field);
            } else {
                fieldList.add(field);
            }
        }
        return fieldList;
    }

}
