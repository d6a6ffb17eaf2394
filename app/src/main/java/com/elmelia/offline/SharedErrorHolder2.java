/*
 * A second, separate static RuntimeException slot, shaped like SharedErrorHolder.
 */
package com.elmelia.offline;

public class SharedErrorHolder2 {
	public static RuntimeException exception;
}
