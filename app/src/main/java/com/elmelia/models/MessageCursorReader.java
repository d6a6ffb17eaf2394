/*
 * Reads each query row into a PartialContentIds holding the message id and folder path. Rows are
 * gathered in batches of the owner's BATCH_SIZE (900), and each full batch is filtered against
 * stored content while reading continues. The leftover batch, shorter than 900, stays in messages
 * for the caller to filter after the query ends.
 */
package com.elmelia.models;

import android.database.Cursor;

import com.elmelia.database.readers.RowReader;
import com.elmelia.partial.PartialContentIds;

import java.util.List;

class MessageCursorReader implements RowReader {
	final OfflineMessagesWithoutContent owner;
	private final List messages;
	private final List results;

	MessageCursorReader(OfflineMessagesWithoutContent owner, List messages, List results) {
		this.owner = owner;
		this.messages = messages;
		this.results = results;
	}

	@Override
	public Object read(Cursor cursor) {
		return readMessage(cursor);
	}

	public PartialContentIds readMessage(Cursor cursor) {
		PartialContentIds message = new PartialContentIds();
		// Column 0 is m.id and column 1 is f.path, in the order of the owner's select.
		message.text1 = cursor.getString(0);
		message.text2 = cursor.getString(1);
		messages.add(message);
		// Each full batch is filtered right away and then discarded.
		if (messages.size() >= owner.BATCH_SIZE) {
			results.addAll(owner.filterPartialMessages(messages));
			messages.clear();
		}
		return message;
	}
}
