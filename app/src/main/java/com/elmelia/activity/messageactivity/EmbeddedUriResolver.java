/*
 * Maps a URI found in the message body to the attachment part whose embedded URI equals the URI's
 * string form, and writes that part into the supplied holder.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.embedded.UriResolver;
import com.elmelia.models.Attachment2;
import com.elmelia.ad.ValueHolder;

class EmbeddedUriResolver implements UriResolver {
    final MessageFragment fragment;

    EmbeddedUriResolver(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resolve(Uri uri, ValueHolder<Attachment2> result) {
        // When messageParts is null, and when nothing matches, the holder keeps whatever value it
        // already had.
        if (fragment.messageParts != null) {
            String href = uri.toString();
            for (Attachment2 part : fragment.messageParts) {
                // Exact string match against the part's embedded URI (the one the body shows). The first match wins.
                if (CollectionUtils.isEqual(part.getEmbeddedUri(), href)) {
                    result.value = part;
                    return;
                }
            }
        }
    }
}
