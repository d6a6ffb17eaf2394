/*
 * Row-click handler that maps the clicked position to the SkuItem at that index and hands it to
 * the owning dialog.
 */
package com.elmelia.subscriptions;

import android.content.DialogInterface;

import java.util.List;

class ItemClickListener implements android.content.DialogInterface.OnClickListener {
	final PurchaseChoiceDialog owner;
	private final List items;

	ItemClickListener(PurchaseChoiceDialog owner, List skuItems) {
		this.owner = owner;
		this.items = skuItems;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SkuItem item = (SkuItem) items.get(which);
		owner.onItemSelected(item);

		// Runs after onItemSelected, so the choice is already set before any dismiss handling.
		dialog.dismiss();
	}
}
