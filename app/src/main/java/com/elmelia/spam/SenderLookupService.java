/*
 * Sets a sender verdict on stored messages by looking up each sender IP in a DNS blacklist on a
 * background worker. The constructor registers network-available and store-change listeners, which
 * wake the worker while the spam classifier is on. The worker runs processPending, which
 * repeatedly fetches pending checks from the message store, sets a verdict on each, and queues an
 * ApplyResultsTask on the store. applyResults writes each verdict onto its message, reclassifies
 * it and saves the batch. When a fetch comes back empty, SpamUpdateListener.onUpdated is fired and
 * the loop ends.
 */
package com.elmelia.spam;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.google.inject.Inject;
import com.elmelia.Converters;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.eventing.EventBus2;
import com.elmelia.store.MailMessage;
import com.elmelia.store.MessageStore;
import com.elmelia.store.PendingSenderCheck;
import com.elmelia.workers.BackgroundWorker;

import java.util.List;

public class SenderLookupService {
	private EventBus2 subscriptions = new EventBus2();
	private EventBus events = ServiceLocator.get(EventBus.class);
	private MessageStore store = CommonHelper.getMessageIndex();
	private BackgroundWorker worker = new SenderLookupWorker(this);

	@Inject
	public SenderLookupService() {
		subscribeEvents();
	}

	/**
	 * Starts the worker, whose doWork calls processPending.
	 */
	public void requestLookup() {
		worker.start();
	}

	private void subscribeEvents() {
		events.register(subscriptions, new NetworkAvailableListener(this));
		events.register(subscriptions, new StoreChangeListener(this));
	}

	protected void onDataChanged() {
		if (SpamClassifierHelper.isOn()) {
			flushWorker();
		}
	}

	protected void onNetworkAvailable() {
		if (SpamClassifierHelper.isOn()) {
			flushWorker();
		}
	}

	private void flushWorker() {
		worker.wakeUp();
	}

	protected void processPending() {
		if (SpamClassifierHelper.isOff()) {
			return;
		}

		// The loop ends only when fetchPending returns an empty list, so it relies on the store
		// dropping checks from the pending set once they are handled.
		while (true) {
			List<PendingSenderCheck> pending = fetchPending();

			if (CollectionUtils.isEmptyCollection(pending)) {
				events.fire(SpamUpdateListener.class).onUpdated();
				return;
			}

			for (PendingSenderCheck p : pending) {
				logLookup("ip = %s", p.ip);

				// Without an IP no lookup is made, but the check still gets a verdict and is
				// passed on to be applied.
				if (p.ip == null) {
					p.verdict = SpamVerdict.CanNotDecide;
				} else {
					try {
						int r = IpBlacklistLookup.queryDnsBlacklist(p.ip);

						// Maps dnsjava result codes: 0 (the reversed name resolved) means listed,
						// so Spam; 3 (host not found) and 4 (type not found) mean not listed, so
						// Ham; 2 (try again) and 1 (unrecoverable) give CanNotDecide. Any other
						// code leaves the verdict as it was.
						if (r == 0) {
							p.verdict = SpamVerdict.Spam;
						} else if (r == 3) {
							p.verdict = SpamVerdict.Ham;
						} else if (r == 4) {
							p.verdict = SpamVerdict.Ham;
						} else if (r == 2) {
							p.verdict = SpamVerdict.CanNotDecide;
						} else if (r == 1) {
							p.verdict = SpamVerdict.CanNotDecide;
						}

						logLookup("ip = %s, status = %s, resolution = %s", p.ip, r, p.verdict);
					} catch (InvalidIPAddressException e) {
						Track.it(e);
						p.verdict = SpamVerdict.CanNotDecide;
					} catch (RuntimeException e) {
						Track.it(e);
						p.verdict = SpamVerdict.CanNotDecide;
					}
				}
			}

			// The batch goes to the store's execute method as an ApplyResultsTask instead of being
			// written to messages here.
			scheduleApply(pending);
		}
	}

	private void scheduleApply(List<PendingSenderCheck> pending) {
		ApplyResultsTask t = new ApplyResultsTask(this, pending);
		store.execute(t);
	}

	/**
	 * Loads the batch's messages in one getByIds call, then pairs checks with messages by id; with
	 * n checks and m messages this makes n times m comparisons.
	 */
	protected void applyResults(List<PendingSenderCheck> pending) {
		List lids = CollectionUtils.select(pending, Converters.CHECK_TO_MESSAGE_ID);
		List<MailMessage> messages = store.getByIds(lids);

		for (PendingSenderCheck p : pending) {
			for (MailMessage m : messages) {
				if (m.id == p.messageId) {
					// The sender verdict is set before classifyMessage runs on the same message,
					// so the new spam verdict is computed with it already in place.
					m.senderCheckVerdict = p.verdict;
					m.spamVerdict = SpamClassifierHelper.classifyMessage(m);
				}
			}
		}

		store.updateAll(messages);
	}

	private List<PendingSenderCheck> fetchPending() {
		return store.getPendingSenderChecks();
	}

	/**
	 * Returns before String.format when the Spam track is disabled, so the formatting cost is paid
	 * only while logging is on.
	 */
	private static void logLookup(String format, Object... args) {
		if (Track.isDisabled("Spam")) {
			return;
		}

		String message = String.format(format, args);
		Track.me("Spam", "[sender lookup] %s", message);
	}
}
