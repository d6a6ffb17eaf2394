package com.elmelia.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.oauth.OAuthLoginActivity;
import com.elmelia.preferences.Preferences;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.standins.SignInStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLooper;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An address of an OAuth provider (Yahoo) typed on the setup screen goes to its provider's
 * sign-in (the address asked again, then the sign-in screen with the provider's page); the page,
 * the sign-in stand-in, signs the address in: the account is stored with the provider's servers and
 * the token, and its inbox syncs with that token; once the server refuses that token, the inbox tells of
 * the failed login. An address of another provider on a provider's route is refused with words. An OAuth account's error window signs in there
 * again, and the account keeps the new token.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class OAuthSignInTest {
	private SignInStandIn signIn;

	@Before
	public void startSignIn() throws Exception {
		signIn = new SignInStandIn();
		System.setProperty("oauth.url", signIn.url());
	}

	@After
	public void stopSignIn() {
		System.clearProperty("oauth.url");
		signIn.stop();
	}

	private static <T extends View> T find(View view, Class<T> type) {
		T found = type.isInstance(view) ? type.cast(view) : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = find(((ViewGroup) view).getChildAt(i), type);
		}
		return found;
	}

	/**
	 * The sign-in screen of the intent: the provider's page signs the address in (its answer, a
	 * redirect, handed on as the web view would), the code is traded for a token and stored, and
	 * the screen's own intent to end it comes back to it, on top, as the system hands it back.
	 * The screen's result.
	 */
	private int signIn(Intent signInIntent, String email) throws Exception {
		ActivityController<OAuthLoginActivity> controller = Robolectric.buildActivity(OAuthLoginActivity.class, signInIntent).setup();
		WebView page = find(controller.get().getWindow().getDecorView(), WebView.class);
		for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
			ShadowLooper.idleMainLooper();
		}
		String pageUrl = shadowOf(page).getLastLoadedUrl();
		assertTrue(pageUrl, pageUrl.startsWith(signIn.url() + "yahoo/authorize?") && pageUrl.endsWith("&login_hint=" + email));
		HttpURLConnection authorize = (HttpURLConnection) new URL(pageUrl).openConnection();
		authorize.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorize.getHeaderField("Location")));
		Intent end = null;
		for (int i = 0; i < 600 && (end == null || !end.getBooleanExtra("Terminate", false)); i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			// the app's started screens, in turn (the sign-in screen's own among them)
			end = shadowOf(controller.get()).getNextStartedActivity();
		}
		assertTrue(String.valueOf(end), end != null && end.getBooleanExtra("Terminate", false));
		controller.pause().newIntent(end).resume();
		assertTrue(controller.get().isFinishing());
		return shadowOf(controller.get()).getResultCode();
	}

	@Test
	public void aYahooAddressSignsInAtItsProviderAndItsInboxSyncsWithTheToken() throws Exception {
		GreenMail server = AccountSteps.startServer();
		try {
			AccountSetupActivity basics = AccountSteps.basics("olga@yahoo.com", "");
			basics.findViewById(R.id.auto_button).performClick();
			AccountSetupActivity_OAuthAskEmail ask = AccountSteps.follow(basics, AccountSetupActivity_OAuthAskEmail.class);
			AccountSteps.type(ask, R.id.account_email, "olga@yahoo.com");
			ask.findViewById(R.id.auto_button).performClick();
			Intent signInIntent = shadowOf(ask).getNextStartedActivity();
			assertEquals(3, signInIntent.getIntExtra("OAuthProviderId", -1));

			assertEquals(Activity.RESULT_OK, signIn(signInIntent, "olga@yahoo.com"));

			// Stored on Yahoo's servers with the token the sign-in issued.
			String token = signIn.issuedToken("olga@yahoo.com");
			ProviderSettings incoming = ServiceLocator.get(ProviderRegistry.class).findSettingsPair("olga@yahoo.com").incoming;
			assertEquals("imap.mail.yahoo.com", incoming.host);
			assertEquals(3, incoming.oauthProviderId);
			assertTrue(incoming.usesOAuth());
			assertEquals(token, incoming.accessToken);

			// Yahoo's IMAP server is GreenMail here, on loopback: it offers no XOAUTH2, so the login
			// falls back to the token as the password, which the server takes as olga's.
			server.setUser("olga@yahoo.com", "olga@yahoo.com", token).deliver(GreenMailUtil.newMimeMessage(
					"From: ann@example.test\r\nTo: olga@yahoo.com\r\nSubject: Welcome\r\n\r\nHello Olga\r\n"));
			incoming.host = "127.0.0.1";
			incoming.port = server.getImaps().getPort();
			incoming.save();
			Preferences preferences = Preferences.load();
			preferences.disableCertsCheck = true; // GreenMail's certificate is its own
			preferences.save();
			AccountSteps.restartApplication();
			MessageSteps.clickRow(MessageSteps.syncedInbox("olga@yahoo.com"), "Welcome");

			// The server refuses the token later: the inbox tells of the failed login, whose window signs in again.
			server.getManagers().getUserManager().getUser("olga@yahoo.com").setPassword("revoked");
			AccountSteps.restartApplication();
			MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
			AccountSteps.openAuthFailedWindow(inbox).findViewById(R.id.server_settings).performClick();
			assertEquals(OAuthLoginActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
		} finally {
			AccountSteps.stopServer(server);
		}
	}

	@Test
	public void anAddressOfAnotherProviderIsRefusedWithWordsOnTheSignInRoute() throws Exception {
		AccountSetupActivity basics = AccountSteps.basics("olga@hotmail.com", "");
		basics.findViewById(R.id.auto_button).performClick();
		AccountSetupActivity_OAuthAskEmail ask = AccountSteps.follow(basics, AccountSetupActivity_OAuthAskEmail.class);
		AccountSteps.type(ask, R.id.account_email, "olga@yahoo.com");
		Crouton.cancelAllCroutons(); // the queue is static (AccountSetupTest)
		ask.findViewById(R.id.auto_button).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(MessageSteps.texts(ask.getWindow().getDecorView()).contains("This address belongs to another provider"));
		assertEquals(null, shadowOf(ask).getNextStartedActivity());
	}

	@Test
	public void anOAuthAccountsErrorWindowSignsInAtItsProvider() throws Exception {
		GreenMail server = AccountSteps.startServer();
		try {
			AccountSteps.addAccount(server);
			// The account signed in with Yahoo earlier (its stored settings), its token no longer valid.
			ProviderSettings incoming = ServiceLocator.get(ProviderRegistry.class).findSettingsPair("ann@example.test").incoming;
			incoming.isAuthToken = true;
			incoming.oauthProviderId = 3;
			incoming.accessToken = "expired";
			incoming.save();
			server.getManagers().getUserManager().getUser("ann@example.test").setPassword("changed");
			AccountSteps.restartApplication();

			MessagesHostActivity inbox = AccountSteps.follow(Robolectric.buildActivity(StartActivity.class).setup().get(), MessagesHostActivity.class);
			AccountSteps.openAuthFailedWindow(inbox).findViewById(R.id.server_settings).performClick();

			Intent signInIntent = shadowOf(inbox).getNextStartedActivity();
			assertEquals(OAuthLoginActivity.class.getName(), signInIntent.getComponent().getClassName());
			assertEquals(3, signInIntent.getIntExtra("OAuthProviderId", -1));
			assertEquals("ann@example.test", signInIntent.getStringExtra("EditEmail"));
			// Signed in again (the user address gives the account): the account keeps the new token.
			assertEquals(Activity.RESULT_OK, signIn(signInIntent, "ann@example.test"));
			assertEquals(signIn.issuedToken("ann@example.test"),
					ServiceLocator.get(ProviderRegistry.class).findSettingsPair("ann@example.test").incoming.accessToken);
		} finally {
			AccountSteps.stopServer(server);
		}
	}
}
