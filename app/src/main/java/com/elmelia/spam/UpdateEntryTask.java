/*
 * Runs in a transaction to change an entry's address: another entry already holding the new
 * normalized email is deleted, then this entry takes the new address and email, is marked not
 * auto-created, and is saved.
 */
package com.elmelia.spam;

class UpdateEntryTask implements Runnable {
	private final SpamBlacklistStorage s;
	private final SpamBlacklistEntry e;
	private final String newAddress;

	UpdateEntryTask(SpamBlacklistStorage s, SpamBlacklistEntry e, String newAddress) {
		this.s = s;
		this.e = e;
		this.newAddress = newAddress;
	}

	@Override
	public void run() {
		// maybe joining with some other entries

		SpamBlacklistEntry x = s.findByEmail(SpamBlacklistHelper.normalizeAddress(newAddress));

		// The id check stops the entry from deleting itself when its address is edited to the same
		// email.
		if (x != null && x.id != e.id) {
			s.delete(x);
		}

		e.addressString = newAddress;
		e.email = SpamBlacklistHelper.normalizeAddress(newAddress);
		e.isAutoCreated = false;
		s.save(e);
	}
}
