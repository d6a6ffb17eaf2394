/*
 * Loads single messages for an offline-capable session by combining preloaded pending state, the
 * local item table, the stored content cache and the server. getByUid routes each request: an
 * empty id is first resolved by search or message number and then passed back into getByUid, and
 * local uids reach loadMessageContent. That method prefers preloaded or cached content and falls
 * back to the server. It then parses the body, refreshes preview, subject and spam verdicts and
 * may store the content. Its finally block hands loaded data back to the pending state and marks
 * the message seen.
 */
package com.elmelia.offline;

import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.di.ServiceLocator;
import com.elmelia.IdHolder;
import com.elmelia.FolderMessageHandler;
import com.elmelia.FolderNameCallback;
import com.elmelia.FlagsTracing;
import com.elmelia.PrefixedUid;
import com.elmelia.Sleeper;
import com.elmelia.Strings;
import com.elmelia.StoreOpener;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.MessageCharsets;
import com.elmelia.callbacks.PartialMessageStore;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.pending.LoadState;
import com.elmelia.checks.FolderNames;
import com.elmelia.checks.MailUtils;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.counters.FolderCounter;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.attachments.preload.AttachmentHelper;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.filter.CountQuery;
import com.elmelia.helpers.AppHelper;
import com.elmelia.helpers.MessagePreviewText;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageSummary;
import com.elmelia.offline2.MessageInfo;
import com.elmelia.offline2.OfflineMimeMessage;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.search.SearchHelper;
import com.elmelia.second.MailOperations;
import com.elmelia.second.StatusListener;
import com.elmelia.spam.ClassificationResult;
import com.elmelia.spam.SpamClassifier;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.TextSource;
import com.elmelia.sync.MessageFlags;
import com.sun.mail.imap.IMAPMessage;
import com.sun.mail.imap.NoContentException;
import com.sun.mail.pop3.POP3Message;

import java.io.IOException;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.internet.JavaMailUtils;
import javax.mail.internet.MimeMessage;

public class MessageLoader extends OfflineSessionHandler {

	private PartialMessageStore contentStore;
	private StoreOpener messageSaver;
	/**
	 * Used only to find summaries that answer a message's in-reply-to id; see getLabelsOf.
	 */
	private MessageDao addressResolver;

	public MessageLoader(OfflineSession offlineSession) {
		super(offlineSession);
		contentStore = ServiceLocator.getService(PartialMessageStore.class);

		messageSaver = ServiceLocator.getService(StoreOpener.class);
		addressResolver = ServiceLocator.getService(MessageDao.class);
	}

	/**
	 * Returns null when a shared content-database error is already recorded or when the lookup
	 * throws an SQLite error, so callers treat both cases as no cached content.
	 */
	private StoredMessage getCachedContent(PrefixedUid puid) {
		StoredMessage content = null;

		if (SharedErrorHolder.exception == null) {
			try {
				content = contentStore.findByUid(puid.uid);
			} catch (SQLiteDiskIOException e) {
				// Treated as no cached content.
			} catch (SQLiteException e) {
				// Treated as no cached content.
			}
		}

		return content;
	}

	/**
	 * Reached only for an empty id: a local-only folder (held in task.subject) goes straight to
	 * the session, and any other folder is first resolved by search or message number.
	 */
	private Task loadMessage(Task task) throws MessagingException,
			ObjectIsGoneException {
		if (isLocalOnly(task.subject)) {
			return loadWithSession(task);
		} else {
			return loadByMsgNo(task);
		}
	}

