/*
 * Answers connectivity questions by asking the system ConnectivityManager through the injected
 * Context on each call, with nothing cached. The state queries all start from getActiveNetwork,
 * and a missing active network counts as not up.
 */
package com.jalnetor.commons.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.google.inject.Inject;

/**
 * The device's connectivity, as the system reports it now.
 */
public class NetworkStatus {

	private final Context context;

	@Inject
	public NetworkStatus(Context context) {
		this.context = context;
	}

	/**
	 * Null both when the system gives no ConnectivityManager and when no network is active, so
	 * callers test a single null.
	 */
	private NetworkInfo getActiveNetwork() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public boolean isUp() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	/**
	 * isDown and isOffline are the same test, the negation of isUp.
	 */
	public boolean isDown() {
		return !isUp();
	}

	public boolean isOffline() {
		return !isUp();
	}

	/**
	 * The active network now, or null when there is none.
	 */
	public NetworkSnapshot getSnapshot() {
		NetworkInfo info = getActiveNetwork();
		if (info == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Before Android N the restriction status is not read, so restricted is false there.
		boolean restricted = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				&& manager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
		return new NetworkSnapshot(info, restricted);
	}

	public boolean isWifiUp() {

		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
