/*
 * Holds at most one pending error, changed under the holder's monitor; set and clear notify the
 * ErrorChangeListener found through MailUtils after leaving the lock.
 */
package com.elmelia.errorbars;

import com.elmelia.parsing.MailUtils;

class ErrorHolder {
	private ErrorInfo error;

	public void set(String message, Exception e) {
		synchronized (this) {
			// A repeat call overwrites message and exception in the same object.
			if (error == null) {
				error = new ErrorInfo();
			}

			error.message = message;
			error.exception = e;
		}

		MailUtils.getService(ErrorChangeListener.class).onChanged();
	}

	public synchronized ErrorInfo get() {
		return error;
	}

	public void clear() {
		synchronized (this) {
			error = null;
		}

		MailUtils.getService(ErrorChangeListener.class).onChanged();
	}
}
