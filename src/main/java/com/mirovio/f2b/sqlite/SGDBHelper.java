/*
 * App database helper that names the database file and lists ChatMessage as its only annotated
 * table.
 */
package com.mirovio.f2b.sqlite;

import android.content.Context;

import com.mirovio.f2b.chat.entity.ChatMessage;

public class SGDBHelper extends AnnotatedDbHelper {

    private static final String   DB_NAME    = "mirovio";
    /**
     * Raising this number makes the base helper drop and recreate the ChatMessage table.
     */
    private static final int      DB_VERSION = 5;

    private static final Class<?> TABLES[]   = new Class<?>[] { ChatMessage.class };

    public SGDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION, TABLES);
    }

}
