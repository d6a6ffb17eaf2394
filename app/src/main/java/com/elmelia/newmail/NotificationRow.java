package com.elmelia.newmail;

import com.jalnetor.dao.base.SimpleRecord;

/**
 * The id comes from SimpleRecord.
 */
public class NotificationRow extends SimpleRecord {
	public String email;
	public String path;
}
