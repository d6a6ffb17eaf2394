package com.jalnetor.clouds.gdrive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Binder;
import android.os.IInterface;
import android.support.customtabs.CustomTabsService;
import android.support.customtabs.ICustomTabsService;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.Screens;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messagecompose.MessageComposeActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.oauth.OAuthLoginActivity;
import com.elmelia.oauth.RedirectUriReceiverActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.standins.BoxStandIn;
import com.elmelia.standins.SignInStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.clouds.box.BoxUrls;
import com.jalnetor.clouds.gdrive.config.GDriveConstants;
import com.jalnetor.clouds.info.CloudInfo;
import com.jalnetor.clouds.model.CloudCredentials;
import com.jalnetor.clouds.login.WebCloudJavaScriptHandler;
import com.jalnetor.clouds.model2.CloudItem;
import com.jalnetor.clouds.onedrive.OneDriveInfo;
import com.jalnetor.clouds.onedrive.OneDriveStandIn;
import com.jalnetor.filebrowser.FileBrowserActivity;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.mail.internet.MimeMultipart;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * With the cloud drives: "Save as" in the message view (opened from the inbox's row) opens the
 * file browser, where the signed-in Google Drive (DriveStandIn) is listed and a folder of it opened
 * and picked, or where a user signs in to OneDrive (OneDriveStandIn) or to Box on its page
 * (BoxStandIn) and picks a folder of it; the attachment is then uploaded into that folder. Signed in
 * to Google Drive on its page (SignInStandIn, in a browser's custom tab), the page lists the drive.
 * A Google Drive file picked in the browser from compose's "Add attachment" goes out under its name;
 * a token the drive refuses signs the account out.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class DriveBrowserTest {
	/**
	 * One message with a plain body and two attachments: report.txt is base64-encoded and
	 * notes.txt is sent as is. The tests expect them to arrive as the 11 bytes "report data" and
	 * the 10 bytes "some notes".
	 */
	private static final String MESSAGE = "From: bob@example.test\r\nTo: ann@example.test\r\nSubject: Hello Ann\r\n"
			+ "Message-ID: <first@example.test>\r\nDate: Tue, 15 Dec 2026 10:00:00 +0000\r\nMIME-Version: 1.0\r\nContent-Type: multipart/mixed; boundary=\"b1\"\r\n\r\n"
			+ "--b1\r\nContent-Type: text/plain\r\n\r\nPlain body here\r\n"
			+ "--b1\r\nContent-Type: text/plain; name=report.txt\r\nContent-Disposition: attachment; filename=report.txt\r\n"
			+ "Content-Transfer-Encoding: base64\r\n\r\ncmVwb3J0IGRhdGE=\r\n"
			+ "--b1\r\nContent-Type: text/plain; name=notes.txt\r\nContent-Disposition: attachment; filename=notes.txt\r\n\r\nsome notes\r\n--b1--\r\n";
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * The mail server per test, started in setUp and stopped in tearDown.
	 */
	private GreenMail server;
	private DriveStandIn drive;
	private String apiUrl, uploadUrl;
	/**
	 * The browser start recorded by saveAs. Its intent is handed back to receiveResult, so the
	 * result reaches the activity that asked for it.
	 */
	private ShadowActivity.IntentForResult pick;

	@Before
	public void setUp() throws Exception {
		server = AccountSteps.startServer();
		AccountSteps.addAccount(server);
		server.getManagers().getUserManager().getUser("ann@example.test").deliver(GreenMailUtil.newMimeMessage(MESSAGE));
		// Only "token-1" is accepted by this drive. signIn with any other token gets a 401 from
		// it, which is the case the refused sign-in test relies on.
		drive = new DriveStandIn(tmp.newFolder("drive"), "token-1");
		// The real URLs are kept before the static fields are overwritten. tearDown writes them
		// back so later tests see the originals.
		apiUrl = GDriveConstants.apiUrl;
		uploadUrl = GDriveConstants.uploadUrl;
		GDriveConstants.apiUrl = drive.base + "drive/v2/";
		GDriveConstants.uploadUrl = drive.base + "upload/drive/v2/";
	}

	@After
	public void tearDown() {
		drive.stop();
		GDriveConstants.apiUrl = apiUrl;
		GDriveConstants.uploadUrl = uploadUrl;
		AccountSteps.stopServer(server);
	}

	/**
	 * Polls up to 300 times with 50 ms sleeps (about 15 s), idling the main looper each round so
	 * results posted from background work get delivered. The final assert fails the test if the
	 * condition never became true.
	 */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.getAsBoolean());
	}

	/** The app's Box addresses pointed at the stand-in; the ones they had. */
	public static String[] useBox(BoxStandIn box) {
		// The current values are taken before they are replaced, in the order api, upload,
		// authorize, token. A caller passes them back to useBoxUrls in its finally block.
		String[] urls = { BoxUrls.apiUrl, BoxUrls.uploadUrl, BoxUrls.authorizeUrl, BoxUrls.tokenUrl };
		useBoxUrls(new String[] { box.base + "2.0/", box.base + "2.0/", box.base + "oauth2/authorize", box.base + "oauth2/token" });
		return urls;
	}

	/**
	 * Expects exactly four entries in the same order useBox builds them.
	 */
	public static void useBoxUrls(String[] urls) {
		BoxUrls.apiUrl = urls[0];
		BoxUrls.uploadUrl = urls[1];
		BoxUrls.authorizeUrl = urls[2];
		BoxUrls.tokenUrl = urls[3];
	}

	/** Box's page in the sign-in dialog: the user's login typed and sent, the grant handed back. */
	public static void signInOnBoxPage() throws java.io.IOException {
		// The first WebView found depth-first in the latest dialog's view tree. The login call
		// below goes through the JavaScript interface the page registered as "Android".
		WebView page = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WebView.class);
		((WebCloudJavaScriptHandler) shadowOf(page).getJavascriptInterface("Android")).onLogin("ann@example.test", "secret");
		// Opens the URL the page last loaded after the login, without following redirects. The
		// Location header then holds the redirect carrying the grant, which is handed to the
		// client as if the page had finished loading it.
		HttpURLConnection authorize = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
		authorize.setInstanceFollowRedirects(false);
		shadowOf(page).getWebViewClient().onPageFinished(page, authorize.getHeaderField("Location"));
	}

	/** From the start, the synced inbox's message opened from its row. */
	private MessagesHostActivity openMessage() throws Exception {
		MessagesHostActivity inbox = MessageSteps.syncedInbox();
		MessageSteps.openRow(inbox, "Hello Ann");
		return inbox;
	}

	/** Taps the row of the cloud, or of the drive's item, of that name. */
	private static void tap(ListView list, String name) {
		// Items are CloudInfo on the places list and CloudItem inside a cloud. The click uses a
		// freshly built row view with the position doubling as the id. No match ends in an
		// AssertionError naming the item.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (name.equals(item instanceof CloudInfo ? ((CloudInfo) item).name : ((CloudItem) item).getName())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		throw new AssertionError(name);
	}

	private static void signIn(String token) {
		// The "hidden" password reappears in the save location the first test expects.
		CloudCredentials account = new CloudCredentials("ann@example.test", "hidden");
		account.token = token;
		// Stores the account the way a finished sign-in would, so the browser lists the drive
		// without any sign-in page.
		new GDriveProvider().add(account); // as the sign-in leaves it
	}

	/** The message view's attachments, all ticked, saved "as": the file browser it opens, on the cloud of that name. */
	private FileBrowserActivity fromSaveAs(Activity view, String cloud) {
		FileBrowserActivity browser = saveAs(view);
		tap((ListView) browser.findViewById(R.id.selaccount_listview), cloud);
		return browser;
	}

	/** The same browser, on its places. */
	private FileBrowserActivity saveAs(Activity view) {
		// The paper clip opens the attachments dialog. "all" ticks every attachment, and "save_as"
		// starts the file browser for a result.
		view.findViewById(R.id.paper_clip).performClick();
		Dialog attachments = ShadowDialog.getLatestDialog();
		attachments.findViewById(R.id.all).performClick();
		attachments.findViewById(R.id.save_as).performClick();
		pick = shadowOf(view).getNextStartedActivityForResult();
		// The browser is built from the very intent the view started and taken through setup to
		// the resumed state.
		return Robolectric.buildActivity(FileBrowserActivity.class, pick.intent).setup().get();
	}

	@Test
	public void attachmentsSavedAsToADriveFolderPickedInTheBrowserAreUploadedThere() throws Exception {
		File mail = new File(drive.dir, "Mail");
		mail.mkdir();
		signIn("token-1");
		MessagesHostActivity view = openMessage();

		FileBrowserActivity browser = fromSaveAs(view, "Google Drive");
		ListView files = (ListView) browser.findViewById(R.id.selaccount_listview);
		// The drive's root holds only the Mail folder, so one row means the listing arrived.
		idleUntil(() -> files.getAdapter().getCount() == 1);
		tap(files, "Mail");
		// Mail is empty, so a count of 0 marks that its listing replaced the root's.
		idleUntil(() -> files.getAdapter().getCount() == 0);
		browser.onOptionsItemSelected(new RoboMenuItem(R.id.fbrowse_action_done));
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());

		// Delivers the browser's result to the message view, which stores the save location and
		// starts the uploads.
		shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		assertEquals("cloud://gdrive/" + drive.id(mail) + "?username=ann%40example.test&password=hidden&name=Mail",
				Preferences.load().saveToUri);
		File uploaded = new File(mail, "report.txt");
		File notes = new File(mail, "notes.txt"); // the second upload, beside the first
		// Both attachments must reach their full sizes, 11 and 10 bytes, before their contents are
		// read.
		MessageSteps.waitFor("uploaded", () -> uploaded.length() == 11 && notes.length() == 10);
		assertEquals("report data", new String(Files.readAllBytes(uploaded.toPath()), "US-ASCII"));
		assertEquals("some notes", new String(Files.readAllBytes(notes.toPath()), "US-ASCII"));
	}

	/** A Google Docs document in the drive (Drive gives it no size) is listed with the drive's folder. */
	@Test
	public void aDriveHoldingAGoogleDocumentIsListed() throws Exception {
		new File(drive.dir, "Mail").mkdir();
		Files.write(new File(drive.dir, "Plan.gdoc").toPath(), new byte[0]);
		signIn("token-1");
		ListView files = (ListView) fromSaveAs(openMessage(), "Google Drive").findViewById(R.id.selaccount_listview);
		// Two rows: the document and the Mail folder.
		idleUntil(() -> files.getAdapter().getCount() == 2); // the document and the folder
	}

	/** The places each with its picture; their Internal memory: the device's page, of no account, shows no account bar; saved "as" there, the attachments are in its folder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h640dp")
	public void attachmentsSavedAsToInternalMemoryAreSavedInItsFolder() throws Exception {
		MessagesHostActivity view = openMessage();
		FileBrowserActivity browser = saveAs(view);
		ListView places = (ListView) browser.findViewById(R.id.selaccount_listview);
		// Drawing lays out the rows, so the icon checks and heights below see real sizes under
		// native graphics and the fixed screen qualifiers.
		Screens.draw(places);
		// Every row's height is compared with the first row's.
		for (int i = 0; i < places.getChildCount(); i++) { // each place with its picture, at one height
			Screens.assertShown(((CloudInfo) places.getItemAtPosition(i)).name + "'s picture", places.getChildAt(i).findViewById(R.id.fbrowse_submenu_item_icon));
			assertEquals(places.getChildAt(0).getHeight(), places.getChildAt(i).getHeight());
		}
		tap(places, "Internal memory");
		Screens.draw(places);
		// Internal memory has no account, so its account bar must not be shown.
		assertFalse("the account bar", browser.findViewById(R.id.fbrowse_logging).isShown());
		MessageSteps.pick(browser, "Done");

		shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		// Only report.txt is checked, in the external storage root.
		File saved = new File(Environment.getExternalStorageDirectory(), "report.txt");
		MessageSteps.waitFor("saved", () -> saved.length() == 11);
	}

	@Test
	public void signedInToOneDriveInTheBrowserAFolderOfItBecomesTheSaveLocation() throws Exception {
		OneDriveStandIn oneDrive = new OneDriveStandIn(tmp.newFolder("onedrive"));
		// The app takes the OneDrive address from this property. It is cleared in finally so other
		// tests are unaffected.
		System.setProperty("onedrive.api.url", oneDrive.base);
		try {
			File mail = new File(oneDrive.dir, "Mail");
			mail.mkdir();
			MessagesHostActivity view = openMessage();
			FileBrowserActivity browser = fromSaveAs(view, "OneDrive");
			ListView files = (ListView) browser.findViewById(R.id.selaccount_listview);
			// No OneDrive account exists yet, so the cloud lists nothing.
			assertEquals(0, files.getAdapter().getCount()); // no account yet

			browser.findViewById(R.id.fbrowse_logging_button).performClick(); // sign in (the SDK's page)
			idleUntil(() -> files.getAdapter().getCount() == 1);
			// The sign-in stored exactly one OneDrive credential.
			assertEquals(1, new OneDriveInfo().getCredentials().size());
			tap(files, "Mail");
			idleUntil(() -> files.getAdapter().getCount() == 0);
			browser.onOptionsItemSelected(new RoboMenuItem(R.id.fbrowse_action_done));

			shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
			String location = Preferences.load().saveToUri;
			// Only the prefix with the folder's id and the trailing name are checked.
			assertTrue(location, location.startsWith("cloud://onedrive/" + oneDrive.id(mail) + "?") && location.endsWith("&name=Mail"));
			File uploaded = new File(mail, "report.txt");
			MessageSteps.waitFor("uploaded", () -> uploaded.length() == 11);
		} finally {
			oneDrive.stop();
			System.clearProperty("onedrive.api.url");
		}
	}

	@Test
	public void signedInToBoxOnItsPageAFolderOfItBecomesTheSaveLocation() throws Exception {
		BoxStandIn box = new BoxStandIn(tmp.newFolder("box"), "box-token");
		// The old Box URLs are held so finally can restore them even when an assertion fails.
		String[] urls = useBox(box);
		try {
			File mail = new File(box.dir, "Mail");
			mail.mkdir();
			MessagesHostActivity view = openMessage();
			FileBrowserActivity browser = fromSaveAs(view, "Box");
			ListView files = (ListView) browser.findViewById(R.id.selaccount_listview);
			browser.findViewById(R.id.fbrowse_logging_button).performClick();

			signInOnBoxPage();
			idleUntil(() -> files.getAdapter().getCount() == 1);
			tap(files, "Mail");
			idleUntil(() -> files.getAdapter().getCount() == 0);
			browser.onOptionsItemSelected(new RoboMenuItem(R.id.fbrowse_action_done));

			shadowOf(view).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
			// The password is the "secret" typed in signInOnBoxPage.
			assertEquals("cloud://box.com/" + box.id(mail) + "?username=ann%40example.test&password=secret&name=Mail",
					Preferences.load().saveToUri);
			File uploaded = new File(mail, "report.txt");
			MessageSteps.waitFor("uploaded", () -> uploaded.length() == 11);
		} finally {
			box.stop();
			useBoxUrls(urls);
		}
	}

	@Test
	public void signedInToGoogleDriveOnItsPageThePageListsTheDrive() throws Exception {
		SignInStandIn signIn = new SignInStandIn();
		// The app reads its OAuth address from this property, pointing the sign-in at
		// SignInStandIn.
		System.setProperty("oauth.url", signIn.url());
		try {
			// Without a browser offering custom tabs, the sign-in screen has no tab to open the
			// page in.
			installBrowser();
			FileBrowserActivity browser = fromSaveAs(openMessage(), "Google Drive");
			ListView files = (ListView) browser.findViewById(R.id.selaccount_listview);
			browser.findViewById(R.id.fbrowse_logging_button).performClick();

			// the sign-in screen opens the page in the browser's tab, where ann signs in
			ShadowActivity.IntentForResult login = shadowOf(browser).getNextStartedActivityForResult();
			// Clears the starts recorded so far, so the started() polls below scan only later
			// ones.
			shadowOf(browser).clearNextStartedActivities();
			ActivityController<OAuthLoginActivity> screen = Robolectric.buildActivity(OAuthLoginActivity.class, login.intent).setup();
			Intent tab = started(screen.get(), i -> Intent.ACTION_VIEW.equals(i.getAction()));
			HttpURLConnection page = (HttpURLConnection) new URL(tab.getDataString() + "&login_hint=ann@example.test").openConnection();
			page.setInstanceFollowRedirects(false);
			Activity redirect = Robolectric.buildActivity(RedirectUriReceiverActivity.class,
					new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location")))).setup().get();
			// The receiver hands the redirect on in an intent with "RedirectIntent". It reaches
			// the screen as a new intent between pause and resume, as the system would deliver it.
			screen.pause().newIntent(started(redirect, i -> i.hasExtra("RedirectIntent"))).resume();
			screen.pause().newIntent(started(screen.get(), i -> i.getBooleanExtra("Terminate", false))).resume(); // the screen's own end
			assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());

			// the drive takes the token the sign-in issued
			DriveStandIn signedIn = new DriveStandIn(drive.dir, signIn.issuedToken("ann@example.test"));
			GDriveConstants.apiUrl = signedIn.base + "drive/v2/";
			new File(drive.dir, "Mail").mkdir();
			try {
				// the screen's result, handed back under the request code it was started with (Robolectric
				// keeps that code by intent, and the screen's later starts of itself replace it)
				shadowOf(browser).callOnActivityResult(login.requestCode, shadowOf(screen.get()).getResultCode(), null);
				// The Mail folder made above is the only row once the signed-in listing arrives.
				idleUntil(() -> files.getAdapter().getCount() == 1);
				assertEquals("Mail", ((CloudItem) files.getAdapter().getItem(0)).getName());
			} finally {
				signedIn.stop();
			}
		} finally {
			System.clearProperty("oauth.url");
			signIn.stop();
		}
	}

	/** A browser package offering custom tabs (the host has none); its service opens every session. */
	private static void installBrowser() {
		ComponentName page = new ComponentName("org.example.browser", "org.example.browser.Page");
		ComponentName tabs = new ComponentName("org.example.browser", "org.example.browser.Tabs");
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		// A browser activity that takes default http VIEW intents, so the tab's page resolves to
		// an activity.
		packages.addActivityIfNotPresent(page);
		IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
		view.addCategory(Intent.CATEGORY_DEFAULT);
		view.addDataScheme("http");
		packages.addIntentFilterForActivity(page, view);
		packages.addServiceIfNotPresent(tabs);
		// The service answers the custom tabs connection action, which is how the app finds a tab
		// provider.
		packages.addIntentFilterForService(tabs, new IntentFilter(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION));
		Binder service = new Binder();
		// A proxy for ICustomTabsService answering true to every call, attached to a Binder so
		// binding returns it as a local interface.
		service.attachInterface((IInterface) Proxy.newProxyInstance(DriveBrowserTest.class.getClassLoader(),
				new Class<?>[] { ICustomTabsService.class }, (proxy, method, args) -> true), ICustomTabsService.class.getName());
		// Binding to the tabs component now yields this binder.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(tabs, service);
	}

	/** The screen of that kind the app starts, as the main thread runs on (the app's other starts passed over). */
	private static Intent started(Activity activity, Predicate<Intent> kind) throws InterruptedException {
		// A one-element array, because the lambda can only change what an effectively final
		// variable refers to.
		Intent[] next = new Intent[1];
		idleUntil(() -> {
			// Drains the recorded starts, skipping those the predicate rejects. It stops at the
			// first match, leaving any later starts queued.
			for (Intent i; next[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null;)
				if (kind.test(i))
					next[0] = i;
			return next[0] != null;
		});
		return next[0];
	}

	@Test
	public void aRefusedSignInIsReportedAndTheAccountSignedOut() throws Exception {
		// "expired" is not the drive's token, so every drive request made with it gets a 401.
		signIn("expired");
		FileBrowserActivity browser = fromSaveAs(openMessage(), "Google Drive");
		idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);

		assertEquals(browser.getString(R.string.fbrowse_clouds_exc_auth_falied),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// After the refusal the provider keeps no credentials.
		assertTrue(new GDriveProvider().getCredentials().isEmpty());
	}

	@Test
	public void aDriveFileAttachedInComposeGoesOutWithTheMessage() throws Exception {
		File notes = new File(drive.dir, "notes.txt");
		// The drive's root holds only this file, so its listing shows one row.
		Files.write(notes.toPath(), "drive notes".getBytes("US-ASCII"));
		signIn("token-1");
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		MessagesHostActivity inbox = AccountSteps.follow(start, MessagesHostActivity.class);
		ShadowLooper.idleMainLooper();
		// The floating button opens compose.
		inbox.findViewById(R.id.fab).performClick();
		MessageComposeActivity compose = AccountSteps.follow(inbox, MessageComposeActivity.class);
		((EditText) compose.findViewById(R.id.to).findViewById(R.id.edit)).setText("bob@example.test, ");
		AccountSteps.type(compose, R.id.subject, "Notes");
		AccountSteps.type(compose, R.id.text, "Attached.");
		compose.findViewById(R.id.text).requestFocus();
		ShadowLooper.idleMainLooper();
		ViewGroup toolbar = (ViewGroup) compose.findViewById(R.id.toolbar_right);
		// The last toolbar child opens the popup menu holding "Add attachment".
		toolbar.getChildAt(toolbar.getChildCount() - 1).performClick();
		ListView menu = find(shadowOf(compose.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		// Clicks each menu row whose first TextView reads "Add attachment".
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if ("Add attachment".equals(find(menu.getAdapter().getView(i, null, menu), TextView.class).getText().toString()))
				menu.performItemClick(null, i, 0);
		// the app's file browser: the drive's file ticked and picked
		ShadowActivity.IntentForResult attach = shadowOf(compose).getNextStartedActivityForResult();
		FileBrowserActivity browser = Robolectric.buildActivity(FileBrowserActivity.class, attach.intent).setup().get();
		ListView files = (ListView) browser.findViewById(R.id.selaccount_listview);
		tap(files, "Google Drive");
		idleUntil(() -> files.getAdapter().getCount() == 1);
		// Ticks the only row, the drive's notes.txt, before Done returns it as the picked file.
		files.getAdapter().getView(0, null, files).findViewById(R.id.fbrowse_item_imageview_checkbox).performClick();
		browser.onOptionsItemSelected(new RoboMenuItem(R.id.fbrowse_action_done));
		shadowOf(compose).receiveResult(attach.intent, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
		// The second-to-last toolbar child sends the message, which the server must then receive.
		toolbar.getChildAt(toolbar.getChildCount() - 2).performClick();

		// Two messages: the one delivered in setUp, then the one sent here.
		assertTrue(server.waitForIncomingEmail(20000, 2)); // the inbox's message, then this one
		MimeMultipart parts = (MimeMultipart) server.getReceivedMessages()[1].getContent();
		// Part 0 is the typed text, and part 1 the attached drive file under its drive name.
		assertEquals("notes.txt", parts.getBodyPart(1).getFileName());
		assertEquals("drive notes", new String(parts.getBodyPart(1).getInputStream().readAllBytes(), "US-ASCII"));
	}

	/**
	 * Depth-first and pre-order: the view itself is tested first, then each child subtree in
	 * order. Returns null when nothing matches.
	 */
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
}
