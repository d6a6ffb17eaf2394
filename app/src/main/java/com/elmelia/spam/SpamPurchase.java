/*
 * Extends the plugin purchase cache with the spam plugin preference, so the returned PluginState
 * carries both purchase data and whether spam filtering is switched on. The flag is read in load2
 * and again on each preference change, and each change then fires a cache change.
 */
package com.elmelia.spam;

import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.plugins.purchase.PluginState;
import com.jalnetor.plugins.purchase.PurchasesCache;
import com.elmelia.PreferencesListener;
import com.elmelia.preferences.Preferences;

import java.util.List;

public class SpamPurchase extends PluginCache {

	private boolean spamEnabled;

	public SpamPurchase(PurchasesCache cache, List<String> skus) {
		super(cache, skus);
	}

	@Override
	protected void subscribeToPurchasesChanges() {
		super.subscribeToPurchasesChanges();

		CommonHelpers.getServiceLocator().register(events, new PreferencesListener() {
			@Override
			public void onPreferencesChanged() {
				SpamPurchase.this.onSpamPrefsChanged();
			}
		});
	}

	@Override
	protected void load2() {
		super.load2();
		this.spamEnabled = Preferences.get().isSpamPluginEnabled;
	}

	@Override
	public synchronized PluginState getState() {
		PluginState state = super.getState();
		state.spamEnabled = spamEnabled;
		return state;
	}

	protected void onSpamPrefsChanged() {
		// The flag is written under the same lock that getState holds, and the change is fired
		// outside it.
		synchronized (this) {
			spamEnabled = Preferences.get().isSpamPluginEnabled;
		}
		fireCacheChanged();
	}
}
