/*
 * Loads one message's content for an account, choosing between local storage and the server.
 * getByUid is the entry point. An empty uid is first turned into a uid by a search or by a
 * position in the folder, and then loaded again by that uid. Remote-only and special folders go to
 * the server. Other folders go through loadContent, which tries the folder-state cache, then the
 * stored row and its index entry, and finally a server fetch and parse, which may then index the
 * message and train spam. FolderCounters.lock guards store and tracking updates, and a set
 * SharedExceptionHolder.exception keeps the content database out of use.
 */
package com.elmelia.offline;

import javax.mail.internet.SubjectValue;
import android.database.SQLException;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.MailTasks;
import com.jalnetor.commons.utils.MessageConverter;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.attachments.preload.AttachmentCacheUtils;
import com.elmelia.attachments.preload.AttachmentFileUtils;
import com.elmelia.operations.OperationState;
import com.elmelia.partial.MessageData;
import com.elmelia.partial.PartialMessageDao;
import com.elmelia.exceptions.CantBeCompletedWithoutServer;
import com.elmelia.exceptions.MessageNoLongerExistsOnDevice;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.sync.FlagUtils;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.models.MessageDao;
import com.elmelia.models.ModelEntry;
import com.elmelia.filter.CountQuery;
import com.elmelia.search2.MailSearch;
import com.elmelia.second.FolderSyncTask;
import com.elmelia.second.MailOperations;
import com.elmelia.spam.SpamTraining;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamVerdicts;
import com.elmelia.spam.TrainingTarget;
import com.elmelia.mailstore.LocalMimeMessage;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.tracking.CachedMessage;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;
import com.elmelia.parsing.MailUtils;
import com.elmelia.IdHolder;
import com.elmelia.PrefixedUid;
import com.elmelia.helpers.AppHelper;
import com.elmelia.MessageInfo;
import com.elmelia.StringCallback;
import com.elmelia.FolderChangeCallback;
import com.elmelia.Task;
import com.elmelia.TaskType;
import com.elmelia.Strings;
import com.elmelia.MailStoreFactory;
import com.elmelia.CharsetExtractor;
import com.elmelia.ItemKey;
import com.elmelia.Sleeper;
import com.elmelia.preferences.AccountPreferences;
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

public class OfflineSession extends AccountOps {
    /**
     * Content database of parsed bodies; it is not queried while SharedExceptionHolder.exception
     * is set.
     */
    private PartialMessageDao messageCache = ServiceLocator.getInstance(PartialMessageDao.class);
    /**
     * Builds and stores a MessageData index entry from parsed MessageInfo after a server fetch.
     */
    private MailStoreFactory indexFactory = ServiceLocator.getInstance(MailStoreFactory.class);
    /**
     * Queried by draftInReplyTo to find the drafts that answer a message.
     */
    private MessageDao modelMapper = ServiceLocator.getInstance(MessageDao.class);

    public OfflineSession(OfflineMailboxSession session) {
        super(session);
    }

