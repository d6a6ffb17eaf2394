/*
 * Names an id, a message id and an unbracketed timestamp column, and lists the three in COLUMNS in
 * that order.
 */
package com.elmelia.database.columns;

import com.jalnetor.commons.utils.CommonHelpers;

public interface MessageTimestampColumns {
	public static final String ID = "id";
	public static final String MESSAGE_ID = "messageId";
	public static final String TIMESTAMP="timestamp";



	public static final String[] COLUMNS = CommonHelpers.arrayOf(ID, MESSAGE_ID, TIMESTAMP);
}
