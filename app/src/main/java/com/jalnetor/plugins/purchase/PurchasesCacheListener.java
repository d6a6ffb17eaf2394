/*
 * Callback fired on the shared billing bus after PurchasesCache replaces its purchase list.
 */
package com.jalnetor.plugins.purchase;

public interface PurchasesCacheListener {
	void onPurchasesCacheChanged();
}
