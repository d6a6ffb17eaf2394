/*
 * Runtime-visible annotation with an enabled switch that is false when omitted.
 */
package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FeatureFlag {
	boolean enabled() default false;
}
