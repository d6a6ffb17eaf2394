package com.elmelia.bars;

import com.elmelia.codecs.CommonHelper;

class ErrorStore {
	private ErrorInfo error;

	public ErrorStore() {
	}

	public void setError(String message, Exception exception) {
		synchronized (this) {
			// The existing instance is reused, so anyone holding it sees the new message and
			// exception.
			if (error == null) {
				error = new ErrorInfo();
			}
			error.message = message;
			error.exception = exception;
		}
		// Listeners are called outside the lock, so they can read the store without running inside
		// it.
		CommonHelper.getService(ChangeListener.class).onChanged();
	}

	synchronized public ErrorInfo getError() {
		return error;
	}

	public void clearError() {
		synchronized (this) {
			error = null;
		}
		CommonHelper.getService(ChangeListener.class).onChanged();
	}
}