	/**
	 * Builds a Content task for one local message. Data is taken first from preloaded pending
	 * state, then from the item table and content cache, and only then from the server. Throws
	 * MessageNoLongerExistsOnDevice when the item is gone, and CantBeCompletedWithoutServer for
	 * cached tasks that would need the server.
	 */
	private Task loadMessageContent(Task task, String folder,
			PrefixedUid puid, boolean peek) throws MessagingException,
			ObjectIsGoneException {
		MessageInfo message = null;
		StoredMessage content = null;
		List<MessageSummary> addresses = null;

		LoadState loadState = null;
		try {

			trace("6 > 2.1");

			// Preloaded state may supply any of message, content and summaries; each one still
			// null is loaded separately below.
			loadState = getPending().findState(puid);
			trace("6 > 2.2");
			if (loadState != null) {
				trace("6 > 2.3");

				message = loadState.message;
				content = loadState.stored;
				addresses = loadState.summaries;
			}

			if (message == null) {// No preloaded data found.
				trace("6 > 2.4");

				// The item read and its tracking registration happen under the shared
				// folder-counter lock, so they are not interleaved with other item-table work.
				synchronized (FolderCounter.LOCK) {
					message = mailboxService.getItem(puid.uid);
					if (message == null) {
						throw new MessageNoLongerExistsOnDevice();
					}
					CachedMessage p = new CachedMessage(message);
					TrackingOperations.setTracking(message, p);
				}
			}

			if (addresses == null) { // no preloaded addresses
				trace("6 > 2.5");
				addresses = getLabelsOf(message);
			}

			if (content == null) { // no preloaded content
				trace("6 > 2.6");
				content = getCachedContent(puid);
			}

			// If message if fully cached - show without any checks.
			if (task.allowLocal) {
			} else {
				// Cached content is tried only when allowLocal is false. An IOException from
				// ensureLoaded falls through to the server path exactly as if no content were
				// cached.
				trace("6 > 2.7");

				if (content != null) {
					try {
						trace("6 > 2.8");
						content.ensureLoaded(); // this can cause an IOException

						trace("6 > 2.9");
						Task cached = buildMessage(folder, puid, message, content,
								addresses);
						trace("6 > 2.10");
						return cached;
					} catch (IOException e) { // and we are here
						// proceed as there is no cached data at all
					}
				}
			}

			trace("6 > 2.11");

			// A cached task may not contact the server, so without usable local content it fails
			// here.
			if (task.isCached) {
				trace("6 > 2.12");

				throw new CantBeCompletedWithoutServer();
			}

			trace("6 > 2.13");

			Task r = loadFromServer(folder, puid, peek, task);
			com.elmelia.MessageInfo body;

			// A body that cannot be parsed marks the stored content invalid before rethrowing, so
			// later loads do not reuse it.
			try {

				trace("6 > 2.14");
				body = parseBody(r);
			} catch (MessagingException e) {
				Track.it(e);
				removeContent(account, puid);
				throw e;
			}

			trace("6 > 2.15.1");
			// The preview comes from the parsed body; it is saved on the item and pushed to the
			// rename and status listeners.
			String preview = MessagePreviewText.previewOfSource(body);
			mailboxService.setPreview(puid.uid, preview);
			AppHelper.getService(PairListener.class).onRename(puid.toString(),
					preview);
			AppHelper.getService(StatusListener.class).onStatus(account, folder);
			trace("6 > 2.15.2");

			// Updating subject to reflect actual message content
			Message m = r.sourceMessage;
			// The subject is re-decoded only for POP3 or IMAP messages whose raw Subject header is
			// 8-bit. When no charset is detected, the parsed subject is still saved and broadcast.
			// Any failure here is tracked and ignored, so the message still loads.
			if ((m instanceof POP3Message || m instanceof IMAPMessage)
					&& JavaMailUtils.is8bit(MailUtils.getFirstHeader(m,
							"Subject"))) {
				try {
					String enc = MessageCharsets.detectCharset(m);
					if (CommonHelpers.isNotNullOrEmpty(enc)) {
						body.subject = ((MimeMessage) m)
								.getSubjectValue(enc).displayValue;
					}
					mailboxService.setSubject(puid.uid, body.subject);
					AppHelper.getService(PairCallback.class).onPairChanged(
							puid.toString(), body.subject);
					AppHelper.getService(StatusListener.class).onStatus(account,
							folder);
				} catch (Exception e) {
					// Ignoring unexpected errors of misinterpreting message.
					Track.it(e);
				}
			}

			trace("6 > 2.16");

			// See shouldIndex for when content is stored. With keep-on-SD-card in offline mode,
			// attachments are copied first; a copy failure is only tracked.
			if (shouldIndex(content, task)) {

				trace("6 > 2.17");

				if (isOfflineMode()) {
					if (AttachmentHelper.isKeepOnSdcard()) {
						try {
							AttachmentFileUtils.copyAll(body.recipients);
						} catch (IOException e) {
							Track.it(e);
						}
					}
				}

				// Once a content-database error has been recorded, storing is skipped entirely and
				// only a warning is logged.
				if (SharedErrorHolder.exception != null) {
					// Do nothing, add this message to log.
					Track.me("Warning",
							"Content database error: %s",
							SharedErrorHolder.exception
									.getMessage());

				} else {
					try {
						trace("6 > 2.18");

						// The freshly opened store replaces the local content and is put into
						// pending state, so the result built below and the finally block use it.
						content = messageSaver.openStore(account, puid, body);

						trace("6 > 2.19");
						getPending().putState(puid, content);

						trace("6 > 2.20");
						if (SpamClassifier.isEnabled()) {

							trace("6 > 2.21");
							MessageInfo i = mailboxService
									.getItem(puid.uid);
							// Spam handling applies only to items whose folderIndex equals -1. An
							// item already known to the classifier is marked ham and its sender
							// forgotten. Otherwise the body is classified, the verdict and
							// aggregate are saved, caches are updated and the display is
							// refreshed.
							if (i != null
									&& CommonHelpers.equalsNullable(
											i.folderIndex, -1)) {

								if (SpamClassifier.isInDatabase(i)) {
									SpamClassifier.markAsHam(CommonHelpers
											.listOf(i));
									SpamClassifier.forgetSender(i);
								} else {
									SpamVerdict verdict = SpamClassifier
											.classifyMessage(body);
									i.spamReason = verdict;
									i.spamPrevious = SpamClassifier
											.aggregateClassification(i);
									mailboxService.updateItem(i);
									applyCacheUpdates(folder, CommonHelpers
											.listOf(puid.text),
											TextSource.Content, verdict);
									notifyDisplay(folder);
								}
							}

							trace("6 > 2.22");
						}
					} catch (SQLException e) {
						Track.it(e);
					}
				}
			}

			// buildMessage calls content.copy(), so when nothing was stored an unloaded content
			// object built from the body is used instead.
			if (content == null) {
				trace("6 > 2.23");

				content = StoredMessage.createUnloaded(account, puid, body);
			}

			trace("6 > 2.24");

			Task result = buildMessage(folder, puid, message, content, addresses);

			trace("6 > 2.25");

			return result;

		} finally {

			// Runs on success and failure alike. When no preloaded state existed but the item was
			// read, the loaded data is saved as pending state so the next load reuses it; missing
			// summaries become an empty list.
			if (loadState == null && message != null) {
				// return back loaded data, so we don't have to reload it again.
				LoadState state = new LoadState();
				state.message = message;
				state.stored = content;
				if (addresses == null) {
					state.summaries = CommonHelpers.newArrayList();
				} else {
					state.summaries = addresses;
				}

				trace("6 > 2.26");
				getPending().addStates(CommonHelpers.listOf(state));

				trace("6 > 2.27");
			}

			// Unless peeking, an unseen message gets a SEEN flag command sent to the store, and
			// root folders also notify the folder-name callback. Items with a lastModified value
			// are removed from the item table by id and the display refreshed.
			if (!peek && message != null) {
				if (!message.seen) {
					trace("6 > 2.28");

					String key = puid.text;
					if (TrackingOperations.getTracking(key) == null) {
						TrackingOperations.copyTracking(key, message);
					}

					getStore().execute(
							CommandFactory.updateFlag(folder,
									asArray(puid.text), Flags.Flag.SEEN, true));

					trace("6 > 2.29");

					if (FolderNames.isRootFolderId(folder)) {
						trace("6 > 2.30");
						FolderNameCallback folderNameCallback = services
								.getService(FolderNameCallback.class);
						folderNameCallback.onEvent(task.folderName);
						trace("6 > 2.31");
					}
				}

				if (message.lastModified != null) {
					String id = "" + message.id;
					mailboxService.removeItem(id);
					notifyDisplay(folder);
				}
			}
		}
	}

