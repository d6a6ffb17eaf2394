/*
 * Starts MessageActivity for a mail message, always with the default folder name and the key
 * derived from it, after tracking the message UID under a disposition-report opening tag.
 */
package com.elmelia.activity.messageactivity;

import android.content.Context;

import com.elmelia.mail.FolderNames;
import com.elmelia.messages.MailMessage;
import com.elmelia.models.FolderKeys;
import com.elmelia.tracking.TokenTracker;

public class MessageOpener {

	public static void openMessage(Context context, MailMessage mailMessage) {
		String account = mailMessage.account;
		String folderName = FolderNames.defaultFolder;
		String folderKey = FolderKeys.fromName(FolderNames.defaultFolder);
		String messageUid = mailMessage.getUid();

		TokenTracker.track((Object) messageUid, "disposition-report-opening");

		// The account, info and options come from the message itself, and the last two arguments
		// are fixed at -1.
		MessageActivity.start(context,
				account, 
				folderName, 
				folderKey, 
				messageUid,
				mailMessage.info,
				mailMessage.options,
				-1,
				-1
				);
	}

}
