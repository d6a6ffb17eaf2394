package com.elmelia.lock;

import android.os.Looper;
import android.widget.EditText;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.ViewIds;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.LockPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.preferences.SettingsSteps;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J22 from the lock settings screen (the settings' "Password protection"): turning the lock on and giving a password twice stores it,
 * and from then on the app counts as locked until the password is given; a confirmation that
 * differs stores nothing; turning the lock off clears the guard.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class AppLockTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	private LockPreferencesActivity openLockScreen() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "password_protection");
		return SettingsSteps.follow(settings, LockPreferencesActivity.class).get();
	}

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
	public void passwordSetOnTheLockScreenGuardsTheApp() throws Exception {
		LockPreferencesActivity screen = openLockScreen();
		screen.findViewById(R.id.enable_checkbox).performClick();
		enterPasswords(screen, "s3cret", "s3cret ");

		assertTrue(new LockController().isLocked());
		assertTrue(AppHelper.isLockPasswordMatch("s3cret"));
		assertFalse(AppHelper.isLockPasswordMatch("secret"));

		screen.findViewById(R.id.enable_checkbox).performClick();
		assertFalse(new LockController().isLocked());
	}

	@Test
	public void differingConfirmationKeepsTheOldPassword() throws Exception {
		LockPreferencesActivity screen = openLockScreen();
		screen.findViewById(R.id.enable_checkbox).performClick();
		enterPasswords(screen, "first", "first");
		enterPasswords(screen, "second", "secnod");

		assertEquals("first", Preferences.load().lockPassword);
	}
}
