/*
 * Drives the global settings screen through its two maintenance entries and checks what each
 * leaves behind. Compaction runs only after its alert dialog is confirmed, and its result is read
 * from the latest toast. The index cleanup is checked against one search record that has no stored
 * message behind it. That record must be searchable before the cleanup and gone after it.
 */
package com.elmelia.preferences;

import android.app.AlertDialog;

import com.elmelia.AppTestRunner;
import com.elmelia.Strings;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.contentcache.MailIndex;
import com.elmelia.search.MessageRecord;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/**
 * From the settings screen: "Compact database" asks, then compacts and says so; "Cleanup
 * index" drops from the search index the messages the app no longer stores, and says when it is
 * done.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class MaintenanceTest {
	/**
	 * A new GreenMail server is started for each test and stopped after it, so no mailbox state
	 * carries over from one test to the next.
	 */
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
	public void compactAndIndexCleanupRunAndReport() throws Exception {
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(server).get();

		SettingsSteps.click(settings, "compact_database");
		// Compaction starts only when the confirmation's positive button is pressed; its toast is
		// posted to the main looper, so the looper is idled before the toast is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Strings.getCompactDatabaseDone(), ShadowToast.getTextOfLatestToast());

		MailIndex index = ServiceLocator.get(MailIndex.class);
		// This record is for a uid the app never stored, so the cleanup should find nothing behind
		// it and drop it.
		MessageRecord gone = new MessageRecord();
		gone.email = "ann@example.test";
		gone.uid = "no-longer-stored";
		gone.subject = "Quarterly figures";
		gone.text = "quarterly";
		index.insert(gone);
		// Proves the insert worked before the cleanup, so the zero count at the end shows a
		// removal and not a failed insert.
		assertEquals(1, index.search("quarterly").size());

		SettingsSteps.click(settings, "cleanup_index");
		// The cleanup finishes away from the test thread, so this polls up to 600 times at 100 ms
		// (about a minute), idling the main looper each time so the done toast can appear; it
		// stops early once the toast matches, and the assert after the loop fails if it never did.
		for (int i = 0; i < 600 && !Strings.doneMessage().equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(Strings.doneMessage(), ShadowToast.getTextOfLatestToast());
		assertEquals(0, index.search("quarterly").size());
	}
}
