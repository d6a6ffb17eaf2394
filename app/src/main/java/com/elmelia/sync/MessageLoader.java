/*
 * Pulls a window of messages from a MessageLookup and, for each one that is still present and not
 * already allowed by the OfflineTarget, parses disposition receipts, builds a MessageInfo, threads
 * it and hands it to the target. Non-encrypted results accumulate in a list that getMessages
 * exposes. Failures on one message are logged and the scan moves on, so one bad message does not
 * end a load.
 */
package com.elmelia.sync;

import static com.jalnetor.commons.utils.CommonHelpers.isNullOrEmptyString;
import static com.jalnetor.commons.utils.CommonHelpers.newArrayList;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.exceptions.InvalidArgumentException;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.MessageLookup;
import com.elmelia.offline2.OfflineTarget;
import com.elmelia.receipts.DispositionReports;
import com.elmelia.threading.ThreadingHelper;

import java.util.List;
import java.util.Set;

import javax.mail.FolderClosedException;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class MessageLoader {

	/**
	 * Never cleared, so repeated loadMessages calls append to the same list, and getMessages
	 * returns this live list.
	 */
	private List<MessageInfo> messages = newArrayList();

	private OfflineTarget target;
	private MessageLookup lookup;
	private String account;

	public MessageLoader(OfflineTarget target, MessageLookup lookup) throws MessagingException {
		this.target = target;
		this.lookup = lookup;
		this.account = target.getAccount();
	}

	public List<MessageInfo> getMessages() {
		return messages;
	}

	public void loadMessages(int startAtIndex, int maxCount) throws MessagingException, ObjectIsGoneException {
		Track.it("[mail syncrhonizer] bottom: startAtIndex = " + startAtIndex + ", maxCount = " + maxCount, "Sync");

		if (startAtIndex < 0)
			throw new InvalidArgumentException("startAtIndex", startAtIndex);

		int count = lookup.getCount();
		if (count == -1)
			throw new FolderClosedException(null);

		// Positions left from startAtIndex; when startAtIndex is at or past the end this is zero
		// or negative and the loop does not run.
		int m = count - startAtIndex;

		// Load headers of all requested messages.
		int messageCounter = 0;
		int notFound = 0;
		// Scans at most maxCount + 26 positions: count 100, start 10 and maxCount 20 give m 90 and
		// i from 0 to 45, and the scan stops earlier once maxCount messages have been applied.
		for (int i = 0; i < m && i <= maxCount + 25; i++) {
			try {
				String header;
				try {
					int index = i + startAtIndex;
					header = lookup.getHeaders(index);
					if (AppHelper.isNotSupported())
						notFound++;
				} catch (MessageRemovedException e) {
					continue;
				}

				// Messages the target already knows are skipped.
				if (target.isAllowed(header))
					continue;

				try {
					Message message = lookup.getMessage(i + startAtIndex);

					String signedBy = null;
					try {
						signedBy = DispositionReports.parseReceipts(account, message);
					} catch (Exception e) {
						logError(e);
					}
					Set<String> signedByAccounts = AppHelper.getSetOfAccountNames(signedBy);

					MessageInfo m2 = MessageInfo.create(account, message, header, -1L);
					// A non-empty receipt result marks the message encrypted, and marks it signed
					// only when the account-name set contains that value.
					if (!isNullOrEmptyString(signedBy)) {
						m2.signedBy = signedBy;
						m2.encrypted = true;
						m2.signed = signedByAccounts.contains(signedBy);
					}

					ThreadingHelper.threadMessage(account, m2);
					target.apply(m2);
					if (!m2.encrypted)
						messages.add(m2);

					// Counts every applied message, including encrypted ones that are not kept in
					// the list.
					if (++messageCounter == maxCount) {
						break;
					}

				} catch (MessageRemovedException e) {
					continue;
				}
			} catch (RuntimeException e) {
				logError(e);
			} catch (MessagingException e) {
				logError(e);
			}
		}
	}

	public void logError(Exception e) {
		ErrorLog.addError(e);
	}
}
