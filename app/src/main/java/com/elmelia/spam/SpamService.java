/*
 * Runs DNS-blacklist checks for messages waiting in the offline store and writes the verdicts
 * back. While training is enabled, connectivity and folder events signal a background loop. Each
 * loop pass repeatedly loads pending records, looks up each record's name in the blacklist, and
 * saves the batch in a store transaction that also recomputes each message's local class. When no
 * records remain, it fires a completion event.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.FieldAccessors;
import com.elmelia.parsing.MailUtils;
import com.elmelia.eventing.EventBus2;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mailstore.SpamRecord;
import com.elmelia.drafts.SignalLoop;

import java.util.List;

import org.xbill.DNS.Lookup;

public class SpamService {
	private EventBus2 events;
	private EventDispatcher notifier;
	private OfflineMessageStore messageStore;
	private SignalLoop scheduler;

	@Inject
	public SpamService() {
		this.events = new EventBus2();
		notifier = ServiceLocator.get(EventDispatcher.class);
		messageStore = MailUtils.getFolderIndex();
		scheduler = new ScheduledCheckTask(this);

		subscribe();
	}

	public void requestCheck() {
		scheduler.start();
	}

	private void subscribe() {
		notifier.subscribe(events, new NetworkChangeListener(this));
		notifier.subscribe(events, new MailEventListener(this));
	}

	/**
	 * Both event handlers ignore events while training is disabled.
	 */
	protected void onNetworkChanged() {
		if (SpamTraining.isEnabled()) {
			scheduleRun();
		}
	}

	protected void onMailChanged() {
		if (SpamTraining.isEnabled()) {
			scheduleRun();
		}
	}

	private void scheduleRun() {
		scheduler.signal();
	}

	protected void checkPending() {
		if (SpamTraining.isDisabled()) {
			return;
		}

		// Loops until the store returns no pending records. Saving a batch must therefore remove
		// those records from the pending query, or the loop keeps running.
		while (true) {
			List<SpamRecord> items = loadPending();
			if (CollectionUtils.isEmpty(items)) {
				notifier.fire(SpamCheckDoneListener.class).onCompleted();
				return;
			}

			for (SpamRecord v : items) {
				// A record without a name cannot be queried and is marked undecided.
				if (v.name == null) {
					v.spam = SpamVerdict.CanNotDecide;
					continue;
				}

				try {
					int reply = DnsBlacklistLookup.queryBlacklist(v.name);
					// An A record means the address is listed (Spam). No such name, or no A
					// record, means it is not listed (Ham). Transient or unrecoverable DNS
					// failures stay undecided, and any other code leaves the verdict as it was.
					if (reply == Lookup.SUCCESSFUL) {
						v.spam = SpamVerdict.Spam;
					} else if (reply == Lookup.HOST_NOT_FOUND) {
						v.spam = SpamVerdict.Ham;
					} else if (reply == Lookup.TYPE_NOT_FOUND) {
						v.spam = SpamVerdict.Ham;
					} else if (reply == Lookup.TRY_AGAIN) {
						v.spam = SpamVerdict.CanNotDecide;
					} else if (reply == Lookup.UNRECOVERABLE) {
						v.spam = SpamVerdict.CanNotDecide;
					}

				} catch (InvalidIPAddressException e) {
					Track.it(e);
					v.spam = SpamVerdict.CanNotDecide;

				} catch (RuntimeException e) {
					Track.it(e);
					v.spam = SpamVerdict.CanNotDecide;
				}
			}

			saveResults(items);
		}
	}

	private void saveResults(List<SpamRecord> items) {
		messageStore.runInTransaction(new SaveVerdictsTask(this, items));
	}

	/**
	 * Matches records to stored messages by id with a nested scan, copies the DNS verdict, and
	 * recomputes the local class from the updated message. All fetched messages are then written
	 * back in one update.
	 */
	protected void applyVerdicts(List<SpamRecord> items) {
		List ids = CollectionUtils.select(items, FieldAccessors.MessageRefIdStringConverter);

		List<OfflineMailboxMessage> messages = messageStore.getMessages(ids);
		for (SpamRecord item : items) {
			for (OfflineMailboxMessage message : messages) {
				if (message.id != item.id) {
					continue;
				}
				
				message.spamStatus = item.spam;
				message.spamLocal = SpamTraining.computeClass(message);
			}
		}

		messageStore.update(messages);
	}

	private List<SpamRecord> loadPending() {
		return messageStore.getPendingSpamChecks();
	}
}
