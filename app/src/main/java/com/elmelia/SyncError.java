/*
 * Describes a stored error by its exception, message, type and detail; the three-argument
 * constructor leaves detail null.
 */
package com.elmelia;

public class SyncError {
	public Exception exception;
	public String message;
	public SyncErrorType type;
	public String detail;

	public SyncError(Exception exception, String message, SyncErrorType type) {
		this.exception = exception;
		this.message = message;
		this.type = type;
	}

	public SyncError(Exception exception, String message, SyncErrorType type, String detail) {
		this.exception = exception;
		this.message = message;
		this.type = type;
		this.detail = detail;
	}
}
