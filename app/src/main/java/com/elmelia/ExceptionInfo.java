/*
 * Pairs an exception with an optional class; the one-argument constructor leaves type null.
 */
package com.elmelia;

public class ExceptionInfo {

	public Exception exception;
	public Class<?> type;

	public ExceptionInfo(Exception exception) {
		this.exception = exception;
	}

	public ExceptionInfo(Exception exception, Class<?> type) {
		this.exception = exception;
		this.type = type;
	}

}
