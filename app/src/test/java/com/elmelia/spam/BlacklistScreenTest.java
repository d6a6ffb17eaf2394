package com.elmelia.spam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The blacklist screen opens from the settings' entry (paid); a sender added through its add menu lands in the app's blacklist table,
 * the screen's first tab lists it, and the app's sender lookup then calls its mail spam. On a phone-sized
 * screen the tab's filter hides it, and the row's Remove, confirmed, deletes it.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class BlacklistScreenTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		BillingSteps.uninstallBilling();
		AccountSteps.stopServer(server);
	}

	@Test
	public void addedSenderIsStoredListedAndSpam() throws Exception {
		// The settings' "black white lists" entry is shown to subscribers only: the test's own
		// call sets the billing stand-in paid.
		BillingSteps.installBilling("spam.month");
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();
		for (int waited = 0; settings.findPreference("black_white_lists") == null && waited < 100; waited++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		SettingsSteps.click(settings, "black_white_lists");
		Activity screen = SettingsSteps.follow(settings, SpamBlacklistActivity.class).get();

		shadowOf(screen).clickMenuItem(27);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AutoCompleteTextView input = find(dialog.getWindow().getDecorView(), AutoCompleteTextView.class);
		input.setText("Bulk Seller <Offers@Bulk.example>");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		SpamBlacklistEntry entry = ServiceLocator.get(SpamBlacklistTable.class).findByEmail("offers@bulk.example");
		assertNotNull(entry);
		assertEquals(SpamBlacklistEntry.TYPE_CONTENT, entry.type);

		boolean listed = false;
		for (int waited = 0; !listed && waited < 50; waited++) {
			ShadowLooper.idleMainLooper();
			ListAdapter items = find(screen.getWindow().getDecorView(), ListView.class).getAdapter();
			for (int i = 0; i < items.getCount(); i++) {
				listed |= "offers@bulk.example".equals(((SpamBlacklistEntry) items.getItem(i)).email);
			}
			Thread.sleep(100);
		}
		assertTrue(listed);

		assertEquals(SpamVerdict.Spam, SpamClassifier.lookupSender("offers@bulk.example"));

		// the tab's filter is typed into and emptied by its clear button
		final ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		View tab = (View) list.getParent();
		EditText filter = (EditText) tab.findViewById(R.id.filter);
		Screens.tap(filter);
		filter.setText("nobody");
		MessageSteps.waitFor("filtered out", () -> list.getAdapter().getCount() == 0);
		Screens.tap(tab.findViewById(R.id.clear));
		MessageSteps.waitFor("shown again", () -> list.getAdapter().getCount() == 1);

		// a row's Remove asks: Cancel keeps the entry, Delete removes it
		Screens.tap(list.getChildAt(0).findViewById(R.id.remove));
		Screens.tap(list.getChildAt(0).findViewById(R.id.cancel_delete));
		Screens.tap(list.getChildAt(0).findViewById(R.id.remove));
		Screens.tap(list.getChildAt(0).findViewById(R.id.confirm_delete));
		MessageSteps.waitFor("deleted", () -> ServiceLocator.get(SpamBlacklistTable.class).findByEmail("offers@bulk.example") == null);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
