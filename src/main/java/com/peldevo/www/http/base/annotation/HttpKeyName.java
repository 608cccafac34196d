/*
 * Runtime-retained marker for a method parameter, holding a key name in value and an encoded flag
 * that defaults to false.
 */
package com.peldevo.www.http.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface HttpKeyName {

    public String value();

    public boolean encoded() default false;
}
