/*
 * Receives an attachment and a non-cloud destination uri, passed on by the controller's saveToUri.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.elmelia.models.Attachment2;

public interface UriSavedListener {
    void onUriSaved(Attachment2 message, Uri uri);
}
