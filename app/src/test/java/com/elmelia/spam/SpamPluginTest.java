package com.elmelia.spam;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageActivity;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.store.MailFolder;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The spam plug-in stands behind its purchase check. Unpaid (the billing stand-in's answer),
 * the inbox offers the plug-in and its filter stays off; paid by the test's own call to the
 * stand-in, the filter is on and "Spam" in the message view's menu, after the plug-in's notice,
 * asks for the account's spam folder for that message (the folder list in its picking mode).
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SpamPluginTest {
	private static final String ANN = "ann@example.test";
	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		// A second mailbox, bob's, whose address the paid test's message uses as its sender.
		server.setUser("bob@example.test", "bob@example.test", "secret");
	}

	@After
	public void stopServer() {
		BillingSteps.uninstallBilling();
		AccountSteps.stopServer(server);
	}

	@Test
	public void unpaidTheInboxOffersThePluginAndItsFilterStaysOff() throws Exception {
		BillingSteps.installBilling();
		AccountSteps.addAccount(server);
		AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		// Twenty rounds, about 2 s of sleeping, give the offer dialog time to appear.
		idle(20);

		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("Would you like to get the Spam Plugin Subscription for free?"));
		assertFalse(SpamClassifier.isEnabled());
		assertFalse(SpamTraining.isEnabled());
	}

	@Test
	public void paidSpamFromTheMessageViewAsksForTheSpamFolder() throws Exception {
		BillingSteps.installBilling("spam.annual");
		AccountSteps.addAccount(server);
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "Cheap pills", "casino winner", server.getSmtp().getServerSetup());
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(),
				MessagesHostActivity.class);
		// Up to 300 rounds, about 30 s of sleeping, for both flags to turn on.
		for (int i = 0; i < 300 && !(SpamClassifier.isEnabled() && SpamTraining.isEnabled()); i++) {
			idle(1);
		}
		assertTrue(SpamClassifier.isEnabled() && SpamTraining.isEnabled());

		// the message in the view, as the inbox's row opens it (MessagesListFragment.openMessage's intent)
		MailFolder folder = server.getManagers().getImapHostManager().getInbox(server.getManagers().getUserManager().getUser(ANN));
		// The view's uid is the UID validity, a dot, then the message's UID, e.g. validity 1234
		// and UID 1 give "1234.1"; the picker's Uids extra must carry this same string.
		String uid = folder.getUidValidity() + "." + folder.getMessageUids()[0];
		Intent intent = MessageFragment.createIntent(inbox, 2, ANN, "INBOX", false, -1, true, "INBOX", uid, false, 300, null, 0, 1, false);
		MessageActivity view = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		TextView sender = (TextView) view.findViewById(R.id.sender);
		// The sender field holds an "@" only once the message has loaded; this waits at most 100
		// rounds.
		for (int i = 0; i < 100 && !sender.getText().toString().contains("@"); i++) {
			idle(1);
		}
		// Rebuilds the options menu after the load, so the menu read next is the current one.
		view.invalidateOptionsMenu();
		idle(1);
		Menu menu = shadowOf(view).getOptionsMenu();
		assertEquals("Spam", menu.findItem(R.id.spam).getTitle().toString());

		assertTrue(shadowOf(view).clickMenuItem(R.id.spam));
		idle(5);
		AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(notice.getWindow().getDecorView()).contains("The spam filter plug-in learns from your marks and moves new spam out of the inbox by itself."));
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(5);
		Intent picker = shadowOf(view).getNextStartedActivity();
		// Skips the other activities the view started before the folder list; it ends on null if
		// none matches, which assertNotNull then catches.
		while (picker != null && !FoldersListActivity.class.getName().equals(picker.getComponent().getClassName())) {
			picker = shadowOf(view).getNextStartedActivity();
		}
		assertNotNull(picker);
		assertEquals(8, picker.getIntExtra("RequestCode", 0));
		assertEquals(Arrays.asList(uid), Arrays.asList(picker.getStringArrayExtra("Uids")));
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			// The sleep lets background threads progress, and idling then runs whatever they
			// posted to the main looper.
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static String texts(View view) {
		// Depth-first: a TextView's own text comes first, then its children's, each ending in a
		// newline; a leaf that is not a TextView adds nothing.
		String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts += texts(((ViewGroup) view).getChildAt(i));
		}
		return texts;
	}
}
