package com.elmelia.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.ManageAccountsActivity;
import com.elmelia.activity.NoAccountsActivity;
import com.elmelia.activity.home.AccountItem;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettingsPair;
import com.elmelia.standins.AutoconfigStandIn;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Automatic setup: the first setup screen's "auto" asks the autoconfig service (the stand-in,
 * through the autoconfig.url setting) for the address's domain, logs in to the servers it names
 * (GreenMail) and saves the account; input errors stay on the screen.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AccountSetupTest {
	/**
	 * Made per test by AccountSteps.startServer; its IMAPS and SMTPS ports are what the autoconfig
	 * entries and manual pages point at.
	 */
	private GreenMail server;
	/**
	 * Holds the per-domain server entries; its url goes into the autoconfig.url property.
	 */
	private AutoconfigStandIn autoconfig;

	@Before
	public void startServers() throws Exception {
		server = AccountSteps.startServer();
		// The first domain's user logs in with the full address and the password secret; the
		// wrong-password tests rely on this being the only valid password.
		server.setUser("olga@quay.test", "olga@quay.test", "secret");
		autoconfig = new AutoconfigStandIn();
		// The ports are read from the running server, so these entries can only be added after
		// startServer.
		autoconfig.addServer("quay.test", "imap", "127.0.0.1", server.getImaps().getPort());
		autoconfig.addServer("quay.test", "smtp", "127.0.0.1", server.getSmtps().getPort());
		System.setProperty("autoconfig.url", autoconfig.url());
	}

	@After
	public void stopServers() {
		System.clearProperty("autoconfig.url");
		autoconfig.stop();
		AccountSteps.stopServer(server);
	}

	/**
	 * Reaches the first setup screen as a new user does; each follow takes the intent the previous
	 * screen started.
	 */
	private static AccountSetupActivity setupScreen() {
		Preferences preferences = Preferences.load();
		// Saved before the start screen is built, so every check against the loopback servers runs
		// with certificate checks off.
		preferences.disableCertsCheck = true;
		preferences.save();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EulaActivity eula = AccountSteps.follow(start, EulaActivity.class);
		eula.findViewById(R.id.accept).performClick();
		// After acceptance the EULA hands back to the start, which routes to the no-accounts
		// screen while no account exists.
		NoAccountsActivity none = AccountSteps.follow(AccountSteps.follow(eula, StartActivity.class), NoAccountsActivity.class);
		none.findViewById(R.id.next_button).performClick();
		return AccountSteps.follow(none, AccountSetupActivity.class);
	}

	/**
	 * Clicks auto and polls the dialog it showed for up to 300 rounds of 100 ms, about 30 s. Each
	 * round idles the main looper, so results posted there reach the screen.
	 */
	private static void auto(AccountSetupActivity screen) throws InterruptedException {
		screen.findViewById(R.id.auto_button).performClick();
		Dialog checking = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 300 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// Fails here if the check is still running, rather than letting the caller read a
		// half-finished screen.
		assertFalse(checking.isShowing());
	}

	@Test
	public void autoFindsTheServersAndSavesTheAccount() throws Exception {
		AccountSetupActivity screen = setupScreen();
		AccountSteps.type(screen, R.id.account_email, "olga@quay.test");
		AccountSteps.type(screen, R.id.account_password, "secret");
		auto(screen);
		// Finishing means the servers were accepted; the saved pair is then looked up by the
		// address.
		assertTrue(screen.isFinishing());
		ProviderSettingsPair saved = ServiceLocator.get(ProviderRegistry.class).findSettingsPair("olga@quay.test");
		assertEquals("imap", saved.incoming.protocol);
		assertEquals(server.getImaps().getPort(), saved.incoming.port);
		assertEquals(server.getSmtps().getPort(), saved.outgoing.port);

		// a second automatic setup in the same run, from the accounts list's "Add account", for a
		// domain whose settings name only POP3
		GreenMail pop3 = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3S));
		// A separate GreenMail serving only POP3S, so the second domain's incoming server differs
		// from the first domain's.
		pop3.start();
		try {
			pop3.setUser("piet@dock.test", "piet@dock.test", "secret");
			// The same user also exists on the main server, because the second domain's entries
			// send outgoing mail through its SMTPS port.
			server.setUser("piet@dock.test", "piet@dock.test", "secret");
			autoconfig.addServer("dock.test", "pop3", "127.0.0.1", pop3.getPop3s().getPort());
			autoconfig.addServer("dock.test", "smtp", "127.0.0.1", server.getSmtps().getPort());
			ManageAccountsActivity list = AccountSteps.openAccounts().get();
			MessageSteps.pick(list, "Add account");
			AccountSetupActivity second = AccountSteps.follow(list, AccountSetupActivity.class);
			AccountSteps.type(second, R.id.account_email, "piet@dock.test");
			AccountSteps.type(second, R.id.account_password, "secret");
			auto(second);
			assertTrue(second.isFinishing());
			ProviderRegistry registry = ServiceLocator.get(ProviderRegistry.class);
			// The first account's settings must come through the second setup unchanged.
			assertEquals("imap", registry.findSettingsPair("olga@quay.test").incoming.protocol);
			assertEquals("pop3", registry.findSettingsPair("piet@dock.test").incoming.protocol);
			assertEquals(pop3.getPop3s().getPort(), registry.findSettingsPair("piet@dock.test").incoming.port);

			// each account syncs: its inbox, picked in the drawer, lists and opens what its server holds
			server.getManagers().getUserManager().getUser("olga@quay.test").deliver(GreenMailUtil.newMimeMessage("Subject: For olga\r\n\r\nhello"));
			// Delivered straight into each user's store on the server that account reads, so a
			// sync has exactly one message to list.
			pop3.getManagers().getUserManager().getUser("piet@dock.test").deliver(GreenMailUtil.newMimeMessage("Subject: For piet\r\n\r\nhello"));
			for (String email : new String[] {"olga@quay.test", "piet@dock.test"}) {
				MessagesHostActivity start = MessageSteps.syncedInbox(email);
				ListView drawer = (ListView) start.findViewById(R.id.left_drawer_list);
				// Clicks only the drawer row that is this address's account; folder rows and the
				// other account's row are skipped.
				for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
					Object item = drawer.getAdapter().getItem(i);
					if (item instanceof AccountItem && email.equals(((AccountItem) item).getEmail())) {
						drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, drawer.getAdapter().getItemId(i));
					}
				}
				// Picking an account starts a new inbox host. email.substring(0, 4) takes the
				// first four letters, so the first account must open the row whose subject is "For
				// olga".
				MessageSteps.openRow(AccountSteps.follow(start, MessagesHostActivity.class), "For " + email.substring(0, 4));
			}
		} finally {
			// In finally, so a failed assertion does not leave the POP3 server's port open.
			pop3.stop();
		}
	}

	@Test
	public void emptyEmailStaysWithItsMessage() throws Exception {
		AccountSetupActivity screen = setupScreen();
		// The crouton queue is static: one an earlier test's screen left would hold this one back.
		Crouton.cancelAllCroutons();
		// Clicked with the email field left empty.
		screen.findViewById(R.id.auto_button).performClick();
		ShadowLooper.idleMainLooper();
		// The message is searched for among the texts of the whole window tree, not in a dialog.
		assertTrue(texts(screen.getWindow().getDecorView()).contains("Email required"));
		assertTrue(screen.findViewById(R.id.account_email).hasFocus());
		assertFalse(screen.isFinishing());
		// The refused attempt must create no account.
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
	}

	/**
	 * A wrong password ends with the server's answer; its link, tapped on the screen as a device
	 * shows it, opens the error dialog with the error's words and its buttons: Copy puts the report on
	 * the clipboard, Write to support opens a message to support with the report attached, which the
	 * app's own compose, picked with no account yet, hands to the start and so to the no-accounts
	 * screen. The link reads on each setup accent.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void wrongPasswordEndsWithTheServersAnswer() throws Exception {
		AccountSetupActivity screen = setupScreen();
		AccountSteps.type(screen, R.id.account_email, "olga@quay.test");
		AccountSteps.type(screen, R.id.account_password, "wrong");
		// The whole refused check must end within 20 s, although auto's polling alone would wait
		// up to 30 s.
		long started = System.currentTimeMillis();
		auto(screen);
		assertTrue(System.currentTimeMillis() - started < 20000);
		assertFalse(screen.isFinishing());
		TextView status = (TextView) screen.findViewById(R.id.status);
		assertTrue(status.getText().toString(), status.getText().toString().contains("Authentication failed"));
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());

		// Opens the dialog by tapping the status text where its link is drawn, not by calling the
		// span.
		Dialog error = openError(status);
		TextView words = (TextView) error.findViewById(R.id.technical_message);
		Screens.assertShown("the error's words", words);
		assertTrue(words.getText().toString(), words.getText().toString().contains("Invalid login/password"));
		// Tapped through the window at its drawn place, so a hidden or covered button fails here,
		// where performClick would pass.
		Screens.tap(error.findViewById(R.id.copy));
		assertFalse(error.isShowing());
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
		assertTrue(String.valueOf(clipboard.getText()), String.valueOf(clipboard.getText()).contains("Invalid login/password"));

		// Copy closed the dialog, so it is opened again from the same link.
		error = openError(status);
		Screens.tap(error.findViewById(R.id.support_compose));
		assertFalse(error.isShowing());
		// no account yet to send it from: the report goes by a mail app the chooser offers
		android.content.Intent support = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		// With no account, the report leaves as a chooser wrapping a SEND.
		assertEquals(android.content.Intent.ACTION_CHOOSER, support.getAction());
		support = support.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals(android.content.Intent.ACTION_SEND, support.getAction());
		assertEquals("feedback@mail.example", support.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL)[0]);
		assertEquals("Bug report.", support.getStringExtra(android.content.Intent.EXTRA_SUBJECT));
		// picked in the chooser, the app's own compose (its manifest's SEND filter), with no account, hands over to the start: the EULA accepted, the no-accounts screen
		android.content.pm.ActivityInfo own = null;
		// Keeps the last offered activity from this app's own package; an offer from any other
		// package leaves own as it was.
		for (android.content.pm.ResolveInfo offered : screen.getPackageManager().queryIntentActivities(support, 0)) {
			own = screen.getPackageName().equals(offered.activityInfo.packageName) ? offered.activityInfo : own;
		}
		// Built from a copy of the SEND with its class set explicitly, as a pick in the chooser
		// would start it.
		Activity compose = Robolectric.buildActivity(Class.forName(own.name).asSubclass(Activity.class), new android.content.Intent(support).setClassName(own.packageName, own.name)).setup().get();
		// With no account, compose finishes at once and hands over to the start instead of
		// showing.
		assertTrue(compose.isFinishing());
		AccountSteps.follow(AccountSteps.follow(compose, StartActivity.class), NoAccountsActivity.class);

		// the link reads on each setup accent (8 paints 1's): the setup opened again from the start for each
		for (int accent = 1; accent <= 7; accent++) {
			// Saved before the start runs again, so the rebuilt setup screens take the new accent.
			Preferences colour = Preferences.load();
			colour.accent = accent;
			colour.save();
			NoAccountsActivity none = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), NoAccountsActivity.class);
			none.findViewById(R.id.next_button).performClick();
			AccountSetupActivity again = AccountSteps.follow(none, AccountSetupActivity.class);
			AccountSteps.type(again, R.id.account_email, "olga@quay.test");
			AccountSteps.type(again, R.id.account_password, "wrong");
			auto(again);
			TextView link = (TextView) again.findViewById(R.id.status);
			// The pixel one in from the link view's top-left corner stands for the background
			// behind the link.
			int behind = Screens.colourAt(Screens.draw(link), link, 1, 1);
			// The link colour for the view's current state. compositeColors blends it over the
			// background before measuring, so a half-transparent link counts as the lighter colour
			// it shows.
			int drawn = link.getLinkTextColors().getColorForState(link.getDrawableState(), 0);
			assertTrue("link " + Integer.toHexString(drawn) + " on " + Integer.toHexString(behind), Screens.contrast(ColorUtils.compositeColors(drawn, behind), behind) >= 4.5);
		}
	}

	/** The status's link tapped on the drawn screen where its words lie: the error dialog, drawn, its buttons shown. */
	private static Dialog openError(TextView status) {
		// Drawn first so the status has a layout to measure the link's place against.
		Screens.draw(status);
		android.text.Spanned text = (android.text.Spanned) status.getText();
		android.text.style.ClickableSpan link = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0];
		// The tap lands on the link's middle character: a span from 10 to 30 gives offset 20.
		int middle = (text.getSpanStart(link) + text.getSpanEnd(link)) / 2;
		android.text.Layout lines = status.getLayout();
		int line = lines.getLineForOffset(middle);
		int[] at = new int[2];
		status.getLocationInWindow(at);
		// Layout offsets start inside the padding, so the total padding is added to the view's
		// place in the window.
		float x = at[0] + status.getTotalPaddingLeft() + lines.getPrimaryHorizontal(middle);
		// Vertically, the middle of the line that holds that offset.
		float y = at[1] + status.getTotalPaddingTop() + (lines.getLineTop(line) + lines.getLineBottom(line)) / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		// Sent to the root view, so the touch reaches the link only if nothing covers it. Up
		// follows down after 50 ms, well short of a long press.
		status.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		status.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		// Drawn so the check below sees the buttons of a rendered dialog.
		Screens.draw(error);
		Screens.assertShown("Write to support", error.findViewById(R.id.support_compose));
		Screens.assertShown("Copy", error.findViewById(R.id.copy));
		return error;
	}

	@Test
	public void wrongPasswordOnTheManualScreenEndsWithTheServersAnswer() throws Exception {
		AccountManualSetupImapPop3Activity manual = AccountSteps.manualSetup(server, server.getSmtps().getPort());
		AccountSteps.type(manual, R.id.incoming_password, "wrong");
		long started = System.currentTimeMillis();
		// On the manual screen the check runs from Next rather than from auto.
		AccountSteps.next(manual);
		assertTrue(System.currentTimeMillis() - started < 20000);
		assertFalse(manual.isFinishing());
		// Here a dialog carries the error, where the auto screen uses its status text.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void setupScreensReadOnTheAccentAndTheManualPageScrollsToItsEnd() throws Exception {
		// For this address, auto leads to the OAuth screen that asks for the email, not to a
		// server check.
		AccountSetupActivity basics = AccountSteps.basics("olga@yahoo.com", "secret");
		assertReadable(basics);
		basics.findViewById(R.id.auto_button).performClick();
		assertReadable(AccountSteps.follow(basics, AccountSetupActivity_OAuthAskEmail.class));
		// The same basics screen goes on with a new address to reach the protocol choice.
		AccountSteps.type(basics, R.id.account_email, "ann@example.test");
		AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol(basics);
		assertReadable(choose);
		// Each button starts a screen that is checked, while choose stays the screen that opens
		// the next one.
		choose.findViewById(R.id.webdav_button).performClick();
		assertReadable(AccountSteps.follow(choose, AccountManualSetupWebDavActivity.class));
		choose.findViewById(R.id.outlook365_button).performClick();
		assertReadable(AccountSteps.follow(choose, AccountManualSetupOffice365Activity.class));
		choose.findViewById(R.id.imap_button).performClick();
		AccountManualSetupImapPop3Activity manual = AccountSteps.follow(choose, AccountManualSetupImapPop3Activity.class);
		assertReadable(manual);

		// The outgoing server's part lies below a phone's screen: the form scrolls to its end, and its fields take a tap.
		View form = ((ViewGroup) manual.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue("the form scrolls", form instanceof ScrollView);
		// Scrolling by the content's full height overshoots, and ScrollView clamps it to its last
		// position, so the bottom of the form shows.
		form.scrollTo(0, ((ScrollView) form).getChildAt(0).getHeight());
		Screens.draw(manual.getWindow().getDecorView());
		for (int id : new int[]{R.id.outgoing_host_label, R.id.outgoing_port_label, R.id.next_button}) {
			Screens.assertShown(manual.getResources().getResourceEntryName(id), manual.findViewById(id));
		}
		// A tap that lands must give the port field focus.
		View port = manual.findViewById(R.id.outgoing_port);
		Screens.tap(port);
		assertTrue(port.hasFocus());
		CheckBox ssl = (CheckBox) manual.findViewById(R.id.outgoing_ssl);
		boolean wasChecked = ssl.isChecked();
		// The checkbox must flip, whatever state it started in.
		Screens.tap(ssl);
		assertEquals(!wasChecked, ssl.isChecked());
		assertReadable(manual);
	}

	/** The manual page's own Next, at its end, checks the servers and saves the account as the action bar's Next does: POP3 and IMAP. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void thePagesOwnNextChecksTheServersAndSavesTheAccount() throws Exception {
		GreenMail pop3 = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_POP3S));
		pop3.start();
		pop3.setUser("olga@quay.test", "olga@quay.test", "secret");
		try {
			AccountSetupChooseProtocolActivity choose = AccountSteps.chooseProtocol("ann@example.test", "secret");
			// The POP3 page points incoming at the POP3 server and outgoing at the main server's
			// SMTPS port.
			AccountManualSetupImapPop3Activity page = AccountSteps.manualSetup(choose, R.id.pop3_button, pop3.getPop3s().getPort(), server.getSmtps().getPort());
			// The address and user name are replaced so this account logs in as the user the POP3
			// server holds.
			AccountSteps.type(page, R.id.email, "olga@quay.test");
			AccountSteps.type(page, R.id.incoming_username, "olga@quay.test");
			tapNextAtTheEnd(page);
			// A second manual page from the same choose screen, IMAP this time, keeps the address
			// chooseProtocol typed.
			tapNextAtTheEnd(AccountSteps.manualSetup(choose, R.id.imap_button, server.getImaps().getPort(), server.getSmtps().getPort()));
			ProviderRegistry saved = ServiceLocator.get(ProviderRegistry.class);
			assertEquals(pop3.getPop3s().getPort(), saved.findSettingsPair("olga@quay.test").incoming.port);
			assertEquals("imap", saved.findSettingsPair("ann@example.test").incoming.protocol);
		} finally {
			pop3.stop();
		}
	}

	/**
	 * Scrolls the form to its end and taps the page's own Next there. It then waits up to 600
	 * rounds of 100 ms, about 60 s, for the check's dialog to close.
	 */
	private static void tapNextAtTheEnd(AccountManualSetupImapPop3Activity page) throws InterruptedException {
		ScrollView form = (ScrollView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		form.scrollTo(0, form.getChildAt(0).getHeight());
		Screens.draw(form);
		// The dialog from before the tap is kept, so a stale dialog cannot pass for the check.
		Dialog before = ShadowDialog.getLatestDialog();
		Screens.tap(page.findViewById(R.id.next_button));
		Dialog checking = ShadowDialog.getLatestDialog();
		assertTrue("Next starts the check", checking != null && checking != before);
		for (int i = 0; i < 600 && checking.isShowing(); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
		}
		// The page closes only once the servers pass and the account is saved.
		assertTrue("the account is saved", page.isFinishing());
	}

	/**
	 * Each text, hint and label wholly on the drawn window (the action bar's title among them, the
	 * buttons on their own backgrounds aside) reads on the colour behind it.
	 */
	private static void assertReadable(Activity screen) {
		// Pending posts run first, so the drawing shows the settled screen.
		ShadowLooper.idleMainLooper();
		Bitmap window = Screens.draw(screen.getWindow().getDecorView());
		for (TextView text : textViews(screen.getWindow().getDecorView())) {
			Rect visible = new Rect();
			// Skips hidden, disabled or partly off-window texts, and plain buttons. CompoundButton
			// subclasses such as checkboxes are kept, since their labels sit on the page's
			// background.
			if (!text.isShown() || !text.isEnabled() || (text instanceof Button && !(text instanceof CompoundButton))
					|| !text.getGlobalVisibleRect(visible) || visible.width() != text.getWidth() || visible.height() != text.getHeight()) {
				continue;
			}
			// Sampled one pixel in from the corner, where the view's background shows.
			int behind = Screens.colourAt(window, text, 1, 1);
			String what = text.getClass().getSimpleName() + " '" + text.getText() + "' " + Integer.toHexString(text.getCurrentTextColor()) + " on " + Integer.toHexString(behind);
			// Text needs 4.5 and a hint 3. Black on white gives (1 + 0.05) / (0 + 0.05) = 21, the
			// highest ratio.
			assertTrue(what, Screens.contrast(ColorUtils.compositeColors(text.getCurrentTextColor(), behind), behind) >= 4.5);
			if (text.getHint() != null) {
				assertTrue(what + " hint", Screens.contrast(ColorUtils.compositeColors(text.getCurrentHintTextColor(), behind), behind) >= 3);
			}
		}
		// The back arrow reads on the bar as its title does.
		java.util.ArrayList<View> up = new java.util.ArrayList<>();
		Toolbar bar = (Toolbar) screen.findViewById(R.id.action_bar);
		// The toolbar's up button is found by its content description, the text the toolbar
		// reports for it.
		bar.findViewsWithText(up, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		// The button's corner pixel is taken as the bar behind the arrow.
		int behind = Screens.colourAt(window, up.get(0), 1, 1);
		double arrow = 0;
		// Every pixel is compared with that corner and the highest ratio kept, so the arrow's
		// strokes decide, not the blank space around them.
		for (int x = 0; x < up.get(0).getWidth(); x++) {
			for (int y = 0; y < up.get(0).getHeight(); y++) {
				arrow = Math.max(arrow, Screens.contrast(Screens.colourAt(window, up.get(0), x, y), behind));
			}
		}
		assertTrue("the back arrow's contrast " + arrow + " on " + Integer.toHexString(behind), arrow >= 4.5);
	}

	/**
	 * Depth-first list of every TextView in the tree, hidden ones included; assertReadable filters
	 * them itself.
	 */
	private static java.util.List<TextView> textViews(View view) {
		java.util.List<TextView> all = new java.util.ArrayList<>();
		if (view instanceof TextView) {
			all.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.addAll(textViews(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all;
	}

	/**
	 * Every TextView's text, one per line in depth-first order; visibility is not checked, so
	 * hidden texts are included.
	 */
	private static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view instanceof TextView) {
			all.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return all.toString();
	}
}
