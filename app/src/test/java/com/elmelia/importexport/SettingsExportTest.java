/*
 * Drives the settings screen's Export and Import entries under Robolectric on a phone-sized
 * screen. The open helper clicks a preference by key and builds the import/export screen from the
 * intent that click records. The runAll helper checks every checkbox can be scrolled into view,
 * taps All, checks the boxes are ticked, and taps Next. One test seeds each kind of data, exports
 * it, deletes it, imports it and expects it back. The other test expects a read error when no
 * export exists and a parse error when the export is truncated XML.
 */
package com.elmelia.importexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.StoragePaths;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.addressbook.Group;
import com.elmelia.activity.addressbook.GroupService;
import com.elmelia.models.AccountsCache;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.rules.Rule;
import com.elmelia.rules.RuleManager2;
import com.elmelia.spam.SpamActions;
import com.elmelia.spam.SpamBlacklistDao;
import com.elmelia.spam.SpamWord;
import com.elmelia.spam.SpamWordTable;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen's Export writes the account, settings, rules, groups, spam lists and training data; its
 * Import restores them. On a phone-sized screen each item can be reached and ticked, and All ticks them all.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SettingsExportTest {

	/**
	 * Finds the adapter position holding the preference for the given key and clicks it. It then
	 * starts the activity the settings screen asked for.
	 */
	@SuppressWarnings("deprecation")
	private static ImportExportActivity open(String key) {
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		Preference entry = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		// ListView positions count header views and adapter positions do not, so the click adds
		// the header count: adapter item 3 with one header is list position 4.
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i) == entry)
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
		// Robolectric records started activities instead of launching them. The recorded intent is
		// built with setup, which runs the screen through create, start and resume.
		Intent next = shadowOf(settings).getNextStartedActivity();
		return Robolectric.buildActivity(ImportExportActivity.class, next).setup().get();
	}

	/** Every item is ticked and Next tapped as a finger does, each scrolled into the phone's window first. */
	private static void runAll(ImportExportActivity screen) {
		// Runs pending layout and posted work so the views have sizes before they are walked and
		// scrolled.
		ShadowLooper.idleMainLooper();
		// The first pass only checks visibility, because nothing has been ticked yet.
		showEachBox(screen.findViewById(R.id.warning).getRootView(), false);
		Screens.tap(scrolledTo(screen.findViewById(R.id.all)));
		showEachBox(screen.findViewById(R.id.warning).getRootView(), true);
		Screens.tap(scrolledTo(screen.findViewById(R.id.next_button)));
		assertNull(shadowOf(screen).getNextStartedActivity()); // no error screen
	}

	/** Each box is shown; once All is tapped (ticked), each box that can be is ticked. */
	private static void showEachBox(View view, boolean ticked) {
		if (view instanceof CheckBox) {
			Screens.assertShown(((CheckBox) view).getText().toString(), scrolledTo(view));
			// With ticked false the check always passes. With ticked true a disabled box is
			// excused, and only an enabled, unchecked box fails.
			assertTrue(((CheckBox) view).getText() + " ticked", !ticked || !view.isEnabled() || ((CheckBox) view).isChecked());
		} else if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				showEachBox(((ViewGroup) view).getChildAt(i), ticked);
	}

	private static View scrolledTo(View view) {
		// With immediate set, parent scroll containers jump so the view's own bounds are on
		// screen. Idling lets that scroll apply before the view is asserted or tapped.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		ShadowLooper.idleMainLooper();
		return view;
	}

	/**
	 * Counts by name, so other rules do not matter. The count is 0 after the delete, and a
	 * duplicated import would show as 2 rather than 1.
	 */
	private static int countNamed(RuleManager2 rules, String name) {
		int n = 0;
		for (Rule rule : rules.getAll())
			if (name.equals(rule.name))
				n++;
		return n;
	}

	@Test
	public void exportedAccountSettingsRulesAndGroupsAreImportedBack() throws Exception {
		GreenMail server = AccountSteps.startServer();
		try {
			AccountSteps.addAccount(server);
			GroupService groups = ServiceLocator.get(GroupService.class);
			Group family = new Group();
			family.name = "Family";
			groups.saveGroup(family);
			RuleManager2 rules = ServiceLocator.get(RuleManager2.class);
			Rule weekend = new Rule();
			weekend.name = "Weekend";
			rules.save(weekend);
			Preferences prefs = Preferences.load();
			// Saves the opposite of the current value, so import must bring back a non-default
			// value. For example, if it loads true, false is exported, true is saved before
			// import, and false must return.
			boolean exported = !prefs.confirmDelete;
			prefs.confirmDelete = exported;
			prefs.save();
			SpamActions.addEntry(1, "bob@example.test");
			SpamWordTable words = ServiceLocator.get(SpamWordTable.class);
			SpamWord word = new SpamWord();
			word.category = "spam";
			word.word = "lottery";
			words.save(word);

			runAll(open("export_settings"));
			// Export must leave its main file under the external root before anything is deleted.
			assertTrue(new File(StoragePaths.getExternalRoot(), "elmelia-settings/main.xml").exists());

			// Each exported kind is removed so that only the import can make the later assertions
			// pass.
			AccountsCache accounts = ServiceLocator.get(AccountsCache.class);
			accounts.deleteAccount(accounts.getAccountByEmail("ann@example.test"));
			groups.deleteGroup("Family");
			rules.delete(weekend);
			// Confirms the delete took effect, so the count of 1 after import proves a restore.
			assertEquals(0, countNamed(rules, "Weekend"));
			prefs.confirmDelete = !exported;
			prefs.save();
			assertNull(accounts.getAccountByEmail("ann@example.test"));
			SpamBlacklistDao lists = ServiceLocator.get(SpamBlacklistDao.class);
			lists.deleteAll(lists.findAll());
			words.deleteAll(words.findAll());

			runAll(open("import_legacy_settings"));
			assertNotNull(lists.findByEmail("bob@example.test"));
			assertNotNull(words.findByWord("lottery"));
			assertEquals("Family", groups.getAllGroups().get(0).name);
			assertEquals(exported, Preferences.load().confirmDelete);
			assertNotNull(accounts.getAccountByEmail("ann@example.test"));
			assertEquals(1, countNamed(rules, "Weekend"));
		} finally {
			// Runs even when an assertion fails, so the mail server does not outlive the test.
			AccountSteps.stopServer(server);
		}
	}

	private static String shownMessage() {
		// The shadow's view for this dialog is cast to TextView and read as the message.
		android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		return ((TextView) shadowOf(dialog).getView()).getText().toString();
	}

	@Test
	public void aMissingOrBrokenExportIsReportedAndNothingApplied() throws Exception {
		// This test has exported nothing, so the import cannot read the file and reports it with
		// no toast.
		runAll(open("import_legacy_settings"));
		// Passing the text as the assertion message shows the actual dialog text on failure.
		assertTrue(shownMessage(), shownMessage().startsWith("Read failed: "));
		assertEquals(null, ShadowToast.getTextOfLatestToast());

		File main = new File(StoragePaths.getExternalRoot(), "elmelia-settings/main.xml");
		main.getParentFile().mkdirs();
		// An unclosed element makes the file readable but unparsable. Here opening the screen
		// alone is expected to show the parse error.
		Files.write(main.toPath(), "<root><global-prefs".getBytes(StandardCharsets.UTF_8));
		open("import_legacy_settings");
		assertTrue(shownMessage(), shownMessage().startsWith("Parse failed: "));
	}
}
