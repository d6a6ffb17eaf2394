/*
 * Assigns conversation thread ids to messages. `threadMessage` collects a message's ids through
 * `ThreadInfo.collectIds` and looks for any of them already stored in `ThreadingTable` for the
 * account. It reuses the thread found or draws a new id from `ThreadIdGenerator`. It then records
 * every id under that thread and marks the info processed. `searchThreadId` scans ids in batches
 * and stops at the first batch that yields a thread.
 */
package com.elmelia.threading;

import com.jalnetor.commons.batching.BatchCallback;
import com.jalnetor.commons.batching.Batches;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;
import com.elmelia.offline2.MessageInfo;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.mail.Message;
import javax.mail.MessagingException;

public class ThreadingHelper {
	public static int nextThreadId() {
		return ServiceLocator.getService(ThreadIdGenerator.class).next();
	}

	private static int findExistingThread(String email, ThreadingTable threadingTable, List<String> messageIds) {
		int threadId;
		// The first five ids are tried before the full list. Only when they find nothing is every
		// id searched, those five included. With 12 ids and no match among the first five, all 12
		// are queried.
		threadId = searchThreadId(email, threadingTable, AppHelper.takeFirst(messageIds, 5));
		if (threadId == -1) {
			threadId = searchThreadId(email, threadingTable, messageIds);
		}
		return threadId;
	}

	public static void copyReplyHeaders(MessageInfo info, ComposeState state) throws MessagingException {
		state.fromAddress = info.messageIds.messageId;
		state.toAddress = info.messageIds.inReplyTo;
		state.ccAddress = info.messageIds.references;
	}

	public static void storeThread(String email, int threadId, String messageId) {
		threadingTable().saveThreads(email, threadId, CommonHelpers.toList(new String[] { messageId }));
	}

	private static void log(String format, Object... arg) {
		Track.me("Threading", format, arg);
	}

	private static void logMessageIds(Collection<String> messageIds) {
		log("messageIds:");
		for (String s : messageIds) {
			log("  %s", s);
		}
	}

	public static void extractThreadHeaders(Message m, ThreadInfo info) throws MessagingException {
		info.messageId = AppHelper.getMessageId(m);
		info.inReplyTo = AppHelper.getInReplyTo(m);
		info.references = AppHelper.getReferences(m);
	}

	public static boolean threadMessage(String email, MessageInfo info) {
		log("--- %s", info.subject);

		// The message's `signedBy` value is passed as the extra id that `collectIds` places after
		// the In-Reply-To ids.
		boolean newThread = assignThreadId(email, info.messageIds, info.signedBy);

		info.messageIds.threadProcessed = true;

		log("threadId = %s", info.messageIds.threadId);

		return newThread;
	}

	private static boolean assignThreadId(String email, ThreadInfo messageIds, String signedTo) {
		int threadId = -1;

		ThreadingTable threadingTable = threadingTable();

		List<String> messageIds2 = messageIds.collectIds(signedTo);

		logMessageIds(messageIds2);

		threadId = findExistingThread(email, threadingTable, messageIds2);

		boolean newThread = false;

		if (threadId == -1) {
			threadId = nextThreadId();
			newThread = true;
		}

		// Every collected id is saved under the chosen thread. Ids already stored for this email
		// keep their existing row and so their earlier thread id.
		threadingTable.saveThreads(email, threadId, messageIds2);

		messageIds.threadId = threadId;

		return newThread;
	}

	private static int searchThreadId(final String email, final ThreadingTable table, final List<String> messageIds) {
		// A single-element array lets the anonymous callback write the result.
		final int[] threadId = {-1};
		try {
			Batches.forEachBatch(messageIds, 500, new BatchCallback<List<String>>() {
				@Override
				public void onBatch(List<String> selected) {
					List<Integer> threadIds = table.threadIdsFor(email, selected);
					if (CommonHelpers.isNotEmptyList(threadIds)) {
						threadId[0] = CommonHelpers.firstOrNull(threadIds);
						// Throwing `CancellationException` ends the batch loop once a batch yields
						// a thread id, and the first id returned for that batch wins. If no batch
						// matches, -1 comes back.
						throw new CancellationException();
					}
				}
			});
		} catch (CancellationException ignored) {
		}
		return threadId[0];
	}

	private static ThreadingTable threadingTable() {
		return ServiceLocator.getService(ThreadingTable.class);
	}
}
