/*
 * Callback contract receiving one attachment row.
 */
package com.elmelia.attachments2;

public interface RowActionListener {
	void onRowAction(AttachmentItem item);
}
