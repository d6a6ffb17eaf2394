/*
 * Carries a single exception as a public field, stored by ErrorLog.
 */
package com.elmelia;

public class ErrorInfo {

	public Exception exception;

}
