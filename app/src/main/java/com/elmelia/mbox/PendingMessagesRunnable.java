/*
 * Run by MboxImporter.writeBatch inside a message-store transaction, before the batch's content
 * lookups and writes. It saves only the messages it changes.
 */
package com.elmelia.mbox;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.codecs.CommonHelper;
import com.elmelia.messages.MailMessage;

import java.util.List;

class PendingMessagesRunnable implements Runnable {
    final MboxImporter activity;
    private final List messages;

    PendingMessagesRunnable(MboxImporter activity, List messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void run() {
        // Messages without a Message-ID get a generated one before export.
        for (MailMessage msg : ((List<MailMessage>) messages)) {
            if (!CollectionUtils.isNotEmpty(msg.headers.messageId)) {
                msg.headers.messageId = CommonHelper.newUniqueMessageId();

                // The message object in the batch keeps the new id too, so writeBatch exports the
                // same instance carrying it.
                activity.messageStore.update(msg);
            }
        }
    }
}
