/*
 * Groups two nested markers under an outer type-level marker. All three use CLASS retention, so
 * they stay in class files but cannot be read by reflection at run time.
 */
package app.marker;

import java.lang.annotation.Annotation;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类型标记注解, 内含两个嵌套标记注解
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface TypeMarkers {


    /**
     * 带排除列表的标记注解, 可用于类型和方法
     */
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE, ElementType.METHOD})
    public @interface ExcludeMarker {
        // Defaults to an empty array, so writing the marker with no arguments lists no annotation
        // types.
        Class<? extends Annotation>[] exclude() default {};
    }


    // Takes no values and, unlike ExcludeMarker, may be placed on types only, not on methods.
    @Retention(RetentionPolicy.CLASS)
    @Target({ElementType.TYPE})
    public @interface TypeMarker {
    }
}
