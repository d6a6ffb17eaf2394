/*
 * Adapts the cloud base to Box.com. It passes a BoxDescriptor and the provider name up to the
 * base, reads its key, secret and user agent from BoxConstants, takes the token URL from BoxUrls,
 * supplies helpers built for this instance and reports a web login.
 */
package com.jalnetor.clouds.box;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.box.config.BoxConstants;
import com.jalnetor.clouds.box.helpers.BoxHelpersGetter;
import com.jalnetor.clouds.helpers.HelperFactory;

public class BoxCloud extends CloudBase2 {

	public BoxCloud() {

		super(new BoxDescriptor(), BoxConstants.providerName);
	}

	@Override
	public String getApiKey() {

		return BoxConstants.apiKey;
	}

	@Override
	public String getApiSecret() {

		return BoxConstants.apiSecret;
	}

	@Override
	protected HelperFactory getHelpersGetter() {

		return new BoxHelpersGetter(this);
	}

	@Override
	public String getRefreshTokenUrl() {

		return BoxUrls.tokenUrl;
	}

	@Override
	public String getUserAgent() {

		return BoxConstants.userAgent;
	}

	@Override
	public boolean isWebLogin() {

		return true;
	}
}
