package com.elmelia.preferences;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.icegreen.greenmail.util.GreenMail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * J19: the global settings' "Inbox style" shows its sample list, and its "Make text smaller"
 * button changes the list's text size; the account's nickname, typed in its dialog (titled as
 * such), names the account. Both are read back after the app's restart.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class InboxStyleTest {
	private GreenMail server;

	@Before
	public void startServer() {
		server = AccountSteps.startServer();
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	@Test
	public void inboxStyleAndNicknameOutliveARestart() throws Exception {
		ActivityController<AccountPreferencesActivity> account = SettingsSteps.openAccountSettings(server);
		SettingsSteps.click(account.get(), "account_nickname");
		AlertDialog nickname = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Account nickname", shadowTitle(nickname));
		find(nickname.getWindow().getDecorView(), EditText.class).setText("Work mail");
		nickname.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		GlobalPreferencesActivity settings = SettingsSteps.openSettings(account.get()).get();
		SettingsSteps.click(settings, "inbox_style");
		PreviewSubjectColor style = SettingsSteps.follow(settings, PreviewSubjectColor.class).get();
		ListView list = (ListView) style.findViewById(R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			list.getAdapter().getView(i, null, list);
		}
		int size = Preferences.load().sizeMode;
		button(style, "Make text smaller").performClick();
		assertEquals(Math.min(size + 1, 4), Preferences.load().sizeMode);

		AccountSteps.restartApplication();
		assertEquals(Math.min(size + 1, 4), Preferences.load().sizeMode);
		assertEquals("Work mail", AccountPreferences.load("ann@example.test").getDisplayName());
	}

	private static String shadowTitle(AlertDialog dialog) {
		return String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle());
	}

	/** The toolbar's button whose long press names it so. */
	private static View button(PreviewSubjectColor screen, String title) {
		ViewGroup bar = (ViewGroup) screen.findViewById(R.id.toolbar1).findViewById(R.id.toolbar_right);
		for (int i = 0; i < bar.getChildCount(); i++) {
			bar.getChildAt(i).performLongClick();
			ShadowLooper.idleMainLooper();
			if (title.equals(ShadowToast.getTextOfLatestToast())) {
				return bar.getChildAt(i);
			}
		}
		throw new AssertionError("no button " + title);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		return com.elmelia.activity.messageactivity.MessageSteps.find(view, type);
	}
}
