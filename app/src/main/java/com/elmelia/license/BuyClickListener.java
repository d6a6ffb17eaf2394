/*
 * Click handler for the banner's Buy button; it opens the store search through the banner, with
 * the activity as Context.
 */
package com.elmelia.license;

import android.view.View;

class BuyClickListener implements View.OnClickListener {
	final LicenseBanner banner;

	BuyClickListener(LicenseBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		banner.openMarket(banner.activity);
	}
}
