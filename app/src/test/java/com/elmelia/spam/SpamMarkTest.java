package com.elmelia.spam;

import android.app.AlertDialog;
import android.view.Menu;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.folderslist.FolderListTab;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.activity.messageslist.MessagesListFragment;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;


import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paid by the test's own call: the inbox's message, once opened, is marked from the list's
 * selection (action mode). "Not spam" teaches the filter its words as ham; "Spam", after the
 * plug-in's notice, asks for the account's spam folder, moves the message there on the server and
 * teaches its words as spam, so that new mail with those words goes to the spam folder with automove
 * on (the message view's "Spam" takes the same chooser: MessageViewTest). New mail from a
 * blacklisted sender goes to the spam folder by itself when automove is on.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SpamMarkTest {
	private static final String ANN = "ann@example.test";
	private GreenMail server;
	private GreenMailUser ann;

	@Before
	public void startServer() throws Exception {
		// the device's storage, which the preload of new mail's content needs (MessagesPreloader)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		server = AccountSteps.startServer();
		BillingSteps.installBilling("spam.annual");
		AccountSteps.addAccount(server);
		ann = server.getManagers().getUserManager().getUser(ANN);
		server.getManagers().getImapHostManager().createMailbox(ann, "Spam");
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "Cheap pills", "jackpot lottery", server.getSmtp().getServerSetup());
	}

	@After
	public void stopServer() {
		BillingSteps.uninstallBilling();
		AccountSteps.stopServer(server);
	}

	/** The synced inbox with the message opened beside the list (its content loaded). */
	private MessagesHostActivity openedMessage() throws Exception {
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Cheap pills");
		return inbox;
	}

	/** The list's action mode menu, the message row of the subject selected by a long click. */
	private static Menu selectionMenu(MessagesHostActivity inbox, String subject) throws Exception {
		ListView list = (ListView) inbox.findViewById(android.R.id.list);
		int row = 1; // below the list's sync status row
		while (!MessageSteps.texts(list.getAdapter().getView(row, null, list)).contains(subject)) {
			row++;
		}
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, row);
		ShadowLooper.idleMainLooper();
		java.lang.reflect.Field mode = MessagesListFragment.class.getDeclaredField("actionMode");
		mode.setAccessible(true);
		return ((android.support.v7.view.ActionMode) mode.get(inbox.getSupportFragmentManager().findFragmentById(R.id.messages_list))).getMenu();
	}

	/** Waits until the filter classes the words so (it learns at once; its word table follows 30 s later, CacheFlusher). */
	private static void waitLearned(final SpamVerdict verdict, final String words) throws Exception {
		final BayesianSpamFilter filter = ServiceLocator.get(BayesianSpamFilter.class);
		MessageSteps.waitFor("learned " + words, () -> filter.classify(words, BodyType2.Plain) == verdict);
	}

	@Test
	public void notSpamFromTheListTeachesHam() throws Exception {
		Menu menu = selectionMenu(openedMessage(), "Cheap pills");
		assertEquals("Not spam", menu.findItem(R.id.mark_not_spam).getTitle().toString());

		menu.performIdentifierAction(R.id.mark_not_spam, 0);
		waitLearned(SpamVerdict.Ham, "jackpot lottery");
	}

	@Test
	public void spamFromTheListMovesItToTheAccountsSpamFolderOnTheServer() throws Exception {
		MessagesHostActivity inbox = openedMessage();
		Menu menu = selectionMenu(inbox, "Cheap pills");
		assertEquals("Spam", menu.findItem(R.id.spam).getTitle().toString());

		menu.performIdentifierAction(R.id.spam, 0);
		MessageSteps.idle(2);
		pickSpamFolder(inbox);
		MessageSteps.waitFor("moved", () -> server.getManagers().getImapHostManager().getFolder(ann, "Spam").getMessageCount() == 1
				&& server.getManagers().getImapHostManager().getInbox(ann).getMessageCount() == 0);
		waitLearned(SpamVerdict.Spam, "jackpot lottery");

		// learned by the filter: new mail with those words is classed spam as its content is
		// preloaded after the check's sync, and automove takes it to the spam folder
		AccountPreferences preferences = AccountPreferences.load(ANN);
		preferences.spamAutoMove = true;
		preferences.save();
		GreenMailUtil.sendTextEmail(ANN, "eve@example.test", "Lottery news", "jackpot lottery tulips", server.getSmtp().getServerSetup());
		CountDownLatch checked = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, checked::countDown);
		MessageSteps.await(checked);
		MessageSteps.syncFolder("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
		CountDownLatch preloaded = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, preloaded::countDown);
		MessageSteps.await(preloaded);
		MessageSteps.waitFor("learned", () -> server.getManagers().getImapHostManager().getFolder(ann, "Spam").getMessageCount() == 2);
	}

	/** Once the list's Spam has moved and taught it, the local copy of the message is dropped. */
	@Test
	public void spamFromTheListDropsTheLocalCopyOnceLearned() throws Exception {
		MessagesHostActivity inbox = openedMessage();
		selectionMenu(inbox, "Cheap pills").performIdentifierAction(R.id.spam, 0);
		MessageSteps.idle(2);
		pickSpamFolder(inbox);
		waitLearned(SpamVerdict.Spam, "jackpot lottery");
		MessageSteps.waitFor("dropped", () -> ServiceLocator.get(OfflineMessageStore.class)
				.getRawUidsOrdered(ANN, FolderNames.INBOX_ID).isEmpty());
	}

	/**
	 * Each Spam mark moves and teaches: the view's first (its notice, the folder picked), then the
	 * list's on another message (the folder saved).
	 */
	@Test
	public void spamFromTheViewThenFromTheListMovesAndTeachesEachTime() throws Exception {
		GreenMailUtil.sendTextEmail(ANN, "carl@example.test", "Casino night", "casino bonus jackpot", server.getSmtp().getServerSetup());
		MessagesHostActivity inbox = openedMessage();
		// the check after the sync preloads the messages' content, which the filter learns from
		CountDownLatch preloaded = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, preloaded::countDown);
		MessageSteps.await(preloaded);
		MessageSteps.pick(inbox, "Spam");
		MessageSteps.idle(2);
		pickSpamFolder(inbox);
		MessageSteps.waitFor("moved", () -> MessageSteps.subjectsIn(server, "Spam").equals("Cheap pills|"));
		waitLearned(SpamVerdict.Spam, "jackpot lottery");

		selectionMenu(inbox, "Casino night").performIdentifierAction(R.id.spam, 0);
		MessageSteps.waitFor("moved", () -> MessageSteps.subjectsIn(server, "Spam").equals("Cheap pills|Casino night|"));
		waitLearned(SpamVerdict.Spam, "casino bonus");
	}

	/** The account's spam folder, opened from the folders screen: its "Not spam" moves the row back to the inbox on the server, and the open list loses it. */
	@Test
	public void notSpamInTheSpamFolderMovesItBackToTheInbox() throws Exception {
		AccountPreferences preferences = AccountPreferences.load(ANN);
		preferences.spamFolder = "Spam";
		preferences.spamName = "Spam";
		preferences.save();
		server.getManagers().getImapHostManager().getFolder(ann, "Spam").appendMessage(GreenMailUtil.createTextEmail(ANN,
				"dan@example.test", "Garden club", "roses tulips", server.getSmtp().getServerSetup()), new javax.mail.Flags(), new java.util.Date());
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		((android.view.View) inbox.getSupportActionBar().getCustomView().findViewById(R.id.location_folder).getParent()).performClick();
		android.content.Intent opened;
		do {
			opened = shadowOf(inbox).getNextStartedActivity();
		} while (!FoldersListActivity.class.getName().equals(opened.getComponent().getClassName()));
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, opened).setup().get();
		final ListView rows = (ListView) folders.getSupportFragmentManager()
				.findFragmentById(1000 + FolderListTab.Folders.ordinal()).getView().findViewById(android.R.id.list);
		MessageSteps.waitFor("folders", () -> rowOf(rows, "Spam|") >= 0);
		int row = rowOf(rows, "Spam|");
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		final MessagesHostActivity spam = com.elmelia.activity.account.AccountSteps.follow(folders, MessagesHostActivity.class);
		MessageSteps.waitFor("listed", () -> MessageSteps.texts(spam.findViewById(android.R.id.list)).contains("Garden club"));

		Menu menu = selectionMenu(spam, "Garden club");
		menu.performIdentifierAction(MessageSteps.item(menu, "Not spam").getItemId(), 0);
		MessageSteps.waitFor("moved back", () -> MessageSteps.subjectsIn(server, "Spam").isEmpty()
				&& MessageSteps.subjectsIn(server, "INBOX").contains("Garden club|"));
		MessageSteps.waitFor("left the list", () -> !MessageSteps.texts(spam.findViewById(android.R.id.list)).contains("Garden club"));
	}

	/**
	 * The automove: the account's spam folder set (with its name, as the account settings' chooser
	 * saves it) and automove on, the check's preload after the sync moves the new mail of a
	 * blacklisted sender there on the server. The check's own sync stands behind the licence check,
	 * so the inbox is synced as AccountSync runs it, then checked again.
	 */
	@Test
	public void newMailFromABlacklistedSenderMovesToTheSpamFolderOnArrival() throws Exception {
		AccountPreferences preferences = AccountPreferences.load(ANN);
		preferences.spamFolder = "Spam";
		preferences.spamName = "Spam";
		preferences.spamAutoMove = true;
		preferences.save();
		SpamActions.addEntry(1, "bob@example.test");

		MessageSteps.syncedInbox();
		CountDownLatch checked = new CountDownLatch(1);
		AppHelper.refreshConnection(ANN, checked::countDown);
		MessageSteps.await(checked);
		MessageSteps.waitFor("moved", () -> server.getManagers().getImapHostManager().getFolder(ann, "Spam").getMessageCount() == 1
				&& server.getManagers().getImapHostManager().getInbox(ann).getMessageCount() == 0);
	}

	/** The plug-in's notice, then the account's folders to pick its spam folder from. */
	private void pickSpamFolder(MessagesHostActivity inbox) throws Exception {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		MessageSteps.idle(2);

		ShadowActivity.IntentForResult chooser = shadowOf(inbox).getNextStartedActivityForResult();
		while (!FoldersListActivity.class.getName().equals(chooser.intent.getComponent().getClassName())) {
			chooser = shadowOf(inbox).getNextStartedActivityForResult();
		}
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, chooser.intent).setup().get();
		final ListView rows = (ListView) folders.getSupportFragmentManager()
				.findFragmentById(1000 + FolderListTab.Folders.ordinal()).getView().findViewById(android.R.id.list);
		MessageSteps.waitFor("folders", () -> rowOf(rows, "Spam|") >= 0);
		int spam = rowOf(rows, "Spam|");
		rows.performItemClick(rows.getAdapter().getView(spam, null, rows), spam, spam);
		folders.findViewById(R.id.done).performClick();
		shadowOf(inbox).receiveResult(chooser.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
	}

	private static int rowOf(ListView rows, String text) {
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (MessageSteps.texts(rows.getAdapter().getView(i, null, rows)).startsWith(text)) {
				return i;
			}
		}
		return -1;
	}
}
