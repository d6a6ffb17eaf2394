/*
 * Keeps the current purchase list in memory and in the PurchasesTable store.
 * queryAndUpdatePurchases, run by the timer and by PurchaseFlow, fetches the inventory through
 * Billing and swaps in the resulting list. Inside one synchronized block it also rewrites the
 * store, and afterwards it fires a change on the shared bus that PluginCache listens to.
 */
package com.jalnetor.plugins.purchase;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.DateUtils;
import com.jalnetor.commons.utils.ExceptionHelper;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Inventory;
import com.jalnetor.plugins.purchase.trivialdrivesample.util.Purchase;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.TimerScheduler;
import com.elmelia.billing.PurchasesTable;

import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * In-memory purchase list mirrored to the Purchases table. It is loaded from the store at
 * construction, then refreshed from Google Play immediately and every 12 hours.
 */
public class PurchasesCache {
	/**
	 * Located once per instance; every read and write of stored purchases goes through it.
	 */
	private PurchasesTable store = ServiceLocator.get(PurchasesTable.class);
	/**
	 * Starts empty, then holds the stored rows until a refresh replaces the whole list.
	 */
	private List<Purchase> purchases = CommonHelpers.newArrayList();
	private List<String> skus;

	public PurchasesCache(List<String> skus) {
		this.skus = skus;
		// Stored purchases are loaded synchronously, so readers have data before the timer's first
		// refresh.
		loadPurchases();
		TimerScheduler.schedulePeriodic(new TimerTask() {
			@Override
			public void run() {
				onTimer();
			}
		}, 0L, DateUtils.hoursToMilliseconds(12L));
	}

	private static void log(String line, Object... tokens) {
		if (!Track.isDisabled("Purchase")) {
			Track.me("Purchase", "[PurchasesCache][tid=%s] %s", Thread.currentThread().getId(), String.format(line, tokens));
		}
	}

	private void updateStore(List<Purchase> purchases) {
		// Only itemType, originalJson and signature are persisted; readStoredPurchases rebuilds
		// each Purchase from exactly these three.
		final List<com.elmelia.billing.Purchase> rows = CommonHelpers.newArrayList();

		for (Purchase purchase : purchases) {
			com.elmelia.billing.Purchase row = new com.elmelia.billing.Purchase();
			row.itemType = purchase.a();
			row.originalJson = purchase.i();
			row.signature = purchase.j();
			rows.add(row);
		}

		store.runInTransaction(new Runnable() {
			@Override
			public void run() {
				store.load();
				store.saveAll(rows);
			}
		});
	}

	private void fireCacheChanged() {
		log("fire() / OnPurchasesCacheChanged");
		Billing.eventBus.fire(PurchasesCacheListener.class).onPurchasesCacheChanged();
	}

	private void loadPurchases() {
		purchases = readStoredPurchases();
	}

	private List<Purchase> readStoredPurchases() {
		log("repositoryGetPurchases");

		List<Purchase> purchases = CommonHelpers.newArrayList();

		List<com.elmelia.billing.Purchase> rows = store.findAll();
		for (com.elmelia.billing.Purchase sp : rows) {
			try {
				// A row whose originalJson no longer parses is tracked and skipped, so one bad row
				// does not block the rest.
				Purchase purchase = new Purchase(sp.itemType, sp.originalJson, sp.signature);
				purchases.add(purchase);
			} catch (JSONException e) {
				Track.it(e);
			}
		}
		return purchases;
	}

	/**
	 * Nested loop: a purchase is added once for each matching SKU. Example: with skus [A, a], a
	 * purchase whose d() equals A ignoring case appears twice in the result.
	 */
	public List<Purchase> getPurchasesFor(List<String> skus) {
		List<Purchase> result = CommonHelpers.newArrayList();
		for (Purchase purchase : purchases) {
			for (String sku : skus) {
				if (CommonHelpers.equalsIgnoreCase(purchase.d(), sku)) {
					result.add(purchase);
				}
			}
		}
		return result;
	}

	protected void onTimer() {
		log("[onTimer]");
		queryAndUpdatePurchases();
	}

	protected void queryAndUpdatePurchases() {
		log("[queryAndUpdatePurchases]");
		try {
			// Blocks on the billing queue and always requests SKU details too.
			Inventory inventory = Billing.queryInventory(skus);
			List<Purchase> list = com.jalnetor.plugins.purchase.trivialdrivesample.util.b_2.a(inventory);
			log("[queryAndUpdatePurchases]\n  skus = %s,\n  purchases = %s", StringUtils.join(skus, ", "),
					StringUtils.join(list, "\n"));
			// The list swap and the store rewrite share one monitor, so a timer refresh and a
			// purchase refresh cannot interleave their writes.
			synchronized (this) {
				purchases = list;
				updateStore(list);
			}
			// Fired outside the lock; PluginCache reloads through getPurchasesFor on this event.
			fireCacheChanged();
		} catch (Exception e) {
			// Any failure is only logged as a warning and no change event fires; the next timer
			// run tries again.
			Track.me("Warning", ExceptionHelper.describeException(e));
		}
	}
}
