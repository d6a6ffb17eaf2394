/*
 * Runnable posted by SaveListenerAdapter; when run, it saves one attachment to its URI through the
 * adapter's owning controller, which reports any failure.
 */
package com.elmelia.activity.messageactivity;

import android.net.Uri;

import com.elmelia.models.Attachment2;

class SavePostTask implements Runnable {
	final SaveListenerAdapter adapter;
	private final Attachment2 model;
	private final Uri uri;

	SavePostTask(SaveListenerAdapter adapter, Attachment2 model, Uri uri) {
		this.adapter = adapter;
		this.model = model;
		this.uri = uri;
	}

	@Override
	public void run() {
		adapter.owner.saveOne(model, uri);
	}
}
