package com.jalnetor.commons.licensing;

import com.jalnetor.commons.di.ServiceLocator;

/**
 * The licence status: no stored key is ExpiredOrMissed; a stored key is Valid only when the
 * licence server accepts it, else Invalid. Worked out once and kept in the LicenseCache.
 */
public class LicenseChecker {
	public LicenseStatus getStatus() {
		LicenseCache cache = ServiceLocator.get(LicenseCache.class);
		LicenseStatus status = cache.get();
		if (status == null) {
			status = check();
			cache.put(status);
		}
		return status;
	}

	private LicenseStatus check() {
		String key = ServiceLocator.get(LicenseFile.class).read();
		if (key == null) {
			return LicenseStatus.ExpiredOrMissed;
		}
		return ServiceLocator.get(LicenseServer.class).verify(key) ? LicenseStatus.Valid
				: LicenseStatus.Invalid;
	}
}
