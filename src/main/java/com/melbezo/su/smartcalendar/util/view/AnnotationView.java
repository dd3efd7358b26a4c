/*
 * Holds one required int that is kept until run time for reflection; the same annotation is
 * allowed on a type and on a field, and it has no default.
 */
package com.melbezo.su.smartcalendar.util.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 界面注入注解：类上为布局id，成员变量上为控件id
 */
@Target({ElementType.TYPE, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnotationView {

    int value();
}
