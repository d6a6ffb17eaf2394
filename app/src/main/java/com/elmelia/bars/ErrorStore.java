package com.elmelia.bars;

import com.elmelia.codecs.CommonHelper;

class ErrorStore {
	private ErrorInfo error;

	public ErrorStore() {
	}

	public void setError(String message, Exception exception) {
		synchronized (this) {
			// A new instance is created each time, so anyone holding the previous one keeps a
			// matching message and exception.
			ErrorInfo info = new ErrorInfo();
			info.message = message;
			info.exception = exception;
			error = info;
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
