/*
 * Callback handed a CachedMessage whose row state changed.
 */
package com.elmelia.tracking;

public interface RowListener {
	void onRowChanged(CachedMessage row);
}
