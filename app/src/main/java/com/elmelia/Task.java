/*
 * Mutable, serializable and cloneable record that carries one unit of mail work and its result: a
 * TaskType, the account and folder it targets, many optional inputs, and outcome fields such as
 * error and errorCode. Every constructor first hands the new instance to Injector.inject. When the
 * work is done, deliverResultTo copies the identifying fields onto the receiving task and gives it
 * to this task's listener, either directly or through the dispatcher as a TaskDelivery.
 * getPriority and shouldYieldTo rank tasks so that an IMAP attachment save can give way to more
 * urgent work.
 */
package com.elmelia;

import android.net.Uri;

import com.jalnetor.pub.commons.flags.BreakFlag;
import com.jalnetor.commons.conditions.Condition;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.injection.Injector;
import com.jalnetor.commons.io.OnCopyProgress;
import com.jalnetor.commons.utils.Exceptions;
import com.jalnetor.commons.utils.StringUtils;
import com.elmelia.attachments.preload.CacheTask;
import com.elmelia.checks.OutgoingParams;
import com.elmelia.mailparse.OutgoingMessage;
import com.elmelia.models.Attachment2;
import com.elmelia.models.AttachmentSlots;
import com.elmelia.models.AttachmentSource;
import com.elmelia.models.ComposeState;
import com.elmelia.offline.EmptyMarker;
import com.elmelia.offline2.AddressBook;
import com.elmelia.receipts.MessageIdHolder;
import com.elmelia.search.SearchHit;
import com.elmelia.second.MemoryMailStore;
import com.elmelia.second.PendingMessage;
import com.elmelia.spam.SpamVerdict;
import com.elmelia.spam.SpamVerdicts;
import com.elmelia.operations.ResultListener;
import com.elmelia.dispatch.SyncCallback;
import com.elmelia.dispatch.ConnectionHandle;
import com.elmelia.dispatch.NotificationLog;
import com.elmelia.threading.ThreadingHeaders;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import microsoft.exchange.webservices.data.IItem;

