/*
 * Copy of a row's fields, filled by MailingListManager.getState.
 */
package com.elmelia.unsubscribe;

import java.util.Date;

public class UnsubscribeState {
	public int status;
	public Exception error;
	public Date unsubscribeDate;
	public boolean hidden;
}
