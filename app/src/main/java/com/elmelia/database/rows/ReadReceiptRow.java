package com.elmelia.database.rows;

/**
 * Whether the read receipt a message asked for was sent or ignored.
 */
public class ReadReceiptRow extends ActiveRecord {
	public String messageId;
	public boolean sent;
	public boolean ignored;
}
