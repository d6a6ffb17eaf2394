/*
 * Reads the current license status and shows a LicenseBanner in the given placeholder, with the
 * message from Strings, only when the status is ExpiredOrMissed or Invalid. Any other status shows
 * nothing.
 */
package com.elmelia.license;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.licensing.LicenseChecker;
import com.jalnetor.commons.licensing.LicenseStatus;
import com.elmelia.Strings;
import com.elmelia.activity.MdActivity;

public class LicenseGate {
	public static void showIfInvalid(MdActivity activity, int placeholderId) {
		LicenseStatus licenseStatus = ServiceLocator.get(LicenseChecker.class).getStatus();

		if (licenseStatus == LicenseStatus.ExpiredOrMissed ||
				licenseStatus == LicenseStatus.Invalid) {
			LicenseBanner banner = new LicenseBanner(activity);
			banner.show(placeholderId, Strings.invalidLicenseMessage());
		}
	}
}
