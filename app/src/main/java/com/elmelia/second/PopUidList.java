/*
 * Keeps a POP3 folder's map from message number to UID as one string of records "\nmsgNo\n@uid\n",
 * built by readUids and searched by indexOfUid; setUids must be called before any lookup.
 */
package com.elmelia.second;

import com.sun.mail.pop3.OnUidReady;
import com.sun.mail.pop3.POP3Folder;

import javax.mail.MessagingException;

public class PopUidList implements UidIndex {
    private String uids;

    public static String readUids(final POP3Folder f) throws MessagingException {
        final StringBuilder sb = new StringBuilder();
        sb.append("\n");
        Pop3Uids.read(f, new OnUidReady() {
            @Override
            public void onReady(String uid, int index, int msgNo) {
                sb.append(msgNo);
                sb.append("\n");
                sb.append("@");
                sb.append(uid);
                sb.append("\n");
            }
        });
        return sb.toString();
    }

    @Override
    public int indexOfUid(String uid2) {
        String uid = String.format("\n@%s\n", uid2);
        // p lands on the '@'. For the text "\n3\n@abc\n" and uid abc, the scan back from p - 2
        // stops at the newline before 3, and the substring parses to 3; an unknown uid gives -1.
        int p = uids.indexOf(uid) + 1;
        if (p == 0)
            return -1;

        int q = 0;
        for (int i = p - 2; i >= 0; i--) {
            char c = uids.charAt(i);
            if (c == '\n') {
                q = i + 1;
                break;
            }
        }
        return Integer.parseInt(uids.substring(q, p - 1));
    }

    public void setUids(String uids) throws MessagingException {
        if (uids == null)
            throw new MessagingException("The uids list is null.");
        this.uids = uids;
    }
}
