package com.elmelia.spam;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.elmelia.standins.BillingServiceStandIn;
import com.elmelia.subscriptions.BillingHelper;
import com.elmelia.subscriptions.SubscriptionState;

import com.example.android.trivialdrivesample.util.j;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The billing stand-in installed as the device's billing service (Google Play's), answering unpaid
 * unless the test's own call sets it paid; the app's subscription state then starts as a new
 * process of the app starts it (the sandbox keeps the one an earlier test's app made).
 */
final class BillingSteps {
	private BillingSteps() {
	}

	static void installBilling(String... ownedSubscriptions) {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(play);
		shadowOf(app.getPackageManager()).addIntentFilterForService(play, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, play, new BillingServiceStandIn());
		BillingServiceStandIn.setPaid(ownedSubscriptions);
		BillingHelper.state = new SubscriptionState();
	}

	/** The stand-in unpaid again, and the app's subscription state as it reads that (the next test's app keeps it). */
	static void uninstallBilling() {
		BillingServiceStandIn.setPaid();
		BillingHelper.state.replaceSubscriptions(new ArrayList<j>());
	}
}
