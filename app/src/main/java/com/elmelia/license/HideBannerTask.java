/*
 * Runnable run on the UI thread that asks the listener's banner to hide itself if the license is
 * now valid.
 */
package com.elmelia.license;

class HideBannerTask implements Runnable {
	final BannerValidityListener listener;

	HideBannerTask(BannerValidityListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.banner.hideIfValid();
	}
}
