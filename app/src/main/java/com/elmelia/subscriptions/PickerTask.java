/*
 * BackgroundTask that builds a SubscriptionPickerDialog from the context, items and PendingResult
 * it was given; SubscriptionFlow.pickSubscription runs it through PendingResults.runOnUiThread.
 * Constructing the dialog also shows it, so call returns null at once, and the chosen SKU arrives
 * later through the PendingResult.
 */
package com.elmelia.subscriptions;

import android.content.Context;

import com.elmelia.async.PendingResult;
import com.elmelia.async.BackgroundTask;

import java.util.List;

class PickerTask implements BackgroundTask {
	final SubscriptionFlow owner;
	private final Context context;
	private final List items;
	private final PendingResult state;

	PickerTask(SubscriptionFlow owner, Context context, List skuItems, PendingResult state) {
		this.owner = owner;
		this.context = context;
		this.items = skuItems;
		this.state = state;
	}

	@Override
	public Object call() throws Exception {
		new SubscriptionPickerDialog(this, context, items, state);
		return null;
	}
}
