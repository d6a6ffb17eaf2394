package com.jalnetor.commons.licensing;

/**
 * The last status the checker worked out, so the server is asked once, not on every look-up.
 */
public class LicenseCache {
	private LicenseStatus status;

	public synchronized LicenseStatus get() {
		return status;
	}

	public synchronized void put(LicenseStatus status) {
		this.status = status;
	}
}
