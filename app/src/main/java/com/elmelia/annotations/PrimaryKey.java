package com.elmelia.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the field that holds a record's database id.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

}
