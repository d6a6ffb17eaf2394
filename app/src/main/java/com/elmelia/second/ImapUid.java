/*
 * Holds an IMAP message key as a UIDVALIDITY and UID pair and converts it to and from the text
 * form "uidValidity.uid", for example "1234.56". keyOf casts the folder to IMAPFolder.
 */
package com.elmelia.second;

import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.IMAPFolder;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class ImapUid {
	public long uidValidity;
	public long uid;

	public ImapUid() {
	}

	public ImapUid(IMAPFolder folder, Message m) throws MessageRemovedException, MessagingException {
		uidValidity = folder.getUIDValidity();
		uid = folder.getUID(m);
	}

	public static ImapUid parse(String imapUid) {
		String[] parts = imapUid.split("\\.");

		ImapUid p = new ImapUid();
		// A string with no dot fails at parts[1], and a non-numeric part throws
		// NumberFormatException.
		p.uidValidity = Long.parseLong(parts[0]);
		p.uid = Long.parseLong(parts[1]);
		return p;
	}

	public static String keyOf(Folder folder, Message m) throws MessageRemovedException, MessagingException {
		return new ImapUid((IMAPFolder)folder, m).toString(); 
	}

	@Override
	public String toString() {
		return format(uidValidity, uid);
	}

	public static String fromAppendUid(AppendUID uid) {
		return format(uid.uidvalidity, uid.uid);
	}

	private static String format(long uidValidity, long uid) {
		return uidValidity + "." + uid;
	}
}
