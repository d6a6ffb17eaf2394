/*
 * Box provider that passes a Box account registry and the Box provider name to the base class and
 * returns credentials from BoxSettings together with Box's OAuth2 token URL.
 */
package com.jalnetor.clouds.box;

import com.jalnetor.clouds.AbstractCloudProvider;
import com.jalnetor.clouds.box.helpers.BoxHelpersFactory;
import com.jalnetor.clouds.box.settings.BoxSettings;
import com.jalnetor.clouds.helpers.HelpersGetter;

public class BoxCloudProvider extends AbstractCloudProvider {

	public BoxCloudProvider() {
		super(new BoxPreferences(), BoxSettings.providerName);
	}

	@Override
	protected HelpersGetter getHelpersGetter() {
		return new BoxHelpersFactory(this);
	}

	@Override
	public String getUserAgent() {
		return BoxSettings.userAgent;
	}

	@Override
	public String getApiKey() {
		return BoxSettings.apiKey;
	}

	@Override
	public String getApiSecret() {
		return BoxSettings.apiSecret;
	}

	@Override
	public String getRefreshTokenUrl() {
		return "https://app.box.com/api/oauth2/token";
	}

}
