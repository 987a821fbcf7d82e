/*
 * Marks a type with the enum class given in value. With CLASS retention the annotation is kept in
 * class files but cannot be read by reflection at run time.
 */
package app.marker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记类型所绑定的枚举类
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE})
public @interface EnumBinding {
    Class<? extends Enum<?>> value();
}
