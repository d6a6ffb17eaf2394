/*
 * Background loop that purges messages marked as pending deletes in the offline store. Each pass
 * waits two seconds, collects the message references of all pending deletes, has IndexCleaner
 * delete them and drop their cache, then clears their moved flag. MoveOps wakes it with signal.
 * Any exception goes to Track and is swallowed, so later passes still run.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.FieldAccessors;
import com.elmelia.cleanup.IndexCleaner;
import com.elmelia.drafts.SignalLoop;
import com.elmelia.mailstore.OfflineMessageStore;
import com.elmelia.mailstore.PendingDeleteRecord;
import com.elmelia.parsing.MailUtils;

import java.util.List;

public class CacheCleanupTask extends SignalLoop {

  protected OfflineMessageStore folder = MailUtils.getFolderIndex();
  private IndexCleaner cleaner = ServiceLocator.get(IndexCleaner.class);

  public CacheCleanupTask() {
    start();
  }

  @Override
  public void doWork() {
    try {
      CommonHelpers.sleepSeconds(2);

      List<PendingDeleteRecord> records = folder.getAllPendingDeletes();

      if (!CollectionUtils.isEmpty(records)) {
        List<String> keys = CollectionUtils.select((List) records, FieldAccessors.MessageRefTextConverter);
        cleaner.deleteAndRemoveCache(keys);
        folder.setMovedFlag(keys, false);
      }
    } catch (Exception e) {
      Track.it(e);
    }
  }
}
