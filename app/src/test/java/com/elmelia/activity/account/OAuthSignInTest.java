package com.elmelia.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.oauth.OAuthLoginActivity;
import com.elmelia.providers.ProviderRegistry;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.standins.SignInStandIn;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J5: an address of an OAuth provider (Yahoo) typed on the setup screen goes to its provider's
 * sign-in (the address asked again, then the sign-in screen with the provider's page); the page,
 * the sign-in stand-in, refuses: the refusal is shown, the sign-in ends cancelled and no account is
 * added. An OAuth account's error window signs in there too.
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

	private static String texts(View view) {
		StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}

	@Test
	public void aYahooAddressGoesToItsProvidersSignInWhichRefuses() throws Exception {
		AccountSetupActivity basics = AccountSteps.basics("olga@yahoo.com", "");
		basics.findViewById(R.id.auto_button).performClick();
		AccountSetupActivity_OAuthAskEmail ask = AccountSteps.follow(basics, AccountSetupActivity_OAuthAskEmail.class);
		AccountSteps.type(ask, R.id.account_email, "olga@yahoo.com");
		ask.findViewById(R.id.auto_button).performClick();
		Intent signInIntent = shadowOf(ask).getNextStartedActivity();
		assertEquals(3, signInIntent.getIntExtra("OAuthProviderId", -1));

		// The provider's page in the sign-in screen: its answer (a redirect) handed on as the web view would.
		ActivityController<OAuthLoginActivity> controller = Robolectric.buildActivity(OAuthLoginActivity.class, signInIntent).setup();
		WebView page = find(controller.get().getWindow().getDecorView(), WebView.class);
		for (int i = 0; i < 100 && shadowOf(page).getLastLoadedUrl() == null; i++) {
			ShadowLooper.idleMainLooper();
		}
		String pageUrl = shadowOf(page).getLastLoadedUrl();
		assertTrue(pageUrl, pageUrl.startsWith(signIn.url() + "yahoo/authorize?") && pageUrl.endsWith("&login_hint=olga@yahoo.com"));
		HttpURLConnection authorize = (HttpURLConnection) new URL(pageUrl).openConnection();
		authorize.setInstanceFollowRedirects(false);
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, authorize.getHeaderField("Location")));

		// The refusal is shown; its OK ends the sign-in, cancelled.
		AlertDialog refusal = null;
		for (int i = 0; i < 600 && refusal == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper();
			refusal = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertNotNull(refusal);
		String shown = texts(refusal.getWindow().getDecorView());
		assertTrue(shown, shown.contains("access_denied (Sign-in is not available)"));
		refusal.cancel();
		Intent end = null;
		for (int i = 0; i < 10 && end == null; i++) {
			ShadowLooper.idleMainLooper();
			end = shadowOf(controller.get()).getNextStartedActivity();
		}
		// The screen's own intent to end it comes back to it, on top, as the system hands it back.
		assertTrue(end.getBooleanExtra("Terminate", false));
		controller.pause().newIntent(end).resume();
		assertTrue(controller.get().isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());

		shadowOf(ask).receiveResult(signInIntent, Activity.RESULT_CANCELED, null);
		assertFalse(ask.isFinishing());
		assertEquals(0, ServiceLocator.get(AccountManager2.class).count());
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
		} finally {
			AccountSteps.stopServer(server);
		}
	}
}
