/*
 * Runnable that Pop3Synchronizer runs inside a message-store transaction; for each entry, it
 * stores the entry's Message-ID raw UID against its UID.
 */
package com.elmelia.sync;

import java.util.List;

class ChangeApplier implements Runnable {
	
	final Pop3Synchronizer owner;

	private final List changes;
	
	ChangeApplier(Pop3Synchronizer owner, List changes) {
		this.owner = owner;
        this.changes = changes;
	}

	@Override
	public void run() {
		for (MessageInfo messageInfo : (List<MessageInfo>)changes) {
        	owner.messageStore.setRawUidForMessageId(messageInfo.rawUid,
        			messageInfo.uid);
		}
	}
}
