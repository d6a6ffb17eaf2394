/*
 * Mbox reader callback for importing into local storage. Each parsed message goes to storeMessage,
 * which replaces any stored message with the same Message-ID, and one unit of progress is reported
 * per message.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.io.OnCopyProgress;
import com.elmelia.mbox.format.MessageFlags;
import com.elmelia.mbox.format.MboxReader;

import javax.mail.internet.MimeMessage;

class ImportMessageReader extends MboxReader {
    final MboxImporter activity;
    private final OnCopyProgress listener;

    ImportMessageReader(MboxImporter activity, OnCopyProgress listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    protected void onMessage(MessageFlags header, MimeMessage message, String messageID)
            throws Exception {
        this.activity.storeMessage(message, messageID, header);

        this.listener.onProgress(1);
    }
}
