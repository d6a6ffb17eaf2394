/*
 * Adapts the controller's UriCallback: each attachment and URI it receives is wrapped in a
 * SavePostTask and posted with runOnUiThread, so saveOne runs on the UI thread.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.elmelia.attachments.UriCallback;
import com.elmelia.models.Attachment2;

class SaveListenerAdapter implements UriCallback {
	final MessageAttachmentController owner;

    SaveListenerAdapter(MessageAttachmentController owner) {
		this.owner = owner;
	}

	@Override
    public void onUriSelected(Attachment2 a, Uri uri) {
		owner.runOnUiThread(new SavePostTask(this, a, uri));
	}

}
