/*
 * Implements TrustManagerSource by returning a new AppTrustManager on every call; the owning
 * application is only stored.
 */
package com.elmelia;

import com.jalnetor.commons.ssl.AppTrustManager;
import com.jalnetor.commons.ssl.TrustManagerSource;

import javax.net.ssl.X509TrustManager;

class TrustManagerProvider implements TrustManagerSource {
	private MyApplication owner;
	TrustManagerProvider(MyApplication owner) {
		this.owner = owner;
	}
	@Override
	public X509TrustManager createTrustManager() {
		return new AppTrustManager();
	}
}
