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
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messagecompose.ComposeTest;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A message of the account's inbox (on GreenMail), opened from its row, shows its
 * headers, its body and its attachment, which the attachments dialog saves to the app's storage and
 * opens in a viewer (a copy deleted when the message is left), and prints; an HTML body shows its inline image through the embedded content
 * provider; a delivery report read at the sync shows in its message's status bar; reply all goes to
 * the original's recipients less the account, with the priority picked in compose; reply and forward from the view's toolbar open compose with the quote, the
 * forward carries the attachment, and the reply asks for a read receipt; a reply's draft lists under its message. On a phone the host's menu is the
 * shown message's, also when built while the message opens.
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

	private static final String HTML_MESSAGE = "From: bob@example.test\r\nTo: ann@example.test\r\nSubject: Our logo\r\n"
			+ "Message-ID: <html@example.test>\r\nDate: Tue, 15 Dec 2026 11:00:00 +0000\r\nMIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/related; boundary=\"r1\"\r\n\r\n"
			+ "--r1\r\nContent-Type: text/html; charset=us-ascii\r\n\r\n<p>See <b>our logo</b>:</p><img src=\"cid:logo@example.test\">\r\n"
			+ "--r1\r\nContent-Type: image/png; name=logo.png\r\nContent-ID: <logo@example.test>\r\nContent-Disposition: inline; filename=logo.png\r\n"
			+ "Content-Transfer-Encoding: base64\r\n\r\niVBORw0KGgo=\r\n--r1--\r\n";

	private static final String SENT = "From: ann@example.test\r\nTo: bob@example.test\r\nSubject: Quarterly report\r\n"
			+ "Message-ID: <report@example.test>\r\nDate: Tue, 15 Dec 2026 09:00:00 +0000\r\nMIME-Version: 1.0\r\n"
			+ "Content-Type: text/plain; charset=us-ascii\r\n\r\nThe figures.\r\n";
	private static final String DSN = "From: mailer-daemon@example.test\r\nTo: ann@example.test\r\nSubject: Delivery report\r\n"
			+ "Message-ID: <dsn@example.test>\r\nDate: Tue, 15 Dec 2026 09:05:00 +0000\r\nMIME-Version: 1.0\r\n"
			+ "Content-Type: multipart/report; report-type=delivery-status; boundary=\"d1\"\r\n\r\n"
			+ "--d1\r\nContent-Type: text/plain\r\n\r\nYour message was delivered.\r\n"
			+ "--d1\r\nContent-Type: message/delivery-status\r\n\r\nReporting-MTA: dns; mail.example.test\r\n\r\n"
			+ "Final-Recipient: rfc822; bob@example.test\r\nAction: delivered\r\nStatus: 2.0.0\r\n\r\n"
			+ "--d1\r\nContent-Type: text/rfc822-headers\r\n\r\nMessage-ID: <report@example.test>\r\nSubject: Quarterly report\r\n\r\n"
			+ "--d1--\r\n";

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

	/** The shown views under the view that a finger can tap or that take focus (these marked so). */
	private static java.util.List<String> controls(View v, java.util.List<String> into) {
		if (v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && (v.isClickable() || v.isFocusable()))
			into.add((v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()))
					+ (v.isFocusable() ? " focusable" : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				controls(((ViewGroup) v).getChildAt(i), into);
		return into;
	}

	/** The shown views under the view that take room and show nothing (no words, no box). */
	private static java.util.List<String> blanks(View v, java.util.List<String> into) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				blanks(((ViewGroup) v).getChildAt(i), into);
		else if (v.isShown() && v.getHeight() > 0 && !(v instanceof android.widget.CompoundButton) && !(v instanceof TextView && ((TextView) v).length() > 0))
			into.add(v.getId() == View.NO_ID ? v.getClass().getSimpleName() : v.getResources().getResourceEntryName(v.getId()));
		return into;
	}

	/** A plain message from bob@ with the subject, the headers given and the body delivered to ann@; the synced inbox with its row opened. */
	private MessagesHostActivity openDelivered(String subject, String headers, String body) throws Exception {
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(
				"From: bob@example.test\r\n" + headers + "Subject: " + subject + "\r\nDate: Tue, 15 Dec 2026 12:00:00 +0000\r\n"
				+ "MIME-Version: 1.0\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\n" + body + "\r\n"));
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, subject);
		return inbox;
	}

	/** From the start to the synced inbox, then the message as its row opens it; its body page loaded. */
	private MessagesHostActivity openMessage() throws Exception {
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Hello Ann");
		return inbox;
	}

	/** The reply button's menu (reply, reply all, forward): the item at the position. */
	private static MessageComposeActivity replyMenu(final android.app.Activity view, int position) throws Exception {
		ViewGroup toolbar = (ViewGroup) view.findViewById(R.id.bottom_toolbar);
		toolbar.getChildAt(0).performClick();
		pickFromPopup(view, position);
		MessageSteps.waitFor("compose started", () -> shadowOf(view).peekNextStartedActivity() != null);
		return AccountSteps.follow(view, MessageComposeActivity.class);
	}

	private static void pickFromPopup(android.app.Activity screen, int position) {
		PopupWindow popup = shadowOf(screen.getApplication()).getLatestPopupWindow();
		find(popup.getContentView(), ListView.class).performItemClick(null, position, 0);
	}

	/** The bottom toolbar's overflow item of the title, picked. */
	private static void overflow(android.app.Activity view, String title) {
		ViewGroup toolbar = (ViewGroup) view.findViewById(R.id.bottom_toolbar);
		toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
		ListView items = find(shadowOf(view.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		items.performItemClick(null, positionOf(items.getAdapter(), items, title), 0);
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
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void messageShowsItsHeadersBodyAndAttachmentWhichOpensAndSaves() throws Exception {
		MessagesHostActivity view = openMessage();
		Screens.draw(view.findViewById(R.id.details));
		// no remote images: no images bar
		assertFalse(view.findViewById(R.id.show_images_bar).isShown());

		assertEquals("bob@example.test", ((TextView) view.findViewById(R.id.sender)).getText().toString());
		assertEquals("Hello Ann", ((TextView) view.findViewById(R.id.subject)).getText().toString());
		assertEquals("To: ann@example.test", ((TextView) view.findViewById(R.id.receivers_string)).getText().toString());
		assertEquals(View.VISIBLE, view.findViewById(R.id.answered).getVisibility());
		ShadowWebView body = shadowOf(find(view.findViewById(R.id.web_container), WebView.class));
		assertTrue(body.getLastLoadDataWithBaseURL().data.contains("Plain body here"));

		// the paper clip (its word shown) opens the attachments dialog: Save puts the file in the app's storage
		assertTrue(((android.widget.ImageView) view.findViewById(R.id.paper_clip)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
		Screens.tap(view.findViewById(R.id.paper_clip));
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		Screens.draw(dialog);
		dialog.findViewById(R.id.all).performClick();
		dialog.findViewById(R.id.save).performClick();
		final java.io.File saved = new java.io.File(com.elmelia.StoragePaths.getDownloadDir(), "report.txt");
		MessageSteps.waitFor("saved", () -> saved.length() == 11);
		assertEquals("report data", new String(java.nio.file.Files.readAllBytes(saved.toPath()), "US-ASCII"));
		ListView rows = (ListView) dialog.findViewById(R.id.attachments_list);
		Screens.draw(dialog);
		// the group's header heads its first row, above the name; no row has a blank line
		View header = rows.getChildAt(0).findViewById(R.id.label);
		Screens.assertShown("the header", header);
		int[] headerAt = new int[2], nameAt = new int[2];
		header.getLocationInWindow(headerAt);
		rows.getChildAt(0).findViewById(R.id.name).getLocationInWindow(nameAt);
		assertTrue("header at " + headerAt[1] + ", name at " + nameAt[1], headerAt[1] + header.getHeight() <= nameAt[1]);
		assertEquals("[]", blanks(rows.getChildAt(0), new java.util.ArrayList<String>()).toString());
		// a tap on its drawn row's middle opens the attachment in a viewer: the row's one control is its check box (the header keeps its own taps), and nothing in it takes focus
		assertEquals("[label_container, checkbox]", controls(rows.getChildAt(0), new java.util.ArrayList<String>()).toString());
		android.widget.CheckBox box = (android.widget.CheckBox) rows.getChildAt(0).findViewById(R.id.checkbox);
		boolean ticked = box.isChecked();
		Screens.tap(rows.getChildAt(0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		MessageSteps.idle(3);
		Intent viewer = shadowOf(view).getNextStartedActivity();
		assertTrue("the viewer started", viewer != null);
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("text/plain", viewer.getType());
		assertEquals(ticked, box.isChecked());
		// its box still ticks
		Screens.tap(box);
		assertEquals(!ticked, box.isChecked());
		dialog.dismiss();

		// the toolbar's overflow prints: the page is handed to the print app as a file
		overflow(view, "Print");
		Intent print = shadowOf(view).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, print.getAction());
		assertEquals("text/html", print.getType());
		String page = new String(java.nio.file.Files.readAllBytes(new java.io.File(print.getData().getPath()).toPath()), "UTF-8");
		assertTrue(page, page.contains("Plain body here"));

		// left and opened again, the message opens its fetched attachment from a copy behind the app's own content URI; left, the copy is deleted with no error
		view.onBackPressed();
		MessageSteps.openRow(view, "Hello Ann");
		Screens.tap(view.findViewById(R.id.paper_clip));
		Screens.draw(ShadowDialog.getLatestDialog());
		Screens.tap(((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.attachments_list)).getChildAt(0));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		MessageSteps.waitFor("the viewer started again", () -> shadowOf(view).peekNextStartedActivity() != null);
		java.io.File copy = com.elmelia.FileUris.toFile(shadowOf(view).getNextStartedActivity().getData());
		assertTrue(copy.exists());
		ShadowDialog.getLatestDialog().dismiss();
		view.onBackPressed();
		MessageSteps.idle(3);
		assertEquals(null, shadowOf(view).getNextStartedActivity()); // no error screen
		assertFalse(copy.exists());
	}

	/**
	 * Both boxes of the global settings' Attachments page ticked (as they start), on Wi-Fi
	 * with the storage mounted: after a sync the message's attachment is kept on the device (its
	 * file there, its row not invalid).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void preloadedAttachmentIsKeptOnTheDevice() throws Exception {
		// the storage mounted (the system says so) and the device on Wi-Fi
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		org.robolectric.RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard")));
		shadowOf((android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		com.elmelia.preferences.GlobalPreferencesActivity settings = com.elmelia.preferences.SettingsSteps.openSettings(
				com.elmelia.preferences.SettingsSteps.openAccountSettings(inbox).get()).get();
		com.elmelia.preferences.SettingsSteps.click(settings, "attachment_settings");
		org.robolectric.android.controller.ActivityController<com.elmelia.preferences.AttachmentsPreloadPreferencesActivity> page =
				com.elmelia.preferences.SettingsSteps.follow(settings, com.elmelia.preferences.AttachmentsPreloadPreferencesActivity.class);
		Screens.draw(page.get().findViewById(R.id.help));
		for (int box : new int[] {R.id.keep_on_sdcard, R.id.preload_on_wifi}) {
			Screens.assertShown("box", page.get().findViewById(box));
			assertTrue(((android.widget.CheckBox) page.get().findViewById(box)).isChecked());
		}
		page.pause().stop();
		MessageSteps.pick(inbox, "Refresh"); // the account's sync, which preloads the attachments after the messages
		final com.elmelia.callbacks.PartialAttachmentStore rows = com.jalnetor.commons.di.ServiceLocator.get(com.elmelia.callbacks.PartialAttachmentStore.class);
		MessageSteps.waitFor("preloaded", () -> rows.listAllRows().size() == 1 && (rows.listAllRows().get(0).local || rows.listAllRows().get(0).external));
		com.elmelia.models.Attachment2 kept = rows.listAllRows().get(0);
		assertFalse("invalid", kept.external);
		assertEquals("report data", new String(java.nio.file.Files.readAllBytes(new java.io.File(kept.localPath).toPath()), "US-ASCII"));

		// the server stopped: the message opens from its row, and a tap on its attachment's row opens the kept file in a viewer
		server.stop();
		MessageSteps.openRow(inbox, "Hello Ann");
		Screens.tap(inbox.findViewById(R.id.paper_clip));
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		Screens.draw(dialog);
		Screens.tap(((ListView) dialog.findViewById(R.id.attachments_list)).getChildAt(0).findViewById(R.id.name));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getPressedStateDuration()));
		MessageSteps.waitFor("the viewer started", () -> shadowOf(inbox).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(inbox).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("report data", new String(java.nio.file.Files.readAllBytes(new java.io.File(viewer.getData().getPath()).toPath()), "US-ASCII"));
	}

	@Test
	public void htmlMessageShowsItsInlineImageThroughTheEmbeddedProvider() throws Exception {
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(HTML_MESSAGE));
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		WebView page = MessageSteps.openRow(inbox, "Our logo");

		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("<b>our logo</b>"));
		java.util.regex.Matcher img = java.util.regex.Pattern.compile("src=\"(content://com.elmelia.pro.embedded/[^\"]+)\"").matcher(html);
		assertTrue(html, img.find());
		// the page's image, as the WebView asks the provider for it
		android.os.ParcelFileDescriptor read = inbox.getContentResolver().openFileDescriptor(android.net.Uri.parse(img.group(1)), "r");
		java.io.InputStream in = new java.io.FileInputStream(read.getFileDescriptor());
		byte[] png = new byte[8];
		int n = 0;
		for (int i = 0; i < 600 && n < 8; i++) {
			int r = in.read(png, n, 8 - n);
			if (r > 0)
				n += r;
			else
				MessageSteps.idle(1);
		}
		org.junit.Assert.assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 }, png);
	}

	@Test
	public void deliveryReportShowsInTheReportedMessagesStatusBar() throws Exception {
		com.icegreen.greenmail.user.GreenMailUser ann = server.getManagers().getUserManager().getUser("ann@example.test");
		ann.deliver(GreenMailUtil.newMimeMessage(SENT));
		ann.deliver(GreenMailUtil.newMimeMessage(DSN));
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Quarterly report");

		// the report is read at the sync (no row of its own); the message's bar lists its recipient, unseen
		final View details = inbox.findViewById(R.id.details);
		MessageSteps.waitFor("delivery status", () -> MessageSteps.texts(details).contains("Delivery status"));
		String bar = MessageSteps.texts(details);
		assertTrue(bar, bar.contains("Delivery status||bob@example.test\n* Delivered ("));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void forwardSendsTheAttachmentUnderTheQuote() throws Exception {
		MessageComposeActivity compose = replyMenu(openMessage(), 2);
		assertEquals("Fwd: Hello Ann", ((TextView) compose.findViewById(R.id.subject)).getText().toString());
		// the ticked attachment's name reads on its row
		ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		TextView name = (TextView) compose.findViewById(R.id.attachments_container).findViewById(R.id.name);
		assertEquals("report.txt", name.getText().toString());
		assertTrue(((android.widget.CheckBox) compose.findViewById(R.id.attachments_container).findViewById(R.id.check)).isChecked());
		assertTrue(Screens.contrast(name.getCurrentTextColor(), Screens.colourAt(Screens.draw(name), name, name.getWidth() - 1, 1)) >= 4.5);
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
	public void replyAllGoesToTheSenderAndTheOtherRecipientsWithThePriorityPicked() throws Exception {
		MessageComposeActivity compose = replyMenu(openDelivered("Team lunch",
				"To: ann@example.test, dan@example.test\r\nCc: carol@example.test\r\nMessage-ID: <lunch@example.test>\r\n", "Who comes?"), 1);
		assertEquals("Re: Team lunch", ((TextView) compose.findViewById(R.id.subject)).getText().toString());

		// the overflow's Priority asks for one
		ComposeTest.menu(compose, "Priority");
		ListView priorities = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		priorities.performItemClick(null, positionOf(priorities.getAdapter(), priorities, "High"), 0);
		send(compose, "Me.");

		MimeMessage reply = received(3);
		assertEquals("Re: Team lunch", reply.getSubject());
		java.util.List<String> to = new java.util.ArrayList<>();
		for (javax.mail.Address a : reply.getRecipients(javax.mail.Message.RecipientType.TO))
			to.add(a.toString());
		java.util.List<String> cc = new java.util.ArrayList<>();
		for (javax.mail.Address a : reply.getRecipients(javax.mail.Message.RecipientType.CC))
			cc.add(a.toString());
		assertEquals(java.util.Arrays.asList("dan@example.test", "bob@example.test"), to);
		assertEquals(java.util.Arrays.asList("carol@example.test"), cc);
		assertTrue(GreenMailUtil.getBody(reply).contains("Who comes?"));
		assertEquals("1", reply.getHeader("X-Priority", null));
		assertEquals("high", reply.getHeader("Importance", null));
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

	/**
	 * A reply left by Back shows under its message, also when the message opens again and after a restart
	 * (a message with no draft shows none); its row opens the draft (with its original's bar), whose edit the row then shows, and its
	 * Remove asks: Cancel keeps the draft, Delete deletes it.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aReplysDraftShowsUnderItsMessageWhoseRowOpensAndDeletesIt() throws Exception {
		MessagesHostActivity inbox = openDelivered("Boat trip",
				"To: ann@example.test\r\nMessage-ID: <boat@example.test>\r\nReferences: <plans@example.test>\r\n", "Who has coats?");
		MessageComposeActivity compose = replyMenu(inbox, 0);
		AccountSteps.type(compose, R.id.text, "I can bring two coats.");
		compose.onBackPressed();
		MessageSteps.waitFor("the draft listed", () -> MessageSteps.texts(inbox.findViewById(R.id.drafts_list)).contains("two coats"));
		MessageSteps.openRow(inbox, "Hello Ann");
		assertEquals(0, ((ViewGroup) inbox.findViewById(R.id.drafts_list)).getChildCount());
		MessageSteps.openRow(inbox, "Boat trip");
		ViewGroup drafts = (ViewGroup) inbox.findViewById(R.id.drafts_list);
		MessageSteps.waitFor("the draft listed again", () -> MessageSteps.texts(drafts).contains("two coats"));

		Screens.draw(drafts);
		Screens.tap(drafts.getChildAt(0).findViewById(R.id.text));
		MessageComposeActivity draft = AccountSteps.follow(inbox, MessageComposeActivity.class);
		assertTrue(draft.getModel().displayName.startsWith("I can bring two coats."));
		// the reopened reply still shows its original's bar
		java.util.ArrayList<View> respond = new java.util.ArrayList<>();
		draft.getWindow().getDecorView().findViewsWithText(respond, "Respond inline", View.FIND_VIEWS_WITH_TEXT);
		assertTrue(respond.size() == 1 && respond.get(0).isShown());
		AccountSteps.type(draft, R.id.text, "I can bring three coats.");
		draft.onBackPressed();
		MessageSteps.waitFor("the edit listed", () -> MessageSteps.texts(drafts).contains("three coats"));

		AccountSteps.restartApplication();
		MessagesHostActivity again = MessageSteps.syncedInbox();
		MessageSteps.openRow(again, "Boat trip");
		ViewGroup listed = (ViewGroup) again.findViewById(R.id.drafts_list);
		MessageSteps.waitFor("the draft listed after a restart", () -> MessageSteps.texts(listed).contains("three coats"));
		com.elmelia.models.MessageFolder folder = com.elmelia.models.LocalFolders.getDraftsFolder();
		Screens.draw(listed);
		Screens.tap(listed.getChildAt(0).findViewById(R.id.remove));
		Screens.draw(listed);
		Screens.tap(listed.getChildAt(0).findViewById(R.id.cancel_delete));
		assertTrue(MessageSteps.texts(listed).contains("three coats"));
		assertEquals(1, folder.getMessageIds().size());
		Screens.tap(listed.getChildAt(0).findViewById(R.id.remove));
		Screens.draw(listed);
		Screens.tap(listed.getChildAt(0).findViewById(R.id.confirm_delete));
		MessageSteps.waitFor("the draft deleted", () -> listed.getChildCount() == 0 && folder.getMessageIds().isEmpty());
	}

	/** The GreenMail inbox flags of the message of the subject (null once it is gone). */
	private javax.mail.Flags flagsOf(String subject) throws Exception {
		for (com.icegreen.greenmail.store.StoredMessage message : server.getManagers().getImapHostManager()
				.getInbox(server.getManagers().getUserManager().getUser("ann@example.test")).getMessages()) {
			if (subject.equals(message.getMimeMessage().getSubject()))
				return message.getFlags();
		}
		return null;
	}

	/** The view's menu marks the open message on the server: Flag and Mark unread (Unflag as Flag). */
	@Test
	public void menuFlagsAndMarksTheOpenMessageUnreadOnTheServer() throws Exception {
		MessagesHostActivity inbox = openMessage();
		MessageSteps.waitFor("seen on open", () -> flagsOf("Hello Ann").contains(javax.mail.Flags.Flag.SEEN));
		MessageSteps.pick(inbox, "Flag");
		MessageSteps.waitFor("flagged", () -> flagsOf("Hello Ann").contains(javax.mail.Flags.Flag.FLAGGED));
		MessageSteps.pick(inbox, "Mark unread");
		MessageSteps.waitFor("unseen", () -> !flagsOf("Hello Ann").contains(javax.mail.Flags.Flag.SEEN));
	}

	/**
	 * The toolbar's overflow: Mobile view fits the page to the screen (the item turns to Original
	 * view, which turns it back); Load full content loads the message from the server again.
	 */
	@Test
	public void overflowSwitchesMobileViewAndLoadsTheFullContent() throws Exception {
		MessagesHostActivity inbox = openMessage();
		final WebView page = find(inbox.findViewById(R.id.web_container), WebView.class);
		assertFalse(page.getSettings().getUseWideViewPort());
		overflow(inbox, "Mobile view");
		assertTrue(page.getSettings().getUseWideViewPort());
		overflow(inbox, "Original view");
		assertFalse(page.getSettings().getUseWideViewPort());

		page.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		overflow(inbox, "Load full content");
		MessageSteps.waitFor("loaded again", () -> shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Plain body here"));
	}

	/** The view's Delete, "Device and server", confirmed: the message leaves the server. */
	@Test
	public void menuDeletesTheOpenMessageFromTheServer() throws Exception {
		MessagesHostActivity inbox = openMessage();
		MessageSteps.pick(inbox, "Device and server");
		org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		MessageSteps.waitFor("deleted", () -> flagsOf("Hello Ann") == null);
	}

	/** The header's To line tapped shows the recipients' rows under Hide details; tapped again, it hides them. */
	@Test
	public void theToLineShowsTheRecipientsRowsUntilTappedAgain() throws Exception {
		MessagesHostActivity inbox = openMessage();
		TextView toggle = (TextView) inbox.findViewById(R.id.receivers_string);
		assertFalse(inbox.findViewById(R.id.receivers_list).isShown());
		toggle.performClick();
		assertEquals("HIDE DETAILS", toggle.getText().toString());
		assertTrue(inbox.findViewById(R.id.receivers_list).isShown());
		toggle.performClick();
		assertFalse(inbox.findViewById(R.id.receivers_list).isShown());
	}

	/** The view's Move to folder (a folder picked): the open message moves there on the server. */
	@Test
	public void menuMovesTheOpenMessageToThePickedFolder() throws Exception {
		server.getManagers().getImapHostManager().createMailbox(server.getManagers().getUserManager().getUser("ann@example.test"), "Projects");
		MessagesHostActivity inbox = openMessage();
		MessageSteps.pick(inbox, "Move to folder");
		MessageSteps.pickProjects(inbox);
		MessageSteps.waitFor("moved", () -> MessageSteps.subjectsIn(server, "Projects").equals("Hello Ann|") && flagsOf("Hello Ann") == null);
	}

	/**
	 * The view's Move to folder, in the picker as a device shows it a folder's Subfolders tapped and
	 * "Choose this folder" picked: the path field shows that folder, and Done moves the message there;
	 * at the top, before, it picks nothing.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void chooseThisFolderMovesTheOpenMessageToTheBrowsedFolder() throws Exception {
		server.getManagers().getImapHostManager().createMailbox(server.getManagers().getUserManager().getUser("ann@example.test"), "Travel");
		server.getManagers().getImapHostManager().createMailbox(server.getManagers().getUserManager().getUser("ann@example.test"), "Travel.Trips");
		MessagesHostActivity inbox = openMessage();
		MessageSteps.pick(inbox, "Move to folder");
		org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(inbox).getNextStartedActivityForResult();
		com.elmelia.activity.folderslist.FoldersListActivity folders = org.robolectric.Robolectric.buildActivity(
				com.elmelia.activity.folderslist.FoldersListActivity.class, chooser.intent).setup().get();
		MessageSteps.pick(folders, "Choose this folder");
		assertEquals("", ((TextView) folders.findViewById(R.id.path)).getText().toString());
		MessageSteps.openSubfolders(folders, "Travel", "Trips");
		MessageSteps.pick(folders, "Choose this folder");
		assertEquals("Travel", ((TextView) folders.findViewById(R.id.path)).getText().toString());
		Screens.tap(folders.findViewById(R.id.done));
		shadowOf(inbox).receiveResult(chooser.intent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
		MessageSteps.waitFor("moved", () -> MessageSteps.subjectsIn(server, "Travel").equals("Hello Ann|") && flagsOf("Hello Ann") == null);
	}

	/** With a second account, the view's Move between accounts (the account and its folder picked): the message moves there. */
	@Test
	public void menuMovesTheOpenMessageToAnotherAccountsFolder() throws Exception {
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		AccountSteps.addAccount(server, "bob@example.test");
		server.getManagers().getImapHostManager().createMailbox(server.getManagers().getUserManager().getUser("bob@example.test"), "Projects");
		MessageSteps.openRow(inbox, "Hello Ann");
		MessageSteps.pick(inbox, "Move between accounts");
		MessageSteps.choose("bob@example.test");
		MessageSteps.pickProjects(inbox);
		MessageSteps.waitFor("moved", () -> MessageSteps.subjectsIn(server, "bob@example.test", "Projects").equals("Hello Ann|") && flagsOf("Hello Ann") == null);
	}

	/**
	 * The host's menu, built at any step of the UI thread while a row's message opens (as the window's
	 * frames build it): it never fails, and it is the message's once the message is loaded.
	 */
	@Test
	public void theHostsMenuBuiltWhileTheMessageOpensIsTheMessagesOnceLoaded() throws Exception {
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.clickRow(inbox, "Hello Ann");
		ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(inbox);
		for (int i = 0; i < 6000 && menu.findItem(R.id.spam) == null; i++) {
			if (main.isIdle())
				Thread.sleep(10);
			else
				main.runOneTask();
			menu = new org.robolectric.fakes.RoboMenu(inbox);
			inbox.onCreateOptionsMenu(menu);
		}
		assertEquals("Spam", menu.findItem(R.id.spam).getTitle().toString());
	}

	@Test
	public void onAPhoneTheHostsMenuIsTheShownMessagesWhichAnswersItsItems() throws Exception {
		MessagesHostActivity inbox = openMessage();
		// the message covers the list: the host's menu is the message's, its items handled by it
		android.view.Menu menu = new org.robolectric.fakes.RoboMenu(inbox);
		inbox.onCreateOptionsMenu(menu);
		assertEquals("Spam", menu.findItem(R.id.spam).getTitle().toString());
		assertEquals(null, menu.findItem(99)); // the list's refresh
		inbox.onOptionsItemSelected(menu.findItem(R.id.spam));
		MessageSteps.idle(2);
		android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(MessageSteps.texts(notice.getWindow().getDecorView()).contains("The spam filter plug-in learns from your marks and moves new spam out of the inbox by itself."));
	}

	/**
	 * A message sent this year on today's day of the month but in another month: its header shows
	 * its date (as "Nov 19"), not a time as for today's.
	 */
	@Test
	public void aMessageOfAnotherMonthOnTodaysDayShowsItsDate() throws Exception {
		java.util.Calendar sent = java.util.Calendar.getInstance();
		int today = sent.get(java.util.Calendar.MONTH);
		int day = sent.get(java.util.Calendar.DAY_OF_MONTH);
		sent.set(java.util.Calendar.DAY_OF_MONTH, 1);
		for (int month = 0; month < 12; month++) {
			sent.set(java.util.Calendar.MONTH, month);
			if (month != today && day <= sent.getActualMaximum(java.util.Calendar.DAY_OF_MONTH))
				break;
		}
		sent.set(java.util.Calendar.DAY_OF_MONTH, day);
		sent.set(java.util.Calendar.HOUR_OF_DAY, 10);
		sent.set(java.util.Calendar.MINUTE, 0);
		// received then too
		server.getManagers().getImapHostManager().getInbox(server.getManagers().getUserManager().getUser("ann@example.test")).appendMessage(
				GreenMailUtil.newMimeMessage("From: bob@example.test\r\nTo: ann@example.test\r\nSubject: Same day\r\nDate: "
						+ new javax.mail.internet.MailDateFormat().format(sent.getTime())
						+ "\r\nMIME-Version: 1.0\r\nContent-Type: text/plain; charset=us-ascii\r\n\r\nA month apart\r\n"),
				new javax.mail.Flags(), sent.getTime());
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Same day");
		MessageSteps.waitFor("the header shows its date", () -> ((TextView) inbox.findViewById(R.id.date)).length() > 0);
		assertEquals(new java.text.SimpleDateFormat("MMM d").format(sent.getTime()), ((TextView) inbox.findViewById(R.id.date)).getText().toString());
	}
}
