/*
 * Keeps at most one sync error per key in a map guarded by this object's lock, and fires
 * SyncChanged with the key whenever the stored entry actually changes. Writes go through
 * replaceError, which reports whether anything changed. Events are fired after the lock is
 * released, so listeners can call back into the store. The combined inbox key counts as having an
 * error when any key has one.
 */
package com.elmelia;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.parsing.MailUtils;

import java.util.Map;

public class SyncErrorStore {

	/**
	 * Maps each key to its current error; an absent key means no error.
	 */
	private Map<String, SyncError> errors = CollectionUtils.newMap();
	private EventDispatcher eventBus = ServiceLocator.get(EventDispatcher.class);

	public boolean hasError(String key) {
		synchronized (this) {
			// The combined inbox key reports true whenever at least one error is stored under any
			// key.
			if (MailUtils.isCombinedInbox(key)) {
				return !errors.isEmpty();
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
	 * Returns the removed error, or null when none was stored; the event fires only when something
	 * was removed.
	 */
	public SyncError removeError(String key) {
		boolean changed = false;
		try {
			SyncError error;
			synchronized (this) {
				error = errors.remove(key);
				changed = error != null;
			}
			return error;
		} finally {
			// The finally block runs after the synchronized block ends, so the notification is
			// sent without holding the lock.
			if (changed) {
				notifyChanged(key);
			}
		}
	}

	/**
	 * Also stores key as the error's detail, as setError does.
	 */
	public void setSyncError(Exception exception, String key) {
		SyncError error = new SyncError(exception, "Sync error.", SyncErrorType.Sync, key);
		storeError(key, error);
	}

	public void setError(Exception exception, String message, String key) {
		SyncError error = new SyncError(exception, message, SyncErrorType.Unknown, key);
		storeError(key, error);
	}

	private void storeError(String key, SyncError error) {
		if (replaceError(key, error)) {
			notifyChanged(key);
		}
	}

	/**
	 * Compares by identity: the same instance stored twice, or clearing a key that is already
	 * empty (null equals null), returns false and fires nothing.
	 */
	private boolean replaceError(String key, SyncError error) {
		synchronized (this) {
			SyncError prev = errors.get(key);
			if (prev == error) {
				return false;
			}

			if (error != null) {
				errors.put(key, error);
			} else {
				errors.remove(key);
			}
			return true;
		}
	}

	/**
	 * Runs the listeners on the caller's thread.
	 */
	private void notifyChanged(String key) {
		eventBus.get(SyncChanged.class).fire(key);
	}

	/**
	 * Passes null, which removes the entry and notifies only if one existed.
	 */
	public void clearError(String key) {
		storeError(key, null);
	}

}
