/*
 * Runtime-retained field annotation carrying one required int, the fraction digit count, readable
 * by reflection.
 */
package ch.bellevo.expovit.model.infra.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface decimalSpec {
    int fractionDigits();
}