    /**
     * Returns a Task holding the message for uid in folder. The branch order matters: an empty uid
     * has no key to parse, so it is resolved first, and remote-only folders never parse an
     * ItemKey.
     */
    public Task getByUid(String folder, IdHolder uid, boolean isPreview, Task task) throws MessagingException,
            ObjectIsGoneException {
        Track.me("GetByUid", "offlineSession.getByUid, uid = %s, msgno = %s, %s", uid, task.errorCode, folder);

        logStep("6 > 1.1");
        // An empty uid means the caller addressed the message by number or by search;
        // resolveMessage finds the uid and calls back into this method.
        if (IdHolder.isEmpty(uid)) {
            logStep("6 > 1.2");
            return resolveMessage(task);
        } else if (isRemoteOnly(folder)) {
            logStep("6 > 1.3");
            return getWithFolder(folder, uid, task);
        } else {
            logStep("6 > 1.4");
            ItemKey key = ItemKey.fromRecord(uid);
            // A type-two key loads no content: tracking is copied from key.value to uid, and the
            // account template is applied to the task.
            if (key.isTypeTwo()) {
                logStep("6 > 1.5");
                TrackingOperations.copyTracking(key.value, uid);
                return AppHelper.applyAccountTemplate(PrefixedUid.fromHolder(uid), task);
            } else {
                logStep("6 > 1.6");
                // Visible folders and local URIs are answered from local storage through
                // loadContent; the remaining folders need the server.
                if (isVisible(folder, task.isSynced) || FolderNames.isLocalUri(folder)) {
                    logStep("6 > 1.7");
                    return loadContent(task, folder, key, isPreview);
                } else {
                    if (FolderNames.isSpecialFolder(folder)) {
                        logStep("6 > 1.8");
                        // Opening a full message in a special folder marks it seen, while a
                        // preview leaves the flag unchanged.
                        if (!isPreview) {
                            markAsSeen(folder, key);
                        }

                        // The server fetch uses the stored message's own folder path, but the
                        // result is tagged with the requested folder and key so the caller gets
                        // back the folder it asked for.
                        Task result = getWithSession(serviceSettings.getFolderPath(key.value), key, isPreview, task);
                        result.email = accountEmail;
                        result.tag = folder;
                        result.callback = IdHolder.of(key.key);
                        return result;
                    } else {
                        logStep("6 > 1.9");
                        return getWithFolder(folder, IdHolder.of(key.key), task);
                    }
                }
            }
        }
    }

