/*
 * Callback that receives a list of item id strings in one call.
 */
package com.elmelia.activity.messageslist.callbacks;

import java.util.List;

public interface SelectedItemsListener {
	void onItemsSelected(List<String> itemIds);
}
