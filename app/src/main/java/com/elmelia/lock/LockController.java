/*
 * Tracks whether the app is locked and, on a fresh activity start, asks for the lock password or a
 * fingerprint login. The locked flag is shared by unlock, lock, setLocked and the password dialog
 * callbacks, and isLocked reports it only while the lock preference is on. Logging goes through
 * the Fingerprint track tag unless that tag is disabled.
 */
package com.elmelia.lock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.example.android.fingerprint.FingerprintSupport;
import com.example.android.fingerprintdialog.LoginHelper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.ContextThemes;
import com.jalnetor.errors.activity.ErrorActivity;
import com.elmelia.activity.MdActivity;
import com.elmelia.preferences.Preferences;

public class LockController implements LockStatus {

	/**
	 * Starts locked so the first unlock call with lock enabled asks for credentials.
	 */
	private boolean locked = true;

	private void unlockWithPasswordOrFingerprint(final MdActivity activity) {
		log("unlock_by_password_or_fingerprint()");

		LoginHelper helper = new LoginHelper();
		log("unlock / helper.login()");
		helper.login(activity);
	}

	private static void log(String message, Object... params) {
		if (!Track.isDisabled("Fingerprint")) {
			Track.me("Fingerprint", "[LockController] " + message, params);
		}
	}

	public void unlockWithPasswordOnly(final Activity activity) {
		log("unlock_by_password_only()");

		final Context dialogContext = ContextThemes.createDialogContext(activity);
		// Success clears locked, and VerifyPasswordDialog runs the success callback before
		// dismissing, so the dismiss callback then sees false and keeps the activity. Closing the
		// dialog any other way, such as with back, leaves locked true and finishes the activity.
		VerifyPasswordDialog.show(dialogContext, new Runnable() {
			@Override
			public void run() {
				locked = false;
			}
		}, new Runnable() {
			@Override
			public void run() {
				boolean exitActivity = locked;
				if (exitActivity) {
					activity.finish();
				}
			}
		});
	}

	public void unlock(MdActivity activity, Bundle savedInstanceState) {
		log("unlock(activity = %s, savedInstanceState = %s)", activity, savedInstanceState);

		try {
			Preferences prefs = Preferences.get();
			log("unlock / locked = %s", locked);
			log("unlock / prefs.protectedByPassword = %s", prefs.protectedByPassword);
			log("unlock / prefs.protectedByFingerprint = %s", prefs.protectedByFingerprint);
			// showing dialog when application started (savedInstanceState == null)
			if (prefs.isLockEnabled() && locked && (savedInstanceState == null)) {
				if (FingerprintSupport.isSdkSupported()) {
					unlockWithPasswordOrFingerprint(activity);
				} else {
					unlockWithPasswordOnly(activity);
				}
			}
		} catch (Exception e) {
			// Any failure re-locks and shows the error screen rather than leaving the activity
			// open and unlocked.
			Track.it(e);
			locked = true;
			ErrorActivity.show(activity, e);
		}
	}

	public void setLocked(boolean locked) {
		log("setLocked(%s)", locked);
		this.locked = locked;
	}

	@Override
	public boolean isLocked() {
		// With the lock preference off, this reports unlocked whatever the flag holds.
		if (Preferences.get().isLockEnabled()) {
			return locked;
		} else {
			return false;
		}
	}

	public void lock() {
		log("lock()");
		locked = true;
	}
}
