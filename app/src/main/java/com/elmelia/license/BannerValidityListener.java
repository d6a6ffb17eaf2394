/*
 * Reacts to any license status change by posting a HideBannerTask to the banner activity's UI
 * thread, where view changes are made.
 */
package com.elmelia.license;

import com.jalnetor.commons.licensing.LicenseStatusListener;

class BannerValidityListener implements LicenseStatusListener {
	final LicenseBanner banner;

	BannerValidityListener(LicenseBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onStatusChanged() {
		banner.activity.executeOnUiThread(new HideBannerTask(this));
	}
}
