/*
 * Field annotation kept at runtime, so reflection can read its optional string value, which
 * defaults to empty.
 */
package info.ixdatro.android.nbaselibrary.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpPostParameter {
    public String value() default "";
}
