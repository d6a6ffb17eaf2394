package com.elmelia.second.imap;

import javax.mail.Folder;
import javax.mail.event.MessageCountListener;

/**
 * What ImapSession registered on one tracked folder: the Folder object, its count listener and
 * its IDLE watch (null when the server lacks IDLE).
 */
class FolderTracker {
	Folder folder;
	MessageCountListener listener;
	ImapIdler idler;
}
