/*
 * Folder requests for one account, routed by protocol. POP3 accounts go to the session store only;
 * others go to the server first, and the hierarchy sync is then told of the change. saveMessage
 * creates a folder, updateMessage deletes one, and removeMessage renames it offline or updates it
 * on the server.
 */
package com.elmelia.offline;

import com.elmelia.Task;
import com.elmelia.models.AccountEntry;
import com.elmelia.second.MailOperations;

import javax.mail.MessagingException;

public class SaveOps extends AccountOps {

  public SaveOps(OfflineMailboxSession account) {
    super(account);
  }

  public Task saveMessage(Task task) throws MessagingException {

    if (isOffline()) {
      return remoteOps.create(task);
    } else {
      MailOperations server = getServer();
      Task task0 = server.createFolder(task);

      localOps.onFolderRenamed(server, task.tag);
      return task0;
    }
  }

  public Task updateMessage(Task task) throws MessagingException {
    if (isOffline()) {
      return remoteOps.delete(task);
    } else {
      MailOperations server = getServer();
      Task task0 = server.deleteFolder(task);

      // Deleting the folder also removes the stored entry for this account and tag, when one
      // exists, before the hierarchy sync is told.
      AccountEntry account = AccountEntry.find(accountEmail, task.tag);
      if (account != null) {
        account.delete();
      }
      localOps.onFolderDeleted(server, task.tag);
      return task0;
    }
  }

  public Task removeMessage(Task task) throws MessagingException {
    if (isOffline()) {
      return remoteOps.rename(task);
    } else {
      MailOperations server = getServer();
      Task task0 = server.updateFolder(task);

      localOps.onFolderOpened(server);
      return task0;
    }
  }
}
