/*
 * Gives the name of the SQLite table that SqlCreator creates, drops or alters for the annotated
 * class.
 */
package com.mirovio.f2b.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {
    String tableName();
}
