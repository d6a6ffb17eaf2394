package com.elmelia.preferences;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.elmelia.AppTestRunner;
import com.elmelia.activity.account.AccountSteps;
import com.elmelia.activity.messageactivity.MessageSteps;
import com.elmelia.database.rows.SaneBoxMailboxRow;
import com.elmelia.standins.SaneBoxStandIn;
import com.elmelia.oauth.OAuthLoginActivity;
import com.icegreen.greenmail.util.GreenMail;
import com.jalnetor.cache.SaneBoxCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SaneBox settings (opened by the first commit's other settings screen only, so started as it
 * starts it): the account without SaneBox offers "Log In/Sign Up", which sends the account's IMAP
 * server and credentials to SaneBox (the stand-in, through the "sanebox.url" setting) and opens the
 * sign-in page it answers; SaneBox's sign-in is refused (not rebuilt), and the account stays offered.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // GreenMail's SSL sockets need the JDK's provider
public class SaneBoxSettingsTest {
	private GreenMail server;
	private SaneBoxStandIn saneBox;

	@Before
	public void startServers() throws Exception {
		server = AccountSteps.startServer();
		saneBox = new SaneBoxStandIn();
		System.setProperty("sanebox.url", saneBox.url());
	}

	@After
	public void stopServers() {
		System.clearProperty("sanebox.url");
		saneBox.stop();
		AccountSteps.stopServer(server);
	}

	private static List<String> rows(ListView list) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(MessageSteps.texts(list.getAdapter().getView(i, null, list)));
		}
		return texts;
	}

	/** The sign-in page the screen started (past the screens the account's setup started). */
	private static Intent signIn(Activity screen) {
		for (ShadowActivity.IntentForResult started; (started = shadowOf(screen).getNextStartedActivityForResult()) != null; ) {
			if (OAuthLoginActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
				return started.intent;
			}
		}
		return null;
	}

	@Test
	public void logInSendsTheAccountsServerToSaneBoxAndOpensItsSignIn() throws Exception {
		AccountSteps.addAccount(server);
		SaneBoxSettingsActivity screen = Robolectric.buildActivity(SaneBoxSettingsActivity.class).setup().get();
		ListView list = MessageSteps.find(screen.getWindow().getDecorView(), ListView.class);
		int logIn = rows(list).indexOf("Log In/Sign Up|");
		assertEquals("ANN@EXAMPLE.TEST|", rows(list).get(logIn - 1));

		list.performItemClick(list.getAdapter().getView(logIn, null, list), logIn, logIn);
		Intent[] signIn = new Intent[1];
		MessageSteps.waitFor("sign-in page", () -> signIn[0] != null || (signIn[0] = signIn(screen)) != null);
		Map<String, String> form = saneBox.requests().get(0);
		assertEquals("ann@example.test", form.get("email"));
		assertEquals("IMAP", form.get("account_type"));
		assertEquals("127.0.0.1", form.get("host"));
		assertEquals("" + server.getImaps().getPort(), form.get("port"));
		assertEquals("true", form.get("usessl"));
		assertEquals("ann@example.test", form.get("username"));
		assertEquals("secret", form.get("password"));

		assertTrue(signIn[0].getStringExtra("UrlContent").contains("Sign in to SaneBox"));
		assertEquals(1, signIn[0].getStringArrayListExtra("Cookie").size());
		shadowOf(screen).receiveResult(signIn[0], Activity.RESULT_CANCELED, null);
		assertEquals(logIn, rows(list).indexOf("Log In/Sign Up|"));
	}

	/** The message menu's SaneBox move targets: the account's stored mailboxes that are enabled. */
	@Test
	public void moveTargetsAreTheAccountsEnabledMailboxes() {
		SaneBoxMailboxRow later = new SaneBoxMailboxRow();
		later.email = "ann@example.test";
		later.name = "@SaneLater";
		later.enabled = true;
		SaneBoxMailboxRow.insertAll(Arrays.asList(later));
		List<SaneBoxMailboxRow> targets = new SaneBoxCache().getMoveTargets("ann@example.test");
		assertEquals(1, targets.size());
		assertEquals("@SaneLater", targets.get(0).name);
	}
}
