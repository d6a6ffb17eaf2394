package com.elmelia.lock;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.preferences.LockPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;

import java.security.KeyStore;

import static org.junit.Assert.*;

/**
 * On a device with a fingerprint sensor (Robolectric's sensor, the key store stand-in): the
 * app lock's password is set in Settings -> Password protection; the inbox then asks for it and
 * offers "Use fingerprint to unlock", which the right password turns on only when it is ticked;
 * once on, after the inbox is left with back (which locks the app), the lock screen asks the sensor:
 * a recognised finger unlocks, an unknown one is refused.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class FingerprintUnlockTest {
	private GreenMail server;
	private ShadowFingerprintManager sensor;
	private final MessagesHostActivity[] inbox = new MessagesHostActivity[1];

	@Before
	public void device() throws Exception {
		server = AccountSteps.startServer();
		Context app = RuntimeEnvironment.getApplication();
		sensor = org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
		sensor.setIsHardwareDetected(true);
		sensor.setDefaultFingerprints(1);
		KeyStore keys = KeyStore.getInstance("AndroidKeyStore");
		keys.load(null);
		keys.deleteEntry("login_key");
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	private static CheckBox useFingerprint(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CheckBox found = useFingerprint(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static LockController lockController() {
		return ServiceLocator.get(LockController.class);
	}

	/** Back leaves the inbox (and locks the app); the next start's inbox asks again. */
	private AlertDialog leaveAndStartAgain() {
		inbox[0].onBackPressed();
		assertTrue(inbox[0].isFinishing());
		return AppLockTest.startLocked(inbox);
	}

	/** The lock set; the password given with "Use fingerprint to unlock" left, then ticked. */
	private void enableFingerprintUnlock() throws Exception {
		LockPreferencesActivity screen = AppLockTest.openLockScreen(server);
		screen.findViewById(R.id.enable_checkbox).performClick();
		AppLockTest.enterPasswords(screen, "s3cret", "s3cret");
		AlertDialog lock = AppLockTest.startLocked(inbox);
		assertTrue(lockController().isLocked());
		AppLockTest.enterPassword(lock, "wrong");
		assertTrue(lock.isShowing());
		AppLockTest.enterPassword(lock, "s3cret");
		assertFalse(lock.isShowing());
		assertFalse(lockController().isLocked());
		assertFalse(Preferences.load().protectedByFingerprint);

		lock = leaveAndStartAgain();
		useFingerprint(lock.getWindow().getDecorView()).setChecked(true);
		AppLockTest.enterPassword(lock, "s3cret");
		assertFalse(lock.isShowing());
		assertTrue(Preferences.load().protectedByFingerprint);
	}

	@Test
	public void tickedFingerprintUnlockLetsARecognisedFingerUnlock() throws Exception {
		enableFingerprintUnlock();

		AlertDialog lock = leaveAndStartAgain();
		assertEquals(View.GONE, AppLockTest.passwordField(lock.getWindow().getDecorView()).getVisibility());
		sensor.authenticationSucceeds();
		ShadowLooper.idleMainLooper();
		assertFalse(lock.isShowing());
		assertFalse(lockController().isLocked());
		assertFalse(inbox[0].isFinishing());
	}

	@Test
	public void anUnknownFingerIsRefused() throws Exception {
		enableFingerprintUnlock();

		AlertDialog lock = leaveAndStartAgain();
		sensor.authenticationFails();
		ShadowLooper.idleMainLooper();
		assertTrue(lock.isShowing());
		assertTrue(lockController().isLocked());
	}
}
