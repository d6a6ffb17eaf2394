package com.elmelia.database.rows;

import com.jalnetor.orm.OrmHelper;
import com.elmelia.database.DatabaseLocator;
import com.elmelia.unsubscribe.MailingListKey;

import java.util.Date;
import java.util.List;

/**
 * A mailing list of an account (email) by its sender, with its unsubscribe status (an
 * UnsubscribeStatus value). The key and the last error are kept in memory only.
 */
public class MailingListRow extends ActiveRecord {
	public transient MailingListKey key;
	public String email;
	public String sender;
	public int status;
	public transient Exception error;
	public Date unsubscribeDate;
	public boolean hidden;

	public static List<MailingListRow> selectAll() {
		return OrmHelper.query(DatabaseLocator.getMainDatabase(), MailingListRow.class);
	}
}
