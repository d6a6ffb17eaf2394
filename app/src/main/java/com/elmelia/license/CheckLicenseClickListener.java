/*
 * Click handler for the banner's Check License button; it shows the license check dialog over the
 * banner's activity.
 */
package com.elmelia.license;

import android.view.View;

class CheckLicenseClickListener implements View.OnClickListener {
	final LicenseBanner banner;

	CheckLicenseClickListener(LicenseBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		banner.showLicenseDialog(banner.activity);
	}
}
