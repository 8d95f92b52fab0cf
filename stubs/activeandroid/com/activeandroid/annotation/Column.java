/*
 * Stand-in for ActiveAndroid (no registry serves it): names the column a Model field is filled from. See README.
 */
package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
	/**
	 * ActiveAndroid gives name a default; this stub requires it.
	 */
	String name();
}
