/*
 * Mbox reader callback for importing into a named account folder. Each parsed message, with its
 * flags and Message-ID, is passed to storeFolderMessages, and progress is reported afterwards.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.io.OnCopyProgress;
import com.elmelia.mbox.format.MessageFlags;
import com.elmelia.mbox.format.MboxReader;

import javax.mail.internet.MimeMessage;

class FolderMessageReader extends MboxReader {
    final MboxImporter activity;
    private final String accountName;
    private final String folderName;
    private final OnCopyProgress listener;

    FolderMessageReader(MboxImporter activity, String accountName, String folderName, OnCopyProgress listener) {
        this.activity = activity;
        this.accountName = accountName;
        this.folderName = folderName;
        this.listener = listener;
    }

    @Override
    protected void onMessage(MessageFlags header, MimeMessage message, String messageID)
            throws Exception {
        this.activity.storeFolderMessages(this.accountName, this.folderName, header,
                message, messageID);

        // Reports one unit per message, and only after the store call returns. A store that throws
        // skips the report.
        this.listener.onProgress(1);
    }
}
