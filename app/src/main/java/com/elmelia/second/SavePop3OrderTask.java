/*
 * Runnable that looks up the owner's account preferences by accountName only when run, sets their
 * POP3 order to the given value and saves them.
 */
package com.elmelia.second;

import com.elmelia.preferences.AccountPreferences;

class SavePop3OrderTask implements Runnable {

	final Pop3OrderDetector owner;
	private final int order;

	SavePop3OrderTask(Pop3OrderDetector owner, int order) {
		this.owner = owner;
		this.order = order;
	}

	@Override
	public void run() {
		AccountPreferences ap1 = AccountPreferences.getByEmail(owner.accountName);
		ap1.pop3order = order;
		ap1.save();
	}
}