	/**
	 * Copies item fields into a Content task: targetFolder holds the account, subject holds the
	 * folder and callback holds the uid text. The casts below require toMimeMessage to return an
	 * OfflineMimeMessage, otherwise a ClassCastException is thrown.
	 */
	private Task buildMessage(String folder, PrefixedUid puid, MessageInfo p,
			StoredMessage content, List<MessageSummary> items) throws MessagingException {
		Task r = new Task(TaskType.Content);
		r.targetFolder = account;

		r.callback = IdHolder.create(puid.text);
		r.subject = folder;

		r.sourceMessage = p.toMimeMessage();
		r.messageIds = p.messageIds;
		MessageFlags.copyToMessageState(r, p);

		r.count = p.importance;
		r.totalCount = p.size;
		r.options = p.spamInfo;
		r.hostName = p.digestUrl;
		r.key = p.keywords;

		// Each stored spam field is mapped one to one onto the classification result.
		r.spamClassifier = new ClassificationResult();
		r.spamClassifier.subjectVerdict = p.spamDecision;
		r.spamClassifier.bodyVerdict = p.spamLearnedAs;
		r.spamClassifier.fromVerdict = p.spamReason;
		r.spamClassifier.toVerdict = p.spamRuleOutcome;
		r.spamClassifier.combinedVerdict = p.spamPrevious;
		r.spamClassifier.text = p.description;
		((OfflineMimeMessage) r.sourceMessage).folder = content.copy();
		((OfflineMimeMessage) r.sourceMessage).recipients = items;
		((OfflineMimeMessage) r.sourceMessage).subject = p.itemClass;

		return r;
	}

