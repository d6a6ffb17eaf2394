/*
 * Background loop that finishes deferred deletions: each step waits two seconds, reads records
 * flagged as delete-pending, removes their index and cached content, and then clears the flag.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.ErrorLog;
import com.elmelia.Extractors;
import com.elmelia.ExceptionInfo;
import com.elmelia.contentcache.IndexCacheDeleter;
import com.elmelia.drafts.LatchLoop;
import com.elmelia.helpers.AppHelper;
import com.elmelia.mailstore.OfflineMessageStore;

import java.util.Collection;
import java.util.List;

public class PendingSyncTask extends LatchLoop {
    protected OfflineMessageStore pendingStore;
    private IndexCacheDeleter spamSync;

    public PendingSyncTask() {
        pendingStore = AppHelper.getRemoteService();
        spamSync = ServiceLocator.get(IndexCacheDeleter.class);
        start();
    }

    @Override
    public void step() {
        try {
            CommonHelpers.sleepSeconds(2);
            List sync = pendingStore.readDeletePending();
            if (CommonHelpers.isNullOrEmptyList(sync)) return;

            List<String> names = CommonHelpers.mapToList((Collection) sync, Extractors.nodeName);
            spamSync.deleteIndexAndCache(names);

            // The flag is cleared only after the delete succeeds; on an exception it stays set, so
            // the next step retries those names.
            pendingStore.setDeletePending(names, false);
        } catch (Exception ex) {
            Track.it(ex);
            ErrorLog.addError(new ExceptionInfo(ex));
        }
    }
}
