/*
 * Assigns a thread number to a stored message by linking it to earlier messages that share any of
 * its ids. The ids are collected from the message's headers and parent key. The thread database is
 * searched in batches for an existing thread, and a fresh number is drawn from the shared sequence
 * when none matches. All ids are then recorded under the chosen thread so later replies can find
 * it, and the number is written back into the message's threading headers.
 */
package com.elmelia.threading;

import com.jalnetor.commons.batching.Batches;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.parsing.MailUtils;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CancellationException;

import javax.mail.Message;
import javax.mail.MessagingException;

public class ThreadAssigner {
    /**
     * Returns true when the message opened a new thread rather than joining an existing one.
     */
    public static boolean applyThreading(String email, OfflineMailboxMessage message) {
        logTrace("--- %s", new Object[]{message.subject});
        boolean isNewThread = threadMessage(email, message.extra, message.parentKey);
        // Marks the headers as processed; threadMessage has already stored the thread id in them.
        message.extra.resolved = true;
        logTrace("threadId = %s", new Object[]{Integer.valueOf(message.extra.threadId)});
        return isNewThread;
    }

    private static boolean threadMessage(String email, ThreadingHeaders headers, String parentMid) {
        ThreadDatabase threadDatabase = threadDatabase();
        List<String> messageIds = headers.collectIds(parentMid);
        logMessageIds(messageIds);
        int threadId = findThreadId(email, threadDatabase, messageIds);
        boolean isNewThread = false;
        // A result of -1 means none of the ids is recorded for this account yet, so the message
        // starts a new thread.
        if (threadId == -1) {
            threadId = nextThreadId();
            isNewThread = true;
        }
        // This runs for existing threads too, so ids not seen before are added to the thread;
        // saveThreads skips ids already stored for this email.
        threadDatabase.saveThreads(email, threadId, messageIds);
        headers.threadId = threadId;
        return isNewThread;
    }

    private static int findThreadId(String email, ThreadDatabase threadDatabase, List<String> messageIds) {
        // Try the first few ids before searching the whole list.
        List<String> limitedIds = MailUtils.takeFirst(messageIds, 5);
        // With ids a to z, the first pass queries only a to e. A full search, which queries those
        // five again, happens only when none of them match.
        int threadId = searchThreadId(email, threadDatabase, limitedIds);
        if (threadId != -1) {
            return threadId;
        }
        return searchThreadId(email, threadDatabase, messageIds);
    }

    private static int searchThreadId(String email, ThreadDatabase threadDatabase, List<String> messageIds) {
        // A one-element array lets the callback hand back its find; the value stays -1 if no batch
        // matches.
        final int[] result = {-1};
        try {
            // Ids are queried 500 at a time. The callback throws CancellationException at the
            // first batch with a match, and the exception is swallowed here as the normal early
            // exit.
            Batches.forEachBatch(messageIds, 500, new ThreadLookupCallback(threadDatabase, email, messageIds, result));
        } catch (CancellationException e) {
        }
        return result[0];
    }

    public static void saveThread(String email, int threadId, String messageId) {
        // Records one id under a known thread; nothing is inserted if that id is already stored
        // for the email.
        threadDatabase().saveThreads(email, threadId, CollectionUtils.toHashSet(new String[]{messageId}));
    }

    public static int nextThreadId() {
        // Draws from the shared synchronized sequence, so concurrent callers never receive the
        // same number.
        return ServiceLocator.get(ThreadIdSequence.class).nextId();
    }

    private static void logMessageIds(Collection<String> messageIds) {
        logTrace("messageIds:", new Object[0]);
        for (String messageId : messageIds) {
            logTrace("  %s", new Object[]{messageId});
        }
    }

    private static ThreadDatabase threadDatabase() {
        return ServiceLocator.get(ThreadDatabase.class);
    }

    private static void logTrace(String s, Object... args) {
        Track.me("Threading", s, args);
    }

    public static void fillHeaders(Message message, ThreadingHeaders headers) throws MessagingException {
        headers.messageId = com.elmelia.mailparse.MailUtils.getHeaderValue(message, "Message-ID");
        headers.inReplyTo = com.elmelia.mailparse.MailUtils.getHeaderValue(message, "In-Reply-To");
        // A missing References header falls back to a single space, which yields no ids because
        // collectIds drops blank entries.
        headers.references = com.elmelia.mailparse.MailUtils.getHeaderValueWithDefault(message, "References", " ");
    }
}
