package ch.bellevo.expovit.model.infra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Defines a default value String for a ModelNode.
 *
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface defaultValue {
    /**
     * The default as text, so any node type can take it and parse it on its own terms.
     */
    String value();
}
