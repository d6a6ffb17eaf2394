/*
 * Finds a POP3 message number by UID using CRC32 hashes filled in by readUids through a UidReader
 * over this index, then confirms each hash hit by fetching that message's real UID. loadUids must
 * run first; if nothing is filled in, an empty array is used and lookups return -1.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.commons.utils.StringUtils;
import com.sun.mail.pop3.POP3Folder;

import java.util.zip.CRC32;

import javax.mail.Message;
import javax.mail.MessagingException;

public class Pop3UidIndex implements MessageIndex {
	private POP3Folder folder;
	long[] uids = null;

	public void loadUids(POP3Folder folder) throws MessagingException {
		this.folder = folder;
		folder.readUids(new UidReader(this));

		if (uids == null) {
			uids = new long[0];
		}
	}

	@Override
	public int findMessageIndex(String uid) throws MessagingException {
		long uidHash = uidHash(uid);

		for (int i = 1; i < uids.length; i++) {
			if (uids[i] == uidHash) {
				Message message = folder.getMessage(i);
				String uid2 = folder.getUID(message);
				if (StringUtils.isEqual(uid, uid2)) {
					return i;
				} else {
					Track.it("miss", "UID");
				}
			}
		}

		return -1;
	}

	final long uidHash(String uid) {
		CRC32 crc = new CRC32();
		// Hashes the UID's bytes in the platform default charset.
		crc.update(uid.getBytes());
		return crc.getValue();
	}
}
