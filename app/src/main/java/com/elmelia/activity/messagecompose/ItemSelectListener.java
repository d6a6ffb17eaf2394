/*
 * Callback interface reporting a selected item by its integer position.
 */
package com.elmelia.activity.messagecompose;

public interface ItemSelectListener {
	void onItemSelected(int position);
}
