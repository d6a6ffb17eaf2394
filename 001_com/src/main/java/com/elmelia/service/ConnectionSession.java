package com.elmelia.service;

import com.elmelia.DownloadJob;
import com.elmelia.second.MailFolderOps;

/**
 * Runs jobs against one account's connection; close receives the cause.
 */
public interface ConnectionSession {

	DownloadJob call2(DownloadJob job) throws Exception;

	String getName2();

	void close(Exception e);

	MailFolderOps getConnection();
}
