/*
 * Receives the row index that the controller publishes whenever that row's state changes.
 */
package com.elmelia.attachments2;

public interface ItemChangedListener {
	void onItemChanged(int index);
}
