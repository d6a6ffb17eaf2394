/*
 * Mutable record for one mailbox operation. It holds the offline message, its message data, an id
 * taken from IdGenerator.nextId at construction, and a list of model entries that starts empty.
 */
package com.elmelia.operations;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.IdGenerator;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.ModelEntry;
import com.elmelia.partial.MessageData;

import java.util.List;

public class OperationState {
	public OfflineMailboxMessage task;
	public MessageData callback;
	public long startedAt = IdGenerator.nextId();
	public List<ModelEntry> items = CollectionUtils.newList();
}
