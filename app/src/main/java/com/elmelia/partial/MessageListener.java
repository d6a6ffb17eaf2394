/*
 * Callback told about one message by its account, folder, uid and date.
 */
package com.elmelia.partial;

import java.util.Date;

public interface MessageListener {
	public void onMessage(String accountId, String folder, String uid, Date date);
}
