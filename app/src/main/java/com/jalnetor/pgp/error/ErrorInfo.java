/*
 * Carries an exception's class name, message and stack trace inside a Bundle, nested under its own
 * key in a reply bundle. putError captures an exception through fromException and stores it, and
 * getError reads it back, returning null when no error was stored. Only UserMessageException and
 * InvalidPasswordException travel as the exception object itself; any other exception arrives as
 * text only.
 */
package com.jalnetor.pgp.error;

import android.os.Bundle;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pgp.exceptions.InvalidPasswordException;
import com.jalnetor.pgp.exceptions.UserMessageException;

public class ErrorInfo {

	public String className;
	public String message;
	public String stackTrace;
	public Exception exception;

	public ErrorInfo() {
	}

	/**
	 * Reads the same keys that saveToBundle writes, so the two must change together.
	 */
	public ErrorInfo(Bundle bundle) {
		className = bundle.getString("34");
		message = bundle.getString("35");
		stackTrace = bundle.getString("36");
		exception = (Exception) bundle.getSerializable("39");
	}

	private static ErrorInfo fromException(Exception ex) {
		ErrorInfo e = new ErrorInfo();
		e.className = ex.getClass().getName();
		e.message = ex.getMessage();
		e.stackTrace = CommonHelpers.stackTraceOf(ex);

		// Only exceptions meant for the user are passed on as objects
		if( ex instanceof UserMessageException ) {
			e.exception = ex;
		} else if( ex instanceof InvalidPasswordException ) {
			e.exception = ex;
		} else {
			e.exception = null;
		}

		return e;
	}

	/**
	 * The error is written to a separate child bundle, which keeps its keys apart from the reply's
	 * other entries.
	 */
	public static void putError(Bundle bundle, Exception e) {
		ErrorInfo error = fromException(e);

		Bundle b = new Bundle();
		error.saveToBundle(b);
		bundle.putBundle("40", b);
	}

	public static ErrorInfo getError(Bundle reply) {
		Bundle bundle = reply.getBundle("40");
		if( bundle == null ) {
			return null;
		}
		return new ErrorInfo(bundle);
	}

	/**
	 * The exception entry may be null, and putSerializable stores the null under its key.
	 */
	public void saveToBundle(Bundle bundle) {
		bundle.putString("34", className);
		bundle.putString("35", message);
		bundle.putString("36", stackTrace);
		bundle.putSerializable("39", exception);
	}

}
