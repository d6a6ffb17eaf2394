/*
 * Rows are added one at a time or in batches and saved through PendingDeleteDao, and each add
 * wakes a PendingTaskLoop whose steps run processPending. That pass groups the unflagged rows and
 * issues uid-based and Message-ID-based delete commands. Rows that succeed are removed, and
 * failing groups are flagged as network or permanent errors. Reconnection clears the network flags
 * and wakes the loop again.
 */
package com.elmelia.drafts;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.events.EventBus;
import com.jalnetor.commons.network.NetworkConnectedListener;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommandFactory;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.elmelia.Extractors;
import com.elmelia.SyncPolicy;
import com.elmelia.collections.MultiMap;
import com.elmelia.dispatch.ServiceFacade;
import com.elmelia.eventing.EventBus2;
import com.elmelia.helpers.AppHelper;
import com.elmelia.models.ComposeState;

import java.util.List;

/**
 * Remembers remote drafts that have to be deleted on the server and deletes them when online.
 */
public class PendingDeletes {

    private EventBus2 events = new EventBus2();
    private EventBus networkWatcher;
    private PendingDeleteDao pendingDeleteDao;
    private PendingTaskLoop refresher;

    public PendingDeletes() {
        networkWatcher = ServiceLocator.getService(EventBus.class);
        pendingDeleteDao = ServiceLocator.getService(PendingDeleteDao.class);

        refresher = new PendingTaskLoop() {
            @Override
            public void step() {
                processPending();
            }
        };

        subscribe();

        refresher.start();
    }

    private void subscribe() {
        networkWatcher.register(events, new NetworkConnectedListener() {
            @Override
            public void onConnected() {
                PendingDeletes.this.onConnected();
            }
        });
    }

    public List<String> getRemoteUids(String account) {
        return pendingDeleteDao.getRemoteUidsForEmail(account);
    }

    /**
     * Clearing the network flags first returns those rows to getPending before the loop wakes.
     */
    protected void onConnected() {
        pendingDeleteDao.clearNetworkErrors();
        refresher.wake();
    }

    public void addPendingDelete(String account, String path, String uid) {
        addPendingDeleteFull(account, path, uid, null);
    }

    /**
     * A row is saved only with an account, a path and at least one of uid or Message-ID; for
     * example (account, path, null, null) is dropped without waking the loop.
     */
    public void addPendingDeleteFull(String account, String path, String uid, String messageId) {
        DraftsLog.log("[drafts pending delete] Add %s, %s, %s, %s", account, path, uid, messageId);
        if (account == null || path == null || (uid == null && messageId == null)) {
            return;
        }

        PendingDelete pendingDelete = new PendingDelete();
        pendingDelete.email = account;
        pendingDelete.path = path;
        pendingDelete.remoteUid = uid;
        pendingDelete.messageId = messageId;

        pendingDeleteDao.save(pendingDelete);

        refresher.wake();
    }

    /**
     * The uid list is joined for the log only when logging is enabled, and the delete is applied
     * on both device and server.
     */
    protected void deleteOnServer(String account, String path, List<String> uids) throws Exception {
        if (DraftsLog.isEnabled()) {
            DraftsLog.log("[drafts pending delete] delete on server. email = %s, path = %s, remoteUids = [%s]", account, path,
                    StringUtils.join(uids, ", "));
        }

        ServiceFacade facade = new ServiceFacade(account);
        String[] uids2 = CommonHelpers.toArray(uids, String.class);
        AppHelper.executeSafely(facade, CommandFactory.deleteMessagesWithOptions(path, uids2, SyncPolicy.DeviceAndServer, true));
    }

