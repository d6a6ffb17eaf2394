/*
 * Method-only marker annotation that the compiler discards, so reflection never sees it at
 * runtime.
 */
package com.elmelia.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface SourceMarker {

}
