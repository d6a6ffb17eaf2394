package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * These annotations exists in runtime.  They can be examined via reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface RuntimeMarker {

}
