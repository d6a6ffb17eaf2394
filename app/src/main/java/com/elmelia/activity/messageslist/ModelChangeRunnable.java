/*
 * On run, invalidates the host's sync cache when any changed folder model is the same instance the
 * host's folderModel currently holds; it does nothing once the host is destroyed or has no
 * folderModel.
 */
package com.elmelia.activity.messageslist;

import com.elmelia.models.FolderType;

class ModelChangeRunnable implements Runnable {

	final MessagesListFragment host;
	private final FolderType[] models;

	ModelChangeRunnable(MessagesListFragment host, FolderType[] models) {
		this.host = host;
		this.models = models;
	}

	@Override
	public void run() {
		if (host.isDestroyed()) {
			return;
		}

		if (host.folderModel == null) {
			return;
		}

		FolderType desiredModel = host.folderModel.get();
		for (FolderType changedModel : models) {
			// Identity comparison: an equal but distinct FolderType does not trigger invalidation.
			if (desiredModel == changedModel) {
				host.syncCache.invalidate();
			}
		}
	}
}
