/*
 * Resolves Folder2 instances by FolderType through a FolderFactory fetched from the ServiceLocator
 * at construction. The drafts and outbox getters call getFolder with those types. The constructor
 * also fetches a MessageDao.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.models.FolderFactory;
import com.elmelia.models.FolderType;
import com.elmelia.models.Folder2;
import com.elmelia.models.MessageDao;

public class FolderProvider {
	private FolderFactory folders;
	private MessageDao drafts;

	@Inject
	public FolderProvider() {
		drafts = ServiceLocator.get(MessageDao.class);
		folders = ServiceLocator.get(FolderFactory.class);
	}

	public Folder2 getDraftsFolder() {
		return getFolder(FolderType.Drafts);
	}

	public Folder2 getOutboxFolder() {
		return getFolder(FolderType.Outbox);
	}

	public Folder2 getFolder(FolderType type) {
		Folder2 folder = folders.getFolder(type);
		return folder;
	}
}
