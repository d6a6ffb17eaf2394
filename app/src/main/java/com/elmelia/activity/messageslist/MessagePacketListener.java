/*
 * Callback contract receiving Task packets and changed sets of uid strings.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.Task;

import java.util.HashSet;

public interface MessagePacketListener {
	void onPacket(Task packet);

	void onIdsChanged(HashSet<String> uids);
}
