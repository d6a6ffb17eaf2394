package com.elmelia.subscriptions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elmelia.AccountUtils;
import com.elmelia.AppTestRunner;
import com.elmelia.R;
import com.elmelia.ViewIds;
import com.elmelia.activity.EulaActivity;
import com.elmelia.activity.home.StartActivity;
import com.elmelia.activity.messageslist.MessagesHostActivity;
import com.elmelia.models.AccountManager2;
import com.elmelia.models.AccountRecord;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.standins.BillingServiceStandIn;
import com.jalnetor.commons.di.ServiceLocator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Unlicensed on a fresh install: the inbox shows the licence banner (Buy, Check license) and
 * its check finds no licence; the settings screen shows the licence as expired or missed, and
 * buying the spam plugin's subscription from the billing stand-in ends unpaid: Buy stays.
 */
@RunWith(AppTestRunner.class)
public class UnpaidTest {

	@Test
	public void freshInstallIsUnlicensedAndBuyingEndsUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// AccountUtils keeps the accounts model it first looked up; each test has its own Application.
		Field model = AccountUtils.class.getDeclaredField("model");
		model.setAccessible(true);
		model.set(null, null);
		// The billing stand-in, installed as Google Play's billing service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
		shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, play, new BillingServiceStandIn());

		// A fresh install with one account: the launcher's route opens its inbox, which shows the
		// licence banner; the licence check it offers finds no licence.
		AccountRecord account = new AccountRecord();
		account.email = "ann@example.test";
		ServiceLocator.get(AccountManager2.class).saveAccount(account, server("imap"), server("smtp"));
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		eula.findViewById(ViewIds.accept).performClick();
		start = Robolectric.buildActivity(StartActivity.class, shadowOf(eula).getNextStartedActivity()).setup().get();
		Intent inbox = shadowOf(start).getNextStartedActivity();
		assertEquals(MessagesHostActivity.class.getName(), inbox.getComponent().getClassName());
		Activity host = Robolectric.buildActivity(MessagesHostActivity.class, inbox).setup().get();
		ViewGroup banner = (ViewGroup) host.findViewById(R.id.license_container);
		assertTrue(texts(banner), texts(banner).contains("Buy\nCheck license"));
		banner.findViewById(R.id.check_license).performClick();
		for (int wait = 0; wait < 2400 && ShadowToast.getLatestToast() == null; wait++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("License is expired or missing", ShadowToast.getTextOfLatestToast());

		// The settings screen, as the inbox's Settings action opens it.
		GlobalPreferencesActivity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		assertTrue(click(settings, "is_license_valid").contains("License expired or missed"));

		assertTrue(click(settings, "buy").contains("Subscriptions not supported on your device yet. Sorry!"));
		assertNotNull(settings.findPreference("buy"));
		assertNull(settings.findPreference("black_white_lists"));
	}

	private static ProviderSettings server(String protocol) {
		ProviderSettings settings = new ProviderSettings();
		settings.protocol = protocol;
		settings.host = "127.0.0.1";
		settings.username = "ann";
		return settings;
	}

	/** Clicks the entry and waits for the dialog it opens: its texts. */
	private static String click(PreferenceActivity screen, String key) throws Exception {
		Dialog before = ShadowDialog.getLatestDialog();
		PreferenceScreen root = screen.getPreferenceScreen();
		ListAdapter entries = root.getRootAdapter();
		for (int i = 0; i < entries.getCount(); i++) {
			if (entries.getItem(i) == screen.findPreference(key))
				root.onItemClick(null, null, i, 0);
		}
		for (int wait = 0; wait < 2400 && ShadowDialog.getLatestDialog() == before; wait++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	private static String texts(View view) {
		String texts = view instanceof TextView ? ((TextView) view).getText() + "\n" : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}
}
