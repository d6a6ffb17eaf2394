/*
 * Callback that receives a list of stored messages in one call.
 */
package com.elmelia.callbacks;

import java.util.List;

public interface EntryListListener {
	void onEntries( List<StoredMessage> entries );
}
