/*
 * Type-level annotation kept at runtime; reflection on an annotated class reads its string value,
 * which is empty unless given.
 */
package info.ixdatro.android.nbaselibrary.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpGetTarget {

    /**
     * 获取该对象Get请求的URL
     *
     * @return Get请求的URL
     */
    public String value() default "";
}
