/*
 * Keeps a static list of exceptions, each tagged with MessageLoader.class as its source and passed
 * to com.elmelia.ErrorLog as soon as it is added. flushErrors passes every kept entry again
 * without emptying the list, and clearErrors empties it, all under the class lock.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.elmelia.ExceptionInfo;

import java.util.List;

public class ErrorLog {

	private static List<ExceptionInfo> errors = newArrayList();

	public synchronized static void flushErrors() {
		for (ExceptionInfo ei : errors) {
			com.elmelia.ErrorLog.addError(ei);
		}
	}

	public static synchronized void addError(Exception e) {
		ExceptionInfo ei = new ExceptionInfo(e, MessageLoader.class);
		errors.add(ei);
		com.elmelia.ErrorLog.addError(ei);
	}

	public static synchronized void clearErrors() {
		errors.clear();
	}

}
