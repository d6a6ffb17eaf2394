/*
 * Result of findNewMessages: the newly stored messages, split into those shown to the user and
 * those stored as deleted delivery reports.
 */
package com.elmelia.sync;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;

import java.util.List;

public class MessageChanges {

	public List<OfflineMailboxMessage> visibleMessages = CollectionUtils.newList();
	public List<OfflineMailboxMessage> ignoredMessages = CollectionUtils.newList();

	protected MessageChanges() {
	}
}
