/*
 * Resolves an embedded-image uri to a message part by comparing the uri's string form with each
 * part's cache uri; the first match goes into the holder, and when parts are null or none matches
 * the holder is left untouched.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.embedded.EmbeddedImageLookup;
import com.elmelia.holders.Holder;
import com.elmelia.models.Attachment2;

class FindMessageByUriListener implements EmbeddedImageLookup {
    final MessageViewerFragment owner;

    FindMessageByUriListener(MessageViewerFragment owner) {
        this.owner = owner;
    }

    @Override
    public void lookup(Uri uri, Holder<Attachment2> outResult) {
        if (owner.messageParts == null) {
            return;
        }

        String key = uri.toString();
        for (Attachment2 item : owner.messageParts) {
            if (CollectionUtils.equal(item.getCacheUri(), key)) {
                outResult.value = item;
                return;
            }
        }
    }
}
