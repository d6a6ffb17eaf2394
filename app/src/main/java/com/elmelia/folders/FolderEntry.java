package com.elmelia.folders;

import com.elmelia.callbacks.StoredMessage;
import com.elmelia.models.MessageSummary;
import com.elmelia.offline2.MessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a FolderCache: the message under its cache key, its id (the cache trims the lowest
 * ids first), the summaries shown for it and the stored copy set by setEntryMeta.
 */
public class FolderEntry {
	public long id;
	public MessageInfo message;
	public List<MessageSummary> summaries = new ArrayList<MessageSummary>();
	public StoredMessage stored;
}
