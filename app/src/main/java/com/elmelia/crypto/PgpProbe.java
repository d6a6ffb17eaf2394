package com.elmelia.crypto;

import com.elmelia.CleanupList;

/** Sets the flag once {@link #onVerifyStart} is called. */
class PgpProbe extends CryptoProcessor {
	private final boolean[] flags;

	PgpProbe(CleanupList cleanupList, boolean[] flags) {
		super(cleanupList);
		this.flags = flags;
	}

	@Override
	protected void onVerifyStart() {
		// The flag is set when verification begins, whatever its outcome.
		flags[0] = true;
	}

}
