/*
 * Bridges change notifications to SpamAutoMover. Each notifyChanged runs autoMoveSpam for the
 * given email directly on the calling thread.
 */
package com.elmelia.spam.automove;

import com.elmelia.cleanup.ChangeNotifier;

class SpamAutoMoverListener implements ChangeNotifier {

	final SpamAutoMover owner;

	SpamAutoMoverListener(SpamAutoMover owner) {
		this.owner = owner;
	}

	@Override
	public void notifyChanged(String email) {
		owner.autoMoveSpam(email);
	}

}
