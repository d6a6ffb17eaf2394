/*
 * Works out whether any stored purchase unlocks this plugin and exposes that, along with the
 * buying and validating flags, as a snapshot. On construction and on every PurchasesCache change
 * event from the shared bus, load2 takes the purchases that PurchasesCache matches to its SKUs and
 * sets valid when one of them passes the checks in hasValidPurchase, signature verification
 * included. Each reload is then published again as a PluginCache change. PurchaseFlow sets the
 * buying flag around a purchase while holding this object's monitor.
 */
package com.jalnetor.plugins.purchase;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.ExceptionHelper;
import com.elmelia.BillingKeys;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Security;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.eventing.EventBus2;

import java.security.NoSuchAlgorithmException;
import java.util.List;

public class PluginCache {
	/**
	 * Passed with the listener when subscribing to the shared bus.
	 */
	protected EventBus2 events = new EventBus2();
	private boolean buying;
	private boolean validating;
	private PurchasesCache purchasesCache;
	/**
	 * True when the last load2 found a purchase that passed hasValidPurchase; recomputed on every
	 * cache change.
	 */
	private boolean valid;
	private List<String> skus;

	public PluginCache(PurchasesCache _purchasesCache, List<String> _skus) {
		purchasesCache = _purchasesCache;
		skus = _skus;
		// valid is computed before subscribing, so the first getState already reflects stored
		// purchases.
		load2();
		subscribeToPurchasesChanges();
	}

	private static void log(String line, Object... tokens) {
		if (!Track.isDisabled("Purchase")) {
			Track.me("Purchase", "[PluginCache][tid=%s] %s", Thread.currentThread().getId(), String.format(line, tokens));
		}
	}

	private boolean verifyPurchase(Purchase purchase) {
		boolean result;
		try {
			// Runs Security.verifyPurchase against the bundled public key.
			result = Security.verifyPurchase(BillingKeys.publicKey, purchase.i(), purchase.j());
		} catch (RuntimeException e) {
			Track.it(e);
			// A missing signature algorithm counts as a failed check; any other runtime error
			// propagates out of load2 to the constructor or the event handler.
			if (ExceptionHelper.hasCauseOfType(e, NoSuchAlgorithmException.class)) {
				result = false;
			} else {
				throw e;
			}
		}
		return result;
	}

	private boolean isSkuConfigured(String sku) {
		// Case-insensitive match against the configured SKU list.
		return StringUtils.equalsIgnoreCaseOneOf(sku, skus);
	}

	private boolean hasValidPurchase(List<Purchase> purchases) {
		// The first purchase passing all three checks ends the scan; an empty list gives false.
		for (Purchase purchase : purchases) {
			if (!isSkuConfigured(purchase.d())) {
				continue;
			}
			if (purchase.f() != 0) {
				// 0 -> purchased
				continue;
			}
			if (verifyPurchase(purchase)) {
				return true;
			}
		}
		return false;
	}

	protected void subscribeToPurchasesChanges() {
		Billing.eventBus.subscribe(events, new PurchasesCacheListener() {
			@Override
			public void onPurchasesCacheChanged() {
				onPurchasesCacheChanged2();
			}
		});
	}

	public void setBuying2(boolean _buying) {
		log("setBuying(%s)", _buying);
		// Not synchronized itself; PurchaseFlow calls it inside synchronized (cache), which pairs
		// it with the synchronized getState.
		buying = _buying;
	}

	protected void onPurchasesCacheChanged2() {
		log("onPurchasesCacheChanged()");
		// Reload happens before the fire, so listeners read the new valid flag through getState.
		load2();
		fireCacheChanged();
	}

	public void setValidating2(boolean _validating) {
		log("setValidating(%s)", _validating);
		validating = _validating;
	}

	protected void load2() {
		log("load()");
		// PurchasesCache already narrows the list to these SKUs; hasValidPurchase checks them
		// again.
		List<Purchase> purchases = purchasesCache.getPurchasesFor(skus);
		valid = hasValidPurchase(purchases);
		log("load() / purchases: %s, valid: %s", CommonHelpers.sizeOf(purchases), valid);
	}

	/**
	 * Synchronized so the three flags are copied under the same monitor PurchaseFlow holds while
	 * setting buying.
	 */
	public synchronized PluginState getState() {
		PluginState pluginState = new PluginState();
		pluginState.buying = buying;
		pluginState.validating = validating;
		pluginState.valid = valid;
		return pluginState;
	}

	/**
	 * Bought only on a valid purchase; enabled as the state's spam switch stands.
	 */
	public PluginStatus getSpamPluginStatus() {
		PluginState state = getState();
		PluginStatus status = new PluginStatus();
		status.bought = state.valid;
		status.enabled = state.spamEnabled;
		return status;
	}

	public void fireCacheChanged() {
		log("fire() / OnPluginCacheChanged");
		// Passes this instance so listeners can read the current flags through getState.
		Billing.eventBus.fire(PluginCacheListener.class).onPluginCacheChanged(this);
	}

	public List<String> getSkus() {
		return skus;
	}
}
