/*
 * Runtime-retained, member-less annotation that is itself deprecated, so each use draws
 * deprecation warnings.
 */
package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
public @interface Obsolete {

}
