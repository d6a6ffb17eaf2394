/*
 * Server settings for one side of an account connection, saved through the shared settings cache
 * and usable for export. Entries parsed from the providers XML use the same type.
 */
package com.elmelia.providers;

import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.dao.base.SimpleRecord;
import com.elmelia.annotations.RuntimeMarker;
import com.elmelia.importexport.Exportable;
import com.elmelia.models.ProviderSettingsCache;

import java.util.Date;

public class ProviderSettings extends SimpleRecord implements Exportable {
	public String protocol;
	public String host;
	public int port;
	public boolean ssl;
	public String username;
	public String password;
	public String accessToken;
	public boolean isAuthToken;
	public Date expiry;
	public int accountId;
	/**
	 * Default 60, which the XML parser keeps when an item gives no keepAlive.
	 */
	public int keepAlive = 60;

	public int connectionType = 0;

	/**
	 * -1 means no OAuth provider; usesOAuth needs a real id together with isAuthToken.
	 */
	public int oauthProviderId = -1;
	public String refreshToken;

	@Deprecated
	@RuntimeMarker
	public boolean obsolete_loginByEmail;
	public String loginTemplate;

	public boolean pop3beforeSmtp;

	public boolean behindISA;

	public String discoveredHost;

	public boolean isOffice365;

	public int exchangeVersion;

	public boolean autoDiscover;

	/**
	 * Persists by handing this record to the ProviderSettingsCache service.
	 */
	public void save() {
		ProviderSettingsCache cache = ServiceLocator.getService(ProviderSettingsCache.class);
		cache.save(this);
	}

	public boolean usesOAuth() {
		return isAuthToken && oauthProviderId != -1;
	}
}
