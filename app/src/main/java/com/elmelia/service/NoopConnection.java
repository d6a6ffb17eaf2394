/*
 * Channel that performs no work. Opening the connection does nothing, and folder listing and item
 * counting both return null rather than a job. Instances are made through the static creator,
 * which the delegating factory consults.
 */
package com.elmelia.service;

import com.elmelia.DownloadJob;
import com.elmelia.models.Account;
import com.elmelia.providers.ProviderSettings;
import com.elmelia.second.AbstractChannel;

import javax.mail.MessagingException;

public class NoopConnection extends AbstractChannel {

	/**
	 * Stays null until assigned elsewhere; DelegatingConnectionFactory dereferences it on each
	 * create call.
	 */
	public static NoopConnectionCreator factory;

	public NoopConnection(Account account, ProviderSettings settings) {
		super(account, settings);
	}

	@Override
	protected void openConnection() throws MessagingException {
	}

	@Override
	public DownloadJob listFolders(String folderPath, DownloadJob job) throws MessagingException {
		return null;
	}

	@Override
	public DownloadJob getFolderItemCount(DownloadJob job) throws MessagingException {
		return null;
	}

}
