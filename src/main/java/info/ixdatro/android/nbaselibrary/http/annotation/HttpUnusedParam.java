/*
 * Marker annotation with no members, kept at runtime so reflection can detect it on fields.
 */
package info.ixdatro.android.nbaselibrary.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpUnusedParam {
}
