package com.elmelia.activity.messageactivity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J14 and J15: a message of the account's inbox (on GreenMail) opens in the message view with its
 * headers, its body and its attachment; reply and forward from the view's toolbar open compose with
 * the quote, the forward carries the attachment, and the reply asks for a read receipt.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class MessageViewTest {
	private static final String MESSAGE = "From: bob@example.test\r\nTo: ann@example.test\r\nSubject: Hello Ann\r\n"
			+ "Message-ID: <first@example.test>\r\nDate: Tue, 15 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
			+ "--b1\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\nPlain body here\r\n"
			+ "--b1\r\nContent-Type: text/plain; name=report.txt\r\nContent-Disposition: attachment; filename=report.txt\r\n"
			+ "Content-Transfer-Encoding: base64\r\n\r\ncmVwb3J0IGRhdGE=\r\n--b1--\r\n";

	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		server.setUser("bob@example.test", "bob@example.test", "secret");
		AccountSteps.addAccount(server);
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(MESSAGE));
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	private static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
	}

	private static <T> T find(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T found = find(((ViewGroup) v).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/**
	 * From the start to the inbox, then the message in the view, as the inbox's row opens it (the
	 * intent MessagesListFragment.openMessage builds); its body page loaded.
	 */
	private MessageActivity openMessage() throws Exception {
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity inbox = AccountSteps.follow(start, MessagesHostActivity.class);
		MailFolder folder = server.getManagers().getImapHostManager()
				.getInbox(server.getManagers().getUserManager().getUser("ann@example.test"));
		String uid = folder.getUidValidity() + "." + folder.getMessageUids()[0];
		Intent intent = MessageFragment.createIntent(inbox, 2, "ann@example.test", "INBOX", false, -1, true, "INBOX",
				uid, false, 300, null, 0, 1, false);
		MessageActivity view = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		TextView sender = (TextView) view.findViewById(R.id.sender);
		for (int i = 0; i < 600 && !sender.getText().toString().contains("@"); i++) {
			idle(1);
		}
		// the page's first load is a placeholder; the body follows when it finishes
		WebView body = find(view.findViewById(R.id.web_container), WebView.class);
		shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
		return view;
	}

	/** The reply button's menu (reply, reply all, forward): the item at the position. */
	private static MessageComposeActivity replyMenu(MessageActivity view, int position) throws Exception {
		ViewGroup toolbar = (ViewGroup) view.findViewById(R.id.bottom_toolbar);
		toolbar.getChildAt(0).performClick();
		pickFromPopup(view, position);
		idle(5);
		return AccountSteps.follow(view, MessageComposeActivity.class);
	}

	private static void pickFromPopup(android.app.Activity screen, int position) {
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		find(popup.getContentView(), ListView.class).performItemClick(null, position, 0);
	}

	private static int positionOf(ListAdapter items, ViewGroup parent, String text) {
		for (int i = 0; i < items.getCount(); i++) {
			if (text.equals(find(items.getView(i, null, parent), TextView.class).getText().toString()))
				return i;
		}
		throw new AssertionError(text);
	}

	private static void send(MessageComposeActivity compose, String body) {
		AccountSteps.type(compose, R.id.text, body);
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();
	}

	private MimeMessage received(int count) throws Exception {
		assertTrue(server.waitForIncomingEmail(10000, count));
		return server.getReceivedMessages()[count - 1];
	}

	@Test
	public void messageShowsItsHeadersBodyAndAttachment() throws Exception {
		MessageActivity view = openMessage();

		assertEquals("bob@example.test", ((TextView) view.findViewById(R.id.sender)).getText().toString());
		assertEquals("Hello Ann", ((TextView) view.findViewById(R.id.date)).getText().toString());
		assertEquals("To: ann@example.test", ((TextView) view.findViewById(R.id.receivers_string)).getText().toString());
		// the attachment's icon
		assertEquals(View.VISIBLE, view.findViewById(R.id.answered).getVisibility());
		ShadowWebView body = shadowOf(find(view.findViewById(R.id.web_container), WebView.class));
		assertTrue(body.getLastLoadDataWithBaseURL().data.contains("Plain body here"));
	}

	@Test
	public void forwardSendsTheAttachmentUnderTheQuote() throws Exception {
		MessageComposeActivity compose = replyMenu(openMessage(), 2);
		assertEquals("Fwd: Hello Ann", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
		((TextView) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.test, ");
		send(compose, "For you.");

		MimeMessage forward = received(2);
		assertEquals("Fwd: Hello Ann", forward.getSubject());
		MimeMultipart parts = (MimeMultipart) forward.getContent();
		assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("Plain body here"));
		assertEquals("report.txt", parts.getBodyPart(1).getFileName());
		assertEquals("report data", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "US-ASCII"));
	}

	@Test
	public void replyGoesToTheSenderWithAReadReceiptRequest() throws Exception {
		MessageComposeActivity compose = replyMenu(openMessage(), 0);
		assertEquals("Re: Hello Ann", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
		// the overflow menu's read report
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
		PopupWindow popup = shadowOf(compose.getApplication()).getLatestPopupWindow();
		ListView items = find(popup.getContentView(), ListView.class);
		items.performItemClick(null, positionOf(items.getAdapter(), items, "Request read report"), 0);
		send(compose, "Yes.");

		MimeMessage reply = received(2);
		assertEquals("Re: Hello Ann", reply.getSubject());
		assertEquals("bob@example.test", reply.getAllRecipients()[0].toString());
		assertEquals("ann@example.test", reply.getHeader("Disposition-Notification-To", null));
		assertTrue(GreenMailUtil.getBody(reply).contains("Plain body here"));
	}
}
