/*
 * Configures the Drive cloud: key, secret and user agent come from GDriveConfig, base info from a
 * new GDriveInfo, and each getHelpersGetter call returns a fresh GDriveHelperFactory bound to this
 * instance. Login is web-based.
 */
package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.gdrive.config.GDriveConfig;
import com.jalnetor.clouds.gdrive.helpers.GDriveHelperFactory;
import com.jalnetor.clouds.helpers.HelperFactory;

public class GDriveCloud extends CloudBase2 {

	/**
	 * Static, filled on the first getRefreshTokenUrl call and then shared by all instances.
	 */
	private static String refreshUrl;

	public GDriveCloud() {
		super(new GDriveInfo(), "GDrive");
	}

	@Override
	public String getApiKey() {
		return GDriveConfig.apiKey;
	}

	@Override
	public String getApiSecret() {
		return GDriveConfig.apiSecret;
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new GDriveHelperFactory(this);
	}

	@Override
	public String getRefreshTokenUrl() {
		if (refreshUrl == null)
			refreshUrl = "https://accounts.google.com/o/oauth2/token";
		return refreshUrl;
	}

	@Override
	public String getUserAgent() {
		return GDriveConfig.userAgent;
	}

	@Override
	public boolean isWebLogin() {
		return true;
	}
}