	/**
	 * Fetches by the folder id resolved from the uid rather than by the uid itself. For drafts,
	 * the folder name is replaced by the item's resolved folder. The folder handler is notified
	 * before the session fetch.
	 */
	private Task loadFromServer(String folder, PrefixedUid puid, boolean peek,
			Task task) throws MessagingException, ObjectIsGoneException {
		String folderId = resolveFolderName(puid.uid);

		if (Sleeper.loggingEnabled) {
			Sleeper.sleepSeconds(5);
		}

		if (FolderNames.isDraftsFolder(folder)) {
			folder = mailboxService.resolveFolderName(puid.uid);
		}

		FolderMessageHandler folderMessageHandler = AppHelper
				.getService(FolderMessageHandler.class);
		folderMessageHandler.handle(account, folder, IdHolder.create(puid.text));

		return getSession().getMessage(folder, IdHolder.create(folderId),
				peek, task);
	}


	@SuppressWarnings("unused")
	private Task loadWithFlag(String folder, String[] action, Flags.Flag flag,
			boolean set, Task task) throws MessagingException {
		return owner.setFlags(folder, action, flag, set, task);
	}

	/**
	 * Returns an empty list when the message has no in-reply-to id; otherwise it returns summaries
	 * whose draft in-reply-to matches that single id.
	 */
	private List<MessageSummary> getLabelsOf(MessageInfo message) {
		List<MessageSummary> addresses;
		if (message.messageIds.inReplyTo == null) {
			addresses = CommonHelpers.newArrayList();
		} else {
			List<String> inReplyTo = CommonHelpers
					.listOf(message.messageIds.inReplyTo);
			addresses = addressResolver
					.selectByDraftInReplyTo(inReplyTo);
		}
		return addresses;
	}

