/*
 * Marks a field with how it is sent in a request: as a header, a GET parameter or a normal
 * parameter, or not at all. Runtime retention lets reflection read it.
 */
package com.melbezo.su.smartcalendar.util.http;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
public @interface AnnotationHttpParam {
	// 作为Http头部参数
	public static final int HTTP_HEADER = 1;
	// GET请求参数
	public static final int HTTP_GET = 2;
	// 普通参数
	public static final int HTTP_NORMAL = 3;
	// 未使用 不作为参数上传
	public static final int HTTP_UNUSED = 0;

	// If the annotation is given without a type, it counts as a normal parameter.
	int type() default HTTP_NORMAL;
}
