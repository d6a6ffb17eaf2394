package com.jalnetor.commons.licensing;

/**
 * Valid: the licence server accepted the stored key. Invalid: it refused the key (or could not
 * be asked). ExpiredOrMissed: no key is stored.
 */
public enum LicenseStatus {
	Valid, Invalid, ExpiredOrMissed
}
