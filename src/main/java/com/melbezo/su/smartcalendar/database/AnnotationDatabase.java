/*
 * Runtime-retained annotation for fields only, carrying one optional string value that defaults to
 * empty, so it can be applied bare.
 */
package com.melbezo.su.smartcalendar.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AnnotationDatabase {
    String value() default "";
}
