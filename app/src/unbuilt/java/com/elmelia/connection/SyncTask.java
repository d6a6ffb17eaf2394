/*
 * Performs a full sync pass for one account in a fixed order. It first waits for a connection,
 * then syncs the inbox and the offline and subscribed folder sets. It then runs pending move
 * commands, preloads messages and attachments, and, for IMAP, syncs drafts. Secondary subscribed
 * folders take a separate path that uses the cached IMAP session's folder. When the task finishes,
 * it asks the manager to close the connection if policy allows.
 */
package com.elmelia.connection;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.diagnostic.Track;
import com.elmelia.ProtocolTypes;
import com.elmelia.attachments.preload.AttachmentsPreloader;
import com.elmelia.drafts.DraftSync;
import com.elmelia.offline.MoveCommandWorker;
import com.elmelia.parsing.MailUtils;
import com.elmelia.second.FolderRegistry;
import com.elmelia.second.MailOperations;
import com.elmelia.second.MessageFlags;
import com.elmelia.second.imap.ImapSession;

import javax.mail.Folder;
import javax.mail.MessagingException;

public class SyncTask extends WaitingTask {

	public SyncTask(ConnectionManager manager, String email, MessageFlags folderSets) {
        super(manager, email, folderSets);
    }

    @Override
    protected void onRun() throws Exception {
        Track.me("Power", "[%s] SyncTask_v1, onRun", account);
        try {
            Track.me("Power", "[%s] SyncTask_v1, onRun, ensure connection", account);
            // Connection setup comes first, because every later step talks to the server.
            ensureConnectionWithWait();

            Track.me("Power", "[%s] SyncTask_v1, onRun, synchronize INBOX", account);
            // The inbox is synced before any folder from the loaded sets.
            MailUtils.syncFolder(account, "{02730B54-5FCD-4b49-A68B-9FE5DD2B8A77}");

            for (String folder : folderSets.offlineSubscribed) {
                Track.me("Power", "[%s] SyncTask_v1, onRun, synchronize offline and subscribed '%s'", account, folder);
                MailUtils.syncFolder(account, folder);
            }

            for (String folder : folderSets.offlineOnly) {
                Track.me("Power", "[%s] SyncTask_v1, onRun, synchronize just offline '%s'", account, folder);
                MailUtils.syncFolder(account, folder);
            }

            for (String folder : folderSets.secondarySubscribed) {
                Track.me("Power", "[%s] SyncTask_v1, onRun, synchronize secondary and subscribed '%s'", account, folder);
                // Uses the private helper, unlike the two loops above, so these folders are synced
                // only when the account's session is an ImapSession.
                syncFolder(account, folder);
            }

            MoveCommandWorker moveCommandWorker = ServiceLocator.get(MoveCommandWorker.class);
            // Waits for queued move commands to finish before preloading, so preload sees folders
            // after those moves.
            moveCommandWorker.runAndWait();

            Track.me("Power", "[%s] SyncTask_v1, onRun, preload", account);
            MailUtils.preload(account);

            Track.me("Power", "[%s] SyncTask_v1, onRun, wakeup and wait attachments preloader", account);
            AttachmentsPreloader preloader = ServiceLocator.get(AttachmentsPreloader.class);
            preloader.preloadAndWait(account);

            String protocolType = ProtocolTypes.describeProtocol(account);
            // Draft sync runs only when the account's protocol is IMAP.
            if (ProtocolTypes.isImap(protocolType)) {
                Track.me("Power", "[%s] SyncTask_v1, onRun, syncDrafts", account);
                DraftSync.sync(account);
            }
        } finally {
            Track.me("Power", "[%s] SyncTask_v1, onRun / exit", account);
        }
    }

    /**
     * Any other session type skips the folder without an error. For IMAP, the folder cache is
     * looked up by server name, and the folder it returns is opened by the local name.
     */
    private void syncFolder(String email, String folder) throws MessagingException {
        FolderRegistry folderRegistry = ServiceLocator.get(FolderRegistry.class);
        MailOperations helper = folderRegistry.getSession(email);
        if (helper instanceof ImapSession) {
            ImapSession imapSession = (ImapSession) helper;
            Folder imapFolder = imapSession.getFolderCache().lookup(getServerFolderName(folder)).getFolder(folder);
            MailUtils.syncOpenedFolder(account, folder, imapFolder);
        }
    }

    @Override
    protected void onFinally() {
        Track.me("Power", "[%s] SyncTask_v1, onFinally, close connection if needed", account);

        // Closes only under CLOSE_ON_IDLE for the current network while the user is outside the
        // mailbox.
        manager.closeConnectionIfNeeded();
    }

    private String getServerFolderName(String name) {
        return MailUtils.toServerFolderName(name);
    }
}
