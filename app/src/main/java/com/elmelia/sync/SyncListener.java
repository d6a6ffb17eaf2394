/*
 * Callback receiving an account, a folder name and a list of offline messages.
 */
package com.elmelia.sync;

import com.elmelia.mailstore.OfflineMailboxMessage;

import java.util.List;

public interface SyncListener {
	void onChanged(String account, String folder, List<OfflineMailboxMessage> r);
}
