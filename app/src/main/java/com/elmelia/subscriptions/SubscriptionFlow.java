/*
 * Runs the subscription purchase on a background thread and reports outcomes on the UI thread.
 * start queues startSubscriptionFlow through TaskRunner. That method sets the shared state's
 * infiniteGas flag, checks that subscriptions are supported, queries SKU details and lets the user
 * pick one in a dialog, then starts a d purchase and blocks on a PurchaseListener until its
 * callback fires. onPurchaseFinished clears the flag, records the purchase in the shared
 * SubscriptionState and publishes a change notice. The activity must implement ActivityCallback
 * and forward onActivityResult here so that the call reaches mHelper.
 */
package com.elmelia.subscriptions;

import static com.jalnetor.commons.utils.CollectionUtils.newList;
import static com.elmelia.subscriptions.BillingHelper.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.android.trivialdrivesample.util.b_2;
import com.example.android.trivialdrivesample.util.d;
import com.example.android.trivialdrivesample.util.f;
import com.example.android.trivialdrivesample.util.g;
import com.example.android.trivialdrivesample.util.j;
import com.example.android.trivialdrivesample.util.l;
import com.jalnetor.activity.ActivityCallback;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.threading.TaskRunner;
import com.elmelia.async.PendingResult;
import com.elmelia.async.PendingResults;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class SubscriptionFlow {
	/**
	 * Package-private so ShowMessageTask and ShowErrorTask can show their dialogs over it.
	 */
	Activity activity;
	// Debug tag, for logging
	static final String logTag = "tag";

	// Request code for the purchase flow
	static final int requestCode = 10001;

	public SubscriptionFlow(Activity activity) {
		this.activity = activity;
	}

	public void start() {
		TaskRunner.execute(getClass(), new OwnerStartTask(this));
	}

	/**
	 * Builds one SkuItem for each requested SKU that the inventory returned details for, in the
	 * order of skus, then returns the SKU the user picks. For example, skus [A, B] with details
	 * only for B gives a one-row picker.
	 */
	private String queryLocalSkus(List<String> skus) throws Exception {
		Context context = getContext();
		List<SkuItem> list = newList();
		g inventory = BillingHelper.queryInventory(true, skus);
		for (String sku : skus) {
			l skud = inventory.a(sku);
			if (skud == null) {
				continue;
			}

			SkuItem ski = new SkuItem();
			ski.sku = skud.a();
			ski.title = skud.d();
			ski.description = skud.e();
			ski.price = skud.c();
			list.add(ski);
		}
		return pickSubscription(context, list);
	}

	/**
	 * Runs a PickerTask on the UI thread and blocks this thread until the dialog completes the
	 * PendingResult. The context must be an ActivityCallback, or the cast throws
	 * ClassCastException.
	 */
	private String pickSubscription(Context context, List<SkuItem> skuItems) throws Exception {
		PendingResult request = PendingResults.create();
		PendingResults.runOnUiThread((ActivityCallback) context, new PickerTask(this, context, skuItems, request), request);
		String sku = (String) PendingResults.await(request);
		return sku;
	}

	private Context getContext() {
		return activity;
	}

	protected void startSubscriptionFlow() {
		// Flag changes are made while holding the state's own monitor, the same lock its
		// synchronized methods use.
		synchronized (state) {
			state.setInfiniteGas(true);
			state.notifyChanged();
		}

		try {
			if (!BillingHelper.isSubscriptionSupported()) {
				showMessage("Subscriptions not supported on your device yet. Sorry!");
				return;
			}
			// Stored in a field so onPurchaseFinished can compare the purchased SKU against it.
			subscriptionSku = queryLocalSkus(MailUtils.subscriptionSkus);

			// A fresh d for each run of the flow; onActivityResult forwards results only once this
			// field is set.
			mHelper = new d();

			PurchaseListener listener = new PurchaseListener();

			mHelper.a(activity, subscriptionSku, "subs", requestCode, listener, "");
			// Blocks this background thread until the PurchaseListener callback has stored its f
			// and j.
			listener.await();

			onPurchaseFinished(listener.result, listener.purchase);
		} catch (Exception e) {
			// On any exception the error is reported, the flag set at the start is cleared and
			// listeners are notified.
			reportError(e);
			synchronized (state) {
				state.setInfiniteGas(false);
				state.notifyChanged();
			}
		}
	}

	private d mHelper;
	private String subscriptionSku;

	private void runOnUiThread(Runnable r) {
		((ActivityCallback) activity).runOnUi(r);
	}

	public void onActivityResult(int request, int resultCode, Intent data) {
		// Does nothing if no purchase flow has started yet.
		if (mHelper != null) mHelper.a(request, resultCode, data);
	}

	/**
	 * Clears infiniteGas first. When result.a() is not 7, an error or a failed check shows a
	 * message, and success records the purchase only if its SKU matches subscriptionSku. When it
	 * is 7, the inventory is re-queried, the purchase is recorded and result.b() is shown.
	 * notifyChanged sits in finally, so listeners hear of every outcome, including early returns
	 * and exceptions.
	 */
	public void onPurchaseFinished(f result, j purchase) {
		try {
			synchronized (state) {
				state.setInfiniteGas(false);
			}

			if (result.a() != 7) {
				Log.d(logTag, "Purchase finished: " + result + ", purchase: " + purchase);

				if (result.d()) {
					showMessage("Error purchasing: " + result);
					return;
				}
				if (!isPurchaseValid(purchase)) {
					showMessage("Error purchasing. Authenticity verification failed.");
					return;
				}

				Log.d(logTag, "Purchase successful.");
				// Only the SKU the user picked in this flow gets recorded.
				if (purchase.d().equals(subscriptionSku)) {
					Log.d(logTag, "Infinite gas subscription purchased.");

					synchronized (state) {
						state.onStatusChanged(true);
						state.recordPurchase(purchase);
					}
				}
				return;
			}

			// An exception from this query skips the recording below and goes to reportError.
			b_2.a(BillingHelper.queryInventory(MailUtils.subscriptionSkus));

			synchronized (state) {
				state.recordPurchase(purchase);
				state.onStatusChanged(true);
			}

			showMessage(result.b());
		} catch (Exception e) {
			reportError(e);
		} finally {
			state.notifyChanged();
		}
	}

	void showMessage(String message) {
		// Posted to the UI thread because the flow itself runs on a background thread.
		runOnUiThread(new ShowMessageTask(this, message));
	}

	protected void reportError(Exception e) {
		// The exception is tracked before a dialog showing its message chain is posted.
		Track.it(e);
		runOnUiThread(new ShowErrorTask(this, e));
	}

	/** Accepts every purchase. */
	boolean isPurchaseValid(j purchase) {
		return true;
	}

}