    /**
     * Maps each draft's remote fields to a row: messageId is the account, inReplyTo the path,
     * references the remote uid, and threadId the Message-ID only when byMessageId is set. A draft
     * lacking account or path is skipped, as is one without a uid unless byMessageId is set and
     * threadId is present. All rows are saved in one call, and the loop is woken even when none
     * qualified.
     */
    public void addPendingDeletes(List<ComposeState> differentUids2, boolean byMessageId) {
        List<PendingDelete> pendingDeletes = CommonHelpers.newArrayList();

        for (ComposeState item : differentUids2) {
            if (byMessageId) {
                DraftsLog.log("[drafts pending delete] Add %s, %s, %s", item.messageId, item.inReplyTo, item.references);
            } else {
                DraftsLog.log("[drafts pending delete] Add %s, %s, %s, %s", item.messageId, item.inReplyTo, item.references, item.threadId);
            }
            if (item.messageId == null || item.inReplyTo == null) {
                continue;
            }

            if (item.references == null && (!byMessageId || item.threadId == null)) {
                continue;
            }

            PendingDelete pendingDelete = new PendingDelete();
            pendingDelete.email = item.messageId;
            pendingDelete.path = item.inReplyTo;
            pendingDelete.remoteUid = item.references;

            if (byMessageId) {
                pendingDelete.messageId = item.threadId;
            }

            pendingDeletes.add(pendingDelete);
        }

        pendingDeleteDao.saveAll(pendingDeletes);

        refresher.wake();
    }

    /**
     * Resets network flags and runs the loop at once instead of waiting for a wake.
     */
    public void onDisconnected() {
        pendingDeleteDao.clearNetworkErrors();
        refresher.runNow();
    }

    protected void deleteByMessageId(String account, String path, List<String> messageIds) throws Exception {
        DraftsLog.log("[drafts pending delete] delete by message-Id.");

        ServiceFacade facade = new ServiceFacade(account);
        AppHelper.executeSafely(facade, CommandFactory.deleteWithList(path, messageIds, SyncPolicy.DeviceAndServer, true));
    }

    /**
     * Returns early when nothing is pending. Each account-and-path group is handled in its own
     * try, so one failing group does not stop the others.
     */
    protected void processPending() {
        List<PendingDelete> pendings = pendingDeleteDao.getPending();
        if (CommonHelpers.isNullOrEmptyList(pendings)) {
            return;
        }

        MultiMap<String, PendingDelete> groups;

        // group by account, then by folder path
        groups = AppHelper.indexListByKey(pendings, Extractors.recordFirst);

        for (String account : groups.keySet()) {
            MultiMap<String, PendingDelete> groups2;
            groups2 = AppHelper.indexListByKey(groups.get(account), Extractors.recordValue);
            for (String path : groups2.keySet()) {
                List<PendingDelete> items = groups2.get(path);
                try {
                    List<String> uids = CommonHelpers.newArrayList();
                    List<String> messageIds = CommonHelpers.newArrayList();
                    // A row with a uid is deleted by uid only; its Message-ID is used only when
                    // uid is null.
                    for (PendingDelete item : items) {
                        if (item.remoteUid != null) {
                            uids.add(item.remoteUid);
                        } else if (item.messageId != null) {
                            messageIds.add(item.messageId);
                        }
                    }

                    if (uids.size() != 0) {
                        deleteOnServer(account, path, uids);
                    }

                    if (messageIds.size() != 0) {
                        deleteByMessageId(account, path, messageIds);
                    }

                    // Rows are removed only after both deletes succeed. If the Message-ID delete
                    // fails after the uid delete ran, the whole group is flagged, and the uid
                    // delete repeats once the flag is cleared.
                    pendingDeleteDao.deleteAll(items);
                } catch (Exception ex) {
                    Track.it(ex);
                    // Network failures are flagged so that onConnected can retry them; other
                    // failures are marked permanent and stay out of getPending until
                    // clearPermanentErrors runs.
                    if (AppHelper.isConnectionError(ex)) {
                        pendingDeleteDao.updateNetworkError(items, true);
                    } else {
                        pendingDeleteDao.updatePermanentError(items, true);
                    }
                }
            }
        }
    }

}
