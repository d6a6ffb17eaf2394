/*
 * Adapts the cloud ProgressListener callback into SaveProgressListener events for one attachment.
 * The listener is looked up on the dispatcher at every callback, and the context argument is
 * ignored.
 */
package com.elmelia.download;

import com.jalnetor.clouds.listeners.ProgressListener;
import com.jalnetor.commons.callbacks.EventDispatcher;
import com.elmelia.attachments2.SaveProgressListener;
import com.elmelia.models.Attachment2;

class ProgressReporter2 implements ProgressListener {

	private final EventDispatcher r;
	private final Attachment2 a;

	ProgressReporter2(EventDispatcher r, Attachment2 a) {
		this.r = r;
		this.a = a;
	}

	@Override
	public void onProgress(Object context, long bytesTransferred, long totalBytes) {
		r.get(SaveProgressListener.class).onSaveProgress(a,
				bytesTransferred, totalBytes);
	}

}
