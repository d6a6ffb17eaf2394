/*
 * Tracks whether the app must be unlocked. lockPending starts true, and markLockNeeded sets it
 * again. checkLock shows LockDialog only when Preferences has locking enabled and a lock is
 * pending. A successful unlock clears the flag, while dismissing without unlocking finishes the
 * activity passed to checkLock.
 */
package com.elmelia.af;

import android.app.Activity;

import com.jalnetor.commons.utils.ContextUtils;
import com.elmelia.preferences.Preferences;

public class LockManager {

	public void markLockNeeded(Activity referenceActivity) {
		lockPending = true;
	}

	public void checkLock(Activity referenceActivity) {
		if (!Preferences.load().lockingEnabled)
			return;

		if (!lockPending)
			return;

		LockDialog.show(ContextUtils.wrap(referenceActivity), new ClearLockPendingTask(this),
				new FinishIfLockedTask(this, referenceActivity));
	}

	public boolean isLockNeeded() {
		boolean enabled = Preferences.load().lockingEnabled;
		// With locking disabled this reports false even though lockPending may still be true.
		return enabled ? lockPending : false;
	}

	boolean lockPending = true;

}
