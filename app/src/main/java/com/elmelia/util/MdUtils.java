package com.elmelia.util;

import android.os.Handler;
import android.os.Looper;

import com.jalnetor.plugins.purchase.Billing;
import com.jalnetor.plugins.purchase.PluginCache;
import com.jalnetor.plugins.purchase.PluginCacheListener;
import com.elmelia.ads.AdsHelper;
import com.elmelia.eventing.EventBus2;

/**
 * Small helpers of the screens.
 */
public class MdUtils {
	private static final EventBus2 adsWatchers = new EventBus2();

	/**
	 * Runs onChanged on the UI thread whenever a purchase changes, since a purchase can make the
	 * app ad-free; the purchase code raises the change on its worker threads.
	 */
	public static void watchAds(AdsHelper ads, final Runnable onChanged) {
		Billing.eventBus.subscribe(adsWatchers, new PluginCacheListener() {
			@Override
			public void onPluginCacheChanged(PluginCache cache) {
				new Handler(Looper.getMainLooper()).post(onChanged);
			}
		});
	}

	/**
	 * The value, which must be set.
	 */
	public static <T> T require(T value) {
		if (value == null) {
			throw new IllegalStateException();
		}
		return value;
	}
}
