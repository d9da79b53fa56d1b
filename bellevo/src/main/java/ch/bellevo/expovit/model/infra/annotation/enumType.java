/*
 * Runtime-retained field annotation naming an enum class; the bounded wildcard makes the compiler
 * reject any non-enum class.
 */
package ch.bellevo.expovit.model.infra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface enumType {
    Class<? extends Enum<?>> value();
}