    /**
     * Builds the content task from the first source available: the folder-state cache, then the
     * stored row with its index entry, then a server fetch. The finally block runs on every exit,
     * including throws. It caches newly read rows and marks non-preview unread messages seen.
     */
    private Task loadContent(Task task, String folder, ItemKey key, boolean isPreview) throws MessagingException,
            ObjectIsGoneException {
        logStep("6 > 2.1");

        OfflineMailboxMessage storedMessage = null;
        MessageData messageData = null;
        List<ModelEntry> models = null;
        OperationState holder = null;

        try {
            // A null holder means a cache miss, and the finally block relies on that null to
            // decide whether to add a new cache entry.
            holder = getFolderState().getMessage(key);

            logStep("6 > 2.2");
            if (holder != null) {
                logStep("6 > 2.3");
                storedMessage = holder.task;
                messageData = holder.callback;
                models = holder.items;
            }

            if (storedMessage == null) {
                logStep("6 > 2.4");
                synchronized (FolderCounters.lock) {
                    // The row is cast to OfflineMailboxMessage. A missing row throws
                    // MessageNoLongerExistsOnDevice; otherwise the tracking entry is set from the
                    // same row while the lock is held.
                    storedMessage = (OfflineMailboxMessage) serviceSettings.findByIdString(key.value);
                    if (storedMessage == null) {
                        throw new MessageNoLongerExistsOnDevice();
                    }
                    TrackingOperations.setTracking(storedMessage, new CachedMessage(storedMessage));
                }
            }

            if (models == null) {
                logStep("6 > 2.5");
                models = getLabels(storedMessage);
            }

            if (messageData == null) {
                logStep("6 > 2.6");
                messageData = findIndexEntry(key);
            }

            // Unless forceRefresh is TRUE (a null value counts as false), a readable index entry
            // is enough to answer without the server.
            if (!Boolean.TRUE.equals(task.forceRefresh)) {
                logStep("6 > 2.7");
                if (messageData != null) {
                    try {
                        logStep("6 > 2.8");
                        messageData.loadBodies();

                        logStep("6 > 2.9");
                        Task result = buildMessage(folder, key, storedMessage, messageData, models);
                        logStep("6 > 2.10");
                        return result;
                    } catch (IOException e) {
                        // Stored bodies are unreadable: fall back to loading the message again.
                    }
                }
            }

            logStep("6 > 2.11");
            // Reached when there is no usable index entry or a refresh is forced, so a cached-only
            // task has to stop here.
            if (task.isCachedFlag) {
                logStep("6 > 2.12");
                throw new CantBeCompletedWithoutServer();
            }

            logStep("6 > 2.13");
            Task message = getWithSession(folder, key, isPreview, task);

            logStep("6 > 2.14");
            MessageInfo info;
            try {
                // If parsing fails, the index entry is replaced with an invalid marker before the
                // exception is rethrown.
                info = parseMessage(message);
            } catch (MessagingException e) {
                Track.it(e);
                removeIndexEntry(accountEmail, key);
                throw e;
            }

            logStep("6 > 2.15");
            Message m = message.sourceMessage;
            // Only messages from the IMAP or POP3 provider get their subject decoded again. A
            // Subject header with 8-bit bytes is re-read with the charset found in the message,
            // written to the store, and then field listeners and folder counts are refreshed.
            if (m instanceof POP3Message || m instanceof IMAPMessage) {
                boolean hasUnicode = JavaMailUtils.is8bit(com.elmelia.mailparse.MailUtils.getHeaderValue(m, "Subject"));
                if (hasUnicode) {
                    try {
                        String fallbackCharset = CharsetExtractor.extractCharset(m);

                        // info.subject holds the HTML body (MessageConverter), so the subject line is
                        // kept apart.
                        String subject = m.getSubject();
                        // When no charset can be extracted, the provider's own getSubject() result
                        // is stored unchanged.
                        if (CollectionUtils.isNotEmpty(fallbackCharset)) {
                            subject = SubjectValue.of((MimeMessage) m, fallbackCharset).displayValue;
                        }

                        serviceSettings.setSubject(key.value, subject);

                        MailUtils.getService(MessageFieldListener.class).onFieldUpdated(key.toString(), subject);
                        MailUtils.refreshFolderCounts(accountEmail, folder);
                    } catch (Exception e) {
                        Track.it(e);
                    }
                }
            }

            logStep("6 > 2.16");
            if (shouldIndex(messageData, task)) {
                logStep("6 > 2.17");
                // Attachments are cached to external storage only when offline and with the
                // keep-on-SD-card setting on; an IOException there does not stop indexing.
                if (isOffline()) {
                    if (AttachmentCacheUtils.isKeepOnSdcard()) {
                        try {
                            AttachmentFileUtils.cacheAll(info.attachments);
                        } catch (IOException e) {
                            Track.it(e);
                        }
                    }
                }
                // While the content database is marked failed, indexing is skipped and only a
                // warning is logged.
                if (SharedExceptionHolder.exception != null) {
                    Track.me("Warning", "Content database error: %s", SharedExceptionHolder.exception.getMessage());
                } else {
                    try {
                        logStep("6 > 2.18");
                        // The new entry replaces messageData and is stored in folder state, so
                        // later non-refresh loads can answer from it.
                        messageData = indexFactory.open(accountEmail, key, info);
                        logStep("6 > 2.19");
                        getFolderState().setState(key, messageData);
                        logStep("6 > 2.20");
                        // With spam training on, the stored row is read again, the content verdict
                        // is saved as spamOverride and spamLocal is recomputed, then the folder's
                        // spam rules are applied and its cache invalidated.
                        if (SpamTraining.isEnabled()) {
                            logStep("6 > 2.21");

                            OfflineMailboxMessage v = (OfflineMailboxMessage) serviceSettings.findByIdString(key.value);
                            if (v != null) {
                                SpamVerdict spamClass = SpamTraining.getMessageClass(info);
                                v.spamOverride = spamClass;
                                v.spamLocal = SpamTraining.computeClass(v);
                                serviceSettings.save(v);

                                applySpamRules(folder, CollectionUtils.asList(key.key), TrainingTarget.Content, spamClass);
                                invalidateCache(folder);
                            }

                            logStep("6 > 2.22");
                        }
                    } catch (SQLException e) {
                        Track.it(e);
                    }
                }
            }

            // When nothing was indexed, a summary entry is built from the parsed info so
            // buildMessage has data to copy.
            if (messageData == null) {
                logStep("6 > 2.23");
                messageData = MessageData.createSummary(accountEmail, key, info);
            }

            logStep("6 > 2.24");
            Task result = buildMessage(folder, key, storedMessage, messageData, models);
            logStep("6 > 2.25");
            return result;
        } finally {
            // Cache what was loaded from the database for later lookups.
            if (holder == null && storedMessage != null) {
                // Only rows read from the database (holder null) are added here; entries that came
                // from the cache are not added again. A null label list is stored as an empty
                // list.
                OperationState newHolder = new OperationState();
                newHolder.task = storedMessage;
                newHolder.callback = messageData;
                if (models == null) {
                    newHolder.items = CollectionUtils.asList();
                } else {
                    newHolder.items = models;
                }

                logStep("6 > 2.26");
                getFolderState().addMessages(CollectionUtils.asList(newHolder));
                logStep("6 > 2.27");
            }

            // Any non-preview load of an unread message marks it seen through the cache service,
            // even a load that threw after the row was read. For inbox folders, the StringCallback
            // is then given the task's email.
            if (!isPreview && storedMessage != null) {
                if (!storedMessage.seen) {
                    logStep("6 > 2.28");
                    String itemKey = key.key;
                    CachedMessage tracking = TrackingOperations.getTracking(itemKey);
                    // A tracking entry is created for the key first if none exists, before the
                    // flag update runs.
                    if (tracking == null) {
                        TrackingOperations.trackMessage(itemKey, storedMessage);
                    }

                    getCacheService().run(MailTasks.updateFlagsOf(folder, toArray(key.key), Flags.Flag.SEEN, true));
                    logStep("6 > 2.29");
                    if (FolderNames.isInboxId(folder)) {
                        logStep("6 > 2.30");
                        taskRunner.get(StringCallback.class).onString(task.email);
                        logStep("6 > 2.31");
                    }
                }
            }
        }
    }

