package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.jalnetor.commons.utils.CollectionUtils;
import com.elmelia.embedded.UriResolver;
import com.elmelia.models.Attachment;
import com.elmelia.ad.ValueHolder;

class EmbeddedUriResolver implements UriResolver {
    final MessageFragment fragment;

    EmbeddedUriResolver(MessageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void resolve(Uri uri, ValueHolder<Attachment> result) {
        // With no parts, result is left untouched.
        if (fragment.messageParts != null) {
            String href = uri.toString();
            for (Attachment part : fragment.messageParts) {
                // Exact string match against the full URI. The first match wins.
                if (CollectionUtils.isEqual(part.getUri(), href)) {
                    result.value = part;
                    return;
                }
            }
        }
    }
}
