/*
 * Callback given an attachment and the non-file URI chosen for saving it.
 */
package com.elmelia.attachments;

import android.net.Uri;

import com.elmelia.models.Attachment2;

public interface UriCallback {
    void onUriSelected(Attachment2 item, Uri uri);
}
