/*
 * Replaces any list entry for an address with a new manual entry of the given type.
 */
package com.elmelia.spam;

class AddEntryTask implements Runnable {
	private final String address;
	private final SpamBlacklistDao table;
	private final int type;

	AddEntryTask(String address, SpamBlacklistDao table, int type) {
		this.address = address;
		this.table = table;
		this.type = type;
	}

	@Override
	public void run() {
		String email2 = SpamActions.normalizeAddress(address);

		final SpamBlacklistItem v = table.findByEmail(email2);
		// Deleting the row found by normalized email first keeps one row per normalized address.
		// The new row stores both the raw address and its normalized form.
		if (v != null) {
			table.delete(v);
		}

		SpamBlacklistItem f = new SpamBlacklistItem();
		f.type = type;
		f.addressString = address;
		f.email = email2;
		f.isAutoCreated = false;

		table.save(f);
	}
}
