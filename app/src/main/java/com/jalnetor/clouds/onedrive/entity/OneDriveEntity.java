/*
 * Caches the Live SDK auth and connect clients for one storage and builds them lazily.
 * getAuthClient creates the auth client from the account token, blocks on a latch until the inner
 * listener reports, then either keeps the client or clears it and rethrows the reported error.
 * setAuthClientAndGetCookies installs clients obtained elsewhere, and logout drops all cached
 * state.
 */
package com.jalnetor.clouds.onedrive.entity;

import android.content.Context;

import com.jalnetor.clouds.onedrive.OneDriveCloudStorage;
import com.jalnetor.clouds.onedrive.auth.AuthListener;
import com.jalnetor.clouds.onedrive.auth.NoOpAuthListener;
import com.jalnetor.clouds.onedrive.config.OneDriveConstants;
import com.jalnetor.clouds.onedrive.config.OneDriveKeys;
import com.jalnetor.commons.di.ServiceLocator;
import com.jalnetor.commons.utils.CollectionUtils;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthException;
import com.microsoft.live.LiveConnectClient;
import com.microsoft.live.LiveConnectSession;
import com.microsoft.live.LiveStatus;

import java.util.Set;
import java.util.concurrent.CountDownLatch;

public class OneDriveEntity {

	private final OneDriveCloudStorage _storage;

	public OneDriveEntity(OneDriveCloudStorage aStorage) {
		_storage = aStorage;
	}

	public LiveConnectClient getConClient() throws Exception {
		// Called only to trigger initialization; the result is still null if the status was not
		// CONNECTED.
		getAuthClient();
		return _conClient;
	}

	LiveConnectClient _conClient;

	private LiveAuthClient _authClient;

	public LiveAuthClient getAuthClient() throws Exception {
		if (_authClient != null)
			return _authClient;
		_authClient = new LiveAuthClient(ServiceLocator.get(Context.class), OneDriveKeys.ApiKey, _storage.getCallback());
		OneDriveCloudAccount account = _storage.getAccount();
		// Each initialization gets a fresh latch. The listener counts it down on success and on
		// error, so the await below returns either way.
		_latch = CollectionUtils.newLatch();
		_authClient.initialize(OneDriveConstants.SCOPES, listener, account.token);
		// Wait until the listener reports the outcome of the initialization
		CollectionUtils.await(_latch);
		// Clearing both the error and the client makes the next call retry from scratch instead of
		// returning a failed client.
		if (_exception != null) {
			Exception error = _exception;
			_exception = null;
			_authClient = null;
			throw error;
		}
		return _authClient;
	}

	public Set<String> cookies() {
		if (_cookies == null)
			_cookies = CollectionUtils.newSet();
		return _cookies;
	}

	/**
	 * Passes the collected cookies to the caller and resets the field, so the next cookies() call
	 * starts a new empty set.
	 */
	public Set<String> setAuthClientAndGetCookies(LiveAuthClient aAuthClient, LiveConnectSession aSession) {
		_authClient = aAuthClient;
		_conClient = new LiveConnectClient(aSession);

		Set<String> cookies = _cookies;
		_cookies = null;
		return cookies;
	}

	private Set<String> _cookies;

	private final AuthListener listener = new AuthListener() {

		@Override
		protected void onAuthCompleteInternal(LiveStatus aStatus, LiveConnectSession aSession, Object aUserState) {
			try {
				// Any other status leaves _conClient unchanged; the finally block still releases
				// the waiting thread.
				if (aStatus == LiveStatus.CONNECTED)
					_conClient = new LiveConnectClient(aSession);
			} finally {
				_latch.countDown();
			}
		}

		@Override
		protected void onAuthErrorInternal(LiveAuthException aException) {
			_exception = aException;
			_latch.countDown();
		}

	};

	CountDownLatch _latch;
	Exception _exception;

	/**
	 * The logout result is ignored through NoOpAuthListener, and local state is cleared whether or
	 * not a client existed.
	 */
	public void logout() {
		if (_authClient != null)
			_authClient.logout(new NoOpAuthListener());
		clear();
	}

	private void clear() {
		_authClient = null;
		_conClient = null;
		_cookies = null;
	}

}
