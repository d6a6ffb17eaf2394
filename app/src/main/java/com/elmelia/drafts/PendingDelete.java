/*
 * Database row for one queued remote draft deletion, with flags that pause it after a network or
 * permanent failure.
 */
package com.elmelia.drafts;

import com.jalnetor.dao.base.SimpleRecord;

public class PendingDelete extends SimpleRecord {

	public String email;
	public String path;
	public String remoteUid;
	public String messageId;
	public boolean isNetworkError;
	public boolean isPermanentError;

}
