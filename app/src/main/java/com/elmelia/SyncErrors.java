/*
 * Keeps at most one SyncError per account key and fires SyncChanged with that key whenever an
 * entry is added, replaced or removed. All map access holds this object's lock, and the event
 * fires only after the lock is released.
 */
package com.elmelia;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;

import java.util.Map;

public class SyncErrors {

	private Map<String, SyncError> errors = CommonHelpers.newHashMap();
	/**
	 * Resolved at construction, so the EventBus must already be registered in ServiceLocator.
	 */
	private EventBus eventManager = ServiceLocator.getService(EventBus.class);

	private void updateError(String key, SyncError error) {
		if (setErrorIfChanged(key, error)) {
			notifyChanged(key);
		}
	}

	private boolean setErrorIfChanged(String key, SyncError error) {
		synchronized (this) {
			// Compares by identity. Every set call builds a new SyncError, so it always stores and
			// notifies, while clearing a key that has no entry changes nothing.
			if (errors.get(key) == error) {
			} else {
				if (error != null) {
					errors.put(key, error);
				} else {
					errors.remove(key);
				}
				return true;
			}
			return false;
		}
	}

	private void notifyChanged(String key) {
		SyncChanged listener = eventManager.getListener(SyncChanged.class);
		listener.fire(key);
	}

	public void setSyncError(Exception exception, String key) {
		updateError(key, new SyncError(exception, "Sync error.", SyncErrorType.Sync, key));
	}

	public void setError(Exception exception, String message, String key) {
		updateError(key, new SyncError(exception, message, SyncErrorType.Unknown, key));
	}

	/**
	 * For the combined-inbox key, any stored error counts.
	 */
	public boolean hasError(String key) {
		synchronized (this) {
			if (AppHelper.isCombinedInbox(key)) {
				return !CommonHelpers.isNullOrEmptyMap(errors);
			}
			return errors.containsKey(key);
		}
	}

	public SyncError getError(String key) {
		synchronized (this) {
			return errors.get(key);
		}
	}

	/**
	 * Returns the removed error, or null when the key had none. The finally block fires the event
	 * only when something was removed.
	 */
	public SyncError removeError(String key) {
		boolean notify = false;
		try {
			synchronized (this) {
				SyncError syncError = errors.remove(key);
				if (syncError == null) {
					notify = false;
				} else {
					notify = true;
				}
				return syncError;
			}
		} finally {
			if (notify) {
				notifyChanged(key);
			}
		}
	}

	public void clearError(String key) {
		updateError(key, null);
	}
}
