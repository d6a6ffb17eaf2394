/*
 * Builds a MessageRecord search result from a stored message. Body ids and charsets come from the
 * stored message, and subject and addresses come from the offline store row found by its folder
 * value.
 */
package com.elmelia.search;

import com.google.inject.Inject;
import com.elmelia.callbacks.StoredMessage;
import com.elmelia.helpers.MessagePreviewText;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.mailstore.OfflineMessageStore;

public class HitConverter {
    private OfflineMessageStore repository;

    @Inject
    public HitConverter(OfflineMessageStore repository) {
        this.repository = repository;
    }

    public MessageRecord toHit(StoredMessage containerDto) {
        String text = MessagePreviewText.previewOf(containerDto);
        // The store row supplies subject and addresses, so without one no record is built and
        // callers get null. The preview has already been computed by this point.
        OfflineMailboxMessage dto = repository.findByKey(containerDto.folder);
        if (dto == null)
            return null;

        MessageRecord hit = new MessageRecord();
        hit.email = containerDto.account;
        hit.uid = containerDto.folder;

        hit.htmlContentId = containerDto.htmlBody.key;
        hit.htmlCharset = containerDto.htmlBody.encoding;

        hit.plainContentId = containerDto.textBody.key;
        hit.plainCharset = containerDto.textBody.encoding;

        // A null preview leaves the record's text unset.
        if (text != null)
            hit.text = text;

        hit.subject = dto.subject;
        hit.from = dto.from;
        hit.to = dto.to;

        return hit;
    }
}