	private void markAsSeen(final String folder, final PrefixedUid puid) {
		FlagsTracing.log("Offline session. markAsSeen. %s, %s", folder, puid);
		FlagsTracing.decreaseIndent();

		try {
			final Flags.Flag flag = Flags.Flag.SEEN;

			storage.submit(new com.elmelia.background.Task() {
				@Override
				public void run() {
					synchronized (FolderCounter.LOCK) {

						mailboxService.setFlag(
								asArray(puid.uid), flag, true, false);
						TrackingOperations.updateFlagsByUser(account, folder,
								puid, flag, true);
					}
				}
			});
			
			forwardFlagRequest(folder, asArray(puid.text), flag, true);
		} finally {
			FlagsTracing.increaseIndent();
		}
	}

	/**
	 * Does nothing while MessageLoading tracking is disabled; the labels mark numbered steps of
	 * getByUid and loadMessageContent.
	 */
	private static void trace(String text, Object... args) {
		if (Track.isDisabled("MessageLoading")) {
			return;
		}

		Track.me("MessageLoading", text, args);
	}

	/**
	 * Only indexing modes 2 and 3 allow storing. Storing then happens when no content exists, when
	 * the content is flagged, or when sync is paused and allowLocal is set. For example, with mode
	 * 2, stored unflagged content and sync running, the result is false.
	 */
	private boolean shouldIndex(StoredMessage content, Task task) {
		AccountPreferences pref = AccountPreferences.load(account);
		if (pref.indexingMode == 3) {
		} else if (pref.indexingMode == 2) {
		} else {
			return false;
		}

		if (content == null) {
			return true;
		}

		if (content.isFlagged) {
			return true;
		}

		if (isSyncPaused() && task.allowLocal) {
			return true;
		}

		return false;
	}

	/**
	 * Counts the account's messages in the folder for the given order and page size, using the
	 * folder's processor.
	 */
	private int countMessages(String subject, boolean reverse, int pageSize) {
		String[] accountArray = CommonHelpers.arrayOf(account);
		return AppHelper.countMessagesFor(account, accountArray, subject, reverse,
				pageSize, getFolderProcessor(subject));
	}

	/**
	 * Searches when a mailbox is set, otherwise fetches directly, passing forceRefresh as the peek
	 * flag; the result is given the request's own type.
	 */
	private Task loadWithSession(Task task) throws MessagingException,
			ObjectIsGoneException {
		MailOperations session = getSession();

		Task r;
		if (task.mailbox != null) {
			r = SearchHelper.executeSearch(task, session);
		} else {
			r = session.getMessage(task.subject, task.callback, task.forceRefresh,
					task);
		}

		r.type = task.type;
		return r;
	}

	private void removeContent(String account2, PrefixedUid puid) {
		contentStore.markInvalid(account2, puid.uid);
	}

	/**
	 * For non-search requests, task.errorCode carries the message number, clamped to the folder
	 * count: number 12 with 10 messages becomes 10. The item at that position is tracked under its
	 * cache key. A clone with errorCode -1 and that key as callback then re-enters getByUid, which
	 * now takes the uid path.
	 */
	private Task loadByMsgNo(Task task) throws MessagingException,
			ObjectIsGoneException {

		IdHolder id;
		if (task.mailbox != null) {
			Task search = SearchHelper.executeSearch(task, null);
			id = search.callback;
		} else {
			synchronized (FolderCounter.LOCK) {
				CountQuery query = AppHelper.getMailboxInfo(account,
						task.subject);
				int max = countMessages(task.subject, task.reverse, task.pageSize);
				int msgNo = task.errorCode;
				if (msgNo >= max) {
					msgNo = max;
				}
				MessageInfo p = pending.loadRange(accountArray,
						task.subject, task.reverse, task.pageSize, msgNo,
						max, query, getCacheOf(task.subject));
				if (p == null) {
					throw new MessagingException(Strings.messageNotFound());
				}
				String key = p.getCacheKey();
				CachedMessage t = new CachedMessage(key, p.messageIds.threadId,
						p.seen, p.flagged, p.answered, query);
				TrackingOperations.setTracking(key, t);
				id = IdHolder.create(key);
			}
		}

		Task t = (Task) task.clone();
		t.errorCode = -1;
		t.callback = id;
		return getByUid(task.subject, t.callback, t.forceRefresh, t);
	}

