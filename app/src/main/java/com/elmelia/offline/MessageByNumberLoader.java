/*
 * Resolves a message in a folder, by its number, into a Task, taking it from a search, the server
 * session or the offline store. getByMsgNo chooses the route. Entries with a mailbox go to
 * SearchHelper. Retries go to the server. Offline mode, allowed folders and standard folders read
 * the offline store. Everything else goes to the server. The offline route loads a MessageInfo and
 * copies its fields onto a Task built from its MIME form. Each step writes a numbered trace under
 * "os.gbn", so the trace shows how far a failing call got.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.checks.FolderNames;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.CountQuery;
import com.elmelia.helpers.AppHelper;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.search.SearchHelper;
import com.elmelia.second.ChannelUtils;
import com.elmelia.second.MailOperations;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageByNumberLoader extends OfflineSessionHandler {

	public MessageByNumberLoader(OfflineSession session) {
		super(session);
	}

	private static void logBug(String format, Object... args) {
		Track.me("Bug", format, args);
	}

	/**
	 * Loads by uid when the entry has one; otherwise loads by message number within the entry's
	 * range. Either load returning null ends in ObjectIsGoneException.
	 */
	private Task getByMsgNoOffline(String folder, int msgNo, Task entry) throws MessagingException, ObjectIsGoneException {
		logBug("getByMsgNo_offlineMode(%s, %s, %s)", folder, msgNo, entry.uid);

		logGetByMsgNo("2, %s, %s, %s", folder, msgNo, entry.uid);
		try {
			CountQuery countQuery = getFolderProcessor(folder);
			logGetByMsgNo("2.1, %s, %s", countQuery.filter != null, countQuery.sortMode != null);
			MessageInfo offlineMessage;
			// A uid of -1 marks it as unknown. The number lookup then needs the cached value held
			// for the folder and range.
			if (entry.uid != -1) {
				logGetByMsgNo("2.2");
				offlineMessage = pending.load(accountArray, folder, entry.rangeStart, entry.rangeEnd, entry.uid, countQuery, getCacheOf(folder));
			} else {
				logGetByMsgNo("2.3");
				CachedValue cachedValue = getCachedValue(folder, entry.rangeStart, entry.rangeEnd);
				logGetByMsgNo("2.4, %s", cachedValue.value);
				offlineMessage = pending.loadByMsgNo(accountArray, folder, entry.rangeStart, entry.rangeEnd, msgNo,
						cachedValue.value, countQuery, getCacheOf(folder));
			}
			logGetByMsgNo("2.5");

			logBug("offlineMessage = %s", offlineMessage);

			// A null from either load means the message can no longer be found, and callers
			// receive ObjectIsGoneException rather than a null Task.
			if (offlineMessage == null) {
				throw new ObjectIsGoneException();
			}
			logGetByMsgNo("2.6");

			IdHolder idHolder = offlineMessage.toEntry();
			logGetByMsgNo("2.7");
			MimeMessage message;
			message = offlineMessage.toMimeMessage();
			logGetByMsgNo("2.8");

			// The Task comes from the MIME message, the number and the id holder. The following
			// assignments then set account, dates, ids, flags, path and snippet from the offline
			// record.
			Task mailspace = ChannelUtils.buildRequest(message, msgNo, idHolder);
			mailspace.targetFolder = account;
			mailspace.createdAt = offlineMessage.localDate;
			mailspace.messageIds = offlineMessage.messageIds;
			mailspace.count = offlineMessage.importance;
			mailspace.spamResult = offlineMessage.spamPrevious;

			mailspace.date = offlineMessage.lastModified;
			mailspace.isStarred = offlineMessage.deliveryReceipt;
			mailspace.isDeleted = offlineMessage.readReceipt;
			mailspace.path = offlineMessage.itemClass;

			mailspace.value = offlineMessage.tagLine;
			Track.me("Snippet", "OfflineSession_GetByMsgNo / snippet = '%s'", offlineMessage.tagLine);

			return mailspace;

		} finally {
			// Runs on success and on every exception, so the trace always records the exit.
			logGetByMsgNo("2 - finally");
		}

	}

	private static void logGetByMsgNo(String format, Object... args) {
		AppHelper.logDiagnostic("os.gbn", format, args);
	}

	private Task getByMsgNoOnline(String folder, int msgNo, Task entry) throws MessagingException, ObjectIsGoneException {
		MailOperations uidSession = getSession();
		Task task = uidSession.getMessageByIndex(folder, msgNo, entry);
		return task;
	}

	/**
	 * The order of the checks decides the route. An entry with a mailbox always goes to search.
	 * Otherwise a retry always goes to the server, even in offline mode. Only after that do the
	 * offline mode and folder checks apply.
	 */
	public Task getByMsgNo(String folder, int msgNo, Task entry) throws MessagingException, ObjectIsGoneException {
		logGetByMsgNo("1, %s, %s, %s", folder, msgNo, entry.uid);
		try {
			if (entry.mailbox != null) {
				logGetByMsgNo("1.1");
				return SearchHelper.executeSearch(entry, getSession());
			}

			if (entry.isRetry) {
				logGetByMsgNo("1.2");
				return getByMsgNoOnline(folder, msgNo, entry);
			}

			if (isOfflineMode() || isFolderAllowed(folder) || FolderNames.isStandardFolder(folder)) {
				logGetByMsgNo("1.3");
				return getByMsgNoOffline(folder, msgNo, entry);
			} else {
				logGetByMsgNo("1.4");
				return getByMsgNoOnline(folder, msgNo, entry);
			}
		} catch (MessagingException e) {
			logGetByMsgNo("1, %s, %s - error %s", folder, msgNo, e.getMessage());
			throw e;
		} catch (ObjectIsGoneException e) {
			logGetByMsgNo("1, %s, %s - error %s", folder, msgNo, e.getMessage());
			throw e;
		} finally {
			logGetByMsgNo("1, %s, %s - finally", folder, msgNo);
		}
	}
}
