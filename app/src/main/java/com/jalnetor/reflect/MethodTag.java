package com.jalnetor.reflect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Source-only marker annotation for methods.
 */
@Retention( RetentionPolicy.SOURCE )
@Target( ElementType.METHOD )
public @interface MethodTag {
}
