package com.elmelia.activity.messageslist;

import com.elmelia.foldermove.SpamFolderChooser;
import com.elmelia.operations.MessageMover;

/**
 * The message operations of one account: moving and deleting, marking as spam into the spam
 * folder, and reporting spam where the account has no spam folder.
 */
public class AccountOperations {
	public MessageMover mover;
	public SpamFolderChooser spamMarker;
	public SpamTrainer spamReporter;
}
