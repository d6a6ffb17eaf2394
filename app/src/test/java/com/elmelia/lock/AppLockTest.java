package com.elmelia.lock;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.ViewIds;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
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
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the lock settings screen (the settings' "Password protection"): turning the lock on and giving a password twice stores it,
 * and from then on the app counts as locked until the password is given; a confirmation that
 * differs stores nothing; turning the lock off clears the guard. After a restart the inbox asks
 * for the password before it shows.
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

	/** From the start (the account added) through the inbox's drawer to Settings, Password protection. */
	static LockPreferencesActivity openLockScreen(GreenMail server) throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(settings, "password_protection");
		return SettingsSteps.follow(settings, LockPreferencesActivity.class).get();
	}

	static void enterPasswords(LockPreferencesActivity screen, String password, String confirmation) {
		screen.findViewById(R.id.change_password).performClick();
		ChangeLockPasswordDialog dialog = (ChangeLockPasswordDialog) ShadowDialog.getLatestDialog();
		for (int field : new int[]{ViewIds.password, ViewIds.password2}) {
			// masked as typed, as the unlock dialog's field
			assertTrue(((EditText) dialog.findViewById(field)).getTransformationMethod() instanceof PasswordTransformationMethod);
		}
		((EditText) dialog.findViewById(ViewIds.password)).setText(password);
		((EditText) dialog.findViewById(ViewIds.password2)).setText(confirmation);
		dialog.findViewById(ViewIds.ok_button).performClick();
		if (dialog.isShowing()) {
			dialog.findViewById(ViewIds.cancel_button).performClick();
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The app started anew: the inbox the start opens, with its lock screen over it. */
	static AlertDialog startLocked(MessagesHostActivity[] inbox) {
		inbox[0] = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		DialogFragment lock = (DialogFragment) inbox[0].getFragmentManager().findFragmentByTag("myFragment");
		assertNotNull("the lock screen", lock);
		return (AlertDialog) lock.getDialog();
	}

	static EditText passwordField(View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = passwordField(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static void enterPassword(AlertDialog lock, String password) {
		passwordField(lock.getWindow().getDecorView()).setText(password);
		lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void passwordSetOnTheLockScreenGuardsTheApp() throws Exception {
		LockPreferencesActivity screen = openLockScreen(server);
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
		LockPreferencesActivity screen = openLockScreen(server);
		screen.findViewById(R.id.enable_checkbox).performClick();
		enterPasswords(screen, "first", "first");
		enterPasswords(screen, "second", "secnod");

		assertEquals("first", Preferences.load().lockPassword);
	}

	@Test
	public void afterARestartTheInboxOpensOnlyWithThePassword() throws Exception {
		LockPreferencesActivity screen = openLockScreen(server);
		screen.findViewById(R.id.enable_checkbox).performClick();
		enterPasswords(screen, "s3cret", "s3cret");
		AccountSteps.restartApplication();

		MessagesHostActivity[] inbox = new MessagesHostActivity[1];
		AlertDialog lock = startLocked(inbox);
		enterPassword(lock, "secret");
		assertTrue(lock.isShowing());
		enterPassword(lock, "s3cret");
		assertFalse(lock.isShowing());
		assertFalse(inbox[0].isFinishing());
	}
}
