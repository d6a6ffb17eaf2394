/*
 * Sends messages to trash in the offline model. It adds trash tracking for the uids and decrements
 * the counter for each resolved raw uid. It then invalidates the trash cache and each raw uid's
 * cache, and returns a recover task built from the same uids.
 */
package com.elmelia.offline;

import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.elmelia.ItemKey;
import com.elmelia.ParsedKeys;
import com.elmelia.Task;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;

import javax.mail.MessagingException;

public class DeleteMessagesAction extends AccountOps {
    public DeleteMessagesAction(OfflineMailboxSession syncManager) {
        super(syncManager);
    }

    public Task delete(String[] uids) throws MessagingException {
        List<String> rawUids;
        ParsedKeys keys = ItemKey.parseAll(uids);
        // Only plain uids are accepted; any local uid in the input throws before anything changes.
        if (!CollectionUtils.isEmptyArray(keys.localUids)) {
            throw new RuntimeException("Unexpected");
        }
        // Raw uid lookup, tracking and counter updates run together under the shared counter lock;
        // cache invalidation runs after the lock is released.
        synchronized (FolderCounters.lock) {
            rawUids = serviceSettings.getRawUids(keys.uids);
            TrackingOperations.addTracking(accountEmail, FolderNames.TRASH_FOLDER_ID, CollectionUtils.asList(uids));
            for (String rawUid : rawUids) {
                TrackingOperations.decrementFolderCounter(accountEmail, rawUid);
            }
        }
        invalidateCache(FolderNames.TRASH_FOLDER_ID);
        for (String rawUid : rawUids) {
            invalidateCache(rawUid);
        }
        return MailTaskFactory.recover(uids);
    }
}
