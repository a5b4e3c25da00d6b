/*
 * Annotation that gives a field one alias string, retained at runtime so reflection can read it.
 */
package com.torrenix.basics.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonReflect$FieldAlias {
    String value();
}
