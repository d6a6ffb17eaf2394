package com.elmelia.lock;

import android.os.Looper;
import android.widget.EditText;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.ViewIds;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.LockPreferencesActivity;
import com.elmelia.preferences.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22 from the lock settings screen: turning the lock on and giving a password twice stores it,
 * and from then on the app counts as locked until the password is given; a confirmation that
 * differs stores nothing; turning the lock off clears the guard.
 */
@RunWith(AppTestRunner.class)
public class AppLockTest {

	private static void enterPasswords(LockPreferencesActivity screen, String password, String confirmation) {
		screen.findViewById(R.id.change_password).performClick();
		ChangeLockPasswordDialog dialog = (ChangeLockPasswordDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewIds.password)).setText(password);
		((EditText) dialog.findViewById(ViewIds.password2)).setText(confirmation);
		dialog.findViewById(ViewIds.ok_button).performClick();
		if (dialog.isShowing()) {
			dialog.findViewById(ViewIds.cancel_button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void passwordSetOnTheLockScreenGuardsTheApp() {
		LockPreferencesActivity screen = Robolectric.setupActivity(LockPreferencesActivity.class);
		screen.findViewById(R.id.enable_checkbox).performClick();
		enterPasswords(screen, "s3cret", "s3cret ");

		assertTrue(new LockController().isLocked());
		assertTrue(AppHelper.isLockPasswordMatch("s3cret"));
		assertFalse(AppHelper.isLockPasswordMatch("secret"));

		screen.findViewById(R.id.enable_checkbox).performClick();
		assertFalse(new LockController().isLocked());
	}

	@Test
	public void differingConfirmationKeepsTheOldPassword() {
		LockPreferencesActivity screen = Robolectric.setupActivity(LockPreferencesActivity.class);
		screen.findViewById(R.id.enable_checkbox).performClick();
		enterPasswords(screen, "first", "first");
		enterPasswords(screen, "second", "secnod");

		assertEquals("first", Preferences.load().lockPassword);
	}
}
