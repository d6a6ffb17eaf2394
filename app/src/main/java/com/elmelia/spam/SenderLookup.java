/*
 * Looks up the sender IPs of stored messages in a DNS blocklist and writes the verdict onto each
 * message. A LatchLoop runs lookupPending: refresh starts it, and connection and folder-move
 * events signal it again while the spam classifier is enabled. lookupPending pulls batches from
 * the store until none are left and resolves each batch's IPs. It saves each batch's verdicts in a
 * store transaction and fires SenderLookupListener at the end.
 */
package com.elmelia.spam;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.exceptions.InvalidIPAddressException;
import com.jalnetor.commons.network.NetworkConnectedListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.google.inject.Inject;
import com.elmelia.Extractors;
import com.elmelia.drafts.LatchLoop;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.FolderListener;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.offline2.SpamRuleRow;

import java.util.Collection;
import java.util.List;

/**
 * We need to check if remote IP address is spam or not.
 */
public class SenderLookup {

	private EventBus2 events = new EventBus2();
	private EventBus listenerRegistry = ServiceLocator.getService(EventBus.class);
	private OfflineMessageStore store = AppHelper.getRemoteService();

	/**
	 * step runs lookupPending, which drains every pending batch before returning.
	 */
	private LatchLoop refreshTask = new LatchLoop() {
		@Override
		public void step() {
			lookupPending();
		}
	};

	@Inject
	public SenderLookup() {
		registerListeners();
	}

	private static void log(String format, Object... args) {
		if (Track.isDisabled("Spam"))
			return;

		String message = String.format(format, args);
		Track.me("Spam", "[sender lookup] %s", message);
	}

	private void scheduleLookup(final List<SpamRuleRow> records) {
		store.runInTransaction(new Runnable() {
			@Override
			public void run() {
				applyResults(records);
			}
		});
	}

	private void registerListeners() {
		listenerRegistry.register(events, new NetworkConnectedListener() {
			@Override
			public void onConnected() {
				SenderLookup.this.onNetworkChanged();
			}
		});
		// Only a folder move triggers a refresh; plain folder notifications are ignored.
		listenerRegistry.register(events, new FolderListener() {
			@Override
			public void notifyFolder(String email, String path) {
			}

			@Override
			public void notifyFolderMoved(String email, String oldPath, String newPath) {
				SenderLookup.this.onNetworkAvailable();
			}
		});
	}

	private void requestRefresh() {
		refreshTask.signal();
	}

	private List<SpamRuleRow> pendingRecords() {
		return store.readTopSenderIps();
	}

	public void refresh() {
		refreshTask.start();
	}

	protected void applyResults(List<SpamRuleRow> rules) {
		// Each rule's message id is taken with Extractors.numberText, and all those messages are
		// read in one call. The nested loop then pairs rule and message by uid, so the work grows
		// with rules times messages.
		List<Long> messageIds = CommonHelpers.mapToList((Collection) rules, Extractors.numberText);
		List<MessageInfo> messages = store.findMessages(messageIds);
		for (SpamRuleRow r : rules) {
			for (MessageInfo m : messages) {
				if (m.id == r.uid) {
					m.spamDecision = r.settings;
					// spamPrevious is recomputed from the message after spamDecision has been set
					// on it.
					m.spamPrevious = SpamClassifier.aggregateClassification(m);
				}
			}
		}

		store.saveMessages(messages);
	}

	protected void onNetworkAvailable() {
		if (!SpamClassifier.isEnabled())
			return;

		requestRefresh();
	}

	protected void onNetworkChanged() {
		if (!SpamClassifier.isEnabled())
			return;

		requestRefresh();
	}

	protected void lookupPending() {
		if (SpamClassifier.isDisabled())
			return;

		// The loop ends only when pendingRecords returns null or an empty list. Saving the
		// verdicts must therefore take those rows out of readTopSenderIps, or the same batch comes
		// back.
		while (true) {
			List<SpamRuleRow> records = pendingRecords();
			if (CommonHelpers.isNullOrEmptyList(records))
				break;

			for (SpamRuleRow r : records) {
				String ip = r.subject;

				log("ip = %s", ip);
				// A row with no IP is marked undecided without any query.
				if (ip == null) {
					r.settings = SpamVerdict.CanNotDecide;
					continue;
				}

				try {
					int status = DnsBlacklist.lookup(ip);

					// result codes of the DNS lookup
					if (status == 0) {
						r.settings = SpamVerdict.Spam;
					} else if (status == 3) {
						r.settings = SpamVerdict.Ham;
					} else if (status == 4) {
						r.settings = SpamVerdict.Ham;
					} else if (status == 2) {
						r.settings = SpamVerdict.CanNotDecide;
					} else if (status == 1) {
						r.settings = SpamVerdict.CanNotDecide;
					}
					log("ip = %s, status = %s, resolution = %s", ip, status, r.settings);
				} catch (InvalidIPAddressException e) {
					Track.it(e);
					r.settings = SpamVerdict.CanNotDecide;
				} catch (RuntimeException e) {
					Track.it(e);
					r.settings = SpamVerdict.CanNotDecide;
				}
			}

			scheduleLookup(records);
		}

		// Listeners are told once, after all batches are saved, not after each batch.
		listenerRegistry.getService(SenderLookupListener.class).onEvent();
	}
}
