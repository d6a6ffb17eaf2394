package com.elmelia.activity.messagecompose;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Selection;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.Screens;
import com.elmelia.R;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.folderslist.FolderListTab;
import com.elmelia.activity.folderslist.FoldersListActivity;
import com.elmelia.activity.folderslist.FoldersListFragment;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.ComposeState;
import com.elmelia.models.MessageFolder;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.preferences.SettingsSteps;
import com.elmelia.templates.QuickResponseListActivity;
import com.android.ex.chips.RecipientEditTextView;
import com.android.ex.chips.recipientchip.DrawableRecipientChip;
import com.elmelia.exchange.contacts.ContactCache;
import com.elmelia.exchange.contacts.ContactEntry;
import com.elmelia.standins.BoxStandIn;
import com.elmelia.standins.SpellServerStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.clouds.gdrive.DriveBrowserTest;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.filebrowser.FileBrowserActivity;
import com.jalnetor.speller.SuggestionAdapter;
import com.jalnetor.speller.SuggestionSpan2;

import microsoft.exchange.webservices.data.IEmailAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.MimeMessage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * With an account, compose opened by the inbox's compose button holds the recipient, subject and
 * body typed into it; back saves it in Drafts, whose list (a bookmark of the folders screen) reopens the draft with its
 * fields (a word's face too; as a new compose, no Reply to row and no original's bar), and it is sent from there with them. A quick response written in the settings (with a link from its
 * editor's Link and a picture from its Image) is inserted into the message from compose's overflow, a picture picked with compose's Image
 * joins it, and the message goes with the link and both pictures inline; its row's delete removes it. Drawn as a device does: a new message's body reads focused and
 * unfocused (in a colour picked in the settings too), with no original's bar; the smileys' tabs (several smileys a row), the text sizes, the
 * paperclip and an empty row's remove show their words and work, the editor toolbar's buttons (its row scrolls) 48 dp wide or more, each doing something. The contacts chooser opened from the To row shows the contacts the app knows
 * (drawn with their avatars), and its filter narrows them as a word is typed.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ComposeTest {
	private GreenMail server;
	private MessagesHostActivity inbox;

	@Before
	public void startServer() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		inbox = AccountSteps.follow(start, MessagesHostActivity.class);
	}

	@After
	public void stopServer() {
		AccountSteps.stopServer(server);
	}

	private static void assertHoldsTheMessage(MessageComposeActivity compose) {
		ComposeState model = compose.getModel();
		assertArrayEquals(new String[]{"ann@example.test"}, model.toList);
		assertArrayEquals(new String[]{"bob@example.test"}, model.ccList);
		assertEquals("Lunch", model.accountEmail);
		assertEquals("At noon?", model.displayName);
	}

	private MessageComposeActivity composeNew() {
		ShadowLooper.idleMainLooper(); // the inbox's list builds its screen
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		type(compose, "bob@example.test, ");
		AccountSteps.type(compose, R.id.subject, "Lunch");
		AccountSteps.type(compose, R.id.text, "At noon?");
		return compose;
	}

	/** Typed (or pasted) at the end of the To row, opened from the recipients line. */
	private static RecipientEditTextView type(MessageComposeActivity compose, String text) {
		compose.findViewById(R.id.recipients).performClick();
		ShadowLooper.idleMainLooper();
		RecipientEditTextView to = (RecipientEditTextView) compose.findViewById(R.id.to).findViewById(R.id.edit);
		Selection.setSelection(to.getText(), to.length());
		to.getText().insert(to.length(), text);
		return to;
	}

	/** The texts and hints a user reads: those of the views shown with a size. */
	private static String shownWords(View view) {
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
			return "";
		}
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|" + ((TextView) view).getHint() + "|";
		}
		StringBuilder all = new StringBuilder("|");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(shownWords(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}

	/** Compose's overflow (from the body's toolbar): the item of that title picked. */
	public static void menu(MessageComposeActivity compose, String title) {
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
		ListView menu = MessageSteps.find(shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (MessageSteps.texts(menu.getAdapter().getView(i, null, menu)).contains(title)) {
				menu.performItemClick(null, i, 0);
				return;
			}
		}
		throw new AssertionError(title);
	}

	private static void send(MessageComposeActivity compose) {
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();
	}

	private static ContactEntry contact(final String name, final String address) {
		ContactEntry contact = new ContactEntry();
		contact.uniqueId = address;
		contact.emailAddress1 = new IEmailAddress() {
			public String getAddress() {
				return address;
			}

			public String getName() {
				return name;
			}
		};
		return contact;
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void composeOpensFromTheInboxAndHoldsTheMessage() throws Exception {
		// contacts the app knows (Exchange contacts)
		ServiceLocator.get(ContactCache.class).addOrUpdateContacts(Arrays.asList(contact("Carol", "carol@example.test"),
				contact("Nora Field", "nora@example.test"), contact("Olaf Field", "olaf@example.test")));
		MessageComposeActivity compose = composeNew();
		assertHoldsTheMessage(compose);

		// The recipients line opens the To row, whose focus puts the contacts picker's button in the toolbar.
		compose.findViewById(R.id.recipients).performClick();
		((ViewGroup) compose.findViewById(R.id.toolbar_left)).getChildAt(0).performClick();
		Dialog chooser = ShadowDialog.getLatestDialog();
		assertTrue(chooser instanceof com.elmelia.db.ContactsChooserDialog);
		// Its rows show below the filter, and "field" typed into the filter keeps the two Field contacts.
		ListView rows = (ListView) chooser.findViewById(android.R.id.list);
		for (int i = 0; i < 600 && rows.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100); // the list's first filter result
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // a frame lays the window out
		View filter = chooser.findViewById(R.id.filter);
		assertTrue(rows.getHeight() > 0 && filter.getHeight() > 0);
		assertTrue(MessageSteps.texts(rows), MessageSteps.texts(rows).contains("Carol"));
		Screens.draw(chooser); // its rows with their avatars
		filter.requestFocus();
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("field".toCharArray())) {
			filter.dispatchKeyEvent(key);
		}
		for (int i = 0; i < 600 && rows.getAdapter().getCount() != 2; i++) {
			Thread.sleep(100); // the filter runs on its own thread, its result comes on the main one
			ShadowLooper.idleMainLooper();
		}
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		String shown = MessageSteps.texts(rows);
		assertTrue(shown, shown.contains("Nora Field") && shown.contains("Olaf Field") && !shown.contains("Carol"));
		chooser.dismiss();

		// the window has the input focus a device gives a shown window (Robolectric's start leaves it without)
		// The To field offers the contact as its name is typed (its dropdown drawn with the avatar), and
		// takes it beside the address typed before; an address pasted after it stands as pasted.
		ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callInstanceMethod(compose.getWindow().getDecorView(), "getViewRootImpl"),
				"windowFocusChanged", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		RecipientEditTextView to = type(compose, "car");
		for (int i = 0; i < 600 && to.getAdapter().getCount() == 0; i++) {
			Thread.sleep(100); // the filter runs on its own thread, its result comes on the main one
			ShadowLooper.idleMainLooper();
		}
		assertEquals("carol@example.test", to.getAdapter().getItem(0).getDestination());
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		ListView suggestions = shadowOf(compose.getApplication()).getLatestListPopupWindow().getListView();
		Screens.assertShown("the To row's suggestion", suggestions.getChildAt(0));
		Screens.draw(suggestions); // its dropdown with the avatars
		to.onItemClick(null, null, 0, 0);
		type(compose, "dan@example.test, ");
		assertArrayEquals(new String[]{"bob@example.test", "Carol <carol@example.test>", "dan@example.test"},
				compose.getModel().ccList);

		// A finger on an address typed into To selects it with no error (the field builds the selected chip with its
		// delete mark, chip_delete, read as a bitmap): an address of no contact opens for editing at the row's end and stays in To.
		type(compose, "gus@example.test, ");
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		DrawableRecipientChip gus = to.getRecipients()[3];
		assertEquals("gus@example.test", gus.getEntry().getDestination());
		touch(to, gus);
		assertEquals(3, to.getRecipients().length);
		assertTrue(to.getText().toString(), to.getText().toString().endsWith(", gus@example.test"));
		assertEquals(to.length(), to.getSelectionStart());
		assertEquals("gus@example.test", compose.getModel().ccList[3]);
		Screens.draw(to);
	}

	/** A finger on the middle of the chip as the field draws it. */
	private static void touch(RecipientEditTextView field, DrawableRecipientChip chip) {
		int start = field.getText().getSpanStart(chip);
		int line = field.getLayout().getLineForOffset(start);
		int[] at = new int[2];
		field.getLocationInWindow(at);
		float x = at[0] + field.getTotalPaddingLeft() - field.getScrollX() + field.getLayout().getPrimaryHorizontal(start) + chip.getBounds().width() / 2f;
		float y = at[1] + field.getTotalPaddingTop() - field.getScrollY()
				+ (field.getLayout().getLineTop(line) + field.getLayout().getLineBottom(line)) / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		field.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		field.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void formattingFromTheEditorToolbarReachesTheHtmlPart() throws Exception {
		ShadowLooper.idleMainLooper();
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		AccountSteps.type(compose, R.id.subject, "Plan");
		EditText body = (EditText) compose.findViewById(R.id.text);
		body.requestFocus();
		ShadowLooper.idleMainLooper();
		// the body's toolbar: undo, redo, select text (the formatting toolbar); the text goes above the signature
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_left);
		String signed = body.getText().toString();
		body.getText().insert(0, "Hello world");
		toolbar.getChildAt(0).performClick();
		assertEquals(signed, body.getText().toString());
		toolbar.getChildAt(1).performClick();
		Selection.setSelection(body.getText(), 6, 11);
		toolbar.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, compose.findViewById(R.id.editor_toolbar).getVisibility());
		// each of its image buttons shows its art (a word on a shape)
		ViewGroup editor = (ViewGroup) compose.findViewById(R.id.editor_toolbar);
		for (int i = 0; i < editor.getChildCount(); i++) {
			assertTrue(!(editor.getChildAt(i) instanceof ImageView) || ((ImageView) editor.getChildAt(i)).getDrawable() != null);
		}
		compose.findViewById(R.id.bold).performClick();
		// the font picked from its list, a bulleted line, and a smiley picked from its grid at the line's end
		Selection.setSelection(body.getText(), 0, 5);
		compose.findViewById(R.id.font).performClick();
		choose(ShadowAlertDialog.getLatestAlertDialog(), "monospace");
		body.getText().insert(11, "\nMilk");
		Selection.setSelection(body.getText(), 16);
		compose.findViewById(R.id.bullets).performClick();
		compose.findViewById(R.id.smile).performClick();
		MessageSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class).performItemClick(null, 0, 0);

		// sent with no recipient, it stays with its notice
		send(compose);
		assertEquals("Add at least one recipient", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
		type(compose, "bob@example.test, ");
		send(compose);
		assertTrue(server.waitForIncomingEmail(20000, 1));
		String sent = parts(server.getReceivedMessages()[0]);
		assertTrue(sent, sent.contains("<tt>Hello</tt> <b>world</b>") && sent.contains("<li dir=\"ltr\"><b>Milk</b>"));
		// the smiley is an image of the message, which the html shows by its Content-ID
		java.util.regex.Matcher cid = java.util.regex.Pattern.compile("src=\"cid:([^\"]+)\"").matcher(sent);
		assertTrue(sent, cid.find() && sent.contains("Content-ID: <" + cid.group(1) + ">"));
	}

	/** Each part of the message: its Content-ID (where it has one) and its text. */
	private static String parts(javax.mail.Part part) throws Exception {
		String all = part.getHeader("Content-ID") != null ? "Content-ID: " + part.getHeader("Content-ID")[0] + "\n" : "";
		if (part.getContent() instanceof javax.mail.Multipart) {
			javax.mail.Multipart multipart = (javax.mail.Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				all += parts(multipart.getBodyPart(i));
			}
			return all;
		}
		return all + (part.getContent() instanceof String ? part.getContent() : "");
	}

	/** The dialog's choice of that title (a list's row, or a radio button and then OK). */
	public static void choose(android.app.AlertDialog dialog, String title) {
		ListView list = dialog.getListView();
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			if (title.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, 0);
				return;
			}
		}
		RadioGroup group = MessageSteps.find(dialog.getWindow().getDecorView(), RadioGroup.class);
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i) instanceof RadioButton && title.equals(((RadioButton) group.getChildAt(i)).getText().toString())) {
				group.getChildAt(i).performClick();
				dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
				return;
			}
		}
		throw new AssertionError(title);
	}

	@Test
	public void theSignatureSavedInTheAccountSettingsGoesOutWithANewMessage() throws Exception {
		SettingsSteps.click(SettingsSteps.openAccountSettings(inbox).get(), "signature");
		Dialog editor = ShadowDialog.getLatestDialog();
		((EditText) editor.findViewById(R.id.editor)).setText("Ann, by the lake");
		editor.findViewById(R.id.save).performClick();

		// a new message holds it under the text written above it
		ShadowLooper.idleMainLooper();
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		type(compose, "bob@example.test, ");
		((EditText) compose.findViewById(R.id.text)).getText().insert(0, "At noon?");
		send(compose);
		assertTrue(server.waitForIncomingEmail(20000, 1));
		assertTrue(GreenMailUtil.getBody(server.getReceivedMessages()[0]).contains("Ann, by the lake"));
	}

	/** Another app's share of a text (a SEND, text/plain), which the manifest gives to compose: its words stand in the body and go out. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aSharedTextStandsInTheBodyAndGoesOut() throws Exception {
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Lunch by the lake");
		android.content.pm.ActivityInfo own = inbox.getPackageManager().queryIntentActivities(share, 0).get(0).activityInfo;
		assertEquals(MessageComposeActivity.class.getName(), own.name);
		MessageComposeActivity compose = Robolectric.buildActivity(MessageComposeActivity.class, share.setClassName(own.packageName, own.name)).setup().get();
		EditText body = (EditText) compose.findViewById(R.id.text);
		Screens.draw(body);
		Screens.assertShown("the body", body);
		assertTrue(body.getText().toString(), body.getText().toString().startsWith("Lunch by the lake"));
		type(compose, "bob@example.test, ");
		send(compose);
		assertTrue(server.waitForIncomingEmail(20000, 1));
		assertTrue(GreenMailUtil.getBody(server.getReceivedMessages()[0]).contains("Lunch by the lake"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void backSavesADraftThatReopensFromTheDraftsListAndIsSent() throws Exception {
		MessageComposeActivity compose = composeNew();
		// a word's face picked from the editor's font list
		EditText text = (EditText) compose.findViewById(R.id.text);
		text.requestFocus();
		ShadowLooper.idleMainLooper();
		Selection.setSelection(text.getText(), 3, 7);
		((ViewGroup) compose.findViewById(R.id.toolbar_left)).getChildAt(2).performClick();
		compose.findViewById(R.id.font).performClick();
		choose(ShadowAlertDialog.getLatestAlertDialog(), "serif");
		compose.onBackPressed();
		assertTrue(compose.isFinishing());

		MessageFolder drafts = new FolderProvider().getDraftsFolder();
		List<Integer> ids = drafts.getMessageIds();
		for (int i = 0; i < 600 && ids.isEmpty(); i++) {
			Thread.sleep(100); // the draft is saved on the background executor
			ids = drafts.getMessageIds();
		}
		assertEquals(1, ids.size());

		// The folders screen (the list's location bar) lists Drafts among its bookmarks; its list shows the draft,
		// whose row reopens it in compose.
		((View) inbox.getSupportActionBar().getCustomView().findViewById(R.id.location_folder).getParent()).performClick();
		Intent opened;
		do {
			opened = shadowOf(inbox).getNextStartedActivity();
		} while (!FoldersListActivity.class.getName().equals(opened.getComponent().getClassName()));
		FoldersListActivity folders = Robolectric.buildActivity(FoldersListActivity.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		FoldersListFragment bookmarks = (FoldersListFragment) folders.getSupportFragmentManager()
				.findFragmentById(1000 + FolderListTab.Bookmarks.ordinal());
		MessageSteps.clickRow(bookmarks.getView(), "Drafts");
		MessagesHostActivity draftsList = AccountSteps.follow(folders, MessagesHostActivity.class);
		MessageSteps.clickRow(draftsList, "Lunch");
		MessageComposeActivity draft = AccountSteps.follow(draftsList, MessageComposeActivity.class);
		assertHoldsTheMessage(draft);
		// drawn as a new compose: no Reply to row (the account has no Reply-To), no original's bar
		Screens.draw(draft.getWindow().getDecorView());
		String shown = shownWords(draft.getWindow().getDecorView());
		assertTrue(shown, shown.contains("|Lunch|"));
		assertFalse(shown, shown.toLowerCase().contains("reply to") || shown.contains("Respond inline")
				|| shown.contains("Include the original message"));
		android.text.Editable reopened = ((EditText) draft.findViewById(R.id.text)).getText();
		android.text.style.TypefaceSpan face = reopened.getSpans(0, reopened.length(), android.text.style.TypefaceSpan.class)[0];
		assertEquals("serif noon", face.getFamily() + " " + reopened.subSequence(reopened.getSpanStart(face), reopened.getSpanEnd(face)));

		// edited there, sent 1 hour later, saved from the menu and then put off to 2 hours later, a read report requested: back keeps it in Drafts, unsent
		AccountSteps.type(draft, R.id.subject, "Lunch at one");
		menu(draft, "Add send delay");
		choose(ShadowAlertDialog.getLatestAlertDialog(), "1 hour later");
		menu(draft, "Save draft");
		menu(draft, "Add send delay");
		choose(ShadowAlertDialog.getLatestAlertDialog(), "2 hours later");
		menu(draft, "Request read report");
		draft.onBackPressed();
		int id = ids.get(0);
		MessageSteps.waitFor("saved with 2 hours later", () -> "Lunch at one".equals(drafts.getMessageByUid("" + id).accountEmail)
				&& drafts.getMessageByUid("" + id).kind != null && drafts.getMessageByUid("" + id).kind.hours == 2);
		assertFalse(server.waitForIncomingEmail(3000, 1));
		assertEquals(Arrays.asList(id), drafts.getMessageIds());
		final MessagesHostActivity openList = draftsList;
		MessageSteps.waitFor("the open Drafts list shows the saved draft",
				() -> MessageSteps.texts(openList.getWindow().getDecorView()).contains("|Lunch at one|"));

		// reopened from the Drafts bookmark, it reads the delay picked after the save; its Cancel, and sent, it reaches the server with the read report request
		MessageSteps.clickRow(bookmarks.getView(), "Drafts");
		draftsList = AccountSteps.follow(folders, MessagesHostActivity.class);
		MessageSteps.clickRow(draftsList, "Lunch at one");
		MessageComposeActivity again = AccountSteps.follow(draftsList, MessageComposeActivity.class);
		ViewGroup sendLater = (ViewGroup) again.findViewById(R.id.send_later_bar);
		assertEquals("2 hour(s) later|", MessageSteps.texts(row(sendLater, "later")));
		Screens.tap(row((ViewGroup) row(sendLater, "Cancel"), "Cancel"));
		send(again);
		assertTrue(server.waitForIncomingEmail(20000, 1));
		MimeMessage sent = server.getReceivedMessages()[0];
		assertEquals("Lunch at one", sent.getSubject());
		assertEquals("ann@example.test", sent.getHeader("Disposition-Notification-To", null));
		assertTrue(GreenMailUtil.getBody(sent).contains("At noon?"));
		assertTrue(parts(sent), parts(sent).contains("At <font face=\"serif\">noon</font>?"));
	}

	@Test
	public void inEachOfTwoComposeScreensInARowASpellingSuggestionReplacesTheWord() throws Exception {
		SpellServerStandIn speller = new SpellServerStandIn();
		System.setProperty("speller.url", speller.url());
		List<MessageComposeActivity> screens = new java.util.ArrayList<>();
		try {
			for (int screen = 0; screen < 2; screen++) {
				MessageComposeActivity compose = composeNew();
				screens.add(compose);
				EditText body = (EditText) compose.findViewById(R.id.text);
				body.setText("A mesage");
				if (screen == 0) {
					// the speller's language, picked from compose's overflow
					menu(compose, "Language");
					choose(ShadowAlertDialog.getLatestAlertDialog(), "English");
				}
				menu(compose, "Check spelling");
				MessageSteps.waitFor("checked", () -> body.getText().getSpans(0, body.length(), SuggestionSpan2.class).length == 1);
				// a touch on the marked word offers its suggestions; the one picked takes its place
				int x = 0;
				while (body.getLayout().getOffsetForHorizontal(0, x) < 2) {
					x++; // the word's place on its line
				}
				x += body.getTotalPaddingLeft();
				float y = body.getTotalPaddingTop() + body.getLayout().getLineBaseline(0) - 2;
				body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
				body.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
				ShadowLooper.idleMainLooper();
				int shown = 0; // the lists of suggestions on the screen
				for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
					ListView list = MessageSteps.find(window, ListView.class);
					shown += list != null && list.getAdapter() instanceof SuggestionAdapter ? 1 : 0;
				}
				assertEquals("screen " + screen, 1, shown);
				ListView suggestions = MessageSteps.find(shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
				for (int i = 0; i < suggestions.getAdapter().getCount(); i++) {
					if (MessageSteps.texts(suggestions.getAdapter().getView(i, null, suggestions)).equals("message|")) {
						suggestions.performItemClick(null, i, 0);
					}
				}
				assertEquals("A message", body.getText().toString());
				compose.onBackPressed();
			}
		} finally {
			System.clearProperty("speller.url");
			speller.stop();
		}
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aQuickResponseWrittenInTheSettingsIsInsertedIntoTheMessageAndDeletedFromItsRow() throws Exception {
		// global settings' Quick responses: a new one written and saved
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(SettingsSteps.openAccountSettings(inbox).get()).get();
		SettingsSteps.click(settings, "quick_responses");
		QuickResponseListActivity responses = SettingsSteps.follow(settings, QuickResponseListActivity.class).get();
		responses.findViewById(R.id.create).performClick();
		Dialog editor = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEditorToolbarReads(editor.getWindow().getDecorView());
		EditText text = (EditText) editor.findViewById(R.id.editor);
		text.setText("See you there.");
		// its Link makes the word selected a link (the link dialog's); the words typed next follow it, and its Image puts a
		// picture picked from the device after them
		link(text, editor.findViewById(R.id.add_link), 8, 13, "https://example.test", " soon");
		tapEditorButton(editor.findViewById(R.id.image));
		assertPickedPictureShows(responses, text);
		editor.findViewById(R.id.save).performClick();
		assertEquals(1, ((ListView) responses.findViewById(android.R.id.list)).getAdapter().getCount());

		// compose's Link and Image do the same in the body; its overflow offers the quick responses, the one picked goes where
		// the cursor stands
		MessageComposeActivity compose = composeNew();
		EditText body = (EditText) compose.findViewById(R.id.text);
		body.requestFocus();
		ShadowLooper.idleMainLooper();
		Screens.tap(((ViewGroup) compose.findViewById(R.id.toolbar_left)).getChildAt(2));
		link(body, compose.findViewById(R.id.add_link), 3, 7, "https://harbour.test/pier", " sharp");
		tapEditorButton(compose.findViewById(R.id.image));
		assertPickedPictureShows(compose, body);
		Selection.setSelection(body.getText(), body.length());
		menu(compose, "Insert quick response");
		ListView templates = MessageSteps.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), ListView.class);
		templates.performItemClick(null, 0, 0);
		assertEquals("At noon sharp ?See you there soon\uFFFC.", body.getText().toString());
		assertPictureShows(body, body.length() - 2);
		// sent, the links and both pictures go with it, in that order
		send(compose);
		assertTrue(server.waitForIncomingEmail(20000, 1));
		String sent = parts(server.getReceivedMessages()[0]);
		java.util.regex.Matcher cid = java.util.regex.Pattern.compile("src=\"cid:([^\"]+)\"").matcher(sent);
		assertTrue(sent, sent.contains("At <a href=\"https://harbour.test/pier\">noon</a> sharp<img src=\"cid:")
				&& sent.contains(">?See you <a href=\"https://example.test\">there</a> soon<img src=\"cid:") && cid.find() && sent.contains("Content-ID: <" + cid.group(1) + ">")
				&& cid.find() && sent.contains("Content-ID: <" + cid.group(1) + ">"));

		// its row's delete, which shows its word, tapped, removes it
		ListView list = (ListView) responses.findViewById(android.R.id.list);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Screens.draw(list);
		assertTrue(((ImageView) list.getChildAt(0).findViewById(R.id.delete)).getDrawable() instanceof BitmapDrawable);
		Screens.tap(list.getChildAt(0).findViewById(R.id.delete));
		assertEquals(0, list.getAdapter().getCount());
	}

	/** The field's word selected, its editor's Link tapped, the link dialog's address typed and OK tapped; then words typed as a keyboard types them. */
	private static void link(EditText field, View button, int start, int end, String url, String typed) {
		Selection.setSelection(field.getText(), start, end);
		tapEditorButton(button);
		android.app.AlertDialog link = ShadowAlertDialog.getLatestAlertDialog();
		MessageSteps.find(link.getWindow().getDecorView(), EditText.class).setText(url);
		Screens.tap(link.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		field.onCreateInputConnection(new android.view.inputmethod.EditorInfo()).commitText(typed, 1);
	}

	/** The editor toolbar's button, scrolled to, tapped. */
	private static void tapEditorButton(View button) {
		button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Screens.tap(button);
	}

	/** The screen's picker of a picture answers with a red one from the device, which then shows at the field's cursor. */
	private static void assertPickedPictureShows(android.app.Activity screen, EditText field) throws Exception {
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("image/*", pick.intent.getType());
		java.io.File picture = new java.io.File(screen.getCacheDir(), "picked.png");
		android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
			red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		int at = field.getSelectionStart();
		shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(picture)));
		assertPictureShows(field, at);
	}

	/** The red picture shows at that place of the field's text. */
	private static void assertPictureShows(EditText field, int at) {
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		android.text.Layout lines = field.getLayout();
		int x = (int) lines.getPrimaryHorizontal(at) + field.getTotalPaddingLeft() + 5;
		int y = lines.getLineBottom(lines.getLineForOffset(at)) + field.getTotalPaddingTop() - 10;
		assertEquals(Color.RED, Screens.colourAt(Screens.draw(field), field, x, y));
	}

	/** Each button of the window's editor toolbar, scrolled to, shows whole, 48 dp wide or more, with its word unshrunk, and does something. */
	private static void assertEditorToolbarReads(View window) {
		ViewGroup toolbar = (ViewGroup) window.findViewById(R.id.editor_toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			View button = toolbar.getChildAt(i);
			if (button.getVisibility() == View.GONE) {
				continue;
			}
			button.requestRectangleOnScreen(new Rect(0, 0, button.getWidth(), button.getHeight()), true);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Screens.assertShown("editor button " + i, button);
			assertTrue("editor button " + i, button.getWidth() >= 48 * button.getResources().getDisplayMetrics().density
					&& (button instanceof ImageView ? ((ImageView) button).getDrawable().getIntrinsicWidth() <= button.getWidth() - button.getPaddingLeft() - button.getPaddingRight()
					: ((TextView) button).getLineCount() == 1));
			assertTrue("editor button " + i + " does something", button.hasOnClickListeners());
		}
	}

	/** Robolectric's TabHost keeps its tabs to itself; a device's builds their indicators and content (or throws). */
	@Implements(android.widget.TabHost.class)
	public static class DeviceTabHost extends ShadowViewGroup {
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp", shadows = {DeviceTabHost.class, DeviceTabSpec.class})
	public void aNewMessagesBodyControlsAndEditorDialogsShowAndWork() throws Exception {
		MessageComposeActivity compose = composeNew();
		// no original: no bar to include or respond inline with one
		assertFalse(compose.findViewById(R.id.include_original_bar).isShown());
		// the body's text reads on its background, unfocused and focused
		EditText body = (EditText) compose.findViewById(R.id.text);
		compose.findViewById(R.id.subject).requestFocus();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertTrue(Screens.contrast(body.getCurrentTextColor(), Screens.colourAt(Screens.draw(body), body, 2, 2)) >= 4.5);
		body.requestFocus();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertTrue(Screens.contrast(body.getCurrentTextColor(), Screens.colourAt(Screens.draw(body), body, 2, 2)) >= 4.5);

		// the editor's smileys: a tab for each set, each showing its grid
		Selection.setSelection(body.getText(), 0, 2);
		((ViewGroup) compose.findViewById(R.id.toolbar_left)).getChildAt(2).performClick();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEditorToolbarReads(compose.getWindow().getDecorView());
		compose.findViewById(R.id.smile).performClick();
		Dialog smiles = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Screens.draw(smiles);
		android.widget.TabWidget tabs = MessageSteps.find(smiles.getWindow().getDecorView(), android.widget.TabWidget.class);
		assertEquals(2, tabs.getTabCount());
		for (int i = 1; i >= 0; i--) {
			Screens.tap(tabs.getChildTabViewAt(i));
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			GridView set = MessageSteps.find(smiles.getWindow().getDecorView(), GridView.class);
			Screens.assertShown("smileys of tab " + i, set);
			// the grid fills the dialog's width, several smileys a row: every smiley of the set shows
			assertEquals(set.getAdapter().getCount(), set.getChildCount());
			assertEquals(set.getChildAt(0).getTop(), set.getChildAt(4).getTop());
			for (int k = 0; k < set.getChildCount(); k++) {
				Screens.assertShown("smiley " + k, set.getChildAt(k));
			}
		}
		Screens.tap(MessageSteps.find(smiles.getWindow().getDecorView(), GridView.class).getChildAt(0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list's tap is its click after the press shows
		assertFalse(smiles.isShowing());
		// opened again, the smiley picked is framed in the highlight colour around it
		assertPickFramed(compose.findViewById(R.id.smile), 0);

		// the text sizes: every one shows, and the last one tapped sets it
		compose.findViewById(R.id.size).performClick();
		Dialog sizes = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Screens.draw(sizes);
		GridView grid = MessageSteps.find(sizes.getWindow().getDecorView(), GridView.class);
		assertEquals(11, grid.getChildCount());
		for (int i = 0; i < 11; i++) {
			Screens.assertShown("size " + i, grid.getChildAt(i));
		}
		Screens.tap(grid.getChildAt(10));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(sizes.isShowing());
		// reopened on the word, the size and the colour given it are framed as the smiley is
		assertPickFramed(compose.findViewById(R.id.size), 10);
		compose.findViewById(R.id.color).performClick();
		Dialog colours = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Screens.draw(colours);
		Screens.tap(MessageSteps.find(colours.getWindow().getDecorView(), GridView.class).getChildAt(3));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertPickFramed(compose.findViewById(R.id.color), 3);

		// the paperclip (Add attachment) and an empty Cc row's remove show their words whole, and work
		compose.findViewById(R.id.to).findViewById(R.id.cc_bcc).performClick();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		View cc = ((ViewGroup) compose.findViewById(R.id.cc_bcc_container)).getChildAt(0);
		Screens.draw(body);
		for (View control : new View[]{compose.findViewById(R.id.paperclip), cc.findViewById(R.id.remove)}) {
			Drawable word = ((ImageView) control).getDrawable();
			assertTrue(word instanceof BitmapDrawable && word.getIntrinsicWidth() <= control.getWidth());
		}
		// the file picked makes a row whose More, its dots with no word across them, shows whole and opens the row's menu
		java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "notes.txt").toPath(), "notes".getBytes());
		attach(compose, "notes.txt");
		TextView more = (TextView) compose.findViewById(R.id.attachments_container).findViewById(R.id.overflow_button);
		Screens.draw(more);
		assertEquals("", more.getText().toString());
		assertSizeReads(compose); // and its size words read on the row
		Screens.tap(more);
		ListView menu = MessageSteps.find(shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		assertEquals("Open|", MessageSteps.texts(menu.getAdapter().getView(0, null, menu)));
		Screens.tap(cc.findViewById(R.id.remove));
		assertFalse(cc.isShown());
		assertAddressesRead(compose);

		// a colour picked in the settings for compose's text is the body's
		GlobalPreferencesActivity settings = SettingsSteps.openSettings(SettingsSteps.openAccountSettings(inbox).get()).get();
		SettingsSteps.click(settings, "compose_default_color");
		GridView palette = MessageSteps.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
		palette.performItemClick(null, 1, 0);
		assertEquals(palette.getAdapter().getItem(1), ((EditText) composeNew().findViewById(R.id.text)).getCurrentTextColor());
		// the Dark theme picked in the settings, a file the paperclip attaches shows its size readable too
		SettingsSteps.click(settings, "theme");
		MessageSteps.choose("Dark");
		MessageComposeActivity dark = composeNew();
		attach(dark, "notes.txt");
		assertSizeReads(dark);
		assertAddressesRead(dark);
	}

	/** Beside bob, carl typed into To: each chip's address, as drawn, reads at 4.5:1 or better on the chip behind it. */
	private static void assertAddressesRead(MessageComposeActivity compose) {
		RecipientEditTextView to = type(compose, "carl@example.test, ");
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		android.graphics.Bitmap window = Screens.draw(to);
		assertEquals(2, to.getRecipients().length);
		for (DrawableRecipientChip chip : to.getRecipients()) {
			int start = to.getText().getSpanStart(chip);
			Rect drawn = chip.getBounds();
			int left = to.getTotalPaddingLeft() - to.getScrollX() + (int) to.getLayout().getPrimaryHorizontal(start);
			int bottom = to.getTotalPaddingTop() - to.getScrollY() + to.getLayout().getLineBottom(to.getLayout().getLineForOffset(start));
			// the address lies right of the avatar, the chip's own surface at its right end
			int behind = Screens.colourAt(window, to, left + drawn.width() - 2, bottom - drawn.height() / 2);
			int text = behind;
			for (int x = left + drawn.height(); x < left + drawn.width(); x++) {
				for (int y = bottom - drawn.height(); y < bottom; y++) {
					int colour = Screens.colourAt(window, to, x, y);
					text = Screens.contrast(colour, behind) > Screens.contrast(text, behind) ? colour : text;
				}
			}
			assertTrue(chip.getEntry().getDestination() + " " + Integer.toHexString(text) + " on " + Integer.toHexString(behind),
					Screens.contrast(text, behind) >= 4.5);
		}
	}

	/** The attachment row's size, as drawn, reads on the row at 4.5:1 or better. */
	private static void assertSizeReads(MessageComposeActivity compose) {
		TextView size = (TextView) compose.findViewById(R.id.attachments_container).findViewById(R.id.size);
		int background = Screens.colourAt(Screens.draw(size), size, size.getWidth() - 1, 1);
		assertTrue(size.getText() + " " + Integer.toHexString(size.getCurrentTextColor()) + " on " + Integer.toHexString(background),
				Screens.contrast(size.getCurrentTextColor(), background) >= 4.5);
	}

	/** The paperclip's file browser: Internal memory, where the file lies, the file ticked and Done; compose takes it. */
	private static void attach(MessageComposeActivity compose, String name) throws Exception {
		attach(compose, "Internal memory", name);
	}

	/** The same from a place of the file browser; Box is signed in to on its page first. */
	private static void attach(MessageComposeActivity compose, String place, String name) throws Exception {
		Screens.tap(compose.findViewById(R.id.paperclip));
		ShadowActivity.IntentForResult pick = shadowOf(compose).getNextStartedActivityForResult();
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
		ListView list = (ListView) browser.findViewById(R.id.selaccount_listview);
		Screens.tap(row(list, place));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		if (place.equals("Box")) {
			Screens.tap(browser.findViewById(R.id.fbrowse_logging_button));
			DriveBrowserTest.signInOnBoxPage();
			MessageSteps.waitFor("Box's files", () -> list.getAdapter().getCount() == 1);
		}
		Screens.tap(row(list, name).findViewById(R.id.fbrowse_item_imageview_checkbox));
		MessageSteps.pick(browser, "Done");
		shadowOf(compose).receiveResult(pick.intent, android.app.Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}

	/** The shown row of the list (or of the layout's rows) that reads the text. */
	public static View row(ViewGroup list, String text) {
		Screens.draw(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (MessageSteps.texts(list.getChildAt(i)).contains(text)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(text + " in " + MessageSteps.texts(list));
	}

	/** A 1200x900 picture attached and the draft saved, its row's More > Resize offers its sizes; at 50% its row reads the scaled size and "(50%)",
	 * also in the draft Back saves and Drafts reopens, and it goes out from there at 600x450. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aPictureResizedFromItsRowGoesOutAtTheSizePicked() throws Exception {
		MessageComposeActivity compose = composeNew();
		java.io.File photo = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "quay-photo.png");
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(1200, 900, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		attach(compose, "quay-photo.png");
		menu(compose, "Save draft");
		resizeByHalf(compose);
		String resized = sizeWords(compose);

		// resized after the save, Back keeps it in Drafts, whose list (a bookmark of the folders screen) reopens it; sent from there
		compose.onBackPressed();
		MessageFolder drafts = new FolderProvider().getDraftsFolder();
		// the save before the resize reads the row's attachment while it changes, so it may store 50% beside the unscaled file
		MessageSteps.waitFor("the draft saved at 50%", () -> !drafts.getMessageIds().isEmpty()
				&& drafts.getMessageByUid("" + drafts.getMessageIds().get(0)).attachments.get(0).ordinal == 50
				&& !drafts.getMessageByUid("" + drafts.getMessageIds().get(0)).attachments.get(0).contentUri.endsWith("quay-photo.png"));
		MessageComposeActivity draft = reopenDraft(inbox, "Lunch");
		String reopened = sizeWords(draft);
		send(draft);
		byte[] scaled = sentPictureAt600x450();
		// the row reads the scaled file's size and the share picked, as resized and in the reopened draft
		String words = com.elmelia.files.FileHelper.formatSize(scaled.length) + " (50%)";
		assertEquals(words + " | " + words, resized + " | " + reopened);
	}

	/** The inbox's location bar opens the folders screen, whose Drafts bookmark lists the drafts: the row of the subject reopens it in compose. */
	public static MessageComposeActivity reopenDraft(MessagesHostActivity inbox, String subject) throws InterruptedException {
		((View) inbox.getSupportActionBar().getCustomView().findViewById(R.id.location_folder).getParent()).performClick();
		FoldersListActivity folders = AccountSteps.follow(inbox, FoldersListActivity.class);
		MessageSteps.clickRow(folders.getSupportFragmentManager().findFragmentById(1000 + FolderListTab.Bookmarks.ordinal()).getView(), "Drafts");
		MessagesHostActivity draftsList = AccountSteps.follow(folders, MessagesHostActivity.class);
		MessageSteps.clickRow(draftsList, subject);
		return AccountSteps.follow(draftsList, MessageComposeActivity.class);
	}

	/** The attachment row's More > Resize: its choices offer the 1200x900 picture's sizes, and 50% is tapped. */
	private static void resizeByHalf(MessageComposeActivity compose) {
		Screens.tap(compose.findViewById(R.id.attachments_container).findViewById(R.id.overflow_button));
		Screens.tap(row(MessageSteps.find(shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView(), ListView.class), "Resize"));
		ListView sizes = ShadowAlertDialog.getLatestAlertDialog().getListView();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals("50% (450 x 600)", sizes.getAdapter().getItem(4).toString());
		Screens.tap(row(sizes, "50% (450 x 600)"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a list's tap is its click after the press shows
	}

	/** The one message GreenMail received: its attachment decodes at 600x450; its bytes. */
	private byte[] sentPictureAt600x450() throws Exception {
		assertTrue(server.waitForIncomingEmail(20000, 1));
		javax.mail.Part sent = ((javax.mail.Multipart) server.getReceivedMessages()[0].getContent()).getBodyPart(1);
		byte[] scaled = sent.getInputStream().readAllBytes();
		android.graphics.Bitmap received = android.graphics.BitmapFactory.decodeByteArray(scaled, 0, scaled.length);
		assertEquals(sent.getFileName() + " 600x450", sent.getFileName() + " " + received.getWidth() + "x" + received.getHeight());
		return scaled;
	}

	/** The attachment row's size words, as drawn. */
	private static String sizeWords(MessageComposeActivity compose) {
		TextView size = (TextView) compose.findViewById(R.id.attachments_container).findViewById(R.id.size);
		Screens.draw(size);
		return size.getText().toString();
	}

	/** Two files attached and one unticked by finger: the ticked one goes out, the unticked one stays behind. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void anUntickedAttachmentIsNotSent() throws Exception {
		MessageComposeActivity compose = composeNew();
		for (String name : new String[] {"agenda.txt", "minutes.txt"}) {
			java.nio.file.Files.write(new java.io.File(android.os.Environment.getExternalStorageDirectory(), name).toPath(), name.getBytes());
			attach(compose, name);
		}
		Screens.tap(row((ViewGroup) compose.findViewById(R.id.attachments_container), "minutes.txt").findViewById(R.id.check));
		send(compose);
		assertTrue(server.waitForIncomingEmail(20000, 1));
		String sent = parts(server.getReceivedMessages()[0]);
		assertTrue(sent, sent.contains("agenda.txt") && !sent.contains("minutes.txt"));
	}

	/** From a drive: a 1200x900 picture ticked in Box (signed in on its page) through the paperclip, its row's More > Resize offers its sizes, and at 50% it goes out at 600x450. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void aDrivesPictureResizedFromItsRowGoesOutAtTheSizePicked() throws Exception {
		BoxStandIn box = new BoxStandIn(java.nio.file.Files.createTempDirectory("box").toFile(), "box-token");
		String[] urls = DriveBrowserTest.useBox(box);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(new java.io.File(box.dir, "box-photo.png"))) {
			android.graphics.Bitmap.createBitmap(1200, 900, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		}
		try {
			MessageComposeActivity compose = composeNew();
			attach(compose, "Box", "box-photo.png");
			resizeByHalf(compose);
			send(compose);
			sentPictureAt600x450();
		} finally {
			box.stop();
			DriveBrowserTest.useBoxUrls(urls);
		}
	}

	/** The editor's grid opened again by its button: the cell picked framed in the highlight colour around it. */
	private static void assertPickFramed(View button, int cell) {
		button.performClick();
		Dialog grid = ShadowDialog.getLatestDialog();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		Screens.draw(grid);
		View picked = MessageSteps.find(grid.getWindow().getDecorView(), GridView.class).getChildAt(cell);
		assertEquals(Color.rgb(90, 132, 218), Screens.colourAt(Screens.draw(grid), picked, 1, picked.getHeight() / 2));
		grid.dismiss();
	}
}
