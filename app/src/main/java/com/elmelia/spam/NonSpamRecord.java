/*
 * Row holding a message id and the time it was written.
 */
package com.elmelia.spam;

import com.jalnetor.dao.base.SimpleRecord;

import java.util.Date;

public class NonSpamRecord extends SimpleRecord {
	public String messageId;
	public Date timestamp;
}
