/*
 * Moves an account's spam messages into its configured spam folder when an account event arrives
 * through the AutoMoveTrigger registered at construction. moveSpam checks the account preferences,
 * registers each spam message with the token tracker, builds one move job for all of them and runs
 * it on the account's mailbox, with AutoMoveCompletion reporting the moved count. The done
 * listener is told on every way out.
 */
package com.elmelia.spam.automove;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.ServiceRegistry;
import com.jalnetor.commons.text.ArrayFormatter;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MoveJobFactory;
import com.elmelia.offline2.MessageRow;
import com.elmelia.storage.MessageStore;
import com.elmelia.tracking.MessageTracking;
import com.elmelia.tracking.TokenTracker;
import com.elmelia.tracking.TrackingLocks;
import com.elmelia.DownloadJob;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailbox.MailboxLocator;
import com.elmelia.preferences.AccountPreferences;

import java.util.List;

public class SpamAutoMover {

	private EventBus2 events = new EventBus2();
	private ServiceRegistry eventRegistry = CommonHelper.getServiceLocator();
	private MessageStore messageStore = CommonHelper.getMessageIndex();

	public SpamAutoMover() {
		subscribe();
	}

	private void subscribe() {
		eventRegistry.register(events, new AutoMoveTrigger(this));
	}

	/**
	 * The finally block notifies AutoMoveDoneListener after early returns and exceptions too, so
	 * onAutoMoveDone fires for the account each time this runs.
	 */
	protected void moveSpam(String account) {
		try {
			AccountPreferences preferences = AccountPreferences.getByEmail(account);

			if (!preferences.spamAutoMove) {
				return;
			}

			if (CollectionUtils.isNullOrEmpty(preferences.spamFolder)) {
				return;
			}

			List<String> uids = CollectionUtils.newList();
			// Reading spam rows and registering their tracking tokens share the tracking lock, so
			// the id list matches what was registered; with no spam rows it returns before any job
			// is made.
			synchronized (TrackingLocks.lock) {
				List<MessageRow> messages = messageStore.getSpamMessages(account);

				if (CollectionUtils.isEmpty(messages)) {
					return;
				}

				for (MessageRow message : messages) {
					// The message id in string form is both the tracker key and the uid sent in
					// the move job.
					String tracking = "" + message.id;

					TokenTracker.put(tracking, new MessageTracking(message));
					uids.add(tracking);
				}
			}

			String[] _uids = (String[]) CollectionUtils.toArray(uids, String.class);
			DownloadJob job = MoveJobFactory.create(_uids, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}", preferences.spamFolder);

			Track.me("Spam", "[spam-auto-move] %s, %s", account, ArrayFormatter.format(_uids));

			MailboxLocator locator = new MailboxLocator(account);
			// The completion gets the same list the ids were collected into and reports its size
			// as the count increment.
			locator.execute(job, new AutoMoveCompletion(this, account, uids));
		} finally {
			AutoMoveDoneListener listeners = CommonHelper.getService(AutoMoveDoneListener.class);
			listeners.onAutoMoveDone(account);
		}

	}
}
