/*
 * Runtime-retained annotation carrying a required string value, readable through reflection.
 */
package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Named {
	String value();
}
