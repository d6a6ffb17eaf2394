/*
 * ManualLicenseCheck calls it on the main thread after re-checking the licence.
 */
package com.jalnetor.commons.licensing;

public interface LicenseStatusListener {
	void onStatusChanged();
}
