/*
 * Contract for reporting a plain message, an exception, or an exception with title and details.
 */
package com.elmelia.activity;

public interface ErrorReporter {
	void reportMessage(String text);
	void reportException(Exception ex);
	void reportExceptionWithDetails(Exception ex, String title, String details);
}
