/*
 * Marks a column field that SqlCreator puts first and declares as primary key, with autoincrement
 * for int fields.
 */
package com.mirovio.f2b.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface PrimaryKey {
}
