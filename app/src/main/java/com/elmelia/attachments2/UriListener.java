/*
 * Receives the attachment and target Uri for saves whose target is not remote.
 */
package com.elmelia.attachments2;

import android.net.Uri;

import com.elmelia.models.Attachment2;

public interface UriListener {
	void onUri(Attachment2 attachment, Uri uri);
}
