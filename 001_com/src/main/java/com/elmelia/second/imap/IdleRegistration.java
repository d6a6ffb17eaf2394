package com.elmelia.second.imap;

import javax.mail.Folder;
import javax.mail.event.MessageCountListener;

/**
 * What ImapSession registered on one watched folder: the folder instance, its count listener and
 * its IDLE monitor (null when the server lacks IDLE).
 */
class IdleRegistration {
	Folder folder;
	MessageCountListener listener;
	IdleMonitor monitor;
}
