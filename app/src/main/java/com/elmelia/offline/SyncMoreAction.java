/*
 * Fetches the next batch of older messages for one folder, choosing the method by server type.
 * WebDav and EWS servers run their own recent sync with the task count. IMAP and POP3 resume after
 * the newest locally known message that is found in the server index. Only that last path fills
 * the synced list, so only it makes messages visible and updates tracking; folder counts are
 * refreshed and the keyed event fires in every case.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.Task;
import com.elmelia.activity.messageslist.KeyedEventListener;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailstore.AccountSyncTarget;
import com.elmelia.mailstore.FolderSyncTarget;
import com.elmelia.mailstore.MessageIndex;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.SyncTarget;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.EwsStore;
import com.elmelia.second.MailOperations;
import com.elmelia.second.Pop3Channel;
import com.elmelia.second.WebDavStore;
import com.elmelia.second.imap.ImapSession;
import com.elmelia.sync.EwsSynchronizer;
import com.elmelia.sync.MessageSyncer;
import com.elmelia.sync.WebDavFolderSync;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

import javax.mail.MessagingException;

public class SyncMoreAction extends AccountOps {
    public SyncMoreAction(OfflineMailboxSession syncManager) {
        super(syncManager);
    }

    public void loadMore(Task task) throws MessagingException {
        try {
            Track.it("[syncrhonizer] more: " + task.tag + ", count = " + task.count, "Sync");
            List<OfflineMailboxMessage> synced = CollectionUtils.newList();
            MailOperations server = getServer();
            if (server instanceof WebDavStore) {
                try {
                    WebDavStore webDavStore = (WebDavStore) server;
                    WebDavFolderSync synchronizer = new WebDavFolderSync(accountEmail, task.tag, webDavStore.getClient());
                    synchronizer.synchronizeRecent(task.count);
                } catch (Exception ex) {
                    // Any failure is wrapped in a MessagingException with no message, so the
                    // method keeps a single checked exception type.
                    throw new MessagingException(null, ex);
                }
            } else if (server instanceof EwsStore) {
                try {
                    EwsStore ewsStore = (EwsStore) server;
                    EwsSynchronizer synchronizer = new EwsSynchronizer(accountEmail, task.tag, ewsStore.getService());
                    synchronizer.syncRecent(task.count);
                } catch (Exception ex) {
                    throw new MessagingException(null, ex);
                }
            } else if (server instanceof ImapSession || server instanceof Pop3Channel) {
                String folder = task.tag;
                // A Pop3Channel server syncs against the whole account; an ImapSession syncs
                // against the one folder.
                SyncTarget target = server instanceof Pop3Channel ? new AccountSyncTarget(accountEmail) : new FolderSyncTarget(
                        accountEmail, folder);
                MessageIndex messageIndex = new MessageIndex(server, folder);
                // Local raw uids for task.email, in the order the store returns them; the loop
                // below reads them from the end.
                List<String> rawUids = serviceSettings.getRawUidsOrdered(task.email, folder);
                int index = -1;
                int length = rawUids.size();
                // Scans from the last local uid backwards, stops at the first one the server index
                // knows, and starts one past its position. Example: with three uids, the last
                // unknown and the middle at position 4, start is 5; if none is found, start is 0.
                for (int i = 0; i < length; i++) {
                    String uid = rawUids.get(length - i - 1);
                    index = messageIndex.positionOf(uid);
                    if (index != -1) {
                        index++;
                        break;
                    }
                }
                try {
                    int start = index == -1 ? 0 : index;
                    MessageSyncer syncer = new MessageSyncer(target, messageIndex);
                    syncer.fetchMessages(start, task.count);
                    synced = syncer.getMessages();
                } catch (MessagingException e) {
                    Track.it(e);
                    throw e;
                } catch (ObjectIsGoneException e) {
                    Track.it(e);
                }
            }
            if (CollectionUtils.isNotEmpty(synced)) {
                // showMessages and the tracking update run together under the shared counter lock.
                synchronized (FolderCounters.lock) {
                    serviceSettings.showMessages(accountEmail, task.tag);
                    TrackingOperations.updateFromMessages(accountEmail, task.tag, synced);
                }
            }
            MailUtils.refreshFolderCounts(accountEmail, task.tag);
        } finally {
            // Runs in finally, so listeners hear that the load ended even when syncing throws.
            taskRunner.get(KeyedEventListener.class).onKeyedEvent(accountEmail, task.extra);
        }
    }
}
