/*
 * Tracks whether the app is locked and gates activities behind the unlock dialog, but only while
 * the preferences enable locking. onLeave locks and finishes the activity, and showUnlockDialog
 * asks for the password only while locked. The dismiss listener clears the flag after a correct
 * password.
 */
package com.elmelia.lock;

import android.app.Activity;

import com.jalnetor.commons.utils.MessageDialogs;
import com.elmelia.Strings;
import com.elmelia.preferences.Preferences;

public class LockController {
	/**
	 * Starts locked, so the first showUnlockDialog with locking enabled asks for the password.
	 */
	boolean locked = true;

	public void onLeave(Activity activity) {
		Preferences preferences = Preferences.loadCopy();
		if (!preferences.lockingEnabled) {
			MessageDialogs.showMessage(activity, Strings.lockingDisabled());
			return;
		}
		this.locked = true;
		activity.finish();
	}

	public void showUnlockDialog(Activity activity) {
		Preferences preferences = Preferences.loadCopy();
		if (!preferences.lockingEnabled) {
			return;
		}
		if (!this.locked) {
			return;
		}
		UnlockDialog dialog = new UnlockDialog(activity);
		dialog.setOnDismissListener(new LockDismissListener(this, dialog, activity));
		dialog.show();
	}

	public boolean isLocked() {
		Preferences preferences = Preferences.loadCopy();
		if (!preferences.lockingEnabled) {
			return false;
		}
		return this.locked;
	}
}
