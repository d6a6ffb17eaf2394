/*
 * Holds a static list of error records behind one lock, with copy, add and drain operations; add
 * and drain then notify the ErrorsChangedListener service.
 */
package com.elmelia;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.helpers.AppHelper;

import java.util.List;

/**
 * Растет без предела.
 */
public class ErrorLog {

	/**
	 * Locks on the ConnectionRegistry class object, so this log shares its monitor with any code
	 * that synchronizes on that class.
	 */
	private static Class<?> LOCK = ConnectionRegistry.class;
	private static List<ExceptionInfo> errors = CommonHelpers.newArrayList();

	public static List<ExceptionInfo> getErrors() {
		synchronized (LOCK) {
			return CommonHelpers.copyToList(errors);
		}
	}

	public static void addError(ExceptionInfo error) {
		synchronized (LOCK) {
			errors.add(error);
		}
		// The listener is called outside the lock, after the change is made.
		notifyChanged();
	}

	public static List<ExceptionInfo> drainErrors() {
		List<ExceptionInfo> r;
		synchronized (LOCK) {
			// Copies, then clears under the same lock, so an error added concurrently is either in
			// the result or left in the list, never lost.
			r = CommonHelpers.copyToList(errors);
			errors.clear();
		}

		notifyChanged();

		return r;
	}

	private static void notifyChanged() {
		ErrorsChangedListener dl = AppHelper.getService(ErrorsChangedListener.class);
		dl.onErrorsChanged();
	}

}
