package com.elmelia.lock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.ViewIds;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.LockPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyStore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * J32 on a device with a fingerprint sensor (Robolectric's sensor, the key store stand-in): the
 * app lock's password is set in Settings -> Password protection; the next start asks for it and
 * offers fingerprint unlock, which the right password turns on; from then on the lock screen asks
 * the sensor: a recognised finger unlocks, an unknown one is refused.
 */
@RunWith(AppTestRunner.class)
public class FingerprintUnlockTest {
	private ShadowFingerprintManager sensor;

	@Before
	public void device() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
		keys.load(null);
		keys.deleteEntry("login_key");
	}

	@SuppressWarnings("deprecation")
	private static void setPasswordInSettings(String password) {
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		Preference protection = settings.findPreference("password_protection");
		ListView list = settings.getListView();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (items.getItem(i) == protection) {
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
			}
		}
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(LockPreferencesActivity.class.getName(), next.getComponent().getClassName());
		LockPreferencesActivity lock = Robolectric.buildActivity(LockPreferencesActivity.class, next).setup().get();
		lock.findViewById(R.id.enable_checkbox).performClick();
		lock.findViewById(R.id.change_password).performClick();
		ChangeLockPasswordDialog dialog = (ChangeLockPasswordDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(ViewIds.password)).setText(password);
		((EditText) dialog.findViewById(ViewIds.password2)).setText(password);
		dialog.findViewById(ViewIds.ok_button).performClick();
		assertFalse(dialog.isShowing());
		ShadowLooper.idleMainLooper();
	}

	/** The app starts, and its lock screen shows. */
	private static AlertDialog startLocked() {
		Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		DialogFragment lock = (DialogFragment) start.getFragmentManager().findFragmentByTag("myFragment");
		assertNotNull("the lock screen", lock);
		return (AlertDialog) lock.getDialog();
	}

	private static EditText passwordField(View view) {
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

	private static void enterPassword(AlertDialog lock, String password) {
		passwordField(lock.getWindow().getDecorView()).setText(password);
		lock.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static LockController lockController() {
		return ServiceLocator.get(LockController.class);
	}

	/** The first start after the password is set: the password turns fingerprint unlock on. */
	private void enableFingerprintUnlock() {
		setPasswordInSettings("s3cret");
		AlertDialog lock = startLocked();
		assertTrue(lockController().isLocked());
		enterPassword(lock, "wrong");
		assertTrue(lock.isShowing());
		assertFalse(Preferences.load().protectedByFingerprint);
		enterPassword(lock, "s3cret");
		assertFalse(lock.isShowing());
		assertFalse(lockController().isLocked());
		assertTrue(Preferences.load().protectedByFingerprint);
	}

	@Test
	public void passwordTurnsFingerprintUnlockOnAndARecognisedFingerUnlocks() throws Exception {
		enableFingerprintUnlock();

		lockController().lock2();
		AlertDialog lock = startLocked();
		assertEquals(View.GONE, passwordField(lock.getWindow().getDecorView()).getVisibility());
		sensor.authenticationSucceeds();
		ShadowLooper.idleMainLooper();
		assertFalse(lock.isShowing());
		assertFalse(lockController().isLocked());
	}

	@Test
	public void anUnknownFingerIsRefused() throws Exception {
		enableFingerprintUnlock();

		lockController().lock2();
		AlertDialog lock = startLocked();
		sensor.authenticationFails();
		ShadowLooper.idleMainLooper();
		assertTrue(lock.isShowing());
		assertTrue(lockController().isLocked());
	}
}
