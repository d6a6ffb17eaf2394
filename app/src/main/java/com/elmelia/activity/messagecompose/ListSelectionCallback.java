/*
 * Feeds a received item list into the activity's list controller and selects the given position.
 */
package com.elmelia.activity.messagecompose;

import java.util.List;

class ListSelectionCallback extends ItemsCallback {
	final MessageComposeActivity activity;

	ListSelectionCallback(MessageComposeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onItems(int aPosition, List<String> items) {
		// The items are set before select, so the position indexes the new list.
		activity.listController.setItems( items );
		activity.listController.select( aPosition );
	}
}
