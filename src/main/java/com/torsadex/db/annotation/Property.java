/*
 * Marks an ordinary column field, with an optional column name and default value, both readable at
 * runtime.
 */
package com.torsadex.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 普通列
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Property {
    String column() default "";

    String defaultValue() default "";
}
