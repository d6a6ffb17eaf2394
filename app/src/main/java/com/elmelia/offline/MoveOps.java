/*
 * Moves or deletes messages for one account and keeps the offline store, folder counters and
 * lookup caches in step. moveMessages sends folders accepted by isRemoteOnly straight to the
 * server. Otherwise it parses the ids and deletes local-only rows, then hides drafts, refuses
 * trash, or for other folders either removes the records and wakes CacheCleanupTask or marks them
 * moved and queues command playback. deleteFromTrash groups pending deletes by folder and moves
 * each group on the server to the account's configured trash folder.
 */
package com.elmelia.offline;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.jalnetor.commons.utils.MailTaskFactory;
import com.jalnetor.commons.utils.MailTasks;
import com.elmelia.ItemKey;
import com.elmelia.ParsedKeys;
import com.elmelia.SyncPolicy;
import com.elmelia.Sentinels;
import com.elmelia.Task;
import com.elmelia.exceptions.NotSupportedException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.PendingDeleteRecord;
import com.elmelia.parsing.MailUtils;
import com.elmelia.models.MessageDao;
import com.elmelia.helpers.AppHelper;
import com.elmelia.preferences.AccountPreferences;
import com.elmelia.second.MailOperations;
import com.elmelia.tracking.FolderCounters;
import com.elmelia.tracking.TrackingOperations;

import java.util.List;
import java.util.Map;

import javax.mail.MessagingException;

public class MoveOps extends AccountOps {

  public MoveOps(OfflineMailboxSession account) {
    super(account);
  }

  public Task moveMessages(String folder, String[] ids, String targetFolder, SyncPolicy mode, Task task)
      throws MessagingException {
    boolean imap = isRemoteOnly(folder);
    if (imap) {
      // The ALL sentinel is compared by reference, so only that exact array means every message;
      // it is refused on the server path.
      if (ids == Sentinels.ALL) {
        throw new NotSupportedException();
      }

      return getServer().deleteMessages(folder, ids, targetFolder, mode, task);
    } else {
      // The ids are split by key type: "1|" values (ids) and "2|" values (folder pairs).
      ParsedKeys keys = ItemKey.parseAll(ids);

      if (!CollectionUtils.isEmpty(keys.localUids)) {
        ServiceLocator.get(MessageDao.class).deleteByIds(CollectionUtils.asList(keys.localUids));
      }

      if (FolderNames.isDraftsFolder(folder)) {
        // Store changes and counter updates run under the shared FolderCounters lock so counts and
        // hidden state change together.
        synchronized (FolderCounters.lock) {
          if (ids == Sentinels.ALL) {
            serviceSettings.hideInTrashView(accountEmail);
          } else {
            serviceSettings.markHiddenByIds(keys.uids);
          }
          // Decrements once per call, not once per id.
          TrackingOperations.decrementFolderCounter(accountEmail, folder);
        }
        invalidateCache(folder);

        return MailTaskFactory.delete(ids);
      } else if (isTrashFolder(folder)) {
        throw new NotSupportedException();
      } else {
        if (ids == Sentinels.ALL) {
          throw new NotSupportedException();
        } else {
          synchronized (FolderCounters.lock) {
            // AppHelper decides from the account and policy whether deletion happens on the phone
            // only.
            if (isTrashAllowed(mode)) {
              serviceSettings.removeByIds(keys.uids);

              List<String> keys2 = CollectionUtils.asList(keys.uids);
              TrackingOperations.addTracking(accountEmail, folder, keys2);
              TrackingOperations.removeTracking(accountEmail, FolderNames.TRASH_FOLDER_ID, keys2);

              // Wakes the cleanup loop so it processes pending deletes on its next pass.
              ServiceLocator.get(CacheCleanupTask.class).signal();

              invalidateCache(folder);
              invalidateCache(FolderNames.TRASH_FOLDER_ID);
              return MailTaskFactory.delete(ids);
            } else {
              List<String> keys2 = CollectionUtils.asList(keys.uids);
              // Here the records stay but are flagged as moved, the pending folder's cache is
              // dropped and queued commands are played through the offline folder store.
              serviceSettings.setMovedFlag(keys2, true);

              TrackingOperations.addTracking(accountEmail, folder, keys2);
              invalidateCache(FolderNames.PENDING_FOLDER_ID);
              invalidateCache(folder);

              getCacheService().run(MailTasks.playCommands());
            }
          }
          // Reached only on the non-trash path. It returns a task for all the keys as passed in.
          return MailTaskFactory.delete(keys.allUids);
        }
      }
    }
  }

  public void deleteFromTrash()
      throws MessagingException {

    // With no pending deletes, no server call is made.
    List<PendingDeleteRecord> messages = serviceSettings.getPendingDeletes(accountEmail);

    if (!CollectionUtils.isEmpty(messages)) {

      Map<String, List<PendingDeleteRecord>> byFolder = PendingDeleteRecord.groupByFolder(messages);
      String trashFolder = AccountPreferences.load(accountEmail).trashFolder;

      // One server move per source folder.
      for (String messageFolder : byFolder.keySet()) {
        List<PendingDeleteRecord> folderMessages = byFolder.get(messageFolder);
        moveFolder(messageFolder, trashFolder, folderMessages);
      }
    }
  }

  private void moveFolder(String src, String dest, List<PendingDeleteRecord> messages)
      throws MessagingException {
    String[] uids = PendingDeleteRecord.toUids(messages);
    moveToFolder(src, uids, dest);
  }

  protected void onTrashed(List<String> uids) {
    folderCache.deleteNotPendingSpam(accountEmail, uids);
    invalidateCache("{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");
    invalidateCache(FolderNames.PENDING_FOLDER_ID);
  }

  void moveToFolder(String messageFolder, String[] keys, String targetFolder)
      throws MessagingException {

    // Keys become server names before the move; for non-POP3 accounts both the names and the
    // original keys are then used to drop cached rows.
    String[] uids = lookupAll(keys);

    MailOperations server = getServer();
    // The policy and the task are passed as null.
    server.deleteMessages(messageFolder, uids, targetFolder, null, null);

    if (!isOffline()) {
      folderCache.deleteByRawUids(accountEmail, uids, keys);
      invalidateCache(FolderNames.PENDING_FOLDER_ID);
    }
  }

  private boolean isTrashAllowed(SyncPolicy mode) {
    return AppHelper.isDeleteOnPhoneOnly(accountEmail, mode);
  }
}
