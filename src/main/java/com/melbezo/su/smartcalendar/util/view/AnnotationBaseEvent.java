/*
 * Meta-annotation, kept at runtime and placed only on other annotation types, whose three members
 * reflection can read to bind listeners.
 */
package com.melbezo.su.smartcalendar.util.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 用于界面回调事件绑定的注解类
 */

@Target(ElementType.ANNOTATION_TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnotationBaseEvent {

    //事件名
    String listenerSetter();

    Class<?> listenerType();

    //方法名
    String methodName();
}
