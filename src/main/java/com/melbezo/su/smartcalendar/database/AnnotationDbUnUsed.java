/*
 * Runtime-retained annotation for fields only, with one optional string value defaulting to empty;
 * its declaration is identical to AnnotationDatabase.
 */
package com.melbezo.su.smartcalendar.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface AnnotationDbUnUsed {
    String value() default "";
}
