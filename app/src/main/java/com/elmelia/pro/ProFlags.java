/*
 * A compile-time constant flag set to false; the compiler inlines its value wherever it is read.
 */
package com.elmelia.pro;

public final class ProFlags {
	public static final boolean enabled = false;
}