	/**
	 * Quiet tasks turn conversion errors into a placeholder body, and a message without content
	 * gets an empty body. IOExceptions become a MessagingException with the load-error text, and
	 * other exceptions are wrapped. The body's seen value mirrors isQuiet, and quiet bodies have
	 * their recipients sorted.
	 */
	private com.elmelia.MessageInfo parseBody(Task r)
			throws MessagingException {
		MessageConverter converter = new MessageConverter();
		com.elmelia.MessageInfo body;
		try {
			try {
				body = converter.convertMessage(r);
			} catch (MessagingException e) {
				if (!r.isQuiet) {
					throw e;
				}
				body = new com.elmelia.MessageInfo();
				body.body = Strings.messageNotParsed();
				body.charset = "utf-8";
			} catch (NoContentException e) {
				// this is ok, we just opened message with no body
				Track.it(e);
				body = new com.elmelia.MessageInfo();
				body.body = "";
				body.charset = "utf-8";
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new MessagingException(null, e);
			}

			body.seen = r.isQuiet;

			if (body.seen) {
				AppHelper.sortItems(body.recipients);
			}
		} catch (IOException e) {
			throw new MessagingException(Strings.messageLoadError(), e);
		}

		return body;
	}

	/**
	 * Routes a request: empty ids resolve the message first, and local-only folders go to the
	 * session. Remote uids only get tracking copied and the account template applied, without
	 * loading anything. Other uids load content locally in allowed, special or standard folders,
	 * and use the session elsewhere.
	 */
	public Task getByUid(String folder, IdHolder uidHolder, boolean peek,
			Task task) throws MessagingException, ObjectIsGoneException {
		Track.me("GetByUid", "offlineSession.getByUid, uid = %s, msgno = %s, %s",
				uidHolder, task.errorCode, folder);

		Task result;

		trace("6 > 1.1");

		if (IdHolder.isEmpty(uidHolder)) {
			trace("6 > 1.2");

			result = loadMessage(task);
		} else if (isLocalOnly(folder)) {
			trace("6 > 1.3");

			result = loadByUid(folder, uidHolder, task);
		} else {

			trace("6 > 1.4");

			PrefixedUid puid = PrefixedUid.fromHolder(uidHolder);
			if (puid.isRemote()) {
				trace("6 > 1.5");

				TrackingOperations.copyTracking(puid.uid, uidHolder);
				task = AppHelper.applyAccountTemplate(puid, task);
				result = task;
			} else {
				trace("6 > 1.6");

				if (isOperationAllowed(folder, task.isRetry)
						|| isSpecialFolder(folder)) {
					trace("6 > 1.7");

					result = loadMessageContent(task, folder, puid, peek);
				} else if (FolderNames.isStandardFolder(folder)) {
					trace("6 > 1.8");

					result = loadMessageContent(task, folder, puid, peek);
				} else {
					trace("6 > 1.9");

					result = loadByUid(folder, IdHolder.create(puid.text), task);
				}
			}
		}

		return result;

	}

	/**
	 * Notifies the folder handler, then fetches through the session without peeking, so this path
	 * is not a peek.
	 */
	private Task loadByUid(String folder, IdHolder uid, Task task)
			throws MessagingException, ObjectIsGoneException {
		FolderMessageHandler folderMessageHandler = AppHelper
				.getService(FolderMessageHandler.class);
		folderMessageHandler.handle(account, folder, uid);

		return getSession().getMessage(folder, uid, false, task);
	}
}
