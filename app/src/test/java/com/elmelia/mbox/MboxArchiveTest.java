package com.elmelia.mbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.mbox.folders.FolderTree;
import com.elmelia.models.LocalFolders;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.SessionRegistry;
import com.jalnetor.commons.di.ServiceLocator;
import com.icegreen.greenmail.server.ProtocolHandler;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The settings' archive section (shown with a POP3 account): the downloaded Inbox is exported,
 * an MBOX file is imported into it and listed there, and the folder exported again writes the
 * message back.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class MboxArchiveTest {
	/** Newer than the downloaded mail: the inbox's list shows it first. */
	private static final String MESSAGE = "From: Bob <bob@example.test>\nTo: ann@example.test\nSubject: Archived report\n"
			+ "Date: Tue, 1 Jan 2036 10:00:00 +0000\nMessage-ID: <archived-1@example.test>\n\n>From the archive\n";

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

	/** Taps the folder's row once listed and the screen's button, waits for the end: the result and the list show. */
	private static void runOn(Activity screen, String folder, int button) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// the screen lists the folders on a worker
		MessageSteps.waitFor(folder, () -> row(list, folder) != null);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++)
			if (MessageSteps.texts(list.getChildAt(i)).contains(folder + "|"))
				Screens.tap(list.getChildAt(i));
		assertTrue(screen.findViewById(button).isEnabled());
		Screens.tap(screen.findViewById(button));
		MessageSteps.waitFor("the end", () -> screen.findViewById(R.id.success_bar).getVisibility() == View.VISIBLE
				|| screen.findViewById(R.id.error_bar).getVisibility() == View.VISIBLE);
		assertEquals(((android.widget.TextView) screen.findViewById(R.id.error_text)).getText().toString(),
				View.VISIBLE, screen.findViewById(R.id.success_bar).getVisibility());
		Screens.draw(list);
		Screens.assertShown("the result", screen.findViewById(button == R.id.export ? R.id.success_location : R.id.success_text));
		Screens.assertShown("the folders", list);
	}

	/** A row of the list that shows the text (null: none yet). */
	private static View row(ListView list, String text) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (MessageSteps.texts(list.getAdapter().getView(i, null, list)).contains(text + "|"))
				return list.getAdapter().getView(i, null, list);
		return null;
	}

	/** GreenMail with POP3S and SMTPS, the messages of those subjects sent to ann, and ann's POP3 account added. */
	private static GreenMail pop3Account(String... subjects) throws Exception {
		GreenMail server = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3S),
				new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS) });
		server.start();
		server.setUser("ann@example.test", "ann@example.test", "secret");
		for (String subject : subjects)
			GreenMailUtil.sendTextEmail("ann@example.test", "bob@example.test", subject, "Body of " + subject, server.getSmtps().getServerSetup());
		AccountSteps.next(AccountSteps.manualSetup(R.id.pop3_button, server.getPop3s().getPort(), server.getSmtps().getPort()));
		return server;
	}

	/** The inbox's folder exported: its mbox file. */
	private static File exportInbox() throws Exception {
		runOn(open("archive_export", MboxExportActivity.class), "Inbox", R.id.export);
		return new File(new File(MboxUtils.getArchiveFolder(), "ann@example.test").listFiles()[0], "mbox");
	}

	@Test
	public void mboxIsImportedIntoAFolderAndExportedBack() throws Exception {
		GreenMail server = pop3Account("Pop one", "Pop two");
		try {
			MessageSteps.syncedInbox();
			// The downloaded Inbox is offered and exported, laid out as the export lays it out.
			File mbox = exportInbox();
			assertTrue(new String(Files.readAllBytes(mbox.toPath()), StandardCharsets.ISO_8859_1).contains("Subject: Pop one"));
			Files.write(mbox.toPath(), ("From - Mon Jan 1 10:00:00 2024\n" + MESSAGE + "\n").getBytes(StandardCharsets.ISO_8859_1));

			runOn(open("archive_import", MboxImportActivity.class), "Inbox", R.id.import_button);
			// the inbox, opened again, lists what was imported
			ListView rows = (ListView) AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(),
					MessagesHostActivity.class).findViewById(android.R.id.list);
			MessageSteps.waitFor("the imported message listed", () -> row(rows, "Pop one") != null && row(rows, "Archived report") != null);

			mbox.delete();
			runOn(open("archive_export", MboxExportActivity.class), "Inbox", R.id.export);
			String exported = new String(Files.readAllBytes(mbox.toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(exported, exported.startsWith("From "));
			assertTrue(exported, exported.contains("Subject: Archived report"));
			assertTrue(exported, exported.contains(">From the archive"));
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/** A POP3 message opened after the server dropped the idle connection shows its body, kept for the export. */
	@Test
	public void aPop3MessageOpensWithItsBodyWhichTheExportCarries() throws Exception {
		GreenMail server = pop3Account("Pop one");
		try {
			// the server's keep-alive every second, not every minute
			ProviderSettings incoming = ServiceLocator.get(ProviderRegistry.class).findSettingsPair("ann@example.test").incoming;
			incoming.keepAlive = 1;
			incoming.save();
			MessagesHostActivity inbox = MessageSteps.syncedInbox();
			// the server drops the idle connection, as GreenMail does after 30 s, and the keep-alive finds it gone
			for (Object client : new ArrayList<>((List<?>) ReflectionHelpers.getField(server.getPop3s(), "handlers")))
				((ProtocolHandler) client).close();
			Folder folder = ((Pop3Channel) ServiceLocator.get(SessionRegistry.class).getSession("ann@example.test")).getFolder();
			MessageSteps.waitFor("the keep-alive run", () -> !(Boolean) ReflectionHelpers.getField(folder, "opened"));
			WebView page = MessageSteps.openRow(inbox, "Pop one");
			MessageSteps.waitFor("the body shown", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null
					&& shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Body of Pop one"));
			String exported = new String(Files.readAllBytes(exportInbox().toPath()), StandardCharsets.ISO_8859_1);
			assertTrue(exported, exported.contains("Body of Pop one"));
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/**
	 * The exported Inbox imported back into it replaces its messages: each listed once, with its body. After the
	 * export its screen shows the result and the folders, where another one is ticked and exported.
	 */
	@Test
	public void theInboxImportedBackReplacesItsMessages() throws Exception {
		GreenMail server = pop3Account("Pop one", "Pop two");
		try {
			MessageSteps.openBody(MessageSteps.syncedInbox(), "Pop one", "Body of Pop one");
			MboxExportActivity export = open("archive_export", MboxExportActivity.class);
			runOn(export, "Inbox", R.id.export);
			// another folder ticked on the screen the run left runs too
			runOn(export, "Sent", R.id.export);
			runOn(open("archive_import", MboxImportActivity.class), "Inbox", R.id.import_button);
			MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
			ListView rows = (ListView) inbox.findViewById(android.R.id.list);
			MessageSteps.waitFor("both listed", () -> row(rows, "Pop one") != null && row(rows, "Pop two") != null);
			String listed = "";
			for (int i = 0; i < rows.getAdapter().getCount(); i++)
				listed += MessageSteps.texts(rows.getAdapter().getView(i, null, rows));
			assertEquals(listed, 2, listed.split("\\|Pop ").length - 1);
			MessageSteps.openBody(inbox, "Pop one", "Body of Pop one");
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/** The Sent folder's MBOX file imported twice: the second import replaces the message the first brought in. */
	@Test
	public void theSentFolderImportedTwiceHoldsItsMessageOnce() throws Exception {
		GreenMail server = pop3Account();
		try {
			runOn(open("archive_export", MboxExportActivity.class), "Sent", R.id.export);
			File mbox = FolderTree.getSentMboxFile(MboxUtils.getArchiveFolder());
			Files.write(mbox.toPath(), ("From - Mon Jan 1 10:00:00 2024\n" + MESSAGE + "\n").getBytes(StandardCharsets.ISO_8859_1));
			runOn(open("archive_import", MboxImportActivity.class), "Sent", R.id.import_button);
			runOn(open("archive_import", MboxImportActivity.class), "Sent", R.id.import_button);
			assertEquals(1, LocalFolders.getSentFolder().getMessageIds().size());
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/** The content type of the exported part that holds the text. */
	private static String typeOf(String exported, String text) {
		String before = exported.substring(0, exported.indexOf(text));
		return before.substring(before.lastIndexOf("Content-Type: ")).split("[;\r\n]")[0];
	}

	/**
	 * The export labels each opened body by its kind, the plain one text/plain and the HTML one text/html, and the
	 * import reads the file back: its copies (under other subjects and Message-IDs) show the same bodies.
	 */
	@Test
	public void theExportLabelsPlainAndHtmlBodiesByTheirKindAndTheImportReadsThemBack() throws Exception {
		GreenMail server = pop3Account("Pop one");
		try {
			server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage("From: bob@example.test\r\n"
					+ "To: ann@example.test\r\nSubject: Pop html\r\nMessage-ID: <html-1@example.test>\r\n"
					+ "Content-Type: text/html; charset=utf-8\r\n\r\n<p><b>Html body</b></p>\r\n"));
			MessagesHostActivity inbox = MessageSteps.syncedInbox();
			MessageSteps.openBody(inbox, "Pop one", "Body of Pop one");
			MessageSteps.openBody(inbox, "Pop html", "<b>Html body</b>");
			File mbox = exportInbox();
			String exported = new String(Files.readAllBytes(mbox.toPath()), StandardCharsets.ISO_8859_1);
			assertEquals(exported, "Content-Type: text/plain", typeOf(exported, "Body of Pop one"));
			assertEquals(exported, "Content-Type: text/html", typeOf(exported, "<b>Html body</b>"));

			Files.write(mbox.toPath(), exported.replace("Subject: Pop ", "Subject: Back ").replace("Message-ID: <", "Message-ID: <back.")
					.getBytes(StandardCharsets.ISO_8859_1));
			runOn(open("archive_import", MboxImportActivity.class), "Inbox", R.id.import_button);
			inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
			MessageSteps.openBody(inbox, "Back one", "Body of Pop one");
			MessageSteps.openBody(inbox, "Back html", "<b>Html body</b>");
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/** An MBOX file written with CR LF line ends (as on Windows) is imported: its messages are listed. */
	@Test
	public void anMboxFileWithCrLfLineEndsIsImported() throws Exception {
		GreenMail server = pop3Account("Pop one");
		try {
			ListView rows = (ListView) MessageSteps.syncedInbox().findViewById(android.R.id.list);
			File mbox = exportInbox();
			String two = "From - Mon Jan 1 10:00:00 2024\n" + MESSAGE + "\nFrom - Mon Jan 1 10:00:00 2024\n"
					+ MESSAGE.replace("report", "two").replace("archived-1", "archived-2") + "\n";
			Files.write(mbox.toPath(), two.replace("\n", "\r\n").getBytes(StandardCharsets.ISO_8859_1));
			runOn(open("archive_import", MboxImportActivity.class), "Inbox", R.id.import_button);
			MessageSteps.waitFor("both listed", () -> row(rows, "Archived report") != null && row(rows, "Archived two") != null);
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/** The export and import screens show no error bar (nor its "Error details") until an error. */
	@Test
	public void theErrorBarShowsOnlyOnAnError() throws Exception {
		GreenMail server = pop3Account();
		try {
			assertTrue(!open("archive_export", MboxExportActivity.class).findViewById(R.id.error_details).isShown());
			assertTrue(!open("archive_import", MboxImportActivity.class).findViewById(R.id.error_details).isShown());
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	/** An import into the inbox whose list is open: the list shows what it held and what came in. */
	@Test
	public void theOpenListShowsTheImportedMessages() throws Exception {
		GreenMail server = pop3Account("Pop one", "Pop two");
		try {
			ListView rows = (ListView) MessageSteps.syncedInbox().findViewById(android.R.id.list);
			File mbox = exportInbox();
			Files.write(mbox.toPath(), ("From - Mon Jan 1 10:00:00 2024\n" + MESSAGE + "\nFrom - Mon Jan 1 10:00:00 2024\n"
					+ MESSAGE.replace("report", "two").replace("archived-1", "archived-2") + "\n").getBytes(StandardCharsets.ISO_8859_1));
			runOn(open("archive_import", MboxImportActivity.class), "Inbox", R.id.import_button);
			MessageSteps.waitFor("all four listed", () -> row(rows, "Pop one") != null && row(rows, "Pop two") != null
					&& row(rows, "Archived report") != null && row(rows, "Archived two") != null);
		} finally {
			AccountSteps.stopServer(server);
		}
	}
}
