/*
 * Read-only view of lock state, implemented by LockController.
 */
package com.elmelia.lock;

public interface LockStatus {
	boolean isLocked();
}
