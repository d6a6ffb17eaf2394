/*
 * Turns a request for one message into a Task, choosing between the server and the offline store.
 * loadMessage tries these in order: a search when the task carries a folder cache, the server when
 * the task is synced, the offline store for POP3 accounts, for folders passing isVisibleLegacy and
 * for special folders, and the server for everything else. The offline path reads the record
 * either by sequence position or by range, converts it to a MIME message and copies offline
 * metadata onto the result. Each step writes a debug trace line.
 */
package com.elmelia.offline;

import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.IdHolder;
import com.elmelia.Task;
import com.elmelia.exceptions.ObjectIsGoneException;
import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.parsing.MailUtils;
import com.elmelia.search2.MailSearch;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageHelper;
import com.elmelia.filter.CountQuery;

import javax.mail.MessagingException;
import javax.mail.internet.MimeMessage;

public class MessageLoader extends AccountOps {

  public MessageLoader(OfflineMailboxSession account) {
    super(account);
  }

  public Task loadMessage(String folder, int msgNo, Task task) throws MessagingException, ObjectIsGoneException {
    logDebug("1, %s, %s, %s", folder, msgNo, task.sequence);

    try {
      if (task.folderCache != null) {
        logDebug("1.1");
        return MailSearch.runSearch(task, getServer());
      } else if (task.isSynced) {
        logDebug("1.2");
        return loadOnline(folder, msgNo, task);
      } else if (isOffline() || isVisibleLegacy(folder) || FolderNames.isSpecialFolder(folder)) {
        logDebug("1.3");
        return loadOffline(folder, msgNo, task);
      } else {
        logDebug("1.4");
        return loadOnline(folder, msgNo, task);
      }
    } catch (MessagingException e) {
      logDebug("1, %s, %s - error %s", folder, msgNo, e.getMessage());
      // Both checked exceptions are logged and rethrown unchanged, and the finally block logs on
      // every exit.
      throw e;
    } catch (ObjectIsGoneException e) {
      logDebug("1, %s, %s - error %s", folder, msgNo, e.getMessage());
      throw e;
    } finally {
      logDebug("1, %s, %s - finally", folder, msgNo);
    }
  }

  private Task loadOffline(String folder, int msgNo, Task task) throws MessagingException, ObjectIsGoneException {
    logBug("getByMsgNo_offlineMode(%s, %s, %s)", folder, msgNo, task.sequence);

    logDebug("2, %s, %s, %s", folder, msgNo, task.sequence);
    try {
      CountQuery entry = getFolderSettings(folder);
      logDebug("2.1, %s, %s", entry.filter != null, entry.sortMode != null);

      OfflineMailboxMessage offlineMailboxMessage;

      // A sequence of -1 means no position. The range path then gets a count from the session's
      // lookup cache, keyed by folder, running flag and last index, and passes it to getByRange
      // with msgNo.
      if (task.sequence != -1) {
        logDebug("2.2");
        offlineMailboxMessage = folderFactory.getByIndex(accountEmails, folder, task.isRunning, task.lastIndex, task.sequence,
            entry, getFolderHandle(folder));
      } else {
        logDebug("2.3");
        LookupResult lookupResult = lookup(folder, task.isRunning, task.lastIndex);
        logDebug("2.4, %s", lookupResult.value);

        offlineMailboxMessage = folderFactory.getByRange(accountEmails, folder, task.isRunning, task.lastIndex, msgNo,
            lookupResult.value, entry, getFolderHandle(folder));
      }

      logDebug("2.5");
      logBug("offlineMessage = %s", offlineMailboxMessage);
      // A missing record surfaces as ObjectIsGoneException, never as a null task.
      if (offlineMailboxMessage == null) {
        throw new ObjectIsGoneException();
      }

      logDebug("2.6");
      IdHolder id = offlineMailboxMessage.toCacheEntry();

      logDebug("2.7");
      MimeMessage message = offlineMailboxMessage.toMimeMessage();

      logDebug("2.8");
      // The task is built from the MIME form, then fields from the offline record are copied onto
      // it.
      Task result = MessageHelper.taskFromMessage(message, msgNo, id);
      result.email = accountEmail;
      result.targetFolder = accountEmail; // the row's account, as the list reads it (OperationResult.label)
      result.date = offlineMailboxMessage.dateCreated;

      result.stats = offlineMailboxMessage.extra;
      result.count = offlineMailboxMessage.importance;
      result.spamResult = offlineMailboxMessage.spamLocal;
      result.skipNotify = offlineMailboxMessage.hasInline;
      result.forceRefresh = offlineMailboxMessage.hasAttachmentFlag;

      return result;
    } finally {
      logDebug("2 - finally");
    }
  }

  private Task loadOnline(String folder, int msgNo, Task task) throws MessagingException, ObjectIsGoneException {
    // Fails through getServer with CantBeCompletedWithoutServer when the server cannot be used.
    MailOperations server = getServer();

    return server.getMessage(folder, msgNo, task);
  }

  /**
   * Goes to Track under the Bug tag, apart from the debug trace.
   */
  private static void logBug(String pattern, Object... nodes) {
    Track.me("Bug", pattern, nodes);
  }

  private static void logDebug(String pattern, Object... nodes) {
    MailUtils.printf("os.gbn", pattern, nodes);
  }
}
