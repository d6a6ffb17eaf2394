/*
 * Looks up local message folders by type through LocalFolders obtained from the service locator.
 */
package com.elmelia.activity.messagecompose;

import com.jalnetor.commons.di.ServiceLocator;
import com.google.inject.Inject;
import com.elmelia.models.FolderType;
import com.elmelia.models.LocalFolders;
import com.elmelia.models.MessageDao;
import com.elmelia.models.MessageFolder;

public class FolderProvider {
	private MessageDao accounts;
	private LocalFolders folderFactory;

	@Inject
	public FolderProvider() {
		accounts = ServiceLocator.getService(MessageDao.class);
		folderFactory = ServiceLocator.getService(LocalFolders.class);
	}

	public MessageFolder getDraftsFolder() {
		return getFolder(FolderType.Drafts);
	}

	/**
	 * Drafts and outbox lookups both go through this method.
	 */
	public MessageFolder getFolder(FolderType folderType) {
		return folderFactory.getFolder(folderType);
	}

	public MessageFolder getOutboxFolder() {
		return getFolder(FolderType.Outbox);
	}
}
