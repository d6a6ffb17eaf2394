package com.elmelia.mbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * J25: the settings' archive section (shown with a POP3 account): an MBOX file of a folder is
 * imported into the account's folder, and the folder exported again writes the message back.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class MboxArchiveTest {
	private static final String MESSAGE = "From: Bob <bob@example.test>\nTo: ann@example.test\nSubject: Archived report\n"
			+ "Date: Mon, 1 Jan 2024 10:00:00 +0000\nMessage-ID: <archived-1@example.test>\n\n>From the archive\n";

	@SuppressWarnings("deprecation")
	private static <T extends Activity> T open(String key, Class<T> type) {
		GlobalPreferencesActivity settings = Robolectric.setupActivity(GlobalPreferencesActivity.class);
		Preference entry = settings.findPreference(key);
		ListView list = settings.getListView();
		ListAdapter items = settings.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (items.getItem(i) == entry)
				list.performItemClick(null, i + list.getHeaderViewsCount(), i);
		return Robolectric.buildActivity(type, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/** Ticks the first folder row (after the account's label) once listed, runs the screen's button, waits for the end. */
	private static void runOnFirstFolder(Activity screen, int button) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.list);
		for (int i = 0; i < 600 && list.getChildCount() < 2; i++) { // the screen lists the folders on a worker
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		list.getChildAt(1).performClick();
		assertTrue(screen.findViewById(button).isEnabled());
		screen.findViewById(button).performClick();
		for (int i = 0; i < 600 && screen.findViewById(R.id.success_bar).getVisibility() != View.VISIBLE
				&& screen.findViewById(R.id.error_bar).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(((android.widget.TextView) screen.findViewById(R.id.error_text)).getText().toString(),
				View.VISIBLE, screen.findViewById(R.id.success_bar).getVisibility());
	}

	@Test
	public void mboxIsImportedIntoAFolderAndExportedBack() throws Exception {
		GreenMail server = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3S),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) });
		server.start();
		server.setUser("ann@example.test", "ann@example.test", "secret");
		try {
			AccountSteps.next(AccountSteps.manualSetup(R.id.pop3_button, server.getPop3s().getPort(), server.getSmtps().getPort()));
			// The folder's archive, laid out as the export lays it out; the account's Inbox is offered too.
			MboxExportActivity export = open("archive_export", MboxExportActivity.class);
			ListView folders = (ListView) export.findViewById(R.id.list);
			String offered = "";
			for (int i = 0; i < folders.getAdapter().getCount(); i++)
				offered += MessageSteps.texts(folders.getAdapter().getView(i, null, folders));
			assertTrue(offered, offered.contains("Inbox|"));
			runOnFirstFolder(export, R.id.export);
			File account = new File(MboxUtils.getArchiveFolder(), "ann@example.test");
			File mbox = new File(account.listFiles()[0], "mbox");
			assertEquals(0, mbox.length());
			Files.write(mbox.toPath(), ("From - Mon Jan 1 10:00:00 2024\n" + MESSAGE + "\n").getBytes(StandardCharsets.ISO_8859_1));

			runOnFirstFolder(open("archive_import", MboxImportActivity.class), R.id.import_button);

			mbox.delete();
			runOnFirstFolder(open("archive_export", MboxExportActivity.class), R.id.export);
			String exported = new String(Files.readAllBytes(mbox.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(exported, exported.startsWith("From "));
			assertTrue(exported, exported.contains("Subject: Archived report"));
			assertTrue(exported, exported.contains(">From the archive"));
		} finally {
			AccountSteps.stopServer(server);
		}
	}
}
