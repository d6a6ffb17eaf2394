/*
 * Runtime-retained annotation with one required int element, readable through reflection.
 */
package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Priority {
	public int level();
}
