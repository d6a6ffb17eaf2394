/*
 * Identifies an IMAP message by its folder's UIDVALIDITY and its UID, with a text form of the two
 * numbers joined by a dot, such as 7.42.
 */
package com.elmelia.second;

import com.sun.mail.imap.AppendUID;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessageRemovedException;
import javax.mail.MessagingException;

public class MessageUid {
    public long uidValidity;
    public long uid;

    public MessageUid() {
	}

	public MessageUid(IMAPFolder ff, Message mm) throws MessageRemovedException, MessagingException {
        uidValidity = ff.getUIDValidity();
        uid = ff.getUID(mm);
	}

	public MessageUid(IMAPMessage m) throws MessageRemovedException, MessagingException {
		// Casts the message's folder to IMAPFolder, so a message from another folder type throws
		// ClassCastException.
		this((IMAPFolder) m.getFolder(), m);
	}

    public static MessageUid parse(String s) {
        // Splits on a literal dot: "123.45" gives uidValidity 123 and uid 45; a string without a
        // dot throws ArrayIndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException.
        String parts[] = s.split("\\.");
        MessageUid t = new MessageUid();
        t.uidValidity = Long.parseLong(parts[0]);
        t.uid = Long.parseLong(parts[1]);
        return t;
    }

	private static String format(long uidValidity, long uid) {
		return uidValidity + "." + uid;
	}

	public static String formatAppendUid(AppendUID u) {
        return format(u.uidvalidity, u.uid);
    }

	public static String formatUid(Folder ff, Message mm) throws MessageRemovedException, MessagingException {
		MessageUid u = new MessageUid((IMAPFolder) ff, mm);
		return u.toString();
	}

    @Override
    public String toString() {
    	return format(uidValidity, uid);
    }
}
