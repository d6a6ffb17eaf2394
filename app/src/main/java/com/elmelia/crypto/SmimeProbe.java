package com.elmelia.crypto;

import com.elmelia.CleanupList;

/** Sets the flag when an envelope or signatures are found. */
class SmimeProbe extends CryptoProcessor {

	private final boolean[] flags;

	SmimeProbe(CleanupList cleanupList, boolean[] flags) {
		super(cleanupList);
		this.flags = flags;
	}

	@Override
	protected void onEnvelopeFound() {
		// Both callbacks set the same flag, so callers cannot tell which one was found.
		flags[0] = true;
	}

	@Override
	protected void onSignaturesFound() {
		flags[0] = true;
	}

}
