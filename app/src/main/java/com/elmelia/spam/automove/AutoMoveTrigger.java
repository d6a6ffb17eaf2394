/*
 * Account event listener that forwards each event's account to the mover's moveSpam.
 */
package com.elmelia.spam.automove;

import com.elmelia.events.AccountEventListener;

class AutoMoveTrigger implements AccountEventListener {

	final SpamAutoMover mover;

	AutoMoveTrigger(SpamAutoMover mover) {
		this.mover = mover;
	}

	@Override
	public void onEvent(String account) {
		mover.moveSpam(account);
	}

}
