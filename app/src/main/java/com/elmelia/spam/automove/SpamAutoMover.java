/*
 * Moves an account's spam threads into its configured spam folder when a change notification
 * arrives. The constructor registers a SpamAutoMoverListener, whose notifyChanged calls
 * autoMoveSpam. Under FolderCounters.lock it snapshots the spam threads and caches each one as a
 * CachedMessage under its id string. It then runs a move task for the account, and
 * SpamMoveCompletedListener reports how many ids were sent.
 */
package com.elmelia.spam.automove;

import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.Task;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.operations.AccountOperation;
import com.elmelia.operations.ResultListener;
import com.elmelia.parsing.MailUtils;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

public class SpamAutoMover {

	private EventBus2 events = new EventBus2();
	private EventDispatcher eventRegistry = MailUtils.getCommonsFactory();

	private OfflineMessageStore messageStore = MailUtils.getFolderIndex();

	public SpamAutoMover() {
		subscribe();
	}

	private void subscribe() {
		eventRegistry.register(events, new SpamAutoMoverListener(this));
	}

	/**
	 * Returns early when auto move is off, no spam folder is set, or no spam threads exist. In
	 * every case, including an exception, the finally block reports onAutoMoveFinished for the
	 * email.
	 */
	protected void autoMoveSpam(String email) {
		try {
			AccountPreferences p = AccountPreferences.load(email);

			if (!p.spamAutoMove) {
				return;
			}
			if (CollectionUtils.isEmpty(p.spamFolder)) {
				return;
			}

			List<String> uids = CollectionUtils.newList();
			// The lock covers only reading the threads and recording tracking entries. The move
			// task runs after the lock is released.
			synchronized (FolderCounters.lock) {
				List<MessageState> spam = messageStore.getSpamThreads(email);

				if (CollectionUtils.isEmptyList(spam)) {
					return;
				}

				for (MessageState ms : spam) {
					// The numeric id as a string, for example 42 becomes "42". The same string
					// keys the tracking entry and the move list.
					String uid = "" + ms.id;
					TrackingOperations.putTracking(uid, new CachedMessage(ms));
					uids.add(uid);
				}
			}

			Task task = MailTasks.moveTo((String[]) CollectionUtils.toArray(uids, String.class),
					"{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", p.spamFolder);

			AccountOperation accountOperation = new AccountOperation(email);
			ResultListener listener = new SpamMoveCompletedListener(this, email, uids);
			accountOperation.run(task, listener);
		} finally {
			SpamAutoMoveListener s = MailUtils.getService(SpamAutoMoveListener.class);
			s.onAutoMoveFinished(email);
		}
	}
}
