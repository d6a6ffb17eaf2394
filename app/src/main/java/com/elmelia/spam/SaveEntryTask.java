package com.elmelia.spam;

/**
 * Rewrites an existing entry with a new address and marks it as not auto-created.
 */
class SaveEntryTask implements Runnable {
	private final SpamBlacklistDao table;
	private final SpamBlacklistItem entry;
	private final String value;

	SaveEntryTask(SpamBlacklistDao table, SpamBlacklistItem f, String value) {
		this.table = table;
		this.entry = f;
		this.value = value;
	}

	@Override
	public void run() {
		// Looks up by the new address's email. Another row with that email is deleted, while the
		// entry itself is kept.
		final SpamBlacklistItem v = table.findByEmail(SpamActions.normalizeAddress(value));
		if (v != null) {
			if (v.id != entry.id) {
				table.delete(v);
			}
		}

		entry.addressString = value;
		entry.email = SpamActions.normalizeAddress(value);
		entry.isAutoCreated = false;

		table.save(entry);
	}
}
