package com.elmelia.activity.messageactivity;

import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.preferences.Preferences;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bars above a message: the images bar holds back a message's remote images while the
 * "show web images" setting is off, and the mailing-list bar of a message with a List-Unsubscribe
 * header sends the list's unsubscribe mail.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class MessageBarsTest {
	private static final String REMOTE_IMAGES = "From: news@example.test\r\nTo: ann@example.test\r\nSubject: Weekly news\r\n"
			+ "Message-ID: <news@example.test>\r\nDate: Tue, 15 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\n"
			+ "List-Unsubscribe: <mailto:leave@example.test?subject=unsubscribe>\r\n"
			+ "Content-Type: text/html; charset=us-ascii\r\n\r\n<p>News</p><img src=\"http://127.0.0.1:9/banner.png\">\r\n";

	private GreenMail server;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(REMOTE_IMAGES));
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	/**
	 * The bar says so over a message whose remote images it holds back, in words that read on it
	 * in the dark theme and the light one; its settings button offers to show them always; its
	 * tap shows them.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void imagesBarHoldsBackRemoteImagesUntilTapped() throws Exception {
		WebView body = null;
		View bar = null;
		TextView words = null;
		for (int theme : new int[] {2, 1}) { // the theme setting's dark, then light
			Preferences preferences = Preferences.load();
			preferences.theme = theme;
			preferences.save();
			MessagesHostActivity inbox = MessageSteps.syncedInbox();
			body = MessageSteps.openRow(inbox, "Weekly news");
			bar = inbox.findViewById(R.id.show_images_bar);
			words = (TextView) bar.findViewById(R.id.show_images_text);
			android.graphics.Bitmap drawn = Screens.draw(bar);
			Screens.assertShown("images bar's words", words);
			assertEquals("Some images are not shown", words.getText().toString());
			assertTrue("theme " + theme, Screens.contrast(words.getCurrentTextColor(), Screens.colourAt(drawn, words, words.getWidth() - 1, 1)) >= 4.5);
		}
		assertTrue(body.getSettings().getBlockNetworkImage());
		Screens.tap(bar.findViewById(R.id.show_images_settings_button));
		android.widget.ListView menu = MessageSteps.find(org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
				.getLatestPopupWindow().getContentView(), android.widget.ListView.class);
		assertEquals("Always show images for sender|", MessageSteps.texts(menu.getAdapter().getView(0, null, menu)));
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

		Screens.tap(words);
		MessageSteps.idle(2);
		assertFalse(body.getSettings().getBlockNetworkImage());
		assertEquals(View.GONE, bar.getVisibility());
	}

	/**
	 * A list whose first unsubscribe address has no known scheme and whose second is a web link:
	 * the bar opens that link as written, its token's case kept, and says the request went.
	 */
	@Test
	public void mailingListBarOpensTheWebLinkAsWritten() throws Exception {
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(
				"From: club@example.test\r\nTo: ann@example.test\r\nSubject: Club letter\r\n"
				+ "Message-ID: <club@example.test>\r\nDate: Tue, 15 Dec 2026 11:00:00 +0000\r\nMIME-Version: 1.0\r\n"
				+ "List-Unsubscribe: <news:club.letters>, <https://example.test/Leave?Token=Q7xZ>\r\n"
				+ "Content-Type: text/plain; charset=us-ascii\r\n\r\nHello\r\n"));
		Preferences preferences = Preferences.load();
		preferences.showMailingListBar = true;
		preferences.save();
		final MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Club letter");
		MessageSteps.waitFor("the mailing-list bar", () -> MessageSteps.texts(inbox.findViewById(R.id.bars_container)).contains("Mailing list message"));
		TextView bar = MessageSteps.find(inbox.findViewById(R.id.bars_container), TextView.class);
		for (int i = 0; !bar.getText().toString().contains("Mailing list message"); i++) {
			bar = (TextView) ((android.view.ViewGroup) inbox.findViewById(R.id.bars_container)).getChildAt(i).findViewById(R.id.text);
		}

		tap(bar, "Unsubscribe");
		org.robolectric.shadows.ShadowActivity.IntentForResult opened = org.robolectric.Shadows.shadowOf(inbox).getNextStartedActivityForResult();
		while (!android.content.Intent.ACTION_VIEW.equals(opened.intent.getAction())) {
			opened = org.robolectric.Shadows.shadowOf(inbox).getNextStartedActivityForResult();
		}
		assertEquals("https://example.test/Leave?Token=Q7xZ", opened.intent.getDataString());
		final TextView shown = bar;
		MessageSteps.waitFor("the bar's result", () -> shown.getText().toString().startsWith("Unsubscribe request sent on"));
	}

	/** The bar's link of the text, tapped. */
	private static void tap(TextView bar, String link) {
		Spanned text = (Spanned) bar.getText();
		for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
			if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(link)) {
				span.onClick(bar);
				return;
			}
		}
		throw new AssertionError("no link " + link + " in " + text);
	}

	@Test
	public void mailingListBarSendsTheUnsubscribeMail() throws Exception {
		// the message view's "Show mailing list bar" setting
		Preferences preferences = Preferences.load();
		preferences.showMailingListBar = true;
		preferences.save();
		final MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Weekly news");
		MessageSteps.waitFor("the mailing-list bar", () -> MessageSteps.texts(inbox.findViewById(R.id.bars_container)).contains("Mailing list message"));
		TextView bar = MessageSteps.find(inbox.findViewById(R.id.bars_container), TextView.class);
		for (int i = 0; !bar.getText().toString().contains("Mailing list message"); i++) {
			bar = (TextView) ((android.view.ViewGroup) inbox.findViewById(R.id.bars_container)).getChildAt(i).findViewById(R.id.text);
		}

		tap(bar, "Unsubscribe");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the news delivered, then the unsubscribe mail (the outbox sends it)
		MessageSteps.waitFor("the unsubscribe mail", () -> server.getReceivedMessages().length == 2);
		MimeMessage sent = server.getReceivedMessages()[1];
		assertEquals("unsubscribe", sent.getSubject());
		assertEquals("leave@example.test", sent.getHeader("To", null));
		final TextView shown = bar;
		MessageSteps.waitFor("the bar's result", () -> shown.getText().toString().startsWith("Unsubscribe request sent on"));
	}
}
