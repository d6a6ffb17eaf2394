/*
 * PurchaseChoiceDialog that feeds the user's choice into a PendingResult: a tapped row sets its
 * SKU as the result, and any dismissal, after a pick or a cancel, completes it so the thread
 * waiting in pickSubscription wakes.
 */
package com.elmelia.subscriptions;

import android.content.Context;
import android.content.DialogInterface;

import com.elmelia.async.PendingResult;

import java.util.List;

class SubscriptionPickerDialog extends PurchaseChoiceDialog {
	final PickerTask parent;
	private final PendingResult session;

	SubscriptionPickerDialog(PickerTask parent, Context context, List<SkuItem> skuItems, PendingResult state) {
		super(context, skuItems);

		this.parent = parent;
		session = state;
	}

	@Override
	protected void onItemSelected(SkuItem item) {
		session.setResult(item.sku);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		session.complete();
	}
}
