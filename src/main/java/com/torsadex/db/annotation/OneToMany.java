/*
 * Marks a list field that is filled with the many side, naming the column there that refers back.
 */
package com.torsadex.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OneToMany one 在bean里的列名
 * 查询时 one里有个list 属性 
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany{
    String manyColumn();
}
