/*
 * Plain holder for a failure's exception, message, type and account key.
 */
package com.elmelia;

public class SyncError {
	public Exception exception;
	public SyncErrorType type;
	public String message;
	public String key;

	/**
	 * Leaves key null; SyncErrors always uses the four-argument form.
	 */
	public SyncError(Exception exception, String message, SyncErrorType type) {
		this.exception = exception;
		this.message = message;
		this.type = type;
	}

	public SyncError(Exception exception, String message, SyncErrorType type, String key) {
		this.exception = exception;
		this.message = message;
		this.type = type;
		this.key = key;
	}
}
