/*
 * Carries two int values on a type, kept until run time so that reflection can read them; both
 * must be given, since neither has a default.
 */
package com.melbezo.su.smartcalendar.util.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description ActionBar注入注解：ActionBar布局id和标题字符串id
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnotationActionBar {

    int abLayout();

    int abTitle();
}
