/*
 * Logs errors and messages per account; email and prefix swap places between methods.
 */
package com.elmelia.second;

public interface ErrorLogger {

	void logError(String email, String prefix, Exception e);

	void logMessage(String prefix, String email, String message);

}