    private Task resolveMessage(Task task) throws MessagingException, ObjectIsGoneException {
        // Remote-only folders are resolved on the server, and all others against local data.
        if (isRemoteOnly(task.tag)) {
            return getFromSession(task);
        } else {
            return loadFromStore(task);
        }
    }

    private Task getFromSession(Task task) throws MessagingException, ObjectIsGoneException {
        MailOperations session = getServer();
        Task result;
        // A task with folderCache set is a search and runs against the server session; otherwise
        // the message is fetched by task.callback.
        if (task.folderCache != null) {
            result = MailSearch.runSearch(task, session);
        } else {
            result = session.fetchMessage(task.tag, task.callback, task.isCanceledFlag, task);
        }
        // The result keeps the caller's task type.
        result.type = task.type;
        return result;
    }

    /**
     * Turns a message number or search into a uid, then loads through getByUid on a clone so the
     * caller's task keeps its errorCode and uid.
     */
    private Task loadFromStore(Task task) throws MessagingException, ObjectIsGoneException {
        IdHolder uid;
        if (task.folderCache != null) {
            // The search runs with a null session, and the callback of its result is the uid.
            Task result = MailSearch.runSearch(task, null);
            uid = result.callback;
        } else {
            synchronized (FolderCounters.lock) {
                CountQuery cacheEntry = TrackingOperations.getFolderTracker(accountEmail, task.tag);

                // msgno is a position within the folder count, and a position at or past the end
                // is clamped to count. For example, msgno 12 with count 10 becomes 10.
                int count = getCount(task.tag, task.isRunning, task.lastIndex);
                int msgno = task.errorCode;
                if (msgno >= count)
                    msgno = count;

                OfflineMailboxMessage item = folderFactory.getByRange(accountEmails, task.tag, task.isRunning,
                        task.lastIndex, msgno, count, cacheEntry, getFolderHandle(task.tag));
                // If no row exists at that position, a not-found MessagingException is thrown.
                if (item == null)
                    throw new MessagingException(Strings.messageNotFound());

                String key = item.getKey();
                // Tracking is seeded from the row's thread id and flags together with the folder
                // tracker, before the load by uid.
                TrackingOperations.setTracking(key, new CachedMessage(key, item.extra.threadId, item.seen, item.flagged2,
                        item.answeredFlag, cacheEntry));
                uid = IdHolder.of(key);
            }
        }

        // errorCode -1 marks the clone as addressed by uid only.
        Task clone = (Task) task.clone();
        clone.errorCode = -1;
        clone.callback = uid;

        // The clone's isCanceledFlag is passed as isPreview, so that value decides whether this
        // load marks the message seen.
        return getByUid(task.tag, uid, clone.isCanceledFlag, clone);
    }

