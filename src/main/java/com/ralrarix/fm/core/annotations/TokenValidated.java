/*
 * Marks a method for token checking; it is kept at runtime so it can be read by reflection, and
 * its value defaults to true.
 */
package com.ralrarix.fm.core.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @Description 需要校验token的方法
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface TokenValidated {

    boolean value() default true;

}
