package com.elmelia.categorization;

import android.database.Cursor;

import com.jalnetor.commons.utils.CommonHelpers;
import com.elmelia.PrefixedUid;
import com.elmelia.database.Database;

import java.util.List;

/**
 * The SmartInbox category of the messages kept on the device: the categoryId column of their
 * rows. Messages only on the server have no row and so no category.
 */
public class MessageCategories {
	private static final String MESSAGES_TABLE = "offlineMailboxMessages";

	private Database database;

	public MessageCategories(Database database) {
		this.database = database;
	}

	/**
	 * The row ids of the list's uids that name messages on the device.
	 */
	public List<String> resolveIds(String[] uids) {
		return CommonHelpers.asList(PrefixedUid.parseAll(uids).localUids);
	}

	public void assign(List<String> ids, int categoryId) {
		database.beginTransaction();
		try {
			for (String id : ids) {
				database.execSQL("UPDATE " + MESSAGES_TABLE + " SET categoryId = ? WHERE id = ?", new Object[] { categoryId, id });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	public List<CategorizedMessage> getMessages(List<String> uids) {
		List<CategorizedMessage> messages = CommonHelpers.newList();
		for (String id : resolveIds(uids.toArray(new String[0]))) {
			Cursor cursor = database.rawQuery("SELECT id, subject FROM " + MESSAGES_TABLE + " WHERE id = ?", id);
			try {
				if (cursor.moveToFirst()) {
					CategorizedMessage message = new CategorizedMessage();
					message.id = cursor.getString(0);
					message.subject = cursor.getString(1);
					messages.add(message);
				}
			} finally {
				cursor.close();
			}
		}
		return messages;
	}
}
