/*
 * Runs the message view against a GreenMail server with PGP/MIME saved as the crypto mode. Each
 * test either sends ann a message through the compose screen with the plugin installed, or
 * delivers raw MIME straight into her inbox, then opens the message in the view and drives its
 * bars. The helpers share one loop: gather the visible bar text, poll while idling the main
 * looper, click a bar's first clickable span, and read the body from the WebView's last
 * loadDataWithBaseURL. start must run before each test, and stop closes the connections and the
 * server.
 */
package com.elmelia.crypto;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageActivity;
import com.elmelia.activity.messageactivity.MessageFragment;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.checks.ConnectionRegistry;
import com.elmelia.preferences.Preferences;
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

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * In the message view: a signed and encrypted message sent with the app opens from the inbox;
 * the view's bar offers to decode it, and decoding through the PGP plugin (its stand-in) shows the
 * clear text and the sender's valid signature. A signed message is verified from the signatures
 * bar's link. A decoded message opened again from the list offers its decode bar again, and decodes again. A part the plugin can't decrypt shows its error on the error screen.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MessageViewCryptoTest {
	/**
	 * Both sender and recipient in sendToSelf, and the user whose inbox openFromInbox reads.
	 */
	private static final String ANN = "ann@example.test";
	/**
	 * Raw message text with CRLF line ends, delivered straight into ann's store so it never passes
	 * through compose. Its second part is an armoured block the plugin fails on, and that failure
	 * leads to the error screen.
	 */
	private static final String BROKEN = "From: bob@example.test\r\nTo: ann@example.test\r\nSubject: Broken\r\n"
			+ "MIME-Version: 1.0\r\nContent-Type: multipart/encrypted; protocol=\"application/pgp-encrypted\"; boundary=\"b1\"\r\n\r\n"
			+ "--b1\r\nContent-Type: application/pgp-encrypted\r\n\r\nVersion: 1\r\n"
			+ "--b1\r\nContent-Type: application/octet-stream\r\n\r\n-----BEGIN PGP MESSAGE-----\r\n\r\nbm90IGEgbWVzc2FnZQ==\r\n"
			+ "-----END PGP MESSAGE-----\r\n--b1--\r\n";
	/**
	 * Created anew in start for each test and stopped in stop.
	 */
	private GreenMail server;

	@Before
	public void start() throws Exception {
		// The account is added only once the server is running, because addAccount takes it.
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		// Saved before any activity is built, so the compose and message screens created later
		// read PGP/MIME.
		Preferences preferences = Preferences.load();
		preferences.cryptoMode = CryptoMode.PGP_MIME;
		preferences.save();
	}

	@After
	public void stop() {
		// Registered connections are cleared while the server is still up, then the server stops.
		ConnectionRegistry.clearAll();
		AccountSteps.stopServer(server);
	}

	/** A message from ann to herself through compose, signed (and encrypted), received by GreenMail. */
	private void sendToSelf(String subject, boolean encrypt) throws InterruptedException {
		// The plugin is installed before the compose screen is built.
		ComposeCryptoTest.installPlugin(false);
		MessageComposeActivity compose = ComposeCryptoTest.compose(ANN, subject);
		compose.findViewById(R.id.sign).performClick();
		if (encrypt) {
			compose.findViewById(R.id.encrypt).performClick();
		}
		// Send is pressed only once compose shows the label for the chosen mode: the encryption
		// label when encrypting, else the signers label.
		ComposeCryptoTest.waitFor(compose.findViewById(encrypt ? R.id.encryption_label : R.id.signers_label));
		ComposeCryptoTest.pressSend(compose);
		// Up to 600 rounds, each idling the main looper and then waiting up to 100 ms for one
		// mail, for about a minute in all. The loop stops as soon as GreenMail holds a message. It
		// asserts nothing, so a send that never arrives fails later in openFromInbox.
		for (int i = 0; i < 600 && server.getReceivedMessages().length == 0; i++) {
			ShadowLooper.idleMainLooper();
			server.waitForIncomingEmail(100, 1);
		}
	}

	/**
	 * The message in the view as the inbox's row opens it (the intent MessagesListFragment.openMessage
	 * builds for the server's message; see MessageViewTest).
	 */
	private MessageActivity openFromInbox() throws Exception {
		MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
		MailFolder folder = server.getManagers().getImapHostManager()
				.getInbox(server.getManagers().getUserManager().getUser(ANN));
		// Index 0 takes the first message uid, so the inbox is expected to hold only the message
		// just sent. A validity of 5 and a uid of 1 give "5.1".
		String uid = folder.getUidValidity() + "." + folder.getMessageUids()[0];
		Intent intent = MessageFragment.createIntent(inbox, 2, ANN, "INBOX", false, -1, true, "INBOX",
				uid, false, 300, null, 0, 1, false);
		MessageActivity view = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
		WebView body = webView(view.findViewById(R.id.web_container));
		// The header is taken as loaded once the sender field shows an "@". The wait is capped at
		// 600 rounds of 100 ms.
		for (int i = 0; i < 600 && !((TextView) view.findViewById(R.id.sender)).getText().toString().contains("@"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// the page's first load is a placeholder; the body follows when it finishes
		shadowOf(body).getWebViewClient().onPageFinished(body, "about:blank");
		return view;
	}

	/** The texts of the view's shown bars, joined. */
	private static String bars(android.app.Activity view) {
		return texts(view.findViewById(R.id.bars_container));
	}

	/**
	 * A hidden view adds nothing, and neither does anything beneath it. Each visible TextView adds
	 * its text followed by "|", so two shown bars "A" and "B" join as "A|B|". A view that is
	 * neither a TextView nor a ViewGroup adds "".
	 */
	private static String texts(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + "|";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return texts.toString();
	}

	/**
	 * Polls up to 300 times at 100 ms. The assertion's message is the bar text then shown, so a
	 * failure reports what was on screen. The joined text is returned for further checks.
	 */
	private static String waitForBar(android.app.Activity view, String part) throws InterruptedException {
		for (int i = 0; i < 300 && !bars(view).contains(part); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(bars(view), bars(view).contains(part));
		return bars(view);
	}

	/** The link of the bar whose text holds the words. */
	private static void clickLink(android.app.Activity view, String words) {
		ViewGroup bars = (ViewGroup) view.findViewById(R.id.bars_container);
		for (int i = 0; i < bars.getChildCount(); i++) {
			// Only the direct children of the bars container are searched, each through its
			// R.id.text. The first matching bar wins, and its first ClickableSpan is clicked. The
			// text must be Spanned, or the cast fails.
			TextView text = (TextView) bars.getChildAt(i).findViewById(R.id.text);
			if (text != null && text.getText().toString().contains(words)) {
				((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
				return;
			}
		}
		// No bar held the words; the words become the failure message.
		throw new AssertionError(words);
	}

	/**
	 * Depth-first search that returns the first WebView found, or null when the subtree has none.
	 */
	private static WebView webView(View v) {
		if (v instanceof WebView)
			return (WebView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			WebView found = webView(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	private static String body(android.app.Activity view) {
		WebView web = webView(view.findViewById(R.id.web_container));
		// Returns "" until the page has loaded data, so contains checks simply fail instead of
		// throwing.
		return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void signedAndEncryptedMessageIsDecryptedAndVerifiedInTheView() throws Exception {
		sendToSelf("Secret plan", true);
		MessageActivity view = openFromInbox();

		waitForBar(view, "Encrypted. Click to decrypt.");
		// Before the click, the clear text must not yet appear in the body.
		assertFalse(body(view).contains("Meet at noon."));
		clickLink(view, "Click to decrypt");
		for (int i = 0; i < 300 && !body(view).contains("Meet at noon."); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(body(view), body(view).contains("Meet at noon."));
		// the signature the plugin found inside, shown in the signatures bar
		String bars = waitForBar(view, "Signatures");
		// The signature line is the address, a newline, a two-space indent, then the validity and
		// trust.
		assertTrue(bars, bars.contains(ANN + "\n  Valid: Yes, Trusted: Yes"));
		// decoded (no longer "Decrypting..."), the decode bar is gone
		for (int i = 0; i < 300 && bars(view).matches("(?s).*(Decrypting|Click to decrypt).*"); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Only the link text is asserted after the wait; the loop above also waits for
		// "Decrypting" to go.
		assertFalse(bars(view), bars(view).contains("Click to decrypt"));
	}

	@Test
	public void aDecodedMessageOpenedAgainFromTheListOffersItsDecodeBarAndDecodesAgain() throws Exception {
		sendToSelf("Secret plan", true);
		// A second, plain message gives the list another row to switch to.
		GreenMailUtil.sendTextEmail(ANN, "bob@example.test", "Hello Ann", "Hi there", server.getSmtp().getServerSetup());
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		// In each of three rounds the plain message is opened first, then the encrypted one. Each
		// time the encrypted message must offer its decode bar again and decode again, rather than
		// keep the state of the last round.
		for (int open = 0; open < 3; open++) {
			MessageSteps.openRow(inbox, "Hello Ann");
			MessageSteps.openRow(inbox, "Secret plan");
			waitForBar(inbox, "Encrypted. Click to decrypt.");
			clickLink(inbox, "Click to decrypt");
			MessageSteps.waitFor("decoded", () -> body(inbox).contains("Meet at noon."));
		}
	}

	@Test
	public void signedMessageIsVerifiedInTheView() throws Exception {
		// Signed without encrypting, so the bar offers verifying instead of decrypting.
		sendToSelf("Signed plan", false);
		MessageActivity view = openFromInbox();
		waitForBar(view, "Signed. Click to verify");
		clickLink(view, "Click to verify");
		String bars = waitForBar(view, "Signatures");
		assertTrue(bars, bars.contains(ANN + "\n  Valid: Yes, Trusted: Yes"));
	}

	@Test
	public void aPartThePluginCannotDecryptShowsItsError() throws Exception {
		ComposeCryptoTest.installPlugin(false);
		// Delivered straight into the user's store, so no SMTP or compose step is involved.
		server.getManagers().getUserManager().getUser(ANN).deliver(GreenMailUtil.newMimeMessage(BROKEN));
		MessageActivity view = openFromInbox();
		waitForBar(view, "Encrypted. Click to decrypt.");
		clickLink(view, "Click to decrypt");
		Intent error = null;
		// getNextStartedActivity removes each intent it returns, so started activities other than
		// ErrorActivity are skipped until one ends that way. The wait is capped at 300 rounds of
		// 100 ms.
		for (int i = 0; i < 300 && (error == null || !error.getComponent().getClassName().endsWith("ErrorActivity")); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			error = shadowOf(view).getNextStartedActivity();
		}
		// The error extra must name PgpServiceException.
		assertTrue(error.getStringExtra("Error"), error.getStringExtra("Error").contains("PgpServiceException"));
		// After the failure the bar no longer says it is decrypting.
		assertFalse(bars(view), bars(view).contains("Decrypting..."));
	}
}
