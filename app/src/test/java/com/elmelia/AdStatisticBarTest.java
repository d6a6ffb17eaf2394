/*
 * Drives the app from a saved account through the start screen and the EULA to the intent of the
 * inbox, then opens the inbox twice: first with file tracking off, then with it on. Each time it
 * reads the texts of the bottom bars. The finally block turns tracking off and removes the
 * account, so later tests start without either.
 */
package com.elmelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.TextActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.providers.ProviderSettings;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/**
 * The inbox's ads statistics bar follows its tracking switch ("AdsStatistic"): off, as the
 * app starts, there is no bar; on, the bar is there and opens the statistics as JSON.
 */
@RunWith(AppTestRunner.class)
public class AdStatisticBarTest {

	@Test
	public void theBarFollowsItsTrackingSwitch() {
		AccountRecord account = new AccountRecord();
		account.email = "ann@example.test";
		// The account is saved before the start screen is built, so the start finds it when it
		// reads the accounts.
		ServiceLocator.get(AccountManager2.class).saveAccount(account, server("imap"), server("smtp"));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		// The start's next intent opens the EULA; accepting it starts a second start screen, whose
		// next intent is the inbox.
		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		eula.findViewById(ViewIds.accept).performClick();
		start = Robolectric.buildActivity(StartActivity.class, shadowOf(eula).getNextStartedActivity()).setup().get();
		Intent inbox = shadowOf(start).getNextStartedActivity();

		MessagesHostActivity host = Robolectric.buildActivity(MessagesHostActivity.class, inbox).setup().get();
		// Runs the posts queued on the main looper by the inbox's setup, so the bars are in place
		// before their texts are read.
		ShadowLooper.idleMainLooper();
		assertFalse(texts(host.findViewById(R.id.bottom_bars_container)).contains("Ads statistic"));

		Track.enableFileTrack("AdsStatistic");
		try {
			// A second inbox is built from the same intent, because the first one was set up while
			// tracking was off.
			host = Robolectric.buildActivity(MessagesHostActivity.class, inbox).setup().get();
			ShadowLooper.idleMainLooper();
			ViewGroup bars = (ViewGroup) host.findViewById(R.id.bottom_bars_container);
			assertTrue(texts(bars), texts(bars).contains("Ads statistic"));
			View bar = bars.getChildAt(0);
			// Checks child 0 first, then child 1, and so on; the assert above makes sure that one
			// child holds the phrase, so the walk stops at that child.
			for (int i = 0; !texts(bar).contains("Ads statistic"); i++)
				bar = bars.getChildAt(i + 1);
			bar.performClick();
			// The click's started intent is read from the host's shadow, and it must name
			// TextActivity.
			Intent shown = shadowOf(host).getNextStartedActivity();
			assertEquals(TextActivity.class.getName(), shown.getComponent().getClassName());
			// Builds the TextActivity from that intent and reads the texts of its whole window;
			// the JSON must show a zero rotateAd and an empty providers list.
			String json = texts(Robolectric.buildActivity(TextActivity.class, shown).setup().get().getWindow().getDecorView());
			assertTrue(json, json.contains("\"rotateAd\": 0") && json.contains("\"providers\": []"));
		} finally {
			// Runs even when an assertion fails, so later tests run with tracking off.
			Track.disableFileTrack("AdsStatistic");
			// the start's account list outlives this test's Application (AccountSteps.stopServer)
			ServiceLocator.get(AccountManager2.class).removeAccount(account);
		}
	}

	private static ProviderSettings server(String protocol) {
		// Minimal settings: the protocol, the loopback host and a test user name, with nothing
		// else set.
		ProviderSettings settings = new ProviderSettings();
		settings.protocol = protocol;
		settings.host = "127.0.0.1";
		settings.username = "ann";
		return settings;
	}

	private static String texts(View view) {
		// Walks the views depth first: a TextView adds its text and a newline, then each child's
		// texts follow in child order, and any other view adds nothing. For example, a group
		// holding TextViews A and B gives A, newline, B, newline.
		String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}
}
