/*
 * Keeps a static list of errors, hands out copies of it, and invokes the located Action after each
 * addition or clear. List access is synchronized on SessionCache.class, a monitor shared with any
 * code that locks that class.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailparse.SessionCache;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class ErrorLog {

	public static void addError(ErrorInfo error) {
		synchronized (lock) {
			errors.add(error);
		}

		// Called outside the lock, so the action runs without holding the list monitor.
		notifyListeners();
	}

	public static List<ErrorInfo> getErrors() {
		synchronized (lock) {
			return CollectionUtils.toList(errors);
		}
	}

	public static void clearErrors() {
		synchronized (lock) {
			errors.clear();
		}

		notifyListeners();
	}

	private static void notifyListeners() {
		Action action = MailUtils.get(Action.class);
		action.perform();
	}

	private static Class<?> lock = SessionCache.class;
	private static List<ErrorInfo> errors = CollectionUtils.newList();
}
