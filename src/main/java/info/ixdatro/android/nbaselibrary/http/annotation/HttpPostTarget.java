package info.ixdatro.android.nbaselibrary.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 获取该对象的请求URL
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpPostTarget {

    /**
     * 获取该对象POST请求的URL
     *
     * @return POST请求的URL
     */
    public String value() default "";
}
