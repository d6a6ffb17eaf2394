/*
 * Opens a stored offline message in MessageActivity, filed under the special folder id and that
 * folder's name while the message's own folder name is kept for display. Tracking is switched off
 * for the message key before the activity starts.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.mailparse.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;
import com.elmelia.models.Folders;
import com.elmelia.tracking.TrackingOperations;

public class MessageOpener {
	public static void openMessage(Context context, OfflineMailboxMessage message) {
		String folderDisplayName = message.folderName;
		String folderId = FolderNames.SPECIAL_FOLDER_ID;
		String folderName = Folders.getFolderName(FolderNames.SPECIAL_FOLDER_ID);

		String uid = message.getKey();
		TrackingOperations.setNoTracking(uid, "disposition-report-opening");

		MessageActivity.start(context, folderDisplayName, folderId, folderName, uid, message.flagged2,
				message.size, -1, -1);
	}
}