public class Task implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    /**
     * One shared instance; its fields are public, so writes to it are seen everywhere it is used.
     */
    public static final Task empty = new Task();
    public TaskType type = TaskType.Unknown;
    public String email;
    public ArrayList<Task> subtasks;
    public String targetFolder;
    public boolean isDone;
    public String folderName;
    public boolean isLoaded;
    public Uri uri;
    public String[] labels;
    public Boolean isChecked;
    /**
     * Set from IdGenerator.nextId() when a task is built; a clone keeps the same value because
     * clone copies fields.
     */
    public long createdAt = IdGenerator.nextId();
    public boolean isCachedFlag;
    public boolean isCanceledFlag = false;
    public ExecutionThread executionThread;
    public Boolean forceRefresh;
    public int index;
    /**
     * Null means success; isSuccess, isError and copyResultFields all test this field.
     */
    public Exception error;
    public Object payload;
    public File file;
    public boolean isUpdated;
    /**
     * Zero means no code; copyResultFields copies it only onto a failed receiver that has none of
     * its own.
     */
    public int errorCode;
    public IdHolder callback;
    public ConnectionHandle dispatcher;
    public FolderOption item;
    public OutgoingParams filter;
    public String account;
    public List<String> uids;
    /**
     * Receives the result in deliverResultTo; with no listener, only the field copy and the log
     * happen.
     */
    public ResultListener listener;
    public String[] selectedIds;
    public String[] pendingIds;
    public String[] excludedIds;
    /**
     * When true, deliverTo calls the listener directly on the current thread.
     */
    public boolean onUiThread;
    public Message message;
    public boolean isPersistent;
    public boolean isRunning = false;
    public Message[] messages;
    public List<Attachment2> folderItems;
    public OnCopyProgress copyProgress;
    public ThreadingHeaders stats = new ThreadingHeaders();
    public int sequence = -1;
    public int lastIndex = -1;
    public FolderOption[] items;
    public boolean isPrefetch;
    public boolean isLoadMore;
    public Folder folder;
    public Date date;
    public int attemptCount;
    public int position;
    public String contentId;
    public EmptyMarker pendingStorage;
    public String folderPath;
    public int totalCount;
    public FlagChangeGroup flagChanges;
    /**
     * Read by getPriority: an attachment save from the AttachmentsPreloader ranks 2.0 instead of
     * 2.1.
     */
    public PreloaderType source;
    public TaskState subtaskUpdate;
    public List<String> names;
    public boolean isBackground;
    public String tag;
    public Integer count;
    public String text;
    public int retryCount;
    public boolean isNotified;
    public SpamVerdict spamResult;
    public BreakFlag breakFlag;
    public boolean isSynced;
    public boolean isSent;
    public Boolean resultFlag;
    public String address;
    public String name;
    public OutgoingMessage outgoing;
    public SpamVerdicts spamScore;
    public Runnable runnable;
    public PendingMessage pendingMessage;
    public Message sourceMessage;
    public IItem exchangeItem;
    public MimeMessage mimeMessage;
    public String body;
    public String subject;
    public String[] from;
    public String[] to;
    public String[] cc;
    public boolean hasAttachments;
    public Flags.Flag flag;
    public CacheTask operation;
    public Boolean isRead;
    public String dbKey;
    public AttachmentSource itemModel;
    public Boolean isFlagged;
    public String folderId;
    public Boolean isAnswered;
    public Boolean isDeleted;
    public Object extra;

    public Boolean skipNotify;
    public boolean isRetry;
    public boolean isMarked;
    public boolean isEncrypted;
    public Boolean isEnabled;
    public MailboxState mailbox;
    public MemoryMailStore.MessageEntry sortOrder;
    public MessageIdHolder options;
    public String hostName;
    public String key;
    public String attachmentName;
    public String mimeType;
    public String query;
    public int maxRetries;
    public boolean isComplete;
    public boolean isPreloaded;
    public AttachmentSlots info;
    public Object result;
    public int limit;
    public String title;
    public String uid;
    public SyncPolicy state;
    public int rangeEnd;
    public boolean fullContent;
    public String sourceFolder;
    public String displayName;
    public String parentPath;
    public boolean includeBody;
    public AccountDescriptor folderCache;
    public int startIndex;
    public boolean flagValue;
    public String newName;
    public String destination;
    public Condition progressTracker;
    public String sourceName;
    public String description;
    public String checksum;
    public boolean isCancelled;
    public String cacheKey;
    public MessageSummary[] parts;
    public int messageCount;
    public boolean forceOnline;
    public int filterMode;
    public List<AddressBook.Address2> entries;
    /** The content was cut to the preview size (POP3 TOP), so only part of it is stored. */
    public boolean trimmed;
    public SearchHit sessionInfo;
    /** The search2 hit a search result was loaded from (MailSearch writes, MessageCopier reads). */
    public com.elmelia.search2.SearchHit searchHit;
    public Boolean isStarred;
    /**
     * A listed message's fields as the message list reads them (MessageFromPacket): the local
     * message and the read-only flag. Its subject, from and to addresses are subject, from and to.
     */
    public ComposeState resultSet;
    public Boolean isReadOnly;


    /**
     * The other constructors chain here, so every constructed Task is injected; clone runs no
     * constructor, so a copy is not injected again.
     */
    public Task() {
        Injector.inject(this);
    }

    public Task(TaskType type) {
        this();
        this.type = type;
    }

    public Task(TaskType type, Exception error) {
        this();
        this.type = type;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public boolean isError() {
        return error != null;
    }

    public boolean matchesEmail(String email) {
        return StringUtils.areEqual(email, this.email);
    }

    /**
     * Shallow copy: arrays, lists and other referenced objects are shared, so changing subtasks or
     * messages through one task also changes them in the copy.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable; wrapping it spares callers a
            // checked exception.
            throw new RuntimeException(e);
        }
    }

    public void deliverResultTo(Task otherTask) {
        copyResultFields(this, otherTask);
    }

    /**
     * Email and tag always overwrite the receiver's values, while the error itself is not copied.
     * errorCode and callback are filled only when the receiver already has an error and lacks its
     * own value. Example: from.errorCode 5, to.error set and to.errorCode 0 give to.errorCode 5;
     * if to.error is null, only email and tag change.
     */
    private void copyResultFields(Task from, Task to) {
        to.email = from.email;
        to.tag = from.tag;

        if (to.error != null) {
            if (from.errorCode != 0 && to.errorCode == 0) {
                to.errorCode = from.errorCode;
            }

            if (from.callback != null && to.callback == null) {
                to.callback = from.callback;
            }
        }

        // Logged before delivery, so the entry exists even when there is no listener.
        NotificationLog.logNotification("[OnTaskComplete]", to.email, to);

        if (from.listener != null) {
            deliverTo(from.listener, to);
        }
    }

    /**
     * UI tasks, SyncCallback and TaskQueue receive the result directly on this thread.
     * Others go through the dispatcher, and nothing is delivered if it is null.
     */
    private void deliverTo(ResultListener listener, Task to) {
        // Traces the onUiThread value under the Channel tag on every delivery.
        Track.it("********* ui " + onUiThread, "Channel");
        if (onUiThread) {
            // UI task
            listener.onResult(to);
        } else {
            // not a UI task
            if (listener instanceof SyncCallback || listener instanceof TaskQueue) {
                listener.onResult(to);
            } else {
                if (dispatcher != null) {
                    // The listener is called later, when the dispatcher runs the TaskDelivery, and
                    // any exception it throws is caught and tracked there.
                    dispatcher.send(new TaskDelivery(this, listener, to));
                }
            }
        }
    }

    /**
     * The same shallow copy as clone, returned as a Task.
     */
    public static Task copyOf(Task other) {
        return (Task) other.clone();
    }

    /**
     * Throws the stored error so callers can use normal exception flow.
     */
    public void rethrowError() throws Exception {
        Exceptions.rethrow(error);
    }

    public boolean isAttachmentSave(String protocolName) {
        return ProtocolTypes.isImap(protocolName) && type == TaskType.SaveAttachment;
    }

    /**
     * A higher number is more urgent, as shouldYieldTo compares them: Noop 1, preloader attachment
     * save 2.0, other attachment saves 2.1, Content 4, and every other type 3.
     */
    public float getPriority() {
        if (type == TaskType.Noop) {
            return 1;
        }

        if (type == TaskType.SaveAttachment) {
            if (source == PreloaderType.AttachmentsPreloader) {
                return 2.0f;
            }
            return 2.1f;
        }

        if (type == TaskType.Content) {
            return 4;
        }

        return 3;
    }

    /**
     * Only an attachment save under an IMAP protocol can yield, and it yields to any other task
     * with a higher priority. Example: a preloader save (2.0) yields to a Refresh (3), to a
     * Content load (4) and to a non-preloader save (2.1), but not to a Noop (1).
     */
    public boolean shouldYieldTo(Task task, String protocol) {
        if (!isAttachmentSave(protocol)) {
            return false;
        }

        // A task never yields to itself, although its priority equals its own.
        if (this == task) {
            return false;
        }

        if (task.getPriority() > getPriority()) {
            return true;
        }

        return false;
    }
}
