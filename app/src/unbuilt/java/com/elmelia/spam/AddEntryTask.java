/*
 * Runs in a transaction to add an address: an entry with the same normalized email is deleted
 * first, so adding an address again replaces its old entry. For example, adding a spam-listed
 * address to ham moves it to ham. The new entry is then saved as not auto-created.
 */
package com.elmelia.spam;

class AddEntryTask implements Runnable {
	private final String address;
	private final SpamBlacklistStorage s;
	private final int type;

	AddEntryTask(String address, SpamBlacklistStorage s, int type) {
		this.address = address;
		this.s = s;
		this.type = type;
	}

	@Override
	public void run() {
		String email = SpamBlacklistHelper.normalizeAddress(address);

		SpamBlacklistEntry e = s.findByEmail(email);

		if (e != null) {
			s.delete(e);
		}

		e = new SpamBlacklistEntry();
		e.type = type;
		e.addressString = address;
		e.email = email;
		e.isAutoCreated = false;

		s.save(e);
	}
}
