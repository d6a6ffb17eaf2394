/*
 * Opens a message reached from a disposition report in MessageActivity. Before starting the
 * screen, it records a no-tracking reason under the message key. It then passes the trash folder
 * path and that folder's display name, the message's flagged2 and size values, and -1 for both
 * list positions.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.tracking.TrackingOperations;
import com.elmelia.models.FolderNames;
import com.elmelia.mailstore.OfflineMailboxMessage;

public class DispositionReportOpener {

	public static void open(Context context, OfflineMailboxMessage message) {
		String account = message.folderName;
		String folderPath = com.elmelia.checks.FolderNames.TRASH_FOLDER_PATH;
		String folderDisplayName = FolderNames.getFolderNameByPath(com.elmelia.checks.FolderNames.TRASH_FOLDER_PATH);
		String uid = message.getKey();

		// Opening a disposition report is not tracked
		TrackingOperations.setNoTrackingReason(uid, "disposition-report-opening");

		int positionInLocal = -1;
		int positionInRemote = -1;
		MessageActivity.start(context, account, folderPath, folderDisplayName, uid, message.flagged2, message.size, positionInLocal, positionInRemote);
	}

}
