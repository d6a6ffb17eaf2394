/*
 * One queued draft deletion: account, folder path, UID or Message-ID, and two error flags.
 */
package com.elmelia.drafts;

import com.jalnetor.database.dao.SimpleEntity;

public class AccountInfo extends SimpleEntity {
	public String email;
	public String path;
	public String remoteUid;
	public String messageId;
	public boolean isNetworkError;
	public boolean isPermanentError;
	public String accountType;
}
