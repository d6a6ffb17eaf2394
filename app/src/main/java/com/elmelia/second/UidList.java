package com.elmelia.second;

import com.sun.mail.pop3.POP3Folder;

import javax.mail.MessagingException;

public class UidList implements UidIndex {

	private String uids;

	/**
	 * The leading "\n" makes the first entry match the "\n@uid\n" pattern used by indexOfUid.
	 */
	public static String fetchUids(POP3Folder folder) throws MessagingException {
		StringBuilder sb = new StringBuilder();
		sb.append("\n");
		Pop3Uids.read(folder, new UidWriter(sb));
		return sb.toString();
	}

	/**
	 * Must be called before indexOfUid; a null list is rejected.
	 */
	public void setUids(String uids) throws MessagingException {
		if (uids == null) {
			throw new MessagingException("The uids list is null.");
		}

		this.uids = uids;
	}

	@Override
	public int indexOfUid(String uid) {
		// For "\n3\n@abc\n", uid abc matches at 2 and the digits before it parse to 3; no match
		// returns -1.
		String s = String.format("\n@%s\n", uid);
		int pos = uids.indexOf(s);
		pos++;

		if (pos == 0) {
			return -1;
		}

		int begin = 0;
		for (int i = pos - 2; i >= 0; i--) {
			char c = uids.charAt(i);
			if (c == '\n') {
				begin = i + 1;
				break;
			}
		}

		String msgNo = uids.substring(begin, pos - 1);
		return Integer.parseInt(msgNo);
	}

}
