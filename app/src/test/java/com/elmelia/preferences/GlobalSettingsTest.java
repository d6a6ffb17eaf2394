package com.elmelia.preferences;

import android.app.AlertDialog;
import android.preference.CheckBoxPreference;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Strings;
import com.elmelia.UiHelper;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.exchange2.ItemClassFilters;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The global settings screen, reached from the inbox's drawer through the account's
 * settings: a ticked box is stored (the background save writes it to the preferences table), and
 * a value set on a screen it opens (content cleanup) stays set when a box here is ticked after
 * it, and shows when that screen is opened again, where "Cleanup now" runs the cleanup; an icon
 * picked by its name in "Notification icon" is the one the new-mail notification draws; a
 * language picked is told as a plain notice.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class GlobalSettingsTest {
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
	public void valuesSetHereAndOnItsScreensAreKept() throws Exception {
		ActivityController<GlobalPreferencesActivity> settings = SettingsSteps.openSettings(server);
		GlobalPreferencesActivity screen = settings.get();

		SettingsSteps.click(screen, "content_cleanup");
		ActivityController<ContentCleanupPreferencesActivity> cleanup = SettingsSteps.follow(screen,
				ContentCleanupPreferencesActivity.class);
		settings.pause().stop();
		CheckBox deleteContent = (CheckBox) cleanup.get().findViewById(R.id.delete_content_after_few_days);
		boolean before = deleteContent.isChecked();
		deleteContent.performClick();
		cleanup.get().onBackPressed();
		cleanup.pause().stop().destroy();
		settings.restart().start().resume();

		boolean confirmDelete = ((CheckBoxPreference) screen.findPreference("confirm_delete")).isChecked();
		SettingsSteps.click(screen, "confirm_delete");
		assertEquals(!confirmDelete, Preferences.load().confirmDelete);
		PreferencesDao table = ServiceLocator.get(PreferencesDao.class);
		for (int waited = 0; table.getPreferences().confirmDelete == confirmDelete && waited < 300; waited++) {
			Thread.sleep(100);
		}
		assertEquals(!confirmDelete, table.getPreferences().confirmDelete);

		// The notification icon picked by its name is the one new mail's notification draws.
		SettingsSteps.click(screen, "notification_icon");
		ListView icons = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		for (int i = 0; i < icons.getCount(); i++) {
			if ("Mailbox".equals(String.valueOf(icons.getItemAtPosition(i)))) {
				icons.performItemClick(null, i, i);
			}
		}
		ShadowLooper.idleMainLooper();
		assertEquals(R.drawable.notification_mailbox, UiHelper.getNotificationIconRes());

		SettingsSteps.click(screen, "content_cleanup");
		cleanup = SettingsSteps.follow(screen, ContentCleanupPreferencesActivity.class);
		assertEquals(!before, ((CheckBox) cleanup.get().findViewById(R.id.delete_content_after_few_days)).isChecked());

		// "Cleanup now" runs the cleanup with these settings and says how it ended.
		cleanup.get().findViewById(R.id.cleanup_now).performClick();
		for (int i = 0; i < 600 && !Strings.cleanupDone().equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Strings.cleanupDone(), ShadowToast.getTextOfLatestToast());
	}

	/** A language picked in "Language" is told as a plain notice, not under an error title. */
	@Test
	public void aLanguagePickedIsToldAsANoticeNotAnError() throws Exception {
		GlobalPreferencesActivity screen = SettingsSteps.openSettings(server).get();
		SettingsSteps.click(screen, "language");
		ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		int other = languages.getCheckedItemPosition() == 0 ? 1 : 0;
		languages.performItemClick(null, other, other);
		ShadowLooper.idleMainLooper();
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(Strings.settingChanged(), String.valueOf(((TextView) shadowOf(notice).getView()).getText()));
		assertFalse("titled Error", "Error".equals(String.valueOf(shadowOf(notice).getTitle())));
	}

	/** An item class added to the hidden list is written to the preferences table. */
	@Test
	public void anItemClassHiddenIsStored() throws Exception {
		ItemClassFilters.addHiddenItemClass("IPM.Note.Custom");
		PreferencesDao table = ServiceLocator.get(PreferencesDao.class);
		for (int waited = 0; !table.getPreferences().itemClassesToHide.contains("IPM.Note.Custom") && waited < 300; waited++) {
			Thread.sleep(100);
		}
		assertTrue(table.getPreferences().itemClassesToHide.contains("IPM.Note.Custom"));
	}
}
