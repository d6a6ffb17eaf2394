/*
 * Fetches a page of message headers through an AccountOperation and writes each result into a
 * MessageCache. LoadCallback calls handleLoaded unless cancel has been called. handleLoaded
 * rebuilds the MessageDetails, caches it at an index derived from the shared MessageLoadState,
 * refreshes the neighbouring row's date-group flag, stores the flags in a FlagsCache, and reports
 * the index to the activity's PositionListener.
 */
package com.elmelia.activity.messageslist;

import com.jalnetor.activity.EventRouter;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.IndexUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.AccountDescriptor;
import com.elmelia.Task;
import com.elmelia.cache.FlagsCache;
import com.elmelia.exceptions.TaskCancelledException;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.MessageDetails;
import com.elmelia.operations.AccountOperation;
import com.elmelia.parsing.MailUtils;
import com.elmelia.sync.FlagUtils;

public class MessageLoader {
	private EventRouter activity;
	private FlagsCache listener;
	private String folder;
	private boolean flag;
	private int pageSize;
	private AccountOperation loader;
	private MessageCache cache;
	private MessageLoadState state;
	private boolean preview;

	public MessageLoader(EventRouter activity, String folder, boolean flag, int pageSize, AccountOperation loader,
			MessageCache cache, MessageLoadState state, FlagsCache listener, boolean preview) {
		this.activity = activity;
		this.folder = folder;
		this.flag = flag;
		this.pageSize = pageSize;
		this.loader = loader;
		this.cache = cache;
		this.state = state;
		this.listener = listener;
		this.preview = preview;
	}

	/**
	 * Set by cancel and never cleared, so every result that arrives afterwards is discarded in
	 * LoadCallback.
	 */
	boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public void load(int count, int position, final MessageDetails message, AccountDescriptor folderCache) {
		final Task task = MailTasks.getHeadersPaged(folder, flag, pageSize, count, position);
		task.folderCache = folderCache;
		task.isSynced = preview;

		requestMessage(message, task);
	}

	private void requestMessage(final MessageDetails message, final Task task) {
		trace("1, %s, m = %s, i = %s", folder, task.errorCode, task.sequence);

		loader.execute(task, new LoadCallback(this, task, message));
	}

	static void trace(String format, Object... args) {
		MailUtils.printf("mr", format, args);
	}

	void handleLoaded(Task callback, MessageDetails message) {
		Track.it("[Reader] handle getByMsgNo =>", "Speed");
		try {
			handleLoadedHelper(callback, message);
		} finally {
			Track.it("[Reader] handle getByMsgNo <=", "Speed");
		}
	}

	private void handleLoadedHelper(Task callback, MessageDetails message) {
		trace("3");

		// Only folderId survives from the requested message; every other field comes from the
		// callback through MessageCopier.
		int originalFolderId = message.folderId;
		message = new MessageDetails();
		message.folderId = originalFolderId;

		MessageCopier.copyMessageFields(message, callback);

		// messageNo is set by MessageLoadState.onLoaded, so it stays 0 until a list load has
		// completed.
		int c = state.messageNo;
		int index = IndexUtils.minus(c, callback.errorCode);
		trace("3.1, c = %s, m = %s, i = %s, u = %s, d = %s", c, callback.errorCode, index, message.header,
				message.receivedDate);
		cache.putMessage(index, message);

		if (MailUtils.showGroupingByDate()) {
			// The row at index + 1 is the cached neighbour. Whether it starts a date group depends
			// on the message beside it, so its header flag is recomputed now that this message is
			// known.
			MessageDetails previousMessage = cache.getMessage(index + 1);
			if (previousMessage != null) {
				MessageRowModel existingItem = previousMessage.listItem;
				if (existingItem != null) {
					existingItem.selected = MessageStatusMapper.isNewGroup(previousMessage, message);
				}
			}
		}

		OfflineMailboxMessage m = new OfflineMailboxMessage();

		m.extra = message.stateCache;
		FlagUtils.copyFlags(m, message);
		listener.put(message.header, m);

		// A cancelled task is still cached, but no position is reported for it.
		if (!(message.error instanceof TaskCancelledException)) {
			activity.get(PositionListener.class).onPosition(index);
		}
	}
}
