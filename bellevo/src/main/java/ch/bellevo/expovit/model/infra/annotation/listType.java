/*
 * Runtime-retained field annotation naming a class; its bound makes the compiler accept only
 * subtypes of ListEntry as the value.
 */
package ch.bellevo.expovit.model.infra.annotation;

import ch.bellevo.expovit.model.infra.node.ListEntry;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface listType {
    Class<? extends ListEntry<?>> value();
}
