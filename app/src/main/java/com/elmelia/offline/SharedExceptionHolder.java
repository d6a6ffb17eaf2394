/*
 * Holds one process-wide RuntimeException in a public static field, null until assigned.
 */
package com.elmelia.offline;

public class SharedExceptionHolder {
	public static RuntimeException exception;
}
