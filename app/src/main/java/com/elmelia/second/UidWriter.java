/*
 * Appends each POP3 UID as two lines, message number then "@uid", in the form UidList.indexOfUid
 * searches; msgNo 3 and uid abc append "3\n@abc\n".
 */
package com.elmelia.second;

import com.sun.mail.pop3.OnUidReady;

class UidWriter implements OnUidReady {

	private final StringBuilder builder;

	UidWriter(StringBuilder builder) {
		this.builder = builder;
	}

	@Override
	public void onReady(String uid, int size, int msgNo) {
		builder.append(msgNo);
		builder.append("\n@");
		builder.append(uid);
		builder.append("\n");
	}
}
