/*
 * OneDrive storage whose state lives in a single OneDriveEntity, which is shared with the helpers
 * from getHelpersGetter. The listener returned by getCallback links the entity with the saved
 * account. On connect it hands the auth client and session to the entity; it also stores a fresh
 * token, reads and adds cookies, and clears the account from preferences on request. Login is web
 * based, and getApiSecret returns null.
 */
package com.jalnetor.clouds.onedrive;

import com.jalnetor.clouds.CloudBase2;
import com.jalnetor.clouds.helpers.HelperFactory;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.clouds.onedrive.entity.OneDriveCloudAccount;
import com.jalnetor.clouds.onedrive.entity.OneDriveEntity;
import com.jalnetor.clouds.onedrive.helpers.OneDriveHelpersGetter;
import com.jalnetor.clouds.onedrive.interfaces.OneDriveEventsListener;
import com.jalnetor.commons.utils.CommonHelpers;
import com.jalnetor.pub.commons.utils.StringUtils;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveConnectSession;

import java.util.Set;

public class OneDriveCloudStorage extends CloudBase2 {

	/**
	 * Its methods read _entity only when called, so declaring _entity after this field is harmless
	 * as long as no method runs during construction.
	 */
	private final OneDriveEventsListener listener = new OneDriveEventsListener() {

		@Override
		public Set<String> onConnect(LiveAuthClient auth, LiveConnectSession session) {
			track("OneDriveCloudStorage.onConnect. Client: %s. Session: %s", auth, session);
			return _entity.setAuthClientAndGetCookies(auth, session);
		}

		@Override
		public void removeAccountFromPrefs() {
			track("OneDriveCloudStorage.removeAccountFromPrefs()");
			OneDriveCloudAccount account = getAccount();
			if (account != null) {
				getPreference().clearAccount(account);
			}
		}

		@Override
		public void refreshToken(String freshToken) {
			track("OneDriveCloudStorage.refreshToken");
			OneDriveCloudAccount account = getAccount();
			if (account != null) {
				// Without a current account the fresh token is dropped.
				account.token = freshToken;
				getPreference().add(account);
			}

		}

		@Override
		public Set<String> getAccountCookies() {
			OneDriveCloudAccount account = getAccount();
			// A missing account or null cookies give an empty set, never null.
			Set<String> cookies = account != null && account.cookies != null ? CommonHelpers.setOf(account.cookies) : CommonHelpers.<String>newSet();
			track("OneDriveCloudStorage.getAccountCookies: %s", StringUtils.join(cookies, ","));
			return cookies;
		}

		@Override
		public void addCookies(Set<String> cookies) {
			track("OneDriveCloudStorage.addCookies: %s", StringUtils.join(cookies, ","));
			// Merged into the entity's cookie set, so existing cookies stay.
			_entity.cookies().addAll(cookies);
		}
	};

	final OneDriveEntity _entity = new OneDriveEntity(this);

	public OneDriveCloudStorage() {
		super(new OneDriveInfo(), "OneDrive");
	}

	public OneDriveEventsListener getCallback() {
		return listener;
	}

	@Override
	public void logout() {
		_entity.logout();
		// The entity is logged out before the base logout runs.
		super.logout();
	}

	@Override
	public OneDriveCloudAccount getAccount() {
		return (OneDriveCloudAccount) CommonHelpers.cast(super.getAccount());
	}

	@Override
	protected HelperFactory getHelpersGetter() {
		// Each call builds a new helper factory, and all of them share this _entity.
		return new OneDriveHelpersGetter(_entity);
	}

	@Override
	public String getUserAgent() {
		return OneDriveKeys.UserAgent;
	}

	@Override
	public String getApiKey() {
		return OneDriveKeys.ApiKey;
	}

	@Override
	public String getApiSecret() {
		return null;
	}

	@Override
	public boolean isWebLogin() {
		return true;
	}
}
