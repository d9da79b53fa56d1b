/*
 * Marker annotation with no members, kept at run time so reflection can detect it on fields.
 */
package ch.bellevo.expovit.model.infra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface mandatory {
}
