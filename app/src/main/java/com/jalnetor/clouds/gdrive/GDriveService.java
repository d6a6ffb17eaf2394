/*
 * Assembles the Drive cloud service from its provider, a helper factory built around this
 * instance, and the user agent, API credentials and token URL held in the constants.
 */
package com.jalnetor.clouds.gdrive;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.gdrive.helpers.GDriveHelperFactory;
import com.jalnetor.clouds.gdrive.settings.GDriveConstants;

public class GDriveService extends CloudBase2 {
	public GDriveService() {
		super(new GDriveProvider(), GDriveConstants.providerName);
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		return new GDriveHelperFactory(this);
	}

	@Override
	public String getUserAgent() {
		return GDriveConstants.userAgent;
	}

	@Override
	public String getApiKey() {
		return GDriveConstants.apiKey;
	}

	@Override
	public String getApiSecret() {
		return GDriveConstants.apiSecret;
	}

	/**
	 * Static, so the value is shared by all instances; it is built once on first call from the
	 * OAuth base URL plus token.
	 */
	private static String refreshTokenUrl;

	@Override
	public String getRefreshTokenUrl() {
		if (refreshTokenUrl == null)
			refreshTokenUrl = GDriveUrls.oauthBaseUrl + "token";
		return refreshTokenUrl;
	}

	@Override
	public boolean isWebLogin() {
		return true;
	}
}
