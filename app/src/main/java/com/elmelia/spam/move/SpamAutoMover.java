/*
 * Moves an account's spam threads into its configured spam folder each time a preload progress
 * event arrives for that account. The constructor subscribes the listener on the task runner bus,
 * and each callback runs autoMoveSpam. That method checks the preferences, then reads the spam
 * rows under FolderCounter.LOCK and registers each one in TrackingOperations. Next it queues one
 * move task through ServiceFacade and fires a count increment when the task notifies.
 * SpamMoveListener.onAccountDone fires from the finally block on every exit path.
 */
package com.elmelia.spam.move;

import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyList;
import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;
import static com.jalnetor.commons.utils.CommonHelpers.toArray;

import com.jalnetor.commons.debug.DebugDumper;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.utils.CommandFactory;
import com.elmelia.Task;
import com.elmelia.contentcache.PreloadProgressListener;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.dispatch.BaseListener;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailstore.MessageState;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.spam.automove.CountIncrementListener;
import com.jalnetor.commons.di.ServiceLocator;

import java.util.List;

public class SpamAutoMover {

	private EventBus2 events = new EventBus2();
	private EventBus bus = ServiceLocator.getTaskRunner();
	private OfflineMessageStore messages = ServiceLocator.getService(OfflineMessageStore.class);

	public SpamAutoMover() {
		subscribe();
	}

	private void subscribe() {
		// Every progress callback starts a full pass, whatever the percent value, and each pass
		// re-reads the current spam rows.
		bus.subscribe(events, new PreloadProgressListener() {
			@Override
			public void onPreloadProgress(String accountName, int percent) {
				autoMoveSpam(accountName);
			}
		});
    }

    protected void autoMoveSpam(final String accountName) {
        try {
            AccountPreferences preferences = AccountPreferences.load(accountName);
            if (!preferences.spamAutoMove)
                return;
            if (isNullOrEmptyString(preferences.spamFolder))
                return;
            // Final so the completion listener can read its size after this method has returned;
            // it holds one id string per spam row.
            final List<String> uids = newArrayList();
            // Rows are read and registered in TrackingOperations while holding the lock. The move task
            // is queued only after the lock is released.
            synchronized (FolderCounter.LOCK) {
                List<MessageState> list = messages.getSpamThreads(accountName);
                // Returning inside the lock still runs the finally block, so onAccountDone fires
                // even when there is nothing to move.
                if (isNullOrEmptyList(list))
                    return;
                for (MessageState row : list) {
                    // String concatenation turns the row id into the key used both by
                    // TrackingOperations and by the move task.
                    String uid = row.id + "";
                    TrackingOperations.put(uid, new CachedMessage(row));
                    uids.add(uid);
                }
            }
            String[] array = toArray(uids, String.class);
            Task task = CommandFactory.move(array, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", preferences.spamFolder);
            Track.me("Spam", "[spam-auto-move] %s, %s", accountName, DebugDumper.joinStrings(array));
            ServiceFacade service = new ServiceFacade(accountName);
            service.addTask(task, new BaseListener() {
                @Override
                public void onNotification(Task task) {
                    // Reports how many ids were queued for the move, not a count confirmed by the
                    // task itself.
                    bus.fire(CountIncrementListener.class).onCountIncremented(accountName, uids.size());
                }
            });
        } finally {
            // Also runs after the early returns and after exceptions from loading preferences or
            // rows, so per-account listeners are always told the pass ended.
            bus.fire(SpamMoveListener.class).onAccountDone(accountName);
        }
    }
}
