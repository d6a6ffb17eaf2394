/*
 * Finds the message number of a POP3 UID by comparing CRC32 hashes of UIDs, then confirming each
 * hash hit against the folder's real UID. load must run first: it keeps the folder and reads the
 * UIDs through Pop3Uids with a handler bound to this index.
 */
package com.elmelia.second;

import com.jalnetor.commons.diagnostic.Track;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.sun.mail.pop3.OnUidReady;
import com.sun.mail.pop3.POP3Folder;

import java.util.zip.CRC32;

import javax.mail.Message;
import javax.mail.MessagingException;

public class Pop3UidIndex implements UidIndex {
    long[] uidHashes = null;
    private POP3Folder folder;

    long hashUid(String uid) {
        CRC32 crc = new CRC32();
        crc.update(uid.getBytes());
        return crc.getValue();
    }

    @Override
    public int indexOfUid(String uid) throws MessagingException {
        long uidHash = hashUid(uid);
        // Slot 0 is skipped because POP3 message numbers start at 1. A hash hit with a different
        // UID is a CRC32 collision, so it is logged and passed over; no match gives -1.
        for (int messageNumber = 1; messageNumber < uidHashes.length; messageNumber++) {
            long each = uidHashes[messageNumber];
            if (each == uidHash) {
                Message message = folder.getMessage(messageNumber);
                String existingUid = folder.getUID(message);
                if (!StringUtils.equals(uid, existingUid)) {
                    Track.it("miss", "UID");
                    continue;
                }
                return messageNumber;
            }
        }
        return -1;
    }

    public void load(POP3Folder inbox) throws MessagingException {
        this.folder = inbox;
        Pop3Uids.read(inbox, new UidReadyHandler(this));

        // Leaves an empty table when nothing was filled in.
        if (uidHashes == null)
            uidHashes = new long[0];
    }
}
