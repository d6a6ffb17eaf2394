/*
 * Contract for a session that runs download jobs for one account, exposes its connection and
 * account email, and is closed with an exception.
 */
package com.elmelia.service;

import com.elmelia.DownloadJob;
import com.elmelia.second.MailFolderOps;

public interface ConnectionSession {

	DownloadJob call(DownloadJob job) throws Exception;

	String getAccountEmail();

	void close(Exception e);

	MailFolderOps getConnection();
}
