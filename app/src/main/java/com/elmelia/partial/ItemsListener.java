/*
 * Callback that receives the list of MessageData items once they are loaded.
 */
package com.elmelia.partial;

import java.util.List;

public interface ItemsListener {
	public void onItemsLoaded(List<MessageData> items);
}
