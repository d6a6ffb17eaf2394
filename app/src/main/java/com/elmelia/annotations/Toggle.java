/*
 * Runtime-retained annotation with one boolean element, which is false when the use site omits it.
 */
package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Toggle {
	public boolean enabled() default false;
}