    private void markAsSeen(String folder, ItemKey key) {
        Track.me("UpdateFlags", "Offline session. markAsSeen %s, %s", folder, key);

        // SEEN is recorded in two ways: a MarkSeenTask scheduled on notifier writes the stored row
        // and tracking under the lock, and setFlags is called directly for the same key.
        Flags.Flag flag = Flags.Flag.SEEN;
        notifier.schedule(new MarkSeenTask(this, key, flag, folder));
        setFlags(folder, toArray(key.key), flag, true);
    }

    /**
     * Returns the stored index entry, or null if the content database is
     * unavailable or fails.
     */
    private MessageData findIndexEntry(ItemKey key) {
        MessageData messageData = null;
        try {
            if (SharedExceptionHolder.exception == null) {
                messageData = messageCache.findByUid(key.value);
            }
        } catch (SQLiteDiskIOException e) {
            // ignore
        } catch (SQLiteException e) {
            // ignore
        }
        return messageData;
    }

    private Task getWithSession(String folder, ItemKey key, boolean isPreview, Task task) throws MessagingException,
            ObjectIsGoneException {
        // The stored id is mapped to the server uid through lookupOne before the fetch, and the
        // FolderChangeCallback receives the local key.
        String remoteUid = lookupOne(key.value);
        // With Sleeper.loggingEnabled set, the fetch is delayed by five seconds.
        if (Sleeper.loggingEnabled) {
            Sleeper.sleepSeconds(5);
        }
        MailUtils.getService(FolderChangeCallback.class).onFolderChanged(accountEmail, folder, IdHolder.of(key.key));
        return getServer().fetchMessage(folder, IdHolder.of(remoteUid), isPreview, task);
    }

    /**
     * Unlike getWithSession, this sends the uid to the server unchanged and fetches with isPreview
     * set to false.
     */
    private Task getWithFolder(String folder, IdHolder uid, Task task) throws MessagingException, ObjectIsGoneException {
        MailUtils.getService(FolderChangeCallback.class).onFolderChanged(accountEmail, folder, uid);
        return getServer().fetchMessage(folder, uid, false, task);
    }

    /**
     * Parse failures are mapped by kind. A MessagingException on a trimmed task becomes a
     * placeholder not-downloaded body in utf-8. NoContentException becomes an empty body. IO
     * errors and any other errors become a MessagingException.
     */
    private MessageInfo parseMessage(Task task) throws MessagingException {
        MessageInfo info;

        MessageConverter c = new MessageConverter();
        try {
            info = c.convertMessage(task);
        } catch (MessagingException e) {
            if (!task.trimmed) {
                throw e;
            }
            info = new MessageInfo();
            info.body = Strings.contentNotDownloaded();
            info.charset = "utf-8";
        } catch (NoContentException e) {
            Track.it(e);
            info = new MessageInfo();
            info.body = "";
            info.charset = "utf-8";
        } catch (IOException e) {
            throw new MessagingException(Strings.contentLoadError(), e);
        } catch (Exception e) {
            throw new MessagingException(null, e);
        }

        try {
            // Trimmed tasks get their attachments copied, and a failed copy fails the whole load.
            if (task.trimmed) {
                AttachmentFileUtils.copyAll(info.attachments);
            }
        } catch (IOException e) {
            throw new MessagingException(Strings.contentLoadError(), e);
        }

        return info;
    }

