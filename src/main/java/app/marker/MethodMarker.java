/*
 * A marker for methods with no values to set. SOURCE retention means the compiler drops it, so
 * only tools that read source see it.
 */
package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
/**
 * 方法标记注解
 */
public @interface MethodMarker {
}
