/*
 * Marks a field as a table column for SqlCreator; only columnName is required.
 */
package com.mirovio.f2b.sqlite.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {
    String columnName();

    // Empty means the type comes from the field's Java type, and a zero length adds no size
    // suffix.
    String columnType() default "";

    int length() default 0;

    boolean addOnUpgrade() default false;
}