    private void removeIndexEntry(String account, ItemKey key) {
        // Instead of deleting the entry, an invalid marker is inserted for the store id.
        messageCache.insertInvalid(account, key.value);
    }

    /**
     * Indexing is done only in indexing modes 2 or 3, and then only when there is no entry, the
     * entry is flagged, or a refresh is forced during a sync. For example, mode 2 with an
     * unflagged entry and no refresh returns false.
     */
    private boolean shouldIndex(MessageData messageData, Task task) {
        boolean shouldIndex = false;

        AccountPreferences ap = AccountPreferences.load(accountEmail);
        if (ap.indexingMode == 3 || ap.indexingMode == 2) {
            if (messageData == null) {
                shouldIndex = true;
            } else if (messageData.isFlagged) {
                shouldIndex = true;
            } else if (isSyncing() && Boolean.TRUE.equals(task.forceRefresh)) {
                shouldIndex = true;
            }
        }

        return shouldIndex;
    }

    /**
     * Assembles a Content task from the stored row: its flags, importance as count, size as
     * totalCount, and the five spam verdicts plus raw headers.
     */
    private Task buildMessage(String folder, ItemKey key, OfflineMailboxMessage item, MessageData data,
            List<ModelEntry> labels) throws MessagingException {
        Task v = new Task(TaskType.Content);
        v.email = accountEmail;
        v.callback = IdHolder.of(key.key);
        v.tag = folder;
        v.sourceMessage = item.toMimeMessage();
        v.stats = item.extra;

        FlagUtils.copyFlags(v, item);
        v.count = item.importance;
        v.totalCount = item.size;

        v.spamScore = new SpamVerdicts();
        v.spamScore.senderVerdict = item.spamStatus;
        v.spamScore.subjectVerdict = item.spamTraining;
        v.spamScore.bodyVerdict = item.spamOverride;
        v.spamScore.attachmentVerdict = item.spamSource;
        v.spamScore.overallVerdict = item.spamLocal;
        v.spamScore.text = item.rawHeaders2;

        ((LocalMimeMessage) v.sourceMessage).account = data.copy();
        ((LocalMimeMessage) v.sourceMessage).recipients = labels;

        return v;
    }

    private Task getWithFlags(String folderId, String[] keys, Flags.Flag flag, boolean isSet, Task task)
            throws MessagingException {
        return account.setFlags(folderId, keys, flag, isSet, task);
    }

    private List<ModelEntry> getLabels(OfflineMailboxMessage item) {
        List<ModelEntry> labels;

        // The drafts replying to the message (their draftInReplyTo its Message-ID); one with no
        // Message-ID gets none.
        if (item.extra.messageId == null) {
            labels = CollectionUtils.asList();
        } else {
            List<String> messageIds = CollectionUtils.asList(item.extra.messageId);
            // The DAO result is copied into a new ArrayList before it is returned.
            labels = new java.util.ArrayList<ModelEntry>(modelMapper.selectByDraftInReplyTo(messageIds));
        }

        return labels;
    }

    /**
     * Step labels such as 6 > 2.4 record which branch a load took, and nothing is logged while the
     * MessageLoading track is disabled.
     */
    private static void logStep(String format, Object... args) {
        if (Track.isDisabled("MessageLoading"))
            return;

        Track.me("MessageLoading", format, args);
    }

    /**
     * Counts the folder's messages through the search index for this account only; loadFromStore
     * passes its lastIndex as filterMode.
     */
    private int getCount(String folder, boolean isRunning, int filterMode) {
        return MailUtils.getFolderIndex().countSearchInternal(CollectionUtils.asArray(accountEmail), folder, isRunning,
                filterMode, getFolderSettings(folder));
    }
}
