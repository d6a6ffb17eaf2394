/*
 * Integer status codes stored on mailing-list rows by MailingListManager.
 */
package com.elmelia.unsubscribe;

public interface UnsubscribeStatus {
	int STATUS_PENDING = 0;
	int STATUS_ERROR = 1;
	int STATUS_UNSUBSCRIBED = 2;
}
