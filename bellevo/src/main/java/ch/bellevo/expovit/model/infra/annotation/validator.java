/*
 * Runtime-retained field annotation naming a class that implements IStringNodeValidator; the value
 * element allows the short form @validator(SomeClass.class).
 */
package ch.bellevo.expovit.model.infra.annotation;

import ch.bellevo.expovit.model.infra.node.IStringNodeValidator;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface validator {
    Class<? extends IStringNodeValidator> value();
}
