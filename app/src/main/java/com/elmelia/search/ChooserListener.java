/*
 * Callback for a clicked chooser item; the adapter passes the contact's sortOrder as its argument.
 */
package com.elmelia.search;

public interface ChooserListener {
	void notifyItemClicked(int position);
}
