package com.elmelia.subscriptions;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

import com.elmelia.AppTestRunner;
import com.elmelia.preferences.GlobalPreferencesActivity;
import com.elmelia.standins.BillingServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * J33: on a fresh install the settings screen shows the licence as expired or missed, and buying
 * the spam plugin's subscription from the billing stand-in ends unpaid: the Buy entry stays.
 */
@RunWith(AppTestRunner.class)
public class UnpaidTest {

	@Test
	public void freshInstallIsUnlicensedAndBuyingEndsUnpaid() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The billing stand-in, installed as Google Play's billing service.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
		shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, play, new BillingServiceStandIn());

		GlobalPreferencesActivity settings = Robolectric.buildActivity(GlobalPreferencesActivity.class).setup().get();
		assertTrue(click(settings, "is_license_valid").contains("License expired or missed"));

		assertTrue(click(settings, "buy").contains("Subscriptions not supported on your device yet. Sorry!"));
		assertNotNull(settings.findPreference("buy"));
		assertNull(settings.findPreference("black_white_lists"));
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
		for (int wait = 0; wait < 200 && ShadowDialog.getLatestDialog() == before; wait++) {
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
